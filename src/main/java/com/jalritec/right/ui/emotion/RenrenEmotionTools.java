/*
 * Turns parenthesized emoticon codes inside text into inline image spans, using emoticon images
 * stored as rows of a content-provider table. insertDefaultEmotions fills that table from numbered
 * GIF assets, pairing each asset with an entry of emotionNames and emotionUrls. loadEmotions reads
 * the rows back into the static map and lists and then notifies listeners. toSpannable and
 * toSpannableBuilder scan a string, call loadEmotions when too few codes are loaded, and ask
 * createImageSpan for each code; createImageSpan decodes, scales and caches the bitmap. All state
 * is static and shared by every caller.
 */
package com.jalritec.right.ui.emotion;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.model.EmonticonsModel;
import com.jalritec.right.utils.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RenrenEmotionTools {

	/**
	 * Maps each code string, including its parentheses, to the Emotion built from its row; the
	 * scanners use it for lookups.
	 */
	public static HashMap emotionsByText = new HashMap();
	/**
	 * Holds only emotions whose row position is below 39, counting rows skipped for a null image.
	 */
	public static ArrayList shownEmotions = new ArrayList();
	public static ArrayList allEmotions = new ArrayList();
	public static int emotionsPerPage = 0;
	/**
	 * The scanners reload from the table while the map holds fewer entries than this; both name
	 * arrays hold 39 entries.
	 */
	public static int totalEmotionCount = 39;// 全部总数

	/**
	 * Read as a list of WeakReference to InitStateListener, so a listener that has been collected
	 * is skipped rather than notified.
	 */
	private static List initListeners = new ArrayList();

	public interface InitStateListener {
		void onInitStateChanged();
	}

	private static void notifyInitListeners() {
		for (WeakReference ref : (List<WeakReference>) initListeners) {
			if (ref.get() != null) {
				((InitStateListener) ref.get()).onInitStateChanged();
			}
		}
	}

	private static volatile boolean initialized = false;
	/**
	 * Reset at the start of each scan: matchFound means a known code was seen, spanApplied means
	 * an image span was actually set. These are shared statics, so they describe only the most
	 * recent call.
	 */
	public static boolean matchFound = false;
	public static boolean spanApplied = false;

	public static class Position {
	}

	public static SpannableString toSpannable(String source) {
		matchFound = false;
		spanApplied = false;
		SpannableString result = new SpannableString(source);
		// end is the index just past the first ')' after start; for "a(x)b" start is 1 and end is
		// 4, giving the key "(x)".
		int start = source.indexOf('(');
		int end = source.indexOf(')', start + 1) + 1;
		// Text without a '(' that is followed by a ')' is returned with no spans and without
		// touching the table.
		if (start < 0 || end <= 0 || start >= end) {
			// no pattern matched
		} else {
			if (emotionsByText.size() < totalEmotionCount) {
				loadEmotions(RenrenApplication.getInstance());
			}
			while (start >= 0 && end >= 0 && start < end
					&& end <= source.length()) {

				String key = source.substring(start, end);
				if (emotionsByText.containsKey(key)) {
					matchFound = true;
					ImageSpan dsangan = createImageSpan(key);
					if (dsangan != null) {
						result.setSpan(dsangan, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanApplied = true;
					}
				} else {
					// Handles nested openers: for "a((b)", start 1 and end 5 give key "((b)", so
					// lookup retries from the last '(' with "(b)" and spans 2 to 5.
					int index = key.lastIndexOf('(');
					String key_ = key.substring(index, key.indexOf(')') + 1);
					if (emotionsByText.containsKey(key_)) {
						matchFound = true;
						ImageSpan dsangan = createImageSpan(key_);
						if (dsangan != null) {
							result.setSpan(createImageSpan(key_), start
									+ index, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							spanApplied = true;
						}
					}
				}

				// A code needs at least three characters, such as "(x)", so two or fewer remaining
				// characters cannot hold another one.
				if (end >= source.length() - 2)
					return result;
				// With no further '(' start becomes -1, and with no closing ')' end becomes 0;
				// either way the loop condition ends the scan.
				start = source.indexOf('(', end);
				end = source.indexOf(')', start + 1) + 1;
			}
		}
		return result;
	}

	/**
	 * Same scan as toSpannable but on a builder, with spans inclusive at the start, so text
	 * inserted right before a span joins it.
	 */
	public static SpannableStringBuilder toSpannableBuilder(String source) {
		matchFound = false;
		spanApplied = false;
		SpannableStringBuilder result = new SpannableStringBuilder(source);
		int start = source.indexOf('(');
		int end = source.indexOf(')', start + 1) + 1;
		if (start < 0 || end <= 0 || start >= end) {
			// no pattern matched
		} else {
			if (emotionsByText.size() < totalEmotionCount) {
				loadEmotions(RenrenApplication.getInstance());
			}
			while (start >= 0 && end >= 0 && start < end
					&& end <= source.length()) {

				String key = source.substring(start, end);
				if (emotionsByText.containsKey(key)) {
					matchFound = true;
					ImageSpan dsangan = createImageSpan(key);
					if (dsangan != null) {
						result.setSpan(dsangan, start, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						spanApplied = true;
					}
				} else {
					int index = key.lastIndexOf('(');
					String key_ = key.substring(index, key.indexOf(')') + 1);
					if (emotionsByText.containsKey(key_)) {
						matchFound = true;
						ImageSpan dsangan = createImageSpan(key_);
						if (dsangan != null) {
							result.setSpan(createImageSpan(key_), start
									+ index, end,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanApplied = true;
						}
					}
				}

				if (end >= source.length() - 2)
					return result;
				start = source.indexOf('(', end);
				end = source.indexOf(')', start + 1) + 1;
			}
		}
		return result;
	}

	/**
	 * Computed once and cached: density 1 gives 3 and other densities give 15; density 0.75 leaves
	 * the value 0, so that case is recomputed on every call.
	 */
	public static int getEmotionsPerPage() {
		if (emotionsPerPage == 0) {
			if (Variables.displayDensity == 0.75) {
				emotionsPerPage =0;
			} else if (Variables.displayDensity == 1) {
				emotionsPerPage = 3;
			} else
				emotionsPerPage = 15;
		}
		return emotionsPerPage;
	}

	/**
	 * Collects every row id first, closes the cursor, and then deletes the rows one by one by
	 * appending each id to the table URI. A failing delete is ignored, so the remaining rows are
	 * still tried.
	 */
	public static void deleteAllEmotions(Context mContext) {
		ArrayList list = new ArrayList();
		Cursor cursor = mContext.getContentResolver().query(
				EmonticonsModel.getInstance().getUri(),
				null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				do {
					list.add(cursor.getInt(id));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		for (int i = 0; i < list.size(); i++) {
			Uri uri = ContentUris.withAppendedId(
					EmonticonsModel.getInstance().getUri(),
					(Integer) list.get(i));
			try {
				mContext.getContentResolver().delete(uri, null, null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the in-memory collections from every table row in the provider's default order.
	 */
	public static void loadEmotions(Context context) {
		getEmotionsPerPage();
		Cursor cur = context.getContentResolver().query(
				EmonticonsModel.getInstance().getUri(),
				null, null, null,
				null); // Order by default ascending order on the table.
		// Column indexes are looked up before the try block; a missing column yields -1 here.
		int imgIndex = cur.getColumnIndex("img");
		int urlIndex = cur.getColumnIndex("url");
		int emotionIndex = cur.getColumnIndex("emotion");

		int displayedIndex = 0;
		try {
			if (cur.moveToFirst()) {
				// Clearing happens only when the table has at least one row, so an empty table
				// leaves the earlier contents in place.
				emotionsByText.clear();
				shownEmotions.clear();
				allEmotions.clear();
				do {
					byte[] blob = cur.getBlob(imgIndex);
					if (blob == null) {
						// Rows without image data still advance the position, which shifts which
						// rows fall under the 39 limit for shownEmotions.
						displayedIndex += 1;
						continue;
					}
					Emotion emotion = new Emotion(cur.getString(emotionIndex));
					emotion.setName(cur.getString(urlIndex));
					emotion.setData(blob);

					emotionsByText.put(emotion.getCode(), emotion);
					// Duplicate checks rely on Emotion's equality; the map keeps the last row for
					// a repeated code.
					if (!allEmotions.contains(emotion)) {
						allEmotions.add(emotion);
					}
					if (!shownEmotions.contains(emotion)
							&& displayedIndex < 39) {
						shownEmotions.add(emotion);
					}
					displayedIndex += 1;
				} while (cur.moveToNext());
			}
			// Set and listeners are notified even when the table was empty, but not when an
			// exception stops the read.
			initialized = true;
			notifyInitListeners();
		} catch (Exception e) {
		} finally {
			cur.close();
		}
	}

	/**
	 * Keyed by code and filled only on a successful decode, so a code whose image fails to decode
	 * is retried on each call.
	 */
	public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Returns null when the code is unknown, has no image data, or fails to decode; scanners then
	 * set no span for it.
	 */
	public static ImageSpan createImageSpan(String emotion) {
		Bitmap bm = null;
		if (bitmapCache.containsKey(emotion)) {
			bm = bitmapCache.get(emotion);
		} else {
			Emotion storedEmotion = (Emotion) emotionsByText.get(emotion);
			if (storedEmotion != null && storedEmotion.getData() != null
					&& storedEmotion.getData().length > 0) {
				try {
					bm = BitmapFactory.decodeByteArray(storedEmotion.getData(), 0,
							storedEmotion.getData().length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bm != null) {
					// Scales by the stored density, or by the device density when that is 0; a
					// 20x20 image at density 1.5 becomes 30x30.
					float scaleWidth = Variables.displayDensity;
					float scaleHeight = Variables.displayDensity;
					if (scaleWidth == 0) {
						scaleWidth = scaleHeight = RenrenApplication
								.getInstance().getResources()
								.getDisplayMetrics().density;
					}
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap scaled = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, true);
					// createBitmap may return the same instance, so the source is recycled only
					// when a new bitmap was made.
					if (bm != scaled) {
						bm.recycle();
					}
					bm = scaled;
					bitmapCache.put(emotion, bm);
				}
			}
		}
		ImageSpan span = null;
		if (bm != null) {
			// Bounds equal the scaled size so the span draws at that size inline.
			BitmapDrawable drawable = new BitmapDrawable(bm);
			drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			span = new ImageSpan(drawable);
		}
		return span;
	}

	/**
	 * Stores totalEmotionCount in private preferences; commit writes synchronously.
	 */
	public static void saveEmotionCount(Context context) {
		SharedPreferences SP = context.getSharedPreferences(
				"emotion_mount_prefer", 0);
		SharedPreferences.Editor editor = SP.edit();
		editor.putInt("all_emotion_mount", totalEmotionCount);
		editor.commit();
	}

	/**
	 * Paired by index with emotionUrls and with asset files 1.gif onward, so all three must keep
	 * the same order and length.
	 */
	public static String[] emotionNames = { "(谄笑)", "(吃饭)",
			"(调皮)", "(尴尬)", "(汗)", "(惊恐)", "(囧)", "(可爱)", "(酷)", "(流口水)",
			"(色)", "(生病)", "(叹气)", "(淘气)", "(舔)", "(偷笑)", "(吐)", "(吻)",
			"(晕)", "(住嘴)", "(大笑)", "(害羞)", "(口罩)", "(哭)", "(困)", "(难过)",
			"(生气)", "(书呆子)", "(微笑)", "(不)", "(惊讶)" ,"(kb)","(sx)","(ju)","(gl)","(yl)","(hold1)",
			"(cold)", "(doge)"};

	public static String[] emotionUrls = {

			"http://img.example/imgpro/emotions/tie/2.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/3.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/4.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/5.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/6.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/7.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/8.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/9.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/10.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/11.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/13.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/14.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/15.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/16.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/17.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/18.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/19.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/20.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/21.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/23.gif?ver=1",
			"http://img.example/imgpro/statusface/16.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/15.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/17.gif",
			"http://img.example/imgpro/icons/statusface/3.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/14.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/6.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/5.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/13.gif?ver=1",
			"http://img.example/imgpro/icons/statusface/1.gif?ver=1",
			"http://img.example/imgpro/emotions/tie/1.gif",
			"http://img.example/imgpro/icons/statusface/4.gif?ver=1",

			"http://a.img.example/imgpro/icons/statusface/kbz2.gif",
			"http://a.img.example/imgpro/icons/statusface/shaoxiang.gif",
			"http://a.img.example/imgpro/icons/statusface/jj.gif",
			"http://a.img.example/imgpro/icons/statusface/geili.gif",
			"http://a.img.example/imgpro/icons/statusface/yali.gif",
			"http://a.img.example/imgpro/icons/statusface/holdzhu.gif",
			"http://a.img.example/imgpro/icons/statusface/cold.gif",
			"http://a.img.example/n/apps/profile/modules/tuiguang/2014.4.29.doge.v2.gif" };

	/**
	 * Reads asset i.gif for each index i from 1, so 1.gif pairs with emotionNames[0] and
	 * emotionUrls[0]. All rows are inserted together by one bulkInsert; any exception first, such
	 * as a missing asset, means nothing is inserted.
	 */
	public static void insertDefaultEmotions(Context mContext) {
		InputStream zinFile = null;
		try {
			AssetManager assetManager = mContext.getAssets();
			Vector vals = new Vector();
			for (int i = 1; i < emotionNames.length + 1; i++) {
				String fileName = i + ".gif";
				zinFile = assetManager.open(fileName);
				byte[] data = new byte[zinFile.available()];
				zinFile.read(data);
				zinFile.close();
				ContentValues val = new ContentValues();
				val.put("url", emotionUrls[i - 1]);
				val.put("img", data);
				val.put("size", data.length);
				val.put("emotion", emotionNames[i - 1]);
				val.put("_data", "");

				vals.add(val);
			}

			ContentValues[] valArr = new ContentValues[vals.size()];
			vals.copyInto(valArr);
			mContext.getContentResolver().bulkInsert(
					EmonticonsModel.getInstance().getUri(),
					valArr);
		} catch (Exception e) {
		} finally {
			// Closes the last stream when an exception struck after open but before its own close.
			if (zinFile != null) {
				try {
					zinFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
