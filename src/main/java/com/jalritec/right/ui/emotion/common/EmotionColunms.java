/*
 * Defines the SQLite table that stores recently used emotions: the table name, the column names
 * and the CREATE statement that EmotionDb runs. Each row holds an emotion's code, its URL, its
 * image bytes and size, a local path and its last-use time.
 */
package com.jalritec.right.ui.emotion.common;

/**
 * The column constants are package-private, so only classes in this package read them; only
 * CREATE_TABLE_SQL is public. Because the emotion column is UNIQUE ON CONFLICT REPLACE, inserting
 * an existing code replaces the old row.
 */
public class EmotionColunms {
	// 表名
	final static String TABLE_EMOTION = "emotions";
	// 列名:主键
	final static String COLUMN_ID ="_id";
	// 列名:地址
	final static String COLUMN_URL = "url";
	// 列名:名称
	final static String COLUMN_EMOTION = "emotion";
	// 列名:图片内容
	final static String COLUMN_IMG = "img";
	// 列名:图片大小
	final static String COLUMN_SIZE = "size";
	// 列名:存放本地的路径
	final static String COLUMN_DATA = "_data";
	// 列名:最后使用的时间
	final static String COLUMN_TIME = "time";
	
	// 创建 表的SQL
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_EMOTION+" ("+
    COLUMN_ID+" INTEGER PRIMARY KEY autoincrement," +
    COLUMN_URL+" TEXT,"+ 
    COLUMN_EMOTION+" TEXT  UNIQUE ON CONFLICT REPLACE,"+//唯一键：重复则替换
    COLUMN_IMG +" BLOB,"+
    COLUMN_SIZE+" INTEGER,"+
    COLUMN_DATA+" TEXT,"+
    COLUMN_TIME+" LONG" +
    ");";
	
}
