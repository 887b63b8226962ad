/*
 * Lazy single FrameLayout that creates an M_gameView on first request and adds it as a child.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.widget.FrameLayout;

public class MainView extends FrameLayout{
	
	private static MainView _instance;
	public static MainView getInstance(Context context)
	{
		// Later calls ignore the context argument and return the first instance.
		if(_instance==null)
		{
			_instance=new MainView(context);
			_instance.init(context);
		}
		
		return _instance;
	}
	
	M_gameView gameView;
	
	public MainView(Context context) {
		super(context);
		
	}

	private void init(Context context)
	{
		gameView=new M_gameView(context);
		addView(gameView);
	}
	
}
