/*
 * Shows one chat image full screen: a small preview loads first, and only once it finishes,
 * whether it succeeds or fails, are the large view, its listeners and the image source set up. A
 * local file is tried before the remote large URL, and a failed local load falls back to that URL.
 * The bitmap of whichever full image loads is kept so the options dialog can save it to the media
 * store. The dialog can also pass the static chat message to the list adapter registered for its
 * session. The title bar stays hidden throughout, and onDestroy clears the bitmap, the dialog and
 * the static message.
 */
package com.jalritec.right.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.BaseImageLoadingListener;
import com.jalritec.right.img.recycling.FailReason;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageView;
import com.jalritec.right.img.recycling.RecyclingUtils;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.photo.PhotoViewAttacher;
import com.jalritec.right.photo.RenrenPhotoView;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.ITitleBar;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天图片看图界面
 *
 */
@ViewMapping(value = R.layout.chat_imageview_layout)
public class ChatImageViewActivity extends BaseActivity implements ITitleBar {

	/**
	 * Set to true by launch; when true, the long-press menu and the title-bar options button are
	 * both suppressed.
	 */
	boolean isFromOthers = false;
	@ViewMapping(value = R.id.titlebar)
	TitleBar titleBar;
	/**
	 * These three are read by readArguments: smallUrl feeds the preview, localUrl is tried first
	 * for the full image, and largeUrl is both the network source and the fallback when the local
	 * file fails.
	 */
	private String smallUrl;
	private String largeUrl;
	private String localUrl;
	private boolean hideTitle = false;

	@ViewMapping(value = R.id.chat_mPhotoView)
	RenrenPhotoView mChatPhotoView;
	@ViewMapping(value = R.id.smallAutoAttachRecyclingImageView)
	AutoAttachRecyclingImageView preloadImageView;
	@ViewMapping(value = R.id.loading_progress_bar)
	ProgressBar loadingProgressBar;
	
	/**
	 * Kept so that onDestroy can dismiss a dialog that is still showing.
	 */
	RenrenConceptDialog optionsDialog;
	
	/**
	 * The full-size image, captured only when the loaded drawable is a BitmapDrawable; otherwise
	 * it stays null, and saveBitmap then reports failure.
	 */
	Bitmap bitmap;
	

