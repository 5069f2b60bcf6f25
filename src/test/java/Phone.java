import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: MicroEmulator's device without a window, and the game's MIDlet as the current one
 * (images are loaded beside its class), so the game's images, fonts and players work headless.
 */
final class Phone {
	// setUp()
	static void setUp() throws Exception {
		EmulatorContext context = new EmulatorContext() {
			final DeviceDisplay display = new J2SEDeviceDisplay(this);
			final FontManager fonts = new J2SEFontManager();
			final InputMethod input = new J2SEInputMethod();

			public DisplayComponent getDisplayComponent() {
				// No display component, so nothing opens a window.
				return null;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				// Resources come from the test class path, where the game's pack and images sit.
				return Phone.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				// Platform requests are always refused.
				return false;
			}
		};
		// Builds the J2SE device from this headless context; MIDP image, font and player calls go
		// through it.
		DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(),
			DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		// A current MIDlet gives MIDP calls a class beside which images are loaded.
		MIDletBridge.setCurrentMIDlet(new GameMIDlet());
	}
}
