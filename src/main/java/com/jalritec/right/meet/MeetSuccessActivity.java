package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.ui.RoundedImageView;

/**
 * "It's a match" screen, shown over a blurred picture of the card page when two users like each
 * other. Extras: background (JPEG/PNG bytes of the blurred page), userId, targetHeadUrl,
 * targetName. "Send a message" opens the chat with the matched user, "keep looking" goes back to
 * the cards. active is true while the screen is up, so a second match does not open it twice.
 */
public class MeetSuccessActivity extends Activity {

	public static boolean active = false;

	private long userId;
	private String targetName;
	private String targetHeadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		setContentView(R.layout.meet_success_activity);
		Intent intent = getIntent();
		userId = intent.getLongExtra("userId", 0L);
		targetName = intent.getStringExtra("targetName");
		targetHeadUrl = intent.getStringExtra("targetHeadUrl");

		byte[] background = intent.getByteArrayExtra("background");
		if (background != null && background.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(background, 0, background.length);
			if (bitmap != null) {
				findViewById(R.id.meet_success_root).setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}

		RoundedImageView myHead = (RoundedImageView) findViewById(R.id.meet_success_my_head);
		RoundedImageView targetHead = (RoundedImageView) findViewById(R.id.meet_success_target_head);
		myHead.loadImage(LogRegVariable.getHeadUrl());
		targetHead.loadImage(targetHeadUrl);

		TextView tip = (TextView) findViewById(R.id.meet_success_tip);
		tip.setText(getString(R.string.meet_success_tip, targetName == null ? "" : targetName));

		findViewById(R.id.meet_success_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatContentFragment.startChatWithName(MeetSuccessActivity.this, userId, targetName, targetHeadUrl,
						MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
				finish();
			}
		});
		findViewById(R.id.meet_success_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		active = false;
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}
}
