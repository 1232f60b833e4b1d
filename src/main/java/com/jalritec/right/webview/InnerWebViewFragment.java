/*
 * Opens a web page inside the app through a transfer address and lets the user share or copy the
 * page link from a title-bar button. show() stores the raw URL and a transfer-wrapped copy as
 * fragment arguments, and loadArguments reads them back into fields. The title-bar button opens a
 * platform list, and the chosen position reaches onItemClick, which builds a ShareItem and hands
 * it to ShareManager with shareHandler as the result receiver. If a load fails while on the
 * transfer address, the fragment retries once with the raw URL before showing the base error page.
 */
package com.jalritec.right.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.meet.ShareItem;
import com.jalritec.right.meet.ShareItem$MessageType;
import com.jalritec.right.meet.ShareManager;
import com.jalritec.right.meet.ShareManager$ShareType;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.net.URLEncoder;

public class InnerWebViewFragment extends BaseWebViewFragment implements AdapterView.OnItemClickListener {
    /**
     * Stores the raw URL as "originalUrl" and a transfer-wrapped copy as "url". Inside a
     * BaseActivity the fragment is pushed with navigateTo; otherwise it is hosted in a new
     * TerminalIAcitvity.
     */
    public static void show(Context context, String url) {
        Log.v("webTest", "InnerWebViewFragment.show(), url:" + url);
        Bundle bundle = new Bundle();
        bundle.putString("titleMiddle", context.getString(R.string.AboutRenren_WebView_Title));
        bundle.putString("originalUrl", url);
        String urlForTransfer = "http://transfer.example/?src=" + URLEncoder.encode(url);
        bundle.putString("url", urlForTransfer);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.navigateTo(InnerWebViewFragment.class, bundle, null);
        } else {
            TerminalIAcitvity.launch(context, InnerWebViewFragment.class, bundle);
        }
    }
    
	/**
	 * Filled from the fragment arguments in loadArguments. originalUrl is the unwrapped address,
	 * used both for sharing and for the network-error fallback.
	 */
	String originalUrl = null;
	String formerUrl = null;
	String msgTitle = null;
	String imgUrl = null;
	String description = null;
	String publicAccountName = null;
	/**
	 * Read from "isFromPublicShare", which yields false when the key is absent.
	 */
	boolean fromPublicShare = false;
    
    private void shareToPlatform(LogRegVariable$AccessTokenType at, String url) {
        ShareItem item = createShareItem(at, url);
        
        // Result messages are delivered to shareHandler, which only logs them.
        ShareManager.getInstance().share(getActivity(), item, shareHandler);
    }

    /**
     * Every item gets the same fixed title and text, the URL in both link fields, the
     * text-with-image type, the all-friends audience and the launcher icon as thumbnail. Only the
     * two WeChat token types change these defaults.
     */
    private ShareItem createShareItem(LogRegVariable$AccessTokenType at, String url) {
        ShareItem item = ShareItem.create(
                "活动",
                "我刚刚在向右参加了一个新活动，有意想不到的发现，大家快戳进来围观",
                url, url, ShareItem$MessageType.TEXT_IMG, ShareManager$ShareType.TO_ALL_FRIENDS, at);
        // WEIXIN sends to a single contact instead of to all friends.
        if (at == LogRegVariable$AccessTokenType.WEIXIN) {
            item.shareType = ShareManager$ShareType.TO_CONTACT;
        } else if (at == LogRegVariable$AccessTokenType.PENGYOUQUAN) {
            item.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
            item.messageType = ShareItem$MessageType.TEXT_IMG;
            item.shareType = ShareManager$ShareType.TO_ALL_FRIENDS;
        } 
        // The icon is decoded again on every share.
        item.thumbnail = BitmapFactory.decodeResource(RenrenApplication.getInstance().getResources(), R.drawable.ic_launcher_sea_side_blue);
        return item;
    }
    
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 2 and 6 are logged. Any other code is ignored, and nothing is shown to
			// the user in any case.
			switch (msg.what) {
				case 2:
					// success message
					RenrenLog.debug("BaseSecondFragment", "Share success");
					break;
				case 6:
					RenrenLog.debug("BaseSecondFragment", "WX not installed");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		// Reset on each activity creation. fromPublicShare is read here with the same key that
		// loadArguments uses.
		titleReceived = false;
		Bundle args = getArguments();
		if (args != null) {
			fromPublicShare = args.getBoolean("isFromPublicShare");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleRes(R.string.AboutRenren_WebView_Title);
	}
	
	@Override
	public void onDestroyView() {
		// The dialog is null until the options button is first clicked. It is dismissed here so it
		// does not outlive the fragment's view.
		if (optionsDialog != null) {
			optionsDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	@Override
	public View createRightView(Context context, ViewGroup container) {
		return createOptionsButton(context, container);
	}
	
	Dialog optionsDialog;
	ImageView optionsButton;
	
    /**
     * The button is built once and cached, so repeated calls return the same view. The dialog is
     * built on the first click with this fragment as its item listener, so a choice reaches
     * onItemClick.
     */
    private View createOptionsButton(Context context, ViewGroup parent) {
    	final String[] items = {
    	        RenrenApplication.getInstance().getString(R.string.invite_friend_share_wx_circle),
    	        RenrenApplication.getInstance().getString(R.string.invite_friend_share_back),
    	        RenrenApplication.getInstance().getString(R.string.invite_friend_share_wx_friends),
    	};
    	
        if (optionsButton == null) {
        	optionsButton = TitleBarUtils.createImageViewWithResource(context, R.drawable.charms_wall_title_pre_bg_button_close_normal);
        	optionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (optionsDialog == null) {
						// The list comes from share_platform_array, so its order must match the
						// positions handled in onItemClick.
						optionsDialog = new RenrenConceptDialog.Builder(getActivity())
							.setItems(getResources().getStringArray(R.array.share_platform_array), InnerWebViewFragment.this)
							.create();
					}
					optionsDialog.show();
				}
        	});
        }
        return optionsButton;
    }
	
	@Override
	protected void loadArguments() {
		super.loadArguments();
		Bundle args = getArguments();
		if (args != null) {
			originalUrl = args.getString("originalUrl");
			formerUrl = args.getString("formerUrl");
			msgTitle = args.getString("msgTitle");
			imgUrl = args.getString("imgUrl");
			description = args.getString("description");
			publicAccountName = args.getString("publicAccountName");
			fromPublicShare = args.getBoolean("isFromPublicShare");
		}
	};
	

	@Override
	protected void loadNetworkErrorPage() {
	    /* load original url if any */
	    if (    TextUtils.isEmpty(pendingUrl) 
	    	&& url.startsWith("http://transfer.example") 
	    	&& !TextUtils.isEmpty(originalUrl)
	    	&& !originalUrl.startsWith("http://transfer.example")) {
	    	url = originalUrl;
	    	webView.loadUrl(originalUrl);
	    } else { 
	        super.loadNetworkErrorPage();
	    }
	}
	
	@Override
	public void configureWebView() {
		super.configureWebView();
		WebSettings settings = webView.getSettings();
		settings.setLightTouchEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		// setDisplayZoomControls exists from API 11. From that level pinch zoom stays enabled
		// while the on-screen buttons are hidden; older versions keep the buttons.
		if (Methods.isSdkAtLeast(11)) {
			settings.setDisplayZoomControls(false);
		}
		
		final String identity = "ExampleAndroid2014/" + Variables.versionName;
		final String defaultAgent = settings.getUserAgentString();
		// The identity is appended to the default agent, e.g. "<default>
		// ExampleAndroid2014/<versionName>". If the default is null or empty, the identity alone
		// is used.
		final String updatedAgent = !TextUtils.isEmpty(defaultAgent) ? defaultAgent + " " + identity : identity;
		settings.setUserAgentString(updatedAgent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int which, long id) {
		// Prefers the raw URL so shared links point at the page rather than at the transfer
		// address. When no original was given, the current url is used.
		String urlToShare = TextUtils.isEmpty(originalUrl) ? url : originalUrl;
		// Positions 0 to 3 share to a platform and 4 copies the link. Any other position does
		// nothing.
		switch (which) {
			case 0:
				shareToPlatform(LogRegVariable$AccessTokenType.RENREN, urlToShare);
				break;
			case 1:
				shareToPlatform(LogRegVariable$AccessTokenType.PENGYOUQUAN, urlToShare);
				break;
			case 2:
				shareToPlatform(LogRegVariable$AccessTokenType.WEIXIN, urlToShare);
				break;
			case 3:
				shareToPlatform(LogRegVariable$AccessTokenType.SINA, urlToShare);
				break;
			case 4:
				// Uses the text ClipboardManager, whose setText stores plain text, and then
				// confirms the copy with a toast.
				ClipboardManager cm = (ClipboardManager) getActivity()
		    			.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(urlToShare);
		    	Methods.showToast(getActivity().getString(R.string.invite_friend_share_copy_link_success), false);
		    	break;
		}
	}
	
	@Override
	public void markDetached() {
		super.markDetached();
	}
}
