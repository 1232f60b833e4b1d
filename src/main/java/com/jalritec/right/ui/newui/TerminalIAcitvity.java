/*
 * Activity that shows one fragment, named by class in its starting intent. launch and
 * launchWithExtras build a WrapIntent whose send stores the extras map in the static extras field
 * and then starts the activity. onCreate reads the fragment class name and argument bundle back
 * from the intent, loads the class by name and passes it, the bundle and that shared map to
 * navigateTo. Because extras is static, each send replaces whatever map an earlier launch left.
 */
package com.jalritec.right.ui.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.AnimationManager.ActivityAnimationType;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.io.Serializable;
import java.util.HashMap;

public class TerminalIAcitvity extends BaseActivity {

	public static Bundle pendingArgs = null;
	private BaseLayout layout;
	private String showFragmentName = null;
	static HashMap extras;

	public static void launch(final Context context, final Class showFragmentClass, final Bundle args) {
		// Launches with no extra map, so send sets the static extras to null.
		launchWithExtras(context, showFragmentClass, args, null);
	}

	public static void launchWithExtras(final Context context, final Class showFragmentClass, final Bundle args, final HashMap extra) {
		// A null context or fragment class starts nothing.
		if (context != null && showFragmentClass != null) {
			new WrapIntent(context, showFragmentClass, args, extra).send();
		}
	}

	@Override
	public boolean usesFragmentManager() {
		return true;
	}

	@Override
	public void finish() {
		// When fewer than two activities are on the stack, the welcome screen is started before
		// this one closes.
		if (Variables.activityStack.size() < 2) {
			// last activity finish
			Methods.startWelcomeFromPush(this);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("zxc", "onActivityResult " + requestCode + resultCode + " data " + data);
		if (data != null) {
			Log.d("zxc", "data String " + data.toString());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so this stays ahead of the
		// layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Init BaseLayout
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final FrameLayout root = (FrameLayout) inflater.inflate(R.layout.base, null);
		layout = (BaseLayout) root.findViewById(R.id.baseLayout);
		setContentView(root);

		// The base layout's tab bar is hidden in this activity.
		layout.setTabHostVisible(false);
		VarComponent.setCurrentActivity(this);

		final Intent intent = getIntent();
		final String showFragment = intent.getStringExtra("the_show_fragment");
		final Bundle bundle = intent.getBundleExtra("the_fragment_args");
		// sourceTag is taken from messageKey only when the args carry a non-empty messageType.
		if ((bundle != null) && (!TextUtils.isEmpty(bundle.getString("messageType")))) {
			sourceTag = bundle.getString("messageKey");

		}

		// With no fragment name there is nothing to show, so the activity closes at once.
		if (TextUtils.isEmpty(showFragment)) {
			finish();
		} else {
			// -1 marks the tab extra as absent; the tab is copied into the args only when both
			// exist.
			final int selectedTab = intent.getIntExtra("the_selected_tab", -1);
			if ((selectedTab != -1) && (bundle != null)) {
				bundle.putInt("the_selected_tab", selectedTab);
			}

			Class<?> showFragmentClass = null;
			try {
				// A name that does not resolve leaves the class null, which finishes the activity
				// below.
				showFragmentClass = Class.forName(showFragment);
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			}
			showFragmentName = showFragment;
			// When the chat content fragment is the one to show, a broadcast with this action is
			// sent before navigating.
			if (ChatContentFragment.class.getName().equals(showFragmentName)) {
				final Intent intentFinish = new Intent("chatcontentfragment_finish_self_action");
				this.sendBroadcast(intentFinish);
			}
			if (showFragmentClass != null) {
				navigateTo(showFragmentClass, bundle, extras);
			} else {
				finish();
			}

			final Serializable whichAnimation = intent.getSerializableExtra("start_activity_with_ainm_type");
			// Applied only when the extra is an ActivityAnimationType; the instanceof check also
			// rules out null.
			if (whichAnimation != null && whichAnimation instanceof ActivityAnimationType) {
				AnimationManager.applyTransition(this, true, (ActivityAnimationType) whichAnimation);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with setCurrentActivity in onCreate and onRestart.
		VarComponent.clearCurrentActivity();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		VarComponent.setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static class WrapIntent {

		private Context context;
		private Intent intent = null;
		private HashMap extras;

		public WrapIntent(final Context context, final Class showFragmentClass, final Bundle args, final HashMap extras) {
			this(context, showFragmentClass, args, extras, TerminalIAcitvity.class);
		}

		public WrapIntent(Context context, final Class showFragmentClass, final Bundle args, final HashMap extras, final Class targetActivity) {
			// A null context falls back to the application instance.
			if (context == null) {
				context = RenrenApplication.getInstance();
			}
			this.context = context;
			intent = new Intent(context, targetActivity);
			intent.putExtra("the_show_fragment", showFragmentClass.getName());
			intent.putExtra("the_fragment_args", args);

			this.extras = extras;
		}

		/**
		 * Starting this intent directly skips send, so the static extras field is not updated.
		 */
		public Intent getIntent() {
			return intent;
		}

		public void send() {
			// The map is stored before the start so the new activity's onCreate finds it in the
			// static field.
			TerminalIAcitvity.extras = extras;
			context.startActivity(intent);
		}

	}

}
