/*
 * Web-view fragment for the emotion market; it sets its title from a string resource.
 */
package com.jalritec.right.ui.emotion.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;
import com.jalritec.right.webview.BaseWebViewFragment;

public class EmotionMarketWebViewFragment extends BaseWebViewFragment {

	@Override
	public void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.createContentView(inflater, container, savedInstanceState);

		return v;
	}

	@Override
	public void markDetached() {
		super.markDetached();
	}

	@Override
	public String getTitleText() {
			return getHostActivity().getString(com.jalritec.right.R.string.hot_emotion);
	}

	/**
	 * Builds the page URL from ServiceProvider's emotion URL with the session key as the sid query
	 * parameter, then logs it.
	 */
	@Override
	protected void loadArguments() {

		url = ServiceProvider.getEmotionUrl() + "?sid="
				+ Variables.sessionKeyA;
		Log.d("ThemeMarkerWebViewFragmnet", "getData " + url);
	}
}
