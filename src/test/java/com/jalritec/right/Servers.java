package com.jalritec.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import client.net.ProtocolFactory;

import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.NoArgDBRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.MeetServer;
import stubserver.TalkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The replacement servers of stubs/server, started once per test JVM, and the app pointed at them. */
public final class Servers {
    private static MeetServer meet;
    private static TalkServer talk;
    private static final AtomicLong NEXT_ACCOUNT = new AtomicLong();
    private static final Map<Long, String> TICKETS = new HashMap<>();

    private Servers() {
    }

    /** Starts both servers on free loopback ports (once) and points every URL of the app at the meet server. */
    public static synchronized MeetServer meet() {
        try {
            if (meet == null) {
                meet = MeetServer.start(0);
                talk = TalkServer.start(0);
                meet.setTalkAddress("127.0.0.1", talk.port());
                meet.pushThrough(talk);
                talk.checkTokensWith(meet, false);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ServiceProvider.meetApiUrl = meet.meetApiUrl();
        ServiceProvider.accessUrl = meet.accessUrl();
        ServiceProvider.apiBaseUrl = meet.baseUrl() + "/api";
        ServiceProvider.emotionUrl = meet.baseUrl() + "/emtion";
        ServiceProvider.skinUrl = meet.baseUrl() + "/skin";
        ServiceProvider.iconUrl = meet.baseUrl();
        ServiceProvider.gifEmotionUrl = meet.baseUrl() + MeetServer.GIF_CODE_PATH;
        NewDesktopActivity.tokenGenUrl = meet.tokenGenUrl();
        return meet;
    }

    public static synchronized TalkServer talk() {
        meet();
        return talk;
    }

    /** Makes one ServiceProvider call as a screen does and waits for its reply on the main looper. */
    public static JsonObject call(Consumer<INetResponse> request) {
        JsonValue[] reply = new JsonValue[1];
        request.accept((req, value) -> reply[0] = value);
        await(() -> reply[0] != null);
        return (JsonObject) reply[0];
    }

    /** Runs the main looper until the condition holds (replies arrive on it from the network threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new user through the server's sign-up path (a new QQ account, loginByRenren); gives the reply (userId, ticket). */
    public static JsonObject signUp() {
        meet();
        ServiceProvider.resetSecretKey();
        JsonObject reply = call(r -> ServiceProvider.loginByRenren(r, LogRegVariable$AccessTokenType.QQ, "tok",
                "qq-" + NEXT_ACCOUNT.incrementAndGet()));
        assertEquals(0, reply.getNum("code", -1));
        TICKETS.put(reply.getNum("userId"), reply.getString("ticket"));
        return reply;
    }

    /** The ticket the server gave this user at sign-up. */
    public static String ticket(long uid) {
        return TICKETS.get(uid);
    }

    /** This user's login as the app stores it: uid, ticket and is_completed=2, and the ticket as signing key. */
    public static void storeLogin(long uid) {
        String ticket = TICKETS.get(uid);
        Context app = RuntimeEnvironment.getApplication();
        AccessTokenKeeper.getInstance().saveString(app, "uid", String.valueOf(uid));
        AccessTokenKeeper.getInstance().saveString(app, "ticket", ticket);
        AccessTokenKeeper.getInstance().saveLong(app, "is_completed", 2L);
        ServiceProvider.secretKey = ticket;
        LogRegVariable.setUserId(uid);
        LogRegVariable.ticket = ticket;
    }

    /** Static fields set back to null, as a fresh process has them: singletons keep the first test's Application. */
    public static void forget(Class<?> type, String... fields) {
        try {
            for (String name : fields) {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity the app starts. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String nextStartedName() {
        return nextStarted().getComponent().getClassName();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** The first view of the type in the tree that passes the test, depth first. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * v as a user meets it before a tap: shown, and once the window is laid out (frames tick) with a size and a part
     * on screen that no parent clips away; else the test fails.
     */
    public static <T extends View> T shown(T v) {
        Rect seen = new Rect();
        for (int i = 0; i < 50 && (v.isLayoutRequested() || !v.getGlobalVisibleRect(seen) || seen.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(v + " is not shown", v.isShown());
        assertTrue(v + " has no size or lies outside what its parents show", v.getGlobalVisibleRect(seen) && !seen.isEmpty());
        return v;
    }

    /** Taps row pos of the latest item dialog (RenrenConceptDialog lists its items in a ListView), once it is shown. */
    public static void pickDialogItem(int pos) {
        ListView list = shown(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class));
        list.performItemClick(shown(list.getChildAt(pos)), pos, pos);
    }

    /** Into the talk server as NewDesktopActivity connects: push token from /im/tokengen, initUserInfo, then its connectTalk. */
    public static void talkConnect(long uid, String name, String ticket, TalkServer server) throws Exception {
        String token;
        try (InputStream in = new URL(meet().tokenGenUrl() + "?IMEI=t-" + uid).openStream()) {
            token = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LogRegVariable.setMessageToken(token);
        TalkManager.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication(), name, uid, ticket, "");
        ProtocolFactory.getInstance().setToken(token);
        Method connect = NewDesktopActivity.class.getDeclaredMethod("connectTalk");
        connect.setAccessible(true);
        connect.invoke(Robolectric.buildActivity(NewDesktopActivity.class).get());
        await(() -> ConnectionManager.isConnected() && server.isOnline(uid));
    }

    /** The end of Methods.logout and Variables.reset: connection stopped, talk state cleared. */
    public static void talkLogout() {
        TalkManager.INSTANCE.stopTalkConnection();
        // the talk DB thread outlives the test: let its queued work finish before the DB is closed
        CountDownLatch drained = new CountDownLatch(1);
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                drained.countDown();
            }
        });
        try {
            drained.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        TalkManager.INSTANCE.destory();
    }
}
