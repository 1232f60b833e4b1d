/*
 * Turns the server's answer to a sendReply request into a toast. The send button becomes clickable
 * again first, so any outcome allows a resend. Only handleResponse returning true with code 0 also
 * finishes the activity.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

class ReplySystemMessageActivity$3
  implements INetResponse
{
	final ReplySystemMessageActivity activity;
   ReplySystemMessageActivity$3(ReplySystemMessageActivity activity) {
	   this.activity = activity;
}

@Override
public void onResponse(INetRequest req, JsonValue jsonValue)
  {
    activity.sendButton.setClickable(true);
    if ((jsonValue != null) && ((jsonValue instanceof JsonObject))) {
      JsonObject result = (JsonObject)jsonValue;
      // A missing code reads as -1, which leads to the failure toast in either branch.
      int code = (int) result.getNum("code", -1L);
      String msg = result.getString("msg");
      if (Methods.handleResponse(req, result))
      {
        if (code == 0) {
          Methods.showToast("发送成功", false);
          activity.finish();
        } else {
            Methods.showToast("发送失败", false); }
        // When handleResponse rejects the result, the code picks the message: 200007 and 200008
        // show the generic error string, 2156 shows the server's msg, 1007 shows a fixed text, and
        // any other code shows the failure text.
        return ; } else if ((code == 200007) || (code == 200008))
      {
        Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.string_normal_error), false);
      }
      else if (code == 2156) Methods.showToast(msg, false);
      else if (code == 1007) { Methods.showToast("该活动不存在，试试其它活动", false); }
      else
        Methods.showToast("发送失败", false);
    }
    else
    {
      Methods.showToast("发送失败", false); }
  }
}
