/*
 * Plays asset sounds through one lazily built SoundPool of up to five streams. loadSound creates
 * the pool on first use, opens the asset at the given path and starts an asynchronous load. It
 * then sets a listener that plays whatever sound finishes loading, so each call results in one
 * playback once loading completes.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;

import java.io.IOException;

public class SoundPoolManager {
	
	private static SoundPoolManager INSTANCE = new SoundPoolManager();
	
	public static SoundPoolManager getInstance(){
		return INSTANCE;
	}
	
	private SoundPool soundPool;
	
	@SuppressWarnings("deprecation")
	public void loadSound(Context ctx,String path){
		try {
			
			if(soundPool == null){
				// API 21 itself takes the legacy constructor branch; only levels above 21 use the
				// builder.
				if(Build.VERSION.SDK_INT > 21){
					SoundPool.Builder spBuilder = new SoundPool.Builder();
					
					AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
					attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
					
					spBuilder.setAudioAttributes(attrBuilder.build());
					spBuilder.setMaxStreams(5);
					soundPool = spBuilder.build();
				}else{
					soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				}
			}
			
			AssetManager am = ctx.getAssets();
			AssetFileDescriptor afd = am.openFd(path);
			// The returned ID is only logged; playback waits for the load-complete callback.
			final int soundId = soundPool.load(afd, 1);
			LogUtils.log("this is my soundid=="+soundId);
			
			// The pool keeps a single listener, so each call replaces the previous one; every
			// version behaves the same and plays the finished sound.
			soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool sound, int soundId, int status) {
					LogUtils.log("this is my soundid=="+soundId);
					if(sound != null){						
						// Full left and right volume, priority 1, loop 0 so it plays once, and
						// normal rate 1.0.
						sound.play(soundId, 1, 1, 1, 0, 1f);
					}
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
