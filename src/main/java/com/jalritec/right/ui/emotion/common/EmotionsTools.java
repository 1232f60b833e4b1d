/*
 * Static helpers keep the local emoticon table in line with the server. insertEmotion writes a
 * placeholder row right away and fills in the image once ServiceProvider.sendEmotion returns.
 * updateEmotion rewrites an existing row the same way. syncEmotions deletes surplus rows, inserts
 * missing ones and updates changed ones. Each sync persists the shared count in prefs, which only
 * init assigns, so init must run before any method that writes count. Decoded GIFs are cached by
 * code in an LRU cache.
 */
package com.jalritec.right.ui.emotion.common;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.model.EmonticonsModel;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.GIFDecode;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.util.List;

@SuppressLint("WorldWriteableFiles") public class EmotionsTools {

	/**
	 * Shared counter stored under "count" in the "emotion" preferences. It is incremented after
	 * each sync, first insert or empty server list.
	 */
	public static int count;
	public static SharedPreferences prefs;
	/**
	 * The LruCache is built without overriding sizeOf, so each entry counts as 1 and at most 25
	 * decodes are kept.
	 */
	@SuppressWarnings("deprecation")
	public static LruCache<String, GIFDecode> gifCache = new LruCache<String, GIFDecode>(25);

	/**
	 * On a cache hit, gifData is not read, so the same code always returns the decode made from
	 * its first data.
	 */
	public static GIFDecode getGifDecode(String code, byte[] gifData) {
		GIFDecode decode = gifCache.get(code);
		if (decode == null) {
			decode = new GIFDecode();
			ByteArrayInputStream bais = new ByteArrayInputStream(gifData);
			decode.read(bais);
			Methods.closeQuietly(bais);
			gifCache.put(code, decode);
		}
		return decode;
	}

	public static void clearCache() {
		gifCache.evictAll();
	}

	@SuppressWarnings("deprecation")
	public static void init(Context context) {

		prefs = context.getSharedPreferences("emotion",
				Context.MODE_PRIVATE);
		SharedPreferences sp = context
				.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		long l = sp.getLong("login_first_emotion", -1L);
		// A missing first-login flag (-1) resets the table to the defaults once, then stores 1 so
		// later calls skip the reset.
		if (l == -1L) {
			RenrenEmotionTools.deleteAllEmotions(context);
			RenrenEmotionTools.insertDefaultEmotions(context);
			SharedPreferences.Editor validator = sp.edit();
			validator.putLong("login_first_emotion", 1L);
			validator.commit();
		}
	}

