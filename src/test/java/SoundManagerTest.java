import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.Before;
import org.junit.Test;

/**
 * Sound loading from the pack, the music tracks and the cached effects.
 */
public class SoundManagerTest {
	@Before
	public void loadSounds() throws Exception {
		Phone.setUp();
		new SoundManager();
		SoundManager.initSounds();
		// All 35 entries are loaded directly, without the loop thread that loads one per frame.
		for (int id = 0; id < 35; id++) {
			SoundManager.loadSound(id);
		}
	}

	private static Object field(String name) throws Exception {
		return field(SoundManager.class, null, name);
	}

	private static Object field(Class type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void loadsEntriesTypedByTheirHeaders() throws Exception {
		// Loading all 35 sounds leaves the loading phase over.
		assertFalse(Game.loading);
		int[] types = (int[]) field("soundTypes");
		Player[] players = (Player[]) field("players");
		// The type comes from each entry's header; only type 1 entries get a cached player.
		assertEquals(0, types[15]);
		assertNull(players[15]);
		assertEquals(1, types[16]);
		assertNotNull(players[16]);

		// an entry is exactly its bytes: a WAV's RIFF size counts all but its first 8
		Game.openPack("/s_g.bin");
		byte[] wav = Game.readPackEntry(34);
		assertEquals("RIFF", new String(wav, 0, 4));
		// The RIFF size is little-endian; its low three bytes equal length - 8, so an entry
		// carries no padding.
		assertEquals(wav.length - 8, (wav[4] & 0xff) | (wav[5] & 0xff) << 8 | (wav[6] & 0xff) << 16);
		assertEquals("MThd", new String(Game.readPackEntry(0), 0, 4));
	}

	@Test
	public void playsTracksUntilTheyEnd() throws Exception {
		SoundManager.nextSound = 2;
		SoundManager.playSound(2, false);
		assertEquals(2, SoundManager.currentSound);
		assertTrue(SoundManager.isSoundPlaying());
		// Playing a track picks the one to follow from tracks 0..4.
		assertTrue(SoundManager.nextSound >= 0 && SoundManager.nextSound < 5);
		assertFalse(Game.cueSoundStarted);

		// Passing true sets cueSoundStarted; passing false leaves it clear.
		SoundManager.playSound(14, true);
		assertTrue(Game.cueSoundStarted);
		SoundManager.stopSound();
		assertEquals(-1, SoundManager.currentSound);
		assertFalse(SoundManager.isSoundPlaying());

		// the end of a track reaches playerUpdate, which lets the next one play
		SoundManager.playSound(3, false);
		// Waits up to 5 s for the track to end by itself.
		for (int wait = 0; wait < 100 && SoundManager.currentSound != -1; wait++) {
			Thread.sleep(50);
		}
		assertEquals(-1, SoundManager.currentSound);
	}

	@Test
	public void effectsInterruptATrackOnlyWhenTheyMay() throws Exception {
		Player[] players = (Player[]) field("players");
		SoundManager.playSound(1, true);
		Player track = (Player) field("currentPlayer");
		// Effect 16 leaves the running track alone; effect 17 closes it and takes its place.
		SoundManager.playEffect(16);
		assertSame(track, field("currentPlayer"));
		assertEquals(Player.STARTED, track.getState());

		SoundManager.playEffect(17);
		assertEquals(Player.CLOSED, track.getState());
		assertSame(players[17], field("currentPlayer"));

		// the track the effect replaced plays again when asked for
		SoundManager.playSound(1, true);
		assertEquals(Player.STARTED, ((Player) field("currentPlayer")).getState());

		// the cached effect outlives stopSound (MicroEmulator's WAV player tells no state: its clip does)
		SoundManager.stopSound();
		// The emulator's player class keeps its clip in a field named "clip", read here by
		// reflection.
		Clip clip = (Clip) field(players[17].getClass(), players[17], "clip");
		assertTrue(clip.isOpen());
	}
}
