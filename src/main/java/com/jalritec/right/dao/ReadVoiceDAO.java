/*
 * Stores the ids of read voice messages at the URI that ReadVoiceModel supplies, and reads back
 * the most recent ones.
 */
package com.jalritec.right.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jalritec.right.model.ReadVoiceModel;

import java.util.ArrayList;
import java.util.List;

public class ReadVoiceDAO implements DAO {
	public final String TAG = "ReadVoiceDAO";

	/**
	 * An id of 0 is skipped; any other id adds one row.
	 */
	public void insertReadVoiceRecord(Context context, long id) {
		if (id == 0)
			return;
		
		Log.d(TAG, "rvd, insertReadVoiceRecord, voiceId:" + id);
		ContentValues values = new ContentValues();
		values.put("id", id);
		context.getContentResolver().insert(
				ReadVoiceModel.getInstance().getUri(), values);
	}

	/**
	 * Returns up to limit ids, newest first, by putting "Limit" in the sort text, so limit 20
	 * gives "_id DESC Limit 20". Errors are logged and keep the ids read so far, so the list is
	 * never null.
	 */
	public List getReadVoiceRecords(Context context, int limit) {
		List voiceIds = new ArrayList();
		String[] projection = { "id" };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ReadVoiceModel.getInstance().getUri(), projection, null, null,
					"_id DESC Limit " + limit);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int id_CI = cursor.getColumnIndexOrThrow("id");
					try {
						do {
							long id = cursor.getLong(id_CI);
							voiceIds.add(id);
						} while (cursor.moveToNext());
					} catch (Exception e) {
						Log.e(TAG, "rvd, catch exception-----");
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "rvd, catch exception...");
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return voiceIds;
	}
}
