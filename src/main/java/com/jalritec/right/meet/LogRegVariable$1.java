/*
 * Handles the response to the user-info request sent from refreshUserInfo. For a JsonObject that
 * passes Methods.handleResponse, it applies the ticket. When code is 0, it copies the profile,
 * name, head URL, university and gender from the data object into LogRegVariable's static fields
 * and the Variables caches. It always ends by calling refreshSettings, so each user-info response
 * leads to a settings request.
 */
package com.jalritec.right.meet;

import android.util.Log;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class LogRegVariable$1
  implements INetResponse
{
  @Override
  public void onResponse(INetRequest request, JsonValue response)
  {
    Log.d(LogRegVariable.TAG, "getUserInfo response received");
    if ((response instanceof JsonObject))
    {
      JsonObject responseJson = (JsonObject)response;
      if (Methods.handleResponse(request, responseJson))
      {
        // Runs before the code check, so a response with a non-zero code can still store a new
        // ticket; setTicket ignores empty or unchanged values.
        LogRegVariable.applyTicket(responseJson);
        int code = (int)responseJson.getNum("code");
        if (code == 0)
        {
          RenrenLog.debug(LogRegVariable.TAG, "get user info success");
          JsonObject userJson = responseJson.getJsonObject("data");
          // applyProfile already sets the name, head URL and gender; the lines below set them
          // again from the same keys.
          LogRegVariable.applyProfile(userJson);
          LogRegVariable.lastUserName = userJson.getString("userName");
          LogRegVariable.userName = userJson.getString("userName");
          Variables.userIdCache = LogRegVariable.lastUserName;
          LogRegVariable.setHeadUrl(userJson.getString("headUrl"));
          Variables.nameCacheI = LogRegVariable.headUrl;
          LogRegVariable.universityName = userJson.getString("universityName");
          long genderCode = userJson.getNum("gender");
          // This repeats the gender from applyProfile without saving it. For a code outside 0 to 2
          // no branch matches, so the MALE that setGender chose stays in place.
          if (genderCode == 0L)
            LogRegVariable.gender = LogRegVariable$Gender.NULL;
          else if (genderCode == 1L)
            LogRegVariable.gender = LogRegVariable$Gender.MALE;
          else if (genderCode == 2L)
            LogRegVariable.gender = LogRegVariable$Gender.FEMALE;
        }
      }
    }
    // Outside every check, so a failed or non-object response still requests settings, as long as
    // userId is positive.
    LogRegVariable.refreshSettings();
  }
}
