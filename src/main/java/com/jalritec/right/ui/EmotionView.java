/*
 * Plays a GIF decoded by GIFDecode, supplied either as raw bytes to the constructor or through
 * setDecode. Each draw scales the current frame by the display density and centers it vertically
 * in a 40dp band. It then advances to the next frame once the current frame's delay has passed.
 * Measurement uses the current frame size times density. Nothing in this class calls invalidate,
 * so frames advance only on redraws triggered elsewhere.
 */
package com.jalritec.right.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.GIFDecode;

import java.io.ByteArrayInputStream;

public class EmotionView extends View{

	/**
	 * Null after the one-argument constructor until setDecode runs; measuring and drawing both
	 * require it.
	 */
	private Bitmap currentFrame;
	private long lastFrameTime;
	private GIFDecode decoder ;
	/**
	 * Density is read once, when the view is created.
	 */
	private float scale = Variables.displayDensity;
	
	
	public EmotionView(Context context) {
		super(context);
	}
	
	//	 measure 两个函数 是测量
	private int measureWidth(int measureSpec){
	     int result = 0;
	     int mode = MeasureSpec.getMode(measureSpec);
	     int size = MeasureSpec.getSize(measureSpec);
	     
	     if(mode ==  MeasureSpec.EXACTLY){
	         result = size;
	     }else{
	    	 // For example, a 30px-wide frame at density 2 gives 60. AT_MOST clamps that to the
	    	 // given size, and UNSPECIFIED keeps it.
	    	 result = new Float(currentFrame.getWidth() * scale).intValue();
	         if(mode == MeasureSpec.AT_MOST){
	         	result = Math.min(result, size);
	         }
	     }
	     
	     return result;
    }
	
	private int measureHeight(int measureSpec){
       int result = 0;
       int mode = MeasureSpec.getMode(measureSpec);
       int size = MeasureSpec.getSize(measureSpec);

       if(mode ==  MeasureSpec.EXACTLY){
           result = size;
       }else{
           result = new Float(currentFrame.getHeight() * scale).intValue();
           if(mode== MeasureSpec.AT_MOST){
               //最多只取到size
        	   result = Math.min(result, size);
           }
       }
       
       return result;
   }

	
	private boolean shouldAdvanceFrame() {

		// The first call only starts the clock and returns false.
		if (lastFrameTime == 0) {
			lastFrameTime = System.currentTimeMillis();
		} else if (decoder.getDelay(decoder.getCurrentFrameIndex()) < (System.currentTimeMillis() - lastFrameTime)) {
			lastFrameTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	
	 private Bitmap getPaintBitmap() {
         // A new scaled bitmap is created on every draw.
         Matrix matrix = new Matrix();
         matrix.postScale(this.scale, this.scale);
         
         Bitmap scaledBitmap = Bitmap.createBitmap(currentFrame, 0, 0,
                       this.currentFrame.getWidth(), 
                       this.currentFrame.getHeight(), matrix, true);
         return scaledBitmap;
	 }
	
	
	
	
	
	public Bitmap getBitmap(){
		return currentFrame ;
	}
	
	public GIFDecode getDecode(){
		return decoder ;
	}
	
	public void setDecode(GIFDecode decode){
		decoder = decode ;
		// Shows frame 0 at once, so measurement has a size to use.
		currentFrame = decoder.getFrame(0);
	}
	
	public EmotionView(Context context, byte[] bytes) {
		super(context);
		decoder = new GIFDecode();
		ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(bytes);
		decoder.read(byteArrayInput);
		currentFrame = decoder.getFrame(0);
		Methods.closeQuietly(byteArrayInput);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is built before advancing, so a newly selected frame appears only on the
		// following draw.
		Bitmap paintBitmap = getPaintBitmap();
		if (shouldAdvanceFrame()) {
			currentFrame = decoder.nextFrame();
		}
		// 40dp rounded to pixels. At density 2 that is 80, giving a y of (80 - h) / 2, which is
		// negative for frames taller than 80px.
		int top = (int) (40*this.getResources().getDisplayMetrics().density+0.5f);
		canvas.drawBitmap(paintBitmap, 0, (top-paintBitmap.getHeight())/2, new Paint());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {			
		int width = measureWidth(widthMeasureSpec);
		int hight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, hight);
	}
}
