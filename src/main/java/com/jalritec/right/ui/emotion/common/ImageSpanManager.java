/*
 * Handles a backspace-style delete before the cursor in an EditText. A whole emotion code in
 * parentheses, or a whole @mention ending in "(digits)", is removed at once; otherwise a single
 * character is removed. The helpers find the start or end of the last regex match, returning 0
 * when there is none.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSpanManager {
	/**
	 * Matches parentheses around one or more CJK ideographs, lowercase letters or digits, for
	 * example "(ab1)".
	 */
	public final static Pattern EMOTION_PATTERN = Pattern
			.compile("\\([\u4e00-\u9fa5a-z0-9]+\\)");

	public final static Pattern MENTION_PATTERN = Pattern
			.compile("@{1}([^@]+?)\\(\\d+?\\)");

	/**
	 * 查找最后一个匹配的起始位置，没有匹配时返回0
	 */
	public int lastMatchStart(String text, Pattern pattern) {
		int lastMatchStart = 0;
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			lastMatchStart = matcher.start();
		}
		return lastMatchStart;
	}

	/**
	 * 查找最后一个匹配的结束位置，没有匹配时返回0
	 */
	public int lastMatchEnd(String text, Pattern pattern) {
		int lastMatchEnd = 0;
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			lastMatchEnd = matcher.end();
		}
		return lastMatchEnd;
	}

	/**
	 * 删除最后一个匹配到文本末尾的内容
	 */
	public void deleteMatch(String text, Pattern pattern, Editable editable) {
		int matchStart = lastMatchStart(text, pattern);
		if (matchStart >= 0) {
			editable.delete(matchStart, text.length());
		}
	}

	/**
	 * 删除光标前的内容：光标前是完整的表情或@时整体删除，否则删除一个字符
	 */
	public void onTextChanged(EditText editText, Pattern pattern,
			List<String> gifCodes) {
		// Only the text before the cursor is examined, and that prefix is also the range deletions
		// work in.
		int selectEnd = editText.getSelectionEnd();
		String textTail = editText.getText().toString()
				.substring(0, selectEnd);
		if ("".equals(textTail) || textTail == null) {
			return;
		}
		Editable editable = editText.getEditableText();
		int currentEnd = textTail.length();
		int matchEnd = lastMatchEnd(textTail, pattern);
		// The cursor sits right after a complete match. For example, with "hi(ab)" and the cursor
		// at 6, the last match ends at 6.
		if (currentEnd == matchEnd) {
			// Mentions are checked first because "@x(12)" also ends in "(12)", which the emotion
			// pattern matches. Deletion then runs from the "@".
			if (endsWithMention(textTail)) {
				deleteMatch(textTail, MENTION_PATTERN, editable);
			} else {
				// When gifCodes is given, only a code in that list is removed whole; any other
				// parenthesized text loses one character.
				String match = textTail.substring(lastMatchStart(textTail,
						pattern));
				if (gifCodes != null) {
					if (gifCodes.contains(match)) {
						deleteMatch(textTail, pattern, editable);
					} else {
						editable.delete(currentEnd - 1, currentEnd);
					}
				} else {
					deleteMatch(textTail, pattern, editable);
				}
			}
		} else {
			// The text before the cursor does not end in a match, so only the character before the
			// cursor is removed.
			editable.delete(currentEnd - 1, currentEnd);
		}
	}

	/**
	 * False when there is no match and the text is not empty, because lastMatchEnd returns 0 in
	 * that case.
	 */
	public boolean endsWithMention(String text) {
		int matchEnd = lastMatchEnd(text, MENTION_PATTERN);
		return (matchEnd == text.length());
	}

	public ImageSpanManager(Context context) {
	}

}
