/*
 * Offers an app upgrade. showUpgradeDialog builds an AlertDialog from the upgradeInfo bundle,
 * using latestVersion and upgradeDesc, for upgradeType 2 (update now or later) or 3 (update now
 * only). Choosing update first checks external storage, then opens a horizontal ProgressDialog. It
 * then queues a download to Download/TurnRight.apk on the shared DownloadFileManager. The listener
 * from createDownloadListener moves each callback onto the UI thread, where it drives or dismisses
 * the progress dialog and, on success, opens the package installer. The dialog and progressDialog
 * fields are shared across all these paths.
 */
package com.jalritec.right.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.download.DownloadFileBaseInfo;
import com.jalritec.right.download.DownloadFileListener;
import com.jalritec.right.download.DownloadFileManager;
import com.jalritec.right.utils.Methods;

import java.io.File;

public class UpgradeDialog {
	/**
	 * Computed once at class load; with a storage root of /storage/emulated/0 it yields
	 * /storage/emulated/0/Download/.
	 */
	private static final String downloadDir = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "Download" + File.separator;
	private String apkUrl = null; // 下载的地址
	Activity activity = null;
	ProgressDialog progressDialog = null;
	Dialog dialog = null;
	/**
	 * Only 2 and 3 lead to a dialog; the default -1 makes showUpgradeDialog return at once.
	 */
	int upgradeType = -1;
	private Bundle upgradeInfo = null;
	DownloadFileManager downloadManager;

	public UpgradeDialog(Activity activity, int upgradeType, String url,
			Bundle upgradeInfo) {
		this.activity = activity;
		this.upgradeType = upgradeType;
		this.apkUrl = url;
		this.upgradeInfo = upgradeInfo;
		downloadManager = DownloadFileManager.getInstance();
	}

	/**
	 * show download progress bar
	 * */
	final void showProgressDialog() {
		// Any exception while building or showing the dialog is printed and swallowed, so the
		// caller still goes on to queue the download.
		try {
			this.progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog
					.setTitle(activity.getString(R.string.booking_downloading));
			String msgStr = upgradeInfo.getString("upgradeDesc");
			// The Java literal is the regex \\n, which matches a backslash followed by n. For
			// example, the six characters a\nb in the bundle become a, a real line break, then b.
			msgStr = msgStr.replaceAll("\\\\n", "\n");
			progressDialog.setMessage(msgStr);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When storage is not mounted it shows a toast and returns false; both callers then dismiss
	 * the upgrade dialog.
	 */
	final boolean isStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			Methods.showToast(
					activity.getString(R.string.storage_not_mounted), false);
			// storage not mounted
			return false;
		}
	}

	/**
	 * The progress dialog is captured as a parameter, so the listener keeps the instance that
	 * existed when the download was queued.
	 */
	private DownloadFileListener createDownloadListener(
			final ProgressDialog progressDialog) {

		return new DownloadFileListener() {

			@Override
			public void onDownloadSuccess(final DownloadFileBaseInfo info) {
				// Every callback posts its work through runOnUiThread, so the toast and dialog
				// calls run on the activity's main thread whatever thread the manager reports
				// from.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Methods.showToast(
								activity.getString(R.string.download_success),
								false);
						// The check accepts the same two types that showUpgradeDialog lets
						// through.
						if (upgradeType == 2
								|| upgradeType == 3) {
							installApk(info.path);
						}

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onDownloadStart(DownloadFileBaseInfo info) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.setProgress(0);
					}
				});
			}

			@Override
			public void onDownloadProgress(DownloadFileBaseInfo info,
					final int downloadSize, int totalSize) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						progressDialog.setProgress(downloadSize);
					}
				});
			}

			@Override
			public void onDownloadFailed(DownloadFileBaseInfo info) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The failure toast appears only when an upgrade dialog was built.
						if (dialog != null) {
							Methods.showPostedResToast(
									R.string.download_failed, false);
							dialog.dismiss();
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
			}
		};

	}

	/**
	 * ACTION_VIEW with the APK MIME type and a file Uri asks the system to open the installer. If
	 * startActivity throws, both dialogs are dismissed and a toast reports the failure.
	 */
	private void installApk(String fileName) {
		File apkFile = new File(fileName);
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (Exception e) {
			// open apk failed
			if (dialog != null)
				dialog.dismiss();
			if (progressDialog != null)
				progressDialog.dismiss();
			Methods.showToast(
					activity.getString(R.string.open_installer_failed), false);
			e.printStackTrace();
		}
	}

	public void showUpgradeDialog() {
		// Guard clause: there is no URL to fetch, a type other than 2 or 3, or no activity to
		// attach dialogs to.
		if (TextUtils.isEmpty(apkUrl) || (upgradeType != 2 && upgradeType != 3) || activity == null) {
			return;
		}
		String vName = upgradeInfo.getString("latestVersion");
		String updateMessageString = upgradeInfo.getString("upgradeDesc");
		// 换行
		updateMessageString = updateMessageString.replaceAll("\\\\n", "\n");
		// The title is the version name followed by the new_version_found text, for example "2.1"
		// plus that string.
		String finalMessageString = vName
				+ activity.getString(R.string.new_version_found);

		final DownloadFileBaseInfo info = new DownloadFileBaseInfo();
		info.url = apkUrl;
		// The file name is fixed, so every upgrade download targets the same path.
		info.path = downloadDir + "TurnRight.apk";

		// In this case the negative button carries the update_now label and the positive button
		// carries update_later.
		if (upgradeType == 2) {// 显示可选“更新”、“不更新”按钮的dialog
			if (upgradeInfo != null) {
				dialog = new AlertDialog.Builder(activity)
						.setMessage(updateMessageString)
						.setTitle(finalMessageString)
						.setIcon(R.drawable.icon)
						.setNegativeButton(
								activity.getString(R.string.update_now),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (isStorageMounted() == false) {
											// The onClick parameter shadows the field, so the
											// outer dialog is named explicitly.
											UpgradeDialog.this.dialog.dismiss();
											return;
										}
										showProgressDialog();
										// showProgressDialog must run first: it assigns the
										// progressDialog field that is read here and handed to the
										// listener.
										downloadManager.addTask(info,
												createDownloadListener(progressDialog));
									}

								})
						.setPositiveButton(
								activity.getString(R.string.update_later),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int i) {// 取消更新
										// The parameter here is named dialogInterface, so dialog
										// resolves to the outer field.
										dialog.dismiss();
									}
								}).create();
			}
			// Back presses and outside touches cannot dismiss the type 2 dialog; a choice must be
			// made.
			dialog.setCancelable(false);
		} else if (upgradeType == 3)
		{
			if (upgradeInfo != null) {
				dialog = new AlertDialog.Builder(activity)
						.setMessage(updateMessageString)
						.setTitle(finalMessageString)
						.setIcon(R.drawable.icon)
						.setPositiveButton(
								activity.getString(R.string.update_now),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (isStorageMounted() == false) {
											UpgradeDialog.this.dialog.dismiss();
											return;
										}
										showProgressDialog();
										downloadManager.addTask(info,
												createDownloadListener(progressDialog));
									}
								}).create();
			}
			// The type 3 dialog keeps the default cancelable setting, and cancelling it just
			// dismisses the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UpgradeDialog.this.dialog.dismiss();
				}
			});
		}
		// Shows whichever dialog the branch above built.
		dialog.show();

	}
}
