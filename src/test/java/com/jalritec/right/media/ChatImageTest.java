package com.jalritec.right.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.chat.ChatImageViewActivity;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentActivity;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.network.talk.db.MessageSource;

import client.net.chat.Chat;
import stubserver.TalkServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A chat image: sent from the chat screen, then opened full screen from its message. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

    @After
    public void logout() {
        Servers.talkLogout();
    }

    /** A photo picked for the chat (its path comes as chat_image_path_action) is uploaded and sent to the peer with
     *  its large and thumbnail URLs, which the server serves; a tap on its row opens the viewer, which shows the large image. */
    @Test
    public void chatImageSentAndViewedFullScreen() throws Exception {
        long me = MediaUsers.login(), peer = me + 1000;
        MediaUsers.talkLogin(me);
        Application app = RuntimeEnvironment.getApplication();
        ChatContentActivity.startChat(app, peer, "peer", MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
        ChatContentActivity screen = Robolectric.buildActivity(ChatContentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        app.sendBroadcast(new Intent("com.meltavex.meet.chat_image_path_action").putExtra("chat_image_path", photo.getPath()));

        TalkServer talk = Servers.talk();
        Servers.await(() -> talk.history(me, peer).size() == 1);
        Chat.Msg sent = talk.history(me, peer).get(0);
        assertEquals(Chat.ContentType.C_IMG, sent.getContentType());
        assertEquals(640, sent.getImgLargeWidth());
        String large = sent.getImgLargeUrl().toStringUtf8(), thumb = sent.getImgMainUrl().toStringUtf8();
        assertTrue(ImageIO.read(new URL(thumb)).getWidth() < 640);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(large).openStream().readAllBytes());

        row(screen, 0).findViewById(R.id.chatitem_image).performClick();
        ChatImageViewActivity viewer = Robolectric.buildActivity(ChatImageViewActivity.class, Servers.nextStarted()).setup().get();
        View preview = viewer.findViewById(R.id.smallAutoAttachRecyclingImageView);
        Servers.await(() -> preview.getVisibility() == View.GONE); // the large image replaced the preview
    }

    /** The chat screen's row for its i-th message, as its list binds it. */
    static View row(ChatContentActivity screen, int i) {
        ChatContentFragment chat = (ChatContentFragment) screen.getFragmentManagerCompat()
                .getFragmentsByClass(ChatContentFragment.class).get(0);
        return chat.chatAdapter.getView(i, null, screen.findViewById(R.id.lv_chat));
    }

    /** A large image the server no longer has: the viewer says it could not load it. */
    @Test
    public void missingLargeImageReported() {
        String gone = Servers.meet().baseUrl() + "/files/secret/gone.jpg";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatImageViewActivity.class)
                .putExtra("small_url", gone).putExtra("large_url", gone);
        Robolectric.buildActivity(ChatImageViewActivity.class, open).setup();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.chat_load_large_image_failed);
        Servers.await(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
