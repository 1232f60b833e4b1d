/*
 * Reads and writes the recent-emotions table through an EmotionDb helper. The load methods sort
 * rows by last-use time, newest first, and delete rows past a fixed count, so loading also trims
 * the table. saveEmotion inserts or replaces a row and updateEmotionTime marks a row as just used.
 * Every method opens the database and closes it before returning; all except deleteEmotion print
 * exceptions and return whatever they have built so far.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalritec.right.ui.emotion.Emotion;

import java.util.ArrayList;
import java.util.List;

public class EmotionDao {
	/**
	 * Created lazily by loadEmotionGroups, which appends its kept emotions on every call without
	 * clearing the list first, so repeated loads add the same emotions again.
	 */
	public List emotionCache = null;
	// 创建表情的数据库
    private EmotionDb dbHelper;//表情数据库
    
    public EmotionDao(Context context){
    	dbHelper = new EmotionDb(context);
    }
    
    /**
     * Returns emotions that carry only their code, newest first. Rows beyond the kept count are
     * deleted from the table as a side effect.
     */
    public List loadRecentEmotions(){
    	SQLiteDatabase db= null;
    	Cursor c = null;
    	List listEmotions = new ArrayList();
    	List toDelete = new ArrayList();
    	try {
    		db=dbHelper.getWritableDatabase();
			c = db.query(
					EmotionColunms.TABLE_EMOTION,
					null,
					null, 
					null, 
					null,
					null, EmotionColunms.COLUMN_TIME+" desc");//根据最后使用的时间降序排列
			// The index is tested before it is incremented, so rows 0 to 20 are kept: with 25
			// rows, 21 are returned and 4 are deleted.
			int index = 0;
			while (c.moveToNext()) {
				Emotion emotion = new Emotion(c.getString(c.getColumnIndex(EmotionColunms.COLUMN_EMOTION)));
				// 排序后，最后面的就不放进去
				if(index>20)
					toDelete.add(emotion); // 这里删除排在前21个以外的表情
				else
					listEmotions.add(emotion);
				index++;
			}
			// Deletion waits until the cursor loop ends, so rows are not removed from the table
			// while the cursor is still reading it.
			for (Object o : toDelete)
				db.delete(EmotionColunms.TABLE_EMOTION, EmotionColunms.COLUMN_EMOTION+"=?", new String[]{((Emotion) o).getCode()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}

		}
    	// If the query throws, the list returned is empty or holds only the rows read before the
    	// failure.
    	return listEmotions;
    }
    
    /**
     * Stores the emotion's bytes, size, code and name, and uses the current time as its last-use
     * time. If getData() returns null, the exception is printed and no row is written.
     */
    public void saveEmotion(Emotion emotion){
    	SQLiteDatabase db= null;
    	try{
    		db=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The length is stored as a string; SQLite's INTEGER affinity turns a numeric string
			// such as "512" into the integer 512.
			values.put(EmotionColunms.COLUMN_SIZE, ""+emotion.getData().length);
			values.put(EmotionColunms.COLUMN_IMG, emotion.getData());
			values.put(EmotionColunms.COLUMN_TIME, System.currentTimeMillis());//存入入库时间
			values.put(EmotionColunms.COLUMN_EMOTION, emotion.getCode());
			values.put(EmotionColunms.COLUMN_URL, emotion.getName());

			// The emotion column is passed as the null-column hack, so the insert stays valid even
			// if the values are empty; a duplicate code replaces its old row because of the
			// table's conflict rule.
			db.insert(EmotionColunms.TABLE_EMOTION, EmotionColunms.COLUMN_EMOTION, values);//唯一键重复则替换
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( null!=db) {
				db.close();
			}
		}
    }
    
    /**
     * Returns the number of rows updated: 1 when the code exists, 0 when it does not, and -1 when
     * an exception was caught.
     */
    public int updateEmotionTime(Emotion emotion) {
		int row = -1;
		SQLiteDatabase db= null;
		try{
			db=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(EmotionColunms.COLUMN_TIME, System.currentTimeMillis());
	        row = db.update(EmotionColunms.TABLE_EMOTION, values, EmotionColunms.COLUMN_EMOTION+"=?", new String[]{emotion.getCode()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( null!=db) {
				db.close();
			}
		}

		return row;
	}
    
    /**
     * Loads full emotions, with image bytes and name, newest first, keeping 20 and deleting the
     * rest. It returns a list with one group, or an empty list when no rows are kept.
     */
    public List loadEmotionGroups(){
    	SQLiteDatabase db= null;
    	Cursor c = null;
    	List groups = new ArrayList();
    	List listEmotions = new ArrayList();
    	List toDelete = new ArrayList();
		try {
			if(emotionCache==null)
				emotionCache = new ArrayList();
			db=dbHelper.getWritableDatabase();
			c = db.query(
					EmotionColunms.TABLE_EMOTION, 
					null, 
					null, 
					null, 
					null, 
					null, EmotionColunms.COLUMN_TIME+" desc");//根据最后使用的时间降序排列
			int index = 0;
			while (c.moveToNext()) {
				// Here the index is incremented before the test, so rows 1 to 20 are kept: with 25
				// rows, 20 are kept and 5 are deleted.
				index++;
				Emotion emotion = new Emotion(c.getString(c.getColumnIndex(EmotionColunms.COLUMN_EMOTION)));
				emotion.setData(c.getBlob(c.getColumnIndex(EmotionColunms.COLUMN_IMG)));
				emotion.setName(c.getString(c.getColumnIndex(EmotionColunms.COLUMN_URL)));
				// 排序后，最后面的就不放进去
				if(index>20)
					toDelete.add(emotion); // 这里删除排在前20个以外的表情
				else{
					listEmotions.add(emotion);
					emotionCache.add(emotion);
				}
			}
			for (Object o : toDelete)
				db.delete(EmotionColunms.TABLE_EMOTION, EmotionColunms.COLUMN_EMOTION+"=?", new String[]{((Emotion) o).getCode()});
			// An empty group is left out, so callers get an empty list rather than a list that
			// holds an empty group.
			if(listEmotions.size()!=0)
				groups.add(listEmotions);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}

		}
		return groups;
    	
    }
    
	/**
	 * Has no try block, so exceptions from opening the database or deleting reach the caller. It
	 * returns true when at least one row with the code was removed.
	 */
	public boolean deleteEmotion(Emotion emotion) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.delete(EmotionColunms.TABLE_EMOTION, EmotionColunms.COLUMN_EMOTION+"=?", new String[]{emotion.getCode()});
		db.close();
		return result>0?true:false;
	}
}
