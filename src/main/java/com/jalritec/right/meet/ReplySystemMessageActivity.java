/*
 * Screen for replying to one system message. onCreate reads the SystemMessageData extra and builds
 * the progress dialog; the subclass then binds views and calls initViews, which uses that message
 * for the input hint. Sending disables the button and calls addComment or addEntryComment
 * according to pushId, and ReplySystemMessageActivity$3 handles the answer. An emotion panel can
 * replace the keyboard, and a back press closes it before leaving the screen.
 */
package com.jalritec.right.meet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.network.talk.db.module.SystemMessageData;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.emotion.common.EmotionComponent;

import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.Methods;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ReplySystemMessageActivity extends BaseActivity
  implements EmotionComponent.CoolEmotionSelectListener
{

  @ViewById
  protected View emotionAnchor;

  @ViewById
  protected EditText inputEdit;

  @ViewById
  protected TextView sendButton;

  @ViewById
  protected TextView counterText;

  @ViewById
  protected TextView limitText;

  /**
   * Null when the intent lacks the extra; no hint is set and sendReply does nothing.
   */
  SystemMessageData systemMessage;

  private EmotionComponent emotionComponent;

  @ViewById
  protected RelativeLayout emotionPanel;

  @ViewById
  protected LinearLayout bottomBar;

  @ViewById
  protected LinearLayout emotionToggle;

  @ViewById
  protected ImageView emotionIcon;

  private LinearLayout emojiContainer;
  private Dialog progressDialog = null;

  /**
   * The send button starts unclickable; only the text watcher enables it, once the input has
   * non-blank text.
   */
  @AfterViews
  protected void initViews()
  {
    this.inputEdit.requestFocus();
    this.sendButton.setTextColor(-7829368);
    this.sendButton.setClickable(false);

    if (this.systemMessage != null) {
      this.inputEdit.setHint("回复" + this.systemMessage.fromUserName + "...");
    }

    RenrenApplication.getMainHandler().postDelayed(new ReplySystemMessageActivity$2(this), 300L);

    addTextWatcher();
    setupEmotionPanel();
  }

  private void loadSystemMessage() {
    Intent intent = getIntent();
    if (intent != null) {
      // getSerializableExtra returns null for a missing key, which leaves systemMessage null.
      this.systemMessage = ((SystemMessageData)intent.getSerializableExtra("systemMessageData"));
    }
  }

  private void setupEmotionPanel()
  {
    this.bottomBar.setPadding(0, 0, 0, Methods.scaleWidth(6));

    // The component starts attached to emotionAnchor; toggleEmotionPanel later moves it into
    // emotionPanel.
    this.emotionComponent = new EmotionComponent(this, this.inputEdit);
    this.emotionComponent.attachTo(this.emotionAnchor);
    this.emotionComponent.setAutoHide(true);
    this.emotionComponent.init();
    this.emotionComponent.setCoolEmotionSelectListener(this);
    // emoji_container is found by hand rather than bound as a field, and it is hidden from the
    // start.
    this.emojiContainer = ((LinearLayout)findViewById(R.id.emoji_container));
    this.emojiContainer.setVisibility(View.GONE);
    // Only the setEditText call matters here; the EmotionService instance is not kept.
    new EmotionService(this).setEditText(this.inputEdit);
    this.emotionComponent.getEmotionPager().setAdapter(this.emotionComponent.getEmotionAdapter());
  }

  private void showEmotionPanel()
  {
    this.emotionPanel.setVisibility(View.VISIBLE);
    this.emotionIcon.setImageResource(R.drawable.emotion_shortcut_smile);
    this.emotionComponent.refresh(null);
  }

  private void hideEmotionPanel()
  {
    this.emotionPanel.setVisibility(View.GONE);
    this.emotionIcon.setImageResource(R.drawable.chatting_emotion_1);
  }

  @Click
  protected void closeActivity()
  {
    finish();
  }

  @Click
  protected void sendReply()
  {
    // Blank input or a missing message is ignored with no feedback.
    if (this.systemMessage == null || TextUtils.isEmpty(this.inputEdit.getText().toString().trim())) {
      return;
    }

    // It stays unclickable until the response handler enables it again, so a second tap cannot
    // send twice while a request is pending.
    this.sendButton.setClickable(false);

    ReplySystemMessageActivity$3 response = new ReplySystemMessageActivity$3(this);
    // Only pushIds 7500/7501 and 7517/7518 send anything; for other values no request is made and
    // the button stays unclickable until the text watcher runs again.
    switch (this.systemMessage.pushId) {
    case 7500:
    case 7501:
      ServiceProvider.addComment(this.systemMessage.activityId, (int)this.systemMessage.fromUserId, this.systemMessage.commentId, (int)this.systemMessage.activityOwnerId, this.inputEdit.getText().toString().trim(), this.systemMessage.comment, response, false);
      break;
    case 7517:
    case 7518:
      ServiceProvider.addEntryComment(this.systemMessage.moodId, this.systemMessage.moodOwnerId, (int)this.systemMessage.fromUserId, this.systemMessage.commentId, this.inputEdit.getText().toString().trim(), this.systemMessage.comment, response, false);
    }
  }

  @Click
  protected void toggleEmotionPanel()
  {
    // Closing the panel brings the keyboard back. Opening it hides the keyboard, keeps focus on
    // the input and moves the component into the panel before showing it.
    if (this.emotionPanel.getVisibility() == View.VISIBLE) {
      hideEmotionPanel();
      Methods.showKeyboard(this.inputEdit);
    } else {
      Methods.hideKeyboard(this.inputEdit);
      this.inputEdit.requestFocus();

      this.emotionComponent.attachTo(this.emotionPanel);
      showEmotionPanel();
    }
  }

  @Click
  protected void onInputClicked() {
    hideEmotionPanel();
  }

  @Override
  public void onBackPressed() {
    // With the panel open, a back press only closes it; the next press leaves the screen.
    if (this.emotionPanel.getVisibility() == View.VISIBLE) {
      hideEmotionPanel();
      return;
    }

    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Loaded before the subclass sets the content view, so systemMessage is already available in
    // initViews.
    loadSystemMessage();
    progressDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.publishing));
    progressDialog.setOnCancelListener(new ReplySystemMessageActivity$1(this));
  }

  @Override
  public void onCoolEmotionSelected(String emotion)
  {
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Hides the keyboard tied to inputEdit after the base teardown.
    Methods.hideKeyboard(this.inputEdit);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  private void addTextWatcher() {
    this.inputEdit.addTextChangedListener(new ReplySystemMessageActivity$4(this));
  }
}
