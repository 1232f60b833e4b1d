/*
 * Turns incoming PushMessage XMPP nodes into UI reactions. The JSON payload is parsed into a
 * PushMessageData, and its type picks one of two paths: a broadcast that refreshes a screen
 * already showing the same item, or an Intent wrapped in a system notification through
 * showNotification. Every notification is gated by SettingManager's receive-reminder flag. Chat
 * pushes are also skipped when that conversation is open or the sender's Contact row has
 * notifications turned off. Other checks used by individual cases are foreground state, a MIUI
 * flag and a static visibility flag on a fragment.
 */
package com.jalritec.right.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.EventDetailActivity;
import com.jalritec.right.meet.MoodDetail;
import com.jalritec.right.network.talk.Action;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.messagecenter.Utils;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.node.PushMessage;
import com.jalritec.right.notificationManager.NotificationHelper;
import com.jalritec.right.service.MiPushRRSettingManager;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.WelcomeScreen;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.json.JsonObject;

public class PushMessageAction extends Action {

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 milliseconds.
     */
    public static Long notifyIntervalMs = 4*60*60*1000L; // 4小时

    public PushMessageAction() {
        super(PushMessage.class);
    }

    /**
     * Captured once per instance when the action is constructed.
     */
    Context context = RenrenApplication.getInstance();

    @Override
    public boolean checkActionType(XMPPNode node){
        return accepts((PushMessage) node);
    }

    @Override
    public void onRecvNode(XMPPNode node) {
        handlePushMessage((PushMessage) node);
    }

    private void showNotification(Intent intent, int requestCode, int cancelId, String notificationContent) {
        // With reminders turned off, no type produces a notification, but the broadcast paths in
        // handlePushMessage still run.
        if (!SettingManager.getInstance().isRecvMsgReminder()) {
            return;
        }
        // Using the current time as the action makes each Intent differ from earlier ones, so the
        // system does not treat it as equal to an earlier notification's intent.
        intent.setAction((System.currentTimeMillis() + ""));
        String ticker = RenrenApplication.getInstance().getResources().getString(R.string.meet_renren_app_name);
        NotificationHelper helper = new NotificationHelper(RenrenApplication.getInstance());
        helper.show(cancelId, R.drawable.app_icon, R.drawable.app_icon, ticker, notificationContent,
                notificationContent, true, true, intent, requestCode);
    }

