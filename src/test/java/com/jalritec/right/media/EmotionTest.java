/*
 * Tests emotions in the chat screen and the emotion settings without a device. Emotion packages
 * are faked by registering PackageInfo entries, named with EmotionComponent's package prefix, with
 * the shadow package manager, and EmotionComponent.init is called afterwards so it sees them.
 * openSettings launches EmotionSettingFragment inside TerminalIAcitvity and waits for the
 * own-package list to fill; versions reads that list's version texts in display order, which is
 * how package order is compared. gif builds real GIF bytes with javax.imageio for the decoder
 * checks.
 */
package com.jalritec.right.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentActivity;
import com.jalritec.right.chat.utils.GifPreViewActivity;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.GifView;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.jalritec.right.ui.emotion.common.EmotionSettingFragment;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.utils.gif.Gif;
import com.meltavex.meet.utils.GIFDecode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cool/GIF emotions and the emotion settings: own packages in order, uninstall, market. */
@RunWith(RobolectricTestRunner.class)
public class EmotionTest {
    static final String PKG = EmotionComponent.EMOTION_PACKAGE_PREFIX;

    /** The chat's emotion panel: on the cool tab a tap on a GIF sends its code; a tap on the sent GIF's row opens
     *  the preview, which plays its GIF. */
    @Test
    public void coolEmotionPickedAndPreviewed() {
        long me = MediaUsers.login();
        Application app = RuntimeEnvironment.getApplication();
        // startChat only starts an intent; the chat activity is built from that recorded intent.
        // The peer is just another uid.
        ChatContentActivity.startChat(app, me + 1000, "peer", MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
        ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Servers.shown(chat.findViewById(R.id.chat_input_text)).performClick();
        Servers.shown(chat.findViewById(R.id.chat_emotion_panel_toggle)).performClick();
        chat.findViewById(R.id.emotion_tab_cool).performClick();
        // Running the main looper's queued work lets the cool tab fill its pager before the grid
        // is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView page = Servers.find(chat.findViewById(R.id.emotion_pager), GridView.class);
        // Cell 1 of the first grid found is the emotion whose code appears below; the preview
        // intent carries that code in gif_path, not a file path.
        page.getAdapter().getView(1, null, page).performClick();

        ChatImageTest.row(chat, 0).findViewById(R.id.chatitem_gif).performClick();
        Intent intent = Servers.nextStarted();
        assertEquals("[小象--尴尬]", intent.getStringExtra("gif_path"));
        Activity preview = Robolectric.buildActivity(GifPreViewActivity.class, intent).setup().get();
        GifView gif = preview.findViewById(R.id.preview_gif);
        Servers.await(() -> gif.getDrawable() != null);
    }

    /** Frame by frame: each frame of a two-frame GIF keeps its own colour and delay, also through the app's Gif. */
    @Test
    public void gifDecodedFrameByFrame() throws Exception {
        // Two frames, red then blue; getPixel returns ARGB with full alpha, hence 0xffff0000 and
        // 0xff0000ff. nextFrame then steps 0, 1 and back to 0.
        byte[] bytes = gif(0xff0000, 0x0000ff);
        GIFDecode decode = new GIFDecode();
        assertEquals(GIFDecode.STATUS_OK, decode.read(new ByteArrayInputStream(bytes)));
        assertEquals(2, decode.getFrameCount());
        assertEquals(0xffff0000, decode.getFrame(0).getPixel(1, 1));
        assertEquals(0xff0000ff, decode.getFrame(1).getPixel(1, 1));
        assertSame(decode.getFrame(0), decode.nextFrame());
        assertSame(decode.getFrame(1), decode.nextFrame());
        assertSame(decode.getFrame(0), decode.nextFrame()); // loops
        Gif gif = new Gif(bytes, 0, bytes.length); // libgif is the host's stand-in (stubs/host), decoding with GIFDecode
        assertEquals(2, gif.getFrameCount());
        // gif() writes delayTime 20, which GIF counts in hundredths of a second, so frame 1's
        // delay reads back as 200 ms.
        assertEquals(200, gif.getFrameDelay(1));
        // Four bytes that are not a valid GIF header give a format error, not an exception.
        assertEquals(GIFDecode.STATUS_FORMAT_ERROR, new GIFDecode().read(new ByteArrayInputStream("GIF?".getBytes())));
    }

    /** The order of the own emotion packages is saved on leaving the screen and read back on the next visit. */
    @Test
    public void emotionOrderSavedAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The two packages are told apart by their versions, 1.1 and 2.2, which is all versions()
        // reads.
        install(PKG + ".daimeng", "1.1");
        install(PKG + ".jdg", "2.2");
        EmotionComponent.init();
        // a previous visit saved jdg first; daimeng is appended after it
        app.getSharedPreferences("emotion", Context.MODE_PRIVATE).edit().putString("emotionList", PKG + ".jdg").commit();
        ActivityController<TerminalIAcitvity> screen = openSettings(app);
        assertEquals("2.2,1.1", versions(screen.get()));
        // The saved order is checked only after pause, stop and destroy have run, so the write may
        // happen at any of these steps.
        screen.get().onBackPressed(); // leaving the screen
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Stored as full package names joined by commas, jdg first, matching the displayed order.
        assertEquals(PKG + ".jdg," + PKG + ".daimeng",
                app.getSharedPreferences("emotion", Context.MODE_PRIVATE).getString("emotionList", null));
        // A new settings screen reads the saved value and shows the same order.
        assertEquals("2.2,1.1", versions(openSettings(app).get()));
    }

