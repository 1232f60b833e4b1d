/*
 * Checks the desktop, NewDesktopActivity, and the screens it opens, against the test meet and talk
 * servers. Each test logs in one or more users through Desk.login, which also binds the location
 * service and drops stale singletons. The test then builds the screen under test and checks
 * started intents, server records or stored rows. It waits for effects on the server side with
 * Servers.await. Desk.use and Desk.like change which user is stored, so a test can act as another
 * user and then switch back. Desk.cleanUp runs after each test to stop the talk connection and
 * drop singletons, so no login carries over.
 */
package com.jalritec.right.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LeftMenuActivity;
import com.jalritec.right.meet.MeetFirstPageFragment;
import com.jalritec.right.meet.MeetSettingActivity;
import com.jalritec.right.meet.MeetSuccessActivity;
import com.jalritec.right.meet.MeetUserInfoActivity;
import com.jalritec.right.meet.RankListFragment;
import com.jalritec.right.meet.feed.MeetFeedFragment;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.webview.InnerWebViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.time.Duration;

/** The desktop after login; its tabs chosen by launch_para; TerminalIAcitvity hosting a fragment. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    @After
    public void cleanUp() throws Exception {
        // Stops talk and drops singletons, so the next test's Desk.login starts as a fresh process
        // would.
        Desk.cleanUp();
    }

    /** Start-up: push token fetched and bound to the user (device ids kept out of the log), talk connection up, matched
     *  users synced. */
    @Test
    public void startupRegistersPushTokenConnectsTalkAndSyncsMatches() throws Exception {
        long uid = Desk.login();
        // matchWith leaves uid as the stored login.
        long friend = Desk.matchWith(uid);
        // A null message_token and the matched-users flag make start-up fetch a push token and
        // sync matches, which are the effects awaited below.
        AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "message_token", null);
        SettingManager.getInstance().setNeedGetMatchedUsers(true);

        NewDesktopActivity desk = Robolectric.buildActivity(NewDesktopActivity.class).setup().get();

        // With no launch_para, the desktop opens on the meet page.
        assertTrue(desk.getCurrentFragment() instanceof MeetFirstPageFragment);
        // The token the app stored must be the one the server bound to uid.
        Servers.await(() -> Servers.meet().userForPushToken(AccessTokenKeeper.getInstance()
                .getString(RenrenApplication.getInstance(), "message_token")) == uid);
        Servers.await(() -> Servers.talk().isOnline(uid));
        // The friend's Contact row shows that the match sync ran, and its isSendNotification flag
        // is checked next.
        Servers.await(() -> Model.load(Contact.class, "userid=?", friend) != null);
        assertTrue(Model.load(Contact.class, "userid=?", friend).isSendNotification);
        // Scans every captured log message for IMEI=, so no device id reaches the log.
        assertFalse("device ids logged", ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("IMEI=")));
    }

    /** A like that completes a match on another phone: the server's 7507 notice opens the match screen on the meet page. */
    @Test
    public void matchCompletedElsewhereOpensMatchScreen() throws Exception {
        // Desk.login stores each new user, so me, logged in second, is the stored login.
        long fan = Desk.login(), me = Desk.login();
        // me likes fan first; there is no match until fan likes back.
        Desk.like(me, fan);
        NewDesktopActivity desk = Robolectric.buildActivity(NewDesktopActivity.class).setup().get();
        assertTrue(desk.getCurrentFragment() instanceof MeetFirstPageFragment);
        // The desktop must be online on talk before fan's like, so the 7507 notice can reach it.
        Servers.await(() -> Servers.talk().isOnline(me));
        Desk.like(fan, me); // the fan's phone
        // Desk.like left fan stored, so me is stored again, as on me's own phone.
        Desk.use(me);
        Intent match = Servers.nextStarted();
        assertEquals(MeetSuccessActivity.class.getName(), match.getComponent().getClassName());
        // The match screen's userId is the user who completed the match.
        assertEquals(fan, match.getLongExtra("userId", 0));
    }

    /** launch_para 0/1/2 pick meet, together, ranking (others keep the tab); chats; a 7504 push opens them; back twice exits. */
    @Test
    public void launchParaSwitchesTabs() throws Exception {
        Desk.login();
        Intent start = new Intent(RenrenApplication.getInstance(), NewDesktopActivity.class).putExtra("launch_para", 2);
        // Built with launch_para 2, so the desktop opens on the ranking tab.
        ActivityController<NewDesktopActivity> c = Robolectric.buildActivity(NewDesktopActivity.class, start).setup();
        NewDesktopActivity desk = c.get();
        assertTrue(desk.getCurrentFragment() instanceof RankListFragment);
        c.newIntent(new Intent().putExtra("launch_para", 1));
        assertTrue(desk.getCurrentFragment() instanceof MeetFeedFragment);
        // 7 is outside 0 to 2, so the together tab stays.
        c.newIntent(new Intent().putExtra("launch_para", 7));
        assertTrue(desk.getCurrentFragment() instanceof MeetFeedFragment);
        // An intent with no launch_para goes back to the meet page.
        c.newIntent(new Intent());
        assertTrue(desk.getCurrentFragment() instanceof MeetFirstPageFragment);
        desk.openChatFragment();
        assertTrue(desk.getCurrentFragment() instanceof ChatSessionFragment);

        // A push whose JSON type is 7504 makes the desktop start TerminalIAcitvity, which is built
        // from that intent next.
        c.newIntent(new Intent().putExtra("isFromPush", true).putExtra("JsonObject", "{\"type\":\"7504\"}"));
        TerminalIAcitvity host = Robolectric.buildActivity(TerminalIAcitvity.class, Servers.nextStarted()).setup().get();
        assertTrue(host.getCurrentFragment() instanceof ChatSessionFragment);
        assertTrue(host.getCurrentFragment().getArguments().getBoolean("isFromNotify"));
        // An intent with no extras gives the host nothing to show, and it finishes at once.
        Intent none = new Intent(RenrenApplication.getInstance(), TerminalIAcitvity.class);
        assertTrue(Robolectric.buildActivity(TerminalIAcitvity.class, none).setup().get().isFinishing());

        // Back to the first page, where back presses count toward leaving.
        c.newIntent(new Intent()); // back twice on the first page leaves, reporting the time spent
        // timeStat records are counted first, so exactly one new record can be awaited after
        // leaving.
        int stats = Servers.meet().records("timeStat").size();
        // The first back press does not finish the desktop; the second one does.
        desk.onBackPressed();
        assertFalse(desk.isFinishing());
        desk.onBackPressed();
        assertTrue(desk.isFinishing());
        Servers.await(() -> Servers.meet().records("timeStat").size() == stats + 1);
    }

    /** Each left-menu row names its page and opens it; the row of the page the menu came from opens nothing. */
    @Test
    public void leftMenuRowsOpenTheirPages() throws Exception {
        long uid = Desk.login();
        // Labels in the menu's row order; opens lists the screen each row starts, at the same
        // index.
        int[] labels = {R.string.meet, R.string.together, R.string.ranking, R.string.personal, R.string.setting_fragment_title};
        // null for the settings row, because the menu is opened as if from settings (launch_para
        // 4), so that row starts nothing.
        Object[] opens = {NewDesktopActivity.class, NewDesktopActivity.class, NewDesktopActivity.class,
                MeetUserInfoActivity.class, null};
        Application app = RuntimeEnvironment.getApplication();
        // The menu takes a background bitmap as bytes; an 8x8 one is used.
        Intent menuIntent = new Intent(app, LeftMenuActivity.class).putExtra("launch_para", 4) // as from settings
                .putExtra("background", Methods.bitmapToBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        for (int row = 0; row < labels.length; row++) {
            // A new menu is built for each row, since clicking a row finishes the menu.
            LeftMenuActivity menu = Robolectric.buildActivity(LeftMenuActivity.class, menuIntent).setup().get();
            ListView list = menu.findViewById(R.id.menu_listview);
            View item = list.getAdapter().getView(row, null, list);
            assertEquals(app.getString(labels[row]), ((TextView) item.findViewById(R.id.menu_item_label)).getText().toString());
            item.performClick();
            assertTrue(menu.isFinishing());
            // Started screens are read from the application's shadow, not the menu's.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (opens[row] == null) {
                assertNull(next);
                continue;
            }
            assertEquals(((Class<?>) opens[row]).getName(), next.getComponent().getClassName());
            // Rows 0 to 2 must pass their own index as launch_para, so row 1 expects launch_para
            // 1; row 3 must pass the user's uid as userId.
            assertEquals(row < 3 ? row : uid, row < 3 ? next.getIntExtra("launch_para", -1) : next.getLongExtra("userId", -1));
        }
    }

    /** show(url) opens the page through the transfer address; the share menu's "copy link" copies the page's own URL. */
    @Test
    public void webPageLoadsAndSharesItsLink() throws Exception {
        Desk.login();
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://events.example/a?id=7&x=1";
        MeetSettingActivity from = Robolectric.buildActivity(MeetSettingActivity.class).setup().get();
        // openUrl is called from a settings screen and starts TerminalIAcitvity with the page.
        Methods.openUrl(page, from); // how links in chats and comments open
        Intent intent = Servers.nextStarted();
        assertEquals(TerminalIAcitvity.class.getName(), intent.getComponent().getClassName());
        TerminalIAcitvity host = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        assertTrue(host.getCurrentFragment() instanceof InnerWebViewFragment);
        View root = host.getWindow().getDecorView();
        WebView web = root.findViewById(R.id.showwebview);
        // Advances the main looper 500 ms, past the 400 ms delay before the page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page loads 400 ms after it shows
        // The loaded address is the transfer prefix plus the page URL encoded with URLEncoder as
        // UTF-8, so the page's :, /, ?, = and & come out as %3A, %2F, %3F, %3D and %26.
        assertEquals("http://transfer.example/?src=" + URLEncoder.encode(page, "UTF-8"), shadowOf(web).getLastLoadedUrl());

        TitleBar bar = Servers.find(root, TitleBar.class);
        // The first ImageView on the title bar's right side opens the share menu.
        Servers.find(bar.getRightContainer(), ImageView.class).performClick();
        // Item 4 of the share menu is copy link.
        Servers.pickDialogItem(4);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the page's own URL, not the transfer address.
        assertEquals(page, clip.getText().toString());
    }

    /** A page's profile link that carries a user id but no user name is handled, not a crash. */
    @Test
    public void profileLinkWithoutNameIsHandled() throws Exception {
        Desk.login();
        MeetSettingActivity from = Robolectric.buildActivity(MeetSettingActivity.class).setup().get();
        Methods.openUrl("http://events.example/a?id=7", from);
        TerminalIAcitvity host = Robolectric.buildActivity(TerminalIAcitvity.class, Servers.nextStarted()).setup().get();
        WebView web = host.getWindow().getDecorView().findViewById(R.id.showwebview);
        // shouldOverrideUrlLoading returns true, so the WebView client handled the renrenaction
        // link itself instead of loading it, and the call returning at all means it did not crash.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "renrenaction://personalDetail?userId=7"));
    }
}
