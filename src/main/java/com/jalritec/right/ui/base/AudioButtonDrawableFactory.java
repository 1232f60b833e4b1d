package com.jalritec.right.ui.base;

import android.graphics.drawable.Drawable;

import com.jalritec.right.base.RenrenApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton through a holder class: INSTANCE is built on the first getInstance call, and the JVM's
 * class initialization keeps it to one build across threads. Building it reads
 * RenrenApplication.getInstance(), which must be set by then.
 */
public class AudioButtonDrawableFactory 
{

	public final String tag = "AudioButtonDrawableFactory";
	private Map drawablesByType = new HashMap();

	public static AudioButtonDrawableFactory getInstance(){
		return FactoryHolder.INSTANCE;
	}
	
	/**
	 * Returns null for a type with no entry. Every entry holds three drawables, and each caller
	 * gets the same array.
	 */
	public Drawable[] getDrawables(DrawableType type){
		return (Drawable[])this.drawablesByType.get(type);
	}
	
	private void initDrawables(){
		Drawable[] audioNormalDrawables = new Drawable[]{
			RenrenApplication.getInstance().getResources().getDrawable(2130837668),
			RenrenApplication.getInstance().getResources().getDrawable(2130837669),
			RenrenApplication.getInstance().getResources().getDrawable(2130837667)
		};
		drawablesByType.put(DrawableType.AudioNormal,audioNormalDrawables);
		
		Drawable[] audioNewsfeedCommentDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(2130837678),
				RenrenApplication.getInstance().getResources().getDrawable(2130837679),
				RenrenApplication.getInstance().getResources().getDrawable(2130837677)
			};
		drawablesByType.put(DrawableType.AudioNewsfeedComment,audioNewsfeedCommentDrawables);
		
		
		// Same three ids as the newsfeed comment entry, but a separate array.
		Drawable[] audioHomepageCommentDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(2130837678),
				RenrenApplication.getInstance().getResources().getDrawable(2130837679),
				RenrenApplication.getInstance().getResources().getDrawable(2130837677)
			};
		drawablesByType.put(DrawableType.AudioTerminalComment,audioHomepageCommentDrawables);
		

		Drawable[] audioHomepageWeekDrawables = new Drawable[]{
				RenrenApplication.getInstance().getResources().getDrawable(2130837668),
				RenrenApplication.getInstance().getResources().getDrawable(2130837669),
				RenrenApplication.getInstance().getResources().getDrawable(2130837667)
			};
		drawablesByType.put(DrawableType.AudioTerminalPhoto,audioHomepageWeekDrawables);
	}
	
	AudioButtonDrawableFactory(){
		initDrawables();
	}
	
	static class FactoryHolder{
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
