/*
 * Compound view that shows an audio clip's button, duration text, loading spinner and status icon,
 * and reacts to player events as an AudioObserver. onFinishInflate looks up the four child views
 * by id, so the layout must contain them before any event or setter uses them. onEvent dispatches
 * by event id to small methods, most of which post a Runnable so view changes run on the UI thread
 * whatever thread sends the event. Event 0 is the exception: it calls audioButton.updateDisplay
 * directly on the calling thread.
 */
package com.jalritec.right.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.music.ugc.model.AudioObserver;
import com.jalritec.right.music.ugc.model.ErrorEvent;
import com.jalritec.right.utils.Methods;

public class AudioComponentView extends RelativeLayout implements AudioObserver
{

	BaseAudioButton audioButton;

	TextView durationText;

	ProgressBar loadingBar;

	ImageView statusIcon;

	boolean styleFlag;

    /**
     * Stays 0 until setTagId runs; getTagId hands it to the observer side.
     */
    private long tagId = 0;
	
	String audioUrl;
	
	/**
	 * Built from code, this skips reading attributes, so styleFlag stays false.
	 */
	public AudioComponentView(Context context)
	{
		super(context);
	}

	public AudioComponentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Reads index 0 of the AudioController styleable and defaults to false when the attribute
		// is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioController);
		styleFlag = ta.getBoolean(0, false);
		ta.recycle();
	}

	private void showError(final ErrorEvent event)
	{
        Log.e("AudioController", "hzd, errorEvent.getmErrorType():" + event.getErrorType());
		
		// Codes 3000 to 3003 share one message; any code not listed shows the event's own error
		// message.
		post(new Runnable(){

			@Override
			public void run(){
				Resources resources = RenrenApplication.getInstance().getResources(); 
				switch(event.getErrorType()){
				case 1000:
					Methods.showToast(resources.getString(R.string.ServiceProvider_java_1), false);
					break;
				case 1001:
					Methods.showToast(resources.getString(R.string.newsfeed_voice_download_failure), false);
					break;
				case 2000:
					Methods.showToast(resources.getString(R.string.newsfeed_voice_play_error), false);
					break;
				case 2001:
					Methods.showToast(resources.getString(R.string.newsfeed_voice_record_error), false);
					break;
				case 3000:
				case 3001:
				case 3002:
				case 3003:
					Methods.showToast(resources.getString(R.string.newsfeed_voice_io_error), false);
					break;
				default:
					Methods.showToast(event.getErrorMessage(), false);
				}
				
			}
		});
	}

	/**
	 * GONE takes the spinner out of the layout entirely, unlike setFinishStatus, which uses
	 * INVISIBLE and keeps its space.
	 */
	private void showAudioButton()
	{
		post(new Runnable()
		{
			public void run()
			{
				loadingBar.setVisibility(View.GONE);
				audioButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Moves the button to state 1 and prints the duration with a trailing quote mark, so 12 shows
	 * as 12".
	 */
	private void setFinishStatus(final int duration)
	{
		post(new Runnable(){
			@Override
			public void run()
			{
				if(styleFlag){
					audioButton.setState(1);
				}else{
					audioButton.setState(1);
				}
				audioButton.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
				durationText.setText(duration + "\"");
			}
		});
	}

	/**
	 * Posts on the button, not on this view, and resets the image only when the url is non-empty
	 * and matches audioUrl.
	 */
	private void setPauseStatus(final String url)
	{
		this.audioButton.post(new Runnable(){
			@Override
			public void run()
			{
				if (!TextUtils.isEmpty(url) && url.equals(audioUrl))
				{
					if(styleFlag){
						audioButton.setImageResource(R.drawable.feed_btn_big_voice_speaking);
					}else{
						audioButton.setImageResource(R.drawable.feed_btn_big_voice_speaking);
					}
				}
			}
		});
	}

	public void showLoading()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				audioButton.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
	}

	public void setDuration(final int duration)
	{
		post(new Runnable(){
			@Override
			public void run()
			{
				durationText.setText(duration + "\"");
			}
		});
	}

	@Override
	public void onEvent(int eventId, Object data)
	{
		switch (eventId)
		{
			case 1:
                // The data must be an Integer here and for the finish event; null fails on
                // unboxing, and any other type fails the cast.
                setDuration((Integer)data);
				break;

			case 7:
				showLoading();
				break;
			case 5:
				showAudioButton();
				break;
			case 6:
                setFinishStatus((Integer)data);
				break;
			case 4:
				// The data must be an ErrorEvent; showError reads its type before posting, so null
				// would fail on the calling thread.
				showError((ErrorEvent) data);
				break;
			case 3:
			    hideStatusIcon();
			    break;
			case 0:
			    audioButton.updateDisplay();
			    break;
			default:
			    break;
		}
	}

	public void hideStatusIcon()
	{
		post(new Runnable(){

			@Override
			public void run()
			{
				statusIcon.setVisibility(View.INVISIBLE);
			}
			
		});
	}

	@Override
	public long getTagId()
	{
		return tagId;
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		audioButton = (BaseAudioButton)findViewById(R.id.audioButton);
		durationText = (TextView)findViewById(R.id.duration);
		loadingBar = (ProgressBar)findViewById(R.id.loading);
		statusIcon = (ImageView)findViewById(R.id.status_flag);
	}

	/**
	 * True hides the icon and false shows it, the reverse of what the name suggests.
	 */
	public void setAudioStatusFlag(boolean isPlayError)
	{
		if(isPlayError){
			statusIcon.setVisibility(View.INVISIBLE);
		}else{
			statusIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTagId(long tagId){
		this.tagId = tagId;
	}
	
	
}
