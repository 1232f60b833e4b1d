/*
 * A RennExecutor callback. On success it logs the response under ShareManager.TAG and toasts a
 * fixed text; on failure it toasts the SDK's message.
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.garreno.rennsdk.RennExecutor;
import com.garreno.rennsdk.RennResponse;

class ShareManager$2 implements RennExecutor.CallBack {
	@Override
	public void onSuccess(RennResponse response) {
		RenrenLog.debug(ShareManager.TAG, "arg0:" + response.toString());
		Methods.showToast("分享成功",false);
	}

	@Override
	public void onFailed(String code, String message) {
		Methods.showToast(message.toString(), false);
	}
}
