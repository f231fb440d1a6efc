/*
 * Plays short sounds through a SoundPool at the current music-stream volume. initSounds must run
 * before any other method, since it creates the pool, the index map and the AudioManager. addSound
 * preloads a resource under a caller-chosen index for playSound. playSound2 loads a resource and
 * plays it once loading completes.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext;


	public void addSound(int Index,int SoundID)
	{
		// load is asynchronous and returns a sample id at once, so playing that index before
		// loading finishes may produce no sound.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void initSounds(Context theContext) { 
		 mContext = theContext;
		 // At most 4 streams play at once; a later play may stop an older one.
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,0);
		 mSoundPoolMap = new HashMap<Integer, Integer>();                
		 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void playSound(int index) {
		
		
		// play() takes a volume from 0 to 1, so the stream's step is scaled by its maximum.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index never given to addSound yields null here, and unboxing it throws a
		// NullPointerException. The arguments are priority 1, no loop and normal rate.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playSound2(final int soundId) {
		
		mSoundPool.load(mContext, soundId, 1); 
		
	
		
		final float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The listener covers the whole pool and replaces any earlier one. It fires for every
		// later load, so addSound loads made after this also play once they finish.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				System.out.println("----------------");
				// play() expects the sample id handed out by load(), not the resource id
				soundPool.play(sampleId, streamVolume, streamVolume, 1, 0, 1f);
			}
		});
	}
}
