package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.CreateActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: creating an activity: type, cover photo, date and time pickers, place. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cover: gallery (404) with one photo, then crop (105), then uploadImg. */
    static void pickCover(CreateActivity screen) throws Exception {
        File photo = File.createTempFile("cover", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("src/main/res/drawable/acg.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Feeds.click(screen, R.id.rl_activity_photo);
        Feeds.pickDialogItem(0);
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photo_list", new ArrayList<>(List.of(photo.getPath()))));
        int toasts = ShadowToast.shownToastCount();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_image_uri", Uri.fromFile(photo)));
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createActivityWithCoverAfterPickingDateAndTime() throws Exception {
        Feeds.register("发起人");
        String title = "周末爬山" + System.nanoTime();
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
        assertEquals(447, shadowOf(screen).getResultCode());

        JsonObject stored = Feeds.newestOwn();
        assertEquals(title, stored.getString("content"));
        assertEquals(3, stored.getNum("subType"));
        assertEquals("香山", stored.getString("location"));
        assertTrue(stored.getString("imageUrl").startsWith("http://127.0.0.1"));
        assertEquals(stored.getNum("id"), shadowOf(screen).getResultIntent().getLongExtra("activityId", -1));
    }
}
