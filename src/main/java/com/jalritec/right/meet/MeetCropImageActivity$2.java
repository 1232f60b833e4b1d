/*
 * Handles the server reply to a cropped-image upload. The caller gets a result and the crop screen
 * closes only when the reply is a JSON object that passes the shared response check and carries a
 * data object; any other outcome leaves the screen open. A toast then reports success or asks the
 * user to upload again.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;

class MeetCropImageActivity$2 implements INetResponse {
	
	final MeetCropImageActivity activity;
    final String path;

	MeetCropImageActivity$2(MeetCropImageActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public void onResponse(INetRequest req, JsonValue response) {

		RenrenLog.debug(MeetCropImageActivity.class.getSimpleName(), "UploadImage response, obj = " + response.toJsonString());
		boolean succ = false;
		String mainUrl = "";
		if(response instanceof JsonObject){
			JsonObject jobj = (JsonObject)response;
			if (Methods.handleResponse(req, jobj)) {
				JsonObject jsonObjdata = jobj.getJsonObject("data");
				//服务端传回数据操作
				if(jsonObjdata!=null){
					succ = true;
					mainUrl = jsonObjdata.getString("mainUrl");
					Intent intent = new Intent();
					// The caller receives two extras: the local file URI, under the same key the
					// non-upload path uses, and the URL the server returned.
					intent.putExtra("extra_image_uri", Uri.fromFile(new File(path)));
					intent.putExtra("uploadPhotoInternetUri", mainUrl);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		}

		if(succ){
			Methods.showToast("上传图片成功",false);
		}
		else{
			Methods.showToast("出了点问题，请重新上传", false);
		}
		
	}

}
