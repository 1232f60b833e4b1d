package com.jalritec.right.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritec.right.model.EmonticonsModel;

/**
 * The database of the app's previous content-sync store ("renren_sync.db"). It is only read when
 * the provider database is upgraded, to carry rows (the emoticons) over into the new tables.
 */
public final class RenrenDBContentSync {
	private static final String DB_NAME = "renren_sync.db";
	private static final int DB_VERSION = 10;
	private static SQLiteOpenHelper helper;

	private RenrenDBContentSync() {
	}

	public static synchronized SQLiteOpenHelper getHelper(Context context) {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(EmonticonsModel.getInstance().getCreateSql());
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					db.execSQL(EmonticonsModel.getInstance().getCreateSql());
				}
			};
		}
		return helper;
	}
}
