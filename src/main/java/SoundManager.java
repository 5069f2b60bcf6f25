/*
 * Plays the game's sounds through MIDP media players, and its one thread instance also drives the
 * game loop. initSounds sizes 35 slots, then loadSound is called per id to read each entry from a
 * pack and tag its format. Loading id 34 closes the pack and prebuilds players for type-1 sounds,
 * which playEffect reuses. playSound builds a fresh player for music, and the instance listens to
 * every player so finished ones get closed. currentPlayer is shared by both paths, and closePlayer
 * never closes lastPlayer, so a cached effect player stays open for reuse.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager extends Thread implements PlayerListener {
	private static byte[][] soundData; // sound file data
	private static int[] soundTypes; // 0=midi, 1=wav, 2=amr
	private static String[] mimeTypes = new String [] { "audio/midi", "audio/x-wav", "audio/amr" };
	private static Player[] players;
	public static int currentSound = -1;
	public static int nextSound = 0;
	private static Player currentPlayer; // music player
	private static Player lastPlayer;
	private static boolean running = true;
	/**
	 * Set by the constructor and registered by createPlayer on each player, so construct an
	 * instance before loading sounds if playerUpdate is to be called.
	 */
	private static SoundManager listener; // the running instance listens to every player
	
	SoundManager() {
		listener = this;
	}
	
	// playerUpdate()
	public final void playerUpdate(Player snd, String status, Object obj) {
		try {
			// A finished or failed player is closed unless it is the cached lastPlayer; the
			// current one goes through stopSound so currentSound also drops to -1.
			if (status == END_OF_MEDIA || status.equals(ERROR)) {
				if (!snd.equals(currentPlayer)) {
					releasePlayer(snd);
				} else {
					stopSound();
				}
			}
		} catch (Exception ex5) {}
	}
	
	// run()
	public final synchronized void run() {
		while (running) {
			Game.update();
			Game.sleep(Game.frameDelay);
		}
	}
	
	// playSound()
	static void playSound(int id, boolean loop) {
		if (!Game.soundEnabled || id == -1) return;
		
		if (currentSound != id) {
			stopSound();
			try {
				currentPlayer = createPlayer(id);
				if (loop) {
					// A looping sound plays 30 times, then ends and reaches playerUpdate like any
					// other.
					currentPlayer.setLoopCount(30);
				}
				currentPlayer.start();
				currentSound = id;
				// randomRange(0, 5) picks the next id from 0 to 4.
				if (id == nextSound) {
					nextSound = Sprite.randomRange(0, 5);
				}
				if (currentSound == 14) {
					Game.cueSoundStarted = true;
				}
			} catch (Exception ex) {}
		}
	}
	
	// isSoundPlaying()
	static boolean isSoundPlaying() {
		if ((currentPlayer != null && currentSound >= 0) && currentPlayer.getState() == Player.STARTED) {
			return true;
		}
		return false;
	}
	
	// stopSound()
	static void stopSound() {
		if (!Game.soundEnabled) return;
		
		if (currentPlayer != null) {
			closePlayer(currentPlayer);
			currentSound = -1;
			currentPlayer = null;
		}
	}
	
	// playEffect()
	static void playEffect(int id) {
		if (!Game.soundEnabled || id == -1) return;
	
		if (null != currentPlayer) {
			// A running player blocks new effects, except ids 24, 17 and 23, which cut it off.
			if (currentPlayer.getState() == Player.STARTED && id != 24 && id != 17 && id != 23) {
				return;
			}
			
			if (currentPlayer != null) {
				stopSound();
			}
		}
		
		// Only type-1 sounds get a prebuilt player, so other ids return here with currentPlayer
		// null.
		currentPlayer = players[id];
		
		if (null == currentPlayer) return;
		
		lastPlayer = players[id];
		if (null != currentPlayer) {
			try {
				currentPlayer.start();
			} catch (Exception ex2) {}
		}
	}
	
	// releasePlayer()
	private static void releasePlayer(Player player) {
		if (!Game.soundEnabled) return;
		
		if (player != null) {
			closePlayer(player);
		}
	}
	
	// stopAll()
	static void stopAll() {
		if (!Game.soundEnabled) return;
		
		// The cached effect is closed too when it is the current player.
		lastPlayer = null;
		stopSound();
		releasePlayer(currentPlayer);
	}
	
	// initSounds()
	public static void initSounds() {
		soundData = new byte[35][];
		soundTypes = new int[35];
		players = new Player[35];
		lastPlayer = null;
		Game.setLoading(true);
	}
	
	// loadSound()
	public static Player loadSound(int id) {
		try {
			Game.packOffset = 84548;
			Game.openPack("/s_g.bin");
			soundData[id] = Game.readPackEntry(id);
			byte[] header = soundData[id];
			// Four leading bytes matching one signature give type 1, five matching another give
			// type 2, and anything else is type 0; the type is the index into mimeTypes.
			soundTypes[id] = header[0] == 82 && header[1] == 73 && header[2] == 70 && header[3] == 70
				?1 : (header[0] == 35 && header[1] == 33 && header[2] == 65 && header[3] == 77 && header[4] == 82 ? 2 : 0);
			// Id 34 must be loaded last: players are built only here, and createPlayer returns
			// null for any slot whose data is still empty.
			if (id == 34) {
				Game.closePack();
				Game.setLoading(false);
				for (int i = 0; i < 35; i++) {
					if (soundTypes[i] == 1) {
						players[i] = createPlayer(i);
					}
				}
			}
		} catch(Exception ex) {}
		return null;
	}
	
	// createPlayer()
	private static Player createPlayer(int id) {
		if (soundData[id] == null) return null;
	
		ByteArrayInputStream bais = null;
		Player player = null;
		try {
			player = Manager.createPlayer(bais = new ByteArrayInputStream(soundData[id]),
				mimeTypes[soundTypes[id]]);
			player.addPlayerListener(listener);
			// Closing a ByteArrayInputStream has no effect, so the player can still read from it.
			bais.close();
			// Realize or prefetch failures are swallowed, so the returned player may not be
			// prefetched.
			try {
				player.realize();
				player.prefetch();
			} catch (Exception ex) {}
		} catch (Exception ex2) {}
		return player;
	}
	
	// closePlayer()
	private static void closePlayer(Player player) {
		if (player != null && lastPlayer != player) {
			try {
				player.close();
			} catch (Exception ex) {}
		}
	}
}
