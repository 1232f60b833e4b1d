/*
 * Lets the user crop a chosen image and returns the crop to the caller through the activity
 * result. start() puts the URI and shape flags into the intent and sets the static upload flag;
 * onCreate reads the extras and wires the buttons. The first window-focus event decodes the
 * bitmap, sizes the crop frame to the laid-out view and shows the image. Confirm leads to
 * cropImage, which saves a JPEG to the cache and then either returns its file URI or uploads it
 * first, in which case the upload callback delivers the result.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.effect.ScaleImageView;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MeetCropImageActivity extends BaseActivity {

    private Uri imageUri;
    private boolean isSquareRect;
    private boolean isCircle;
    private Bitmap bitmap;

    /**
     * Target size for the saved crop. It stays 640 by 640 for square crops, while loadBitmap
     * switches it to 640 by 480 or 480 by 640 for free rectangles.
     */
    private int outputWidth = 640;
    private int outputHeight = 640;

    private ScaleImageView cropView;
    private ImageView previewView;
    private boolean imageLoaded = false;
    private View cancelButton;
    private View confirmButton;
    
    /**
     * Static, so every instance shares it: each start call overwrites it, and cropImage reads it
     * later to choose between returning the file and uploading it.
     */
    public static boolean uploadAfterCrop = false;

    /**
     * Shortcut that never uploads after cropping.
     */
    public static void start(Activity activity, Uri imageUri, boolean isSquareRect, boolean isCircle, int requestCode) {
        start(activity, imageUri, isSquareRect, isCircle, false, requestCode);
    }
    
    // uploadAfterCrop 为 true 时，裁剪后先上传图片
    public static void start(Activity activity, Uri imageUri, boolean isSquareRect, boolean isCircle, boolean uploadAfterCrop, int requestCode) {
    	MeetCropImageActivity.uploadAfterCrop = uploadAfterCrop;
        Intent intent = new Intent(activity, MeetCropImageActivity.class);
        intent.putExtra("extra_image_uri", imageUri);
        intent.putExtra("is_square_rect", isSquareRect);
        intent.putExtra("is_circle", isCircle);
        activity.startActivityForResult(intent, requestCode);
    }

    private void readIntentExtras(Intent intent) {
        imageUri = intent.getParcelableExtra("extra_image_uri");
        isSquareRect = intent.getBooleanExtra("is_square_rect", false);
        isCircle = intent.getBooleanExtra("is_circle", false);
        // Without a URI there is nothing to crop, so the activity finishes without setting a
        // result, which the caller sees as cancelled.
        if (imageUri == null) {
            finish();
        }
    }

    /**
     * The URI is read through getPath(), so it is treated as a file path. If memory runs out while
     * decoding or adjusting, the activity is finished instead of retrying.
     */
    private void loadBitmap(Uri imageUri) {

        System.gc();
        // 内存不足时结束裁剪，不再重试
        while (true) {
		try {
			Bitmap bitmapTmp = ImageUtil.decodeBitmap(imageUri.getPath(), 100, false);
			bitmap = ImageUtil.adjustBitmap(imageUri.getPath(), bitmapTmp);
            // Orientation follows the adjusted bitmap: a wider image gets a landscape 640 by 480
            // output, and any other image, taller or exactly square, gets a portrait 480 by 640
            // output.
            if (!isSquareRect && bitmap.getWidth() > bitmap.getHeight()) {
                outputWidth = 640;
                outputHeight = 480;
            } else if (!isSquareRect) {
                outputWidth = 480;
                outputHeight = 640;
            }
            return;
        } catch (OutOfMemoryError error) {
            finish();
            return;
        }
        }
    }

    private void initViews() {
        cropView = (ScaleImageView) findViewById(R.id.imagecrop_sourceview);
        previewView = (ImageView) findViewById(R.id.imagecrop_outputview);
        previewView.getLayoutParams().height = Variables.shortSide;
        previewView.requestLayout();
        if (isSquareRect) {
            previewView.setVisibility(View.GONE);
        }
        cancelButton = findViewById(R.id.imagecrop_cancel);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = findViewById(R.id.imagecrop_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Called from the confirm button. The timestamp keeps each saved file name distinct, and
     * saveImage writes the framed area scaled to outputWidth. If saving fails, the activity just
     * finishes without a result.
     */
    final void cropImage() {
                        
                        String path = MultiImageManager.getCacheDirectory() + "crop_" + System.currentTimeMillis() + ".jpg";
                        Methods.logWithCaller("path:" + path);
                        if (cropView.saveImage(path, outputWidth)) {
                            if(uploadAfterCrop){
                            	uploadImage(path);
                            } else {
                            	Intent intent = new Intent();
                                intent.putExtra("extra_image_uri", Uri.fromFile(new File(path)));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            finish();
                        }

    }

    public void uploadImage(String path) {
        try {
        	// The callback keeps the path so it can return the local file URI alongside the server
        	// URL. Exceptions while reading the bytes or sending them are only printed, which
        	// leaves the screen open.
        	INetResponse response = new MeetCropImageActivity$2(this, path);
            byte[] imgbyte = CreateActivity.getImageBytes(path);
            ServiceProvider.uploadImg(path, imgbyte, response, "1", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_imagecrop);
        readIntentExtras(getIntent());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus change, because the crop view's width and height are known
        // only after layout; before that they read as zero.
        if (!imageLoaded) {
            loadBitmap(imageUri);
            imageLoaded = true;
            if (isSquareRect) {
                // Using the smaller side lets the square or circle fit both ways, and the minus
                // one keeps the frame one pixel inside the view.
                int bounds = Math.min(cropView.getWidth() - 1, cropView.getHeight() - 1);
                cropView.setRect(bounds, bounds);
            } else if (isCircle) {
                int bounds = Math.min(cropView.getWidth() - 1, cropView.getHeight() - 1);
                cropView.setCircle(bounds);
            } else {
                int width, height;
                // Compares aspect ratios by cross-multiplying instead of dividing. For a 1080 by
                // 1500 view and a 640 by 480 output, 960000 > 518400, so the frame spans the full
                // width at 1080 by 810 and setRect gets 1079 by 809.
                if ((outputWidth * cropView.getHeight()) > (outputHeight * cropView.getWidth())) {
                    width = cropView.getWidth();
                    height = cropView.getWidth() * outputHeight / outputWidth;
                } else {
                    height = cropView.getHeight();
                    width = cropView.getHeight() * outputWidth / outputHeight;
                }

                cropView.setRect(width - 1, height - 1);
                Toast.makeText(this, R.string.META_HINT_CROP_IMAGE, Toast.LENGTH_SHORT).show();

            }
            cropView.setImageBitmap(bitmap);

            imageLoaded = true;
        }
    }

    /**
     * Field initializers run during construction, so this listener already exists when onCreate
     * calls initViews.
     */
    private View.OnClickListener clickListener = new MeetCropImageActivity$1(this);
}
