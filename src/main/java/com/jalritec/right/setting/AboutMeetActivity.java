/*
 * Shows the installed app version and the server's latest-version status, and lets the user open
 * the feature guide, the feedback screen or an upgrade dialog. Once the views are bound,
 * initVersionInfo reads the installed version and calls requestLatestVersion. Its response caches
 * the upgrade URL, type and description, then sets upgradeState through updateUpgradeStatus.
 * onCheckUpdateClicked branches on upgradeState: it shows a toast, builds an UpgradeDialog from
 * the cached fields, or, while the state is still GETTING_NEW_VERSION, sends a fresh request
 * through requestUpgradeCheck, which opens the dialog itself. Both requests use the shared
 * loadingDialog, so onCreate must create it before any request starts.
 */
package com.jalritec.right.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.meet.LoadGuideActivity;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity
public class AboutMeetActivity extends BaseActivity {

    /**
     * Log tag for the upgrade-check debug message.
     */
    final static String TAG = AboutMeetActivity.class.getSimpleName();

    @ViewById
    protected LinearLayout newFeatureLayout;

    @ViewById
    protected TextView versionLabel;

    @ViewById
    protected TextView upgradeStatusText;

    @ViewById
    protected LinearLayout checkUpdateLayout;

    @ViewById
    protected ImageView upgradeBadge;

