/*
 * Keeps one recent position in the MY_PREF preferences as a LatLonTime string: latitude and
 * longitude (both ×1E6), deflect type and save time in milliseconds, joined by underscores.
 * fromPreferences parses it and marks it valid for five minutes; save writes it; clear wipes the
 * whole file.
 */
package com.jalritec.right.lbs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalritec.right.log.RenrenLog;

public class LocationCache {

	public long latitude = 255000000L;
	
	public long longitude = 255000000L;
	
	public int  deflectType = 0;
	
	public long timestamp = 0 ;
	
	public boolean valid = false;

	public static LocationCache fromPreferences(Context context){
		SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		String latLonTime = prefs.getString("LatLonTime", null);
		String[] latLonTimeArray;
		LocationCache cache = new LocationCache();
		// Starts invalid, so a missing key, a wrong part count or an old timestamp return an
		// invalid cache.
		cache.valid = false;
		if(latLonTime != null){
	        latLonTimeArray = latLonTime.split("_");
			// Example: "39900000_116400000_1_T", with T the save time, splits into four parts; a
			// non-numeric part makes valueOf throw out of this method.
			if (latLonTimeArray != null && latLonTimeArray.length == 4) {
				cache.latitude  = Long.valueOf(latLonTimeArray[0]);
				cache.longitude = Long.valueOf(latLonTimeArray[1]);
				cache.deflectType = Integer.valueOf(latLonTimeArray[2]);
				cache.timestamp = Long.valueOf(latLonTimeArray[3]);
				
				// 缓存5分钟内有效
				if (System.currentTimeMillis() - cache.timestamp <= 300000L) {
					// A timestamp later than now gives a negative age and also counts as valid.
					cache.valid = true;
				}
			} 
		}
		return cache;
	}
	

	/**
	 * Lists every frame, starting with this method itself, as class.method then an indented index,
	 * method, file and line.
	 */
	public static synchronized String getCallerTrace() {
		StringBuffer sb = new StringBuffer(); 
		StackTraceElement[] elems = new Throwable().getStackTrace();
		
		for (int i = 0; i < elems.length; i ++) {   
			StackTraceElement elem = elems[i];
			sb.append(elem.getClassName()).append(".").append(elem.getMethodName()).append("\n");
			sb.append("   ").append(i).append("--").append(elem.getMethodName());
			sb.append("--").append(elem.getFileName());
			sb.append("--").append(elem.getLineNumber()).append("\n");
		}   
		return sb.toString();
	}
	
	public static synchronized void save(LocationCache cache,Context context,boolean realtime){
		// Coordinates still at 255000000 are not stored; fields are written in the order
		// fromPreferences reads them, and commit writes synchronously.
		if (cache != null && cache.latitude != 255000000L && cache.longitude != 255000000L) {
			RenrenLog.debug("LocationCache", "=====save location cache = " + cache.toString() + "caller \n" + getCallerTrace());
			SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedPrefsEdit = prefs.edit();
			StringBuffer sb = new StringBuffer();
			sb.append(cache.latitude).append("_");
			sb.append(cache.longitude).append("_");
			sb.append(cache.deflectType).append("_");
			sb.append(cache.timestamp);
			sharedPrefsEdit.putString("LatLonTime", sb.toString());
			sharedPrefsEdit.commit();
		}
	}
	
	public static synchronized void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefsEdit = prefs.edit();
		// Removes every MY_PREF key, including the edittimeout value that
		// BaseLocationImpl.loadPreferences reads.
		sharedPrefsEdit.clear();
		sharedPrefsEdit.commit();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("lat = ").append(latitude);
		sb.append(" lon = ").append(longitude);
		sb.append(" need2deflect ").append(deflectType);
		sb.append("valid ").append(valid);
		return sb.toString();
	}
}
