/*
 * Lets the user pick tags from a grid loaded from the local tag table into a newest-first chosen
 * list, with a search header and a sliding panel of the chosen tags. onCreate reads the mode,
 * fills the chosen list from the intent, then loads and flags the grid on a background thread
 * before building both adapters on the UI thread. In property mode, "next" opens a second instance
 * in interest mode and stores itself in the static INSTANCE, so that the interest screen can close
 * both after saving. Saving in property or interest mode sends type-0 tags, then type-1 tags in a
 * chained callback. Expect mode sends the whole list in one call.
 */
package com.jalritec.right.meet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.HeaderGridView;
import com.jalritec.right.meet.widget.UnDragableGridView;
import com.jalritec.right.network.talk.db.module.TagItemData;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.PinyinUtils;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@ViewMapping(R.layout.meet_person_edit_tag_layout)
public class MeetPersonTagEditActivity extends BaseActivity{
    public static final String logTag = MeetPersonTagEditActivity.class.getSimpleName();

    /**
     * Result code for property and interest results. finishWithResult uses 566 instead in expect
     * mode, so callers can tell the two apart.
     */
    public static final int TAG_EDIT_ACTIVITY_RESULT_CODE = 565;
    /**
     * Checked in onActivityResult; clickNextOrSave passes the same value as the literal 564.
     */
    public static final int FROM_TAG_EDIT_ACTIVITY_REQUEST_CODE = 564;
    public static final int TAG_EDIT_ACTIVITY_EXPECT_TAG_EDIT_RESULT_CODE = 566;

    /**
     * Static, so it is shared by every instance. addCustomTag sets it, and setupViews clears it
     * outside interest mode. While it is true, back on a non-interest screen asks before leaving.
     */
    public static boolean isTagChanged = false;
    /**
     * Holds the property-mode screen while an interest screen it opened is in front.
     * refreshTagsRemote uses it to set that screen's result and close it, and every exit path
     * clears it.
     */
    public static MeetPersonTagEditActivity INSTANCE = null;

    /**
     * Taken from the "TAG_TYPE" extra in setupViews: 0 property, 1 interest, 2 expect. A missing
     * extra gives 0.
     */
    public int TAG_TYPE = 0;
    /**
     * loadTagItems replaces this with a new list, so an adapter or index holding the old list must
     * be given the new one again.
     */
    List<TagItem> tagItems = new ArrayList<TagItem>();
    /**
     * New choices are inserted at index 0, so this list runs newest first. parseIntentTags and
     * onActivityResult replace it as a whole.
     */
    List<TagItem> chosenTagItems = new ArrayList<TagItem>();
    boolean inSearchMode = false;
    List<TagItem> searchTagItems = new ArrayList<TagItem>();

    @ViewMapping(R.id.tag_grid_view)
    HeaderGridView mGridView;
    @ViewMapping(R.id.tag_selected_grid_view)
    UnDragableGridView mSelectTagGridView;
    TagAdapter adapter;
    TagAdapter chosenAdapter;

