/*
 * Drives the meet settings screen under Robolectric against the test servers reached through
 * Servers, checking what each control writes to the server or to static fields and what the
 * screens later show back. The two tests that save call Desk.login first. The @After hook runs
 * Desk.cleanUp after every test. The first test rebuilds NewDesktopActivity from the Intent the
 * save started, so the settings screen is refilled through the server round trip rather than from
 * values left in memory.
 */
package com.jalritec.right.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$Gender;
import com.jalritec.right.meet.MeetEnvironmentActivity;
import com.jalritec.right.meet.MeetFirstPageTest;
import com.jalritec.right.meet.MeetSettingActivity;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.setting.AccostActivity_;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.view.SlipButton;
import com.meltavex.meet.utils.json.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, the accost line, the environment switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void cleanUp() throws Exception {
        // Runs after every test, including failed ones, so whatever Desk.cleanUp resets does not
        // carry into the next test.
        Desk.cleanUp();
    }

    /**
     * setup() takes the activity through create, start and resume and returns the live instance;
     * the tests call this again to get a fresh screen that reads the current state.
     */
    static MeetSettingActivity openSettings() {
        return Robolectric.buildActivity(MeetSettingActivity.class).setup().get();
    }

    /** Gender filter and message switch saved to the server; after a restart the desktop reads them back into the screen. */
    @Test
    public void settingSavedAndReadBack() throws Exception {
        Desk.login();
        MeetSettingActivity settings = openSettings();
        SlipButton receive = settings.findViewById(R.id.meet_setting_slip_button);
        // The switch's starting state is read rather than assumed, and every later check expects
        // its opposite.
        boolean wasOn = receive.isOn();
        ((RadioButton) settings.findViewById(R.id.meet_setting_female)).performClick();
        // Going by the asserts below, this flips the switch: if it was on, the server must then
        // hold receiveMsg 0 and the reminder must be off.
        MeetFirstPageTest.release(receive);
        settings.findViewById(R.id.meet_setting_save_icon).performClick();
        // Saving starts the desktop and finishes the settings screen; the started Intent is kept
        // to rebuild the desktop further down.
        Intent desktop = Servers.nextStarted();
        assertEquals(NewDesktopActivity.class.getName(), desktop.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Reads the stored settings straight from the server, bypassing the screen; gender 2 is
        // what the female button is expected to store.
        JsonObject stored = Servers.call(r -> ServiceProvider.getSetPageInfo(r, false));
        assertEquals(2, stored.getNum("gender"));
        assertEquals(wasOn ? 0 : 1, stored.getNum("receiveMsg"));
        assertEquals(!wasOn, SettingManager.getInstance().isRecvMsgReminder());

        LogRegVariable.serverGender = LogRegVariable$Gender.MALE; // as after a restart: the desktop fetches them
        LogRegVariable.receiveMsgEnabled = wasOn;
        Robolectric.buildActivity(NewDesktopActivity.class, desktop).setup();
        // Rebuilding the desktop starts the fetch, and the wait lasts until serverGender changes
        // from the MALE planted above to FEMALE, which can only come from the server.
        Servers.await(() -> LogRegVariable.serverGender == LogRegVariable$Gender.FEMALE);
        MeetSettingActivity again = openSettings();
        // A new settings screen must show the female button checked and the switch flipped, both
        // taken from the fetched values.
        assertEquals(R.id.meet_setting_female, ((RadioGroup) again.findViewById(R.id.meet_setting_radio_group)).getCheckedRadioButtonId());
        assertEquals(!wasOn, ((SlipButton) again.findViewById(R.id.meet_setting_slip_button)).isOn());
    }

    /** The accost row opens AccostActivity_ with the server's presets; a custom line is stored and the row shows it on. */
    @Test
    public void accostLineSavedFromSettings() throws Exception {
        Desk.login();
        MeetSettingActivity settings = openSettings();
        settings.findViewById(R.id.meet_setting_accost_container_layout).performClick();
        // The accost row is opened for a result, so its Intent comes from the for-result queue and
        // is handed back through receiveResult further down.
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(AccostActivity_.class.getName(), open.getComponent().getClassName());

        AccostActivity_ accost = Robolectric.buildActivity(AccostActivity_.class, open).setup().get();
        JsonObject presets = Servers.call(r -> ServiceProvider.getDefaultAccost(r)).getJsonObject("data");
        String first = presets.getJsonArray("accosts").get(0).toString();
        CheckBox firstBox = (CheckBox) accost.findViewById(R.id.accost_first_box);
        // The presets load asynchronously, so the wait lasts until the first checkbox shows the
        // server's first preset.
        Servers.await(() -> first.equals(firstBox.getText().toString()));
        ((EditText) (View) accost.findViewById(R.id.accost_input)).setText("  周末一起去爬山吗  ");
        accost.findViewById(R.id.icon_send).performClick();
        Servers.await(accost::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(accost).getResultCode());
        JsonObject saved = Servers.call(r -> ServiceProvider.getDefaultAccost(r)).getJsonObject("data");
        assertEquals("周末一起去爬山吗", saved.getString("myAccost"));

        // Feeding RESULT_OK back to the settings screen makes it refresh the accost row, which
        // must then show the enabled status string.
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, null);
        TextView status = settings.findViewById(R.id.meet_setting_online_status_tv);
        String enabled = settings.getString(R.string.meet_enabled_status_string);
        Servers.await(() -> enabled.contentEquals(status.getText()));
    }

    /** Every button shows the URL its listener sets (read from the field only; the URLs are never called). */
    @Test
    public void environmentButtonsShowTheUrlTheySet() {
        Servers.meet();
        MeetEnvironmentActivity env = Robolectric.buildActivity(MeetEnvironmentActivity.class).setup().get();
        // The loop expects each button's label to be the URL it sets, comparing the label with
        // ServiceProvider.meetApiUrl after every click.
        int[] buttons = {R.id.meet_server_9202_button, R.id.meet_server_9002_button, R.id.meet_server_9602_button,
                R.id.meet_server_9105_button, R.id.meet_server_9902_button, R.id.meet_production_button};
        // meetApiUrl is a static field shared across tests, so the old value is saved here and
        // restored in finally even when an assert fails.
        String before = ServiceProvider.meetApiUrl;
        try {
            for (int id : buttons) {
                RadioButton button = env.findViewById(id);
                button.performClick();
                assertEquals(button.getText().toString(), ServiceProvider.meetApiUrl);
                assertTrue(((TextView) env.findViewById(R.id.meet_environment_label)).getText().toString()
                        .contains(ServiceProvider.meetApiUrl));
            }
        } finally {
            ServiceProvider.meetApiUrl = before;
        }
        // The production button is expected to be hidden, although its click in the loop still ran
        // its listener.
        assertFalse(env.findViewById(R.id.meet_production_button).isShown());
    }
}
