/*
 * Checks profile completion after a first login and the ways a login ends, under Robolectric
 * against the test servers. completeProfile walks CompleteInfoActivity's save button through each
 * missing field in turn and answers the gallery and crop screens by hand. It then reads the saved
 * profile back from the server. manualLogout and forcedLogout check that a logout drops the ticket
 * and starts MeetLoginTestActivity, and that a forced one makes that screen toast the reason.
 * inDialog searches the newest dialog's view tree, for example for the logout confirm button.
 */
package com.jalritec.right.account;

import static com.jalritec.right.account.Accounts.click;
import static com.jalritec.right.Servers.nextStarted;
import static com.jalritec.right.Servers.nextStartedName;
import static com.jalritec.right.account.Accounts.stored;
import static com.jalritec.right.account.Accounts.storedString;
import static com.jalritec.right.account.Accounts.toast;
import static com.jalritec.right.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.meet.CompleteInfoActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.meet.MeetSettingActivity;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.WelcomeScreen;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Predicate;

/** Complete the profile after the first login, logout (manual, and forced by the server's codes). */
@RunWith(RobolectricTestRunner.class)
public class ProfileLogoutTest {

    /**
     * Runs both before and after each test, so no login or stored key carries over between tests.
     */
    @Before
    @After
    public void reset() throws Exception {
        Accounts.reset();
    }

    /** The first view of the latest dialog that matches. */
    private static View inDialog(Predicate<View> match) {
        // A breadth-first search over a queue of views that starts at the dialog's decor view, so
        // the match nearest the root wins.
        ArrayList<View> todo = new ArrayList<>();
        todo.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!todo.isEmpty()) {
            // remove(0) takes views from the front of the list, which keeps the breadth-first
            // order.
            View v = todo.remove(0);
            if (match.test(v)) {
                return v;
            }
            // The instanceof check in the loop condition stops a plain View before the cast, so
            // only ViewGroups add their children.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // Fails the calling test when nothing matches, for example when no button shows the
        // expected label.
        throw new AssertionError("not in the dialog");
    }

