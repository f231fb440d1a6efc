/*
 * Tests SoundManager against Robolectric's SoundPool shadow: a sound added under an index plays at
 * the music stream's share of its maximum, and playSound2 plays a resource only once its load is
 * reported complete.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pelnolin.nxtlevels.electric.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void addedSoundPlaysUnderItsIndexAtMusicVolumeAndPlaySound2PlaysOnceLoaded() {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// Expected volume is the stream volume over its maximum; if the maximum were 15 this would
		// be 4 / 15, about 0.267, on both channels.
		float volume = 4f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SoundManager sounds = new SoundManager();
		sounds.initSounds(context);
		// The pool field is private, so reflection reaches it to read the shadow's playback
		// record.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mSoundPool"));

		sounds.addSound(7, R.raw.sound2);
		sounds.playSound(7);

		List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.sound2);
		assertEquals(1, plays.size());
		assertEquals(volume, plays.get(0).leftVolume, 0);
		assertEquals(volume, plays.get(0).rightVolume, 0);

		// Clears the playback record so the checks below see only what playSound2 does.
		pool.clearPlayed();
		sounds.playSound2(R.raw.sound2);
		// Nothing plays until the pool reports the resource loaded.
		assertFalse(pool.wasResourcePlayed(R.raw.sound2));
		// The load-complete notice fires the pool's listener, which plays the sound.
		pool.notifyResourceLoaded(R.raw.sound2, true);
		assertTrue(pool.wasResourcePlayed(R.raw.sound2));
	}
}
