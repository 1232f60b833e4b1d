/*
 * Fetches, caches and shows a daily welcome ad. update sends a signed request to the ad strategies
 * endpoint; its response is parsed into WelcomeADData entries, stored as JSON in a private
 * SharedPreferences file named after this class, and each entry's picture is then requested for
 * download. show picks the entry dated today whose picture is cached locally, loads it into the
 * given ImageView on the main thread, and runs a background countdown that reports to a
 * WelcomeADListener and ends with onFinish unless breakShow is called. Whenever the request URL
 * differs from the one last stored, the cached entries are cleared.
 */
package com.jalritec.right.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.ImageLoaderManager;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.BaseImageLoadingListener;
import com.jalritec.right.img.recycling.FailReason;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.img.recycling.RecyclingImageView;
import com.jalritec.right.img.recycling.RecyclingUtils;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WelcomeAD {
	private static final long MIN_SHOW_DURATION = 200L;
	private static final long MAX_SHOW_DURATION = 300000L;

	/**
	 * Volatile because breakShow may run on another thread than the countdown loop that reads this
	 * flag.
	 */
	static volatile boolean isBreak = false;

	public static void breakShow() {
		isBreak = true;
	}

	private static void clearADData() {
		RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(WelcomeAD.class.getSimpleName(), "").commit();
	}

	/**
	 * Builds one "key=value" string per parameter, with the value cut to its first 50 characters,
	 * and signs the set with the service secret key. The caller adds "sig" only after this call,
	 * so the signature never covers itself.
	 */
	private static String getSig(JsonObject objParam) {
		String[] property = objParam.keys();
		Vector<String> keys = new Vector<String>();
		for (String tp : property) {
			// values are cut to 50 characters before signing
			String value = objParam.getJsonValue(tp).toString();
			if (value.length() > 50) {
				value = value.substring(0, 50);
			}
			keys.add(tp + "=" + value);
		}
		String[] data = new String[keys.size()];
		keys.copyInto(data);
		return ServiceProvider.signParams(data, ServiceProvider.secretKey);
	}

	/**
	 * Returns the first stored entry whose datetime equals today's date in yyyyMMdd form. If that
	 * entry's picture is not yet cached locally, it starts a download of all entries and returns
	 * null, so the ad is skipped this time.
	 */
	private static WelcomeADData getTodayAD() {
		WelcomeADData tmpNow = null;
		String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		WelcomeADData[] adInfos = loadData();
		if (adInfos != null) {
			for (WelcomeADData adInfo : adInfos) {
				if (!TextUtils.isEmpty(adInfo.datetime)) {
					if (adInfo.datetime.equals(today)) {
						tmpNow = adInfo;
						if (!RecyclingUtils.isLocalFileCached(adInfo.pic_url)) {
							startDownload(RenrenApplication.instance);
							tmpNow = null;
						}
						break;
					}
				}
			}
		}
		return tmpNow;
	}

	/**
	 * Reads the WebView user agent through a hidden WebSettings constructor. If reflection fails,
	 * it falls back to the http.agent system property.
	 */
	private static String getUA(Context context) {
		String ua = "";
		try {
			// the hidden WebSettings constructor yields the WebView user agent
			Constructor<?> webSetting = WebSettings.class
					.getDeclaredConstructor(new Class<?>[] { Context.class,
							WebView.class });
			webSetting.setAccessible(true);
			try {
				WebSettings settings = (WebSettings) webSetting
						.newInstance(context, null);
				ua = settings.getUserAgentString();
			} finally {
				webSetting.setAccessible(false);
			}
		} catch (Exception e) {
			ua = System.getProperty("http.agent");
		}
		return ua;
	}

	/**
	 * Compares the current strategies URL with the one saved under "last_url". When they differ,
	 * it saves the new URL and clears the stored ads, so entries fetched from another server are
	 * not shown.
	 */
	private static boolean isUrlChange() {
		boolean isChanged = false;
		String nowUrl = ServiceProvider.apiBaseUrl + "/ads/getStrategies";
		String lastUrl = RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).getString("last_url", "");
		if (!nowUrl.equals(lastUrl)) {
			isChanged = true;
			RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString("last_url", nowUrl).commit();
			clearADData();
		}
		return isChanged;
	}

	/**
	 * Returns null when nothing is stored, when the stored string is empty, or when it cannot be
	 * parsed.
	 */
	static WelcomeADData[] loadData() {
		WelcomeADData[] adInfos = null;
		String jsonString = RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).getString(WelcomeAD.class.getSimpleName(), null);
		if (!TextUtils.isEmpty(jsonString)) {
			JsonObject output = JsonObject.parseObject(jsonString);
			if (output != null) {
				adInfos = parseADData(output);
			}
		}
		return adInfos;
	}

	/**
	 * Maps each daily_list item onto a new WelcomeADData by matching JSON keys to declared field
	 * names. String fields get the value's text; other fields get the raw value. If daily_list is
	 * missing or empty the result is null. On a caught exception the array is returned as is, so
	 * slots after the failing item stay null.
	 */
	static WelcomeADData[] parseADData(JsonObject output) {
		WelcomeADData[] adInfos = null;
		try {
			int count = (int) output.getNum("count");
			JsonArray daily_list = output.getJsonArray("daily_list");
			if (daily_list != null) {
				int len = daily_list.size();
				if (len != 0) {
					adInfos = new WelcomeADData[len];
					for (int i = 0; i < adInfos.length; i++) {
						JSONObject jObject = new JSONObject(daily_list.get(i).toJsonString());
						Field[] fields = WelcomeADData.class.getDeclaredFields();
						int fieldLen = fields.length;
						WelcomeADData adInfo = WelcomeADData.class.newInstance();
						for (int j = 0; j < fieldLen; j++) {
							Field field = fields[j];
							field.setAccessible(true);
							Object value = jObject.opt(field.getName());
							if (value != null) {
								// String fields take toString so that a numeric JSON value still
								// fits a String field.
								if (field.getType().equals(String.class)) {
									String str = value.toString();
									field.set(adInfo, str);
								} else {
									field.set(adInfo, value);
								}
							}
						}
						adInfos[i] = adInfo;
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adInfos;
	}

	/**
	 * The response handler runs later: it parses a successful reply, saves it, and starts
	 * downloading the pictures. A reply with no entries leaves the stored data untouched.
	 */
	private static void requestData(final Context context) {
		INetResponse iNetResponse = new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue data) {
				if (request == null || data == null) {
					return;
				}
				JsonObject output = (JsonObject) data;
				if (Methods.handleResponse(request, output)) {
					WelcomeADData[] adInfos = parseADData(output);
					if(adInfos == null) {
						return;
					}
					
					saveADData(adInfos);
					startDownload(context);
				}
			}
		};
		JsonObject objParam = ServiceProvider.buildDefaultParams(false);
		objParam.putString("v", "1.0");
		objParam.putLong("access_type", Methods.getNetworkType(context));
		objParam.putLong("mobile_operator", Methods.getOperatorType(context));
		objParam.putString("ua", String.format("ExampleApp %s; Android %s; %s-%s; %s;##%s",
				Variables.versionName, Build.VERSION.RELEASE,
				Locale.getDefault().getLanguage(), Locale.getDefault()
				.getCountry(), Build.MODEL, getUA(context)));
		String mac = Variables.macAddress;
		// An empty MAC or "000000" is sent as "-1".
		if (TextUtils.isEmpty(mac)
				|| mac.equals("000000"))
			mac = "-1";
		objParam.putString("mac_address", mac.toUpperCase());
		objParam.putString("adzone_id", "100000000109");
		objParam.putLong("screen_width", Variables.shortSide);
		objParam.putLong("screen_length", Variables.longSide);
		objParam.putLong("slot_id", 1L);
		objParam.putString("gz", "compression");
		// The signature has to be computed after every other parameter is in place, since later
		// additions would not be signed.
		String sig = getSig(objParam);
		objParam.putString("sig", sig);
		String urlStr = ServiceProvider.apiBaseUrl + "/ads/getStrategies";
		// Called before sending so that old entries are cleared before the new reply is saved.
		isUrlChange();
		final INetRequest request = ServiceProvider.createRequest(urlStr, objParam, iNetResponse);
		ServiceProvider.send(request);

		// The check time is recorded as soon as the request is sent, not when a reply arrives.
		RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE)
				.edit().putLong("last_check_time", System.currentTimeMillis()).commit();
	}

	/**
	 * Writes each entry's declared fields under their own names, including isFileDownloaded, so
	 * parseADData reads back the same shape. A null or empty array leaves the stored data as it
	 * was.
	 */
	static void saveADData(WelcomeADData[] adInfos) {
		if (adInfos == null || adInfos.length == 0) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("count", adInfos.length);

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < adInfos.length; i++) {
				JSONObject itemObject = new JSONObject();
				Field[] fields = WelcomeADData.class.getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					itemObject.put(field.getName(), field.get(adInfos[i]));
				}
				jsonArray.put(itemObject);
			}
			jsonObject.put("daily_list", jsonArray);
			String temp = jsonObject.toString();

			RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(WelcomeAD.class.getSimpleName(), temp).commit();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 and shows nothing when the URL changed, the network is down, no entry is dated
	 * today, the picture URL is empty, or show_time is not positive. Otherwise it returns the
	 * display time in milliseconds after clamping and starts the countdown.
	 */
	public static long show(final Context context, final ImageView imageView, WelcomeADListener l) {
		// Resets the flag so a breakShow from an earlier showing does not end this one.
		isBreak = false;
		boolean isChanged = isUrlChange();
		long showTime = -1;
		if(isChanged) {
			return showTime;
		}
		
		try {
			boolean isNetworkAvailable = Methods.isNetworkAvailable(context, false);
			if(!isNetworkAvailable) {
				return showTime;
			}
			
			WelcomeADData adInfo = getTodayAD();
			if(adInfo == null) {
				return showTime;
			}
			
			String url = adInfo.pic_url;
			if(TextUtils.isEmpty(url)) {
				return showTime;
			}
			
			if(adInfo.show_time > 0) {
				showTime = adInfo.show_time;
			} else {
				return showTime;
			}
			
			// Keeps the time within 200 ms to 5 minutes; for example, 100 becomes 200 and 500000
			// becomes 300000.
			showTime = Math.max(MIN_SHOW_DURATION, Math.min(MAX_SHOW_DURATION,  showTime));

			startADThread(context, imageView, url, showTime, l);
		} catch (Exception e) {
			// If an exception is caught after showTime was set, that value is still returned.
			e.printStackTrace();
		}
		
		return showTime;
	}

	/**
	 * An AutoAttachRecyclingImageView loads the URL itself on the main thread. Any other ImageView
	 * gets its bitmap from ImageLoader, and the bitmap is set on the main thread. A failed load
	 * leaves the view unchanged in both cases.
	 */
	static void showAD(final Context context, final ImageView imageView, final String url) {
		if (imageView instanceof AutoAttachRecyclingImageView) {
			RenrenApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					AutoAttachRecyclingImageView view = (AutoAttachRecyclingImageView) imageView;
					view.loadImage(url, null, new BaseImageLoadingListener() {
						@Override
						public void onLoadFailed(String imageUrl,
								RecyclingImageView recyclingImageView,
								LoadOptions options, FailReason failReason) {
						}
					});
				}
			});
		} else {
			ImageLoader.HttpImageRequest req = new ImageLoader.HttpImageRequest(url, false);
			ImageLoader.TagResponse resp = new ImageLoader.TagResponse(url) {
				@Override
				public void onFailure() {
				}

				protected void onSuccessWithTag(Bitmap bitmap, Object tag) {
					showBitmap(bitmap, (String) tag);
				}

				protected void showBitmap(final Bitmap bitmap, String url) {
					if(bitmap == null) {
						return ;
					}
					RenrenApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			};
			ImageLoader bmlLoader = ImageLoaderManager.getLoader(2, context);
			bmlLoader.loadImage(req, resp);
		}
	}

	/**
	 * The countdown sleeps in 50 ms steps and passes the remaining time as both onProgress
	 * arguments. With 200 ms it reports 150, 100, 50 and 0, then calls onFinish. With 230 ms the
	 * last report is -20. An interrupted sleep does not reduce the remaining time, so the loop
	 * tries again.
	 */
	private static void startADThread(final Context context, final ImageView imageView,
			final String url, final long showTime, final WelcomeADListener l) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RenrenApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						showAD(context, imageView, url);
					}
				});
				long tmpLong = 50;
				long leftTime = showTime;
				while(!isBreak && 0 < leftTime) {
					try {
						Thread.sleep(tmpLong);
						leftTime -= tmpLong;
						if(l != null) {
							l.onProgress(leftTime, leftTime);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// After breakShow, onFinish is not called.
				if (isBreak) {
					return;
				} else {
					if(l != null) {
						l.onFinish();
					}
				}
			}
		}).start();
	}

	/**
	 * Requests each stored entry's picture without writing it to the disk cache. Each callback
	 * reloads the stored entries and records the result by array position. If the stored list has
	 * become shorter than that position, nothing is saved.
	 */
	static void startDownload(final Context context) {
		WelcomeADData[] adInfos = loadData();

		for (int i = 0; i < adInfos.length; i++) {
			WelcomeADData adInfo = adInfos[i];
			if (adInfo == null) {
				continue;
			}
			if (TextUtils.isEmpty(adInfo.pic_url)) {
				continue;
			}

			LoadOptions options = new LoadOptions();
			options.resetSize();
			options.cacheOnDisk = false;

			final int index = i;
			RecyclingImageLoader.load(null, adInfo.pic_url, options,
					new BaseImageLoadingListener() {
						@Override
						public void onLoadSuccess(String url,
								RecyclingImageView imageView,
								LoadOptions options, Drawable drawable,
								boolean forceAnimate) {
							super.onLoadSuccess(url, imageView, options, drawable,
									forceAnimate);
							WelcomeADData[] adInfos = loadData();
							if (adInfos != null) {
								if (index < adInfos.length) {
									adInfos[index].isFileDownloaded = true;
								} else {
									return;
								}

								saveADData(adInfos);
							} else {
								return;
							}
						}

						@Override
						public void onLoadFailed(String url,
								RecyclingImageView imageView,
								LoadOptions options, FailReason failReason) {
							super.onLoadFailed(url, imageView, options, failReason);
							WelcomeADData[] adInfos = loadData();
							if (adInfos != null) {
								if (index < adInfos.length) {
									adInfos[index].isFileDownloaded = false;
								} else {
									return;
								}

								saveADData(adInfos);
							} else {
								return;
							}
						}
					});
		}
	}

	/**
	 * Passing -1 makes every elapsed time qualify, since any difference is either below 0 or above
	 * -1, so this always sends a request.
	 */
	public static void update() {
		update(-1);
	}

	/**
	 * Sends a request when more than interval milliseconds have passed since the last check. A
	 * negative difference, such as after the clock is moved back, also triggers a request.
	 */
	private static void update(long interval) {
		long last = RenrenApplication.instance.getSharedPreferences(WelcomeAD.class.getSimpleName(), Context.MODE_PRIVATE).getLong("last_check_time", -1);
		long now = System.currentTimeMillis();
		long tmp = now - last;		
		if(tmp < 0 || tmp > interval) {
			requestData(RenrenApplication.instance);
		}
	}
}
