/*
 * Process-wide singleton that gives callers a position in degrees. requestLocation answers at once
 * from a cache under five minutes old; otherwise callers queue and only the first starts a device
 * locate. That result's JSON goes to the server, and the reply, failure or cancellation reaches
 * every queued caller, each on its own thread. pendingResponses guards the queue and the locating
 * flag.
 */
package com.jalritec.right.lbs;

import android.content.Context;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.Stack;

public class LocationHelper {

	public static final String TAG = LocationHelper.class.getSimpleName();

	private static LocationHelper instance = null;

	/**
	 * Degrees, -1 until a cache hit or a server reply sets them.
	 */
	public float latitude = -1;

	public float longitude = -1;
	
	private Context context;
	
	private BaseLocationImpl locationImpl;
	
	/**
	 * Callers awaiting the current locate; the notify methods pop them last-in first-out.
	 */
	Stack pendingResponses = new Stack();
	
	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
			// init runs inside the synchronized block, so the first caller gets a configured
			// BaseLocationImpl.
			instance.init();
		}
		return instance;
	}
	/**
	 * Written only while holding pendingResponses.
	 */
	volatile boolean locating = false;
	BaseLocationImpl$LocateStatusListener statusListener = new LocationHelper$1(this);
	/**
	 * Sends the location JSON to the server with fixed coordinate arguments of 255. Any exception,
	 * including a null deflectJson, fails the queued callers and clears locating.
	 */
	void locateFromNet(JsonObject deflectJson){
		RenrenLog.debug(TAG, "locateFromNet");
		T.v(TAG + " location" + "start locate");
		try {
			ServiceProvider.getLonlat((int)LogRegVariable.getUserId(), 255L, 255L, deflectJson.toJsonString(),netResponse);
		} catch (Exception e) {
			RenrenLog.debug(TAG, "catch exception int locateFromNet; " + e.toString());
			T.v(TAG + "catch exception int locate; " + e.toString());
			notifyFail();
		}
	}
	
	private void setLocating(boolean locating) {
		this.locating = locating;
	}
	
	private void init() {
		this.context = RenrenApplication.getInstance();
		locationImpl = new BaseLocationImpl(context);
		locationImpl.loadPreferences();
		locationImpl.setLocateSources(true, false);	
		locationImpl.setEnabled(true);
		// useGps is true and passiveOnly false; the enabled gate stays open so locating and
		// binding can run.
		locationImpl.setEnabledFlag(false);
	}

	private void startLocating() {
		locationImpl.setNeedRefresh(false);
		locationImpl.setTracking(true);
		locationImpl.setNetworkEnabled(false);
		locationImpl.setGpsOnly(false);
		RenrenLog.debug(TAG, "startLocate");
		locationImpl.locate(true,statusListener);
	}

	private boolean isLocating() {
		return locating;
	}
	
	public void requestLocation(LocationHelper$LocateResponse response) {
		
		LocationCache cache = LocationCache.fromPreferences(context);
		if (cache.valid) {
			// The cache holds ×1E6 longs: 116400000 becomes 116.4 degrees.
			this.longitude = (float) (cache.longitude / 1E6);
			this.latitude  = (float) (cache.latitude / 1E6);
			
			// Runs on the requesting thread, unlike the queued path, whose callbacks run on new
			// threads.
			response.onSucceeded();
			
		} else {
			boolean start = false;
			synchronized (pendingResponses) {
				// Example: three calls while idle queue three responses, but only the first sets
				// locating and starts one locate.
				pendingResponses.add(response);
				if (!isLocating()) {
					setLocating(true);
					start = true;
				}
			}
			
			// 如果之前已经启动了定位操作，那么这里就不必再次去启动了。这里的目的是为了防止在某
			// 个短暂时间内有连续多次的定位操作，而这些操作有在短时间内连续执行，那么只需要一次的
			// 定位结果就可以满足需求。
			if (start) {
				startLocating();
			}
			
		}
	}
	
	INetResponse netResponse = new LocationHelper$2(this);
	
	public void notifyFail() {
		
		synchronized (pendingResponses) {
			while(!pendingResponses.isEmpty()){
				LocationHelper$LocateResponse response = (LocationHelper$LocateResponse)pendingResponses.pop();
				// The callback runs on a new thread, so it never holds this lock.
				new Thread(new LocationHelper$3(this, response)).start();
			}
			// Clearing locating inside the lock lets the next requestLocation start a fresh
			// locate.
			setLocating(false);
		}
		
	}
	
	public void notifyCancel() {
		synchronized (pendingResponses) {
			while (!pendingResponses.isEmpty()) {
				LocationHelper$LocateResponse response = (LocationHelper$LocateResponse)pendingResponses.pop();
				new Thread(new LocationHelper$4(this, response)).start();
			}
			setLocating(false);
		}
	}
	
	public void notifySucceed() {
		RenrenLog.debug(TAG,"locateSucceed");
		synchronized (pendingResponses) {
			// Read back only to keep the stored deflect type; time and coordinates are replaced.
			LocationCache cache = LocationCache.fromPreferences(context);
			cache.timestamp = System.currentTimeMillis();
			// 39.9f becomes about 39900000; float precision can shift the last digits.
			cache.latitude  = (long)(latitude * 1E6f);
			cache.longitude = (long)(longitude * 1E6f);
			LocationCache.save(cache, context, true);

			while(!pendingResponses.isEmpty()){
				final LocationHelper$LocateResponse response = (LocationHelper$LocateResponse)pendingResponses.pop();
				new Thread(new LocationHelper$6(this, response)).start();
			}
			setLocating(false);
		}
	}
	
	public void notifyError() {
		synchronized (pendingResponses) {
			while(!pendingResponses.isEmpty()){
				final LocationHelper$LocateResponse response = (LocationHelper$LocateResponse)
						pendingResponses.pop();
				new Thread(new LocationHelper$7(this, response)).start();
			}
			setLocating(false);
		}
	}
}
