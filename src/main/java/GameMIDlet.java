import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: a new Game made current, and one SoundManager thread whose loop runs its frames.
 */
public final class GameMIDlet extends MIDlet {
	private Game game;

	// startApp()
	protected void startApp() {
		// startApp runs again after a pause; the guard keeps one Game and one loop thread.
		if (game == null) {
			game = new Game();
			Display.getDisplay(this).setCurrent(game);
			new SoundManager().start();
		}
	}

	// pauseApp()
	protected void pauseApp() {
	}

	// destroyApp()
	protected void destroyApp(boolean unconditional) {
		SoundManager.stopAll();
	}
}
