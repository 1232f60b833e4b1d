/*
 * Turns the server's emoticon list into local database changes. Each list entry from index 30
 * onward becomes an EmotionPo whose URL is base_url plus its icon path. The local table is then
 * read: if it has 31 rows or fewer it is reset to the defaults first, and rows after the first 31
 * are collected. With no such local rows, every server entry is inserted; otherwise
 * EmotionsTools.syncEmotions reconciles the two lists. A missing or empty list only increments the
 * persisted count.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.model.EmonticonsModel;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

final class EmotionListResponse implements
		INetResponse {
	Context context;

	@Override
	public void onResponse(INetRequest request, JsonValue emotionJsonValue) {

		/**
		 * 根据emotion是否存在， 以及图片内容的变化， 插入或更新数据
		 */
		if (emotionJsonValue instanceof JsonObject) {
			// Only a JSON object gets past the instanceof check; any other response value leaves
			// the table and the stored count untouched.
			JsonObject emotionJson = (JsonObject) emotionJsonValue;
			String baseUrl = emotionJson.getString("base_url");
			JsonArray emotionListJsonArray = emotionJson.getJsonArray("emoticon_list");
			if (emotionListJsonArray != null
					&& emotionListJsonArray.size() != 0) {
				JsonObject[] emotionJsons = new JsonObject[emotionListJsonArray.size()];
				emotionListJsonArray.copyInto(emotionJsons);
				List<EmotionPo> localEmotions = new ArrayList<EmotionPo>();
				List<EmotionPo> serverEmotions = new ArrayList<EmotionPo>();
				// Entries 0 to 29 are skipped, so a 40-entry list yields 10 server emotions, for
				// indices 30 to 39.
				for (int i = 30; i < emotionListJsonArray.size(); i++) {
					EmotionPo emotionPo = new EmotionPo(
							emotionJsons[i].getString("emotion"),
							baseUrl + emotionJsons[i].getString("icon")
							);
					serverEmotions.add(emotionPo);
				}
				// All rows and columns of the emoticon table are read, so row order here decides
				// which rows count as the first 31.
				Cursor emotionCursor = RenrenApplication.getInstance()
						.getContentResolver()
						.query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
			
				
				// With 31 or fewer rows the table is rebuilt from the defaults, and the cursor is
				// nulled so that the next block queries the rebuilt table.
				if (emotionCursor.getCount() <= 31) {
					emotionCursor.close();
					
					RenrenEmotionTools.deleteAllEmotions(context);
					RenrenEmotionTools.insertDefaultEmotions(context);
					emotionCursor = null;
				}
				if (emotionCursor == null) {
					emotionCursor = RenrenApplication.getInstance().getContentResolver()
							.query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
				}
				try{
				if (emotionCursor.moveToFirst()) {
					final int EMOJI_TEXT_COLUMN_INDEX = emotionCursor
							.getColumnIndexOrThrow("emotion");
					final int EMOJI_GIF_COLUMN_INDEX = emotionCursor
							.getColumnIndexOrThrow("url");
					final int EMOJI_INDEX_COLUMN_INDEX = emotionCursor
							.getColumnIndexOrThrow("_id");
					// Count is 1-based, so the 32nd row is the first one copied into
					// localEmotions, together with its _id for later updates and deletes.
					int count = 1;
					do {
						if (count > 31) {
							EmotionPo emotionPo = new EmotionPo(emotionCursor
									.getString(EMOJI_TEXT_COLUMN_INDEX),
									emotionCursor
											.getString(EMOJI_GIF_COLUMN_INDEX)
							);
							emotionPo.setId(emotionCursor
									.getInt(EMOJI_INDEX_COLUMN_INDEX));
							localEmotions.add(emotionPo);
							
						}
						count++;
					} while (emotionCursor.moveToNext());
				}
				}catch (Exception e) {
	
				} finally {
					// The cursor is closed even when a column lookup throws. A swallowed exception
					// can leave localEmotions partly filled.
					emotionCursor.close();
				}//检查完毕
				//第一次添加表情
				if (localEmotions.size() == 0) {
					// No local rows past the first 31, so every server entry is inserted as a new
					// row.
					for (int i = 0; i < serverEmotions.size(); i++) {
						EmotionsTools.insertEmotion(serverEmotions.get(i).getKey(), serverEmotions.get(i)
								.getValue());
					}
					// The increment is persisted under "count" in the emotion preferences.
					EmotionsTools.count++;
					SharedPreferences.Editor validator = EmotionsTools.prefs.edit();
					validator.putInt("count", EmotionsTools.count);
					validator.commit();
				} else {
					//同步表情
					EmotionsTools.syncEmotions(localEmotions, serverEmotions);
				}
				/**
				 * 更新表情数量
				 */
				int updateCount = emotionListJsonArray.size();
				if(updateCount > 0){
					// The stored total is the full list size, including the 30 skipped entries.
					RenrenEmotionTools.totalEmotionCount = updateCount;
					RenrenEmotionTools.saveEmotionCount(RenrenApplication.getInstance());
				}
			}else{
				// An absent or empty list still advances the persisted count, the same as a
				// first-time insert does.
				EmotionsTools.count++;
				SharedPreferences.Editor validator = EmotionsTools.prefs.edit();
				validator.putInt("count", EmotionsTools.count);
				validator.commit();
				
			}
		}
	}

}
