package com.jalritec.right.meet;

import android.util.Log;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

/**
 * Handles the user-info reply. Settings are refreshed at the end whatever the outcome: not an
 * object, rejected by handleResponse, or a nonzero code.
 */
final class LogRegVariable$1
  implements INetResponse
{
  @Override
  public void onResponse(INetRequest paramINetRequest, JsonValue paramJsonValue)
  {
    Log.d(LogRegVariable.TAG, "getUserInfo response received");
    if ((paramJsonValue instanceof JsonObject))
    {
      JsonObject localJsonObject = (JsonObject)paramJsonValue;
      if (Methods.handleResponse(paramINetRequest, localJsonObject))
      {
        // The ticket is applied whenever handleResponse accepts, even when the code is nonzero.
        LogRegVariable.applyTicket(localJsonObject);
        int i = (int)localJsonObject.getNum("code");
        if (i == 0)
        {
          RenrenLog.debug(LogRegVariable.TAG, "get user info success");
          JsonObject localJsonObject2 = localJsonObject.getJsonObject("data");
          LogRegVariable.applyProfile(localJsonObject2);
          LogRegVariable.lastUserName = localJsonObject2.getString("userName");
          // Assigned directly, with no persistence. applyProfile above has already saved the name
          // through setUserName.
          LogRegVariable.userName = localJsonObject2.getString("userName");
          Variables.userIdCache = LogRegVariable.lastUserName;
          LogRegVariable.setHeadUrl(localJsonObject2.getString("headUrl"));
          Variables.nameCacheI = LogRegVariable.headUrl;
          LogRegVariable.universityName = localJsonObject2.getString("universityName");
          // Unlike setGender, this neither persists "userGender" nor changes gender for codes
          // outside 0–2.
          long l = localJsonObject2.getNum("gender");
          if (l == 0L)
            LogRegVariable.gender = LogRegVariable$Gender.NULL;
          else if (l == 1L)
            LogRegVariable.gender = LogRegVariable$Gender.MALE;
          else if (l == 2L)
            LogRegVariable.gender = LogRegVariable$Gender.FEMALE;
        }
      }
    }
    LogRegVariable.refreshSettings();
  }
}