    // 标记显示新版本提示
    public void updateUpgradeStatus(final int status, final String latestVersion) {
        // Posted to the UI thread because the shown caller is a network response callback. status
        // is the server's upgradeType: 0 means up to date, and any other value, for example 2,
        // marks a new version, shows the label plus latestVersion and reveals the badge.
        AboutMeetActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    upgradeState = NO_NEW_VERSION;
                    upgradeStatusText.setText(getString(R.string.latest_version));
                } else {
                    upgradeState = NEW_VERSION;
                    upgradeStatusText.setText(getString(R.string.new_version_label) + latestVersion);
                    // The badge is only made visible here and in requestUpgradeCheck;
                    // onCheckUpdateClicked hides it again.
                    upgradeBadge.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Stays empty if the package lookup fails, so the version label then shows only its prefix.
     */
    private String appVersionName = "";

    /**
     * These three fields are cached from the last successful response so that onCheckUpdateClicked
     * can build an UpgradeDialog without another request; upgradeInfo holds the keys latestVersion
     * and upgradeDesc.
     */
    String upgradeUrl = null;
    int upgradeType = 0;
    Bundle upgradeInfo = new Bundle();

    @AfterViews
    protected void initVersionInfo() {
        PackageManager pm = getPackageManager();
        String pkName = getPackageName();
        try {
            appVersionName = pm.getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionLabel.setText(getString(R.string.about_meet_version) + appVersionName);
        // Until a response arrives, the status row shows the installed version rather than a state
        // message.
        upgradeStatusText.setText(appVersionName);


        // Runs after the views are bound, so the response can write to upgradeStatusText. If the
        // network check fails, nothing is sent and upgradeState stays at GETTING_NEW_VERSION.
        requestLatestVersion();
    }

    @Click
    protected void onBackClicked() {
        finish();
    }

    @Click
    protected void onNewFeaturesClicked() {
        Intent intent = new Intent(this, LoadGuideActivity.class);
        intent.putExtra("isFromVersionInfo", true);
        startActivity(intent);
    }

    @Click
    protected void onCheckUpdateClicked() {
        // The badge is hidden on every tap, whatever the state.
        upgradeBadge.setVisibility(View.GONE);
        if (upgradeState == NO_NEW_VERSION) { // 当前已是最新版本
            Methods.showToast(getResources().getString(R.string.upgrade_no_new_version), false);
        } else if (upgradeState == NEW_VERSION) { // 有新版本
            UpgradeDialog tmpUpGradeDialog = new UpgradeDialog(this, upgradeType,
                    upgradeUrl, upgradeInfo);
            tmpUpGradeDialog.showUpgradeDialog();
        } else { // 刚进入设置界面， 自动更新功能没执行完毕---》需要试一次显示最新状态
            // The state is still GETTING_NEW_VERSION when the first request has not answered,
            // failed or was never sent; this asks again and shows the result directly.
            requestUpgradeCheck();
        }
    }

    @Click
    protected void onFeedbackClicked() {
        startActivity(new Intent(this, FeedBackActivity_.class));
    }

    public void requestUpgradeCheck() {

        // Without a network, nothing is sent and no loading dialog appears.
        if (Methods.isNetworkAvailable(this, true)) {
            INetResponse response = new INetResponse() {
                @Override
                public void onResponse(INetRequest request, JsonValue response) {

                    RenrenLog.debug(TAG, "检测是否需要更新应用版本");
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (Methods.handleResponse(request, jsonObject)) {
                            // A missing code reads as -1, and any non-zero code leaves the state
                            // and cached fields unchanged.
                            int code = (int) jsonObject.getNum("code", -1L);
                            if (code == 0) {
                                JsonObject dataObject = jsonObject.getJsonObject("data");
                                final String latestVersion = dataObject.getString("latestVersion");
                                final String versionUrl = dataObject.getString("versionUrl");
                                final String upgradeDesc = dataObject.getString("upgradeDesc");
                                // upgradeType decides the branch below: 0 means up to date, and
                                // any other value means a new version.
                                final int type = (int) dataObject.getNum("upgradeType");
                                final Bundle bundle = new Bundle();
                                bundle.putString("latestVersion", latestVersion);
                                bundle.putString("upgradeDesc", upgradeDesc);
                                // Cached so that a later tap on the check row reuses these values
                                // instead of asking again.
                                upgradeUrl = versionUrl;
                                upgradeType = type;
                                upgradeInfo = bundle;
                                hideLoading();
                                // The view changes and the dialog are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (type == 0) {  // 当前已是最新版本
                                            upgradeState = NO_NEW_VERSION;
                                            upgradeStatusText.setText(getString(R.string.latest_version));
                                            Methods.showToast(getResources().getString(R.string.upgrade_no_new_version), false);

                                        } else {  // 有新版本
                                            upgradeState = NEW_VERSION;
                                            upgradeStatusText.setText(getString(R.string.new_version_label) + latestVersion);
                                            upgradeBadge.setVisibility(View.VISIBLE);
                                            // Unlike requestLatestVersion, this path opens the
                                            // upgrade dialog at once, using the freshly parsed
                                            // values.
                                            UpgradeDialog tmpUpGradeDialog = new UpgradeDialog(AboutMeetActivity.this, type,
                                                    versionUrl, bundle);
                                            tmpUpGradeDialog.showUpgradeDialog();
                                        }
                                    }

                                });
                            }
                        }

                    }
                    // Reached on every response, so the loading dialog closes even when parsing or
                    // the code check fails.
                    hideLoading();
                }
            };
            showLoading();
            ServiceProvider.upgrade(response);
        }

    }

    protected void requestLatestVersion() {

        // Called automatically on entry, so it only updates the status row and badge and never
        // opens a dialog.
        if (Methods.isNetworkAvailable(this, true)) {
            INetResponse response = new INetResponse() {
                @Override
                public void onResponse(INetRequest request, final JsonValue response) {

                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (Methods.handleResponse(request, jsonObject)) {
                            // Code 0 is the only value treated as success.
                            int code = (int) jsonObject.getNum("code", -1L);
                            if (code == 0) {
                                JsonObject dataobj = jsonObject.getJsonObject("data");
                                final String ver = dataobj.getString("latestVersion");
                                int type = (int) dataobj.getNum("upgradeType");
                                String url = dataobj.getString("versionUrl");
                                String desc = dataobj.getString("upgradeDesc");
                                final Bundle bundle = new Bundle();
                                bundle.putString("latestVersion", ver);
                                bundle.putString("upgradeDesc", desc);
                                upgradeUrl = url;
                                upgradeType = type;
                                upgradeInfo = bundle;
                                hideLoading();
                                // Passes upgradeType as the status; for example, type 1 sets
                                // NEW_VERSION and shows the badge.
                                updateUpgradeStatus(type, ver);
                                // The early return skips the network-error toast below.
                                return;
                            }
                        }
                    }
                    // Shown for a non-object response, a response rejected by handleResponse, or a
                    // non-zero code.
                    Methods.showPostedResToast(R.string.upgrade_network_error, false);
                    hideLoading();
                }
            };
            showLoading();
            ServiceProvider.upgrade(response);
        }

    }

    public void enableCheckUpdate() {
        // Called from onPause and onResume; nothing in this class makes the row unclickable.
        checkUpdateLayout.setClickable(true);

    }

    /**
     * Created in onCreate. showLoading and hideLoading dereference it, so no request may start
     * before onCreate has run.
     */
    Dialog loadingDialog = null;

    public void showLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show call is posted to the UI thread, so showLoading can be called from a
                // network callback.
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        // isShowing is checked on the calling thread and only the dismiss is posted, so calls made
        // after the dialog has closed do nothing.
        if (loadingDialog.isShowing()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Built before the subclass sets the layout, because setting the layout triggers
        // initVersionInfo and the first showLoading.
        loadingDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.upgrade_tip));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog turns keep-alive back on in the shared HTTP provider.
                HttpProviderWrapper.getInstance().setKeepAliveEnabled();
            }
        });
    }

    private Boolean pendingFlag = false;

    // 当前状态 0--->没有新版本 1--->有新版本 2--->获取中
    private static final int NO_NEW_VERSION = 0;
    private static final int NEW_VERSION = 1;
    private static final int GETTING_NEW_VERSION = 2;

    /**
     * Starts as GETTING_NEW_VERSION; only the response handlers move it to NO_NEW_VERSION or
     * NEW_VERSION.
     */
    int upgradeState = GETTING_NEW_VERSION;  // 记录当前进入有没有新版本

    @Override
    public void onPause() {
        super.onPause();
        // Makes the check-update row clickable again whenever the screen pauses or resumes.
        enableCheckUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        RenrenLog.debug("jdoe", "onResume");
        enableCheckUpdate();

    }
}
