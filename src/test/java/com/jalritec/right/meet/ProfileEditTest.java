/*
 * Tests for the own-profile editor, MeetUserEditActivity, opened the way PersonFeedDetailActivity
 * opens it: with the user's getUserInfoV6 profile written into the intent. A photo goes through
 * MeetCropImageActivity, whose result is handed back to the editor by hand. A click on
 * guide_three_title saves, and each test checks the result by reading the profile back from the
 * server.
 */
package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Edit the own profile (photo, intro) with the picker's crop step, saved by updateUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** The edit screen as PersonFeedDetailActivity opens it: the profile from getUserInfoV6 written into the intent. */
    static MeetUserEditActivity openEditor(long me) {
        // Called right after register, so me is still logged in and this is the user's own
        // profile.
        MeetPersonInfo info = new MeetPersonInfo(MeetUsers.profile(me));
        Intent intent = new Intent(RenrenApplication.getInstance(), MeetUserEditActivity.class);
        info.writeToIntent(intent);
        return Robolectric.buildActivity(MeetUserEditActivity.class, intent).setup().get();
    }

    /** A cropped photo is uploaded and, with a new intro, saved to the profile. */
    @Test
    public void croppedPhotoAndIntroSaved() throws Exception {
        long me = MeetUsers.register("改资料", 2);
        MeetUserEditActivity editor = openEditor(me);
        File photo = new File(RenrenApplication.getInstance().getCacheDir(), "pick.jpg");
        // A real 200 by 150 gradient JPEG, so both the crop screen and the upload have an image to
        // decode.
        MeetUsers.writeJpeg(photo, 200, 150);
        editor.startCrop(photo.getPath());
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(MeetCropImageActivity.class.getName(), crop.getComponent().getClassName());

        // visible() attaches the window, and the focus call after it is made by hand before
        // confirm is tapped.
        ActivityController<MeetCropImageActivity> c = Robolectric.buildActivity(MeetCropImageActivity.class, crop).setup().visible();
        c.get().onWindowFocusChanged(true);
        c.get().findViewById(R.id.imagecrop_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        Intent cropped = shadowOf(c.get()).getResultIntent();
        // The cropped image has been written to a non-empty file at extra_image_uri.
        assertTrue(new File(((android.net.Uri) cropped.getParcelableExtra("extra_image_uri")).getPath()).length() > 0);

        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, cropped);
        // Waits until the upload of the cropped photo has reached the editor.
        Servers.await(editor::hasPhotos);
        ((EditText) editor.findViewById(R.id.guide_intro_edittext)).setText("喜欢爬山");
        editor.findViewById(R.id.guide_three_title).performClick();
        // The editor closes only once the save has gone through.
        Servers.await(editor::isFinishing);

        JsonObject saved = MeetUsers.profile(me);
        assertEquals("喜欢爬山", saved.getString("introduction"));
        // Exactly one photo: the one uploaded above.
        assertEquals(1, saved.getJsonArray("photoUrlList").size());
    }

    /** An empty name is refused on the screen and nothing reaches the server. */
    @Test
    public void emptyNameRefused() {
        long me = MeetUsers.register("有名字", 1);
        MeetUserEditActivity editor = openEditor(me);
        ((EditText) editor.findViewById(R.id.guide_blog_edittext)).setText("  ");
        editor.findViewById(R.id.guide_three_title).performClick();
        // Runs the main looper so the refusal toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The server still holds the name given at registration.
        assertEquals("有名字", MeetUsers.profile(me).getString("userName"));
    }

    /** Eight saved tags (sent as the label chooser sends them, updateMyAttributeTag) all stand labelled in the tag grid. */
    @Test
    public void eightSavedTagsShown() {
        long me = MeetUsers.register("八个标签", 1);
        List<String> tags = List.of("爬山", "游泳", "看书", "跑步", "摄影", "旅行", "唱歌", "做饭");
        // Each tag is sent with the prefix 0:1:0:0:, entries joined by semicolons, the same string
        // form the label chooser sends.
        Servers.call(r -> ServiceProvider.updateMyAttributeTag(r, "0:1:0:0:" + String.join(";0:1:0:0:", tags)));
        View grid = openEditor(me).findViewById(R.id.commgridview2);
        // Each of the eight tags must have a shown cell in the grid.
        for (String tag : tags) Servers.shown(TagEditTest.cell(grid, tag));
    }
}
