package com.meltavex.meet.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.ui.base.BaseSearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches names and tags by text or pinyin. A key matches an item when it occurs in the label,
 * or when it spells consecutive characters of the label in pinyin, with whole syllables or just
 * their initials ("zs", "zhangs" and "zhangsan" all match "张三"). The matched characters are
 * marked in the item's selection flags, for highlighting.
 */
public final class PinyinSearch {
	/** Colour of the matched characters in buildNameText. */
	public static final int MATCH_COLOR = Color.rgb(0x2F, 0xB8, 0xA5);

	private PinyinSearch() {
	}

	/**
	 * Items of source that match key, in source order, put into results (cleared first; a new
	 * list when null). An empty key matches every item.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList search(String key, ArrayList source, ArrayList results) {
		if (results == null) {
			results = new ArrayList();
		} else {
			results.clear();
		}
		if (source == null) {
			return results;
		}
		String k = key == null ? "" : key.trim().toLowerCase(Locale.US);
		for (Object o : source) {
			if (!(o instanceof BaseSearchItem)) {
				continue;
			}
			BaseSearchItem item = (BaseSearchItem) o;
			prepare(item);
			item.clearSelection();
			if (k.length() == 0 || match(item, k)) {
				results.add(item);
			}
		}
		return results;
	}

	/** Clears the match marks of every item. */
	@SuppressWarnings("rawtypes")
	public static void clearMatches(ArrayList items) {
		if (items == null) {
			return;
		}
		for (Object o : items) {
			if (o instanceof BaseSearchItem && ((BaseSearchItem) o).isInitialized()) {
				((BaseSearchItem) o).clearSelection();
			}
		}
	}

	/** Friends in list order: by section letter ('#' last), then pinyin, then name. */
	public static int compare(FriendItem a, FriendItem b) {
		char la = a.getFirstLetter();
		char lb = b.getFirstLetter();
		boolean oa = !PinyinUtils.isLetter(la);
		boolean ob = !PinyinUtils.isLetter(lb);
		if (oa != ob) {
			return oa ? 1 : -1;
		}
		if (la != lb) {
			return Character.toUpperCase(la) - Character.toUpperCase(lb);
		}
		String pa = a.getNamePinyin() != null ? a.getNamePinyin() : "";
		String pb = b.getNamePinyin() != null ? b.getNamePinyin() : "";
		int c = pa.compareToIgnoreCase(pb);
		if (c != 0) {
			return c;
		}
		String na = a.getUserName() != null ? a.getUserName() : "";
		String nb = b.getUserName() != null ? b.getUserName() : "";
		return na.compareTo(nb);
	}

	/** The friend's name with the characters matched by the last search highlighted. */
	public static CharSequence buildNameText(FriendItem item) {
		String label = item.getLabel() != null ? item.getLabel() : (item.getUserName() != null ? item.getUserName() : "");
		SpannableString text = new SpannableString(label);
		if (item.isInitialized()) {
			int n = Math.min(label.length(), item.getSelectionCount());
			for (int i = 0; i < n; i++) {
				if (item.isSelected(i)) {
					text.setSpan(new ForegroundColorSpan(MATCH_COLOR), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return text;
	}

	private static void prepare(BaseSearchItem item) {
		if (item.getLabelGrid() == null) {
			PinyinUtils.buildPinyin(item, null, null);
		}
		if (!item.isInitialized()) {
			item.refresh();
		}
	}

	private static boolean match(BaseSearchItem item, String key) {
		String label = item.getLabel() != null ? item.getLabel() : "";
		int n = Math.min(label.length(), item.getSelectionCount());
		int at = label.toLowerCase(Locale.US).indexOf(key);
		if (at >= 0 && at + key.length() <= n) {
			for (int i = at; i < at + key.length(); i++) {
				item.setSelected(i, true);
			}
			return true;
		}
		String[][] grid = item.getLabelGrid();
		if (grid == null) {
			return false;
		}
		int chars = Math.min(grid.length, n);
		for (int start = 0; start < chars; start++) {
			List<Integer> path = new ArrayList<Integer>();
			if (spell(grid, chars, start, key, 0, path)) {
				for (int i : path) {
					item.setSelected(i, true);
				}
				return true;
			}
		}
		return false;
	}

	/** Whether key[pos..] spells characters from index i on; fills path with the used indices. */
	private static boolean spell(String[][] grid, int chars, int i, String key, int pos, List<Integer> path) {
		if (pos == key.length()) {
			return true;
		}
		if (i >= chars) {
			return false;
		}
		// A space or comma between words is passed over: "zs" spells "张 三" as it spells "张三".
		if (grid[i].length == 1 && (" ".equals(grid[i][0]) || ",".equals(grid[i][0])) && spell(grid, chars, i + 1, key, pos, path)) {
			return true;
		}
		String rest = key.substring(pos);
		for (String reading : grid[i]) {
			if (reading == null || reading.length() == 0) {
				continue;
			}
			String r = reading.toLowerCase(Locale.US);
			path.add(i);
			if (r.startsWith(rest)) {
				return true;
			}
			if (rest.startsWith(r) && spell(grid, chars, i + 1, key, pos + r.length(), path)) {
				return true;
			}
			if (rest.charAt(0) == r.charAt(0) && spell(grid, chars, i + 1, key, pos + 1, path)) {
				return true;
			}
			path.remove(path.size() - 1);
		}
		return false;
	}
}
