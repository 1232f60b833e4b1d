/*
 * Subclass that provides the view binding and click wiring behind ReplySystemMessageActivity's
 * annotations. onCreate installs its own OnViewChangedNotifier, registers this activity with it,
 * runs the base onCreate, restores the previous notifier and then sets the layout. Every
 * setContentView variant fires onViewChanged, which binds the fields, attaches the listeners and
 * calls initViews.
 */
package com.jalritec.right.meet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplySystemMessageActivity_ extends ReplySystemMessageActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  private void registerViewListener(Bundle savedInstanceState)
  {
    // The call is static and registers with whichever notifier is current, which is why onCreate
    // swaps in viewChangedNotifier first.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the first back press goes to onBackPressed, and the key is still passed on
    // to the superclass.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * HasViews asks for a plain View lookup; the Activity's own (generic since API 26) answers it.
   */
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Resource ids differ from field names (btn_send becomes sendButton, input becomes inputEdit,
    // and so on); an id absent from the layout leaves its field null.
    this.sendButton = ((TextView)hasViews.findViewById(R.id.btn_send));
    this.inputEdit = ((EditText)hasViews.findViewById(R.id.input));
    this.counterText = ((TextView)hasViews.findViewById(R.id.counter));
    this.emotionToggle = ((LinearLayout)hasViews.findViewById(R.id.emotion_toggle));
    this.bottomBar = ((LinearLayout)hasViews.findViewById(R.id.bottom_bar));
    this.emotionAnchor = hasViews.findViewById(R.id.emotion_anchor);
    this.emotionPanel = ((RelativeLayout)hasViews.findViewById(R.id.emotion_panel));
    this.limitText = ((TextView)hasViews.findViewById(R.id.limit_text));
    this.emotionIcon = ((ImageView)hasViews.findViewById(R.id.emotion_icon));
    View view = hasViews.findViewById(R.id.input);
    // Listeners are attached only to views present in the layout.
    if (view != null) {
      view.setOnClickListener(new ReplySystemMessageActivity_$1(this));
    }
    View view2 = hasViews.findViewById(R.id.btn_send);
    if (view2 != null) {
      view2.setOnClickListener(new ReplySystemMessageActivity_$2(this));
    }
    View view3 = hasViews.findViewById(R.id.emotion_toggle);
    if (view3 != null) {
      view3.setOnClickListener(new ReplySystemMessageActivity_$3(this));
    }
    View close = hasViews.findViewById(R.id.close);
    if (close != null) {
      close.setOnClickListener(new ReplySystemMessageActivity_$4(this));
    }
    // Called last so every field is bound before initViews uses it.
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration and the base onCreate run while this activity's notifier is current; the
    // previous notifier is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    registerViewListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the base onCreate, so loadSystemMessage has already run when
    // onViewChanged calls initViews.
    setContentView(R.layout.activity_reply_system_message);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every content change rebinds all fields and runs initViews again.
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
}
