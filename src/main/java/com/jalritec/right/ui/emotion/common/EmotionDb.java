/*
 * Opens or creates the emotion.db database and creates the emotions table from EmotionColunms.
 * When the schema version rises, it drops the table and builds it again, so stored emotions are
 * lost on upgrade.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EmotionDb extends SQLiteOpenHelper{
	
	private static final String DATABASE = "emotion.db";
	
	private static final int DBVERSION = 3;
	
	public EmotionDb(Context context){
		super(context, DATABASE, null, DBVERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(EmotionColunms.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades only; if newVersion is not greater, nothing is dropped.
		if(newVersion>oldVersion){
			db.execSQL("DROP TABLE IF EXISTS "+EmotionColunms.TABLE_EMOTION);
		}
		// The CREATE statement uses IF NOT EXISTS, so running it when no table was dropped changes
		// nothing.
		onCreate(db);
	}

}
