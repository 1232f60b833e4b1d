/*
 * Main-looper handler that turns one locate run's messages into listener callbacks. Without a
 * bound service every message cancels the listener. Otherwise the service's current location JSON
 * is read first. Codes 0 and 2 report failure and cancellation, 1 and 7 report success, 4 stores
 * the JSON on the owner while tracking or else reports it, and 6 flags the owner for a GPS-only
 * refresh.
 */
package com.jalritec.right.lbs;

import android.os.Handler;
import android.os.Message;

import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonParser;
import com.meltavex.meet.utils.json.JsonValue;

import org.json.JSONObject;

class BaseLocationImpl$LocateHandler extends Handler {

		/**
		 * Reports success only if a listener exists and the handler is enabled. Coordinates are
		 * always 255000000 and the deflect type 1, so the location travels in the JSON, converted
		 * by text from org.json.
		 */
		private void sendLocation(JSONObject obj,boolean needWait) {

			try {
				if (listener != null && enabled) {
					String msg = obj.toString();
					JsonObject jObject = null;
					if (msg != null) {
						JsonValue jsonObject = JsonParser.parse(msg);
						if(jsonObject instanceof JsonObject){
							jObject = (JsonObject) jsonObject;
						}
					}
					listener.onSuccess(255000000L,
							255000000L,
							jObject,1,needWait,false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean cancelled = false;

		private boolean resultSent = false;

		private BaseLocationImpl$LocateStatusListener listener;

		private boolean located = false;

		private String tag;
		
		private boolean timedOut = false;

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		private boolean enabled = true;
		
		final BaseLocationImpl owner;

		/**
		 * Handler() binds to the constructing thread's looper; requestLocation, its only caller
		 * shown, runs on the main thread.
		 */
		public BaseLocationImpl$LocateHandler(BaseLocationImpl owner,BaseLocationImpl$LocateStatusListener listener, Object t,
				String className) {
			super();
			this.owner = owner;
			this.listener = listener;
			this.tag = className;
		}

		public boolean isLocated() {
			return located;
		}

		public String getTag() {
			return tag;
		}
		public void setLocated(boolean flag) {
			located = flag;
		}

		@Override
		public void handleMessage(Message handleMsg) {
			if(owner.locationService != null){
				JSONObject obj = owner.locationService.getLocationJson();	
				switch (handleMsg.what) {
				case 0:
					if (listener != null) {
						listener.onFail();
					}
					return;
				case 2:
					if (listener != null) {
						listener.onCancel();
					}
					return;
				case 1:
					sendLocation(obj,false);
					break;
				case 6:
					synchronized(owner.getLockBytes()) {
						owner.setNeedRefresh(true);
						owner.setGpsOnly(true);
						owner.onLocationReady();
					}
					break;
				case 4:
					synchronized (owner.getLockBytes()) {
						owner.setNeedRefresh(true);
						// When not tracking, the JSON goes to the listener instead of onto the
						// owner.
						if(owner.isTracking()){
							JsonObject locationOj = null;
							if (obj != null) {
								String stringMsg = obj.toString();
								if (stringMsg != null) {
									JsonValue jsonObject = JsonParser.parse(stringMsg);
									if(jsonObject instanceof JsonObject){
										locationOj = (JsonObject) jsonObject;
									}
								}
								owner.latitude = 255000000L;
								owner.longitude = 255000000L;
								owner.setLocateMode(1);
								owner.setLocationJson(locationOj);
								owner.setForceLocate(false);
							}
						} else {
							sendLocation(obj, false);
						}
					}
					break;
				case 7:
					sendLocation(obj,true);
					break;
				default:
					break;
				}
			} else {
				if (listener != null) {
					listener.onCancel();
				}
			}
		}
	}
