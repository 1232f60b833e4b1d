/*
 * Handles the head image upload answer. It first dismisses the progress dialog. When the answer is
 * a JSON object that passes the response-code check and has a data object, it stores mainUrl in
 * the activity's headImageUrl and posts SetHeadImageRunnable for the preview; a success or retry
 * toast follows.
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class UploadImageResponse implements INetResponse {
    final CompleteInfoActivity activity;

    UploadImageResponse(CompleteInfoActivity completeInfoActivity) {
        activity = completeInfoActivity;
    }

    @Override
    public void onResponse(INetRequest iNetRequest, JsonValue jsonValue) {
        activity.progressDialog.dismiss();
        RenrenLog.debug("COMPLETE_INFO", (new StringBuilder()).append("UploadImage response, obj = ").append(jsonValue.toJsonString()).toString());
        boolean flag = false;
        if (jsonValue instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.handleResponseCode(iNetRequest, jsonObject, false)) {
                JsonObject data = jsonObject.getJsonObject("data");
                if (data != null) {
                    activity.headImageUrl = data.getString("mainUrl");
                    flag = true;
                    activity.runOnUiThread(new SetHeadImageRunnable(this));
                }
            }
        }
        // Any failed step, including a non-object answer or missing data, leaves headImageUrl
        // unchanged and shows the retry message.
        if (flag) {
            Methods.showToast("上传图片成功", false);
        } else {
            Methods.showToast("出了点问题，请重新上传头像", false);
        }
    }

}
