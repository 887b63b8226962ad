/*
 * Draws a panel on a background bitmap: a speed bar, a distance marker, a second bar driven by
 * powerDis, and a running m:ss clock. Callers set the public speed, distance and powerDis fields.
 * Each onDraw turns speed into a masked bitmap and distance into the marker's x position. The
 * clock text comes from a background thread, started by start and ended by stop, that writes
 * userTimer once a second. Both bars use the same masking: clear an offscreen bitmap, fill a path,
 * then draw the source bitmap with a SRC_IN paint so only the filled region shows.
 */
package com.beldavan.d9.disneyhurdle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.beldavan.d9.usersurfacedisplay.U_surfaceSpriteDisplay;

public class M_timer extends U_surfaceSpriteDisplay {

	private Bitmap b_timer_bg;
	private Bitmap b_timer_light;
	private U_surfaceSpriteDisplay v_light;
	private Bitmap b_timer_power;
	private Bitmap b_timer_power2;
	
	private Bitmap b_distance_anchor;
	private RectF r_distance_anchor;
	private U_surfaceSpriteDisplay distance_anchor;
	private Bitmap power_editor;
	private Canvas power_canvas;
	private Matrix power_matrix;
	private Path power_mask_path;
	
	private Bitmap power2_editor;
	private Canvas power2_canvas;
	private Matrix power2_matrix;
	private Path power2_mask_path;
	private U_surfaceSpriteDisplay v_power2;
	
	public float speed,distance,powerDis;
	
	private float speed_dis;
	private float distance_dis;
	
	private Paint txtPaint;
	private U_surfaceSpriteDisplay v_label1;
	private String userTimer="0:00";
	
	/**
	 * Counts seconds from zero and rolls minutes back to 0 after 9, so the text runs from 0:01 to
	 * 9:59 and then 0:00. Seconds below 10 get a leading zero, e.g. 1 minute 5 seconds gives 1:05.
	 * The first tick happens before the first sleep.
	 */
	private class UserTimer extends Thread{
		private int minutes;
		private int seconds;
		
		@Override
		public void run() {
			timerRunning=true;
			while(timerRunning){
				seconds++;
				if(seconds>=60){
					seconds=0;
					minutes++;
					if(minutes>=10){
						minutes=0;
					}
				}
				if(seconds<10){
					userTimer=minutes+":0"+seconds;
				}else{
					userTimer=minutes+":"+seconds;
				}
				
				
				try {
					Thread.sleep(1000);
				}catch(Exception e){}
			}
			timerRunning=true;
		}
		
	}
	
