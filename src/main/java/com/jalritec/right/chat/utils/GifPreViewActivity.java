/*
 * Shows a single GIF from the path passed in the gif_path intent extra, under a title bar with a
 * center title label and a right close button that finishes the activity. The path is stored as
 * the GifView's tag and passed to setEmotion. When loading completes, the result is shown on the
 * main thread only if the tag still equals the url reported back; otherwise the view is cleared.
 * onDestroy stops the GifView.
 */
package com.jalritec.right.chat.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.GifView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.ITitleBar;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.gif.Gif;

public class GifPreViewActivity extends BaseActivity implements ITitleBar {

  GifView gifView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra gives a null path and so a null tag, so the load callback's check fails and
    // showGif(null) runs.
    final String path = getIntent().getStringExtra("gif_path");
    Log.d("gifpre", "path " + path);
    setContentView(R.layout.gif_preview_layout);
    gifView  = (GifView) findViewById(R.id.preview_gif);
    initTitleBar();
    gifView.setTag(path);
    gifView.setEmotion(path, new GifView.EmotionDownListener() {
      @Override
      public void onEmotionLoaded(final Gif gif, String url, final String oUrl) {
        RenrenApplication.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            // The tag comparison rejects a result that was loaded for another path; a null gif or
            // a mismatched tag clears the view.
            if (gif != null && gifView.getTag() != null && gifView.getTag().equals(oUrl)) {
              gifView.showGif(gif);
            } else {
              gifView.showGif(null);
            }
          }
        });
      }
    });
  }

  @Override
  protected void onDestroy() {
    gifView.stop();
    super.onDestroy();
  }
  
  /**
   * Registers this activity as the title bar's ITitleBar listener and sets the title from a string
   * resource.
   */
  private final void initTitleBar() {
    TitleBar tb = (TitleBar) findViewById(R.id.tb);
    tb.setTitleBarListener(this);
    setTitle(getString(R.string.chat_gif_preview_title));
  }

  @Override
  public View createLeftView(Context context, ViewGroup container) {
    // The left slot gets no view.
    return null;
  }

  @Override
  public void attachLeftView(ViewGroup container) {
  }

  protected TextView titleView;
  
  @Override
  public View createCenterView(Context context, ViewGroup container) {
    // Created on first request and reused afterwards, so repeated calls return the same label.
    if (titleView == null) {
      titleView = TitleBarUtils.createTitleLabel(context);
    }
    return titleView;
  }

  @Override
  public void attachCenterView(ViewGroup container) {
  }

  private View closeButton;
  @Override
  public View createRightView(Context context, ViewGroup container) {
    // The close button is also built once and keeps its click listener across calls.
    if (closeButton == null) {
      closeButton = TitleBarUtils.createIconImageView(context);
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish(); 
        }
      });
    }
    return closeButton;
  }
}
