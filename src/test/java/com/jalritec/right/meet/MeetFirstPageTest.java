package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationService;
import com.jalritec.right.ui.newui.TerminalIAcitvity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** J10: the card deck of recommended users, located through LocationService over the shadow GPS. */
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

    static void release(View button) {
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
        AccessTokenKeeper.setGuideStatus(-1);
        AccessTokenKeeper.setGuideRightSwap(-1);
        AccessTokenKeeper.setGuideLeftSwap(-1);
        AccessTokenKeeper.setGuideEditUserInfo(-1);
        gpsFix();
        // LocationHelper is a singleton holding the Application of the test that made it: start it afresh
        Field helper = LocationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);

        TerminalIAcitvity host = MeetUsers.show(MeetFirstPageFragment.class);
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
}
