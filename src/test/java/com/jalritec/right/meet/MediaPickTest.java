/*
 * Robolectric tests for the app's picking screens. MediaRows stands in for the media store:
 * twoImagesInStore writes two JPEGs, puts their rows in the static cursor and registers the
 * provider and storage stats, and each gallery test calls it before building GalleryActivity, then
 * waits for the grid and reads the result through shadowOf. The other tests feed a phone-contacts
 * cursor to ContactFriendActivity, extras to MultiUploadImageViewer and a notification id to
 * UploadPhotoCancel. Static state (MediaRows.images, Variables.uploadSucceedCount) is set by each
 * test that reads it.
 */
package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.gallery.AlbumActivity;
import com.jalritec.right.gallery.GalleryActivity;
import com.jalritec.right.gallery.GalleryItem;
import com.jalritec.right.photo.MultiUploadImageViewer;
import com.jalritec.right.ui.UploadPhotoCancel;
import com.jalritec.right.utils.Variables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Picking from the media store, the phone-contacts list, the upload viewer and notification. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    /**
     * The device's media store for the gallery's image query (Robolectric's own FakeMediaProvider has no
     * datetaken, bucket_id or _size columns): the rows of an image table; no thumbnails.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates serves whatever cursor the test
         * built; each twoImagesInStore call replaces it.
         */
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Thumbnail URIs get null, which gives the gallery no thumbnails. Every other URI gets
            // the same cursor whatever the projection, selection or sort, so rows come back in the
            // order they were added.
            return uri.getPath().contains("thumbnails") ? null : images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing; the tests only read.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Two JPEGs in the media store with free storage: the first (id 1) in the Camera bucket, the newer second (id 2)
     *  in the given one; the first file. */
    static File twoImagesInStore(String first, String second, String bucketId, String bucketName) throws IOException {
        File dir = RenrenApplication.getInstance().getCacheDir();
        File a = new File(dir, first), b = new File(dir, second);
        // One landscape (300x200) and one portrait (200x300) image.
        MeetUsers.writeJpeg(a, 300, 200);
        MeetUsers.writeJpeg(b, 200, 300);
        MediaRows.images = new MatrixCursor(new String[] {"_data", "_id", "datetaken", "bucket_id", "bucket_display_name"});
        // The newer image goes in first. Because query ignores the sort, b is row 0 and a is row
        // 1; galleryReturnsTappedImage relies on that when it taps position 1.
        MediaRows.images.addRow(new Object[] {b.getPath(), 2, 2000L, bucketId, bucketName});
        MediaRows.images.addRow(new Object[] {a.getPath(), 1, 1000L, "cam", "Camera"});
        // Registered under MediaStore.AUTHORITY, so the gallery's media-store URIs reach
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Registers 100000 blocks, 50000 of them free and 50000 available, for the external
        // storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // Returns a, the older image in the Camera bucket with id 1.
        return a;
    }

    /** The single-photo gallery as PhotoUploadLogic opens it for a chat image: the tapped image comes back in photo_list. */
    @Test
    public void galleryReturnsTappedImage() throws Exception {
        File a = twoImagesInStore("a.jpg", "b.jpg", "cam", "Camera");
        Intent pick = new Intent(RenrenApplication.getInstance(), GalleryActivity.class);
        pick.putExtra("upload_from", 5);
        pick.putExtra("request_code", 7);
        pick.putExtra("is_single_photo", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().visible().get();
        GridView grid = gallery.findViewById(2131231650);
        // The grid's adapter is filled asynchronously, so the test waits until it holds both rows.
        MeetUsers.awaitTicking(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Builds the cell for position 1, which is file a with id 1, to pass to performItemClick.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        // The click here produces the result intent; the test waits for it on the next line.
        gallery.findViewById(2131231655).performClick();
        MeetUsers.awaitTicking(() -> shadowOf(gallery).getResultIntent() != null);
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(List.of("1"), result.getStringArrayListExtra("photo_id_list"));
        assertEquals(List.of(a.getPath()), result.getStringArrayListExtra("photo_list"));
    }

    /** The album button lists the images' buckets; unticking one and confirming leaves only the other's images. */
    @Test
    public void albumChoiceFiltersGallery() throws Exception {
        // The second image goes into its own Download bucket, so there are two buckets with one
        // image each.
        File a = twoImagesInStore("c.jpg", "d.jpg", "dl", "Download");
        Intent pick = new Intent(RenrenApplication.getInstance(), GalleryActivity.class).putExtra("upload_from", 5);
        ActivityController<GalleryActivity> gc = Robolectric.buildActivity(GalleryActivity.class, pick).setup().visible();
        GalleryActivity gallery = gc.get();
        GridView grid = gallery.findViewById(2131231650);
        MeetUsers.awaitTicking(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        Servers.shown(gallery.createLeftView(gallery, null)).performClick();
        // This started-for-result intent builds AlbumActivity and is later handed back with
        // receiveResult as the request.
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ActivityController<AlbumActivity> ac = Robolectric.buildActivity(AlbumActivity.class, open).setup().visible();
        AlbumActivity albums = ac.get();
        ListView list = albums.findViewById(R.id.AlbumList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(MeetUsers.texts(list.getAdapter().getView(i, null, list)));
        // Each row is labelled with its bucket name and image count, e.g. Download(1). Only the
        // presence of both labels is checked, not their order.
        assertTrue(rows.toString(), rows.containsAll(List.of("Download(1)", "Camera(1)")));
        // Unticks row 0. The final assertion expects a (Camera) to remain, so row 0 has to be the
        // Download bucket.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        albums.createRightView(albums, null).performClick();
        assertTrue(albums.isFinishing());
        // The album screen is torn down before its result is delivered, as when it finishes.
        ac.pause().stop().destroy();

        // The gallery is paused, gets the album result, then resumes, in the order the system
        // delivers a result.
        gc.pause();
        shadowOf(gallery).receiveResult(open, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        gc.resume();
        // Filtering to one bucket drops the count from 2 to 1.
        MeetUsers.awaitTicking(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(a.getPath(), ((GalleryItem) grid.getAdapter().getItem(0)).getPath());
    }

    /** A media-store row with no file path (no _data) is left out; the gallery still lists the other images. */
    @Test
    public void galleryListsImagesBesideRowWithoutPath() throws Exception {
        twoImagesInStore("e.jpg", "f.jpg", "cam", "Camera");
        // A third, newest row with no path and id 3; the grid is still expected to show 2 items.
        MediaRows.images.addRow(new Object[] {null, 3, 3000L, "cam", "Camera"});
        Intent pick = new Intent(RenrenApplication.getInstance(), GalleryActivity.class).putExtra("upload_from", 5);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().visible().get();
        GridView grid = gallery.findViewById(2131231650);
        MeetUsers.awaitTicking(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    /** The contacts screen lists one row per phone number, by name. */
    @Test
    public void contactsListedByName() {
        // data1 is the column that holds the phone number in each row.
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(List.of("display_name", "sort_key", "data1"));
        phones.setResults(new Object[][] {{"张三", "zhang", "13800000001"}, {"李四", "li", "13800000002"}});
        // Binds the cursor to the Phone content URI, so the screen's query on that URI returns
        // these two rows.
        shadowOf(RenrenApplication.getInstance().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        ContactFriendActivity screen = Robolectric.buildActivity(ContactFriendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.android__friendlist);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.addAll(MeetUsers.texts(list.getAdapter().getView(i, null, list)));
        // Checks only that both names appear, not their order or the numbers.
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "李四")));
    }

    /** The multi-upload viewer shows how many images it got, keeps both when delete is answered 否, and confirms with the same list. */
    @Test
    public void uploadViewerConfirmsImages() throws Exception {
        File dir = RenrenApplication.getInstance().getCacheDir();
        File a = new File(dir, "u1.jpg"), b = new File(dir, "u2.jpg");
        MeetUsers.writeJpeg(a, 120, 80);
        MeetUsers.writeJpeg(b, 80, 120);
        Intent intent = new Intent(RenrenApplication.getInstance(), MultiUploadImageViewer.class);
        // urls, image_indexes and image_filters are parallel lists with one entry per image.
        intent.putStringArrayListExtra("urls", new ArrayList<>(List.of(a.getPath(), b.getPath())));
        intent.putStringArrayListExtra("image_indexes", new ArrayList<>(List.of("0", "1")));
        intent.putStringArrayListExtra("image_filters", new ArrayList<>(List.of("0", "0")));
        MultiUploadImageViewer viewer =
                Robolectric.buildActivity(MultiUploadImageViewer.class, intent).setup().get();
        // The count view shows 2, one for each URL passed in.
        assertEquals("2", ((TextView) viewer.findViewById(2131231321)).getText().toString());
        Servers.shown(viewer.findViewById(2131230841)).performClick(); // delete asks first; 否 keeps both
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是", Servers.shown(ask.getButton(AlertDialog.BUTTON_POSITIVE)).getText().toString());
        assertEquals("否", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Answering 否 leaves both images in the viewer.
        Servers.shown(ask.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
        viewer.findViewById(2131231320).performClick();
        MeetUsers.awaitTicking(viewer::isFinishing);
        // The result returns the same two paths in the same order.
        assertEquals(List.of(a.getPath(), b.getPath()), shadowOf(viewer).getResultIntent().getStringArrayListExtra("urls"));
    }

    /** The "upload succeeded" notification's intent clears the notification and the count. */
    @Test
    public void uploadNotificationCancelled() {
        NotificationManager nm = (NotificationManager)
                RenrenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 42 matches the nf_id extra, so this is the notification the screen cancels.
        nm.notify(42, new Notification());
        // Set to a non-zero value so the reset to 0 can be seen.
        Variables.uploadSucceedCount = 3;
        Intent intent = new Intent(RenrenApplication.getInstance(), UploadPhotoCancel.class);
        intent.putExtra("nf_id", 42);
        intent.putExtra("from", "uploadSucceed");
        UploadPhotoCancel screen =
                Robolectric.buildActivity(UploadPhotoCancel.class, intent).setup().get();
        // The screen finishes during setup and shows nothing.
        assertTrue(screen.isFinishing());
        // Null once the notification has been cancelled.
        assertEquals(null, shadowOf(nm).getNotification(42));
        assertEquals(0, Variables.uploadSucceedCount);
    }
}