    /** Avatar (gallery, crop, upload), name, school from the search, gender; the first one missing is named. */
    @Test
    public void completeProfile() throws Exception {
        // The uid is kept so the profile can be read back from the server at the end.
        long uid = Accounts.renren("profile");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getUserInfoAction is set to true, as WelcomeScreen sets it for a stored login with an
        // incomplete profile.
        CompleteInfoActivity screen = Robolectric.buildActivity(CompleteInfoActivity.class, new Intent()
                .putExtra(LogRegVariable.getUserInfoAction, true)).setup().get();
        // Saving with nothing filled in names the avatar, so the avatar is checked first.
        click(screen, R.id.save);
        assertEquals("请上传头像", toast());

        click(screen, R.id.head);
        // Picks the first entry of the avatar dialog, which is the gallery.
        Servers.pickDialogItem(0);
        // A real 64x64 JPEG is written to the cache dir, so the gallery and crop answers point at
        // a readable file.
        File photo = new File(screen.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        ShadowActivity shadow = shadowOf(screen);
        // Answers the gallery screen with photo_list holding the file path; this answer starts the
        // crop screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photo_list", picked));
        // The next started-for-result screen is now the crop screen; it is answered with
        // extra_image_uri pointing at the same file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_image_uri", Uri.fromFile(photo)));
        Accounts.awaitToast("上传图片成功");
        // Empties the queue of started screens, so the later nextStartedName call sees only what
        // saving starts; the body is empty because each getNextStartedActivity call removes one
        // intent.
        while (shadow.getNextStartedActivity() != null) {
            // the gallery and crop screens answered above
        }
        click(screen, R.id.save);
        // With the avatar uploaded, saving now names the missing name.
        assertEquals("请填写姓名 才可以继续", toast());

        type(screen, R.id.name, "小林");
        // Typing a school name runs the school search; the list is awaited until it fills, but no
        // row is picked.
        type(screen, R.id.schoolName, "清华");
        ListView schools = screen.findViewById(R.id.schoolList);
        Servers.await(() -> schools.getAdapter().getCount() > 0);
        // A typed name alone is not a choice, so saving asks for a school.
        click(screen, R.id.save);
        assertEquals("请填选学校 才可以继续", toast());
        // The search is run again and awaited, so the row click below lands on a filled list.
        type(screen, R.id.schoolName, "清华");
        Servers.await(() -> schools.getAdapter().getCount() > 0);
        // Picks the first search result; the check below expects 清华大学, the full name saved for the
        // typed 清华.
        schools.performItemClick(null, 0, 0);
        click(screen, R.id.save);
        assertEquals("请选择性别 才可以继续", toast());

        click(screen, R.id.radioFemale);
        // With a gender chosen, every field is filled, so saving opens the desktop.
        click(screen, R.id.save);
        assertEquals(NewDesktopActivity.class.getName(), nextStartedName());
        // is_completed 2 is the value that WelcomeScreen routes to the desktop.
        assertEquals(2, stored("is_completed"));
        // Reads the profile back from the server with getUserInfoV6, with the uid cast to int as
        // that call takes it.
        JsonObject saved = Accounts.reply(r -> ServiceProvider.getUserInfoV6(r, (int) uid, false)).getJsonObject("data");
        assertEquals("小林", saved.getString("userName"));
        assertEquals("清华大学", saved.getString("universityName"));
        // Gender 2 corresponds to the radioFemale button clicked above.
        assertEquals(2, saved.getNum("gender"));
        // A non-empty headUrl shows that the uploaded avatar reached the profile.
        assertFalse(saved.getString("headUrl").isEmpty());
    }

    /** Logout in the settings, confirmed: the login is dropped (the phone number kept), the login screen opens alone. */
    @Test
    public void manualLogout() {
        Accounts.renren("logout");
        // A phone number is saved beforehand to check that logout keeps it.
        Accounts.atk().saveString(RenrenApplication.getInstance(), "last_login_phone_num", "13700000071");
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is set as the settings screen's parent, so the test can check that
        // logout finishes it too.
        MeetSettingActivity.setParentActivity(menu);
        MeetSettingActivity screen = Robolectric.buildActivity(MeetSettingActivity.class).setup().get();
        click(screen, R.id.meet_setting_logout_text);
        String yes = screen.getString(R.string.meet_logout_yes);
        // The confirm button is found in the dialog's own views by matching its label to the
        // meet_logout_yes string.
        inDialog(v -> v instanceof Button && yes.contentEquals(((Button) v).getText())).performClick();
        Intent next = nextStarted();
        assertEquals(MeetLoginTestActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start alone, with no older screens left
        // under it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(menu.isFinishing() && screen.isFinishing());
        assertNull(storedString("ticket"));
        // Accepts any value that is not positive, so the check holds whether logout clears the key
        // or sets it to zero.
        assertTrue(stored("is_completed") <= 0);
        assertEquals("13700000071", storedString("last_login_phone_num"));
    }

    /** Forced logout: a stored ticket the server no longer knows (100008) at launch, and a ban (400000), log out to the
     *  login screen, which says why; logging in again works. */
    @Test
    public void forcedLogout() {
        Accounts.renren("stale");
        // A ticket the server does not know replaces the valid one, so the check at launch gets
        // code 100008.
        Accounts.atk().saveString(RenrenApplication.getInstance(), "ticket", "stale-ticket");
        // is_completed 2 would route to the desktop, so reaching the login screen shows that the
        // stale ticket took precedence.
        Accounts.store("is_completed", 2);
        Robolectric.buildActivity(WelcomeScreen.class).setup();
        Intent next = nextStarted();
        assertEquals(MeetLoginTestActivity.class.getName(), next.getComponent().getClassName());
        assertNull(storedString("ticket"));
        // The login screen is built from the intent the logout started, and that screen is what
        // shows the reason toast.
        Robolectric.buildActivity(MeetLoginTestActivity.class, next).setup();
        assertEquals(RenrenApplication.getInstance().getString(R.string.ticket_invalid), toast());

        // A fresh valid login, so the ban below starts from a logged-in state.
        Accounts.renren("banned");
        JsonObject banned = new JsonObject();
        // A reply whose only field is code 400000 is enough for handleResponse to log out; here it
        // is called with null as its first argument.
        banned.putLong("code", 400000);
        assertFalse(Methods.handleResponse(null, banned));
        next = nextStarted();
        assertNull(storedString("ticket"));
        Robolectric.buildActivity(MeetLoginTestActivity.class, next).setup();
        assertEquals(RenrenApplication.getInstance().getString(R.string.forbid_error), toast());
    }
}
