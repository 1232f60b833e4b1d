/*
 * Keeps the character counter and the send button in step with inputEdit. onTextChanged writes the
 * count and colors it by emptiness. afterTextChanged runs later, recolors the counter and limit
 * label past 140 characters, and enables sending only for non-blank text.
 */
package com.jalritec.right.meet;

import android.text.Editable;
import android.text.TextWatcher;

class  ReplySystemMessageActivity$4
  implements TextWatcher
{
  final ReplySystemMessageActivity activity;

  ReplySystemMessageActivity$4(ReplySystemMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    int length = s.toString().length();
    // Example: at 141 characters the counter first shows "141" in the non-empty color, then this
    // branch recolors it; the watcher itself does not block sending.
    if (length > 140) {
      this.activity.limitText.setTextColor(-65536);
      this.activity.counterText.setTextColor(-65536);
    } else {
      this.activity.limitText.setTextColor(-16777216);
      if (length > 0)
        this.activity.counterText.setTextColor(-16777216);
      else {
        this.activity.counterText.setTextColor(-7829368);
      }
    }

    // Whitespace-only input, such as three spaces, counts 3 but keeps sending disabled.
    if (s.toString().trim().length() > 0) {
      this.activity.sendButton.setTextColor(-1);
      this.activity.sendButton.setClickable(true);
    } else {
      this.activity.sendButton.setTextColor(-7829368);
      this.activity.sendButton.setClickable(false);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    int length = s.length();
    this.activity.counterText.setText("" + length);
    if (length > 0)
      this.activity.counterText.setTextColor(-16777216);
    else
      this.activity.counterText.setTextColor(-7829368);
  }
}
