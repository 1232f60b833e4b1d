package com.jalritec.right.ui.emotion.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.emotion.gifemotion.GifData;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion panel shared by the chat, mood, reply and event screens. It shows the small emotions
 * (from the emoticon table plus the recently used ones) as grid pages that insert their code into
 * the EditText, and, when enabled, the cool (gif) emotions as grid pages whose selection goes to a
 * CoolEmotionSelectListener. The panel view (layout emotion_component) is placed into the view the
 * screen attaches it to; a screen whose layout already includes that panel is bound in place.
 */
public class EmotionComponent {

	/** Gets the code of a picked cool (gif) emotion, e.g. "[小象--犯困]". */
	public interface CoolEmotionSelectListener {
		/** Screens that take no cool emotions keep this no-op. */
		default void onCoolEmotionSelected(String emotion) {
		}
	}

	/** Told when the user reorders or edits the installed emotion packages. */
	public interface DragEmotionListener {
		void onEmotionKindsChanged(List kinds);
	}

	/** Installed emotion packages start with this name (see GifData paths). */
	public static final String EMOTION_PACKAGE_PREFIX = "com.meltavex.concept.android.emotion";

	static final int TAB_NORMAL = 0;
	static final int TAB_COOL = 1;

	private final Activity activity;
	private final EditText editText;
	private final EmotionService service;

	private View panel;
	private ViewPager pager;
	private LinearLayout indicator;
	private TextView normalTab;
	private TextView coolTab;
	private View newMark;
	private View rootView;
	private ImageButton toggleButton;

	private List pages = new ArrayList();
	private final List normalPages = new ArrayList();
	private final List coolPages = new ArrayList();
	private EmotionPageAdapter adapter;
	private boolean loaded;
	private int currentTab = TAB_NORMAL;

	private boolean coolEnabled;
	private boolean freeUse;
	private boolean showNewEmotion;
	private boolean autoHide;
	private CoolEmotionSelectListener coolListener;

	/**
	 * Finds the installed emotion packages and adds their names to GifData.emotionList, which the
	 * gif pool and the emotion settings read. Called once at application start; safe to call again.
	 */
	public static void init() {
		if (RenrenApplication.getInstance() == null) {
			return;
		}
		try {
			PackageManager pm = RenrenApplication.getInstance().getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			if (packages == null) {
				return;
			}
			for (PackageInfo info : packages) {
				if (info.packageName != null && info.packageName.startsWith(EMOTION_PACKAGE_PREFIX)
						&& !GifData.emotionList.contains(info.packageName)) {
					GifData.emotionList.add(info.packageName);
				}
			}
		} catch (RuntimeException e) {
			Log.w("EmotionComponent", "emotion packages not listed", e);
		}
	}

	public EmotionComponent(Activity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
		this.service = new EmotionService(activity);
		this.service.setEditText(editText);
		EmotionSelectionDragFragment.listener = dragListener;
	}

