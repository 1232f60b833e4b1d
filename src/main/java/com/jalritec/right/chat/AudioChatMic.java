package com.jalritec.right.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.L;

import java.util.Timer;
import java.util.TimerTask;
import com.jalritec.right.R;

/**
 * Drives the recording popup through numbered states by changing its style, label, counter, timers
 * and visibility. State 1 shows the popup and starts a 60-second counter whose timeout moves to
 * state 4. States 4, 6 and 7 show a sending, cancel or delete look, then hide the popup through
 * state 2 after 300 ms. State 3 shows a warning and keeps the popup open; state 5 restores the
 * recording look. Delayed steps post to a Handler, so the follow-up setMicState(2) runs on the
 * thread that created that Handler, not on the Timer thread.
 */
public class AudioChatMic extends AudioChatMicView {
    /**
     * The last value passed to setMicState. It is stored before the switch, so values that match
     * no case are kept too.
     */
    public int state;
    public Timer timer = null;
    /**
     * Holds the Timer from state 7 so cancelTimers can stop its pending hide.
     */
    public Timer deleteTimer = null;

    public AudioChatMic(View contentView, int width, int height, ViewGroup parentView) {
        super(contentView, width, height, parentView);
    }

    /**
     * Cancels all running timers.
     */
    public void cancelTimers() {
        // Each timer is cancelled and then nulled, so a second call does nothing. volumeTimer is
        // the parent's 100 ms progress refresher, so after this call the volume bar stops
        // updating.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.deleteTimer != null) {
            this.deleteTimer.cancel();
            this.deleteTimer = null;
        }
        if (this.volumeTimer != null) {
            this.volumeTimer.cancel();
            this.volumeTimer = null;
        }
    }
    
    /**
     * Switches the mic popup to the given state.
     * @param state to set
     */
    public void setMicState(int state) {
        this.state = state;
        switch (state) {
            case 1:
            	rootView.findViewById(R.id.chat_voice_value).setVisibility(View.VISIBLE);
				setLabelVisible(true);
				setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_1));
				setStartStyle();
				this.setMicShowing(true);
                this.setTimeVisible(true);
                // The counter's first tick comes one second after startTimeCount, so the text
                // starts at zero seconds.
                this.getTimeText().setText("0\"");
                // Sets the limit to 60 seconds: ticks 1 to 60 update the text, and tick 61 fires
                // onTimeout below.
                this.setDuration(60);
                this.startTimeCount();
                // A new listener replaces the old one each time state 1 is entered. On timeout it
                // sets the recording flag, hides the counter and moves to state 4, which hides the
                // popup after 300 ms.
                this.setRecordTimeListener(new AudioChatRecordTimeListener() {
                    @Override
                    public void onTimeout() {
                        setRecording(true);
                        AudioChatMic.this.setTimeVisible(false);
                        AudioChatMic.this.setSendingStyle();
                        AudioChatMic.this.setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_2));
                        AudioChatMic.this.setMicState(4);
                    }
                });
                break;
            case 2: {
                this.setMicShowing(false);
                // setProgress is static, so this resets the progress value shared by every mic
                // view.
                this.setProgress(0);
            }
                break;
                
            case 3: {
            	setWarningStyle();
                hideProgressBar();
                setTimeVisible(true);
                setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_3));
                // update() applies the changed content to the popup while it is showing.
                this.update();
            }
                break;
            case 4: {
            	setSendingStyle();
                setTimeVisible(false);
                setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_2));
                setLabelVisible(true);
                // The Timer thread only posts message 1. The handler runs on the thread that
                // called setMicState, where it cancels the timer and hides the popup through state
                // 2.
                final Timer timer = new Timer();
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            timer.cancel();
                            AudioChatMic.this.setMicState(2);
                        }
                    }
                };
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }, 300);
            }
                break;
            case 5: {
                setLabelVisible(true);
                setRecordingStyle();
                this.setTimeVisible(true);
                setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_1));
            }
                break;
            case 6: {
            	Timer timer = new Timer();
            	L.v("Timer=======>AudioChatMic.micStateShort(AudioChatMic:123)");
                // The final copy lets the anonymous Handler capture the timer.
                final Timer timer1 = timer;
                setCancelStyle();
                setTimeVisible(false);
                setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_4));
                setLabelVisible(true);
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            timer1.cancel();
                            AudioChatMic.this.setMicState(2);
                        }
                    }
                };
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        // Drops any queued message 1 first, so this handler has at most one hide
                        // pending.
                        handler.removeMessages(1);
                        handler.sendMessage(msg);
                    }
                }, 300);
            }
                break;
            case 7: {
            	L.v("Timer=======>AudioChatMic.micStateShortDel(AudioChatMic:164)");
                final Timer delTimer = new Timer();
                // Also stored in the field, so a cancelTimers call within the 300 ms stops the
                // hide.
                deleteTimer = delTimer;
                setWarningStyle();
                setTimeVisible(false);
                setLabelText(RenrenApplication.getInstance().getResources().getString(R.string.AudioChatMic_java_3));
                this.update();
                final Handler handlerShow = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            delTimer.cancel();
                            AudioChatMic.this.setMicState(2);
                        }
                    }
                };
                deleteTimer.schedule(new TimerTask() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        handlerShow.sendMessage(msg);
                    }
                }, 300);
            }
                break;
            default:
                break;
        }
    }
}
