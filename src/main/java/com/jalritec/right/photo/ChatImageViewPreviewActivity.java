package com.jalritec.right.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.RecyclingUtils;

import java.util.ArrayList;

/**
 * Full-screen preview of a photo picked in the gallery before it is sent. Extras: photo_info_list
 * (PhotoInfoModel list), index (shown photo), isFromExchange, exchangeMsgId. "Send" returns
 * RESULT_OK with the shown photo as photo_info_list (and exchangeFlag / exchangeMsgId); "back"
 * returns to the gallery.
 */
public class ChatImageViewPreviewActivity extends Activity {

	private ArrayList<PhotoInfoModel> photos;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_image_preview_layout);
		Intent intent = getIntent();
		photos = intent.getParcelableArrayListExtra("photo_info_list");
		index = intent.getIntExtra("index", 0);
		if (photos == null || photos.isEmpty()) {
			finish();
			return;
		}
		index = Math.max(0, Math.min(index, photos.size() - 1));
		final boolean fromExchange = intent.getBooleanExtra("isFromExchange", false);
		final long exchangeMsgId = intent.getLongExtra("exchangeMsgId", 0L);

		RenrenPhotoView photoView = (RenrenPhotoView) findViewById(R.id.preview_photo_view);
		String path = photos.get(index).photoPath;
		photoView.loadImage(RecyclingUtils.Scheme.FILE.wrap(path), null, null);

		TextView count = (TextView) findViewById(R.id.preview_count);
		count.setText((index + 1) + "/" + photos.size());

		findViewById(R.id.preview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.preview_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoInfoModel> chosen = new ArrayList<PhotoInfoModel>();
				chosen.add(photos.get(index));
				Intent data = new Intent();
				data.putParcelableArrayListExtra("photo_info_list", chosen);
				data.putExtra("exchangeFlag", fromExchange ? 1 : 0);
				data.putExtra("exchangeMsgId", exchangeMsgId);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
