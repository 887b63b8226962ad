/*
 * Shows an intro video, then hosts the loader and game screens and owns the app's sound and music.
 * onCreate stores the activity in Constant.mainActivity, loads saved scores and records the screen
 * size before the video starts. The video player prepares once its surface exists. When prepared,
 * it starts playing, builds the loader view and loads the sound effects. When it completes, it
 * swaps in the main layout with that loader view, so the loader must exist before the video ends.
 * After that, GO_GAME and GO_LOADER messages to the handler swap MainLayout's content between a
 * new game view and the loader.
 */
package com.valnemex.d9.disneygame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldavan.d9.disneyhurdle.M_gameView;
import com.beldavan.d9.disneyhurdle.R;
import com.beldavan.d9.disneyhurdle.ViewConstant;

import java.util.HashMap;

public class MainActivity extends Activity{
	public M_gameView gameView; 
	public AnimSurfaceView animView;
	public LoaderSurfaceView loaderView;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	final public static int GO_GAME = 1;
	final public static int GO_LOADER = 2;
	MediaPlayer musicPlayer;
	FrameLayout layout;
	SurfaceHolder holder;
	SurfaceView videoView;
	MediaPlayer mp;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there, and other
	 * threads can change screens by sending GO_GAME or GO_LOADER.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_GAME:{
				LinearLayout layout=Constant.mainActivity.findViewById(R.id.MainLayout);
				// Clearing the container first keeps only one screen attached, and each GO_GAME
				// builds a fresh game view.
				layout.removeAllViews();
				gameView = new M_gameView(Constant.mainActivity);
				layout.addView(gameView);
				break;}
			case GO_LOADER:
				LinearLayout layout_2=Constant.mainActivity.findViewById(R.id.MainLayout);
				layout_2.removeAllViews();
				layout_2.addView(loaderView);
				loaderView.setFocusable(true);
				loaderView.setFocusableInTouchMode(true);
				loaderView.requestFocus();
				// The game view is torn down only after the loader is attached. This assumes a
				// GO_GAME message came first; otherwise gameView is still null here.
				gameView.destroy();
				gameView = null;
				break;
			}
		}
	};
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.mainActivity=this;
        // Must follow the line above, since getScore reads preferences through
        // Constant.mainActivity and creates the editor that Score's other methods write through.
        Score.getScore();
        // Stored before any view is built; RepeatDrawThread, for one, uses Constant.TOTAL_WIDTH
        // and TOTAL_HEIGHT as its drawing rectangle.
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewConstant.STAGE_HEIGHT = dm.heightPixels;
		ViewConstant.STAGE_WIDTH = dm.widthPixels;
		ViewConstant.STAGE_FRAME = new Rect(0, 0, ViewConstant.STAGE_WIDTH,ViewConstant.STAGE_HEIGHT);
		Constant.TOTAL_HEIGHT = dm.heightPixels;
		Constant.TOTAL_WIDTH = dm.widthPixels;
		playVideo();
    }
    /**
     *播放视频
     */
    private void playVideo(){
    	//播放视频
		SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			public void surfaceCreated(SurfaceHolder holder) {
				// The video is addressed as an android.resource URI made of the package name and a
				// fixed resource id.
				String uri = "android.resource://"+ getPackageName() + "/2130968584";
				try {
					mp.setDataSource(Constant.mainActivity,
							 Uri.parse(uri));
					mp.setDisplay(holder);

					// Preparing only after the surface exists attaches the display before the
					// prepared listener below starts playback; on failure the exception is printed
					// and the video never starts.
					mp.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		};
		

		// The callback is registered before setContentView at the end shows this view, so
		// surfaceCreated cannot be missed.
		videoView = new SurfaceView(this);
		holder = videoView.getHolder();
		holder.addCallback(callback);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mp = new MediaPlayer();
		
		mp.reset();
		
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
		    	// Replaces the video with activity_main, puts the loader built in onPrepared into
		    	// MainLayout and a new animation view into AnimLayout, then focuses the loader so
		    	// it gets key events.
		    	setContentView(R.layout.activity_main);
		        LinearLayout layout=findViewById(R.id.MainLayout);
		        layout.addView(loaderView);
		        LinearLayout layout_2=findViewById(R.id.AnimLayout);
		        animView=new AnimSurfaceView(MainActivity.this);
		        layout_2.addView(animView);
		        loaderView.setFocusable(true);
		        loaderView.setFocusableInTouchMode(true);
		        loaderView.requestFocus();
		        loaderView.showSelf();
				// Frees the intro player once the screen has switched away from the video.
				mp.release();
			}
		});
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// Created here, before the video can end, because the completion listener adds it
				// to the layout.
				loaderView = new LoaderSurfaceView(MainActivity.this);
				initSounds();
			}
		});
		setContentView(videoView);
    }
    /**
  	 * 初始化声音
  	 */
  	private void initSounds() {
  		// Up to three effects can sound at once, all on the music stream.
  		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
  		soundPoolMap = new HashMap<Integer, Integer>();
  		// The keys are the SOUND_LOADER_* ids that callers pass to playSound.
  		soundPoolMap.put(Constant.SOUND_LOADER_UPDATE, soundPool.load(this, R.raw.loader_update, 1));
  		soundPoolMap.put(Constant.SOUND_LOADER_ANIM, soundPool.load(this, R.raw.loader_anim, 1));
  		soundPoolMap.put(Constant.SOUND_LOADER_CLICK, soundPool.load(this, R.raw.loader_click, 1));
  	}
    
  	public void playSound(int id) {
  		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  		// 返回当前AudioManager对象的音量值
  		float streamVolumeCurrent = mgr
  				.getStreamVolume(AudioManager.STREAM_MUSIC);
  		// 返回当前AudioManager对象的最大音量值
  		float streamVolumeMax = mgr
  				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  		// Maps the stream level to a 0..1 gain with r*(2-r), where r is current over max, so low
  		// levels rise faster than linear: at 5 of 15, r is 1/3 and the gain is 1/3*5/3, about
  		// 0.56.
  		float volume = (streamVolumeCurrent / streamVolumeMax) * (2 - (streamVolumeCurrent / streamVolumeMax));
  		// Plays once at normal rate with priority 1; an id that initSounds did not load gives a
  		// null map value, and unboxing it throws.
  		soundPool.play(soundPoolMap.get(id), volume, volume, 1, 0, 1f);
  	}
  	
  	public void playMusic(int index) {
  		// Stops and releases any previous player; on the first call musicPlayer is null and
  		// stopMusic swallows the exception.
  		stopMusic();
  		musicPlayer = new MediaPlayer();
  		musicPlayer.reset();	
  		musicPlayer.setLooping(true);
  		float streamVolumeCurrent = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
  		musicPlayer.setVolume(streamVolumeCurrent, streamVolumeCurrent);
  		try {
  			// An index that matches no case leaves the player without a data source, so prepare
  			// throws, the exception is printed and no music plays.
  			switch (index) {
  			case Constant.MUSIC_MAIN:
  				musicPlayer.setDataSource(this, Uri.parse("android.resource://"+ getPackageName() + "/2130968588"));
  				break;
  			case Constant.MUSIC_READY:
  				musicPlayer.setDataSource(this, Uri.parse("android.resource://"+ getPackageName() + "/2130968589"));
  				break;
  			case Constant.MUSIC_GAME:
  				musicPlayer.setDataSource(this, Uri.parse("android.resource://"+ getPackageName() + "/2130968587"));
  				break;
  			}
  			musicPlayer.prepare();
  			musicPlayer.start();
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
  	/**
  	 * Exceptions are swallowed, so pausing before any music has started does nothing.
  	 */
  	public void pauseMusic(){
  		try {
  			musicPlayer.pause();
  		} catch (Exception e) {
  		}
  		
  	}
  	/**
  	 * Unlike pauseMusic, this does not catch, so it needs a live player from playMusic.
  	 */
  	public void continueMusic(){
  		musicPlayer.start();
  	}
  	public void stopMusic() {
  		try {
  			musicPlayer.stop();
  		} catch (Exception e) {
  		}
  		try {
  			musicPlayer.release();
  		} catch (Exception e) {
  		}
  	}
	
   /**
    * Touches reach the game only while a game view exists; returning true marks every touch as
    * handled.
    */
   public boolean onTouchEvent(MotionEvent e){
	   if(gameView!=null)gameView.onTouchEvent(e);
	   return true;
   }
   /**
    * Every key goes to the game view first. Volume keys then step the music stream by one level
    * with the system volume bar shown, stopping at the maximum and at zero. The back key ends the
    * process. Returning true for all keys stops the system's own handling, including its volume
    * change.
    */
   public boolean onKeyDown(int keyCode, KeyEvent e) {
	    if(null!=gameView)gameView.onKeyDown(keyCode, e);
	       if(keyCode== KeyEvent.KEYCODE_VOLUME_UP )//音量增大  
	        { 
	           AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
 		       int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
 	 		   int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
 	 		   if(currentVolume<maxVolume){
 	 			  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume+1,AudioManager.FLAG_SHOW_UI); 
 	 		      // Passes the new stream level to the music player as well.
 	 		      if(musicPlayer!=null)musicPlayer.setVolume(currentVolume+1, currentVolume+1);
 	 		   }
	                return true;   
	        }
	       else if(keyCode== KeyEvent.KEYCODE_VOLUME_DOWN){  
	    	  AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	 		  int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	 		  if(currentVolume>=1){
	 			  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume-1,AudioManager.FLAG_SHOW_UI); 
	 		      if(musicPlayer!=null)musicPlayer.setVolume(currentVolume-1, currentVolume-1);
	 		   }
	                return true;   
	       } else if(keyCode==KeyEvent.KEYCODE_BACK){
	    	     System.exit(0);
	       }
	       return true;
	   } 
  /**
   * Leaving the activity ends the whole process, so play never resumes from a paused state.
   */
  public void onPause() {
	super.onPause();
	System.exit(0);
  }
   
}