    /** The settings open on the market page (the emotion URL); in edit mode a tap on an own package asks to uninstall it. */
    @Test
    public void marketPageAndUninstallInEditMode() {
        Application app = RuntimeEnvironment.getApplication();
        install(PKG + ".daimeng", "1.1");
        EmotionComponent.init();
        ActivityController<TerminalIAcitvity> screen = openSettings(app);
        // The right tab shows the market page; the left tab shows the own packages.
        screen.get().findViewById(com.jalritec.right.R.id.emotion_setting_tab_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the page loads as it is shown
        WebView market = Servers.find(screen.get().getWindow().getDecorView(), WebView.class);
        // The market URL is the emotion URL followed by a sid query parameter.
        assertTrue(shadowOf(market).getLastLoadedUrl().startsWith(ServiceProvider.getEmotionUrl() + "?sid="));
        screen.get().findViewById(com.jalritec.right.R.id.emotion_setting_tab_left).performClick();
        // Tapping the text "编辑" puts the own-package list into edit mode, where a tap asks to
        // uninstall.
        Servers.find(screen.get().getWindow().getDecorView(), TextView.class, t -> "编辑".equals(t.getText().toString())).performClick();
        ListView list = screen.get().findViewById(2131231771);
        // populateItems makes the shadow list create its child views; the wait repeats this until
        // at least one row exists.
        Servers.await(() -> { shadowOf(list).populateItems(); return list.getChildCount() > 0; });
        shadowOf(list).performItemClick(0);
        Intent delete = shadowOf(screen.get()).getNextStartedActivity();
        // The uninstall request is an ACTION_DELETE intent whose data is a package: URI naming the
        // tapped package.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PKG + ".daimeng", delete.getDataString());
    }

    static ActivityController<TerminalIAcitvity> openSettings(Application app) {
        // A bare activity launches the screen; launch only records the intent, which is asserted
        // present before the real screen is built from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TerminalIAcitvity.launch(from, EmotionSettingFragment.class, null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        ActivityController<TerminalIAcitvity> c = Robolectric.buildActivity(TerminalIAcitvity.class, next).setup();
        // Selects the own-package tab and waits for a non-empty list, so at least one package must
        // be installed before the call.
        c.get().findViewById(com.jalritec.right.R.id.emotion_setting_tab_left).performClick();
        ListView list = c.get().findViewById(2131231771);
        Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return c;
    }

    static String versions(Activity a) {
        ListView list = a.findViewById(2131231771);
        StringBuilder b = new StringBuilder();
        // A comma goes only between items: jdg then daimeng gives "2.2,1.1", and an empty list
        // gives an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView version = list.getAdapter().getView(i, null, list).findViewById(2131231547);
            b.append(b.length() > 0 ? "," : "").append(version.getText());
        }
        return b.toString();
    }

    static void install(String name, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        // The application info carries the same package name as the package entry itself.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A 4x4 GIF, one solid colour a frame, 200 ms a frame (javax.imageio). */
    static byte[] gif(int... rgbs) throws Exception {
        // Sequence mode writes every frame into one GIF stream, between prepareWriteSequence and
        // endWriteSequence.
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        w.setOutput(out);
        w.prepareWriteSequence(null);
        for (int rgb : rgbs) {
            BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            // Fills all 16 pixels, with i % 4 as the column and i / 4 as the row.
            for (int i = 0; i < 16; i++) img.setRGB(i % 4, i / 4, rgb);
            // Starts from the writer's default frame metadata and edits the graphic control
            // extension's delay in the native tree; setFromTree writes the change back before the
            // frame is written.
            IIOMetadata meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
            String f = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(f);
            IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            gce.setAttribute("delayTime", "20");
            meta.setFromTree(f, root);
            w.writeToSequence(new IIOImage(img, null, meta), null);
        }
        w.endWriteSequence();
        // Closing the cache stream flushes its remaining bytes into the byte array before they are
        // returned.
        out.close();
        return bytes.toByteArray();
    }
}
