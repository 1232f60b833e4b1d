package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.meltavex.meet.utils.json.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Users made through the meet server's own registration path (third-party login), the app's stored login, and screen helpers. */
final class MeetUsers {
    private MeetUsers() {
    }

    /** Signs up through loginByRenren (a new QQ account), then sets name and gender with updateUserInfo; stays logged in. */
    static long register(String name, int gender) {
        JsonObject reply = Servers.signUp();
        long uid = reply.getNum("userId");
        login(uid);
        JsonObject info = new JsonObject();
        info.putString("userName", name);
        info.putLong("gender", gender);
        assertEquals(0, Servers.call(r -> ServiceProvider.updateUserInfo(r, info, false)).getNum("code", -1));
        return uid;
    }

    /** The logged-in state as the app stores it (Servers.storeLogin). */
    static void login(long uid) {
        Servers.storeLogin(uid);
    }

    static void like(long from, long to, boolean like) {
        login(from);
        assertEquals(0, Servers.call(r -> ServiceProvider.likeOrDislike(r, (int) to, like, false)).getNum("code", -1));
    }

    /** The profile of other as the logged-in user sees it (getUserInfoV6 data). */
    static JsonObject profile(long other) {
        return Servers.call(r -> ServiceProvider.getUserInfoV6(r, (int) other, false)).getJsonObject("data");
    }

    static void eq(long expected, JsonObject json, String key) {
        assertEquals(key + " in " + json.toJsonString(), expected, json.getNum(key, -99));
    }

    /** Shows a tab fragment the way the app shows fragments: TerminalIAcitvity with the_show_fragment. */
    static TerminalIAcitvity show(Class<?> fragment) {
        Intent intent = new TerminalIAcitvity.WrapIntent(RenrenApplication.getInstance(), fragment, null, null).getIntent();
        return Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
    }

    /** Like Servers.await, but lets the main looper's clock run on, for screens that post delayed steps. */
    static void awaitTicking(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** All texts a view tree shows. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A real JPEG file (a camera or media-store image). */
    static void writeJpeg(File file, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, x * 255 / w << 16 | y * 255 / h << 8);
            }
        }
        ImageIO.write(img, "jpg", file);
    }
}
