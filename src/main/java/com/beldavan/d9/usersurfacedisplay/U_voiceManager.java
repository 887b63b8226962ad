/*
 * Wraps a SoundPool that plays short raw sounds looked up by caller-chosen integer keys. initSound
 * must run before addSounds or playSound, which use the fields it creates. The first instance
 * built becomes defalutManager until release() clears it.
 */
package com.beldavan.d9.usersurfacedisplay;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class U_voiceManager {
	private SoundPool soundPool;  
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;
	public static U_voiceManager defalutManager;
	public U_voiceManager(Context _context){
		context=_context;
		if(defalutManager==null){
			defalutManager=this;
		}
	}
	public void initSound() {
		// At most three sounds play at once, on the music stream.
		soundPool=new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap=new HashMap<Integer, Integer>();
	}
	public void initSound(int... raw_ids){
		initSound();
		addSounds(raw_ids);
	}
	// raw_ids holds pairs of (key, raw resource id)
	public void addSounds(int... raw_ids){
		for(int i=0;i<raw_ids.length;i+=2){
			soundPoolMap.put(raw_ids[i], soundPool.load(context, raw_ids[i+1], 1));
		}
	}
	public void playSound(int id) {
		AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		float volume=am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales playback by the music stream's volume: at 5 of 15 the ratio is about 0.33, and
		// 3.3 is passed on.
		float ratio=volume/maxVolume;
		playSound(id,ratio*10);
	}
	public void playSound(int id, float v) {
		// The key must have been added; a missing key unboxes null and throws.
		soundPool.play(soundPoolMap.get(id), v, v, 1, 0, 1f);
	}
	public void release(){
		soundPool.release();
		defalutManager=null;
	}
}