	/**
	 * Checked once per loop, so after stop the thread leaves within about one second.
	 */
	private volatile boolean timerRunning;
	public M_timer(Context context) {
		super(context);
		b_timer_bg=BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_timer_bg));
		
		b_timer_light=BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_timer_light));
		b_timer_power=BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_timer_power));
		b_timer_power2=BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.v_timer_power2));
		
		b_distance_anchor=BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.anchor_dis));
		// Only left, top and width are used: the marker starts at x 125, y 7 and can travel the
		// 170-pixel width.
		r_distance_anchor=new RectF(125f, 7f, 295f, 0f);
		
		v_light=new U_surfaceSpriteDisplay(b_timer_light);
		
		distance_anchor=new U_surfaceSpriteDisplay(b_distance_anchor);
		distance_anchor.scaleY=.33f;
		distance_anchor.scaleX=.33f;
		distance_anchor.x=r_distance_anchor.left;
		distance_anchor.y=r_distance_anchor.top;
		addChild(distance_anchor);
		
		power_editor=Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);
		power_canvas=new Canvas(power_editor);
		power_matrix=new Matrix();
		power_mask_path=new Path();
		
		speed=0f;
		distance=0f;
		powerDis=0f;
		
		txtPaint = new Paint();
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setColor(0xFFFFFFFF);
		txtPaint.setAntiAlias(true);
		
		v_label1=new U_surfaceSpriteDisplay(Bitmap.createBitmap(2, 16, Bitmap.Config.ARGB_8888));
		v_label1.x=397f;
		v_label1.y=6f;
		addChild(v_label1);
		
		power2_editor=Bitmap.createBitmap(50, 31, Bitmap.Config.ARGB_8888);
		power2_canvas=new Canvas(power2_editor);
		power2_matrix=new Matrix();
		power2_mask_path=new Path();
		v_power2=new U_surfaceSpriteDisplay(context) {
			
			@Override
			protected Bitmap getBmd() {
				
				// Fraction of MaxSpeedDistance; the visible width is 50-50*dis, so dis 0 shows all
				// 50 pixels, 0.5 shows 25 and 1 shows none.
				float dis=powerDis/GameConstant.MaxSpeedDistance;
				
				
				power2_mask_path.reset();
				power2_mask_path.moveTo(0, 0);
				power2_mask_path.lineTo(50f-50f*dis, 0);
				power2_mask_path.lineTo(50f-50f*dis, 30f);
				power2_mask_path.lineTo(0, 30);
				power2_mask_path.close();
				
				power2_canvas.drawPaint(ViewPaint.getClearPaint());
				power2_canvas.drawPath(power2_mask_path, ViewPaint.getComFillPaint());
				power2_canvas.drawBitmap(b_timer_power2, power2_matrix, ViewPaint.getMaskedPaint());
				return power2_editor;
			}
		};
		v_power2.x=336f;
		addChild(v_power2);
	}
	
	@Override
	public void destroy() {
		if(power_editor!=null){
			power_editor.recycle();
			power_editor=null;
		}if(b_timer_bg!=null){
			b_timer_bg.recycle();
			b_timer_bg=null;
		}
		if(b_timer_power!=null){
			b_timer_power.recycle();
			b_timer_power=null;
		}
		
		v_light.destroy();
		stop();
		super.destroy();
	}

	public void reset(){
		speed=0f;
		distance=0f;
	}
	
	public void start(){
		new UserTimer().start();
	}
	public void stop(){
		timerRunning=false;
	}
	
	private void setDistance(){
		// Scales distance to the 170-pixel span and clamps at its end; e.g. half of MaxDistance
		// gives 85, so x is 210, and anything past MaxDistance stops at 295.
		distance_dis=r_distance_anchor.width()*distance/GameConstant.MaxDistance;
		if(distance_dis>r_distance_anchor.width()){
			distance_dis=r_distance_anchor.width();
		}
		distance_anchor.x=r_distance_anchor.left + distance_dis;
	}
	private void setSpeed(){
		// Maps speed to 20..100 pixels, so a stopped bar still shows 20. The top edge is 15 pixels
		// longer than the bottom, which gives a slanted end; e.g. speed 0 gives 35 at the top and
		// 20 at the bottom.
		speed_dis=80f*speed/GameConstant.MaxSpeed + 20f;

		power_mask_path.reset();
		power_mask_path.moveTo(0, 0);
		
		power_mask_path.lineTo(speed_dis+15f, 0);
		power_mask_path.lineTo(speed_dis, 30f);
		power_mask_path.lineTo(0, 30);
		power_mask_path.close();
		
		power_canvas.drawPaint(ViewPaint.getClearPaint());
		power_canvas.drawPath(power_mask_path, ViewPaint.getComFillPaint());
		if(b_timer_power!=null)
		power_canvas.drawBitmap(b_timer_power, power_matrix, ViewPaint.getMaskedPaint());
	}
	

	@Override
	protected Bitmap getBmd() {
		return b_timer_bg;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setSpeed();
		setDistance();
		// Text size is the label's span from framePts[1] to [7], divided by its 16-pixel bitmap
		// height and multiplied by 14, so a 32-pixel span gives 28.
		txtPaint.setTextSize((v_label1.framePts[7]-v_label1.framePts[1])/16f*14f);
		canvas.drawText(userTimer, v_label1.framePts[0],v_label1.framePts[7], txtPaint);
		
		if(power_editor!=null)
		canvas.drawBitmap(power_editor, matrix, null);
		
		v_light.onDraw(canvas,matrix);
	}

}
