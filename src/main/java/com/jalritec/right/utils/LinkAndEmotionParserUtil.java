/*
 * Converts chat messages and general text into SpannableStringBuilders carrying clickable,
 * coloured or image spans. Each pass scans the builder's current string with one static regex and
 * attaches spans at the match offsets. parseMessage and parseText chain these passes in a fixed
 * order on one builder. Only applyMentionSpans edits the characters, so it runs last and earlier
 * offsets stay valid. The URL, HTML-link and mention listeners stop sound playback before acting,
 * while the phone listener opens its dialog menu directly.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.jalritec.right.R;
import android.text.Spanned;

public class LinkAndEmotionParserUtil {
    public final String className = "com.jalritec.right.utils.LinkAndEmotionParserUtil";
    /**
     * Shared instance that getInstance creates lazily.
     */
    private static LinkAndEmotionParserUtil _instance = null;
    static final Pattern urlPattern = Pattern.compile(
            "(http://|https://|ftp://|www\\.)[a-zA-Z_0-9\\-]+(\\.[a-zA-Z_0-9\\-]+)+(/[#&\\-=?\\+%/\\.\\w]+)?[//]?(\\?([\\w]+=[\\w&]+)*)?",
            Pattern.CASE_INSENSITIVE);
    static final Pattern mentionPattern = Pattern
            .compile("@([^@()]+?)\\(\\d+?\\)");
    /**
     * Allows an optional 2–3 digit "+" prefix. After it comes one of: three dash-separated groups,
     * two digit runs split by a dash, comma or space, a parenthesised area code plus digits, or
     * 5–20 bare digits.
     */
    static final Pattern phonePattern = Pattern
            .compile("(\\+\\d{2,3})?((\\d{3,4}-\\d{3,4}-\\d{1,4})|\\d{3,7}[\\-,\\ ]\\d{4,10}|\\(\\d{2,4}\\)\\d{4,11}|(\\d{5,20}))");

    /**
     * Group 2, 3 or 4 captures a double-quoted, single-quoted or bare href. Group 5 captures the
     * link text. Only find() is used, as a presence test.
     */
    static final Pattern anchorPattern = Pattern.compile(
            "<a[^>]*href=(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))[^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE);

    /**
     * A run of ASCII letters, digits or CJK ideographs inside parentheses, such as "(abc)". Only
     * runs that emotionsByText knows become images.
     */
    static final Pattern emotionPattern = Pattern
            .compile("\\([a-zA-Z0-9\u4E00-\u9FA5]+?\\)");

    public static int getColor(int colorId) {
        return VarComponent.getResources().getColor(colorId);
    }

    /**
     * Received messages use the "from" link colour and all others the "to" colour.
     */
    public static int getMessageColor(ChatMessageModel message) {
        int colorId = R.color.chat_measage_link_color_to;
        if (message.isReceived())
            colorId = R.color.chat_measage_link_color_from;
        return getColor(colorId);
    }

    /**
     * Adds spans without changing the text, so later passes can reuse the same offsets.
     */
    private SpannableStringBuilder linkifyUrls(final Context context,
                                               SpannableStringBuilder builder) {
        String text = builder.toString();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = urlPattern.matcher(text);
            while (matcher.find()) {
                String url = matcher.group();
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("www")) {
                        url = "http://" + url;
                    }
                    applyUrlSpan(context, url,
                            builder, matcher.start(), matcher.end());
                }
            }
        }
        return builder;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LinkAndEmotionParserUtil getInstance() {
        if (_instance == null) {
            _instance = new LinkAndEmotionParserUtil();
        }
        return _instance;
    }

    /**
     * Puts a clickable span and an ImageSpan over the same range. The icon replaces how the URL
     * text is drawn, while clicks still reach listener $4.
     */
    private void applyUrlSpan(final Context context, final String url,
                              SpannableStringBuilder builder, int start, int end) {
        LinkAndEmotionParserUtil$4 listener = new LinkAndEmotionParserUtil$4(this, url, context);
        // A colour of -1 is 0xFFFFFFFF, opaque white. It is non-zero, so TextViewClickableSpan
        // applies it.
        builder.setSpan(new TextViewClickableSpan(-1,
                listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Vertical alignment 0 is ALIGN_BOTTOM.
        builder.setSpan(new ImageSpan(RenrenApplication.getInstance(),
                R.drawable.feed_icon_weblink, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder applyMentionSpans(
            SpannableStringBuilder builder) {

        String text = builder.toString();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = mentionPattern.matcher(text);
            String oldText = text;
            int oldLength = oldText.length();
            // Each "@name(id)" is replaced by "@name"; later match positions are shifted by the removed length.
            while (true) {
                if (!matcher.find())
                    return builder;
                String info = matcher.group();
                int infoLength = info.length();
                int start = matcher.start();
                int end = matcher.end();
                // Worked example: for "@Tom(123)", infoLength is 9, ")" is at 8 and "(" is at 4,
                // so idLength is 3. The name is then substring(0, 4) = "@Tom" and the id is
                // substring(5, 8) = "123".
                int idLength = info.indexOf(")") - info.indexOf("(") - 1;
                String name = info.substring(
                        info.indexOf("@"),
                        infoLength - idLength - 2);
                String id = info.substring(infoLength - idLength - 1,
                        infoLength - 1).trim();
                LinkAndEmotionParserUtil$MetionClickListenerImpl listener = new LinkAndEmotionParserUtil$MetionClickListenerImpl(
                        this, id, name.substring(1, name.length()));
                TextViewClickableSpan span = new TextViewClickableSpan(name,
                        getColor(R.color.content_at_friends_color), listener);
                // oldText.length() - oldLength is the total number of characters removed by
                // earlier replacements. It maps original offsets onto the shortened builder.
                start -= oldText.length() - oldLength;
                end -= oldText.length() - oldLength;
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.replace(start, end, name);
                // For "@Tom(123)" this removes 5 characters, so the next mention shifts left by 5.
                oldLength -= info.length() - name.length();
            }
        }
        return builder;
    }

    /**
     * Stops playback only when the shared player is PLAYING or SUSPENDED; other states are left
     * alone.
     */
    final void stopSoundPlayback() {
        SoundPlayer$State state = SoundPlayer.getInstance().getState();
        if (state == SoundPlayer$State.PLAYING
                || state == SoundPlayer$State.SUSPENDED)
            Methods.stopSoundPlayback();
    }

    /**
     * Runs on the text after URL and emotion spans, so digits inside a URL can also match.
     */
    public SpannableStringBuilder linkifyPhones(final Context context,
                                                SpannableStringBuilder builder,
                                                ChatMessageModel message) {
        String text = builder.toString();
        int color = getMessageColor(message);
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = phonePattern.matcher(text);
            // With -1, a match at offset 0 is still linked. For 25 straight digits, the first 20
            // match and are linked. The remaining 5 start at previousEnd and are skipped.
            int previousEnd = -1;
            while (matcher.find()) {
                String phone = matcher.group();
                if (!TextUtils.isEmpty(phone)) {
                    // A listener, with its two dialogs, is built for every match, including
                    // skipped ones.
                    LinkAndEmotionParserUtil$TelephoneClickListener listener = new LinkAndEmotionParserUtil$TelephoneClickListener(
                            context, phone);
                    ChatTextViewClickableSpan span = new ChatTextViewClickableSpan(
                            color, listener);
                    // A match directly adjacent to the previous one is not linked.
                    if (previousEnd != matcher.start()) {
                        builder.setSpan(span,
                                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previousEnd = matcher.end();
                }
            }

        }
        return builder;
    }

    /**
     * The order is URL image spans, emotions, phone links only when linkPhones is set, then a
     * second URL pass that adds coloured chat spans. Empty or null text yields an empty builder.
     */
    public SpannableStringBuilder parseMessage(
            final Context context,
            ChatMessageModel message,
            boolean linkPhones) {
        // A null or empty text falls through to an empty builder.
        String text = message.text;
        SpannableStringBuilder stringBuilder;
        if (!TextUtils.isEmpty(text)) {
            stringBuilder = new SpannableStringBuilder(text);
            stringBuilder = linkifyUrls(context, stringBuilder);
            applyEmotions(stringBuilder);
            if (linkPhones)
                linkifyPhones(context, stringBuilder, message);
            // The earlier passes only add spans, so this string equals the original text and the
            // offsets match those of the first URL pass.
            String chatContent = stringBuilder.toString();
            if (!TextUtils.isEmpty(chatContent)) {
                Matcher urlPatternMatcher = urlPattern.matcher(chatContent);
                while (urlPatternMatcher.find()) {
                    String url = urlPatternMatcher.group();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("www")) {
                            url = "http://" + url;
                        }
                        LinkAndEmotionParserUtil$1 listener = new LinkAndEmotionParserUtil$1(this, url, context);
                        ChatTextViewClickableSpan clickableSpan = new ChatTextViewClickableSpan(
                                getMessageColor(message),
                                listener);
                        stringBuilder.setSpan(clickableSpan,
                                urlPatternMatcher.start(),
                                urlPatternMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            stringBuilder = new SpannableStringBuilder();
        }
        return stringBuilder;
    }

    /**
     * A null or empty text gives an empty builder.
     */
    public SpannableStringBuilder parseText(Context context, String text) {
        SpannableStringBuilder builder;
        if (TextUtils.isEmpty(text))
            builder = new SpannableStringBuilder();
        else {
            // The HTML step comes first because it can replace the plain text with the parsed
            // HTML. The later passes then scan that result.
            builder = parseHtmlLinks(
                    context, text);
            applyEmotions(builder);
            linkifyUrls(context, builder);
            // Mentions run last because only this pass rewrites characters. Running it earlier
            // would shift the offsets the other passes compute.
            applyMentionSpans(builder);
        }
        return builder;
    }

    public SpannableStringBuilder applyEmotions(
            SpannableStringBuilder builder) {
        String text = builder.toString();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = emotionPattern.matcher(text);
            while (matcher.find()) {
                String emotion = matcher.group();
                // Parenthesised tokens that are not keys stay as plain text.
                if (RenrenEmotionTools.emotionsByText.containsKey(emotion)) {
                    builder.setSpan(
                            RenrenEmotionTools.createImageSpan(emotion),
                            matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * Parses the input as HTML only if it contains at least one anchor. Otherwise the raw string,
     * with any other tags, is kept literally.
     */
    public SpannableStringBuilder parseHtmlLinks(final Context context,
                                                 String htmlContent) {
        SpannableStringBuilder stringBuilder;
        if (htmlContent == null)
            stringBuilder = new SpannableStringBuilder();
        else {
            stringBuilder = new SpannableStringBuilder(htmlContent);
            Matcher patternMatcher = anchorPattern.matcher(htmlContent);
            if (patternMatcher.find()) {
                stringBuilder = (SpannableStringBuilder) Html
                        .fromHtml(htmlContent);
                // Each link span is swapped for a navy TextViewClickableSpan on the same range,
                // with listener $3 capturing the old span.
                URLSpan[] spans = stringBuilder.getSpans(0,
                        stringBuilder.length(), URLSpan.class);
                if (spans == null || spans.length == 0) {
                    return stringBuilder;
                }
                for (final URLSpan span : spans) {
                    LinkAndEmotionParserUtil$3 onClickListener = new LinkAndEmotionParserUtil$3(this, span, context);
                    TextViewClickableSpan clickableSpan = new TextViewClickableSpan(getColor(R.color.navy_blue2),
                            onClickListener);
                    stringBuilder.setSpan(clickableSpan, stringBuilder.getSpanStart(span),
                            stringBuilder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Removal must come after getSpanStart and getSpanEnd, because a removed span
                    // has no position.
                    stringBuilder.removeSpan(span);
                }
            }
        }
        return stringBuilder;
    }
}