	/**
	 * 更新表情
	 */
	private static void updateEmotion(final String id, final String url,
			final Uri uri) {
		// The row at uri is rewritten only if handleResponse accepts the reply and it carries img
		// bytes. Update failures are dropped.
		ServiceProvider.sendEmotion(id, url, new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				JsonObject imageJson = (JsonObject) response;
				if (Methods.handleResponse(request, imageJson)) {
					byte[] img = imageJson.getBytes("img");
					if (img != null) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("url", url);
						contentValues.put("img", img);
						contentValues.put("size", img.length);
						contentValues.put("emotion", id);
						// Writes take the application-object lock, the same lock used for inserts
						// and deletes in this class.
						synchronized (RenrenApplication.getInstance()) {
							try {
								RenrenApplication
										.getInstance()
										.getContentResolver()
										.update(uri, contentValues, null, null);
							} catch (Exception e) {

							}
						}
					}
				}
			}
		});
	}

	/**
	 * 同步表情
	 */
	public static void syncEmotions(List<EmotionPo> localEmotions,
			List<EmotionPo> serverEmotions) {
		// Three cases follow: more local rows than server entries, fewer, or the same number.
		// Entries are compared by EmotionPo.equals through contains.
		if (localEmotions.size() > serverEmotions.size()) {
			// 多删
			int surplus = localEmotions.size() - serverEmotions.size();
			// The trailing rows are deleted. For example, 12 local rows and 10 server entries
			// delete local indices 10 and 11.
			for (int n = localEmotions.size() - surplus; n < localEmotions
					.size(); n++) {
				Uri uri = ContentUris.withAppendedId(EmonticonsModel
						.getInstance().getUri(), localEmotions.get(n).getId());
				synchronized (RenrenApplication.getInstance()) {
					try {
						RenrenApplication.getInstance().getContentResolver()
								.delete(uri, null, null);
					} catch (Exception e) {
					}
				}
			}
			// 更新json中存在的
			for (int i = 0; i < serverEmotions.size(); i++) {
				// A server entry with no equal local entry is written into the local row at the
				// same index, found by its _id.
				if (!localEmotions.contains(serverEmotions.get(i))) {
					Uri uri = ContentUris.withAppendedId(EmonticonsModel
							.getInstance().getUri(), localEmotions.get(i).getId());
					updateEmotion(serverEmotions.get(i).getKey(), serverEmotions.get(i)
							.getValue(), uri);
				}
			}
		} else if (localEmotions.size() < serverEmotions.size()) {
			// 补充剩余的
			for (int i = localEmotions.size(); i < serverEmotions.size(); i++) {
				// The loop starts at localEmotions.size(), so each index here is past the last
				// local row and is inserted as new.
				if (i > localEmotions.size() - 1) {
					insertEmotion(serverEmotions.get(i).getKey(),serverEmotions.get(i).getValue());
				}
			}
			// 更新json中存在的
			for (int i = 0; i < localEmotions.size(); i++) {
				// Only indices below the local size are compared, because those are the ones with
				// an existing row to update.
				if (!localEmotions.contains(serverEmotions.get(i))) {
					Uri uri = ContentUris.withAppendedId(EmonticonsModel
							.getInstance().getUri(), localEmotions.get(i).getId());
					updateEmotion(serverEmotions.get(i).getKey(), serverEmotions.get(i)
							.getValue(), uri);
				}
			}
		} else {
			// 更新json中存在的
			int count = 0;
			// Count records how many server entries already exist locally.
			for (int i = 0; i < serverEmotions.size(); i++) {
				if (!localEmotions.contains(serverEmotions.get(i))) {
					Uri uri = ContentUris.withAppendedId(EmonticonsModel
							.getInstance().getUri(), localEmotions.get(i).getId());
					updateEmotion(serverEmotions.get(i).getKey(), serverEmotions.get(i)
							.getValue(), uri);
				} else {
					count++;
				}
			}
			// When every entry matched, count is set to 3 and then incremented below, so the
			// stored value is 4.
			if (count == localEmotions.size()) {
				EmotionsTools.count = 3;
				SharedPreferences.Editor validator = prefs.edit();
				validator.putInt("count", EmotionsTools.count);
				validator.commit();
			}
		}
		EmotionsTools.count++;
		SharedPreferences.Editor validator = prefs.edit();
		validator.putInt("count", EmotionsTools.count);
		validator.commit();
	}

	/**
	 * 添加表情
	 */
	static void insertEmotion(final String id, final String url) {
		// Holding the lock across the insert keeps the placeholder row from interleaving with
		// other writes under the same lock.
		synchronized (RenrenApplication.getInstance()) {
			ContentValues placeholderValues = new ContentValues();
			placeholderValues.put("emotion", id);
			placeholderValues.put("url", "");
			// The placeholder stores the code with an empty url. Its returned uri is where the
			// callback later writes url, img, size and _data.
			final Uri uri = RenrenApplication.getInstance().getContentResolver()
					.insert(EmonticonsModel.getInstance().getUri(), placeholderValues);
			ServiceProvider.sendEmotion(id, url, new INetResponse() {
				@Override
				public void onResponse(INetRequest request, JsonValue response) {
					JsonObject imageJson = (JsonObject) response;
					if (Methods.handleResponse(request, imageJson)) {
						byte[] img = imageJson.getBytes("img");
						if (img != null) {
							ContentValues contentValues = new ContentValues();
							contentValues.put("url", url);
							contentValues.put("img", img);
							contentValues.put("size", img.length);
							contentValues.put("_data", "");
							synchronized (RenrenApplication.getInstance()) {
								try {
									// A null insert result skips the update, so no image is
									// written.
									if(uri != null)
										RenrenApplication
											.getInstance()
											.getContentResolver()
											.update(uri, contentValues, null, null);
								} catch (Exception e) {

								}
							}
						}
					}
				}
			});
		}
	}
}
