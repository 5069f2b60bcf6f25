import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas and shared state. update() runs one frame of the current phase (splash,
 * loading, play) and ends in a repaint; paint() draws that phase.
 */
public final class Game extends Canvas {
	public static int cameraX;
	public static int cameraY;
	public static int viewX;
	public static int viewY;
	public static int gameState;
	public static boolean insetVisible;
	public static int insetX;
	public static int insetY;
	public static Image insetImage;
	public static Graphics insetGraphics;
	public static SpriteSet[] spriteSets = new SpriteSet[1];
	public static Random random = new Random();
	public static Sprite[] actors;
	public static int frameDelay = 50;
	public static boolean soundEnabled = true;
	public static boolean cueSoundStarted;
	public static int packOffset;
	static Game canvas;
	static SplashScreen splash;
	static boolean loading;
	static int loadingId;
	private static ByteStreamReader pack;
	/**
	 * Filled by postEventWithParam and drained by update(); each entry is one int[3].
	 */
	private static Vector events = new Vector(); // queued { type, action, param }

	// game constructor
	public Game() {
		setFullScreenMode(true);
		canvas = this;
		Sprite.glowImage = Image.createImage(100, 120);
		Sprite.fadeImage = Image.createImage(46, 26);
		Sprite.fadeGraphics = Sprite.fadeImage.getGraphics();
		insetImage = Image.createImage(60, 120);
		insetGraphics = insetImage.getGraphics();
		splash = new SplashScreen();
	}

	// update() - one frame
	public static void update() {
		if (splash != null) {
			// The splash rests in its final layout from step 20; after 40 more frames the game loads.
			if (splash.animStep > 60) {
				if (splash.player != null) {
					splash.player.close();
				}
				SoundManager.initSounds();
				// Sprite sets load before placeActors builds the actors that draw from them.
				loadSpriteSets();
				placeActors();
				// Cleared last: paint() draws the splash while it is set, so it never reaches
				// actors before they exist.
				splash = null;
			}
		} else if (loading) {
			// One sound per frame, so "Loading" is repainted between sounds; the phase lasts until
			// loading is cleared.
			SoundManager.loadSound(loadingId++);
		} else {
			int[][] posted;
			// Copy and clear under the lock: events posted while they are handed out wait for the
			// next frame, and the vector is not walked while it changes.
			synchronized (events) {
				posted = new int[events.size()][];
				events.copyInto(posted);
				events.removeAllElements();
			}
			for (int e = 0; e < posted.length; e++) {
				for (int i = 0; i < actors.length; i++) {
					// Every actor of the type gets the event; an event whose type matches no actor
					// is dropped.
					if (actors[i].typeId == posted[e][0]) {
						actors[i].setAnimation(posted[e][1], posted[e][2]);
					}
				}
			}
			// -1 means nothing is playing, so the next track starts as soon as one ends.
			if (SoundManager.currentSound == -1) {
				SoundManager.playSound(SoundManager.nextSound, false);
			}
		}
		canvas.repaint();
	}

	// loadSpriteSets()
	static void loadSpriteSets() {
		try {
			packOffset = 0;
			openPack("/s_g.bin");
			spriteSets[0] = new SpriteSet(readPackEntry(0));
			closePack();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// placeActors() - 0-4 the first group facing right on the left, 5-9 the second on the right,
	// far enough from the screen's edges for their 46x26 reflections
	private static void placeActors() {
		cameraX = 240;
		actors = new Sprite[10];
		for (int i = 0; i < 10; i++) {
			Sprite actor = new Sprite(0, 0);
			actor.typeId = i;
			actor.colorVariant = i / 5;
			actor.facingRight = i < 5;
			actor.setRenderMode(1);
			// 24.8 fixed point. For i = 7 with randomRange returning 0..89: 240 + 25 + 100 + r =
			// 365..454 pixels.
			actor.posX = (cameraX + 25 + i / 5 * 100 + Sprite.randomRange(0, 90)) << 8;
			actor.posY = Sprite.randomRange(144, 295) << 8;
			actor.clampPosition();
			actors[i] = actor;
		}
	}

	// paint()
	protected void paint(Graphics g) {
		// Read once, because update() may clear splash between the check and the call.
		SplashScreen shown = splash;
		if (shown != null) {
			shown.paint(g, soundEnabled);
			return;
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		if (loading) {
			g.setColor(0xffffff);
			g.drawString("Loading", 120, 160, Graphics.HCENTER | Graphics.BASELINE);
			return;
		}
		if (insetVisible) {
			// Cleared before the actors draw into the inset, so the last frame does not show
			// through.
			insetGraphics.setColor(0x000000);
			insetGraphics.fillRect(0, 0, 60, 120);
		}
		for (int i = 0; i < actors.length; i++) {
			actors[i].draw(g, true);
		}
		if (insetVisible) {
			g.drawImage(insetImage, insetX, insetY, Graphics.TOP | Graphics.LEFT);
		}
	}

	// sleep()
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {}
	}

	// setLoading()
	public static void setLoading(boolean b) {
		loading = b;
	}

	// openPack() - reads the whole resource; an open pack is simply replaced
	public static void openPack(String name) throws IOException {
		InputStream in = Game.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			out.write(chunk, 0, n);
		}
		in.close();
		pack = new ByteStreamReader(out.toByteArray());
	}

	// readPackEntry() - at packOffset: the entry count, each entry's length, then the entries
	public static byte[] readPackEntry(int id) {
		pack.position = packOffset;
		// Header is a count then one length per entry. With 35 entries the header is 4 + 140 = 144
		// bytes, so entry 0 starts at packOffset + 144.
		int start = packOffset + 4 + 4 * pack.readInt();
		for (int i = 0; i < id; i++) {
			// The lengths of the entries before id are skipped over; the next int read is entry
			// id's own length.
			start += pack.readInt();
		}
		byte[] entry = new byte[pack.readInt()];
		pack.position = start;
		pack.read(entry);
		return entry;
	}

	// closePack()
	public static void closePack() {
		pack.close();
	}

	// postEvent()
	public static void postEvent(int type, int action) {
		postEventWithParam(type, action, 0);
	}

	// postEventWithParam() - handed on to the actors of that type in the next update()
	public static void postEventWithParam(int type, int action, int param) {
		events.addElement(new int[] { type, action, param });
	}
}
