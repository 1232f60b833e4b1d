/*
 * Receives broadcasts whose "uids" extra lists user ids separated by "|". A user-info request is
 * issued once per id for the life of the process. Each successful response has its ticket applied,
 * and then the user's name and first head URL are saved into the Contact table through a database
 * request.
 */
package com.jalritec.right.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.MeetPersonInfo;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QueryUnknownUserReceiver extends BroadcastReceiver {

    /**
     * The set is static and entries are never removed, so an id is requested at most once per
     * process, even if that request failed.
     */
    public static Set queriedUids = new HashSet();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("uids"))) {
            // The separator is a regex, hence the escaped pipe. "12|34|12" splits into 12, 34, 12,
            // and the second 12 is skipped because the first was already added to the set.
            String[] uids = TextUtils.split(intent.getStringExtra("uids"), "\\|");
            ArrayList<String> tuids = new ArrayList<String>();
            for (String uid : uids) {
                if (!queriedUids.contains(uid)) {
                    queriedUids.add(uid);
                    tuids.add(uid);
                }
            }
            if (!tuids.isEmpty()) {
                String[] t = new String[tuids.size()];
                tuids.toArray(t);
                for (String u : t) {
                    // Each id must fit in an int; a non-numeric or oversized id makes parseInt
                    // throw partway through the loop, after the ids have already been marked as
                    // queried.
                    ServiceProvider.getUserInfoV6(new GetUserInfosRespone(), Integer.parseInt(u), false);
                }
            }
        }
    }

    public static class GetUserInfosRespone implements INetResponse {
        @Override
        public void onResponse(INetRequest req, JsonValue response) {

            if (response instanceof JsonObject) {
                JsonObject jo = (JsonObject) response;
                // Only a response accepted by handleResponseCode is processed, and the ticket is
                // applied from the full response before descending into "data".
                if (Methods.handleResponseCode(req, jo, false)) {
                    LogRegVariable.applyTicket(jo);
                    jo = jo.getJsonObject("data");
                    final MeetPersonInfo info = new MeetPersonInfo();
                    info.parseUserInfo(jo);
                    // The Contact write runs through DBEvent, and the UI callback does nothing.
                    DBEvent.sendDbRequest(new SampleDBUIRequest() {

                        @Override
                        public void dbOperation() {
                            Contact c = Contact.getContact(String.valueOf(info.getUserId()), info.getUserName(), "");
                            // Only the first head URL is stored; with an empty list the contact's
                            // existing headUrl is kept.
                            if (info.getHeadUrls().size() > 0) {
                                c.headUrl = (String) info.getHeadUrls().get(0);
                            }
                            c.save();
                        }

                        @Override
                        public void onDbOperationFinishInUI() {
                        }
                    });
                }
            }
        }
    }
}
