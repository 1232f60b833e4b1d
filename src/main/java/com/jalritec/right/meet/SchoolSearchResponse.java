/*
 * Handles a school search answer. A JSON object that passes Methods.handleResponse and carries a
 * non-empty data array replaces the activity's schoolList, and then runnables are posted to the UI
 * thread to show and refresh the list. Any other answer returns early and leaves the previous
 * results in place.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.List;

class SchoolSearchResponse implements INetResponse {
    final CompleteInfoActivity activity;

    SchoolSearchResponse(CompleteInfoActivity completeInfoActivity) {
        activity = completeInfoActivity;
    }

    @Override
    public void onResponse(INetRequest iNetRequest, JsonValue jsonValue) {
        if (!(jsonValue instanceof JsonObject)) {
            return;
        }
        JsonObject jsonObject = (JsonObject) jsonValue;
        if (!Methods.handleResponse(iNetRequest, jsonObject)) {
            return;
        }
        JsonArray data = jsonObject.getJsonArray("data");
        if (data != null) {
            if (data.size() <= 0) {
                return;
            }
            List list = activity.parseSchools(data);
            activity.schoolList.clear();
            activity.schoolList.addAll(list);
            // A pending suppressSchoolList skips showing the list for this one response and is
            // cleared; the adapter is refreshed either way.
            if (activity.suppressSchoolList) {
                activity.suppressSchoolList = false;
            } else {
                activity.runOnUiThread(new ShowSchoolListRunnable(this));
            }
            activity.runOnUiThread(new RefreshSchoolListRunnable(this));
        }
    }

}
