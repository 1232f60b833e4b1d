/*
 * Publishes a generated APK on the meet server and checks how the about, version info and desktop
 * screens react: they compare its version with the app's versionName 1.0, offer the newer one and
 * download it. Tests publish through apk(), wait on asynchronous text, toasts or dialogs with the
 * await helpers, and press dialog buttons by their label through clickButton. The download goes to
 * Download/TurnRight.apk under the shadowed external storage, which the download tests mark as
 * mounted first. Desk.cleanUp runs after every test.
 */
package com.jalritec.right.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.meet.LoadGuideActivity;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.setting.AboutMeetActivity_;
import com.jalritec.right.setting.FeedBackActivity_;
import com.jalritec.right.setting.VersionInfoActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** About + feedback + manual check, automatic check and APK download, version info and guide. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The application context, used to read strings and started activities where the dialog is not
     * owned by a test-held activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void cleanUp() throws Exception {
        Desk.cleanUp();
    }

    /**
     * Publishes 150,000 bytes under the given version and returns them so a test can compare the
     * downloaded file byte for byte.
     */
    static byte[] apk(String version) {
        byte[] apk = new byte[150_000];
        // The fixed seed 7 gives the same bytes on every call.
        new Random(7).nextBytes(apk);
        // The release note holds a literal backslash followed by n, which the offer dialog is
        // expected to show as a real line break.
        Servers.meet().publishApk(version, apk, "修复问题\\n更快", false);
        return apk;
    }

    static void awaitText(TextView view, String text) {
        // Polls until the view shows exactly this text; contentEquals compares the CharSequence
        // directly without converting spans.
        Servers.await(() -> text.contentEquals(view.getText()));
    }

    static void awaitToast(String text) {
        // Waits until the newest toast has this text; an older toast with the same text does not
        // count.
        Servers.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Up to date: the about screen says so; feedback with a bad email is refused, then sent and stored. */
    @Test
    public void aboutShowsLatestAndFeedbackIsStored() throws Exception {
        Desk.login();
        apk("1.0"); // the app's own versionName
        AboutMeetActivity_ about = Robolectric.buildActivity(AboutMeetActivity_.class).setup().get();
        // With the same version published, the status reads latest, and a manual check only toasts
        // that there is no new version.
        awaitText((TextView) about.findViewById(R.id.upgrade_status_text), about.getString(R.string.latest_version));
        about.findViewById(R.id.abount_meet_check_new_version).performClick();
        awaitToast(about.getString(R.string.upgrade_no_new_version));

        about.findViewById(R.id.feedback_layout).performClick();
        Intent open = Servers.nextStarted();
        assertEquals(FeedBackActivity_.class.getName(), open.getComponent().getClassName());
        FeedBackActivity_ feedback = Robolectric.buildActivity(FeedBackActivity_.class, open).setup().get();
        ((EditText) (View) feedback.findViewById(R.id.feedback_info_et)).setText("聊天页面偶尔卡顿");
        EditText email = (EditText) (View) feedback.findViewById(R.id.feedback_email_et);
        // An address without an at sign and a domain must be refused with the email tip toast,
        // leaving the screen open.
        email.setText("not-an-email");
        // The record count taken here proves the refused submit stored nothing, because after the
        // valid submit exactly one record is added.
        int before = Servers.meet().records("feedback").size();
        feedback.findViewById(R.id.submit).performClick();
        awaitToast(feedback.getString(R.string.feedback_tip_email));
        email.setText("me@example.com");
        feedback.findViewById(R.id.submit).performClick();
        Servers.await(feedback::isFinishing);
        List<Map<String, Object>> stored = Servers.meet().records("feedback");
        assertEquals(before + 1, stored.size());
        // The new record sits at index before, after any older ones; problem, email and version
        // are joined so a single assert checks all three.
        Map<String, Object> sent = stored.get(before);
        assertEquals("聊天页面偶尔卡顿|me@example.com|1.0", sent.get("problem") + "|" + sent.get("email") + "|" + sent.get("version"));
    }

    /** Feedback with a valid address holding a hyphen, a plus and a four-letter domain is sent and stored. */
    @Test
    public void feedbackTakesEmailWithHyphenPlusAndLongDomain() throws Exception {
        Desk.login();
        apk("1.0");
        AboutMeetActivity_ about = Robolectric.buildActivity(AboutMeetActivity_.class).setup().get();
        about.findViewById(R.id.feedback_layout).performClick();
        FeedBackActivity_ feedback = Robolectric.buildActivity(FeedBackActivity_.class, Servers.nextStarted()).setup().get();
        ((EditText) (View) feedback.findViewById(R.id.feedback_info_et)).setText("语音消息听不到");
        ((EditText) (View) feedback.findViewById(R.id.feedback_email_et)).setText("li-na+meet@example.info");
        int before = Servers.meet().records("feedback").size();
        feedback.findViewById(R.id.submit).performClick();
        Servers.await(feedback::isFinishing);
        assertEquals("li-na+meet@example.info", Servers.meet().records("feedback").get(before).get("email"));
    }

    /** A newer version from the manual check: the download resumes a partial file (Range) and offers the install. */
    @Test
    public void manualUpgradeResumesPartialDownloadAndOffersInstall() throws Exception {
        Desk.login();
        // Marked mounted so the download code can use external storage; the directory is made and
        // any earlier APK deleted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = apk("9.1");
        File target = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/TurnRight.apk");
        target.getParentFile().mkdirs();
        target.delete();
        // A partial file with the first 60,000 bytes sits at the .tmp path, so the download must
        // fetch only the other 90,000 and append them to reach all 150,000.
        Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(apk, 60_000));

        AboutMeetActivity_ about = Robolectric.buildActivity(AboutMeetActivity_.class).setup().get();
        // 9.1 is newer than 1.0, so the status shows the new-version label followed by the
        // version.
        awaitText((TextView) about.findViewById(R.id.upgrade_status_text), about.getString(R.string.new_version_label) + "9.1");
        about.findViewById(R.id.abount_meet_check_new_version).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("修复问题\n更快", shadowOf(offer).getMessage().toString());
        clickButton(offer, about.getString(R.string.update_now));

        Intent install = Servers.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the final path, not the .tmp one, and that file must
        // hold the whole APK.
        assertEquals(target.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    /** The desktop's check offers only a newer version; a downloaded APK not signed like the app is never installed. */
    @Test
    public void automaticUpgradeOnlyForNewerVersionAndSignedApk() throws Exception {
        Desk.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk("1.0");
        // Reset so the null check below sees only dialogs shown after this point.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(NewDesktopActivity.class).setup();
        // The extra upgrade call and the half-second wait give the desktop's own check time to
        // answer; with 1.0, equal to the app's version, no dialog may appear.
        Servers.call(r -> com.jalritec.right.service.ServiceProvider.upgrade(r));
        long until = System.currentTimeMillis() + 500;
        Servers.await(() -> System.currentTimeMillis() > until);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        apk("9.2");
        // With 9.2 published, a newly built desktop must show the offer dialog.
        Robolectric.buildActivity(NewDesktopActivity.class).setup();
        Servers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9.2" + app.getString(R.string.has_new_version), shadowOf(offer).getTitle().toString());
        clickButton(offer, app.getString(R.string.upgrade_now));
        // The random bytes carry no signature matching the app, so the install is refused with a
        // toast, nothing is started and no APK file is left.
        awaitToast(app.getString(R.string.install_apk_failed));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory().getPath() + "/Download/TurnRight.apk").exists());
    }

    /**
     * Checks only the positive and then the negative button for a label equal to text and clicks
     * the first match; the neutral button is never looked at, and no match fails the test naming
     * the label.
     */
    private static void clickButton(AlertDialog dialog, String text) {
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Version info shows the newer version and links to the site; its guide closes back, the first-run guide goes to login. */
    @Test
    public void versionInfoAndGuide() throws Exception {
        Desk.login();
        apk("9.3");
        VersionInfoActivity_ info = Robolectric.buildActivity(VersionInfoActivity_.class).setup().get();
        // The expected line is that string resource with the published 9.3 appended.
        awaitText((TextView) info.findViewById(R.id.version_latest_text), info.getString(0x7f05022d) + "9.3");
        info.findViewById(R.id.back).performClick();
        // The view with id back starts an ACTION_VIEW intent for the product site.
        Intent site = Servers.nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://product-site.example", site.getDataString());

        info.findViewById(R.id.version_guide).performClick();
        Intent guide = Servers.nextStarted();
        assertEquals(LoadGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Opened with the Intent from version info, the guide only finishes on skip and starts
        // nothing.
        LoadGuideActivity fromInfo = Robolectric.buildActivity(LoadGuideActivity.class, guide).setup().get();
        fromInfo.findViewById(R.id.news_guide_skip_img).performClick();
        assertTrue(fromInfo.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Built without that Intent, the guide acts as the first run, and skip starts the login
        // screen.
        LoadGuideActivity firstRun = Robolectric.buildActivity(LoadGuideActivity.class).setup().get();
        firstRun.findViewById(R.id.news_guide_skip_img).performClick();
        assertEquals(MeetLoginTestActivity.class.getName(), Servers.nextStartedName());
    }
}
