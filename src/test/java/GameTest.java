import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The start and the frame loop: Game and its SoundManager, as GameMIDlet joins them.
 */
public class GameTest {
	@Test
	public void goesFromTheSplashThroughLoadingToPlay() throws Exception {
		Phone.setUp();
		Game game = new Game();
		SoundManager loop = new SoundManager();
		Graphics g = Image.createImage(240, 320).getGraphics();
		int frames = 0;
		for (; Game.splash != null && frames < 100; frames++) {
			Game.update();
			game.paint(g);
		}
		// update() sees animStep 0..61 before each paint raises it; at 61 it passes 60 and ends
		// the splash on the 62nd frame.
		assertEquals(62, frames);
		assertTrue(Game.loading);
		for (int i = 0; i < 10; i++) {
			Sprite actor = Game.actors[i];
			assertEquals(i, actor.typeId);
			assertEquals(i / 5, actor.colorVariant);
			assertEquals(i < 5, actor.facingRight);
			assertTrue(actor.isOnScreen());
		}

		// the loop's frames load the 35 sounds, then the first track plays
		loop.setDaemon(true);
		loop.start();
		// Waits at most 200 × 50 ms, that is ten seconds.
		for (int wait = 0; wait < 200 && (Game.loading || SoundManager.currentSound == -1); wait++) {
			Thread.sleep(50);
		}
		assertFalse(Game.loading);
		assertTrue(SoundManager.currentSound >= 0 && SoundManager.currentSound < 5);
	}
}
