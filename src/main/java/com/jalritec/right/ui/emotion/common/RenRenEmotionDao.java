/*
 * Reads emotion rows from the content provider at EmonticonsModel's URI and groups them into pages
 * of up to 20 Emotion objects, recording each row's emotion key in emotionNames along the way.
 * When no page loads, it inserts the default emotions and reads once more, with loadingDefaults
 * stopping further recursion. queryEmotions does a lighter flat read of keys only.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.database.Cursor;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.model.EmonticonsModel;
import com.jalritec.right.network.talk.utils.L;
import com.jalritec.right.ui.emotion.Emotion;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;

import java.util.ArrayList;
import java.util.List;

public class RenRenEmotionDao{
	private Context context;
	public List emotionNames;
	/**
	 * True only while the retry inside loadEmotions runs, so a table that is still empty after the
	 * defaults are inserted returns an empty list instead of recursing forever.
	 */
	private boolean loadingDefaults;
   
	
	public RenRenEmotionDao(Context context){
		this.context = context;
	}
	
	public List loadEmotions() {
		int i = 0;
		RenrenEmotionTools.getEmotionsPerPage();
		List emotions = new ArrayList();
		List emotion = new ArrayList();
		// Replaced on every call, including the nested retry, so it holds the names from the most
		// recent read.
		emotionNames = new ArrayList();
		System.currentTimeMillis();
		Cursor cursor = null;
		
		try{
			cursor = context.getContentResolver().query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
			
			while(cursor.moveToNext()){
				i++;
				Emotion em = new Emotion(cursor.getString(cursor.getColumnIndex("emotion")));
				em.setData(cursor.getBlob(cursor.getColumnIndex("img")));
				em.setName(cursor.getString(cursor.getColumnIndex("url")));
				em.setPath(cursor.getString(cursor.getColumnIndex("size")));
				// Keeps a row only if its image blob is present and its length equals the size
				// column. A rejected row still counts toward the page and still adds its name, so
				// a page can hold fewer than 20 entries.
				if(em.getData() != null && em.getData().length == Integer.parseInt(em.getPath())){
					emotion.add(em);
				}
				
				emotionNames.add(cursor.getString(cursor.getColumnIndex("emotion")));
				// 每页 20 个表情
				if(i >= 20){
					emotions.add(emotion);
					i = 0;
					emotion = new ArrayList();
				}
			}
			if(emotion.size()!=0){
				emotions.add(emotion);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		if(emotions.isEmpty() && !loadingDefaults){
		    /* 当表情数据表为空时
		     * 将预先定义的默认表情导入到相应的数据表中
		     */
		    L.v("empty emotions, begin get default emotions");
		    RenrenEmotionTools.insertDefaultEmotions(RenrenApplication.getInstance());
		    loadingDefaults = true;
		    try{
		        emotions.addAll(this.loadEmotions());
		    }finally{
		        loadingDefaults = false;
		    }
		    L.v("get default emotions:%d", emotions.size());
		}
		
		return emotions;
	}
	/**
	 * Builds one Emotion per row from the emotion column alone, with no image check and no paging.
	 * On an error it returns whatever it gathered before the failure.
	 */
	public List queryEmotions() {
		List emotions = new ArrayList();
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
			while(cursor.moveToNext()){
				Emotion em = new Emotion(cursor.getString(cursor.getColumnIndex("emotion")));
				emotions.add(em);
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return emotions;
	}
	
}
