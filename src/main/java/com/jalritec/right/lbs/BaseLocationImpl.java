/*
 * Runs location requests against a bound LocationService. locate posts a task to the front of the
 * main queue. That task reports a fresh cache, or calls requestLocation, which gives the service a
 * new LocateHandler, timeout and sources. If unbound, it binds, and a helper thread waits on lock
 * until the connection notifies, then posts the request back to the main thread.
 */
package com.jalritec.right.lbs;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.json.JsonObject;

public class BaseLocationImpl implements BaseLocation {

	protected LocationService locationService;

	Context context;
	
	private int locateMode;
	
	private boolean forceLocate;
	
	/**
	 * 定位超时时间
	 */
	protected int timeoutSeconds = 20;
	
	/**
	 * Single monitor that getLockBytes returns; the handler's flag updates all synchronize on it.
	 */
	private final byte[] emptyBytes = new byte[0];
	
	private boolean tracking = true;
	
	private boolean needRefresh = false;
	
	private boolean gpsOnly = false;

	protected boolean pendingBind = false;
	
	public BaseLocationImpl(Context context) {
		this.context = context;
	}

	private boolean networkEnabled = false;

	private boolean useGps;

	private boolean passiveOnly = false;

	protected boolean locateRunning;

	protected boolean enabledFlag = true;
	
	/**
	 * 纬度 × 1E6
	 */
	protected long latitude = 255000000L;
	/**
	 * 经度×1E6
	 */
	protected long longitude = 255000000L;

	private JsonObject locationJson = null;

	private String locateScope = "current";

	public void setLocateMode(int locateMode) {
		this.locateMode = locateMode;
	}

	public void setLocationJson(JsonObject locationJson) {
		this.locationJson = locationJson;
	}

	protected void onLocationReady() {
	}

	final void requestLocation(boolean needGPS,BaseLocationImpl$LocateStatusListener listener,boolean needWait){		
			// The handler is enabled only when needWait is true; a disabled handler drops success
			// messages but still reports failure and cancellation.
			BaseLocationImpl$LocateHandler msgHandler = new BaseLocationImpl$LocateHandler(this,listener,getLockBytes(),getClass().getName());
			msgHandler.setEnabled(needWait);
			// With no service bound nothing starts and the listener gets no callback.
			if (locationService != null) {
				locationService.startLocate(msgHandler,timeoutSeconds,useGps,!passiveOnly);
			}
	}

	/**
	 * 绑定定位服务
	 */
	protected ServiceConnection serviceConnection = new BaseLocationImpl$2(this);
	
	boolean binding = false;
	
	synchronized final void bindLocationService() {
		// binding stays true from bindService until onServiceConnected clears it, so repeated
		// calls while connecting bind once; setEnabled(false) blocks binding.
		if (!binding && enabled) {
			Intent intent = new Intent(context, LocationService.class);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			binding = true;
		}
	}

	
	public void setLocateSources(boolean useGps, boolean passiveOnly) {
		this.passiveOnly = passiveOnly;
		this.useGps = useGps;
	}

	/**
	 * 关闭服务
	 */
	public void stopLocate() {
		try {
			// Unbinding needs both references; any exception is printed and swallowed, and
			// locateRunning is cleared either way.
			if (locationService != null && serviceConnection != null) {
				context.unbindService(serviceConnection);
				locationService.stopService(new Intent(context, LocationService.class));
				locationService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		locateRunning = false;
	}
	
	public void setEnabledFlag(boolean enabled) {
		enabledFlag = enabled;
	}
	
	/**
	 * Monitor shared with BaseLocationImpl$1, its waiting thread and the service connection for
	 * handing over locationService.
	 */
	final Object lock = "a";

	/**
	 * Both handlers post to the main looper: mainHandler carries the request from the waiting
	 * thread, postHandler puts new locate tasks at the front of the queue.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private Handler postHandler = new Handler(Looper.getMainLooper());
	
	public void loadPreferences() {
		prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// A missing key keeps 20 seconds.
		timeoutSeconds = prefs.getInt("edittimeout", 20);
	}

	protected SharedPreferences prefs;

	public void locate(boolean needGPS,BaseLocationImpl$LocateStatusListener listener) {
		// Always passes showaddress true, so success messages reach the listener.
		locateWithCheck(needGPS, listener, true);
	}
	
	/**
	 * 在主线程队列前端投递定位任务：needGPS 为 true 且本地缓存有效时直接返回缓存位置，
	 * 否则绑定定位服务后请求定位
	 * @param needGPS
	 * @param listener
	 */
	public void	locateWithCheck(final boolean needGPS,final BaseLocationImpl$LocateStatusListener listener,final boolean showaddress){
		if (!enabled) {
			Methods.logInfo((Object) null, "======disable locate===");
			return;
		}
		Methods.logInfo((Object) null, "=========check location====");
		// needGPS becomes the task's use-cache flag and showaddress its needWait; the post's
		// boolean result is only logged.
		Methods.logInfo((Object) null, "=========handler result=========" + postHandler.postAtFrontOfQueue(new BaseLocationImpl$1(this, needGPS, listener, showaddress)));
	}
	
	public void setForceLocate(boolean force) {
		forceLocate = force;
	}
	
	/**
	 * @param gpsOnly
	 */
	public void setGpsOnly(boolean gpsOnly) {
		this.gpsOnly = gpsOnly;
	}
	
	/**
	 * @param needRefresh
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
	
	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}
	
	/**
	 * 同步用的锁对象
	 * 避免syncrhonized中读取的时候，数据突然发生变化
	 * @return
	 */
	public byte[] getLockBytes() {
		return emptyBytes;
	}

	public boolean isTracking() {
		return tracking;
	}

	/**
	 * 是否打开网络定位
	 * @param networkEnabled
	 */
	public void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}
}
