package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.db.module.TagItemData;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tag editor, opened from profile editing (喜欢的Ta, 我的兴趣爱好), tags tapped on screen, saved to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi") // the 480x800 hdpi screen the editors were tried on
public class TagEditTest {

    @Before
    public void tagDatabase() {
        MeetUsers.register("标签控", 1);
        LogRegVariable.setGender(1);
        PermanentSettingManager.getInstance().putString("tag_version", "0");
        MeetHabbit.fetchTagUpdates();
        Servers.await(() -> TagItemData.getCurrentNum() > 0);
    }

    /** The editor as profile editing opens it: its row (我的兴趣爱好 or 喜欢的Ta) tapped once shown. */
    static MeetPersonTagEditActivity openFrom(int row) {
        return openFrom(ProfileEditTest.openEditor(LogRegVariable.getUserId()), row);
    }

    static MeetPersonTagEditActivity openFrom(MeetUserEditActivity edit, int row) {
        View rowView = edit.findViewById(row);
        Servers.shown(edit.findViewById(R.id.meet_edit_root)).scrollTo(0, rowView.getTop()); // scrolled down to the row
        MeetFirstPageTest.tap(Servers.shown(rowView));
        MeetPersonTagEditActivity screen = Robolectric.buildActivity(MeetPersonTagEditActivity.class, Servers.nextStarted()).setup().get();
        Servers.await(() -> screen.adapter != null);
        return screen;
    }

    /** Taps the first catalogue cell that is shown and not chosen yet, as a finger does; gives its tag. */
    static String pick(MeetPersonTagEditActivity screen) {
        Servers.shown(screen.mGridView);
        for (int i = 0; i < screen.mGridView.getChildCount(); i++) {
            TextView cell = screen.mGridView.getChildAt(i).findViewById(R.id.mind_reader_tag_item_name_tv);
            if (cell != null && !chosen(screen).contains(cell.getText().toString())) {
                MeetFirstPageTest.tap(Servers.shown(cell));
                return cell.getText().toString();
            }
        }
        throw new AssertionError("no catalogue tag on screen");
    }

    static List<String> contents(JsonArray tags) {
        List<String> out = new ArrayList<>();
        for (int i = 0; tags != null && i < tags.size(); i++) out.add(((JsonObject) tags.get(i)).getString("content"));
        return out;
    }

    static List<String> chosen(MeetPersonTagEditActivity screen) {
        List<String> out = new ArrayList<>();
        for (TagItem t : screen.chosenTagItems) out.add(t.getContent());
        return out;
    }

    /** Expect mode: a tapped tag is sent by updateTaTag, comes back in the profile, and reopens as chosen. */
    @Test
    public void expectTagSavedAndReadBack() {
        MeetPersonTagEditActivity screen = openFrom(R.id.guide_intro3_layout);
        String tag = pick(screen);
        MeetFirstPageTest.tap(Servers.shown(screen.findViewById(R.id.meet_save)));
        Servers.await(screen::isFinishing);
        assertEquals(MeetPersonTagEditActivity.TAG_EDIT_ACTIVITY_EXPECT_TAG_EDIT_RESULT_CODE, shadowOf(screen).getResultCode());

        assertEquals(List.of(tag), contents(MeetUsers.profile(LogRegVariable.getUserId()).getJsonArray("expectTaTag")));
        assertEquals(List.of(tag), chosen(openFrom(R.id.guide_intro3_layout)));
    }

    /** Interest mode: two catalogue tags tapped, one after the other, are both saved, handed back to profile editing's grid, and reopen as chosen. */
    @Test
    public void twoInterestTagsSaved() {
        MeetUserEditActivity edit = ProfileEditTest.openEditor(LogRegVariable.getUserId());
        MeetPersonTagEditActivity screen = openFrom(edit, R.id.guide_intro2_layout);
        List<String> picked = List.of(pick(screen), pick(screen));
        MeetFirstPageTest.tap(Servers.shown(screen.findViewById(R.id.meet_save)));
        Servers.await(screen::isFinishing);
        assertTrue(contents(MeetUsers.profile(LogRegVariable.getUserId()).getJsonArray("myInterestTag")).containsAll(picked));

        shadowOf(edit).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(edit.findViewById(R.id.commgridview2));
        for (String tag : picked) Servers.shown(cell(edit.findViewById(R.id.commgridview2), tag));
        assertTrue(chosen(openFrom(edit, R.id.guide_intro2_layout)).containsAll(picked));
    }

