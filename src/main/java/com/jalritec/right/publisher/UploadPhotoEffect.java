/*
 * Defines an activity that keeps photo upload state (counts, paths, flags, status string, image
 * data) as fields with initial values. Its only behaviour is in onKeyDown: when closeButton has
 * been assigned, Back fires that button's click before the key goes to the default handler. The
 * two action strings are public and static, so other classes can read them without an instance.
 */
package com.jalritec.right.publisher;

import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;

public class UploadPhotoEffect extends BaseActivity {
    public final String className =
            "com.jalritec.right.publisher.UploadPhotoEffect";

    /**
     * Not final, so any class can reassign these shared action strings.
     */
    public static String uploadSucceedAction = "com.jalritec.right.UPLOAD_PHOTO_NOTIFICATION_SUCCEED";
    public static String uploadFailAction = "com.jalritec.right.UPLOAD_PHOTO_NOTIFICATION_FAIL";

    /** 按返回键时被点击的按钮 */
    private ImageView closeButton;

    private int selectedIndex = -1;

    private long lastTime = 0;

    private int sourceCount = 0;
    private int pickedCount = 0;

    private String albumName = "";
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private ArrayList<String> failedPaths = new ArrayList<String>();

    private int currentIndex = -1;
    private boolean autoUpload = true;
    private int uploadedCount = 0;
    private int maxSelect = 1;

    private String statusCode = "10704";
    private boolean isUploading = false;
    private boolean isCompressing = false;
    private boolean isCancelled = false;
    private String errorMessage = null;

    private int retryCount = 0;
    private boolean hasPreview = false;
    private boolean isFinished = false;
    private Uri imageUri = null;
    private byte[] imageData = null;
    private int dataSize = 0;
    String tempPath = null;
    private boolean needsRefresh = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With closeButton still null, Back goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && closeButton != null) {
            // Back is routed through the close button's click when one is set, and the key event is still passed
            // on to the default handling.
            closeButton.performClick();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Created at construction, so it binds to the constructing thread's Looper, which for an
     * activity is normally the main thread.
     */
    private Handler mainHandler = new Handler();

    private int doneCount = 0;
    private int totalCount = 0;
    private int errorCount = 0;
}
