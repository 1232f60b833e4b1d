/*
 * Shows one GIF emotion, chosen by name, by switching between a GifView child and a ProgressBar
 * child. The child ids come from XML attributes and are resolved in onFinishInflate, so
 * loadEmotion must be called after inflation. loadEmotion asks GifEmotionPool for the GIF and
 * passes this layout as the listener. A hit is shown immediately; otherwise the spinner shows
 * until onEmotionLoaded delivers either a GIF or null.
 */
package com.jalritec.right.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalritec.right.R;
import com.jalritec.right.ui.emotion.gifemotion.GifEmotionPool;
import com.jalritec.right.utils.gif.Gif;

public class CoolEmotionLayout extends FrameLayout implements GifView.EmotionDownListener {

	private int emotionViewId;
	private int progressBarId;
	GifView emotionView;
	ProgressBar progressBar;
	
	public CoolEmotionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CoolEmotionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoolEmotionLayout);
		// Indexes 0 and 1 of the styleable; a missing attribute gives 0, and that child is then
		// never looked up and stays null.
		emotionViewId = a.getResourceId(0, 0);
		progressBarId = a.getResourceId(1, 0);
		a.recycle();
	}

	@Override
	public void onEmotionLoaded(final Gif result, String key, final String name) {
		// Posting moves the view changes onto the UI thread, whichever thread delivers the result.
		post(new Runnable() {

			@Override
			public void run() {
				// Results for any name other than the latest requested one are dropped, so a late
				// callback from an earlier load cannot replace the current emotion.
				if(TextUtils.isEmpty(name) || !name.equals(content)) {
					return;
				}
				// A null result means loading failed, so the failure image replaces the spinner.
				if(result == null){
					emotionView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					emotionView.stop();
					emotionView.setImageResource(R.drawable.image_load_failed_big);
					return;
				}
				
				emotionView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				emotionView.showGif(result);
			}
		});
	}

	/**
	 * The trimmed name of the most recent request, compared against callback names.
	 */
	String content;
	public void loadEmotion(String content) {
		if(TextUtils.isEmpty(content)) {
			android.util.Log.e("CoolEmotionLayout", "content is null");
			return ; 
		}
		this.content = content.trim();
		// Stops any previous animation before the view switches to the new emotion.
		emotionView.stop();
		Gif result = GifEmotionPool.getInstance().getGif(this.content, this);
		if(result!=null) {
			emotionView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emotionView.showGif(result);
		} else {
			emotionView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (this.emotionViewId>0) {
			this.emotionView = (GifView) findViewById(emotionViewId);
		}
		if (this.progressBarId>0) {
			this.progressBar = (ProgressBar) findViewById(progressBarId);
		}
	}
}
