package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22: guess which of four users liked me; a right guess is a match, a wrong one changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {

    static MeetGuessActivity open() {
        MeetGuessActivity screen = Robolectric.buildActivity(MeetGuessActivity.class).setup().get();
        Servers.await(() -> screen.guessItems.size() == 4);
        return screen;
    }

    static int indexOf(MeetGuessActivity screen, boolean right) {
        for (int i = 0; i < 4; i++) if ((((GuessItem) screen.guessItems.get(i)).getRank() == 1) == right) return i;
        throw new AssertionError();
    }

    /** A finger put low on the screen, moved up to its top and lifted, as a user scrolls down. */
    static void swipeUp(View window) {
        long t = SystemClock.uptimeMillis();
        float x = window.getWidth() / 2f, y = window.getHeight() - 10;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - (y - 10) * i / 4, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int[] AVATARS = {R.id.info_avatar1, R.id.info_avatar2, R.id.info_avatar3, R.id.info_avatar4};

    @Test
    public void rightGuessMatchesWrongGuessDoesNot() {
        long me = MeetUsers.register("猜猜", 1);
        long fan = MeetUsers.register("暗恋者", 2);
        for (int i = 0; i < 3; i++) MeetUsers.register("路人" + i, 2);
        MeetUsers.like(fan, me, true);
        MeetUsers.login(me);

        MeetGuessActivity wrong = open();
        Servers.shown(wrong.findViewById(AVATARS[indexOf(wrong, false)])).performClick();
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.guess_failure).getVisibility());
        MeetUsers.eq(0, MeetUsers.profile(fan), "isMatch");

        MeetGuessActivity right = open();
        int at = indexOf(right, true);
        assertEquals(fan, ((GuessItem) right.guessItems.get(at)).getItemId());
        Servers.shown(right.findViewById(AVATARS[at])).performClick();
        assertEquals(View.VISIBLE, right.findViewById(R.id.guess_success).getVisibility());
        Servers.await(() -> right.findViewById(AVATARS[0]).isEnabled());
        swipeUp(right.getWindow().getDecorView()); // down to the buttons under the revealed guess
        for (int id : new int[] {R.id.guess_like, R.id.guess_dislike, R.id.guess_letter, R.id.topbar_left_btn3}) Servers.shown(right.findViewById(id));
        MeetUsers.eq(1, MeetUsers.profile(fan), "isMatch");
    }
}
