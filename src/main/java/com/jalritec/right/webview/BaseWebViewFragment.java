/*
 * Hosts a WebView page with back, forward and refresh/stop buttons, a progress bar and a title
 * that follows the page. The start URL and title come from fragment arguments and are read and
 * loaded when the entry animation starts, not when the view is created. The WebViewClient inner
 * class decides per link whether the WebView loads it, an intent is fired, or an in-app action
 * runs; the WebChromeClient inner class feeds the shared progress field that drives the refresh
 * icon and the progress bar. A timeout runnable posted on the handler hides the progress bar if a
 * page stalls before 80%.
 */
package com.jalritec.right.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.BaseSecondFragment;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.RenRenWebPluginSetting;
import com.jalritec.right.utils.RenRenWebSetting;
import com.jalritec.right.utils.RenrenUrlParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class BaseWebViewFragment extends BaseSecondFragment{

	/**
	 * Packs the title under "titleMiddle" and the URL under "url", the keys loadArguments reads
	 * back; when context is not a BaseActivity nothing is opened.
	 */
	public static void start(Context context, String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("titleMiddle", title);
		bundle.putString("url", url);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).navigateTo(BaseWebViewFragment.class,
					bundle, null);
		}
	}

	/**
	 * Called from shouldOverrideUrlLoading after parser.parse(), so getPath and getParams reflect
	 * the parsed custom-scheme URL; subclasses can override it to handle more paths.
	 */
	protected void handleRenrenAction(RenrenUrlParser parser) {
		String type = parser.getPath();
		if (type != null) {
			HashMap<String, String> params = parser.getParams();
			if (type.equals("groupHome") || type.equals("groupPage")
					|| type.equals("findGroup") || type.equals("createGroup")
					|| type.equals("createPage") || type.equals("myGroup")) {

			} else if (type.equals("publicHome")) {
				if (params != null) {
					String publicId = params.get("publicId");
				}
			} else if (type.equals("personalDetail")) {
				String userId = null;
				if (params != null) {
					userId = params.get("userId");
					String userName = params.get("userName");

					if (userName != null) {
						try {
							userName = URLDecoder.decode(userName, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				if (!TextUtils.isEmpty(userId)) {
				}
			} else if (type.equals("login")) {

				// The keyboard is hidden using the WebView's window token before the fragment is
				// popped, so this must run while the view still exists.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				getHostActivity().popFragmentOrFinish();
			}
		}
	}

	@SuppressLint("NewApi")
	private void initViews(LayoutInflater inflater, ViewGroup container) {

		// Inflation with attachToRoot false returns the layout itself, which createContentView
		// hands back as the fragment's content.
		rootLayout = (FrameLayout) inflater.inflate(
				R.layout.fragment_renren_webview, container, false);
		if (Methods.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			// Forces software rendering for the whole root layout on API 11 and above.
			rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView = (WebView) rootLayout.findViewById(R.id.showwebview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setDownloadListener(new APKDownLoadListener());

		// Settings and both clients are installed before the buttons are bound, so a page cannot
		// report progress into updateNavButtons before that.
		configureWebView();

		forwardButton = (ImageView) rootLayout.findViewById(R.id.btn_forward);
		backButton = (ImageView) rootLayout.findViewById(R.id.btn_back);
		refreshButton = (ImageView) rootLayout.findViewById(R.id.btn_reload);

		progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
		// The three button fields must be assigned before binding, because each bind method
		// dereferences its field directly.
		bindBackButton();
		bindForwardButton();
		bindRefreshButton();

		progressBar.setVisibility(View.VISIBLE);
		webView.requestFocusFromTouch();
		// JavaScript is also enabled in configureWebView; this call additionally lets scripts open
		// windows without a user gesture.
		enableJavaScript();
	}

	private void enableJavaScript() {
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@SuppressWarnings("deprecation")
	final void updateNavButtons() {

		if (webView != null && webView.canGoBack()) {
			backButton.setImageDrawable(getAppResources().getDrawable(
					R.drawable.felloq_top_back_s));
		} else {
			backButton.setImageDrawable(getAppResources().getDrawable(
					R.drawable.felloq_top_back_d));
		}
		if (webView != null && webView.canGoForward()) {
			forwardButton.setImageDrawable(getAppResources().getDrawable(
					R.drawable.felloq_top_next_s));
		} else {
			forwardButton.setImageDrawable(getAppResources().getDrawable(
					R.drawable.felloq_top_next_d));
		}
		if (webView != null) {
			if (progress <= 99 && progress != 0) {
				refreshButton.setImageDrawable(getAppResources().getDrawable(
						R.drawable.felloq_top_close_s));
			} else {
				refreshButton.setImageDrawable(getAppResources().getDrawable(
						R.drawable.felloq_top_shuaxin_s));
			}
		}
	}

	private void bindForwardButton() {
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Icons are re-evaluated right away; the next onProgressChanged also calls
				// updateNavButtons.
				if (webView != null && webView.canGoForward()) {
					webView.goForward();
					updateNavButtons();
				}
			}
		});
	}

	private void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
					updateNavButtons();
				}
			}
		});
	}

	private void bindRefreshButton() {
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reload();
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Resetting progress to 0 makes the refresh button start in its reload state, and
		// stopLoadingTask must exist before any link can post it.
		super.onCreate(bundle);
		progress = 0;
		stopLoadingTask = new stoploading();
		activity = getHostActivity();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built here, but no URL is loaded until onAnimationStart.
		initViews(inflater, container);
		return rootLayout;
	}

	@Override
	public View onCreateTitleBarView(Context activity, ViewGroup parent) {
		// The title-bar view is built once and reused; its click hides the keyboard and pops, the
		// same as the "login" action.
		if (titleBar2 == null) {
			titleBar2 = TitleBarUtils.createIconImageView(activity);
			titleBar2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) BaseWebViewFragment.this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
					getHostActivity().popFragmentOrFinish();
				}
			});
		}
		return titleBar2;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);

		// Runs before loadArguments and loadCurrentUrl, so whatever it syncs is in place before
		// the first load; loadArguments must precede loadCurrentUrl because it sets url.
		Methods.syncTicketCookies(activity);
		loadArguments();
		loadCurrentUrl();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroyView() {
		// The WebView is detached from its parent before destroy so nothing in the hierarchy still
		// references it; after destroy it must not be used.
		final ViewGroup vg = (ViewGroup) this.webView.getParent();
		if (vg != null) {
			vg.removeView(this.webView);
		}
		this.webView.removeAllViews();
		this.webView.destroy();
		if (fromUnloginPush) {
		}
		super.onDestroyView();
	}

	@Override
	public String getTitleText() {
		return title2;
	}

	/**
	 * Reads title, URL and the push flag; with an empty "url" argument it shows a toast and pops,
	 * leaving url as it was, so loadCurrentUrl then loads nothing.
	 */
	protected void loadArguments() {
		Bundle arguments = getFragmentArguments();

		if (arguments != null) {

			// When arguments exist but lack "needDecode", getBoolean returns false. That overrides
			// the field default of true, so start URLs are used undecoded.
			needDecode = arguments.getBoolean("needDecode");

			// title 设置
			title2 = arguments.getString("titleMiddle");
			if (!TextUtils.isEmpty(arguments.getString("url"))) {
				if (needDecode) {
					url = URLDecoder.decode(arguments.getString("url"));
				} else {
					url = arguments.getString("url");
				}

			} else {
				Methods.showToast(
						RenrenApplication.getInstance().getResources()
								.getString(R.string.http_request_Failed),
						true);
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).popFragmentOrFinish();
				}
			}

			// Only a non-empty argument title is applied; page titles from onReceivedTitle or
			// onPageFinished later replace it.
			if (!TextUtils.isEmpty(title2)) {
				setTitleText(title2);
			}

			// 是否来自未登录时Push
			fromUnloginPush = arguments.getBoolean("is_from_unlogin_push", false);

		}
	}

	protected void loadCurrentUrl() {
		ConnectivityManager cManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which is why null and
		// unavailable both lead to the error page.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if(!TextUtils.isEmpty(url)){
				webView.loadUrl(url);
			}
		} else {
			loadNetworkErrorPage();
		}
	}

	protected void loadNetworkErrorPage() {
		// This exact asset URL is also compared in reload and onPageStarted, so changing it here
		// requires changing those checks too.
		webView.loadUrl("file:///android_asset/web/network.html");
	}

	/**
	 * Acts as stop while a page is loading (progress 1 to 99) and as reload otherwise. Reload
	 * prefers currentUrl unless it is the error page, then the last link passed through
	 * pendingUrl, then the start url. Example: with no network the error page loads, currentUrl
	 * becomes the asset URL, and with no link clicked the start url is retried.
	 */
	public void reload() {
		if (webView != null) {
			if (progress <= 99 && progress != 0) {
				webView.stopLoading();
				// No progress callback follows a stop, so progress is zeroed here to flip the icon
				// back to refresh in the updateNavButtons call below.
				progress = 0;
			} else {
				if (currentUrl != null
						&& !currentUrl
								.equals("file:///android_asset/web/network.html")) {
					webView.loadUrl(currentUrl);
				} else {
					if (pendingUrl != null) {
						webView.loadUrl(pendingUrl);
					} else {
						webView.loadUrl(url);
					}

				}
			}
			updateNavButtons();
		}
	}

	@SuppressLint("NewApi")
	public void configureWebView() {
		final WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setMinimumFontSize(minFontSize);
		settings.setMinimumLogicalFontSize(minLogicalFontSize);
		settings.setDefaultFontSize(defaultFontSize);
		settings.setDefaultFixedFontSize(defaultFixedFontSize);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		if (Methods.isSdkAtLeast(Build.VERSION_CODES.ECLAIR_MR1)) {
			RenRenWebSetting.enableAppCache(settings);
		}
		if (Methods.isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
			RenRenWebPluginSetting.enablePlugins(settings);
		}
		settings.setAllowFileAccess(true);
		if (Methods.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setBuiltInZoomControls(false);
		
		// Wide viewport with overview mode lays the page out at its declared viewport width and
		// zooms out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);


		// The clients are set last; they read fields such as handler and progressBar only when
		// callbacks arrive.
		webView.setWebViewClient(new RenRenWebViewClient());
		webView.setWebChromeClient(new RenRenWebChromeClient());
	}

	/**
	 * Static, so every instance uses the same font sizes.
	 */
	private static int minFontSize = 8;
	private static int minLogicalFontSize = 8;
	private static int defaultFontSize = 16;
	private static int defaultFixedFontSize = 13;
	// ============== 浏览器button相关 ===============//
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	/**
	 * Last value reported by onProgressChanged (0 to 100); 0 also means stopped or not started,
	 * which updateNavButtons and reload treat as idle.
	 */
	int progress;

	private View titleBar2;

	protected Activity activity;

	protected FrameLayout rootLayout;

	protected WebView webView;
	protected ProgressBar progressBar;

	/**
	 * Posted with a timeout when a link is followed and removed once progress reaches 80.
	 */
	protected stoploading stopLoadingTask;
	protected String url;

	protected String downloadDir;
	/**
	 * The no-argument constructor binds to the Looper of the thread creating the fragment; it
	 * serves as the scheduler for stopLoadingTask.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	/**
	 * Last URL that shouldOverrideUrlLoading let the WebView load; reload falls back to it when
	 * currentUrl is the error page.
	 */
	protected String pendingUrl;
	/**
	 * Set in onPageStarted for every page; lastValidUrl gets the same value except for the error
	 * page.
	 */
	protected String currentUrl;
	protected String lastValidUrl;
	/**
	 * Filled in onPageStarted for URLs containing ".apk"; onReceivedError uses apkFileName to find
	 * the partial file to delete.
	 */
	protected String apkUrl;
	protected String apkFileName;
	// 已经下载的文件长度
	protected long downloadLength = -1;
	/**
	 * Timeout for the progress bar: 30 gives a post at the current uptime plus 30000 ms.
	 */
	protected int timeoutSeconds = 30;

	private boolean needDecode = true;

	/**
	 * Set once a non-empty page title arrives from either client.
	 */
	protected boolean titleReceived = false;
	protected boolean isLoaded = false;

	protected String title2 = "";

	private boolean fromUnloginPush = false;

	/**
	 * True while the local network error page is the current page.
	 */
	protected boolean onNetworkPage = false;

	class APKDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, final String userAgent, String contentDisposition,
				String mimetype, final long contentLength) {
			Log.i("Webview_download", "New Download Phase 1");
			// A long, centered toast is shown and the method returns when external storage is not
			// mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

			} else {
				Toast toast = Toast.makeText(activity, "需要SD卡", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

		}
	}

	/**
	 * Only hides the progress bar; it runs if a followed link does not reach 80% progress within
	 * timeoutSeconds.
	 */
	class stoploading implements Runnable {

		stoploading() {
		}

		@Override
		public void run() {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

		}
	}
	public class RenRenWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);

			// At 80 or more the pending timeout is cancelled; the bar is hidden only at 100, so
			// from 80 to 99 it keeps its current state. Example: 50 keeps the bar visible with the
			// timeout pending, 85 cancels the timeout, 100 hides the bar.
			if (newProgress >= 80) {
				handler.removeCallbacks(stopLoadingTask);
				if (progressBar != null) {
					if (newProgress >= 100) {
						progressBar.setVisibility(View.GONE);
					}
				}
			} else {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			// Progress is stored before updateNavButtons so the refresh icon reflects the new
			// value.
			progress = newProgress;
			updateNavButtons();

			if (progressBar != null)
				progressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Empty titles are ignored so an untitled page does not blank the title bar.
			if (!TextUtils.isEmpty(title)) {
				titleReceived = true;
				title2 = title;
				setTitleText(title2);
			}
		}
	}
	public class RenRenWebViewClient extends WebViewClient {

		/**
		 * Last URL seen by this client, from a finished page or a followed link; used only to log
		 * duplicate loads.
		 */
		private String lastUrl = null;

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// The resend message is always sent, so a reposted form is resubmitted without asking
			// the user.
			Log.v("webTest", "onFormResubmission()");
			// 重新提交Web Form结果时，采用从内存中提取数据的方式提交
			resend.sendToTarget();
		}

		public void onPageFinished(final WebView view, final String url) {
			Log.v("webTest", "onPageFinished(), url:" + url);

			lastUrl = url;
			super.onPageFinished(view, url);

			if (url.contains("code") && url.contains("detail")) {
				Log.v("webTest", "Theme and Emotion url:" + url);
				String[] parts = url.split("\\?");
				// 含有参数 ？
				if (parts.length > 1) {
					try {
						String str = parts[1];
						String value = str.substring(5, str.length());
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("BaseSecondFragment", "String Decode Error");
					}
				}
			}
			// view.getTitle covers pages where onReceivedTitle did not deliver a non-empty title.
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title)) {
				titleReceived = true;
				title2 = title;
				setTitleText(title2);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.v("webTest", "onPageStarted(), url:" + url);
			currentUrl = url;

			if (!("file:///android_asset/web/network.html")
					.equals(currentUrl)) {
				// lastValidUrl skips the error page, so it always names the last real page
				// started.
				lastValidUrl = currentUrl;
				onNetworkPage = false;
			} else {
				onNetworkPage = true;
			}

			// 检测到 下载APK
			if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
				Log.e("Webview_download", "On Page start APK");
				boolean flag = ensureDownloadDir();
				if (flag) {
					apkUrl = url;
					if (apkUrl.indexOf(".apk") > -1) {
						if (apkUrl.contains("?"))// Check this logic carefully
						{
							String[] parts = apkUrl.split("\\?");
							apkUrl = parts[0];
							Log.e("Webview_download",
									"onPageStarted  remove ? url=" + apkUrl);
						}
						String[] strUrl = apkUrl.split("/");
						if (apkFileName != null || !"".equals(apkFileName)) {
							apkFileName = "";
						}
						apkFileName = strUrl[strUrl.length - 1];
						int index = apkFileName.indexOf(".apk");
						apkFileName = apkFileName.substring(0,
								index + ".apk".length());
					}
					String cpathname = downloadDir + "/" + apkFileName;
					File file2 = new File(cpathname);
					if (file2.exists()) {
						
					}
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.v("webTest", "onReceivedError(), errorCode:" + errorCode
					+ ", description:" + description + ", failingUrl:"
					+ failingUrl);

			// Negative codes are the WebViewClient ERROR_ constants. With a known APK name and
			// downloadLength above 0, the partial file is deleted and a toast shown; any other
			// negative code loads the local error page.
			if (errorCode < 0
					&& apkFileName != null
					&& downloadLength > 0) {
				String pathname = downloadDir + "/" + apkFileName;
				File file1 = new File(pathname);
				if (file1.exists()) {
					file1.delete();
				}
				Methods.postToast(activity.getResources().getString(
						R.string.down_error), false, true);
			} else if(errorCode < 0){
				loadNetworkErrorPage();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * 处理各种链接的单独情况
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v("webTest", "shouldOverrideUrlLoading(), url:" + url);

			if (!TextUtils.isEmpty(url)) {
				String lowerUrl = url.toLowerCase();
				if (lowerUrl.startsWith("http:") || lowerUrl.startsWith("https:")
						|| lowerUrl.startsWith("ftp:") || lowerUrl.startsWith("file:")
						|| lowerUrl.startsWith("tel:") || lowerUrl.startsWith("sms:")
						|| lowerUrl.startsWith("wtai://wp/mc")
						|| lowerUrl.startsWith("renrenaction:")
						|| lowerUrl.startsWith("renreninvited:")) {
					// 利用RenrenURLParser解析当前url中参数值
					RenrenUrlParser parser = new RenrenUrlParser(url);
					String scheme = parser.getScheme();
					if (scheme != null
							&& scheme
									.equals("renrenaction")) {
						parser.parse();
						// Custom actions are parsed first because handleRenrenAction reads path
						// and params from the parsed state.
						handleRenrenAction(parser);
					} else if (url.startsWith("tel:")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						if (Methods.canHandleIntent(intent)) {
							startActivity(intent);
						} else {
							Methods.showPostedResToast(
									R.string.send_mail_recommond, false);
						}
					} else if (url.startsWith("sms:")) {
						// Example: "sms:12345" becomes "smsto:12345", opened with an empty message
						// body.
						String phoneNumber = "smsto:"
								+ url.substring(4, url.length());
						Uri uri = Uri.parse(phoneNumber);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						String smsBody = "";
						intent.putExtra("sms_body", smsBody);
						if (Methods.canHandleIntent(intent)) {
							startActivity(intent);
						} else {
							Methods.showPostedResToast(
									R.string.send_mail_recommond, false);
						}
					} else if (url.startsWith("wtai://wp/mc")) {
						// 获取电话号码
						String[] contents = url.split(";");
						if (contents.length == 2) {
							Uri uri = Uri.parse("tel://" + contents[1]);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							if (Methods.canHandleIntent(intent)) {
								startActivity(intent);
							} else {
								Methods.showPostedResToast(
										R.string.send_mail_recommond, false);
							}
						}
					} else if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
						// 检测到 下载APK
						boolean flag = ensureDownloadDir();
						if (flag) {
							openApkUrl(activity, url);
						}
					} else {
						// Recorded so reload can retry this link if it ends on the error page.
						pendingUrl = url;
						if (url.equals(lastUrl)) {
							Log.e("webTest",
									"shouldOverrideUrlLoading() Send to View LoadURl Duplicate:"
											+ url);
						}
						lastUrl = url;

						progressBar.setVisibility(View.VISIBLE);
						// Each followed link posts another timeout; removeCallbacks in
						// onProgressChanged clears every pending post of this runnable at once.
						handler.postAtTime(stopLoadingTask, SystemClock
								.uptimeMillis() + timeoutSeconds * 1000);
						String title = view.getTitle();
						if (!TextUtils.isEmpty(title)) {
							setTitleText(title);
						}
						return false;
					}
				} else {
					Log.v("webTest", "don't support this url:" + url);
				}
			}
			return true;
		}

		/**
		 * Points downloadDir at a downloads folder under external storage and creates it when
		 * missing; it returns true whenever storage is mounted, otherwise a toast is shown and
		 * false returned.
		 */
		private boolean ensureDownloadDir() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				if (downloadDir == null
						|| !downloadDir.equals(sdcardDir.getPath()
								+ "/Renren/downloads")) {

					downloadDir = sdcardDir.getPath() + "/Renren/downloads";
				}
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				return true;
			} else {
				Methods.postToast(activity.getResources().getString(
						R.string.non_external_storage), false, true);
				return false;
			}
		}

		private void openApkUrl(Context context, String url2) {
			if (context != null) {
				String url = url2;
				Log.i("BaseSecondFragment",
						"Add task origin URL for APK normal Task" + url);
				String temp = url;
				String[] strUrl = temp.split("\\?")[0].split("/");
				String apkFileName1 = strUrl[strUrl.length - 1];

				int indexApk = apkFileName1.indexOf(".apk");
				apkFileName1 = apkFileName1.substring(0, indexApk + ".apk"
						.length());
				Log.i("BaseSecondFragment", "APK FileName= " + apkFileName1);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		}
	}
}
