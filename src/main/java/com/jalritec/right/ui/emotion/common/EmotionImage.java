/*
 * Draws an animated emotion, taking frames from a GIFDecode. Each draw scales the current frame by
 * the display density, centres it in a 40 dp square, advances the frame once its delay has passed,
 * and calls invalidate, so the view redraws continuously. setDecode must be called first; until
 * then the frame bitmap is null and nothing is drawn.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.GIFDecode;

public class EmotionImage extends ImageView{

	private GIFDecode decoder;
	private long lastFrameTime;
	private Bitmap bitmap;
	
	private float scale = Variables.displayDensity;//屏幕分辨率和160的比例
	
	public EmotionImage(Context context){
		super(context, null);
	}
	
	public EmotionImage(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * The first call only records the time and returns false. Later calls return true once the
	 * elapsed time exceeds the current frame's delay, and they restart the timer.
	 */
	private boolean shouldAdvanceFrame() {
		if(lastFrameTime == 0){
			lastFrameTime = System.currentTimeMillis();
		}else if(decoder.getDelay(decoder.getCurrentFrameIndex()) < System.currentTimeMillis() - lastFrameTime){
			lastFrameTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Builds a new scaled copy on each draw: with a scale of 2, a 30x30 frame becomes 60x60.
	 */
	private Bitmap getPaintBitmap() {
		if(bitmap == null)
			return null;
		
		Matrix matrix = new Matrix();
	    matrix.postScale(scale, scale);
		Bitmap paintBitmap = Bitmap.createBitmap(bitmap,  
                0,  
                0,  
                bitmap.getWidth(),  
                bitmap.getHeight(),  
                matrix,  
                true); 
		return paintBitmap;
	}
	
	public GIFDecode getDecode(){
		return decoder;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap paintBitmap = getPaintBitmap();
		if(paintBitmap == null)
			return;
		
        // The frame advances after paintBitmap is built, so the new frame appears on the next
        // draw, which is requested below.
        if(shouldAdvanceFrame()){
            bitmap = decoder.nextFrame();
        }
        invalidate();
        
        // Centring example: at density 2, numPixels is (int)(80 + 0.5) = 80, so a 60-pixel-high
        // bitmap gets y = (80 - 60) / 2 = 10.
        int standardDensity = 40;//40 x 40 dp
        int numPixels=(int)(standardDensity* getResources().getDisplayMetrics().density+0.5f);
        int y = (numPixels-paintBitmap.getHeight())/2;
        int x = (numPixels-paintBitmap.getWidth())/2;
        
        canvas.drawBitmap(paintBitmap, x, y, new Paint());
		
	}

	/**
	 * Shows frame 0 at once and makes the decoder available to onDraw, which only touches the
	 * decoder after a bitmap has been set.
	 */
	public void setDecode(GIFDecode decoder) {
		this.decoder = decoder;
		bitmap = decoder.getFrame(0);
		invalidate();
	}
}
