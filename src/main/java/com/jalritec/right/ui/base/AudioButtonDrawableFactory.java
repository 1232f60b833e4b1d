/*
 * Loads sets of three audio button drawables once and hands them out by DrawableType. The
 * constructor runs initDrawables, which puts one array for each of the four types into the map.
 * getDrawables returns the stored array itself, so every caller shares the same array and Drawable
 * objects.
 */
package com.jalritec.right.ui.base;

import android.graphics.drawable.Drawable;

import com.jalritec.right.base.RenrenApplication;

import java.util.HashMap;
import java.util.Map;
import com.jalritec.right.R;

/**
 * Singleton through a holder class: INSTANCE is built on the first getInstance call, and the JVM's
 * class initialization keeps it to one build across threads. Building it reads
 * RenrenApplication.getInstance(), which must be set by then.
 */
public class AudioButtonDrawableFactory 
{

	public final String tag = "AudioButtonDrawableFactory";
	/**
	 * Raw map with DrawableType keys and Drawable[] values; the cast in getDrawables holds because
	 * initDrawables puts only arrays. A key that was never put returns null.
	 */
	private Map drawablesByType = new HashMap();

	public static AudioButtonDrawableFactory getInstance(){
		return FactoryHolder.INSTANCE;
	}
	
	public Drawable[] getDrawables(DrawableType type){
		return (Drawable[])this.drawablesByType.get(type);
	}
	
	private void initDrawables(){
		// Each array keeps the same order, speaking1, speaking2, then the plain speaking drawable,
		// built from the big or the small resource set.
		Drawable[] audioNormalDrawables = new Drawable[]{
			RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking1),
			RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking2),
			RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking)
		};
		drawablesByType.put(DrawableType.AudioNormal,audioNormalDrawables);
		
		Drawable[] audioNewsfeedCommentDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking1),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking2),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking)
			};
		drawablesByType.put(DrawableType.AudioNewsfeedComment,audioNewsfeedCommentDrawables);
		
		
		// Both comment types are built from the small set, and the photo type from the big set
		// like AudioNormal, but each gets its own array.
		Drawable[] audioHomepageCommentDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking1),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking2),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_small_voice_speaking)
			};
		drawablesByType.put(DrawableType.AudioTerminalComment,audioHomepageCommentDrawables);
		

		Drawable[] audioHomepageWeekDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking1),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking2),
				RenrenApplication.getInstance().getResources().getDrawable(R.drawable.feed_btn_big_voice_speaking)
			};
		drawablesByType.put(DrawableType.AudioTerminalPhoto,audioHomepageWeekDrawables);
	}
	
	/**
	 * Package-private, so the instance is normally built through FactoryHolder; every other
	 * construction loads all drawables again.
	 */
	AudioButtonDrawableFactory(){
		initDrawables();
	}
	
	static class FactoryHolder{
		/**
		 * Initialized the first time FactoryHolder is touched, which getInstance does.
		 */
		final static AudioButtonDrawableFactory INSTANCE = new AudioButtonDrawableFactory();

		private FactoryHolder(){
		}
	}
	
	public enum DrawableType{
		AudioNormal,
		AudioNewsfeedComment,
		AudioTerminalComment,
		AudioTerminalPhoto
	}
}