    /** A text with a catalogue hit (跑 finds 跑步) but no equal tag is chosen through the row 添加"跑"为新标签, also after a property tag's name was refused. */
    @Test
    public void customTagAddedBesideHits() {
        MeetPersonTagEditActivity screen = openFrom(R.id.guide_intro2_layout);
        Servers.await(() -> screen.tagItems.stream().allMatch(t -> t.getLabelGrid() != null)); // the search index, built in the background
        Servers.shown(screen.searchEditText).setText("阳光");
        assertEquals("返回“属性标签”里选它吧", Servers.shown(screen.addTagTextView).getText().toString());
        Servers.shown(screen.searchEditText).setText("跑");
        assertEquals("添加\"跑\"为新标签", Servers.shown(screen.addTagTextView).getText().toString());
        assertEquals(1, screen.searchTagItems.size()); // 跑步
        MeetFirstPageTest.tap(Servers.shown(screen.addTagLayout));
        assertEquals(List.of("跑"), chosen(screen));
    }

    /** Seven chosen tags fill three rows of the chosen panel, all whole once the arrow opens it; a tap on the cover closes it. */
    @Test
    public void chosenPanelOpensToAllRows() {
        MeetPersonTagEditActivity screen = openFrom(R.id.guide_intro2_layout);
        for (int i = 0; i < 7; i++) pick(screen);
        MeetFirstPageTest.tap(Servers.shown(screen.selectedTagArrow));
        settle(screen.mSelectTagGridView);
        assertEquals(7, screen.mSelectTagGridView.getChildCount());
        for (int i = 0; i < 7; i++) {
            View chip = Servers.shown(screen.mSelectTagGridView.getChildAt(i));
            Rect seen = new Rect();
            assertTrue(chip.getGlobalVisibleRect(seen) && seen.height() == chip.getHeight());
        }
        MeetFirstPageTest.tap(Servers.shown(screen.selectedCoverLayout));
        assertEquals(View.GONE, screen.selectedCoverLayout.getVisibility());
    }

    /** LabelChooseActivity: two labels typed in through the custom row's "+" cell stand in the flow and are saved as the user's own tags; a duplicate is refused. */
    @Test
    public void twoLabelsAddedAndSaved() {
        Intent intent = new Intent(RenrenApplication.getInstance(), LabelChooseActivity.class);
        new MeetPersonInfo(MeetUsers.profile(LogRegVariable.getUserId())).writeToIntent(intent);
        LabelChooseActivity screen = Robolectric.buildActivity(LabelChooseActivity.class, intent).setup().get();
        ViewFlowNoSizeChange flow = screen.findViewById(R.id.labelflowview);
        for (int i = 0; i < 2; i++) { // to the last page, which holds the custom row
            MeetFirstPageTest.drag(Servers.shown(flow), 0.9f, -200);
            settle(flow);
        }
        for (String label : List.of("爱爬山", "夜跑", "夜跑")) {
            MeetFirstPageTest.tap(Servers.shown(cell(flow.getSelectedView(), "+")));
            Servers.shown(screen.<EditText>findViewById(R.id.input_box)).setText(label);
            MeetFirstPageTest.tap(Servers.shown(screen.findViewById(R.id.confirmButton)));
        }
        Servers.shown(cell(flow.getSelectedView(), "爱爬山"));
        Servers.shown(cell(flow.getSelectedView(), "夜跑"));
        assertEquals("标签已经存在", ShadowToast.getTextOfLatestToast()); // the third, a duplicate, is refused
        assertEquals(List.of("爱爬山", "夜跑"), screen.myLabels);
        MeetFirstPageTest.tap(Servers.shown(screen.findViewById(R.id.ok_button)));
        Servers.await(screen::isFinishing);
        JsonObject me = MeetUsers.profile(LogRegVariable.getUserId());
        assertTrue(contents(me.getJsonArray("myAttributeTag")).containsAll(List.of("爱爬山", "夜跑")));
    }

    /** A second of frames after a swipe: the window drawn as the screen draws it, so the page scrolls home (Robolectric draws no frames). */
    static void settle(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.getRootView().draw(new Canvas(Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The label cell of the page whose text, or hint where it has no text, is s. */
    static TextView cell(View v, String s) {
        return Servers.find(v, TextView.class, t -> s.equals((t.length() > 0 ? t.getText() : t.getHint()) + ""));
    }
}
