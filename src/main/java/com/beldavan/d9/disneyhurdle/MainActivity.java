/*
 * Starts the game by recording the display size in ViewConstant and showing an M_gameView; it also
 * keeps a static reference to itself in _root.
 */
package com.beldavan.d9.disneyhurdle;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.beldavan.d9.usersurfacedisplay.U_repeatThread;

public class MainActivity extends Activity {
	public static MainActivity _root;
	public U_repeatThread  onDrawRepeater;
	public U_repeatThread  onUpdateRepeater;
	public M_gameView v;
	int toggle=0;
	public MainActivity(){
		_root=this;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stage size is stored before M_gameView is built, so the values are in place when it is
		// constructed.
		ViewConstant.STAGE_HEIGHT=dm.heightPixels;
		ViewConstant.STAGE_WIDTH=dm.widthPixels;
		ViewConstant.STAGE_FRAME=new Rect(0, 0, ViewConstant.STAGE_WIDTH, ViewConstant.STAGE_HEIGHT);
		super.onCreate(savedInstanceState);
		v=new M_gameView(this);
		setContentView(v);		
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        case KeyEvent.KEYCODE_BACK:
	        	System.exit(0);
	            break;
	    }
	    // Any key other than Back alternates between destroying the current view and creating and
	    // showing a fresh one; the key is then passed to whichever view v now holds.
	    if(toggle==0){
	    	v.destroy();
	    	toggle=1;
	    }else{
	    	v=new M_gameView(this);
			setContentView(v);
	    	toggle=0;
	    }
	    return v.onKeyDown(keycode, e);
	}
	
}