	/**
	 * Puts the panel into the given view. A view that includes the panel (emotion_component_root) is
	 * bound as it is; otherwise the panel is inflated once and moved into the given ViewGroup.
	 */
	public void attachTo(View anchor) {
		if (anchor == null) {
			return;
		}
		View existing = anchor.findViewById(R.id.emotion_component_root);
		if (existing != null) {
			if (existing != panel) {
				bindPanel(existing);
			}
			return;
		}
		if (!(anchor instanceof ViewGroup)) {
			return;
		}
		if (panel == null || pager == null) {
			panel = LayoutInflater.from(activity).inflate(R.layout.emotion_component, (ViewGroup) anchor, false);
			bindPanel(panel);
		}
		ViewGroup parent = (ViewGroup) panel.getParent();
		if (parent != anchor) {
			if (parent != null) {
				parent.removeView(panel);
			}
			((ViewGroup) anchor).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void bindPanel(View view) {
		panel = view;
		pager = (ViewPager) view.findViewById(R.id.emotion_pager);
		indicator = (LinearLayout) view.findViewById(R.id.emotion_indicator);
		normalTab = (TextView) view.findViewById(R.id.emotion_tab_normal);
		coolTab = (TextView) view.findViewById(R.id.emotion_tab_cool);
		newMark = view.findViewById(R.id.emotion_tab_new);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		if (normalTab != null) {
			normalTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(TAB_NORMAL);
				}
			});
		}
		if (coolTab != null) {
			coolTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(TAB_COOL);
				}
			});
		}
		if (adapter != null) {
			pager.setAdapter(adapter);
		}
		updateTabs();
	}

	/** The screen's root view; the panel is looked up there when nothing was attached yet. */
	public void setRootView(View rootView) {
		this.rootView = rootView;
		if (pager == null && rootView != null && rootView.findViewById(R.id.emotion_component_root) != null) {
			bindPanel(rootView.findViewById(R.id.emotion_component_root));
		}
	}

	/** Shows the cool (gif) emotion tab. */
	public void setCoolEmotionEnabled(boolean coolEnabled) {
		if (this.coolEnabled != coolEnabled) {
			this.coolEnabled = coolEnabled;
			loaded = false;
		}
		updateTabs();
	}

	/** Every emotion set may be used here, the cool ones included. */
	public void setFreeUse() {
		freeUse = true;
		setCoolEmotionEnabled(true);
	}

	/** Marks the cool tab as new until the user opens it. */
	public void setShowNewEmotion(boolean showNewEmotion) {
		this.showNewEmotion = showNewEmotion;
		updateTabs();
	}

	/** Hides the panel once a cool emotion was picked. */
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void setCoolEmotionSelectListener(CoolEmotionSelectListener listener) {
		this.coolListener = listener;
	}

	/** Builds the emotion pages: recent emotions first, then the emoticon table, then the gif sets. */
	public void loadEmotions() {
		normalPages.clear();
		coolPages.clear();
		List groups = new ArrayList();
		groups.addAll(service.getLocalEmotions());
		groups.addAll(service.getRemoteEmotions());
		normalPages.addAll(service.createPages(groups));
		if (coolEnabled) {
			List keys = new ArrayList();
			keys.addAll(GifData.daimengEmotionKeys);
			keys.addAll(GifData.jdgEmotionKeys);
			coolPages.addAll(service.createGifPages(keys, new CoolEmotionSelectListener() {
				@Override
				public void onCoolEmotionSelected(String emotion) {
					if (coolListener != null) {
						coolListener.onCoolEmotionSelected(emotion);
					}
					if (autoHide && panel != null) {
						panel.setVisibility(View.GONE);
					}
				}
			}));
		}
		loaded = true;
		fillPages();
	}

	private void fillPages() {
		// a new list and adapter each time: the pager removes the old pages through the old adapter
		pages = new ArrayList(currentTab == TAB_COOL && !coolPages.isEmpty() ? coolPages : normalPages);
		adapter = new EmotionPageAdapter(pages, activity);
		if (pager != null) {
			pager.setAdapter(adapter);
			pager.setCurrentItem(0);
		}
		// a grid added back to the pager drops touches until it is laid out again
		for (Object page : pages) {
			((View) page).findViewById(R.id.gridview).requestLayout();
		}
		updateIndicator(0);
	}

	/** The pager adapter over the current pages; loads the emotions on first use. */
	public EmotionPageAdapter getEmotionAdapter() {
		if (!loaded) {
			loadEmotions();
		}
		if (adapter == null) {
			adapter = new EmotionPageAdapter(pages, activity);
		}
		return adapter;
	}

	/** The pager of the panel; the panel is created (not yet attached) when there is none. */
	public ViewPager getEmotionPager() {
		if (pager == null) {
			View inRoot = rootView == null ? null : rootView.findViewById(R.id.emotion_component_root);
			bindPanel(inRoot != null ? inRoot : LayoutInflater.from(activity).inflate(R.layout.emotion_component, null));
		}
		return pager;
	}

	/** Shows the panel on the given set (null: the small emotions). */
	public void showEmotion(String kind) {
		getEmotionPager();
		if (!loaded) {
			loadEmotions();
		}
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
		}
		selectTab(kind != null && (coolEnabled || freeUse) ? TAB_COOL : TAB_NORMAL);
	}

	/** Shows the panel; the toggle button then offers the keyboard. */
	public void showPanel(ImageButton button) {
		toggleButton = button;
		showEmotion(null);
		if (toggleButton != null) {
			toggleButton.setSelected(true);
		}
	}

	/** Reloads the pages, e.g. after the emotion packages changed (kinds may be null). */
	public void refresh(List kinds) {
		init();
		loaded = false;
		if (pager != null) {
			loadEmotions();
		}
	}

	private final DragEmotionListener dragListener = new DragEmotionListener() {
		@Override
		public void onEmotionKindsChanged(List kinds) {
			refresh(kinds);
		}
	};

	void selectTab(int tab) {
		if (tab == TAB_COOL && !(coolEnabled || freeUse)) {
			tab = TAB_NORMAL;
		}
		if (tab == TAB_COOL && showNewEmotion) {
			showNewEmotion = false;
		}
		currentTab = tab;
		fillPages();
		updateTabs();
	}

	private void updateTabs() {
		if (normalTab != null) {
			normalTab.setSelected(currentTab == TAB_NORMAL);
		}
		if (coolTab != null) {
			coolTab.setVisibility(coolEnabled || freeUse ? View.VISIBLE : View.GONE);
			coolTab.setSelected(currentTab == TAB_COOL);
		}
		if (newMark != null) {
			newMark.setVisibility(showNewEmotion && (coolEnabled || freeUse) ? View.VISIBLE : View.GONE);
		}
	}

	private void updateIndicator(int position) {
		if (indicator == null) {
			return;
		}
		indicator.removeAllViews();
		int count = pages.size();
		if (count <= 1) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(i == position ? R.drawable.emotion_dot_selected : R.drawable.emotion_dot_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = params.rightMargin = 4;
			indicator.addView(dot, params);
		}
	}

	/** Saves the recently used emotions. */
	public void onStop() {
		service.flushRecent();
		if (toggleButton != null) {
			toggleButton.setSelected(false);
		}
	}

	public void onDestroy() {
		service.flushRecent();
		if (EmotionSelectionDragFragment.listener == dragListener) {
			EmotionSelectionDragFragment.listener = null;
		}
		pages = new ArrayList();
		normalPages.clear();
		coolPages.clear();
		if (pager != null) {
			pager.setAdapter(null);
		}
		coolListener = null;
	}
}
