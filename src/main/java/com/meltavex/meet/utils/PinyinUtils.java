package com.meltavex.meet.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.ui.base.BaseSearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of Chinese text, for sorting and searching names and tags.
 * <p>
 * Formats: a "multi pinyin" has one syllable per character, separated by spaces, each syllable
 * possibly listing readings as "a|b"; a "single pinyin" is the syllables (first reading) run
 * together, lower case ("张三" gives "zhangsan"). Letters and digits stand for themselves.
 * Chinese characters are read with the platform ICU Han-Latin transliterator.
 */
public final class PinyinUtils {
	private static Transliterator transliterator;
	private static boolean transliteratorFailed = false;

	private PinyinUtils() {
	}

	private static synchronized String readHan(char c) {
		if (!transliteratorFailed && transliterator == null) {
			try {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			} catch (Throwable t) {
				transliteratorFailed = true;
			}
		}
		if (transliterator == null) {
			return String.valueOf(c);
		}
		return transliterator.transliterate(String.valueOf(c)).trim();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static boolean hasHan(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (isHan(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The syllables of text: one per character when text holds Chinese (or is plain text);
	 * for an already written multi pinyin ("zhang san", "zhang,san"), its own syllables.
	 */
	static List<String> syllables(String text) {
		List<String> result = new ArrayList<String>();
		if (TextUtils.isEmpty(text)) {
			return result;
		}
		if (!hasHan(text) && (text.indexOf(' ') >= 0 || text.indexOf(',') >= 0)) {
			for (String s : text.trim().split("[ ,]+")) {
				if (s.length() > 0) {
					result.add(s.toLowerCase(Locale.US));
				}
			}
			return result;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isHan(c)) {
				result.add(readHan(c));
			} else {
				result.add(String.valueOf(Character.toLowerCase(c)));
			}
		}
		return result;
	}

	private static String firstReading(String syllable) {
		int bar = syllable.indexOf('|');
		return bar >= 0 ? syllable.substring(0, bar) : syllable;
	}

	/** Single pinyin of text (Chinese or pinyin): "张三" gives "zhangsan". */
	public static String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (String s : syllables(text)) {
			sb.append(firstReading(s));
		}
		return sb.toString();
	}

	/** Single pinyin of a multi pinyin (or of text). */
	public static String toSinglePinyin(String multiPinyin) {
		return toPinyin(multiPinyin);
	}

	/** Multi pinyin: one syllable per character, space separated. */
	public static String toMultiPinyin(String text) {
		return TextUtils.join(" ", syllables(text));
	}

	/** The first letters of the syllables: "张三" gives "zs". */
	public static String toFirstLetter(String text) {
		StringBuilder sb = new StringBuilder();
		for (String s : syllables(text)) {
			String r = firstReading(s);
			if (r.length() > 0) {
				sb.append(r.charAt(0));
			}
		}
		return sb.toString();
	}

	/** Upper-case single pinyin, for sorting; names not starting with a letter sort last ("~"). */
	public static String toSortKey(String text) {
		String key = toPinyin(text).toUpperCase(Locale.US);
		if (key.length() == 0 || !isLetter(key.charAt(0))) {
			return "~" + key;
		}
		return key;
	}

	/** Section letter of text, 'A'..'Z', or '#' when it does not start with a letter. */
	public static char getFirstLetter(String text) {
		String p = toPinyin(text);
		if (p.length() > 0 && isLetter(p.charAt(0))) {
			return Character.toUpperCase(p.charAt(0));
		}
		return '#';
	}

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * Prepares item for pinyin search: the reading grid of its label (labelGrid[i] = readings of
	 * character i, charGrid[i] = their first letters) and fresh selection flags. keyword is kept
	 * as the item's keyword when it has none yet; pinyin, if given, is the label's multi pinyin.
	 */
	public static void buildPinyin(BaseSearchItem item, String keyword, String pinyin) {
		if (item == null) {
			return;
		}
		if (item.getKeyword() == null && keyword != null) {
			item.setKeyword(keyword);
		}
		String label = item.getLabel() != null ? item.getLabel() : "";
		List<String> syl = null;
		if (!TextUtils.isEmpty(pinyin)) {
			syl = syllables(pinyin);
		}
		if (syl == null || syl.size() != label.length()) {
			syl = new ArrayList<String>();
			for (int i = 0; i < label.length(); i++) {
				List<String> one = syllables(String.valueOf(label.charAt(i)));
				syl.add(one.isEmpty() ? String.valueOf(label.charAt(i)) : one.get(0));
			}
		}
		String[][] labelGrid = new String[syl.size()][];
		char[][] charGrid = new char[syl.size()][];
		for (int i = 0; i < syl.size(); i++) {
			String[] readings = syl.get(i).split("\\|");
			labelGrid[i] = readings;
			charGrid[i] = new char[readings.length];
			for (int j = 0; j < readings.length; j++) {
				charGrid[i][j] = readings[j].length() > 0 ? readings[j].charAt(0) : ' ';
			}
		}
		item.setLabelGrid(labelGrid);
		item.setCharGrid(charGrid);
		item.refresh();
	}

	/**
	 * Fills a friend's name pinyin (computed from name when namePinyin is empty; name defaults to
	 * the user name), its section letter and its search grid.
	 */
	public static void fillPinyin(FriendItem item, String name, String namePinyin) {
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			name = item.getUserName();
		}
		if (name == null) {
			name = "";
		}
		String multi = TextUtils.isEmpty(namePinyin) ? toMultiPinyin(name) : toMultiPinyin(namePinyin);
		item.setNamePinyin(toSinglePinyin(multi));
		item.setFirstLetter(getFirstLetter(multi));
		item.setLabel(name);
		buildPinyin(item, name, multi);
	}
}
