/*
 * Shows a menu list over a background image passed in the launching intent, with a close image
 * that scales in on open and scales out before finishing. onCreate binds the views, sends both
 * close targets to one listener, fills the adapter with five fixed entries and wraps it in a
 * swing-in animation adapter. It then registers a receiver for unread-state broadcasts, which
 * onDestroy unregisters. Guide panels are shown on each resume while the stored guide value is 0,
 * and they are hidden by the overlay and together-icon click handlers.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeftMenuActivity extends BaseActivity
{
	/**
	 * One HashMap per menu row, with item_str_id and item_image_id resource ids. The order of
	 * insertion is the order the rows are handed to the adapter.
	 */
	public List menuItems = new ArrayList();
	private ListView menuList;
	/**
	 * Package-private so the unread receiver can call notifyDataSetChanged on it.
	 */
	MenuAdapter menuAdapter;
	private ImageView menuImage;
	private FrameLayout backgroundFrame;
	private LinearLayout dismissArea;
	private View.OnClickListener clickListener;
	private long animDuration;
	/**
	 * Created with the activity. It is registered at the end of onCreate and unregistered in
	 * onDestroy, and these two calls must stay paired.
	 */
	private BroadcastReceiver unreadReceiver = new LeftMenuActivity$1(this);
	private LinearLayout firstItemPanel;
	private LinearLayout secondItemPanel;
	private LinearLayout thirdItemPanel;

	/**
	 * Appends five rows in fixed order: meet, together, ranking, personal, settings. menuAdapter
	 * must already exist, which is why onCreate constructs it first.
	 */
	private void loadMenuItems()
	{
		HashMap meetItem = new HashMap();
		meetItem.put("item_str_id", R.string.meet);
		meetItem.put("item_image_id", R.drawable.cx_btn_xiangyu);
		this.menuItems.add(meetItem);
		HashMap togetherItem = new HashMap();
		togetherItem.put("item_str_id", R.string.together);
		togetherItem.put("item_image_id", R.drawable.cx_btn_huodong);
		this.menuItems.add(togetherItem);
		HashMap rankingItem = new HashMap();
		rankingItem.put("item_str_id", R.string.ranking);
		rankingItem.put("item_image_id", R.drawable.cx_btn_paihang);
		this.menuItems.add(rankingItem);
		HashMap personalItem = new HashMap();
		personalItem.put("item_str_id", R.string.personal);
		personalItem.put("item_image_id", R.drawable.default_head60);
		this.menuItems.add(personalItem);
		HashMap settingItem = new HashMap();
		settingItem.put("item_str_id", R.string.setting_fragment_title);
		settingItem.put("item_image_id", R.drawable.cx_btn_shezhi);
		this.menuItems.add(settingItem);
		this.menuAdapter.setItems(this.menuItems);
	}

	/**
	 * Must run after setContentView, because it looks up views in the inflated layout. Only the
	 * overlay and the together icon get click handlers here.
	 */
	private void bindViews()
	{
		this.firstItemPanel = ((LinearLayout)findViewById(R.id.guide_layout));
		this.firstItemPanel.setOnClickListener(new LeftMenuActivity$4(this));
		this.secondItemPanel = ((LinearLayout)findViewById(R.id.left_menu_guide_meet));
		this.thirdItemPanel = ((LinearLayout)findViewById(R.id.left_menu_guide_together));
		((FrameLayout)findViewById(R.id.left_menu_guide_together_icon)).setOnClickListener(new LeftMenuActivity$5(this));
	}

	/**
	 * Package-private so the overlay click handler can call it after hideFirstAndThirdPanels;
	 * together these two calls leave every panel gone.
	 */
	final void hideFirstAndSecondPanels()
	{
		this.firstItemPanel.setVisibility(View.GONE);
		this.secondItemPanel.setVisibility(View.GONE);
	}

	/**
	 * Called from onResume; the second panel is never made visible in this class.
	 */
	private void showFirstAndThirdPanels()
	{
		this.firstItemPanel.setVisibility(View.VISIBLE);
		this.thirdItemPanel.setVisibility(View.VISIBLE);
	}

	final void hideFirstAndThirdPanels()
	{
		this.firstItemPanel.setVisibility(View.GONE);
		this.thirdItemPanel.setVisibility(View.GONE);
	}

	/**
	 * Rows swing in from the left. The list is given to the wrapper before the wrapper is attached
	 * to that list.
	 */
	private void initAnimatedList()
	{
		AnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(this.menuAdapter);
		animationAdapter.setAbsListView(this.menuList);
		this.menuList.setAdapter(animationAdapter);
	}

	/**
	 * Does not finish directly. The attached listener calls finish once the scale-to-zero
	 * animation, lasting animDuration, has ended.
	 */
	public void closeMenu()
	{
		this.menuImage.animate().scaleY(0.0F).setDuration(this.animDuration).setListener(new LeftMenuActivity$3(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu);
		Methods.trackEvent(this, "intoLeftMenuActivity");
		this.menuList = ((ListView)findViewById(R.id.menu_listview));
		this.menuAdapter = new MenuAdapter(this);
		this.menuImage = ((ImageView)findViewById(R.id.imageButtonClose));
		// Starts collapsed so that the scaleY(1) animation near the end of onCreate grows it into
		// view.
		this.menuImage.setScaleY(0.0F);
		this.backgroundFrame = ((FrameLayout)findViewById(R.id.view_container));
		this.dismissArea = ((LinearLayout)findViewById(R.id.blankLayout));
		this.clickListener = new LeftMenuActivity$2(this);
		this.menuImage.setOnClickListener(this.clickListener);
		this.dismissArea.setOnClickListener(this.clickListener);
		// The platform short animation time is used for both the open and the close animation.
		this.animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		bindViews();
		// The background arrives as a byte array extra. If decoding gives null, the layout's own
		// background is kept.
		Bitmap backgroundBitmap = Methods.decodeBitmap(getIntent().getByteArrayExtra("background"));
		if (backgroundBitmap != null)
			this.backgroundFrame.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		this.menuImage.animate().scaleY(1.0F).setDuration(this.animDuration);
		// Must follow menuAdapter's creation, and must come before initAnimatedList so the wrapper
		// starts with the full list.
		loadMenuItems();
		initAnimatedList();
		registerReceiver(this.unreadReceiver, new IntentFilter("com.jalritec.right.meet.update_chat_unread_state"));
	}

	@Override
	public void onDestroy()
	{
		// Drops the decoded bitmap from the view before the receiver is unregistered and the
		// activity is destroyed.
		this.backgroundFrame.setBackgroundDrawable(null);
		unregisterReceiver(this.unreadReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The guide is shown again on every resume for as long as the stored guide value reads 0.
		if (AccessTokenKeeper.getGuideLeftMenu() == 0)
			showFirstAndThirdPanels();
		// Rebinds the rows on each resume, so changes made while away, such as the unread flag,
		// appear.
		this.menuAdapter.notifyDataSetChanged();
	}
}
