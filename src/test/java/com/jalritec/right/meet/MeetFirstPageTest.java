package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationService;
import com.jalritec.right.ui.newui.TerminalIAcitvity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The card deck of recommended users, located through LocationService over the shadow GPS. */
@RunWith(RobolectricTestRunner.class)
public class MeetFirstPageTest {

    /** GPS on with a fix at Beijing, and LocationService bound as the system would bind it. */
    static void gpsFix() {
        Application app = (Application) RenrenApplication.getInstance();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadow.simulateLocation(fix);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        Intent bind = new Intent(app, LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, LocationService.class), service.onBind(bind));
    }

    /** The deck tab, located at the fix; LocationHelper is a singleton holding the Application of the test that made it. */
    static TerminalIAcitvity showDeck() throws Exception {
        gpsFix();
        Servers.forget(LocationHelper.class, "instance");
        return MeetUsers.show(MeetFirstPageFragment.class);
    }

    /** A finger's tap where v shows on screen: the window hit-tests it. */
    public static void tap(View v) {
        tap(v, 0.5f);
    }

    /** A finger's tap at the fraction fx of v's width (0.5: its middle). */
    static void tap(View v, float fx) {
        drag(v, fx, 0);
    }

    /** A finger put on v at the fraction fx of its width as it shows on screen, moved dx to the right and lifted. */
    static void drag(View v, float fx, int dx) {
        assertTrue(v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * fx;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4 && dx != 0; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on v at height y of it, moved up by dy in four steps and lifted; frames tick for a second. */
    public static void swipeUp(View v, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void release(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Cards of other users load after the fix; liking a user who liked me opens MeetSuccessActivity. */
    @Test
    public void likeOnCardThatLikedMeOpensMatchScreen() throws Exception {
        long me = MeetUsers.register("刷卡的", 1);
        long fan = MeetUsers.register("喜欢你", 2);
        MeetUsers.like(fan, me, true);
        MeetUsers.login(me);
        TerminalIAcitvity host = showDeck();
        MeetFirstPageFragment deck = (MeetFirstPageFragment) host.getCurrentFragment();
        Servers.await(() -> deck.getTopCard() != null);
        assertEquals(39.9, deck.latMicro / 1e6, 0.05);
        // swipe past the others until the fan's card is on top
        while (deck.getTopCard().getId() != fan) {
            release(deck.dislikeButton);
            MeetUsers.awaitTicking(() -> deck.getTopCard() != null && deck.likeButton.isEnabled());
        }
        release(deck.likeButton);
        Intent[] next = new Intent[1];
        MeetUsers.awaitTicking(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(MeetSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(fan, next[0].getLongExtra("userId", 0));
        MeetUsers.eq(1, MeetUsers.profile(fan), "isMatch");
    }

    /** The name under the deck is the top card's user's, and the next one's after a vote. */
    @Test
    public void shownNameIsTopCardsUser() throws Exception {
        MeetUsers.register("第一个", 2);
        MeetUsers.register("第二个", 2);
        MeetUsers.register("看卡的", 1);
        TerminalIAcitvity host = showDeck();
        MeetFirstPageFragment deck = (MeetFirstPageFragment) host.getCurrentFragment();
        TextView name = host.findViewById(R.id.textView_name);
        Servers.await(() -> deck.getTopCard() != null);
        View first = deck.getTopCard();
        assertTrue(name.isShown());
        assertEquals(MeetUsers.profile(first.getId()).getString("userName"), name.getText().toString());
        release(deck.dislikeButton);
        MeetUsers.awaitTicking(() -> deck.getTopCard() != first && deck.likeButton.isEnabled());
        assertEquals(MeetUsers.profile(deck.getTopCard().getId()).getString("userName"), name.getText().toString());
    }

    /** A new user's first cards, with the guide flags CompleteInfoActivity leaves: the guide comes up and a tap closes
     *  it; a tap on a card opens that user's profile; a drag to the right, confirmed once, likes that user. */
    @Test
    public void newUserGuideThenTapAndDragOnCard() throws Exception {
        MeetUsers.register("卡片上", 2);
        MeetUsers.register("新来的", 1);
        Robolectric.buildActivity(CompleteInfoActivity.class).setup();
        TerminalIAcitvity host = showDeck();
        MeetFirstPageFragment deck = (MeetFirstPageFragment) host.getCurrentFragment();
        View guide = host.findViewById(R.id.like_bttn);
        MeetUsers.awaitTicking(() -> deck.getTopCard() != null && guide.isShown());
        tap(host.findViewById(R.id.textView6));
        assertFalse(guide.isShown());

        View card = deck.getTopCard();
        // the card takes a tap only 600 ms after the last one (LogRegVariable.lastSyncTime, 0 at start); a phone is up longer
        MeetUsers.awaitTicking(() -> card.getWidth() > 0 && SystemClock.elapsedRealtime() > 700);
        tap(card);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(MeetUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(card.getId(), profile.getLongExtra("userId", 0));

        drag(card, 0.5f, card.getWidth() * 3 / 4);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(Servers.find(dialog, TextView.class, t -> "喜欢".contentEquals(t.getText())));
        MeetUsers.awaitTicking(() -> MeetUsers.profile(card.getId()).getNum("isLiked", 0) == 1);
        assertFalse(card.isShown());
    }
}
