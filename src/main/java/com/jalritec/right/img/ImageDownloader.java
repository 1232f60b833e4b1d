/*
 * Keeps process-wide network state for image downloads. A connectivity broadcast receiver records
 * whether a network is connected and picks a proxy from the active network's APN name. Each
 * instance also owns two fixed-size thread pools. Construction registers the receiver once for all
 * instances and counts instances in refCount, and finalization decrements that count and
 * unregisters the receiver at zero. All of this shared state is changed under the class lock.
 */
package com.jalritec.right.img;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.utils.Methods;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;

public class ImageDownloader {

  protected abstract static class Task implements Runnable {
  }

  /**
   * Three core threads with an unbounded queue, so extra tasks wait rather than adding threads;
   * the 30-second keep-alive only matters once core timeout is allowed in the constructor.
   */
  private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 3, 30l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
  /**
   * Two threads with the same unbounded queueing and a shorter 5-second keep-alive.
   */
  private final ThreadPoolExecutor smallThreadPool = new ThreadPoolExecutor(2, 2, 5l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

  /**
   * Volatile so a new value is seen by other threads at once; null means no APN name was matched.
   */
  volatile static HttpHost proxy = null;
  static boolean networkAvailable = true;
  // 网络状态广播接收器
  static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (network != null && network.isConnected()) {
        networkAvailable = true;
        String apn = network.getExtraInfo();
        // Reset first so a network whose APN matches none of the names below ends up with no
        // proxy.
        proxy = null;
        if (apn != null) {
          Log.d("IMAGE_DOWNLOADER", "apn: " + apn);
          // Lower-cased so the comparison ignores case, e.g. "CMWAP" matches.
          apn = apn.toLowerCase();
          if (apn.equals("cmwap") || apn.equals("uniwap") || apn.equals("3gwap")) {
            proxy = new HttpHost("10.0.0.172", 80, "http");
          } else if (apn.equals("ctwap")) {
            proxy = new HttpHost("10.0.0.200", 80, "http");
          }
        }
        Log.d("IMAGE_DOWNLOADER", "proxy: " + proxy);
      } else {
        Log.d("IMAGE_DOWNLOADER", "no network");
        networkAvailable = false;
      }
    }
  };
  static int refCount = 0;
  static boolean receiverRegistered = false;

  public ImageDownloader() {
    super();

    synchronized (ImageDownloader.class) {
      // If the application instance is null the flag stays false and a later constructor tries
      // again, yet refCount is still incremented below.
      if (!receiverRegistered) {
        Context context = RenrenApplication.getInstance();
        if (context != null) {
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
          context.registerReceiver(connectivityReceiver, intentFilter);
          receiverRegistered = true;
          Log.d("IMAGE_DOWNLOADER", "register receiver");
        }
      }
      // allowCoreThreadTimeOut needs API 9. With it, idle core threads end after each pool's
      // keep-alive.
      if (Methods.isSdkAtLeast(9)) {
        threadPool.allowCoreThreadTimeOut(true);
        smallThreadPool.allowCoreThreadTimeOut(true);
      }
      refCount++;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();

    synchronized (ImageDownloader.class) {
      refCount--;
      // The receiver is unregistered only when the last counted instance is finalized; if no
      // context is available then, the flag stays set and the receiver stays registered.
      if (refCount == 0 && receiverRegistered) {
        Context context = RenrenApplication.getInstance();
        if (context != null) {
          context.unregisterReceiver(connectivityReceiver);
          receiverRegistered = false;
          Log.d("IMAGE_DOWNLOADER", "unregister receiver");
        }
      }
    }
  }

}
