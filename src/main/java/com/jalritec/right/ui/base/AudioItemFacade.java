/*
 * Holds one shared AudioItemFacade instance and a click listener that starts or stops playback for
 * a single AudioModel.
 */
package com.jalritec.right.ui.base;

import android.text.TextUtils;
import android.view.View;

import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;
import com.jalritec.right.music.ugc.model.AudioModel;

public class AudioItemFacade
{
	public final String tag = "AudioItemFacde";

	public static AudioItemFacade INSTANCE = new AudioItemFacade();

	private AudioItemFacade()
	{
	}

	
	static class AudioOnClickListener implements View.OnClickListener
	{

		private AudioModel audioModel;

		AudioOnClickListener(AudioModel audioModel)
		{
			this.audioModel = audioModel;
		}

		@Override 
		public void onClick(View v)
		{
			// Models with no audio path ignore clicks. If this model is the one marked as playing,
			// a click stops the shared player only while it is loading or playing, and otherwise
			// does nothing; any other model starts its own playback.
			if (!TextUtils.isEmpty(audioModel.getAudioPath()))
			{
				if (audioModel.getAudioId().equals(AudioModel.getPlayingKey()))
				{
					if (AudioModel.getPlayState() == SoundPlayer$State.LOADING || AudioModel.getPlayState() == SoundPlayer$State.PLAYING)
					{
						SoundPlayer.getInstance().stop();
					} 
				}
				else
				{
					audioModel.startPlay();
				}
			}
		}
	}
}
