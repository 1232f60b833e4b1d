/*
 * Abstract search list item holding a label, a keyword, character and string grids, and one
 * selected flag per index. setSelected marks the item dirty, and clearSelection resets every flag
 * along with dirty and checked. Subclasses rebuild their own state in refresh.
 */
package com.jalritec.right.ui.base;

import com.meltavex.meet.utils.PinyinUtils;

public abstract class BaseSearchItem {
	private char[][] charGrid;
    public String label;
    public boolean selected[];
    private boolean dirty;
    private String keyword;
    private String labelGrid[][];
    private boolean checked;

    public void setSelected(int index, boolean flag)
    {
        // The index must lie inside the selected array, which must already be assigned; check
        // isInitialized first.
        selected[index] = flag;
        setDirty(true);
    }

    public void setCharGrid(char initialGrid[][])
    {
        charGrid = initialGrid;
    }

    public void setLabelGrid(String initialGrid[][])
    {
        labelGrid = initialGrid;
    }

    public void setChecked(boolean state)
    {
        checked = state;
    }

    public void setDirty(boolean state)
    {
        dirty = state;
    }

    public boolean isSelected(int index)
    {
        return selected[index];
    }

    public void setLabel(String str)
    {
        label = str;
    }

    public abstract void refresh();

    /**
     * One match flag per character of the label's pinyin form, and at least one per character of
     * the label, whose spaces have no pinyin. A null label counts as empty.
     */
    protected static int matchFlagCount(String label)
    {
        String text = label != null ? label : "";
        // e.g. a 4-character label whose pinyin form has 10 characters needs 10 flags.
        return Math.max(text.length(), PinyinUtils.toPinyin(text).length());
    }

    public void setKeyword(String word)
    {
        keyword = word;
    }
    public boolean isInitialized(){
    	return selected != null;
    }
    public int getSelectionCount()
    {
        // Like the index methods, this needs a non-null selected array.
        return selected.length;
    }

    public void clearSelection()
    {
        // Clearing also drops dirty and checked, so a cleared item reads as untouched.
        for(int i = 0; i < selected.length; i++)
            selected[i] = false;

        dirty = false;
        checked = false;
    }

    public boolean getDirty()
    {
        return dirty;
    }

    public String getLabel()
    {
        return label;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String[][] getLabelGrid()
    {
        return labelGrid;
    }
}
