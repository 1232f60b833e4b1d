/*
 * Opens the in-app gallery in single-photo mode to pick one cover image, then hands the chosen
 * file path to an OnGetCoverListener. A caller sets the upload source and the listener, then calls
 * pickCover. The hosting activity must forward its results to onActivityResult, which re-enables
 * the picker and delivers the path. The pickerAvailable flag ties these calls together: launching
 * clears it and any result sets it again, so only one gallery is open at a time.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.AnimationManager.ActivityAnimationType;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;

public class PhotoUpload implements PreferenceManager.OnActivityResultListener {
    private Activity activity;
    protected OnGetCoverListener coverListener;
    /**
     * Guards only the check-and-clear of pickerAvailable in launchGallery.
     */
    private Object lock = new Object();
    public Uri photoUri;
    /**
     * False while a gallery launched here has not yet returned a result.
     */
    public boolean pickerAvailable = true;
    /** Set by the caller when the picker came back, whatever its result. */
    public boolean galleryReturned = false;
    private int uploadFrom;

    public interface OnGetCoverListener {
        void onCoverSelected(String str);
    }

    public PhotoUpload(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false only when external storage is not mounted. It also returns true when a picker
     * is already open and nothing new was started.
     */
    private boolean launchGallery(int requestCode) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Methods.showResToastShort(R.string.YoukuCommon_insertsd);
            return false;
        } else {
            // Guards against opening the gallery twice before a result arrives
            synchronized (this.lock) {
                if (this.pickerAvailable) {
                    this.pickerAvailable = false;
                    Intent intent = new Intent(this.activity, GalleryActivity.class);
                    intent.putExtra("upload_from", this.uploadFrom);
                    intent.putExtra("is_single_photo", true);
                    this.activity.startActivityForResult(intent, requestCode);
                    AnimationManager.applyTransition(this.activity, true, ActivityAnimationType.PUBLISHER_SHOW);
                }
            }
        }
        return true;
    }

    public void setUploadFrom(int uploadFrom) {
        this.uploadFrom = uploadFrom;
    }

    public void setCoverListener(OnGetCoverListener coverListener) {
        this.coverListener = coverListener;
    }

    public boolean pickCover() {
        // Only source 304 is handled. Its result comes back under request code 404, which
        // onActivityResult matches.
        if (this.uploadFrom == 304) {
            return launchGallery(404);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before any check, so a cancelled or unrelated result also lets the next pickCover
        // open the gallery.
        this.pickerAvailable = true;
        RenrenLog.debug("pat.lowejjjj", "dlsjlfjdsl");
        switch (requestCode) {
            case 404:
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK; any other result leaves photoUri unchanged.
                    case -1:
                        if (data != null) {
                            ArrayList<String> urls = data.getStringArrayListExtra("photo_list");
                            // A list of zero or several paths is ignored, matching the
                            // is_single_photo extra sent at launch.
                            if (urls != null && urls.size() == 1) {
                                this.photoUri = Uri.parse("file://" + urls.get(0));
                                Log.d("robin", " getPhotoCutUrl" + this.photoUri.getPath());
                                if (this.coverListener != null) {
                                    this.coverListener.onCoverSelected(this.photoUri.getPath());
                                    break;
                                }
                            }
                        }
                        break;
                }
        }
        return false;
    }
}
