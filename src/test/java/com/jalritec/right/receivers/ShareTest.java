/*
 * Tests the invite screen's share board, one network per test, each time checking that the reply
 * from the share SDK ends in the invite-success broadcast. For WeChat and Weibo the test builds
 * the entry activity from the intent that was started; rennsdk is answered by a broadcast keyed
 * with the share's appId and messageKey. The SMS path checks the message body, the text with the
 * popularity count that the server counts from real likes, and the drop of a repeated tap within
 * half a second. Every test opens the invite screen against the meet stub server, and the
 * popularity test signs users in and then restores the signed-out state.
 */
package com.jalritec.right.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.garreno.sharecomponent.RennShareComponent;
import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.meet.MeetSettingInviteActivity;
import com.jalritec.right.meet.ShareItem;
import com.jalritec.right.meet.ShareItem$MessageType;
import com.jalritec.right.meet.ShareManager;
import com.jalritec.right.meet.ShareManager$ShareType;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.weiboapi.WeiboEntryActivity;
import com.jalritec.right.wxapi.WXEntryActivity;
import com.meltavex.meet.utils.json.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The invite screen's share board; each network's reply comes back through its SDK's own callback. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The action that every share flow here broadcasts when an invite succeeds.
     */
    private static final String SUCCESS = "com.jalritec.right.meet.invite.success";
    private final Application app = RuntimeEnvironment.getApplication();
    private MeetSettingInviteActivity invite;

    @Before
    public void openInvite() {
        Servers.meet();
        // setup runs the whole create, start and resume lifecycle, so the share buttons are live.
        invite = Robolectric.buildActivity(MeetSettingInviteActivity.class).setup().get();
    }

    private String lastBroadcast() {
        // Returns the action of the most recent broadcast, or null if nothing has been sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    /** WeChat: the reply starts WXEntryActivity, which broadcasts the invite success and closes. */
    @Test
    public void weChatInviteSucceedsThroughWXEntry() {
        invite.findViewById(R.id.linear_invite_wechat).performClick();
        // The WeChat reply is modelled as the WXEntryActivity start that the click produced.
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // Creating the entry activity from that intent is enough for it to broadcast success and
        // finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
        assertEquals(SUCCESS, lastBroadcast());
        assertTrue(entry.isFinishing());
    }

    /** rennsdk: the share goes to the client app; its result broadcast reaches the share component's listener. */
    @Test
    public void renrenInviteResultComesBackByBroadcast() throws Exception {
        // The component's cached instance and its registered receiver are forgotten, so a fresh
        // listener is registered for this share.
        Servers.forget(RennShareComponent.class, "instance", "receiver");
        PackageInfo client = new PackageInfo();
        client.packageName = "com.meltavex.mobile.android";
        // Installing a package with the client's name makes the share go to the client app instead
        // of another route.
        shadowOf(app.getPackageManager()).installPackage(client);
        invite.findViewById(R.id.linear_invite_renn).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("third_app_share_to_news_feed", share.getAction());
        Bundle args = share.getBundleExtra("args");
        // The title is the share text formatted with 1, the popularity this fresh screen shows.
        assertEquals(app.getString(R.string.meet_setting_shareapp_content, 1), args.getString("title"));

        // The result broadcast's action ends in the share's appId, and it echoes the messageKey so
        // that the answer matches the pending share.
        app.sendBroadcast(new Intent("android.intent.action.RENRENMESSAGERECEIVER" + args.getString("appId"))
                .putExtra("code", "success").putExtra("messageKey", args.getString("messageKey")));
        // Idling the main looper delivers the broadcast to the component's listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SUCCESS, lastBroadcast());
    }

    /** Weibo: a share made from WeiboEntryActivity returns to it as a new intent; status 0 broadcasts success. */
    @Test
    public void weiboReplyReachesWeiboEntry() {
        invite.findViewById(R.id.linear_invite_weibo).performClick();
        List<String> started = new ArrayList<>();
        // Every started activity is drained, since the Weibo click may start more than one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(WeiboEntryActivity.class.getName()));

        ActivityController<WeiboEntryActivity> entry = Robolectric.buildActivity(WeiboEntryActivity.class).create();
        ShareItem item = ShareItem.create("向右", "title", "http://invite.example", "http://invite.example",
                ShareItem$MessageType.TEXT_IMG, ShareManager$ShareType.TO_ALL_FRIENDS, LogRegVariable$AccessTokenType.SINA);
        // Sharing with the entry activity as the context makes the SDK's reply come back to that
        // same activity.
        ShareManager.getInstance().share(entry.get(), item, null);
        Intent reply = shadowOf(entry.get()).getNextStartedActivity();
        // The reply is delivered as a new intent; status 0 leads to the success broadcast and the
        // activity finishing.
        entry.newIntent(reply);
        assertEquals(SUCCESS, lastBroadcast());
        assertTrue(entry.get().isFinishing());
    }

    /** The invite text carries the popularity the server counts (two users like this one). */
    @Test
    public void inviteTextCarriesServerPopularity() {
        // One user signs up, two more sign up and each likes the first, and then the first is
        // signed in again.
        String[] me = signUp();
        like(signUp(), me);
        like(signUp(), me);
        signIn(me);
        MeetSettingInviteActivity screen = Robolectric.buildActivity(MeetSettingInviteActivity.class).setup().get();
        // Waits for the loading dialog to close, which means the popularity reply has arrived.
        Servers.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Servers.shown(screen.findViewById(R.id.frame_contacts)).performClick();
        // The SMS body now begins with the share text formatted with 2, one for each like.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("sms_body")
                .startsWith(app.getString(R.string.meet_setting_shareapp_content, 2)));
        // Signs out (uid 0, no ticket) and restores the default secret, so later tests are not
        // signed as this user.
        signIn(new String[] {"0", null});
        ServiceProvider.resetSecretKey();
    }


    /** A new user through the server's sign-up path (QQ login); gives {uid, ticket}. */
    private static String[] signUp() {
        // The server's sign-up reply carries userId and ticket, which are returned as strings.
        JsonObject r = Servers.signUp();
        return new String[] {String.valueOf(r.getNum("userId")), r.getString("ticket")};
    }

    private static void signIn(String[] user) {
        LogRegVariable.setUserId(Long.parseLong(user[0]));
        LogRegVariable.ticket = user[1];
        // Requests are signed with the user's ticket as the secret, so the server accepts them as
        // that user.
        ServiceProvider.secretKey = user[1];
    }

    private static void like(String[] from, String[] to) {
        signIn(from);
        // Likes the target uid and expects code 0; a missing code reads as -1 and fails the check.
        assertEquals(0, Servers.call(cb -> ServiceProvider.likeOrDislike(cb, Integer.parseInt(to[0]), true, false)).getNum("code", -1));
    }

    /** SMS: opens the SMS app with the invite text and link; a second tap within half a second is dropped. */
    @Test
    public void smsInviteAndRepeatTapBlocked() {
        Servers.shown(invite.findViewById(R.id.frame_contacts)).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The body is the share text with popularity 1, then the download label and the invite
        // link.
        assertEquals(app.getString(R.string.meet_setting_shareapp_content, 1) + "下载链接:http://invite.example",
                sms.getStringExtra("sms_body"));

        // A tap right after the first starts nothing.
        invite.findViewById(R.id.frame_contacts).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing main-looper time by 500 ms ends the block, and the next tap opens the SMS app
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        invite.findViewById(R.id.frame_contacts).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
    }
}
