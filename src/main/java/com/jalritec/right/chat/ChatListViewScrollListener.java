/*
 * Listens to a chat message list. On each scroll it records the first visible index on a
 * ScrollOverListView and sets the adapter's atBottom flag. On touch it hides the keyboard and
 * collapses the fragment's bottom and emotion panels. Both callbacks write into the adapter and
 * fragment given to the constructor. onTouch returns false, so the list still handles every touch
 * itself.
 */
package com.jalritec.right.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.jalritec.right.R;
import com.jalritec.right.ui.emotion.gifemotion.GifEmotionPool;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.ScrollOverListView;

public class ChatListViewScrollListener implements View.OnTouchListener, AbsListView.OnScrollListener {
    ChatListAdapter adapter;
    ChatContentFragment fragment;
    Handler handler = new Handler(Looper.getMainLooper());

    public ChatListViewScrollListener(ChatListAdapter adapter, ChatContentFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (view instanceof ScrollOverListView) {
            ((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);

            Log.v("adapter", "first--" + firstVisibleItem + "---visibleItemCount--" + visibleItemCount + "---total--" + totalItemCount);

            // atBottom is true while the last visible row is within four rows of the end; e.g.
            // first 10, visible 6, total 20 gives 16 < 16, which is false, so atBottom becomes
            // true.
            if (firstVisibleItem + visibleItemCount < totalItemCount - 4) {
                adapter.atBottom = false;
            } else {
                adapter.atBottom = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // While sPhoneStateChecked is set, touches pass through untouched and the gesture's
        // ACTION_UP clears the flag; touches after that collapse the input area.
        if (ChatContentFragment.sPhoneStateChecked && event.getAction() == MotionEvent.ACTION_UP) {
            ChatContentFragment.sPhoneStateChecked = false;
        } else if (!ChatContentFragment.sPhoneStateChecked) {
            Log.v("wyf", "chatlistview--motionevent--" + event.getAction());

            Methods.hideKeyboard(fragment.inputEdit);
            fragment.bottomPanel.setVisibility(View.GONE);
            fragment.emotionPanel.setVisibility(View.GONE);
            GifEmotionPool.getInstance().clear();
            fragment.emotionButton.setImageResource(R.drawable.chat_button_setmode_emotion);
            fragment.voiceToggleButton.setBackgroundDrawable(fragment.getResources().getDrawable(
                    R.drawable.pp_voice_msg_open_keyboard));
        }

        return false;
    }
}
