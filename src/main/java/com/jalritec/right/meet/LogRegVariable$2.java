/*
 * Handles the settings-page response requested by refreshSettings. A JsonObject that passes
 * Methods.handleResponse with code 0 goes to applySettings; otherwise the msg is only logged.
 */
package com.jalritec.right.meet;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class LogRegVariable$2
  implements INetResponse
{
  @Override
  public void onResponse(INetRequest request, JsonValue response)
  {
    RenrenLog.debug(LogRegVariable.TAG, "ModifySetPage obj = " + response.toJsonString());
    if ((response instanceof JsonObject))
    {
      JsonObject responseJson = (JsonObject)response;
      if (Methods.handleResponse(request, responseJson))
      {
        int code = (int)responseJson.getNum("code");
        if (code == 0)
        {
          RenrenLog.debug(LogRegVariable.TAG, "ModifySetPage success");
          // The whole response object is passed on, so applySettings reads gender, receiveMsg and
          // isAccost at its top level.
          LogRegVariable.applySettings(responseJson);
        }
        else
        {
          String msg = responseJson.getString("msg");
          RenrenLog.debug(LogRegVariable.TAG, "ModifySetPage failed " + msg);
        }
      }
    }
  }
}
