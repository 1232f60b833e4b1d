/*
 * Tests for the ranking tab, RankListFragment, shown in TerminalIAcitvity. Users and likes are set
 * up on the server so that the like counts differ: other gets 3 likes, many gets 2, few gets 1.
 * The test then checks the app-wide page, the school page, the menu button and the avatar tap. ids
 * reduces the loaded rows to user ids, and school sets a user's universityName.
 */
package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking tab (app-wide and school), by gender, most liked first. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    /**
     * Each row must be a RankingListItem; its user id is widened to long so it compares with the
     * ids register returns.
     */
    static List<Long> ids(List<?> rows) {
        List<Long> out = new ArrayList<>();
        for (Object r : rows) out.add((long) ((RankingListItem) r).getUserId());
        return out;
    }

    /**
     * Logs uid in first, because updateUserInfo changes the logged-in user.
     */
    static void school(long uid, String school) {
        MeetUsers.login(uid);
        JsonObject info = new JsonObject();
        info.putString("universityName", school);
        Servers.call(r -> ServiceProvider.updateUserInfo(r, info, false));
    }

    /** A man sees women ranked by likes received; a man with likes stays off that list; school page: same school only. */
    @Test
    public void rankingOrderedByLikesAndFilteredByGenderAndSchool() {
        // nanoTime makes the school name unique, so only the three users given this school can
        // appear on the school page.
        String uni = "t6大学" + System.nanoTime();
        long me = MeetUsers.register("看榜的", 1);
        long few = MeetUsers.register("一票", 2);
        long many = MeetUsers.register("两票", 2);
        long man = MeetUsers.register("男生", 1);
        long other = MeetUsers.register("外校", 2);
        school(me, uni);
        school(few, uni);
        school(many, uni);
        MeetUsers.like(me, many, true);
        MeetUsers.like(man, many, true);
        MeetUsers.like(man, few, true);
        MeetUsers.like(many, man, true);
        MeetUsers.like(me, other, true);
        MeetUsers.like(man, other, true);
        MeetUsers.like(few, other, true);
        // The viewer is male (gender 1), so the ranking lists women, and man stays off it despite
        // the like he got from many.
        LogRegVariable.setGender(1);
        MeetUsers.login(me);

        TerminalIAcitvity host = MeetUsers.show(RankListFragment.class);
        RankListFragment tab = (RankListFragment) host.getCurrentFragment();
        // Waits until few, the user with the fewest likes, has loaded.
        Servers.await(() -> ids(tab.appUsers).contains(few));
        List<Long> app = ids(tab.appUsers);
        // Order by likes received: other (3) before many (2) before few (1).
        assertTrue(app.indexOf(other) < app.indexOf(many) && app.indexOf(many) < app.indexOf(few));
        assertTrue(!app.contains(man));
        assertEquals(2, ((RankingListItem) tab.appUsers.get(app.indexOf(many))).getHotCount());

        // the header's menu button opens the left menu
        MeetFirstPageTest.tap(Servers.shown(host.findViewById(R.id.rank_list_menu_icon)));
        assertEquals(LeftMenuActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // a tap on the indicator's right half (its school label) turns to the school page
        MeetFirstPageTest.tap(Servers.shown(host.findViewById(R.id.rank_list_indicator)), 0.75f);
        assertEquals(1, tab.viewPager.getCurrentItem());
        // Two users: me shares the school but is male, and other has no school.
        Servers.await(() -> ids(tab.schoolUsers).size() == 2);
        assertEquals(List.of(many, few), ids(tab.schoolUsers));

        // the first place shows its likes; tapping the avatar opens that user's profile
        View first = tab.schoolAdapter.getView(0, null, tab.schoolListView);
        // many ranks first on the school page with 2 likes: one from me and one from man.
        assertEquals("2", ((TextView) first.findViewById(R.id.iv_recommend_rank_first_place_score)).getText().toString());
        first.findViewById(R.id.iv_recommend_rank_avatar).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MeetUserInfoActivity.class.getName(), open.getComponent().getClassName());
        // The profile is opened with the ranked user's id as the userId extra.
        assertEquals(many, open.getLongExtra("userId", 0));
    }
}