	/**
	 * 启动界面的方法
	 * 
	 * @param context
	 */
	public static void launch(Activity context,String smallUrl,String largeUrl,String localUrl,boolean hide) {
		// These extras keys must match the ones read back in readArguments. isFromOthers is always
		// true on this path, so activities started by this method never show the options UI.
		Bundle b = new Bundle();
		b.putString("small_url", smallUrl);
		b.putString("large_url", largeUrl);
		b.putString("local_url", localUrl);
		b.putBoolean("isFromOthers", true);
		b.putBoolean("hideTitle", hide);
		Intent intent = new Intent(context, ChatImageViewActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
	}

	/**
	 * Guards saveImageToGallery so each activity instance writes the image at most once; it is set
	 * only after a save completes without an exception.
	 */
	private boolean imageSaved = false;

	/**
	 * 保存图片到本地
	 * 
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Writes the image as a quality-100 JPEG into a fixed folder on external storage, named
		// with a prefix plus the current time in milliseconds. It then inserts a media store row
		// pointing at that file.
		try {
			if (bitmap == null) {
				Methods.showToast(RenrenApplication.getInstance().getResources()
						.getString(R.string.save_image_failed), false);
				return;
			}
			ContentValues contentValues = new ContentValues();
			String path = Environment.getExternalStorageDirectory() + "/Renren/Image/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, "renren_"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg");
			FileOutputStream outStream = new FileOutputStream(file);
			// The finally closes the stream even if compress throws; that exception still reaches
			// the outer catch.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} finally {
				outStream.close();
			}

			contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
			contentValues.put(MediaStore.Images.Media.DESCRIPTION,
					"Image from renren_android");
			contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
			imageSaved = true;
			String saveText = RenrenApplication.getInstance().getResources()
					.getString(R.string.save_image_success);
			// The success toast appends the folder path, not the file name.
			Methods.showToast(saveText + path, true);
		} catch (Exception e) {
			Methods.showToast(RenrenApplication.getInstance().getResources()
					.getString(R.string.PhotoNew_java_7), false);
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys give null strings and false booleans, so an activity started without launch
	 * treats the image as not from others.
	 */
	private void readArguments(Bundle b) {
		smallUrl = b.getString("small_url");
		largeUrl = b.getString("large_url");
		localUrl = b.getString("local_url");
		isFromOthers = b.getBoolean("isFromOthers");
		hideTitle = b.getBoolean("hideTitle");
	}

	/**
	 * 保存图片到本地相册
	 */
	final void saveImageToGallery() {
		// saveBitmap runs synchronously on the calling thread. The progress bar is hidden a fixed
		// 1000 ms later, whether or not the save succeeded.
		if (!imageSaved) {
			showLoading();
			saveBitmap(bitmap);
			RenrenApplication.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoading();
				}
			}, 1000);
		} else {
			Methods.showPostedResToast(R.string.save_image_already, true);
		}
	}

	/**
	 * Static, so it is shared by every instance: deleteChatMessage reads it and onDestroy clears
	 * it.
	 */
	static ChatMessageModel chatMessage;
	
	/**
	 * 删除聊天信息
	 */
	final void deleteChatMessage() {
		// The adapter is looked up in Variables.friendMap by the message's sessionId parsed as a
		// long. Nothing happens if no adapter is registered for that session.
		if (chatMessage!=null) {
			final MessageHistory mh = chatMessage.getMessage();
			if (Variables.friendMap
					.containsKey(Long.parseLong(mh.sessionId))) {
				// finish() only schedules destruction. onDestroy, which nulls chatMessage, runs
				// after this runnable on the same main thread, so forwardMessage still receives
				// the message.
				RenrenApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						final ChatListAdapter adapter = (ChatListAdapter) Variables.friendMap
								.get(Long.parseLong(mh.sessionId));
						finish();
						adapter.forwardMessage(chatMessage);
					}
				});
			}
		}
	}
	
	/**
	 * 设置Views
	 */
	final void setupViews() {
		titleBar.setTitleBarListener(this);
		titleBar.setVisibility(View.GONE);
		// A local path wins. The remote large image is loaded only when both the large and small
		// URLs are present; otherwise no full image is requested.
		if (!TextUtils.isEmpty(localUrl)) {
			loadLocalImage(localUrl,largeUrl);
		}else if (!TextUtils.isEmpty(largeUrl) && !TextUtils.isEmpty(smallUrl)) {
			loadImage(largeUrl);
		}
		// Both callbacks keep the title bar hidden.
		mChatPhotoView.setIShowOrHideInfoListener(new RenrenPhotoView.IShowOrHideInfoListener() {
			@Override
			public void onShow() {
				titleBar.setVisibility(View.GONE);
			}

			@Override
			public void onHide() {
				titleBar.setVisibility(View.GONE);
			}
		});
		// Returning true consumes the long press even when the menu is suppressed, so no click is
		// delivered after it.
		mChatPhotoView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!isFromOthers) {
					showOptionsDialog();
				}
				return true;
			}
		});
		// 单击关闭界面
		mChatPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finishActivity(false);
			}
		});
		//双击时隐藏TitleBar
		mChatPhotoView.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
			@Override
			public void onDoubleTap(float x, float y, boolean show) {
				if (show) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.GONE);
				}
			}
		});
	}

	private void showLoading() {
		if (loadingProgressBar!=null) {
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	final void hideLoading() {
		if (loadingProgressBar!=null) {
			loadingProgressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = ViewMapUtil.inflate(this, inflater, null);
		setContentView(rootView);
		ClickMapping.bindView(rootView, this);
		// Arguments must be read before the preview load, because that load needs smallUrl.
		readArguments(getIntent().getExtras());
		showLoading();
		// setupViews is deferred to the preview's success or failure callback, so the small image
		// is on screen, or has failed, before the large one is requested.
		preloadImageView.loadImage(smallUrl, null, new BaseImageLoadingListener(){

			@Override
			public void onLoadSuccess(String url,
					RecyclingImageView v, LoadOptions loadOptions,
					Drawable d, boolean fromMem) {
				super.onLoadSuccess(url, v, loadOptions, d, fromMem);
				setupViews();
			}



			@Override
			public void onLoadFailed(String url,
					RecyclingImageView v, LoadOptions loadOptions,
					FailReason failReason) {
				super.onLoadFailed(url, v, loadOptions, failReason);
				setupViews();
			}
			
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	View leftButtonView;
	
	
	/**
	 * Builds an options button that opens the same dialog as a long press; it is hidden when
	 * isFromOthers is true.
	 */
	@Override
	public View createLeftView(Context context, ViewGroup p) {
		leftButtonView = TitleBarUtils.createImageViewWithResource(context, 
				R.drawable.publisher_photo_picker_option_icon_normal);
		leftButtonView.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showOptionsDialog();
			}
		});
		if (isFromOthers) {
			leftButtonView.setVisibility(View.GONE);
		}
		return leftButtonView;
	}

	/**
	 * 显示弹出窗口
	 */
	public void showOptionsDialog() {
		// The order of this array fixes the positions handled below: 0 hands the message on
		// through deleteChatMessage, and 1 saves the image.
		String[] options = new String[] { getString(R.string.chat_delete_message),
				getString(R.string.chat_save_image) };
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(ChatImageViewActivity.this);
		builder.setTitle(getResources().getString(R.string.what_do_you_want));
		builder.setItems(options, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					deleteChatMessage();
					break;
				case 1:
					saveImageToGallery();
					break;
				default:
					break;
				}
			}
		});
		// A new dialog is built on every call; the field keeps only the latest one for onDestroy.
		optionsDialog = builder.create();
		optionsDialog.show();
	}

	@Override
	public void attachLeftView(ViewGroup containerView) {
		containerView.setBackgroundResource(R.drawable.titlebar_base_button_selector);
	}

	/**
	 * Always shows the fixed label 1/1, since only one image is displayed.
	 */
	@Override
	public View createCenterView(Context context, ViewGroup p) {
		TextView titleLabel = TitleBarUtils.createTitleLabel(context);
		titleLabel.setText("1/1");
		return titleLabel;
	}

	@Override
	public void attachCenterView(ViewGroup containerView) {
		
	}

	/**
	 * No right-hand view is added to the title bar.
	 */
	@Override
	public View createRightView(Context context, ViewGroup p) {
		return null;
	}
	
	/**
	 * 加载图片
	 * @param url
	 */
	public void loadImage(String url) {
		// An empty or null URL loads nothing. On success the progress bar and preview are hidden
		// and the bitmap is captured for saving; on failure only a toast is shown.
		if (!TextUtils.isEmpty(url)) {
			LoadOptions options = new LoadOptions();
			options.failResId = R.drawable.common_photo_fail;
			options.resetSize();
			mChatPhotoView.loadImage(url, null, new BaseImageLoadingListener() {

				@Override
				public void onLoadSuccess(String url,
						RecyclingImageView v,
						LoadOptions loadOptions,
						Drawable d, boolean fromMem) {
					super.onLoadSuccess(url, v, loadOptions, d, fromMem);
					hideLoading();
					preloadImageView.setVisibility(View.GONE);
					if (d instanceof BitmapDrawable) {
						BitmapDrawable b = (BitmapDrawable)d;
						bitmap = b.getBitmap();
					}
				}

				@Override
				public void onLoadFailed(
						String url,
						RecyclingImageView v,
						LoadOptions loadOptions,
						FailReason failReason) {
					super.onLoadFailed(url, v, loadOptions, failReason);
					Methods.showPostedResToast(R.string.chat_load_large_image_failed, true);
				}
			});

		}
	}
	
	/**
	 * 加载本地图片
	 * @param url
	 */
	public void loadLocalImage(String localPath,final String url) {
		// The path is wrapped into a file-scheme URL for the image loader. Success works as in
		// loadImage, while failure falls back to loadImage with the remote URL, which does nothing
		// if that URL is empty.
		if (!TextUtils.isEmpty(localPath)) {
			String fileUrl = RecyclingUtils.Scheme.FILE.wrap(localPath);

			LoadOptions options = new LoadOptions();
			options.failResId = R.drawable.common_photo_fail2;
			options.resetSize();
			
			mChatPhotoView.loadImage(fileUrl, null, new BaseImageLoadingListener() {

				@Override
				public void onLoadSuccess(String loadedUrl,
						RecyclingImageView v,
						LoadOptions loadOptions,
						Drawable d, boolean fromMem) {
					super.onLoadSuccess(loadedUrl, v, loadOptions, d, fromMem);
					hideLoading();
					preloadImageView.setVisibility(View.GONE);
					if (d instanceof BitmapDrawable) {
						BitmapDrawable b = (BitmapDrawable)d;
						bitmap = b.getBitmap();
					}
				}

				@Override
				public void onLoadFailed(
						String loadedUrl,
						RecyclingImageView v,
						LoadOptions loadOptions,
						FailReason failReason) {
					super.onLoadFailed(loadedUrl, v, loadOptions, failReason);
					// url is the method's remote URL, not the callback's loadedUrl, so a failed local
					// load retries from the network.
					loadImage(url);
				}
			});
		}
	}
	
	@Override
	public void setActivityAnimation(boolean close) {
		// Opening uses AnimationManager's picture-show transition; closing defers to the base
		// activity.
		if (!close) {
			AnimationManager.applyTransition(this, close,
					AnimationManager.ActivityAnimationType.PICTURE_SHOW);
		} else {
			super.setActivityAnimation(close);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the reference is dropped; the bitmap itself is not recycled here.
		if (bitmap!=null) {
			bitmap = null;
		}
		// Dismissing a dialog that is still showing avoids leaking its window once the activity is
		// gone.
		if (optionsDialog!=null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		// Clears the static message so a later instance does not act on it.
		chatMessage = null;
	}
}
