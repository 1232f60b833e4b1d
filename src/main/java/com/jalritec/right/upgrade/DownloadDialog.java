/*
 * Drives one upgrade offer from prompt to install. showUpgradeDialog builds an AlertDialog whose
 * buttons depend on upgradeType and raises UpgradeManager.upgrading. The download buttons call
 * isStorageMounted, then showProgressDialog, then start a DownloadTask, which reads this object's
 * package-private fields and calls installApk when the file is ready. Each failure path dismisses
 * whatever is showing and clears upgrading, and for type 3 it also runs checkUpgrade again.
 */
package com.jalritec.right.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.utils.Methods;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadDialog {
    Activity activity = null;
    String apkUrl = null;
    Handler handler = null;
    private Bundle upgradeInfo = null;
    ProgressDialog progressDialog = null;
    Dialog upgradeDialog = null;
    /**
     * Replaced by the constructor with the bundle's latestVersion value, which Bundle.getString
     * gives as null when the key is missing.
     */
    String latestVersion = "";
    /**
     * showUpgradeDialog returns at once unless this is positive, and only values 2 and 3 build a
     * dialog and lead to installation.
     */
    int upgradeType = -1;
    private NotificationManager notificationManager = null;
    /**
     * Computed once at class load from the external storage root; it ends with a separator so a
     * file name can be appended directly.
     */
    static final String downloadDir = String.valueOf(Environment.getExternalStorageDirectory().getPath()) + File.separator + "Download" + File.separator;

    public DownloadDialog(Activity activity, int upgradeType, String apkUrl, Handler handler, Bundle upgradeInfo) {
        this.activity = activity;
        this.upgradeType = upgradeType;
        this.apkUrl = apkUrl;
        this.handler = handler;
        this.upgradeInfo = upgradeInfo;
        if (this.upgradeInfo != null) {
            this.latestVersion = this.upgradeInfo.getString("latestVersion");
        }
    }

    /**
     * Does nothing unless there is a non-empty URL, a positive type and an activity.
     */
    public void showUpgradeDialog() {
        if (!TextUtils.isEmpty(this.apkUrl) && this.upgradeType > 0 && this.activity != null) {
            // Reads the version saved by the postpone handler; the check below uses it only for
            // type 2, so a type 3 offer is shown every time.
            AccessTokenKeeper atk = AccessTokenKeeper.getInstance();
            String version = atk.getString(RenrenApplication.getInstance(), "version");
            // An optional upgrade already postponed for this version is not offered again.
            if (this.upgradeType == 2 && !TextUtils.isEmpty(this.latestVersion) && this.latestVersion.equals(version)) {
                return;
            }
            String versionName = this.upgradeInfo.getString("latestVersion");
            // The regex \\\\n matches a literal backslash followed by n in the server text, so an
            // escaped \n in the description becomes a real line break.
            String upgradeDesc = this.upgradeInfo.getString("upgradeDesc").replaceAll("\\\\n", "\n");
            String title = String.valueOf(versionName) + this.activity.getString(R.string.has_new_version);
            // Raised before the dialog is built; the button handlers, the download task or the
            // catch block below clear it again.
            UpgradeManager.upgrading = true;
            try {
                // Type 3 gets a single positive button and a cancel listener that finishes the
                // activity. Type 2 puts upgrade_now on the negative button and upgrade_back_stage
                // on the positive one, and back presses and outside taps cannot dismiss it.
                if (this.upgradeType == 3) {
                    if (this.upgradeInfo != null) {
                        this.upgradeDialog = new AlertDialog.Builder(this.activity).setMessage(upgradeDesc).setTitle(title).setIcon(R.drawable.icon).setPositiveButton(this.activity.getString(R.string.upgrade_now), new DownloadDialog$1(this)).create();
                    }
                    this.upgradeDialog.setOnCancelListener(new DownloadDialog$2(this));
                } else if (this.upgradeType == 2) {
                    if (this.upgradeInfo != null) {
                        this.upgradeDialog = new AlertDialog.Builder(this.activity).setMessage(upgradeDesc).setTitle(title).setIcon(R.drawable.icon).setNegativeButton(this.activity.getString(R.string.upgrade_now), new DownloadDialog$4(this)).setPositiveButton(this.activity.getString(R.string.upgrade_back_stage), new DownloadDialog$3(this)).create();
                    }
                    this.upgradeDialog.setCancelable(false);
                }
                this.upgradeDialog.show();
            } catch (Exception e) {
                // If building or showing the dialog fails, the same cleanup as for a failed
                // download runs, and type 3 checks again.
                if (this.upgradeDialog != null) {
                    this.upgradeDialog.dismiss();
                }
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                UpgradeManager.upgrading = false;
                if (this.upgradeType == 3) {
                    UpgradeManager.instance.checkUpgrade(this.activity, null);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * The max of 100 matches the percentages published by DownloadTask; the dialog cannot be
     * cancelled, so it stays until the task dismisses it.
     */
    final void showProgressDialog() {
        try {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setProgressStyle(1);
            this.progressDialog.setTitle(this.activity.getString(R.string.downloading));
            String progressDesc = this.upgradeInfo.getString("upgradeDesc").replaceAll("\\\\n", "\n");
            this.progressDialog.setMessage(progressDesc);
            this.progressDialog.setIcon(R.drawable.icon);
            this.progressDialog.setMax(100);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is checked before anything is launched: a mismatching package is deleted, and the
     * IllegalStateException sends it into the shared failure handling with an install_apk_failed
     * toast.
     */
    final void installApk(File apk) {
        try {
            if (!isSignedLikeThisApp(apk)) {
                apk.delete();
                throw new IllegalStateException("Downloaded package does not match the installed application");
            }
            // A VIEW intent with the package-archive MIME type hands the file to the system
            // installer, and NEW_TASK lets it start outside the current task. upgrading is cleared
            // once the installer is launched, not when installation finishes.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            this.activity.startActivity(intent);
            UpgradeManager.upgrading = false;
        } catch (Exception e) {
            if (this.upgradeDialog != null) {
                this.upgradeDialog.dismiss();
            }
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (this.upgradeType == 3) {
                UpgradeManager.instance.checkUpgrade(this.activity, null);
            }
            UpgradeManager.upgrading = false;
            Methods.showToast(this.activity.getString(R.string.install_apk_failed), false);
            e.printStackTrace();
        }
    }

    /**
     * True only when the archive parses, has signatures, declares this app's package name and
     * carries the same set of signatures as the installed app. Comparing sets ignores order and
     * duplicates; a missing installed package gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = this.activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        String ownPackage = this.activity.getPackageName();
        if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !ownPackage.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && new HashSet<Object>(Arrays.asList((Object[]) installed.signatures)).equals(new HashSet<Object>(Arrays.asList((Object[]) archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares against the standard state string for mounted external storage; otherwise it shows
     * a storage_not_mount toast before returning false.
     */
    final boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        Methods.showToast(this.activity.getString(R.string.storage_not_mount), false);
        return false;
    }
}
