/*
 * Exercises Sprite against the sprite set loaded from the pack on the headless device. Game's
 * fields are static and shared by all tests, so the setup before each test rebuilds ten actors of
 * types 0 to 9 at x 400 and resets cameraX, which the drawing test moves to 300.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Actors of the loaded sprite set: animation, drawing, movement, collision, targeting, commands.
 */
public class SpriteTest {
	private static final int BLUE = 0x3050a0; // sheet 0
	private static final int RED = 0xa03030; // sheet 1

	@BeforeClass
	public static void loadSpriteSet() throws Exception {
		Phone.setUp();
		// Making a Game builds the splash; closing its player and dropping the splash lets
		// Game.update() take the play branch.
		new Game().splash.player.close();
		Game.splash = null;
		Game.soundEnabled = false;
		Game.loadSpriteSets();
	}

	@Before
	public void placeActors() {
		Game.cameraX = 0;
		Game.actors = new Sprite[10];
		for (int i = 0; i < 10; i++) {
			Game.actors[i] = new Sprite(0, 0);
			Game.actors[i].typeId = i;
			Game.actors[i].posX = 400 << 8;
		}
	}

	private static Sprite at(int x, int y) {
		Sprite sprite = new Sprite(0, 0);
		sprite.posX = x << 8;
		sprite.posY = y << 8;
		return sprite;
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void animatesByFrameDurations() {
		// animation 0: two frames of 6; animation 1: three frames of 4
		Sprite sprite = new Sprite(0, 0);
		for (int i = 0; i < 6; i++) {
			assertEquals(0, sprite.frameIndex);
			sprite.advanceFrame(true);
		}
		// Each frame of animation 0 lasts 6 advances, so the sixth moves to frame 1.
		assertEquals(1, sprite.frameIndex);
		sprite.setAnimation(0, 0);
		assertEquals(1, sprite.frameIndex);
		for (int i = 0; i < 6; i++) {
			sprite.advanceFrame(true);
		}
		assertEquals(0, sprite.frameIndex);
		assertTrue(sprite.animationEnded);

		sprite.setAnimation(1, 0);
		sprite.looping = false;
		for (int i = 0; i < 20; i++) {
			sprite.updateFrame();
		}
		// With looping off, the animation stops on its last frame, 2, instead of wrapping.
		assertEquals(2, sprite.frameIndex);

		// the queue moves on as each animation ends; entry -1 holds the last, loopQueue cycles 0 and 1
		sprite.setAnimationFrames(0, 1, -1);
		int[] seen = new int[40];
		for (int i = 0; i < 40; i++) {
			sprite.advanceFrame(true);
			seen[i] = sprite.animationId;
		}
		assertEquals(0, seen[10]);
		// Animation 0 spans 12 advances, so the twelfth, seen[11], moves the queue on to 1.
		assertEquals(1, seen[11]);
		assertEquals(1, seen[39]);
		sprite.setAnimationFrames(0, 1, -1);
		sprite.loopQueue = true;
		for (int i = 0; i < 24; i++) {
			sprite.advanceFrame(true);
		}
		// 24 advances run 12 of animation 0 and 12 of animation 1, bringing the loop back to 0.
		assertEquals(0, sprite.animationId);
	}

	@Test
	public void drawsItsFrameReflectionAndHighlight() {
		Image screen = Image.createImage(240, 320);
		Graphics g = screen.getGraphics();
		Sprite sprite = at(120, 200);
		sprite.setRenderMode(1);
		sprite.draw(g, false);
		// a 24x40 frame standing on (120, 200), its reflection hanging below
		assertEquals(BLUE, pixel(screen, 120, 165));
		assertEquals(BLUE, pixel(screen, 120, 205));
		assertEquals(0xffffff, pixel(screen, 120, 230));
		sprite.colorVariant2 = 1;
		sprite.draw(g, false);
		assertEquals(RED, pixel(screen, 120, 165));
		sprite.colorVariant2 = -1;

		// brightened by half, then blinking white, then brightened again
		sprite.setState(false, true);
		int[] seen = new int[3];
		for (int i = 0; i < 3; i++) {
			sprite.draw(g, false);
			seen[i] = pixel(screen, 120, 165);
		}
		// Each channel of 0x3050a0 times 1.5: 0x30 becomes 0x48, 0x50 becomes 0x78, 0xa0 becomes
		// 0xf0.
		assertArrayEquals(new int[] { 0x4878f0, 0xffffff, 0x4878f0 }, seen);
		sprite.setState(true, false);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		sprite.draw(g, false);
		assertEquals(0xffffff, pixel(screen, 120, 165));

		// the inset shows what stands in its window
		Game.gameState = 0x05;
		Game.insetVisible = true;
		Game.insetX = 90;
		Game.insetY = 100;
		sprite.setState(false, false);
		sprite.draw(g, false);
		// Screen point (120, 190), inside the frame, lands at (30, 90) in an inset placed at (90,
		// 100).
		assertEquals(BLUE, pixel(Game.insetImage, 30, 90));

		g.fillRect(0, 0, 240, 320);
		Game.cameraX = 300;
		sprite.draw(g, false);
		// With the camera 300 pixels on, the sprite at 120 falls off screen and the cleared pixel
		// stays black.
		assertEquals(0, pixel(screen, 120, 165));
	}

	@Test
	public void movesAndStaysOnTheCourt() {
		Sprite sprite = at(0, 0);
		assertFalse(sprite.moveTowards(100 << 8, 0, 0));
		assertEquals(0, sprite.posX);
		assertFalse(sprite.moveTowards(100 << 8, 0, 10 << 8));
		// Speed 0 leaves the sprite put; speed 10 moves it 10 pixels and returns false short of
		// the target.
		assertEquals(10 << 8, sprite.posX);
		assertTrue(sprite.moveTowards(100 << 8, 0, 200 << 8));
		assertEquals(100 << 8, sprite.posX);
		assertEquals(0x1000, Sprite.approxDistance(-0x1000, 0));
		// 0x1000 is 16 pixels, so the square comes out in whole pixels: 256.
		assertEquals(256, Sprite.distanceSquared(0x1000, 0, 0, 0));

		// rows 144 to 312; the side lines slope out by 50 pixels from the top row to the bottom one
		sprite.posX = 300 << 8;
		sprite.clampPosition();
		assertEquals(144 << 8, sprite.posY);
		sprite.posX = 0;
		sprite.clampPosition();
		assertEquals(0x7300, sprite.posX);
		sprite.targetX = 300 << 8;
		sprite.targetY = 400 << 8;
		sprite.clampTarget();
		assertEquals(312 << 8, sprite.targetY);
		sprite.targetX = 0;
		sprite.clampTarget();
		// The left line sits at 0x7300, 115 pixels, on row 144 and at 0x4100, 65 pixels, on row
		// 312.
		assertEquals(0x4100, sprite.targetX);
		sprite.posX = 700 << 8;
		sprite.clampPosition();
		assertEquals(0x25d00, sprite.posX);

		for (int i = 0; i < 100; i++) {
			int value = Sprite.randomRange(3, 7);
			assertTrue(value >= 3 && value < 7);
		}
		assertEquals(5, Sprite.randomRange(5, 5));
	}

	@Test
	public void collidesByHitBoxes() {
		Sprite a = at(100, 200);
		Sprite b = at(115, 200);
		a.hitBox = b.hitBox = new int[] { -10 << 8, -10 << 8, 10 << 8, 10 << 8 };
		assertTrue(a.overlaps(null, b));
		assertTrue(Sprite.overlapRange(100 << 8, 110 << 8, 195 << 8, b));
		// With boxes of 10 around centres 15 apart, a spans 90 to 110 and b 105 to 125, so they
		// share 105 to 110.
		assertTrue(a.collidesWith(b));
		// apart by their own boxes, together by the shared default box
		b.posX = 122 << 8;
		assertFalse(a.overlaps(null, b));
		assertFalse(Sprite.overlapRange(100 << 8, 110 << 8, 195 << 8, b));
		assertTrue(a.collidesWith(b));
		b.posY = 241 << 8;
		// Under the default box a spans rows 160 to 200 and b 201 to 241, so they part.
		assertFalse(a.collidesWith(b));
	}

	@Test
	public void findsTheNearestOfAGroup() {
		Sprite self = at(100, 0);
		self.facingRight = true;
		Game.actors[1].posX = 150 << 8;
		Game.actors[1].facingRight = true;
		Game.actors[2].posX = 60 << 8;
		Game.actors[2].facingRight = true;
		Game.actors[7].posX = 110 << 8;
		// Actor 7 at 110 is nearest but outside the first group; of that group actor 2 at 60, 40
		// off, beats actor 1 at 150, 50 off, and excluding 2 leaves 1.
		assertEquals(2, self.findNearestTarget(true, -1, false));
		assertEquals(1, self.findNearestTarget(true, 2, false));
		assertEquals(1, self.findNearestTarget(true, -1, true));
		assertEquals(7, self.findNearestTarget(false, -1, false));
	}

	@Test
	public void handsCommandsToTheirActorsInTheNextUpdate() {
		Game.actors[4].sendCommand(1, 0);
		Game.actors[6].sendCommand(1, 2);
		assertEquals(0, Game.actors[4].animationId);
		Game.update();
		assertEquals(1, Game.actors[4].animationId);
		assertEquals(1, Game.actors[6].animationId);
		assertEquals(2, Game.actors[6].frameFlags);
		// Commands wait in the event queue until update(), which calls setAnimation only on actors
		// of the posting type; actor 5 keeps animation 0.
		assertEquals(0, Game.actors[5].animationId);
	}
}
