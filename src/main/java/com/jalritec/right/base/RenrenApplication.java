/*
 * Sets process-wide statics and wires up startup services. The constructor publishes instance and
 * passes it to TalkManager before onCreate runs. onCreate then loads AppConfig, initialises
 * HttpManager, records the main-thread handler and thread, installs the crash handler, and loads
 * debug and theme settings. It also registers chat and push message actions in static ACTIONS
 * lists. Other code reads these statics, so they are complete only after onCreate.
 */
package com.jalritec.right.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalritec.right.chat.RenrenSingleChatMessage2;
import com.jalritec.right.debugtools.DebugManager;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;
import com.jalritec.right.network.talk.eventhandler.actions.XMLMessageActionEvent;
import com.jalritec.right.talk.MessageNotifyAction;
import com.jalritec.right.talk.PushMessageAction;
import com.jalritec.right.talk.StatusNotificationAction2;
import com.jalritec.right.ui.base.resources.ThemeManager;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.meltavex.newnet.HttpManager;

import java.lang.ref.WeakReference;

public class RenrenApplication extends Application {
	public static Application instance;
	private static Handler mainHandler = null;
	private static Thread mainThread = null;

	/**
	 * Starts true and changes only through setForeground.
	 */
	private static boolean foreground = true;

	private WeakReference weakRef = null;

	/**
	 * onCreate normally sets mainHandler first. If it is still null, a handler on the main looper
	 * is made here, from whichever thread asks.
	 */
	public static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static void setForeground(boolean foreground) {
		RenrenApplication.foreground = foreground;
	}

	public static Thread getMainThread() {
		return mainThread;
	}

	/**
	 * Sets instance during construction, so getInstance and TalkManager have a context even before
	 * onCreate.
	 */
	public RenrenApplication() {
		instance = this;
		TalkManager.INSTANCE.setContext(instance);
	}

	/**
	 * @return the instance
	 */
	public static Application getInstance() {
		return instance;
	}

	public static boolean isForeground() {
		return foreground;
	}

	@Override
	public void onCreate() {
		Log.v("snapbox_performance", "app start time:" + System.currentTimeMillis());
		super.onCreate();
		AppConfig.init(this);
		instance = this;
		HttpManager.init(instance);
		if(mainHandler == null){
			mainHandler = new Handler(Looper.getMainLooper());			
		}
		
		// Application.onCreate runs on the main thread, so the thread recorded here is the main
		// thread.
		if (mainThread == null) {
			mainThread = Thread.currentThread();
		}

		
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(this.getApplicationContext());
		
		
		DebugManager debugManager = DebugManager.getInstance();
		if (debugManager != null) {
			debugManager.loadConfig();
		}

		ThemeManager.getInstance().init(this);
		EmotionComponent.init();

		// Appends message handlers to static action lists that the talk event classes read.
		RenrenSingleChatMessage2 singleChatMessage = new RenrenSingleChatMessage2();
		ActionEvent2.ACTIONS.add(singleChatMessage);
		ActionEvent2.ACTIONS.add(new StatusNotificationAction2());

		XMLMessageActionEvent.ACTIONS.add(new PushMessageAction());
		XMLMessageActionEvent.ACTIONS.add(new MessageNotifyAction());

	}

	@Override
	public void onLowMemory() {
		Log.v("RenrenApplication", "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.v("RenrenApplication", "onTerminate()");
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.v("RenrenApplication", "onTrimMemory()");
		super.onTrimMemory(level);
	}

}
