/*
 * Shows a pulsing countdown sprite centred on the view and signals when it ends. startCount
 * selects frame set 1, resets the scale and plays a sound. Each onDraw then grows and shrinks the
 * scale, stepping to the next number at the bottom of each pulse. On the second-last number it
 * starts an effect child that plays through its frames once. When no frame is left, stopCount
 * selects set 0 and plays a second sound, and the delegate's finish is called.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;
import com.beldavan.d9.usersurfacedisplay.U_surfaceSquareLinker;
import com.beldavan.d9.usersurfacedisplay.U_voiceManager;

public class M_countdown extends U_surfaceSpriteDisplay {
	/**
	 * Callback run once the last countdown frame has been passed.
	 */
	interface CountdownDelegate{
		public void finish();
	}
	private boolean scaleUp;
	private float minScale=0.5f,maxScale=1.0f;
	private U_surfaceSquareLinker v_ulinker;
	public boolean IsStartCount;
	private U_surfaceSpriteDisplay v_ef1_anchor;
	private U_surfaceSquareLinker v_ef1_linker;
	private boolean effect1Open;
	private CountdownDelegate delegate;
	public M_countdown(Context context) {
		super(context);
		v_ulinker=new U_surfaceSquareLinker(context, new String[]{"anchor_","ui/countdown/num_"}, new int[]{0,1,0,1,4,0});
		
		// Centre alignment is also used for the effect child, so both share one anchor point.
		anchorAlign=SPRITE_ALIGN.CENTER;
		x=ViewConstant.VIEW_WIDTH*.5f;
		y=ViewConstant.VIEW_HEIGHT*.5f;
		
		v_ef1_linker=M_body.v_ef1_linker.virtualClone();
		v_ef1_anchor=new U_surfaceSpriteDisplay(context) {
			
			@Override
			protected Bitmap getBmd() {
				return v_ef1_linker.getCurrentFrame().pool.bitmap;
			}
		};
		v_ef1_anchor.anchorAlign=SPRITE_ALIGN.CENTER;
		v_ef1_anchor.align=SPRITE_ALIGN.CENTER;
		v_ef1_anchor.scaleY=2.0f;
		v_ef1_anchor.scaleX=2.0f;
		
		addChild(v_ef1_anchor);
	}
	
	@Override
	public void destroy() {
		v_ulinker.destroy();
		super.destroy();
	}
	public void setDelegate(CountdownDelegate delegate){
		this.delegate=delegate;
	}
	public void startCount(){
		v_ulinker.showFrame(1,0);
		scaleX=scaleY=minScale;
		scaleUp=true;
		IsStartCount=true;
		U_voiceManager.defalutManager.playSound(GameConstant.SOUND_Countdown);
	}
	public void stopCount(){
		v_ulinker.showFrame(0,0);
		IsStartCount=false;
		U_voiceManager.defalutManager.playSound(GameConstant.SOUND_GunShot);
	}
	@Override
	protected Bitmap getBmd() {
		return v_ulinker.getCurrentFrame().pool.bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(IsStartCount){
			if(scaleUp){
				// Scale moves by maxScale*0.1 per drawn frame, so from 0.5 it takes about five
				// frames to reach 1.0 and about five to fall back; float drift can add one step.
				if(scaleX<maxScale){
					scaleX=scaleX+maxScale*.1f;
				}else{
					scaleUp=false;
				}
				
			}else{
				if(scaleX>minScale){
					scaleX=scaleX-maxScale*.1f;
				}else{
					scaleUp=true;
					
					// True only when exactly one frame follows the current one, so the effect
					// starts as the second-last number ends.
					if(v_ulinker.getCurrentFrame().next!=null&&v_ulinker.getCurrentFrame().next.next==null){
						effect1Open=true;
						v_ef1_linker.showFrame(2,0);
					}
					if(!v_ulinker.nextFrame()){
						stopCount();
						if(delegate!=null)
							delegate.finish();
							
					}
					
				}
				
			}
			scaleY=scaleX;
		}
		
		// Advances the effect one frame per draw; once it runs out it returns to frame 0 and
		// stops.
		if(effect1Open&&!v_ef1_linker.nextFrame()){
			v_ef1_linker.showFrame(0);
			effect1Open=false;
		}
		
		super.onDraw(canvas);
	}

	@Override
	public void onUpdate() {
		v_ulinker.update();
		super.onUpdate();
	}

}