    public void handlePushMessage(PushMessage pushMessage){
        RenrenLog.debug("push message: ", "received");

        // A null parse result drops the message without any action.
        JsonObject jobj = JsonObject.parseObject(Utils.getXMPPNodeValue(pushMessage.pushMsg));
        if (jobj != null) {
            Intent intent = null;
            PushMessageData pushMessageData = new PushMessageData();
            pushMessageData.parse(jobj);

            RenrenLog.debug("push message: ", "type; " + pushMessageData.type);

            // type stays 0 when the payload has no "type" field, which falls through to default.
            switch (pushMessageData.type) {
                case 7500:
                case 7501:
                case 7502:
                    // 局相关通知
                    intent = new Intent(this.context, EventDetailActivity.class);
                    intent.putExtra("activity", EventDetailActivity.class.getName());
                    Bundle args = new Bundle();
                    args.putLong("activityid", pushMessageData.activityId);
                    args.putBoolean("isFromPush", true);
                    // This Bundle is put under the same "activity" key as the class-name string
                    // just above and replaces it, so the receiver sees only the Bundle.
                    intent.putExtra("activity", args);

                    // When that activity's detail screen is already showing, it is refreshed by
                    // broadcast instead of a notification.
                    if (EventDetailActivity.isCurrentActivity(pushMessageData.activityId)) {
                        RenrenApplication.getInstance().getApplicationContext()
                                .sendBroadcast(new Intent("com.jalritec.right.meet.update_partial_activity_detail_action")
                                        .putExtra("isPartial", true));
                    } else {
                        // The cast keeps only the low 32 bits, so a notifyId of 4294967297 becomes
                        // 1.
                        showNotification(intent, 257, (int) pushMessageData.notifyId,
                                pushMessageData.notifyContent);
                    }
                    break;

                case 7504:
                    // 聊天消息
                    if (!ChatSessionFragment.isShowing) {
                        intent = new Intent(context, TerminalIAcitvity.class);
                        intent.putExtra("the_show_fragment", ChatSessionFragment.class.getName());

                        Bundle bundleArgs = new Bundle();
                        bundleArgs.putBoolean("isFromNotify", true);
                        intent.putExtra("the_fragment_args", bundleArgs);

                        // The fixed id 7504 is passed for every chat push.
                        showNotification(intent, 257, 7504,
                                pushMessageData.notifyContent);
                        SettingManager.getInstance().setMeetInPushUpdateTime(System.currentTimeMillis());
                    }

                    break;
                case 60100:
                    // getMiuiFlag must return non-null here. A notification is shown only when the
                    // flag equals "is_miui_system_no".
                    if (MiPushRRSettingManager.getInstance().getMiuiFlag().equals("is_miui_system_no")) {
                        intent = new Intent(this.context, WelcomeScreen.class);
                        // notify_content is read again from the raw JSON, giving the same value
                        // that parse already stored.
                        pushMessageData.notifyContent = jobj.getString("notify_content");
                        intent.putExtra("isFromPush", true);

                        showNotification(intent, 257, 8888,
                                pushMessageData.notifyContent);
                    }
                    break;
                case 7516:
                    // A notification is shown only while the app is in the background; the JSON
                    // "url" is handed on as linkUrl.
                    if (!Methods.isAppInForeground(this.context)) {
                        pushMessageData.notifyContent = jobj.getString("notify_content");
                        intent = new Intent(this.context, WelcomeScreen.class);
                        intent.putExtra("is_goto_inner_web_view", true);
                        intent.putExtra("isFromPush", true);
                        intent.putExtra("linkUrl", jobj.getString("url"));
                        showNotification(intent, 257, 7516,
                                pushMessageData.notifyContent);
                    }
                    break;
                case 7515:
                    if (!Methods.isAppInForeground(this.context)) {
                        intent = new Intent(this.context, WelcomeScreen.class);
                        pushMessageData.notifyContent = jobj.getString("notify_content");
                        intent.putExtra("isFromPush", true);
                        showNotification(intent, 257, 7515,
                                pushMessageData.notifyContent);
                    }
                    break;

                case 7507:
                    // 匹配成功，发送广播

                    intent = new Intent();
                    intent.putExtra("userId", pushMessageData.fromUserId);
                    intent.putExtra("targetHeadUrl", pushMessageData.fromUserHeadUrl);
                    intent.putExtra("targetName", pushMessageData.fromUserName);
                    intent.setAction("com.jalritec.right.meet.match");
                    context.sendBroadcast(intent);
                    break;
                case 7517:
                case 7518:
                case 7519:
                    intent = new Intent(this.context, MoodDetail.class);
                    intent.putExtra("mood_id", pushMessageData.moodId);
                    intent.putExtra("mood_owner_id", pushMessageData.moodOwnerId);

                    // A mood detail already showing for this id is refreshed by broadcast instead
                    // of a notification.
                    if (MoodDetail.isCurrentMood(pushMessageData.moodId)) {
                        RenrenApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("MOOD_UPDATE"));
                    } else {
                        showNotification(intent, 257, (int) pushMessageData.notifyId,
                                pushMessageData.notifyContent);
                    }
                    break;

                case 7506:
                    // Notifies only when that user's chat is not open and their Contact row does
                    // not disable notifications. The sender id, cast to int, is passed as
                    // cancelId.
                    if (!isCurrentSession(pushMessageData.fromUserId)
                            && !isSendNotificationDisabled(pushMessageData.fromUserId)) {
                        intent = new Intent(context, TerminalIAcitvity.class);
                        intent.putExtra("the_show_fragment", ChatContentFragment.class.getName());
                        Bundle b = new Bundle();
                        b.putLong("sessionId", pushMessageData.fromUserId);
                        b.putString("sessionName", pushMessageData.fromUserName);
                        b.putString("sessionUrl", pushMessageData.fromUserHeadUrl);
                        b.putBoolean("isFromPush", true);

                        intent.putExtra("the_fragment_args", b);

                        showNotification(intent, 257, (int) pushMessageData.fromUserId, pushMessageData.notifyContent);
                    }
                    break;

                case 7520:
                    // Same handling as 7506.
                    if (!isCurrentSession(pushMessageData.fromUserId) && !isSendNotificationDisabled(pushMessageData.fromUserId)) {
                        intent = new Intent(context, TerminalIAcitvity.class);
                        intent.putExtra("the_show_fragment", ChatContentFragment.class.getName());
                        Bundle b = new Bundle();
                        b.putLong("sessionId", pushMessageData.fromUserId);
                        b.putString("sessionName", pushMessageData.fromUserName);
                        b.putString("sessionUrl", pushMessageData.fromUserHeadUrl);
                        b.putBoolean("isFromPush", true);

                        intent.putExtra("the_fragment_args", b);

                        showNotification(intent, 257, (int) pushMessageData.fromUserId, pushMessageData.notifyContent);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    protected boolean isCurrentSession(long targetUserId) {
        // True only when chatState exists, targets this user, and is enabled.
        return Variables.chatState != null && Variables.chatState.chatId == targetUserId && Variables.chatState.enabled;
    }

    protected boolean isSendNotificationDisabled(long targetUserId) {
        boolean isSilence = false;
        // Runs a database query on the calling thread. A user with no Contact row is treated as
        // not silenced.
        Contact c = new Select().from(Contact.class).where("userid = ?", String.valueOf(targetUserId)).executeSingle();
        if (c != null) {
            isSilence = !c.isSendNotification;
        }
        return isSilence;
    }

    public boolean accepts(PushMessage message){
        // Returns true unconditionally, so every PushMessage node is handled.
        return true;
    }
}
