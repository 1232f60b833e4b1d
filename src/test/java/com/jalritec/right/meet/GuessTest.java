/*
 * Tests MeetGuessActivity against users created on the server through MeetUsers: "me", one fan who
 * liked me and three others. open() builds a fresh screen and waits for its four guess items,
 * indexOf finds the item that counts as the right or a wrong answer, and AVATARS turns that item's
 * position into the avatar view to click. The test guesses wrong on one screen, then right on a
 * second, and checks the server's isMatch for the fan after each guess.
 */
package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Guess which of four users liked me; a right guess is a match, a wrong one changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {

    /**
     * Each call builds a new activity, so the wrong and the right guess start from separate
     * screens; it returns only once guessItems holds four items.
     */
    static MeetGuessActivity open() {
        MeetGuessActivity screen = Robolectric.buildActivity(MeetGuessActivity.class).setup().get();
        Servers.await(() -> screen.guessItems.size() == 4);
        return screen;
    }

    static int indexOf(MeetGuessActivity screen, boolean right) {
        // An item is the right answer when its rank is 1; comparing that with right serves both
        // cases, so right=false returns the first item whose rank is not 1. With no such item it
        // throws.
        for (int i = 0; i < 4; i++) if ((((GuessItem) screen.guessItems.get(i)).getRank() == 1) == right) return i;
        throw new AssertionError();
    }

    /**
     * Position i in this array is the avatar for guessItems index i.
     */
    static final int[] AVATARS = {R.id.info_avatar1, R.id.info_avatar2, R.id.info_avatar3, R.id.info_avatar4};

    @Test
    public void rightGuessMatchesWrongGuessDoesNot() {
        long me = MeetUsers.register("猜猜", 1);
        long fan = MeetUsers.register("暗恋者", 2);
        // With the fan, these make four candidate users besides me.
        for (int i = 0; i < 3; i++) MeetUsers.register("路人" + i, 2);
        MeetUsers.like(fan, me, true);
        MeetUsers.login(me);

        MeetGuessActivity wrong = open();
        Servers.shown(wrong.findViewById(AVATARS[indexOf(wrong, false)])).performClick();
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.guess_failure).getVisibility());
        // After a wrong guess the fan's isMatch is still 0.
        MeetUsers.eq(0, MeetUsers.profile(fan), "isMatch");

        MeetGuessActivity right = open();
        int at = indexOf(right, true);
        assertEquals(fan, ((GuessItem) right.guessItems.get(at)).getItemId());
        Servers.shown(right.findViewById(AVATARS[at])).performClick();
        assertEquals(View.VISIBLE, right.findViewById(R.id.guess_success).getVisibility());
        Servers.await(() -> right.findViewById(AVATARS[0]).isEnabled());
        View window = right.getWindow().getDecorView();
        // Starts 10 px above the bottom of the window and moves 10 px up.
        MeetFirstPageTest.swipeUp(window, window.getHeight() - 10, window.getHeight() - 20); // down to the buttons under the revealed guess
        for (int id : new int[] {R.id.guess_like, R.id.guess_dislike, R.id.guess_letter, R.id.topbar_left_btn3}) Servers.shown(right.findViewById(id));
        MeetUsers.eq(1, MeetUsers.profile(fan), "isMatch");
    }
}
