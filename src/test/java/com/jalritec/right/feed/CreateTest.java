/*
 * Drives CreateActivity through the cover picker, the date and time dialogs and voice recording,
 * then checks the activity the server stored through Feeds.newestOwn. Audio is faked at both ends:
 * toneAtMicrophone feeds a generated tone into the shadow AudioRecord, and the Speaker shadow
 * keeps the loudest sample written to any AudioTrack, so playback can be checked by its level. In
 * both tests that submit, two confirmed dialogs come before the screen finishes with result code
 * 447, and the voice test hands that result back to the feed tab to bring up the new row.
 */
package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.CreateActivity;
import com.jalritec.right.meet.EventDetailActivity;
import com.jalritec.right.meet.feed.MeetFeedFragment;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Creating an activity: type, cover photo, date and time pickers, place, voice intro. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    static void confirmLatestDialog() {
        // Presses the positive button on the newest dialog, which must be an AlertDialog or the
        // cast fails, then idles the main looper so the next dialog or the create request has
        // started before the caller goes on.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cover: gallery (404) with one photo, then crop (105), then uploadImg. */
    static void pickCover(CreateActivity screen) throws Exception {
        // A drawable is copied from the source tree into a temp file so the gallery and crop
        // results name a real image; the relative path needs the tests to run from the module
        // root.
        File photo = File.createTempFile("cover", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("src/main/res/drawable/acg.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Feeds.click(screen, R.id.rl_activity_photo);
        // The cover row shows a chooser, and item 0 leads to the gallery.
        Servers.pickDialogItem(0);
        ShadowActivity shadow = shadowOf(screen);
        // The first for-result intent gets the gallery's answer, one path under photo_list;
        // answering starts the crop, whose intent is the next one taken.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photo_list", new ArrayList<>(List.of(photo.getPath()))));
        // The toast count is read before the crop result, so the wait ends only on a toast shown
        // after the upload.
        int toasts = ShadowToast.shownToastCount();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_image_uri", Uri.fromFile(photo)));
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createActivityWithCoverAfterPickingDateAndTime() throws Exception {
        Feeds.register("发起人");
        // The nanoTime suffix keeps the title unique among activities other tests stored on the
        // server, so the content assert matches this run.
        String title = "周末爬山" + System.nanoTime();
        // The QIUZHU ordinal sent as activityType must come back from the server as subType 3.
        Intent intent = new Intent(RenrenApplication.getInstance(), CreateActivity.class)
                .putExtra("activityType", MeetFeedFragment.ActivityType.QIUZHU.ordinal());
        CreateActivity screen = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_activity_content)).setText(title);
        ((EditText) screen.findViewById(R.id.tv_activity_place)).setText("香山");
        pickCover(screen);

        Feeds.click(screen, R.id.btn_submit);
        confirmLatestDialog(); // date
        confirmLatestDialog(); // time, then locate and create
        Servers.await(screen::isFinishing);
        // The screen finishes with 447 and an activityId extra that must equal the stored id.
        assertEquals(447, shadowOf(screen).getResultCode());

        JsonObject stored = Feeds.newestOwn();
        assertEquals(title, stored.getString("content"));
        assertEquals(3, stored.getNum("subType"));
        assertEquals("香山", stored.getString("location"));
        // The image URL must point at the local test server, which shows the cover upload reached
        // it.
        assertTrue(stored.getString("imageUrl").startsWith("http://127.0.0.1"));
        assertEquals(stored.getNum("id"), shadowOf(screen).getResultIntent().getLongExtra("activityId", -1));
    }

    /** The device's speaker: keeps the loudest sample that the app plays. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * volatile because the test thread polls it in await while writes may come from another
         * thread.
         */
        static volatile int loudest;

        @Implementation
        protected int write(short[] samples, int offset, int size) {
            // Scans positions offset to offset+size-1 for the largest absolute value; for example
            // samples -5000 and 3000 leave 5000. The method reports every sample as written.
            for (int i = offset; i < offset + size; i++) {
                loudest = Math.max(loudest, Math.abs(samples[i]));
            }
            return size;
        }
    }

    /** The microphone: a 440 Hz tone at amplitude 8000, delivered in real time (16-bit mono, 16 kHz). */
    static void toneAtMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across calls, so the sine continues between buffers without a jump.
            long n;

            @Override
            public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
                // Writes one 16-bit sample per byte pair, low byte first; an odd trailing byte is
                // left as it was. For example 8000, which is 0x1F40, is written as 0x40 then 0x1F.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // At 16 kHz a 440 Hz cycle spans about 36 samples; the 8000 peak is what lets
                    // the playback check expect more than 4000.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
                    pcm[i] = (byte) s;
                    pcm[i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeping as long as recording the data would take keeps the take close to
                    // the held time; a 3,200-byte read waits 100 ms.
                    Thread.sleep(size / 32); // 32 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Holds a finger on the voice row for the given time (the card is mounted and has room). */
    static void holdVoiceRow(CreateActivity screen, long millis) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 50,000 free and available blocks for the storage directory so the recorder's
        // space check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        View row = screen.findViewById(R.id.rl_activity_voice_record);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The real sleep between DOWN and UP matters because recording runs in real time; the UP
        // event carries millis as its time.
        Thread.sleep(millis);
        row.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * A voice intro held for over 1.9 s is recorded, encoded to MP3 and uploaded; the activity is created with it, and
     * its detail, opened from the feed's new row and from a push, plays the voice back through the speaker.
     */
    @Test
    @Config(shadows = Speaker.class)
    public void voiceIntroRecordedThenPlayedFromDetail() throws Exception {
        Feeds.register("发起人");
        String title = "夜跑" + System.nanoTime();
        MeetFeedFragment tab = FeedTest.show();
        Intent create = FeedTest.createMenuItem(tab.getRootView(), R.id.feed_menu_huodong);
        CreateActivity screen = Robolectric.buildActivity(CreateActivity.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.et_activity_content)).setText(title);
        toneAtMicrophone();
        // 2.3 s is over the 1.9 s minimum, and the play icon appears only once the take is kept.
        holdVoiceRow(screen, 2300);
        Servers.await(() -> screen.findViewById(R.id.iv_activity_voice_play).getVisibility() == View.VISIBLE);

        Feeds.click(screen, R.id.btn_submit);
        confirmLatestDialog(); // date
        confirmLatestDialog(); // time, then locate and create
        Servers.await(screen::isFinishing);
        JsonObject stored = Feeds.newestOwn();
        assertTrue(stored.getString("voiceUrl").startsWith("http://127.0.0.1"));
        long seconds = stored.getNum("vLen");
        // The stored length is in whole seconds and a range of 1 to 3 is allowed, since thread
        // timing makes the recorded length of the 2.3 s hold inexact.
        assertTrue("voice length " + seconds, seconds >= 1 && seconds <= 3);

        // Handing code 447 with the screen's result intent to the tab is what makes it show the
        // new row.
        shadowOf(tab.getActivity()).receiveResult(create, 447, shadowOf(screen).getResultIntent());
        Servers.await(() -> FeedTest.shows(tab.getFirstPageView(), title));
        FeedTest.row(tab.getFirstPageView(), title).findViewById(R.id.container).performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, Servers.nextStarted()).setup().get();
        View header = EventDetailTest.header(detail);
        assertEquals(seconds + "\"", ((TextView) header.findViewById(R.id.voice_size)).getText().toString());
        header.findViewById(R.id.voice_complete_layout).performClick();
        Servers.await(() -> Speaker.loudest > 4000); // the recorded tone, decoded from the MP3
        detail.onBackPressed();

        Bundle push = new Bundle(); // the detail as a push notice opens it
        push.putLong("activityid", stored.getNum("id"));
        push.putBoolean("isFromPush", true);
        Intent fromPush = new Intent(RenrenApplication.getInstance(), EventDetailActivity.class).putExtra("activity", push);
        View pushed = EventDetailTest.header(Robolectric.buildActivity(EventDetailActivity.class, fromPush).setup().get());
        // The push-opened detail loads asynchronously, so the header is polled until the length
        // appears.
        Servers.await(() -> ((TextView) pushed.findViewById(R.id.voice_size)).getText().toString().equals(seconds + "\""));
        // Cleared so the next check shows that this screen played the voice, not the earlier one.
        Speaker.loudest = 0;
        pushed.findViewById(R.id.voice_complete_layout).performClick();
        Servers.await(() -> Speaker.loudest > 4000);
    }

    /** A press on the voice row shorter than 1.9 s is refused: the mic says "too short", the take is dropped. */
    @Test
    public void tooShortVoiceIntroRefused() throws Exception {
        Intent intent = new Intent(RenrenApplication.getInstance(), CreateActivity.class)
                .putExtra("activityType", MeetFeedFragment.ActivityType.QIUZHU.ordinal());
        CreateActivity screen = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        // A 300 ms hold is under the minimum, so the mic popup must show the too-short text.
        holdVoiceRow(screen, 300);
        View mic = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(screen.getString(R.string.AudioChatMic_java_4), ((TextView) mic.findViewById(R.id.tv)).getText().toString());
        Servers.await(() -> ((TextView) screen.findViewById(R.id.tv_activity_voice_record)).getText().toString()
                .equals(screen.getString(R.string.chat_voice_hint)));
        // The play icon staying gone means no take was kept.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_activity_voice_play).getVisibility());
    }
}
