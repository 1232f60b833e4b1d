package com.jalritec.right.lbs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that locates the device over the Android location API (GPS and network
 * providers, or the passive provider only) and reports to the Handler given to startLocate.
 * Messages (what): 0 failed, 1 located, 2 cancelled, 4 a newer fix while tracking, 7 located when
 * the timeout ran out with a fix in hand. getLocationJson() holds the last fix:
 * {latitude, longitude (decimal degrees), accuracy (m), provider, time (ms)}.
 */
public class LocationService extends Service {

	public static final int MSG_FAIL = 0;
	public static final int MSG_LOCATED = 1;
	public static final int MSG_CANCEL = 2;
	public static final int MSG_UPDATE = 4;
	public static final int MSG_TIMER = 7;

	/** A cached fix younger than this is answered at once. */
	private static final long FRESH_FIX_MS = 2 * 60 * 1000L;

	private final IBinder binder = new LocationService$LocationBinder(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private LocationManager locationManager;
	private Handler target;
	private Location bestLocation;
	private JSONObject locationJson;
	private boolean firstFixSent;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onNewLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			Handler h = target;
			stopUpdates();
			if (h == null) {
				return;
			}
			if (bestLocation != null && !firstFixSent) {
				h.sendEmptyMessage(MSG_TIMER);
			} else if (bestLocation == null) {
				h.sendEmptyMessage(MSG_FAIL);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		cancelLocate();
		super.onDestroy();
	}

	/**
	 * Starts one round of locating that reports to handler, ending after timeoutSeconds. useGps
	 * adds the GPS provider, useNetwork the network provider; with neither only the passive one is
	 * used. A previous round still running is cancelled.
	 */
	public synchronized void startLocate(Handler handler, int timeoutSeconds, boolean useGps, boolean useNetwork) {
		if (target != null && target != handler) {
			target.sendEmptyMessage(MSG_CANCEL);
		}
		stopUpdates();
		target = handler;
		firstFixSent = false;
		bestLocation = null;
		if (locationManager == null) {
			handler.sendEmptyMessage(MSG_FAIL);
			target = null;
			return;
		}
		Location last = lastKnown();
		if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_FIX_MS) {
			onNewLocation(last);
		}
		boolean requested = false;
		try {
			if (useGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
				requested = true;
			}
			if (useNetwork && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
				requested = true;
			}
			if (!requested && locationManager.getProvider(LocationManager.PASSIVE_PROVIDER) != null) {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
				requested = true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			requested = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (!requested && bestLocation == null) {
			Handler h = target;
			target = null;
			h.sendEmptyMessage(MSG_FAIL);
			return;
		}
		mainHandler.postDelayed(timeout, Math.max(1, timeoutSeconds) * 1000L);
	}

	/** Stops the running round; its handler gets a cancel message. */
	public synchronized void cancelLocate() {
		Handler h = target;
		stopUpdates();
		if (h != null) {
			h.sendEmptyMessage(MSG_CANCEL);
		}
	}

	public synchronized JSONObject getLocationJson() {
		return locationJson;
	}

	public synchronized Location getLastLocation() {
		return bestLocation;
	}

	private Location lastKnown() {
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	private synchronized void onNewLocation(Location location) {
		if (location == null) {
			return;
		}
		if (bestLocation != null && location.getTime() < bestLocation.getTime() && location.getAccuracy() > bestLocation.getAccuracy()) {
			return; // older and less precise
		}
		bestLocation = location;
		locationJson = toJson(location);
		if (target == null) {
			return;
		}
		if (!firstFixSent) {
			firstFixSent = true;
			target.sendEmptyMessage(MSG_LOCATED);
		} else {
			target.sendEmptyMessage(MSG_UPDATE);
		}
	}

	static JSONObject toJson(Location location) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			json.put("accuracy", (double) location.getAccuracy());
			json.put("provider", location.getProvider());
			json.put("time", location.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void stopUpdates() {
		mainHandler.removeCallbacks(timeout);
		target = null;
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
}
