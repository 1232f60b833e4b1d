/*
 * Shows a side menu over a blurred capture of the host activity, with optional guide overlays.
 * createContentView inflates the layout, routes both the close icon and the toggle button to
 * hideMenu, and makes the guide overlays dismissible. onViewCreated sets the blurred background,
 * grows the close icon and fills five menu entries. onResume shows the guide while its stored flag
 * is 0 and wraps the menu adapter in a swing-in animation. hideMenu shrinks the close icon and
 * leaves the fragment only after that animation ends.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.utils.Methods;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftMenuFragment extends BaseFragment {
	private ListView menuList;
	private MenuAdapter menuAdapter;
	private ImageView closeIcon;
	private FrameLayout blurBackground;
	private LinearLayout toggleButton;
	private View.OnClickListener closeListener;
	NewDesktopActivity activity;
	private long animDuration;
	
	LinearLayout guideLayout;
	LinearLayout guideSecondLayout;
	LinearLayout guideThirdLayout;

	private List menuItems = new ArrayList();

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = (ViewGroup) inflater.inflate(R.layout.left_menu_fragment, null, false);
		// The host must be a NewDesktopActivity, because the cast fails otherwise.
		this.activity = (NewDesktopActivity) getActivity();
		Methods.trackEvent(activity, "intoLeftMenuFragment");
		
		menuList = (ListView) view.findViewById(R.id.list_menu);
		menuAdapter = new MenuAdapter(activity);
		closeIcon = (ImageView) view.findViewById(R.id.btn_close_menu);
		// The close icon starts with zero height so that onViewCreated can animate it open.
		closeIcon.setScaleY(0.0f);
		blurBackground = (FrameLayout) view.findViewById(R.id.left_menu_root);
		toggleButton = (LinearLayout) view
				.findViewById(R.id.menu_toggle_button);
		
		closeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		};
		closeIcon.setOnClickListener(closeListener);
		toggleButton.setOnClickListener(closeListener);
		// The platform's short animation time is used for both opening and closing.
		animDuration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		guideLayout = (LinearLayout) view.findViewById(R.id.left_menu_guide_one_layout);
		// Tapping the first guide stores -1, so onResume stops showing the guides, and then hides
		// every overlay.
		guideLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					AccessTokenKeeper.setGuideLeftMenu(-1);

					guideLayout.setVisibility(View.GONE);
					guideThirdLayout.setVisibility(View.GONE);
					
					guideLayout.setVisibility(View.GONE);
					guideSecondLayout.setVisibility(View.GONE);
			}
		});
		
		
		guideSecondLayout = (LinearLayout) view.findViewById(R.id.left_menu_guide_two_layout);

		guideThirdLayout = (LinearLayout) view.findViewById(R.id.left_menu_guide_three_layout);
		FrameLayout frameLayoutThirdLayout = (FrameLayout) view.findViewById(R.id.frame_three);

		// Tapping the third guide's frame dismisses the guide and switches to the together
		// overview screen.
		frameLayoutThirdLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccessTokenKeeper.setGuideLeftMenu(-1);

				guideLayout.setVisibility(View.GONE);
				guideThirdLayout.setVisibility(View.GONE);


				activity.switchFragment(com.jalritec.right.meet.TogetherOverviewFragment.class);
			}
		});


		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The guides appear only while the stored flag is 0; either guide tap sets it to -1.
		if (AccessTokenKeeper.getGuideLeftMenu() == 0) {
			guideLayout.setVisibility(View.VISIBLE);
			guideThirdLayout.setVisibility(View.VISIBLE);
		}
		
		// A new swing-in wrapper is built on each resume, so the menu rows animate in again every
		// time the fragment returns.
		AnimationAdapter adapter = new SwingLeftInAnimationAdapter(menuAdapter);
		adapter.setAbsListView(menuList);
		menuList.setAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// If no blurred capture comes back, the layout's own background stays.
		Bitmap blur = AeroGlassUtils.captureBlur(activity);
		if (blur != null) {
			blurBackground.setBackgroundDrawable(new BitmapDrawable(blur));
		}
		closeIcon.animate().scaleY(1.0f).setDuration(animDuration);
		// menuItems is a field that outlives the view, so it is cleared first to keep entries from
		// doubling when the view is created again.
		menuItems.clear();
		// Each entry maps item_str_id to a string resource and item_image_id to a drawable
		// resource.
		Map t1 = new HashMap();
		t1.put("item_str_id", R.string.meet);
		t1.put("item_image_id", R.drawable.cx_btn_xiangyu);
		menuItems.add(t1);
		Map t2 = new HashMap();
		t2.put("item_str_id", R.string.left_menu_together);
		t2.put("item_image_id", R.drawable.cx_btn_huodong);
		menuItems.add(t2);
		Map t3 = new HashMap();
		t3.put("item_str_id", R.string.ranking);
		t3.put("item_image_id", R.drawable.cx_btn_paihang);
		menuItems.add(t3);
		Map t4 = new HashMap();
		t4.put("item_str_id", R.string.left_menu_me);
		t4.put("item_image_id", R.drawable.default_head200);
		menuItems.add(t4);
		Map t = new HashMap();
		t.put("item_str_id", R.string.setting_fragment_title);
		t.put("item_image_id", R.drawable.cx_btn_shezhi);
		menuItems.add(t);
		menuAdapter.setItems(menuItems);
		
	}
	public void onPause() {
		super.onPause();
	}
	/**
	 * The fragment is popped, or the activity finished, only after the close icon has shrunk to
	 * zero height.
	 */
	public void hideMenu() {
		closeIcon
				.animate()
				.scaleY(0.0f)
				.setDuration(animDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						activity.popFragmentOrFinish();
					}
				});
	}
	@Override
	public void onDestroyView() {
		// The blurred drawable is detached from the root before the view is torn down.
		blurBackground.setBackgroundDrawable(null);
		super.onDestroyView();
	}
}
