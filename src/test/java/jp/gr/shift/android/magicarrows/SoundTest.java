/*
 * Tests SoundManager's playback and muting under Robolectric. Effects go through a SoundPool and
 * background music through a MediaPlayer. Muting follows ringer-mode and headset broadcasts and
 * the app's pause and resume. setUp records every MediaPlayer created, so a test can index players
 * in creation order. pool() reads private fields by reflection to reach the SoundPool behind an
 * effect ID.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 7-9: sound effects, background music, mute in silent mode. */
public class SoundTest extends AppTestBase {
	/**
	 * Filled by the create listener, so index 0 is the first player created after setUp; switchBgm
	 * must run before players.get(0) is read.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private SoundManager sounds;
	private AudioManager audio;

	@Before
	public void setUp() {
		// The host's part: media info for the raw placeholders, and a record of created players.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Registered before launch(), so any player created from then on is recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		sounds = launch().getSoundManager();
		audio = activity.getSystemService(AudioManager.class);
	}

	@Test
	public void soundEffectsPlayByIdWithTheirVolumeAndLoop() throws Exception {
		sounds.loadSound("se", 1);
		sounds.setVolume(1, 0.4f);
		sounds.setLoopMode(1, -1);
		sounds.play(1);
		sounds.pause(1);
		// The volume and loop set before play reach SoundPool.play: one playback with leftVolume
		// 0.4 and loop -1.
		final List<ShadowSoundPool.Playback> plays = shadowOf(pool(1)).getResourcePlaybacks(R.raw.se);
		assertEquals(1, plays.size());
		assertEquals(0.4f, plays.get(0).leftVolume, 0f);
		assertEquals(-1, plays.get(0).loop);

		// An unknown name leaves the ID silent; an unknown ID is ignored.
		sounds.loadSound("missing", 2);
		// pool() would throw if the map had no entry for 2, so passing shows ID 2 is registered
		// with a null SoundPool.
		assertNull(pool(2));
		// None of these calls may throw.
		sounds.play(2);
		sounds.play(99);
		sounds.setVolume(99, 1f);
	}

	@Test
	public void backgroundMusicSwitchesPlaysAndSeeks() {
		sounds.switchBgm("bgm", 10);
		final ShadowMediaPlayer first = shadowOf(players.get(0));
		assertEquals(R.raw.bgm, first.getSourceResId());
		sounds.setMuted(false);
		sounds.setLoopMode(10, -1);
		sounds.play(10);
		assertTrue(sounds.isPlaying(10));
		// Loop mode -1 turns MediaPlayer looping on.
		assertTrue(players.get(0).isLooping());
		// The engine's BGM volume.
		assertEquals(0.5f, first.getLeftVolume(), 0f);
		sounds.suspend(10);
		assertFalse(sounds.isPlaying(10));
		sounds.seekTo(10, 3000);
		// Runs the main-looper work queued so far; after it, getPosition reads 3000.
		idle(0);
		assertEquals(3000, sounds.getPosition(10));
		sounds.play(10);
		sounds.pause(10);
		assertFalse(sounds.isPlaying(10));

		// A second switch releases the first player and drops its ID.
		sounds.switchBgm("bgm", 11);
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		// Position 0 shows that ID 10 no longer maps to a player.
		assertEquals(0, sounds.getPosition(10));
		sounds.setMuted(false);
		sounds.play(11);
		assertTrue(sounds.isPlaying(11));
		assertFalse(sounds.isPlaying(10));
	}

	@Test
	public void silentModeWithoutAHeadsetMutesEveryTrack() throws Exception {
		sounds.switchBgm("bgm", 10);
		sounds.loadSound("se", 1);
		sounds.play(10);
		final ShadowMediaPlayer bgm = shadowOf(players.get(0));

		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		idle(0);
		// A silent ringer with no headset sets shouldMute, so both the music and effects played
		// from now on get volume 0.
		assertTrue(GameManager.getInstance().shouldMute());
		assertEquals(0f, bgm.getLeftVolume(), 0f);
		sounds.play(1);
		assertEquals(0f, shadowOf(pool(1)).getResourcePlaybacks(R.raw.se).get(0).leftVolume, 0f);

		audio.setWiredHeadsetOn(true);
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		idle(0);
		// A wired headset overrides silent mode and the music goes back to 0.5.
		assertFalse(GameManager.getInstance().shouldMute());
		assertEquals(0.5f, bgm.getLeftVolume(), 0f);

		audio.setWiredHeadsetOn(false);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		idle(0);
		// With both cleared and a normal ringer, the volume stays at 0.5.
		assertEquals(0.5f, bgm.getLeftVolume(), 0f);

		// Suspend mutes; resume brings the sound back.
		app.pause();
		assertEquals(0f, bgm.getLeftVolume(), 0f);
		app.resume();
		idle(0);
		assertEquals(0.5f, bgm.getLeftVolume(), 0f);
	}

	/** The SoundPool of the effect under this ID. */
	private SoundPool pool(final int id) throws ReflectiveOperationException {
		// Reads SoundManager's private "players" map keyed by ID, then that entry's private
		// "soundPool" field; renaming either field breaks these tests.
		return (SoundPool)field(((Map<?, ?>)field(sounds, "players")).get(id), "soundPool");
	}

	private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on the exact runtime class, not on its
		// superclasses.
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
