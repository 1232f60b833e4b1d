/*
 * Holds one tag for search and selection: its text, ordering fields, type, gender, and the chosen,
 * locked and pending flags. The two filling constructors and bindData set the search label and
 * keyword to the text, so a search matches what the tag shows.
 */
package com.jalritec.right.meet;

import com.jalritec.right.network.talk.db.module.TagItemData;
import com.jalritec.right.ui.base.BaseSearchItem;

public class TagItem extends BaseSearchItem {
	public final String tag = "TagItem";
	public String content;
	/**
	 * order, rank and catalog use -1 when unset.
	 */
	int order = -1;
	int rank = -1;
	int catalog = -1;
	public int type = 0;// 0自定标签 1推荐标签
	public int seq = -1;
	public int gender = 0;
	
    public boolean chosen = false;
	public boolean locked = false;
	public boolean pending = false;

	public TagItem() {
	}
	
	public TagItem(final String txt, int seq, int gender, int order, int rank, int catalog, int type,
			boolean chosen, boolean locked) {
		this.seq = seq;
		this.gender = gender;
		this.content = txt;
		this.order = order;
		this.rank = rank;
		this.catalog = catalog;
		this.type = type;
		this.chosen = chosen;
		this.locked = locked;
		this.setLabel(content);
		this.setKeyword(content);
	}
	
	public TagItem(final TagItem t) {
		this.seq = t.seq;
		this.gender = t.gender;
		this.content = t.content;
		this.order = t.order;
		this.rank = t.rank;  
		this.type = t.type;
		this.chosen = t.chosen;
		this.locked = t.locked;
		this.setLabel(content);
		this.setKeyword(content);
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getCatalog() {
		return catalog;
	}

	public int getRank() {
		return rank;
	}

	public String getContent() {
		return content;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Loads the stored fields from a TagItemData record, resets rank and order to -1 and clears
	 * chosen and locked, so a reused item starts unselected and unlocked.
	 */
	public void bindData(TagItemData t) {
		this.content = t.content;
		this.seq = t.seq;
		this.gender = t.gender;
		this.rank = -1;
		this.order = -1;
		this.catalog = t.catalog;
		this.type = t.type;
		this.chosen = false;
		this.locked = false;

		this.setLabel(content);
		this.setKeyword(content);
	}

	/**
	 * Changes only content; the label and keyword keep the old text until bindData runs.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

	public int getOrder() {
		return order;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isChosen() {
		return chosen;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Returns the locked flag as 1 for locked and 0 otherwise.
	 */
	public int getLockedValue() {
		return locked ? 1 : 0;
	}
	
	@Override
	public void refresh() {
        // The label's match flags (see matchFlagCount). Dirty is cleared after the rebuild.
        this.selected = new boolean[matchFlagCount(this.getLabel())];
        super.setDirty(false);
	}
}
