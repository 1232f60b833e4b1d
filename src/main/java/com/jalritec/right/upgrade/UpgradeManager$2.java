/*
 * Callback for the upgrade request sent by UpgradeManager.checkUpgrade. For a JSON object that
 * Methods.handleResponse accepts and whose code is 0, it takes the version, URL, description and
 * type from the data object, sends code 0 to the manager's handler, and then has a DownloadDialog
 * built on the UI thread. A non-zero code or a non-object response sends code 1 instead, and a
 * response that handleResponse rejects sends nothing.
 */
package com.jalritec.right.upgrade;

import android.app.Activity;
import android.os.Bundle;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class UpgradeManager$2 implements INetResponse {
    final UpgradeManager manager;
    final Activity activity;

    UpgradeManager$2(UpgradeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResponse(INetRequest req, JsonValue jsonValue) {
        RenrenLog.debug(UpgradeManager.TAG, "检测是否需要更新应用版本");
        if (jsonValue instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.handleResponse(req, jsonObject)) {
                // A missing code reads as -1, which takes the error branch.
                int errorCode = (int) jsonObject.getNum("code", -1L);
                if (errorCode == 0) {
                    JsonObject data = jsonObject.getJsonObject("data");
                    String latestVersion = data.getString("latestVersion");
                    String apkUrl = data.getString("versionUrl");
                    String upgradeDesc = data.getString("upgradeDesc");
                    // The number is cast to int; DownloadDialog acts only on 2 and 3.
                    int upgradeType = (int) data.getNum("upgradeType");
                    // The bundle keys must match the ones DownloadDialog reads, latestVersion and
                    // upgradeDesc; the URL and type are passed separately.
                    Bundle bundle = new Bundle();
                    bundle.putString("latestVersion", latestVersion);
                    bundle.putString("upgradeDesc", upgradeDesc);
                    this.manager.handler.obtainMessage(0).sendToTarget();
                    this.activity.runOnUiThread(new UpgradeManager$2$1(this, upgradeType, apkUrl, bundle));
                } else if (this.manager.handler != null) {
                    this.manager.handler.obtainMessage(1).sendToTarget();
                }
            }
        } else if (this.manager.handler != null) {
            this.manager.handler.obtainMessage(1).sendToTarget();
        }
    }
}
