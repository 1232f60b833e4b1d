/*
 * Drives the app's manifest receivers and a few related screens by sending the broadcasts they
 * filter for, then checks what they started, scheduled, stored or killed. Plain broadcasts are
 * delivered by idling the main looper. Package broadcasts, whose data-scheme filters Robolectric
 * drops, are handed to each resolved receiver by hand. Static fields in Variables, such as the
 * session start time and the upload counters, act as shared app state; they are set before a step
 * and reset afterwards. The meet stub server is started before each test, so network reports such
 * as putActInfo can be read back from its records.
 */
package com.jalritec.right.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.model.AccountModel;
import com.jalritec.right.news.NewsPushService;
import com.jalritec.right.service.MiPushRRSettingManager;
import com.jalritec.right.service.MiPushRenrenManager;
import com.jalritec.right.ui.PullUnloginNewsService;
import com.jalritec.right.ui.UploadPhotoCancel;
import com.jalritec.right.ui.WelcomeScreen;
import com.jalritec.right.utils.Variables;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The manifest receivers, each driven by the broadcast its manifest filter takes. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * One application instance serves as the context, the broadcast sender and the source of
     * Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() {
        // The stub server must be running before any receiver makes a network call.
        Servers.meet();
    }

    @After
    public void resetSession() {
        // A nonzero session start time stands for a signed-in user, so it is cleared to keep that
        // state from leaking into the next test.
        Variables.sessionStartTime = 0;
    }

    private void broadcast(Intent intent) {
        // sendBroadcast only queues the delivery; idling the main looper runs the matching
        // receivers before the caller checks their effects.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private Set<String> startedServices() {
        Set<String> names = new TreeSet<>();
        // Drains the queue of started services, and the TreeSet both sorts the class names and
        // collapses repeats.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    /**
     * Robolectric drops the manifest's data schemes when it registers receivers, so a package broadcast goes to the
     * receivers the package manager resolves from the manifest, with the component set, as the system delivers it.
     */
    private void deliverAsSystem(Intent intent) throws Exception {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Resolving no receiver at all fails the test instead of letting it pass with nothing
        // delivered.
        assertFalse(found.isEmpty());
        for (ResolveInfo r : found) {
            // Each receiver is built through its no-argument constructor, as the system builds
            // manifest receivers.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance();
            // The intent is copied so that each receiver gets its own component name and the
            // caller's intent is left unchanged.
            receiver.onReceive(app, new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name));
        }
        // Idling afterwards runs any work the receivers posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Network back with a user signed in starts both push services; putActInfo goes out once per version. */
    @Test
    public void connectivityChangeStartsPushServicesAndReportsVersionOnce() throws Exception {
        // A nonzero session start time marks the signed-in state that lets the push services
        // start.
        Variables.sessionStartTime = 1234;
        broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Set<String> started = startedServices();
        assertTrue(started.toString(), started.contains(NewsPushService.class.getName()));
        assertTrue(started.toString(), started.contains(PullUnloginNewsService.class.getName()));
        // The version report runs off the main thread, so the test waits for its stored marker
        // before reading the server records.
        awaitVersionReported();
        List<Map<String, Object>> acts = Servers.meet().records("putActInfo");
        assertEquals(Variables.versionName, acts.get(acts.size() - 1).get("version"));

        // A second trigger, boot completed, must not report again for the same version.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The 300 ms pause gives any second report time to reach the server before the records are
        // counted.
        Thread.sleep(300);
        assertEquals(acts.size(), Servers.meet().records("putActInfo").size());
    }

    /**
     * Waits until the default preferences hold the current versionName under
     * auto_start_activity_version, which is what the once-per-version check keys on.
     */
    private void awaitVersionReported() {
        Servers.await(() -> Variables.versionName.equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("auto_start_activity_version", null)));
    }

    /** Talk connection lost: the news pull alarm is set for NewsPushService; the installer's replace broadcast of this app restarts AutoStarter. */
    @Test
    public void connectionFailureSchedulesNewsPullAndPackageReplacedRestarts() throws Exception {
        // connection_failure should leave an alarm whose PendingIntent starts NewsPushService.
        broadcast(new Intent("connection_failure"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped through its shadow to get the intent it
        // would fire.
        Intent pulled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NewsPushService.class.getName(), pulled.getComponent().getClassName());

        // The replace notice for another package must not restart anything; only the one naming
        // this app counts.
        deliverAsSystem(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        deliverAsSystem(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // Exactly one ACTION_AUTOSTARTER broadcast over both deliveries shows that the other
        // package was ignored.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.jalritec.right.ACTION_AUTOSTARTER".equals(i.getAction())).count());
        // The restart also leads to the version being stored, and the test waits for that before
        // ending.
        awaitVersionReported();
    }

    /** A logout from another app clears the default account and ends the process; the app's own notice does not. */
    @Test
    public void foreignAccountUpdateClearsDefaultAccountAndKillsProcess() {
        // Seeds one default account (uid 5) so the clearing can be observed.
        ContentValues v = new ContentValues();
        v.put("uid", 5L);
        v.put("account", "13800000000");
        v.put("isdefault", 1);
        app.getContentResolver().insert(AccountModel.getInstance().getUri(), v);
        String action = app.getString(R.string.action_update_accounts);

        // A notice marked as coming from renren is the app's own, so the account stays default and
        // no kill is recorded.
        broadcast(new Intent(action).putExtra("from", "renren"));
        assertEquals(1, defaultAccounts());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A notice from any other sender clears the default flag and kills the process; the kill
        // record is then cleared.
        broadcast(new Intent(action).putExtra("from", "other"));
        assertEquals(0, defaultAccounts());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    private int defaultAccounts() {
        // Counts the account rows that still have isdefault=1.
        try (Cursor c = app.getContentResolver().query(AccountModel.getInstance().getUri(), null, "isdefault=1", null, null)) {
            return c.getCount();
        }
    }

    /**
     * The upload-succeeded broadcast resets the failure count; the notification's screen clears a success
     * notice, or retries a failed upload through the gallery picker.
     */
    @Test
    public void uploadNotificationsResetCountsAndRetry() {
        // The success broadcast resets the failure count from 3 to 0.
        Variables.uploadFailCount = 3;
        broadcast(new Intent("com.jalritec.right.UPLOAD_PHOTO_NOTIFICATION_SUCCEED"));
        assertEquals(0, Variables.uploadFailCount);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 77 is posted so that the screen has one to cancel.
        nm.notify(77, new Notification());
        Variables.uploadSucceedCount = 2;
        // Opened from uploadSucceed with nf_id 77, the screen cancels that notification, zeroes
        // the success count and finishes at once.
        UploadPhotoCancel done = Robolectric.buildActivity(UploadPhotoCancel.class,
                new Intent(app, UploadPhotoCancel.class).putExtra("nf_id", 77).putExtra("from", "uploadSucceed")).create().get();
        assertNull(shadowOf(nm).getNotification(77));
        assertEquals(0, Variables.uploadSucceedCount);
        assertTrue(done.isFinishing());

        // The uploadFail path is run with external storage marked mounted; it zeroes the failure
        // count and starts the gallery picker for a retry.
        Variables.uploadFailCount = 2;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(UploadPhotoCancel.class,
                new Intent(app, UploadPhotoCancel.class).putExtra("nf_id", 78).putExtra("from", "uploadFail")).create();
        assertEquals(0, Variables.uploadFailCount);
        assertEquals(GalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On a Xiaomi device the push registration sets the uid as alias, a new user replaces it; a pushed message
     * opens the welcome screen.
     */
    @Test
    public void miPushRegistersUidAliasAndMessageOpensWelcome() throws Exception {
        // The cached manager instances are forgotten, so new ones are built under the device
        // settings faked below.
        Servers.forget(MiPushRenrenManager.class, "instance");
        Servers.forget(MiPushRRSettingManager.class, "instance");
        // The Xiaomi fingerprint makes the device count as MIUI, as the is_miui_system_yes flag
        // checked below confirms.
        ShadowBuild.setFingerprint("Xiaomi/cancro/cancro:4.4.4/KTU84P/5.1.1:user/release-keys");
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // The running-process list holds only this app's own process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(me));
        // Alias and MIUI flag start empty so that the values set by the registration can be told
        // apart.
        MiPushRRSettingManager.getInstance().setAlias("");
        MiPushRRSettingManager.getInstance().setMiuiFlag("");
        Variables.sessionStartTime = 4242;

        // The alias becomes the session start time, 4242; idling runs the posted registration
        // work.
        MiPushRenrenManager.getInstance().updatePushAlias();
        ShadowLooper.idleMainLooper();
        assertEquals("is_miui_system_yes", MiPushRRSettingManager.getInstance().getMiuiFlag());
        assertEquals("4242", MiPushRRSettingManager.getInstance().getAlias());
        // A new value, 5151, replaces the old alias on the next update.
        Variables.sessionStartTime = 5151;
        MiPushRenrenManager.getInstance().updatePushAlias();
        ShadowLooper.idleMainLooper();
        assertEquals("5151", MiPushRRSettingManager.getInstance().getAlias());

        // The message broadcast is limited to this package and carries text in mipush_content;
        // receiving it starts WelcomeScreen.
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_content", "你有新消息"));
        assertEquals(WelcomeScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
