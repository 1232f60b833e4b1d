package com.jalritec.right.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.ui.base.resources.RRResources;
import com.jalritec.right.ui.base.resources.ThemeManager;
import com.jalritec.right.R;

/**
 * Image view that animates a voice-message play icon by stepping through an array of frames.
 * setState picks the array from a state code and the message direction, then resets to the first
 * frame. Each nextFrame call advances one frame and wraps back to the first, so the caller sets
 * the pace. The frame arrays are static and shared by every instance, and they are first loaded
 * when the class initialises.
 */
public class AudioChatListButton extends ImageView {
	
	/**
	 * Index 0 of each playing animation is the same drawable as the idle frame, so the animation
	 * starts and wraps on the idle look.
	 */
	public static Drawable[] sendFrames = new Drawable[3];
	public static Drawable[] recvFrames = new Drawable[3];
	public static Drawable[] sendIdleFrames = new Drawable[1];
	public static Drawable[] recvIdleFrames = new Drawable[1];
	int frameIndex = 0;
	static {
		sendFrames[0] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
		sendFrames[1] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_0);
		sendFrames[2] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_1);
		
		recvFrames[0] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_2);
		recvFrames[1] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_0);
		recvFrames[2] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_1);
		
		sendIdleFrames[0] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
		recvIdleFrames[0] = VarComponent.getResources().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_2);
	}
	/**
	 * The array currently shown. It is a one-slot array holding null until setState assigns one of
	 * the static arrays.
	 */
	Drawable[] frames = new Drawable[1];
	public AudioChatListButton(Context context) {
		super(context);
	}
	public AudioChatListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioChatListButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * With three frames the index runs 0, 1, 2, 0; with a one-frame idle array it stays at 0.
	 */
	public void nextFrame(){
		if(frameIndex<frames.length-1){
			frameIndex++;
		}
		else{
			frameIndex = 0;
		}
		if(frames.length==1){
			frameIndex=0;
		}
		setImageDrawable(frames[frameIndex]);
	}
	
	
	/**
	 * States 0, 1 and 3 show the single idle frame, and state 2 shows the three-frame animation.
	 * Any other state, or any other direction, keeps the previous frames but still resets to frame
	 * 0.
	 */
	public void setState(int state, MessageDirection direction){
		switch(state){
		case 0:
		case 1:
		case 3:
			if(direction==MessageDirection.SEND_TO_SERVER){
				// This replaces a slot of the shared static array with a drawable from
				// ThemeManager's resources, which affects every instance; the receive-side arrays
				// keep the drawables loaded when the class initialised.
				RRResources resources = ThemeManager.getInstance().getResources();
				sendIdleFrames[0] = resources.getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
				frames = sendIdleFrames;
			}
			else if(direction==MessageDirection.RECV_FROM_SERVER){
				frames = recvIdleFrames;
			}
			break;
		case 2:
			if(direction==MessageDirection.SEND_TO_SERVER){
				RRResources resources = ThemeManager.getInstance().getResources();
				sendFrames[0] = resources.getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
				sendFrames[1] = resources.getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_0);
				sendFrames[2] = resources.getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_1);
				frames = sendFrames;
			}
			else if(direction==MessageDirection.RECV_FROM_SERVER){
				frames = recvFrames;
			}
			break;
		}
		frameIndex = 0;
		setImageDrawable(frames[0]);
	}
}
