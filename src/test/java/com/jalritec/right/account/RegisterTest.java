/*
 * Drives the phone register and password reset screens against the test meet server and checks
 * both what the app stores and what the server then accepts. open builds a screen and keeps its
 * controller in shown, so that tearDown can destroy it; every test calls open, since tearDown uses
 * shown without a check. sendCode asks for an SMS code through the screen and returns a code other
 * than the one sent, which the wrong-code cases use. loginCode logs in on the server directly,
 * bypassing any screen, to check which password works.
 */
package com.jalritec.right.account;

import static com.jalritec.right.account.Accounts.click;
import static com.jalritec.right.Servers.nextStartedName;
import static com.jalritec.right.account.Accounts.storedString;
import static com.jalritec.right.account.Accounts.toast;
import static com.jalritec.right.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.login.AgreementInfoActivity_;
import com.jalritec.right.login.MeetFindPasswordActivity_;
import com.jalritec.right.login.MeetPhoneRegisterActivity_;
import com.jalritec.right.login.RegisteredDialog;
import com.jalritec.right.meet.CompleteInfoActivity;
import com.jalritec.right.service.ServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Register by phone with an SMS code (and the agreement page), reset the password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Controller of the screen opened last; only the latest one is kept and destroyed.
     */
    private ActivityController<?> shown;

    @Before
    public void setUp() throws Exception {
        // Starts each test from the state Accounts.reset leaves.
        Accounts.reset();
    }

    /** Destroying the screen ends its SMS countdown thread. */
    @After
    public void tearDown() throws Exception {
        shown.destroy();
        Accounts.reset();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume before the test touches it.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        shown = c;
        return c.get();
    }

    /** Asks for an SMS code on the screen; returns a code other than the one sent. */
    private static String sendCode(Activity screen, int phoneField, int sendButton, String phone) {
        type(screen, phoneField, phone);
        click(screen, sendButton);
        // Waiting for the success toast makes sure the code was sent before lastSmsCode reads it.
        Accounts.awaitToast(screen.getString(R.string.code_success));
        // Returns whichever of 000000 and 111111 differs from the code sent: a sent 000000 gives
        // 111111, and anything else gives 000000.
        return Servers.meet().lastSmsCode(phone).equals("000000") ? "111111" : "000000";
    }

    private static long loginCode(String phone, String password) {
        // Logs in through ServiceProvider.loginByPhone and returns the reply's code; the tests
        // expect 0 for the right password.
        return Accounts.reply(r -> ServiceProvider.loginByPhone(r, phone, password)).getNum("code");
    }

    /** SMS code, password, register: the server has the account, the app stores it and opens CompleteInfoActivity. */
    @Test
    public void registerByPhone() {
        MeetPhoneRegisterActivity_ screen = open(MeetPhoneRegisterActivity_.class);
        // The returned wrong code is ignored here; the real code is read from the server and typed
        // next.
        sendCode(screen, R.id.et_register_phone_input, R.id.btn_send_code, "13900000041");
        type(screen, R.id.et_register_code_input, Servers.meet().lastSmsCode("13900000041"));
        type(screen, R.id.et_register_password_input, "abc12345");
        click(screen, R.id.btn_default_title);
        assertEquals(CompleteInfoActivity.class.getName(), nextStartedName());
        // The uid stored by the app must be the server's id for this phone number.
        assertEquals(String.valueOf(Servers.meet().userIdForPhone("13900000041")), storedString("uid"));
        assertEquals("13900000041", storedString("last_login_phone_num"));
        // The server accepts the new account's password.
        assertEquals(0, loginCode("13900000041", "abc12345"));
    }

    /** Register rules: no code asked for, agreement unticked, a wrong code (server's message), a number already registered;
     *  the agreement link opens the agreement page. */
    @Test
    public void registerRefusals() throws Exception {
        // 13900000043 is registered in advance for the already-registered case at the end;
        // 13900000042 stays new.
        Accounts.phone("13900000043", "abc12345");
        MeetPhoneRegisterActivity_ screen = open(MeetPhoneRegisterActivity_.class);
        click(screen, R.id.agreement_text);
        assertEquals(AgreementInfoActivity_.class.getName(), nextStartedName());
        type(screen, R.id.et_register_phone_input, "13900000042");
        type(screen, R.id.et_register_code_input, "000000");
        type(screen, R.id.et_register_password_input, "abc12345");
        // A code typed without ever asking for one is refused on the screen with un_send_code.
        click(screen, R.id.btn_default_title);
        assertEquals(screen.getString(R.string.un_send_code), toast());

        // A code has now been sent, but the typed one differs from it, which sets up the
        // wrong-code refusal.
        type(screen, R.id.et_register_code_input, sendCode(screen, R.id.et_register_phone_input, R.id.btn_send_code, "13900000042"));
        // Unticking the agreement is refused before the code is tried.
        click(screen, R.id.agreement_check_icon);
        click(screen, R.id.btn_default_title);
        assertEquals(screen.getString(R.string.un_agree), toast());
        // Ticks the agreement again, so the wrong code is what gets refused.
        click(screen, R.id.agreement_check_icon);
        click(screen, R.id.btn_default_title);
        Accounts.awaitToast("验证码错误");
        // -1 from userIdForPhone shows that no account was made for this number.
        assertEquals(-1, Servers.meet().userIdForPhone("13900000042"));

        sendCode(screen, R.id.et_register_phone_input, R.id.btn_send_code, "13900000043");
        // The real code for the number that is already registered; the password typed above is
        // still in its field.
        type(screen, R.id.et_register_code_input, Servers.meet().lastSmsCode("13900000043"));
        click(screen, R.id.btn_default_title);
        Servers.await(() -> ShadowDialog.getLatestDialog() instanceof RegisteredDialog);
    }

    /** A new password set with the SMS code: the server takes the new one and refuses the old. */
    @Test
    public void resetPasswordBySms() throws Exception {
        // The account starts with old12345, so the test can check that the old password stops
        // working.
        Accounts.phone("13900000051", "old12345");
        MeetFindPasswordActivity_ screen = open(MeetFindPasswordActivity_.class);
        sendCode(screen, R.id.phone_number, R.id.get_verify_code, "13900000051");
        type(screen, R.id.verify_code, Servers.meet().lastSmsCode("13900000051"));
        type(screen, R.id.phone_password, "new12345");
        type(screen, R.id.phone_password_confirm, "new12345");
        click(screen, R.id.submit);
        Accounts.awaitToast(screen.getString(R.string.update_password_success));
        // After a successful reset the screen finishes.
        assertTrue(screen.isFinishing());
        assertEquals(0, loginCode("13900000051", "new12345"));
        // The old password now gets code 100007 from the server instead of 0.
        assertEquals(100007, loginCode("13900000051", "old12345"));
    }

    /** Password reset rules: the confirmation must match; a wrong SMS code is refused with the server's message. */
    @Test
    public void resetPasswordRefusals() throws Exception {
        Accounts.phone("13900000052", "old12345");
        MeetFindPasswordActivity_ screen = open(MeetFindPasswordActivity_.class);
        // The wrong code from sendCode is typed in, so the second submit fails on the code.
        type(screen, R.id.verify_code, sendCode(screen, R.id.phone_number, R.id.get_verify_code, "13900000052"));
        type(screen, R.id.phone_password, "new12345");
        type(screen, R.id.phone_password_confirm, "new54321");
        // The mismatched confirmation is caught on the screen, before the code is tried.
        click(screen, R.id.submit);
        assertEquals(screen.getString(R.string.wrong_confirmed_password), toast());
        type(screen, R.id.phone_password_confirm, "new12345");
        click(screen, R.id.submit);
        Accounts.awaitToast("验证码错误");
        // The old password still works, so the refused reset changed nothing on the server.
        assertEquals(0, loginCode("13900000052", "old12345"));
    }
}
