/*
 * Renders status updates for one chat message row. Callers push integer codes to onProgress, which
 * finds children by id and toggles the resend icon, sending spinner, upload mask, round upload
 * progress, new-message mark and voice duration text. onDirectionChanged drives the voice button's
 * play state. A subject passed to onSubjectChanged is held, and this view registers with it only
 * when onUpdate runs or when the next subject replaces it.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.utils.CObserver;
import com.jalritec.right.chat.utils.CSubject;
import com.jalritec.right.chat.utils.ChatVoiceItemContainer;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.view.RoteProgressBar;

public class ChatItemView extends LinearLayout implements CObserver {
    /**
     * The subject waiting to be registered with; it is null once registered or when none is
     * pending.
     */
    private CSubject subject = null;

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUpdate() {
        // Registers with the pending subject once and then forgets it, so a second onUpdate does
        // nothing.
        if (subject != null) {
            subject.registerObserver(this);
            subject = null;
        }
    }

    @Override
    public void onProgress(int progress, int arg) {
        String tag = null;

        switch (progress) {
        case 0: // next frame of the voice animation
            // This case has no null check, so it expects a row that contains chatitem_content.
            AudioChatListButton acb = (AudioChatListButton) findViewById(R.id.chatitem_content);
            acb.nextFrame();
            break;
        // findViewById returns null when this row's layout lacks the id, so the null checks make
        // these codes do nothing for such rows. For 6 to 8: an error shows only resend, success
        // hides both views, and sending shows only the spinner.
        case 6: // error
            T.v("UI: Redraw ERROR in ChatItemView");
            ImageView iv1 = (ImageView) findViewById(R.id.resend);
            ProgressBar pb1 = (ProgressBar) findViewById(R.id.sending);
            if (iv1 != null) {
                iv1.setVisibility(View.VISIBLE);
            }
            if (pb1 != null) {
                pb1.setVisibility(View.GONE);
            }
            break;
        case 7: // no error
            T.v("UI: Redraw NOERROR in ChatItemView");
            ImageView iv2 = (ImageView) findViewById(R.id.resend);
            ProgressBar pb2 = (ProgressBar) findViewById(R.id.sending);
            if (iv2 != null) {
                iv2.setVisibility(View.GONE);
            }
            if (pb2 != null) {
                pb2.setVisibility(View.GONE);
            }
            break;
        case 8: // sending
            T.v("UI: Redraw SENDING in ChatItemView ");
            ImageView iv3 = (ImageView) findViewById(R.id.resend);
            ProgressBar pb3 = (ProgressBar) findViewById(R.id.sending);
            if (iv3 != null) {
                iv3.setVisibility(View.GONE);
            }
            if (pb3 != null) {
                pb3.setVisibility(View.VISIBLE);
            }
            break;
        // Upload start hides resend and shows the mask together with the same sending spinner used
        // by codes 6 to 8.
        case 10: // show the upload mask and progress

            View uplayer = findViewById(R.id.attch_mask);
            ProgressBar pb1_up = (ProgressBar) findViewById(R.id.sending);
            ImageView iv3_up = (ImageView) findViewById(R.id.resend);
            if (iv3_up != null) {
                iv3_up.setVisibility(View.GONE);
            }
            if (uplayer != null) {
                uplayer.setVisibility(View.VISIBLE);
            }
            if (pb1_up != null) {
                pb1_up.setVisibility(View.VISIBLE);
            }
            break;
        case 11: // hide the upload mask and progress

            // Unlike code 10, this leaves the resend icon untouched.
            View uplayer1 = findViewById(R.id.attch_mask);
            View pb1_up1 = findViewById(R.id.sending);
            if (uplayer1 != null) {
                uplayer1.setVisibility(View.GONE);
            }
            if (pb1_up1 != null) {
                pb1_up1.setVisibility(View.GONE);
            }
            break;
        // Here arg is the maximum. Code 13 then passes the current value in arg, and code 14 hides
        // the bar.
        case 12: // show the round progress with its maximum
            RoteProgressBar mRoteProgressBar = (RoteProgressBar) findViewById(R.id.roteprogressbar);
            if (mRoteProgressBar != null) {
                mRoteProgressBar.setVisibility(View.VISIBLE);
                mRoteProgressBar.setMax(arg);
            }
            break;
        case 13: // update the round progress
            RoteProgressBar mRoteProgressBar1 = (RoteProgressBar) findViewById(R.id.roteprogressbar);
            if (mRoteProgressBar1 != null) {
                mRoteProgressBar1.setVisibility(View.VISIBLE);
                mRoteProgressBar1.setProgress(arg);
            }
            break;
        case 14: // hide the round progress
            RoteProgressBar mRoteProgressBar2 = (RoteProgressBar) findViewById(R.id.roteprogressbar);
            if (mRoteProgressBar2 != null) {
                mRoteProgressBar2.setVisibility(View.GONE);
            }
            break;
        case 4: // voice duration, falls through to show the duration text
            ChatVoiceItemContainer cvic = (ChatVoiceItemContainer) findViewById(R.id.chat_item_voice_plat);
            // Because there is no break, code 4 continues into case 5; code 5 on its own updates
            // only the text.
            cvic.setDurationLevel(arg);
        case 5:
            // arg goes into the label as-is: for example, arg 12 gives two spaces, then 12, then a
            // double-quote mark.
            TextView tv = (TextView) findViewById(R.id.timetext);
            tag = "  " + arg + "\"";
            tv.setText(tag);
            break;
        case 2: // show the new mark
            ImageView ivnew = (ImageView) findViewById(R.id.isnewflag);
            if (ivnew != null) {
                ivnew.setVisibility(View.VISIBLE);
            }
            break;
        case 3: // hide the new mark
            ImageView ivnew1 = (ImageView) findViewById(R.id.isnewflag);
            if (ivnew1 != null) {
                ivnew1.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDirectionChanged(int progress, MessageDirection md) {
        // Code 7 simulates a tap on voice_button and skips the state update. Every other code is
        // passed, together with the direction, to the button's setState.
        if (progress == 7) {
            View fl = findViewById(R.id.voice_button);
            fl.performClick();// 自动播放模拟
            return;
        }
        AudioChatListButton acb = (AudioChatListButton) findViewById(R.id.chatitem_content);
        acb.setState(progress, md);
    }

    @Override
    public void onSubjectChanged(CSubject subject) {
        // Registers with the previous pending subject before replacing it, so no subject handed in
        // is dropped without being registered.
        if (this.subject != null) {
            onUpdate();
        }
        this.subject = subject;
    }

}
