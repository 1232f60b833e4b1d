/*
 * Holds the fields of one push payload. parse copies them out of a JsonObject, converting
 * string-typed numeric fields only when they are non-empty, so absent ones stay 0. moodOwnerId has
 * a fallback that scans the raw JSON text when direct lookup throws.
 */
package com.jalritec.right.talk;

import android.text.TextUtils;

import com.meltavex.meet.utils.json.JsonObject;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMessageData implements Serializable{
    public int type;
    public long notifyId;
    public String notifyContent;
    public long activityId;
    public long activityOwnerId;
    public long fromUserId;
    public String fromUserName;
    public String fromUserHeadUrl;
    public long moodId;
    public long moodOwnerId;

    public void parse(JsonObject jobj) {
        if (!TextUtils.isEmpty(jobj.getString("type"))) {
            // A non-numeric string makes valueOf throw NumberFormatException, which propagates to
            // the caller.
            type = Integer.valueOf(jobj.getString("type"));
        }
        if (!TextUtils.isEmpty(jobj.getString("notifyId"))) {
            notifyId = Long.valueOf(jobj.getString("notifyId"));
        }
        notifyContent = jobj.getString("notify_content");
        if (!TextUtils.isEmpty(jobj.getString("activityId"))) {
            activityId = Long.valueOf(jobj.getString("activityId"));
        }
        // These ids are read with getNum directly, without the emptiness check used for the
        // string-typed fields.
        activityOwnerId = jobj.getNum("activityOwnerId");

        fromUserId = jobj.getNum("fromUserId");
        fromUserName = jobj.getString("fromUserName");
        fromUserHeadUrl = jobj.getString("fromUserHeadUrl");
        if (!TextUtils.isEmpty(jobj.getString("moodId"))) {
            moodId = Long.valueOf(jobj.getString("moodId"));
        }

        try {
            moodOwnerId = jobj.getNum("ownerId");
        } catch (Exception e) {
            // 取不到时从原始文本中取 ownerId 后的第一串数字
            String s = jobj.toJsonString();
            // For text ending in "ownerId":"12345"}, the last piece is ":"12345"} and its first
            // digit run gives 12345. If the text contains no ownerId, the whole string is the last
            // piece and its first digits anywhere are taken.
            String[] temp = s.split("ownerId");
            if (temp.length > 0) {
                String t = temp[temp.length - 1];
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(t);

                if (m.find()) {
                    try {
                        // A digit run too long for a long fails here silently and leaves
                        // moodOwnerId at 0.
                        moodOwnerId = Long.parseLong(t.substring(m.start(), m.end()));
                    } catch (Exception e2) {

                    }
                }
            }
        }
    }
}
