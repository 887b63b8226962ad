/*
 * Builds ViewGroup.LayoutParams. getFillParent lazily makes one shared MATCH_PARENT instance, so
 * editing it affects every view that uses it. getFill returns a new instance on each call with its
 * width and height replaced, e.g. getFill(200, 100) gives 200 by 100.
 */
package com.beldavan.d9.disneyhurdle;

import android.view.ViewGroup;

public class ViewStyle {
	private static ViewGroup.LayoutParams _FillParent;
	public static ViewGroup.LayoutParams getFillParent(){
		if(_FillParent==null){
			_FillParent=new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return _FillParent;
	}
	public static ViewGroup.LayoutParams getFill(int x,int y){
		ViewGroup.LayoutParams _params=new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		_params.width=x;
		_params.height=y;
		return _params;
	}
}
