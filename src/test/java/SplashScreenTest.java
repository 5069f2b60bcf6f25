import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The intro splash, painted frame by frame into a 240x320 screen.
 */
public class SplashScreenTest {
	@Test
	public void startsItsTuneOnTheSecondFrameAndSettles() throws Exception {
		Phone.setUp();
		SplashScreen splash = new SplashScreen();
		Image screen = Image.createImage(240, 320);
		Graphics g = screen.getGraphics();
		splash.paint(g, true);
		// The first paint only prefetches the tune; the second starts it.
		assertEquals(Player.PREFETCHED, splash.player.getState());
		splash.paint(g, true);
		assertEquals(Player.STARTED, splash.player.getState());
		// Paints run through step 20, where the splash reaches its final layout.
		for (int i = 2; i <= 20; i++) {
			splash.paint(g, true);
		}
		assertArrayEquals(new int[] { 12, 128, 98, 110, 166, 123 }, new int[] { splash.frameX1, splash.frameY1,
			splash.frameX2, splash.frameY2, splash.frameX3, splash.frameY3 });
		int[] pixel = new int[2];
		// Each pixel goes into its own slot of the same array.
		screen.getRGB(pixel, 0, 1, 120, 130, 1, 1); // the middle piece
		screen.getRGB(pixel, 1, 1, 120, 60, 1, 1); // the backdrop above it
		assertEquals(0xe0c040, pixel[0] & 0xffffff);
		assertEquals(0x205030, pixel[1] & 0xffffff);
		splash.player.close();

		// with no player, as when the tune cannot be made, the splash paints on without it
		splash.player = null;
		splash.animStep = 1;
		splash.paint(g, true);
		assertEquals(2, splash.animStep);
	}
}
