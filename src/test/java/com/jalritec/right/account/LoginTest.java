/*
 * Drives the app's login screens under Robolectric against the test servers and checks where each
 * way of logging in leads and what it stores. Each test builds an activity and acts on its views
 * with Accounts.click and Accounts.type. It then reads the next started screen from
 * Servers.nextStarted or nextStartedName, and the stored keys through stored and storedString.
 * Accounts.reset runs before and after every test. Tests that need an account create it on the
 * server first, so only the screen under test does the logging in.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garreno.rennsdk.RennClient;
import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.login.MeetFindPasswordActivity_;
import com.jalritec.right.login.MeetPhoneLoginActivity_;
import com.jalritec.right.login.MeetPhoneRegisterActivity_;
import com.jalritec.right.login.UnregisteredDialog;
import com.jalritec.right.meet.CompleteInfoActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.ui.WelcomeScreen;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Routing of a stored login, the ways to log in, phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    @After
    public void reset() throws Exception {
        Accounts.reset();
    }

    /** A stored login with an incomplete profile opens CompleteInfoActivity (profile read), a complete one the desktop. */
    @Test
    public void welcomeRoutesStoredLogin() {
        // Accounts.renren sets up a stored login; the is_completed value written next decides
        // which screen WelcomeScreen opens.
        Accounts.renren("stored");
        // The value 1 routes to CompleteInfoActivity; the value 2, written further down, routes to
        // the desktop.
        Accounts.store("is_completed", 1);
        Robolectric.buildActivity(WelcomeScreen.class).setup();
        // The whole intent is taken here, not just the class name, so its extra can be checked
        // below.
        Intent next = nextStarted();
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of false, so this passes only if WelcomeScreen set
        // getUserInfoAction to true.
        assertTrue(next.getBooleanExtra(LogRegVariable.getUserInfoAction, false));
        Accounts.store("is_completed", 2);
        // A second WelcomeScreen on the same stored login, with only is_completed changed.
        Robolectric.buildActivity(WelcomeScreen.class).setup();
        assertEquals(NewDesktopActivity.class.getName(), nextStartedName());
    }

    /** A cancelled rennsdk sign-in stores nothing; a signed-in one, and QQ, log in on the server as new accounts. */
    @Test
    public void thirdPartySignIn() {
        // With the rennsdk client logged out, the renren button finds no session; the test treats
        // this as a cancelled sign-in.
        RennClient.getInstance(RenrenApplication.getInstance()).logout();
        MeetLoginTestActivity screen = Robolectric.buildActivity(MeetLoginTestActivity.class).setup().get();
        click(screen, R.id.login_by_renren);
        // Runs the callbacks posted to the main looper before checking that no ticket was stored.
        ShadowLooper.idleMainLooper();
        assertNull(storedString("ticket"));
        // The button must be clickable again after the cancel, so the user can try again.
        assertTrue(screen.findViewById(R.id.login_by_renren).isClickable());

        // Once the client has a session, the same button completes a sign-in.
        RennClient.getInstance(RenrenApplication.getInstance()).setSession("renn-token", 7002);
        click(screen, R.id.login_by_renren);
        assertEquals(CompleteInfoActivity.class.getName(), nextStartedName());
        String renrenUid = storedString("uid");
        // is_register 1 together with is_completed 1 marks a new account whose profile is not
        // filled in yet, which is why CompleteInfoActivity opened.
        assertEquals(1, stored("is_register"));
        assertEquals(1, stored("is_completed"));

        // The QQ session is set on the Tencent instance before a fresh login screen is built, so
        // that screen's QQ button finds it.
        Tencent.createInstance("YOUR_QQ_APP_ID", screen).setSession("qq-open-id", "qq-token");
        screen = Robolectric.buildActivity(MeetLoginTestActivity.class).setup().get();
        click(screen, R.id.login_by_qq);
        assertEquals(CompleteInfoActivity.class.getName(), nextStartedName());
        // A different uid shows that the QQ sign-in made its own account instead of reusing the
        // renren one.
        assertNotEquals(renrenUid, storedString("uid"));
    }

    /** The phone button registers while no phone number is saved, and logs in once one is. */
    @Test
    public void phoneButtonOpensRegisterOrLogin() {
        // No last_login_phone_num is saved yet, so the phone button goes to registration.
        MeetLoginTestActivity screen = Robolectric.buildActivity(MeetLoginTestActivity.class).setup().get();
        click(screen, R.id.login_by_phone);
        assertEquals(MeetPhoneRegisterActivity_.class.getName(), nextStartedName());
        // Saving a number under last_login_phone_num switches the same button, on the same screen,
        // over to the login page.
        Accounts.atk().saveString(RenrenApplication.getInstance(), "last_login_phone_num", "13800000001");
        click(screen, R.id.login_by_phone);
        assertEquals(MeetPhoneLoginActivity_.class.getName(), nextStartedName());
    }

    /** The right password logs in, keeps the phone number and opens CompleteInfoActivity (profile incomplete). */
    @Test
    public void phoneLogin() throws Exception {
        // Accounts.phone registers the account on the server and returns its uid; clearAll then
        // wipes the local store, so the ticket checked below can only come from this screen's
        // login.
        long uid = Accounts.phone("13800000031", "secret31");
        Accounts.atk().clearAll(RenrenApplication.getInstance());
        MeetPhoneLoginActivity_ screen = Robolectric.buildActivity(MeetPhoneLoginActivity_.class).setup().get();
        type(screen, R.id.phone_number, "13800000031");
        type(screen, R.id.phone_password, "secret31");
        click(screen, R.id.login);
        assertEquals(CompleteInfoActivity.class.getName(), nextStartedName());
        // The stored ticket must equal the one the server holds for this uid.
        assertEquals(Servers.meet().ticketOf(uid), storedString("ticket"));
        assertEquals("13800000031", storedString("last_login_phone_num"));
        assertEquals(1, stored("is_completed"));
    }

    /** Phone login rules: empty fields caught on the screen, a wrong password refused with the server's message, an unknown
     *  number offered registration; "forgot password" opens the password reset. */
    @Test
    public void phoneLoginRefusals() throws Exception {
        // The account exists, so the wrong password below is refused by the server rather than
        // treated as an unknown number.
        Accounts.phone("13800000032", "secret32");
        MeetPhoneLoginActivity_ screen = Robolectric.buildActivity(MeetPhoneLoginActivity_.class).setup().get();
        // Both fields are empty and the phone field is checked first, so the account message
        // shows.
        click(screen, R.id.login);
        assertEquals(screen.getString(R.string.account_no_null), toast());
        type(screen, R.id.phone_number, "13800000032");
        // With the number filled in and the password still empty, the password message shows.
        click(screen, R.id.login);
        assertEquals(screen.getString(R.string.password_no_null), toast());
        type(screen, R.id.phone_password, "wrong-32");
        click(screen, R.id.login);
        // awaitToast waits, because this message comes from the server's reply; the on-screen
        // checks above are read at once with toast.
        Accounts.awaitToast("密码错误");
        // is_completed stays 0, so the refused login stored no profile state.
        assertEquals(0, stored("is_completed"));

        // An unregistered number, with the wrong password still in its field, leads to
        // UnregisteredDialog, which Servers.await polls for.
        type(screen, R.id.phone_number, "13800000039");
        click(screen, R.id.login);
        Servers.await(() -> ShadowDialog.getLatestDialog() instanceof UnregisteredDialog);
        click(screen, R.id.forget_password);
        assertEquals(MeetFindPasswordActivity_.class.getName(), nextStartedName());
    }
}