    // Swallows move events so the chosen tag grid cannot be scrolled
    View.OnTouchListener EMPTY_TOUCH_LISTENER = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_MOVE) return true;
            return false;
        }
    };

    /**
     * Filled on a background thread by startTagIndexing and changed on the UI thread by
     * setTagChosen and addCustomTag.
     */
    SearchTagManager searchTagManager = new SearchTagManager();
    EditText searchEditText;

    RenrenConceptDialog backDialog;

    @ViewMapping(R.id.flyt_root)
    FrameLayout mRootView;

    @ViewMapping(R.id.meet_activity_back)
    ImageView backBtn;

    @ViewMapping(R.id.meet_address_book_navi_right)
    TextView nextStepOrSaveBtn;

    @ViewMapping(R.id.meet_save)
    ImageView saveBtn;

    @ViewMapping(R.id.meet_top_title)
    TextView topTitle;

    ImageView clearEditIcon;
    @ViewMapping(R.id.mask)
    ImageView shadeMask;

    LinearLayout addTagLayout;
    ImageView addTagImg;
    TextView addTagTextView;

    @ViewMapping(R.id.chosen_tag_layout)
    LinearLayout selectedTagLayout;

    @ViewMapping(R.id.chosen_cover_layout)
    LinearLayout selectedCoverLayout;

    @ViewMapping(R.id.chose_tag_arrow)
    ImageView selectedTagArrow;

    @ViewMapping(R.id.add_tag_hint)
    TextView addTagHintTxtView;

    /**
     * Updates both lists for one tag. Unchoosing drops the first chosen entry with equal content.
     * Choosing prepends a copy, so the chosen entry is a separate object from the grid entry.
     * Locked tags are also taken out of or put into the search index, after their pinyin is built
     * with "1". The grid entry is then matched by content and its flag set. No count limit is
     * checked here.
     */
    public void setTagChosen(TagItem clickTagItem, boolean isChosen, boolean ismSelectTag) {
        if (TAG_TYPE == TAG_INTEREST_EDIT) {
        }

        if (!isChosen) {
            for (int i = 0; i < chosenTagItems.size(); i++) {
                if (chosenTagItems.get(i).getContent().equals(clickTagItem.content)) {
                    chosenTagItems.remove(i);
                    if (clickTagItem.locked) {
                        searchTagManager.removeItem(clickTagItem);
                    }
                    break;
                }
            }
        } else {
            chosenTagItems.add(0, new TagItem(clickTagItem));
            if (clickTagItem.locked) {
                PinyinUtils.buildPinyin(clickTagItem, "1", null);
                searchTagManager.addItem(clickTagItem);
            }
        }

        for (int i = 0; i < tagItems.size(); i++) {
            if (tagItems.get(i).getContent().equals(clickTagItem.content)) {
                tagItems.get(i).setChosen(isChosen);
                break;
            }
        }
    }

    /**
     * Maps a tag's seq to its position in tagItems. If two tags share a seq, the later position
     * overwrites the earlier one.
     */
    HashMap<Long, Integer> tagIndexMap = new HashMap<Long, Integer>();

    /**
     * setupViews raises this to 10 in interest mode. setNightOverlay compares it only with
     * non-custom tags of the current mode's type.
     */
    int SELECT_MAX_COUNT = 6;
    public static final int TAG_PROPERTY_EDIT = 0;
    public static final int TAG_INTEREST_EDIT = 1;
    public static final int TAG_EXPECT_EDIT = 2;
    /**
     * Counted across all locked chosen tags, whatever their type.
     */
    private static final int MAX_CUSTOM_TAG_COUNT = 4;

    boolean isChosenTagExpand = false;

    /**
     * Top margin of the chosen-tag layout when collapsed; hideChosenTags animates toward this
     * value.
     */
    int selectedLayoutShowHeight = 0;
    /**
     * Top margin when expanded; computeExpandedOffset sets it from the current row count.
     */
    int selectedLayoutHideHeight = 0;

    MeetHabbit habbit = new MeetHabbit();

    /**
     * A response that is not a JSON object counts as a failure.
     */
    INetResponse tagResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest request, JsonValue jsonData) {
            if (jsonData instanceof JsonObject) {
                RenrenLog.debug(logTag, jsonData.toJsonString());
                if (Methods.handleResponse(
                        request, (JsonObject) jsonData)) {
                    onResponseSuccess();
                } else {
                    onResponseFailure();
                }
            } else {
                onResponseFailure();
            }
        }
    };

    final void onResponseSuccess() {}

    final void onResponseFailure() {
    }

    /**
     * In property and interest modes this sends only type-0 tags; refreshTagsRemote sends the
     * type-1 tags once that call succeeds. Expect mode serializes the whole chosen list with
     * source "0". The screen stays open until a success callback finishes it.
     */
    final void saveTags() {
            if (TAG_TYPE == TAG_PROPERTY_EDIT || TAG_TYPE == TAG_INTEREST_EDIT) {
                String tagsData = MeetHabbit.serializeTags(getPersonalTags());
                submitAttributeTags(tagsData);
            } else {
                String tagData = MeetHabbit.serializeTagsWithSource(chosenTagItems, "0");
                submitInterestTags(tagData);
            }
    }

    /**
     * Returns the chosen list in the intent and also stores it in LogRegVariable: as interest tags
     * with code 566 in expect mode, otherwise as attribute tags with code 565. INSTANCE is cleared
     * before finishing.
     */
    final void finishWithResult() {
        Intent retIntent = new Intent();
        MeetHabbit.putChosenTags(retIntent, chosenTagItems);
        if (TAG_TYPE == TAG_EXPECT_EDIT) {
            LogRegVariable.setInterestTags(chosenTagItems);
            setResult(TAG_EDIT_ACTIVITY_EXPECT_TAG_EDIT_RESULT_CODE, retIntent);
        } else {
            LogRegVariable.setAttributeTags(chosenTagItems);
            setResult(TAG_EDIT_ACTIVITY_RESULT_CODE, retIntent);
        }
        INSTANCE = null;
        finish();
        overridePendingTransition(R.anim.meet_hold, R.anim.meet_exit_anim);
    }

    /**
     * Locked entries are the user's custom tags; setNightOverlay caps them at
     * MAX_CUSTOM_TAG_COUNT.
     */
    private int getCustomTagCount() {
        int customTagCount = 0;
        for (int i = 0; i < chosenTagItems.size(); i++) {
            if (chosenTagItems.get(i).locked) {
                customTagCount++;
            }
        }
        return customTagCount;
    }

    /**
     * Posts to the UI thread, so MoveAnimation and background code can call it. The view's layout
     * params must be MarginLayoutParams. All four margins are overwritten.
     */
    void setLayoutMargins(final ViewGroup viewGroup, final int left, final int top, final int right, final int bottom) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
                marginParams.setMargins(left, top, right, bottom);
                viewGroup.requestLayout();
            }
        });
    }

    /**
     * First step of the two-step save. Without a network it returns, and nothing is sent. On
     * success it serializes the type-1 tags by flags and passes them to refreshTagsRemote. On
     * failure it shows a toast and the screen stays open for another try.
     */
    private void submitAttributeTags(String personTagData) {
        if (!Methods.isNetworkAvailable(this, true)) {
            return;
        }

        ServiceProvider.updateMyAttributeTag(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(logTag, "updateMyAttributeTagesponse: " + response.toJsonString());
                if (Methods.handleResponse(request, (JsonObject) response)) {
                    String tagsData = MeetHabbit.serializeTagsByFlags(getInterestTags());
                    refreshTagsRemote(tagsData);
                } else {
                    Methods.showToast("标签更新失败，请重新保存", false);
                }
            }
        }, personTagData);
    }

    /**
     * Expect-mode save. On success it stores the list as interest tags, marks the first page for
     * refresh and finishes with code 566. On failure it shows a toast and stays open.
     */
    private void submitInterestTags(String tagData) {
        if (!Methods.isNetworkAvailable(this, true)) {
            return;
        }

        ServiceProvider.updateTaTag(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(logTag, "updateMyAttributeTagesponse: " + response.toJsonString());
                if (Methods.handleResponse(request, (JsonObject) response)) {
                    Methods.showToast("成功更新标签", false);
                    LogRegVariable.setInterestTags(chosenTagItems);
                    MeetFirstPageFragment.markRefreshPending();
                    finishWithResult();
                } else {
                    Methods.showToast("标签更新失败，请重新保存", false);
                }
            }
        }, tagData);
    }

    /**
     * Second step of the property and interest save. In interest mode with a property screen
     * behind it, the result 565 and the chosen list are given to that screen, which is finished
     * along with this one. The caller above it therefore gets the combined list in a single step.
     */
    private void refreshTagsRemote(String tagData) {
        if (!Methods.isNetworkAvailable(this, true)) {
            return;
        }

        ServiceProvider.updateMyInterestTag(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(logTag, "updateMyAttributeTagesponse: " + response.toJsonString());
                if (Methods.handleResponse(request, (JsonObject) response)) {
                    Methods.showToast("成功更新标签", false);

                    MeetFirstPageFragment.markRefreshPending();

                    if (TAG_TYPE == MeetPersonTagEditActivity.TAG_INTEREST_EDIT) {
                        Intent retIntent = new Intent();
                        MeetHabbit.putChosenTags(retIntent, chosenTagItems);
                        LogRegVariable.setAttributeTags(chosenTagItems);
                        if (INSTANCE != null) {
                            INSTANCE.setResult(TAG_EDIT_ACTIVITY_RESULT_CODE, retIntent);
                            INSTANCE.finish();
                            INSTANCE = null;
                            finish();
                        } else {
                            finishWithResult(); // opened from profile editing: the list goes back as back gives it
                        }
                    } else {
                        finishWithResult();
                    }
                } else {
                    Methods.showToast("标签更新失败，请重新保存", false);
                }
            }
        }, tagData);
    }

    /**
     * Hardware back follows the same rules as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        clickBackView();
    }

    /**
     * Must run before parseIntentTags and initSearchHeader, because both branch on TAG_TYPE.
     */
    private void setupViews() {
        shadeMask.setRotation(180);
        TAG_TYPE = getIntent().getIntExtra("TAG_TYPE", 0);

        if (TAG_TYPE == TAG_INTEREST_EDIT) {
            SELECT_MAX_COUNT = 10;
        } else {
            SELECT_MAX_COUNT = 6;
            // Interest mode leaves the flag alone, so a change made on the property screen behind
            // it is still tracked.
            isTagChanged = false;
        }

        // "Save" only starts saveTags; the screen closes when the network callback succeeds.
        // "Don't save" closes at once and discards the choices.
        backDialog = new RenrenConceptDialog.Builder(this).create();
        backDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTags();
            }
        });

        backDialog.setNegativeButton("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                INSTANCE = null;
                finish();
            }
        });

        backDialog.setMessage("是否保存选择的标签?");

        switch (TAG_TYPE) {
            case TAG_INTEREST_EDIT: {
                topTitle.setText("我的兴趣爱好");
                nextStepOrSaveBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.VISIBLE);
            }
                break;

            case TAG_EXPECT_EDIT: {
                topTitle.setText("喜欢的Ta");
                nextStepOrSaveBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.VISIBLE);
            }
                break;

            case TAG_PROPERTY_EDIT:
            default: {
                topTitle.setText("我的属性标签");
                nextStepOrSaveBtn.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.GONE);
            }
                break;
        }

        // During onCreate the root view is usually not measured yet, so computeMaxSlideHeight may
        // use the persisted height. The chosen panel starts at the collapsed margin.
        computeMaxSlideHeight();
        setLayoutMargins(selectedTagLayout, 0, selectedLayoutShowHeight, 0, 0);
        setLayoutMargins(mGridView, 0, 0, 0,
                Methods.scaleWidth(82));

        // Only a property-mode screen registers itself, so a later interest screen can close it.
        if (TAG_TYPE == TAG_PROPERTY_EDIT) {
            INSTANCE = this;
        }
    }

    /**
     * Runs on a background thread started from onCreate. Database loading and chosen flagging
     * happen off the UI thread. Both adapters are created only in the posted block, so they stay
     * null until it runs.
     */
    final void generateTagArrays() {
        long begTime = System.currentTimeMillis();
        loadTagItems();
        RenrenLog.debug("time cost: ", "generateTagArray " + (System.currentTimeMillis() - begTime));

        begTime = System.currentTimeMillis();
        assignChosenToTagArray();
        RenrenLog.debug("time cost: ", "assignChosenTagToTagArray " + (System.currentTimeMillis() - begTime));

        begTime = System.currentTimeMillis();
        RenrenLog.debug("time cost: ", "initialGridViewHeader " + (System.currentTimeMillis() - begTime));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new TagAdapter(MeetPersonTagEditActivity.this, false);
                adapter.setTags(tagItems);
                mGridView.setAdapter(adapter);

                chosenAdapter = new TagAdapter(MeetPersonTagEditActivity.this, true);
                chosenAdapter.setTags(chosenTagItems);
                mSelectTagGridView.setAdapter(chosenAdapter);
                mSelectTagGridView.setOnTouchListener(EMPTY_TOUCH_LISTENER);
                refreshChosenGrid();
            }
        });
    }

    /**
     * Adds a header to the grid with the search field, a clear icon and the add-custom-tag row. It
     * must run before bindSearchListeners, which uses searchEditText.
     */
    private void initSearchHeader() {
        View searchHeaderView = LayoutInflater.from(this).inflate(
                R.layout.meet_edit_tag_search_header, null);
        searchEditText = (EditText) searchHeaderView
                .findViewById(R.id.meet_edit_name_et);

        // Only expect mode overrides the hint; other modes keep the layout's default.
        if (TAG_TYPE == TAG_EXPECT_EDIT) {
            searchEditText.setHint("搜索标签");
        }

        clearEditIcon = (ImageView) searchHeaderView
                .findViewById(R.id.edit_name_clear_input_icon);
        clearEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchText();
            }
        });

        mGridView.addHeaderView(searchHeaderView);

        addTagLayout = (LinearLayout) searchHeaderView
                .findViewById(R.id.add_custom_tag_layout);
        addTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomTag();
            }
        });
        addTagImg = (ImageView) searchHeaderView
                .findViewById(R.id.no_tag_hint_img);
        addTagTextView = (TextView) searchHeaderView
                .findViewById(R.id.add_custom_tag_hint);
    }

    /**
     * Picks the tag source by mode. Interest mode uses queryRandomTags. Property mode uses the
     * user's gender code plus code 0. Expect mode uses the server gender code plus 0. If that code
     * is 0, both genders are loaded, the one other than the user's first: a user with code 1 gets
     * 2, then 1, then 0. The tags are then wrapped, indexed by seq and handed to startTagIndexing.
     */
    private void loadTagItems() {
        tagItems.clear();
        long begTime = System.currentTimeMillis();
        List<TagItemData> tagItemDatas = null;
        if (TAG_TYPE == TAG_INTEREST_EDIT) {
            tagItemDatas = queryRandomTags();
        } else if (TAG_TYPE == TAG_PROPERTY_EDIT) {
            tagItemDatas = TagItemData.getPropertyTag(LogRegVariable.getGenderCode());
            tagItemDatas.addAll(TagItemData.getPropertyTag(0));
        } else {
            int inverGenderCode = LogRegVariable.getServerGenderCode();
            if (inverGenderCode == 0) {
                if (LogRegVariable.getGenderCode() == 1) {
                    tagItemDatas = TagItemData.getPropertyTag(2);
                    tagItemDatas.addAll(TagItemData.getPropertyTag(1));
                } else {
                    tagItemDatas = TagItemData.getPropertyTag(1);
                    tagItemDatas.addAll(TagItemData.getPropertyTag(2));
                }
                tagItemDatas.addAll(TagItemData.getPropertyTag(0));
            } else {
                tagItemDatas = TagItemData.getPropertyTag(inverGenderCode);
                tagItemDatas.addAll(TagItemData.getPropertyTag(0));
            }
        }
        RenrenLog.debug("time cost: ",  "get from DB " + (System.currentTimeMillis() - begTime));

        begTime = System.currentTimeMillis();
        // The old list is emptied before a fresh list is assigned, so a holder of the old
        // reference sees it empty.
        tagItems.clear();
        tagItems = new ArrayList<TagItem>(tagItemDatas.size());
        for (int i = 0; i < tagItemDatas.size(); i++) {
            TagItemData itemData = tagItemDatas.get(i);
            TagItem cTagItem = new TagItem();
            cTagItem.bindData(itemData);
            tagItems.add(cTagItem);
        }

        for (int i = 0; i < tagItems.size(); i++) {
            TagItem tagItem = tagItems.get(i);
            tagIndexMap.put((long) tagItem.seq, i);
        }
        startTagIndexing();
        RenrenLog.debug("time cost: ", "put into list " + (System.currentTimeMillis() - begTime));
    }

    // Interest tags of each catalog, shuffled per catalog and then as a whole
    private List<TagItemData> queryRandomTags() {
        List<TagItemData> tagItemDatas = new ArrayList<TagItemData>();
        List<TagItemData> semiRandomDatas = new ArrayList<TagItemData>();
        // Queries type-1 tags for catalogs 0 through 19 and skips catalogs with no rows.
        for (int catalog = 0; catalog < 20; ++catalog) {
            List<TagItemData> catalogTags = new Select()
                    .from(TagItemData.class)
                    .where("type = ? and catalog = ?", 1, catalog).execute();
            if (catalogTags == null || catalogTags.isEmpty()) continue;
            Collections.shuffle(catalogTags);
            for (TagItemData tagItemData: catalogTags) {
                tagItemDatas.add(tagItemData);

            }
        }
        Collections.shuffle(tagItemDatas);
        Collections.shuffle(semiRandomDatas);
        tagItemDatas.addAll(semiRandomDatas);
        return tagItemDatas;
    }

    /**
     * Rebuilds the search index on its own thread. It clears the index, builds pinyin for each
     * grid tag from its keyword and adds locked chosen tags. It then sets the grid list and adds
     * each locked chosen tag again as a chosen copy. tagItems is read directly, not from a copy.
     */
    private void startTagIndexing() {
        // A copy, so a tag chosen or dropped while the thread runs does not change the list it walks.
        final List<TagItem> chosenTagItems = new ArrayList<TagItem>(this.chosenTagItems);
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchTagManager.clearItems();
                for (int i = 0; i < tagItems.size(); i++) {
                    PinyinUtils.buildPinyin(tagItems.get(i), tagItems.get(i).getKeyword(), null);
                }
                for (TagItem tagItem: chosenTagItems) {
                    if (!tagItem.locked) continue;
                    TagItem clonedTagItem = new TagItem(tagItem);
                    PinyinUtils.buildPinyin(clonedTagItem, "1", null);
                    searchTagManager.addItem(clonedTagItem);
                }
                searchTagManager.setItems(tagItems);
                RenrenLog.debug("hel1", " " + chosenTagItems.size());
                for (TagItem tagItem: chosenTagItems) {
                    if (!tagItem.locked) continue;
                    RenrenLog.debug("hel1", " " + tagItem.content);
                    TagItem clonedTagItem = new TagItem(tagItem);
                    clonedTagItem.setChosen(true);
                    PinyinUtils.buildPinyin(clonedTagItem, "1", null);
                    searchTagManager.addItem(clonedTagItem);
                }
            }
        }).start();
    }

    /**
     * Clears every grid flag, then flags the grid entry of each chosen, non-locked tag whose type
     * matches the mode (1 in interest mode, 0 otherwise). For example, a chosen seq 42 mapped to
     * position 7 in a list of 30 flags tagItems[7]. A seq that is missing, or whose position is
     * out of range, is skipped.
     */
    private void assignChosenToTagArray() {
        for (int i = 0; i < tagItems.size(); i++) {
            tagItems.get(i).setChosen(false);
        }

        int tagType = TAG_TYPE == TAG_INTEREST_EDIT ? 1 : 0;

        for (int i = 0; i < chosenTagItems.size(); i++) {
            TagItem cTagItem = chosenTagItems.get(i);
            if (cTagItem.getType() != tagType || cTagItem.locked) continue;
            if (tagIndexMap.get((long) cTagItem.seq) == null || !(tagIndexMap.get((long) cTagItem.seq) >= 0 && tagIndexMap.get((long) cTagItem.seq) < tagItems.size())) continue;
            tagItems.get(tagIndexMap.get((long) cTagItem.seq))
                    .setChosen(true);
        }
    }

    private void bindSearchListeners() {
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);
    }

    private void onSetupDone() {
    }

    public MeetPersonTagEditActivity() {
        super();

    }

    /**
     * beforeTextChanged remembers the text and cursor while they still fit. If a change makes the
     * text overflow, onTextChanged puts them back. That setText fires the watcher again with the
     * restored text, which fits, so the search then runs on it.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        String lastText;
        int end = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Methods.isTextOverflow(s.toString(), searchEditText)){
                searchEditText.setText(lastText);
                searchEditText.setSelection(end);
                Methods.showToast("超过标签最长长度了哦", false);
            } else {
                onSearchTextChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!Methods.isTextOverflow(s.toString(), searchEditText)) {
                lastText = s.toString();
                end = searchEditText.getSelectionStart();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The text is trimmed, so whitespace alone counts as empty. Empty text leaves search mode and
     * shows the full list again. Other text filters the index and updates the add-tag row.
     */
    final void onSearchTextChanged() {
        String searchText = searchEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(searchText)) {
            clearEditIcon.setVisibility(View.VISIBLE);
            searchTagManager.filterTags(searchText);
            searchTagItems = searchTagManager.getFilteredItems();
            showSearchResults();
            refreshSearchState(searchText);
            searchEditText.requestFocus();
        } else {
            Methods.hideKeyboard(searchEditText);
            clearEditIcon.setVisibility(View.GONE);
            addTagLayout.setVisibility(View.GONE);
            mGridView.setAdapter(adapter);
            inSearchMode = false;
            restoreTagList();
        }
    }

    /**
     * Returning false lets the keyboard action keep its default handling after the search runs.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            onSearchTextChanged();
            return false;
        }
    };

    /**
     * Clearing the text fires the watcher, whose empty branch leaves search mode and restores the
     * full grid.
     */
    void clearSearchText() {
        searchEditText.setText("");
        searchEditText.clearFocus();
    }

    /**
     * Interest mode always returns the list to the screen behind it, with no question and no
     * network save. Other modes ask only when isTagChanged is set.
     */
    @OnClick(R.id.meet_activity_back)
    void clickBackView() {
        if (TAG_TYPE == TAG_INTEREST_EDIT) {
            finishWithResult();
        } else {
            if (isTagChanged) {
                backDialog.show();
            } else {
                INSTANCE = null;
                finish();
            }
        }
    }

    @OnClick(R.id.chosen_cover_layout)
    void clickChosenCover() {
        if (isChosenTagExpand) {
            hideChosenTags();
        }
    }

    /**
     * Expanding needs at least four chosen tags; collapsing is always allowed.
     */
    @OnClick(R.id.chose_tag_arrow)
    void clickChosenTagArrow() {
        if (isChosenTagExpand) {
            hideChosenTags();
        } else {
            if (chosenTagItems.size() >= 4) {
                showChosenTags();
            }
        }
    }

    /**
     * Clears the search first, which resets the grid. It then opens a new instance in interest
     * mode with the current chosen list. INSTANCE = this lets that screen close this one after
     * saving. Its result comes back through onActivityResult.
     */
    @OnClick(R.id.meet_address_book_navi_right)
    void clickNextOrSave() {
        long startTime = System.currentTimeMillis();
        searchEditText.setText("");
        Intent retIntent = new Intent(this, MeetPersonTagEditActivity.class);
        MeetHabbit.putChosenTags(retIntent, chosenTagItems);
        retIntent.putExtra("TAG_TYPE", TAG_INTEREST_EDIT);
        INSTANCE = this;
        startActivityForResult(retIntent, 564);
        overridePendingTransition(R.anim.meet_enter_anim, R.anim.meet_exit_anim1);
        RenrenLog.debug("time cost", "clickNextOrSave " + (System.currentTimeMillis() - startTime));
    }

    @OnClick(R.id.meet_save)
    void clickSave() {
        saveTags();
    }

    /**
     * The height is cached in the shared Variables. It is re-read from the root view when 100 or
     * less, and from the persisted "total_height" when still 0 or less. For example, a height of
     * 1920 with scaleWidth(97) returning 200 gives a collapsed margin of 1720. A negative result
     * is clamped to 0.
     */
    private void computeMaxSlideHeight() {
        if (Variables.totalHeight <= 100) {
            Variables.totalHeight = mRootView.getHeight();
        }
        if (Variables.totalHeight <= 0) {
            Variables.totalHeight = AccessTokenKeeper.getInstance().getInt(MeetPersonTagEditActivity.this, "total_height");
        }

        selectedLayoutShowHeight = Variables.totalHeight - Methods.scaleWidth(97);
        if (selectedLayoutShowHeight < 0) {
            selectedLayoutShowHeight = 0;
        }
    }

    /**
     * Uses three tags per row, rounded up, with at least one row, at 48 units per row plus 34 +
     * 15. For example, 7 chosen tags give (7 + 2) / 3 = 3 rows and 144 + 49 = 193 units before
     * scaleHeight. The count comes from chosenAdapter, so this needs generateTagArrays to have
     * run.
     */
    private void computeExpandedOffset() {
        if (Variables.totalHeight <= 100) {
            Variables.totalHeight = mRootView.getHeight();
        }
        if (Variables.totalHeight <= 0) {
            Variables.totalHeight = AccessTokenKeeper.getInstance().getInt(MeetPersonTagEditActivity.this, "total_height");
        }
        int rows = (chosenAdapter.getCount() + 2) / 3;
        if (rows < 1) {
            rows = 1;
        }
        final int CHOSEN_TAG_HEIGHT = 48 * rows;
        selectedLayoutHideHeight = Variables.totalHeight
                - Methods.scaleHeight(CHOSEN_TAG_HEIGHT + 34 + 15);
        if (selectedLayoutHideHeight < 0) selectedLayoutHideHeight = 0;
    }

    /**
     * Only the 564/565 pair replaces the chosen list and re-flags the grid. The search index is
     * rebuilt after any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FROM_TAG_EDIT_ACTIVITY_REQUEST_CODE
                && resultCode == TAG_EDIT_ACTIVITY_RESULT_CODE) {
            chosenTagItems = MeetHabbit.readChosenTags(data);
            assignChosenToTagArray();
            restoreTagList();
            refreshChosenGrid();
        }

        startTagIndexing();
    }

    /**
     * After a chosen-state change, this shows the search results again if searching, otherwise the
     * full list.
     */
    public void restoreTagList() {
        Methods.hideKeyboard(searchEditText);
        searchEditText.clearFocus();

        if (inSearchMode) {
            showSearchResults();
        } else {
            adapter.setTags(tagItems);
        }
    }


    public void showSearchResults() {
        inSearchMode = true;
        adapter.setTags(searchTagItems);
    }

    /**
     * With no chosen tags, the grid is hidden and the hint is shown in its place.
     */
    public void refreshChosenGrid() {
        Methods.hideKeyboard(searchEditText);
        searchEditText.clearFocus();
        if (chosenTagItems.isEmpty()) {
            mSelectTagGridView.setVisibility(View.GONE);
            addTagHintTxtView.setVisibility(View.VISIBLE);
        } else {
            chosenAdapter.setTags(chosenTagItems);
            mSelectTagGridView.setVisibility(View.VISIBLE);
            addTagHintTxtView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the add image is visible. refreshSearchState hides the image whenever a new
     * tag may not be made from the text. When the custom limit is reached, the search is cleared
     * and nothing is added. If a chosen tag already has the same content, it returns and the text
     * stays. Otherwise the tag is prepended, indexed and marked as a change.
     */
    void addCustomTag() {
        searchEditText.clearFocus();
        Methods.hideKeyboard(searchEditText);
        if (addTagImg.getVisibility() != View.VISIBLE) return;
        int tagType = (TAG_TYPE == TAG_INTEREST_EDIT ? 1 : 0);
        if (!setNightOverlay(true)) {
            searchEditText.setText("");
            return;
        }

        String searchText = searchEditText.getText().toString().trim();
        for (int i = 0; i < chosenTagItems.size(); i++) {
            if (chosenTagItems.get(i).getContent().equals(searchText)) {
                return;
            }
        }

        TagItem tagItem = new TagItem(searchText, -1, 0, -1, -1, 0, tagType, true, true);
        PinyinUtils.buildPinyin(tagItem, "1", null);
        chosenTagItems.add(0, tagItem);
        searchTagManager.addItem(tagItem);

        // Clearing the text also restores the full grid through the watcher.
        searchEditText.setText("");
        refreshChosenGrid();
        isTagChanged = true;
    }

    /**
     * Returns whether one more tag may be added. true checks the custom-tag count against 4. false
     * counts non-custom tags of the mode's type against SELECT_MAX_COUNT. For example, interest
     * mode with 10 such tags returns false and shows the mode's "full" toast.
     */
    public boolean setNightOverlay(boolean selected) {
        boolean canSelect = false;

        int tagType = TAG_TYPE == TAG_INTEREST_EDIT ? 1 : 0;

        if (selected) {
            int customTagCount = getCustomTagCount();
            if (customTagCount >= MAX_CUSTOM_TAG_COUNT) {
                Methods.showToast("自定义标签最多4个哦～", false);
            } else {
                canSelect = true;
            }
        } else {
            int tagCount = 0;
            tagCount = countTagsOfType(tagType);

            if (tagCount >= SELECT_MAX_COUNT) {
                if (TAG_TYPE == TAG_PROPERTY_EDIT) {
                    Methods.showToast("属性标签已满，请继续选择兴趣爱好标签~", false);
                } else if (TAG_TYPE == TAG_INTEREST_EDIT) {
                    Methods.showToast("兴趣爱好标签已满，保存更新吧~", false);
                } else {
                    Methods.showToast("喜欢的Ta标签已满，保存更新吧~", false);
                }
            } else {
                canSelect = true;
            }
        }
        return canSelect;
    }

    private int countTagsOfType(int tagType) {
        int total = 0;
        for (int i = 0; i < chosenTagItems.size(); i++) {
            if (chosenTagItems.get(i).getType() == tagType && !chosenTagItems.get(i).locked) {
                total++;
            }
        }
        return total;
    }

    /**
     * Custom tags are included, since only the type is checked.
     */
    List<TagItem> getPersonalTags() {
        List<TagItem> personalTags = new ArrayList<TagItem>();
        for (int i = 0; i < chosenTagItems.size(); i++) {
            if (chosenTagItems.get(i).getType() == 0) {
                personalTags.add(chosenTagItems.get(i));
            }
        }
        return personalTags;
    }

    List<TagItem> getInterestTags() {
        List<TagItem> interestTags = new ArrayList<TagItem>();
        for (int i = 0; i < chosenTagItems.size(); i++) {
            if (chosenTagItems.get(i).getType() == 1) {
                interestTags.add(chosenTagItems.get(i));
            }
        }
        return interestTags;
    }

    /**
     * Collapses the panel by animating from the expanded margin to the collapsed one. If the two
     * are equal, no animation runs and the margin is not changed.
     */
    public void hideChosenTags() {
        selectedTagArrow.setImageResource(R.drawable.meet_up);
        isChosenTagExpand = false;
        RenrenLog.debug(logTag, "hideChosenTag " + selectedLayoutHideHeight + " " + selectedLayoutShowHeight);
        selectedCoverLayout.setVisibility(View.GONE);
        if (selectedLayoutHideHeight != selectedLayoutShowHeight) {
            MeetPersonTagEditActivity$MoveAnimation movedown = new MeetPersonTagEditActivity$MoveAnimation(this, selectedLayoutHideHeight, selectedLayoutShowHeight);
            selectedTagLayout.post(movedown);
        }
    }

    /**
     * The expanded margin is recomputed before animating, so it follows the current number of
     * chosen tags.
     */
    public void showChosenTags() {
        selectedTagArrow.setImageResource(R.drawable.meet_down);
        isChosenTagExpand = true;
        selectedCoverLayout.setVisibility(View.VISIBLE);
        computeExpandedOffset();
        RenrenLog.debug(logTag, "showChosenTag " + selectedLayoutShowHeight + " " + selectedLayoutHideHeight);
        if (selectedLayoutHideHeight != selectedLayoutShowHeight) {
            MeetPersonTagEditActivity$MoveAnimation moveup = new MeetPersonTagEditActivity$MoveAnimation(this, selectedLayoutShowHeight, selectedLayoutHideHeight);
            selectedTagLayout.post(moveup);
        }
    }

    /**
     * Order matters. setupViews sets TAG_TYPE, which parseIntentTags needs, and the chosen list
     * must be set before the background thread copies and reads it. initSearchHeader must create
     * searchEditText before bindSearchListeners runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ViewMapUtil.inflate(this));

        ClickMapping.bindActivity(this);

        setupViews();

        long startTime = System.currentTimeMillis();
        parseIntentTags();
        RenrenLog.debug("time cost: ", "parseChosenTag " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        initSearchHeader();
        new Thread(new Runnable() {
            @Override
            public void run() {
                generateTagArrays();
            }
        }).start();
        RenrenLog.debug("time cost: ", "initialGridView " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        onSetupDone();
        bindSearchListeners();
    }

    /**
     * Property and expect modes read the two lists MeetHabbit restores; interest mode reads the
     * list written by putChosenTags. Any other TAG_TYPE keeps the empty list.
     */
    private void parseIntentTags() {
        Intent intent = getIntent();
        habbit = new MeetHabbit();
        if (TAG_TYPE == TAG_PROPERTY_EDIT) {
            habbit.restoreTagLists(intent);
            chosenTagItems = habbit.selfTagList;
        } else if (TAG_TYPE == TAG_INTEREST_EDIT) {
            chosenTagItems = MeetHabbit.readChosenTags(intent);
        } else if (TAG_TYPE == TAG_EXPECT_EDIT) {
            habbit.restoreTagLists(intent);
            chosenTagItems = habbit.expectedTagList;
        }
    }

    /**
     * Sets the add-tag row from the search outcome. In expect mode the row appears only as a
     * no-match note without the add image, so a custom tag cannot be added there. The allowed
     * characters are digits, ASCII letters, CJK U+4E00 to U+9FA5 and & . - '.
     */
    private void refreshSearchState(String searchText) {
        if (TAG_TYPE == TAG_EXPECT_EDIT) {
            if (searchTagItems == null || searchTagItems.size() < 1) {
                addTagLayout.setVisibility(View.VISIBLE);
                mGridView.setAdapter(adapter);
                addTagTextView.setText("无匹配标签");
                addTagImg.setVisibility(View.GONE);
            } else {
                addTagLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(searchText) &&
                    !searchText.matches("[0-9a-zA-Z\\u4e00-\\u9fa5&.\\-']*")) {
                Methods.showToast("该字符不合法哦", false);
            }
            return;
        }

        if (!TextUtils.isEmpty(searchText) &&
                !searchText.matches("[0-9a-zA-Z\\u4e00-\\u9fa5&.\\-']*")) {
            addTagLayout.setVisibility(View.GONE);
            mGridView.setAdapter(adapter);
            Methods.showToast("该字符不合法哦", false);
            return;
        }

        // If some result's content equals the text exactly, the add row is hidden. Otherwise the
        // row offers to add the text as a new tag.
        if (searchTagItems.size() > 0) {
            boolean equal = false;
            for (TagItem tagItem: searchTagItems){
                if (tagItem.getContent().equals(searchText)) {
                    equal = true;
                    break;
                }
            }
            if (equal) {
                addTagLayout.setVisibility(View.GONE);
                mGridView.setAdapter(adapter);
            } else {
                addTagLayout.setVisibility(View.VISIBLE);
                mGridView.setAdapter(adapter);
                addTagTextView.setText("添加" + "\"" + searchEditText.getText().toString() + "\"" + "为新标签");
                addTagImg.setVisibility(View.VISIBLE);
            }
        } else {
            // With no index match, the tag table is searched by content. Only the first row is
            // checked.
            List<TagItemData> databaseTag = TagItemData.getItemByContent(searchText);
            if (databaseTag.isEmpty()) {
                addTagLayout.setVisibility(View.VISIBLE);
                addTagTextView.setText("添加" + "\"" + searchEditText.getText().toString() + "\"" + "为新标签");
                mGridView.setAdapter(adapter);
                addTagImg.setVisibility(View.VISIBLE);
            } else {
                TagItemData tagItemData = databaseTag.get(0);
                // A property tag (type 0) whose gender code is not 0 and differs from the user's
                // is refused, and the image is hidden.
                if (tagItemData.type == 0 && tagItemData.gender != 0
                        && tagItemData.gender != LogRegVariable.getGenderCode()) {
                    addTagLayout.setVisibility(View.VISIBLE);
                    mGridView.setAdapter(adapter);
                    addTagTextView.setText("这是个异性标签");
                    addTagImg.setVisibility(View.GONE);
                } else {

                    // A tag of the other type points the user to the other screen instead of
                    // adding it.
                    if (TAG_TYPE == TAG_INTEREST_EDIT) {
                        if (tagItemData.type == 0) {
                            addTagLayout.setVisibility(View.VISIBLE);
                            mGridView.setAdapter(adapter);
                            addTagTextView.setText("返回“属性标签”里选它吧");
                            addTagImg.setVisibility(View.GONE);
                        }
                    } else if (TAG_TYPE == TAG_PROPERTY_EDIT) {
                        if (tagItemData.type == 1) {
                            addTagLayout.setVisibility(View.VISIBLE);
                            mGridView.setAdapter(adapter);
                            addTagTextView.setText("去“兴趣标签”里选它吧");
                            addTagImg.setVisibility(View.GONE);

                        }
                    } else {
                        addTagLayout.setVisibility(View.GONE);
                        mGridView.setAdapter(adapter);
                    }
                }
            }
        }
    }

}
