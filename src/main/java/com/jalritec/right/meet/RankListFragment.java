/*
 * Shows two pull-to-refresh ranking lists, an app list and a school list, as pages of a ViewPager
 * driven by a SlipButtonIndicator. The page in view is reloaded when a page is selected, on
 * pull-down, on a gender switch and on a like result. The gender filter lives in rankType, and
 * each request captures it. A good response is cached in SharedPrefHelper under a key chosen by
 * that filter, and the cache is used when a response fails while the list is empty. Results are
 * applied on the UI thread and dropped if rankType changed in the meantime.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.PullToRefreshAnimation;
import com.jalritec.right.meet.widget.RankListPageAdapter;
import com.jalritec.right.meet.widget.SlipButtonIndicator;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.SharedPrefHelper;
import com.jalritec.right.view.PullToRefreshListView;
import com.jalritec.right.view.PullToRefreshListView$OnPullDownListener;
import com.jalritec.right.view.PullToRefreshListView$RefreshTargetType;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonParser;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends BaseFragment implements
		OnPageChangeListener, PullToRefreshListView$OnPullDownListener {

	ViewPager viewPager;
	BaseActivity activity;
	SlipButtonIndicator indicator;
	RankListPageAdapter pageAdapter;
	public PullToRefreshListView appListView;
	public PullToRefreshListView schoolListView;
	RankListAdapter appAdapter;
	RankListAdapter schoolAdapter;
	private LinearLayout appEmptyView;
	private LinearLayout schoolEmptyView;
	private RelativeLayout headerLayout;
	private FrameLayout appContainer;
	private FrameLayout schoolContainer;
	/**
	 * Backing lists for the two pages. The update methods clear and refill them in place, and
	 * switchRank empties both so that a failed request for the new gender falls back to the cache.
	 */
	List appUsers = new ArrayList();
	List schoolUsers = new ArrayList();
	private ImageView menuIcon;
	private ImageView genderIcon;
	ImageView feedRedBubble;
	/**
	 * Gender filter sent with each request, not a page index: 1 shows the women icon and 2 the man
	 * icon. bindViews picks 2 for a MALE user and 1 otherwise, and the icon click toggles between
	 * them.
	 */
	int rankType;
	boolean needRefresh = true;
	private TextView inviteText;

	/**
	 * Turns each element of array into a RankingListItem whose rank is its 0-based position, and a
	 * null or empty array yields an empty list. Every element must be a JsonObject, or the cast
	 * throws ClassCastException.
	 */
	private List parseUsers(JsonArray array) {
		List ret = new ArrayList();

		if (array != null) {
			if (array.size() > 0) {
				for (int i = 0; i < array.size(); ++i) {
					JsonObject jobj = (JsonObject) array.get(i);
					RankingListItem tmp = new RankingListItem();
					tmp.setUserId((int) jobj.getNum("userId"));
					tmp.setAge((int) jobj.getNum("age"));
					tmp.setRank(i);
					tmp.setUserName(jobj.getString("userName"));
					// Only the first entry uses mainUrl. For example, a three-element array gives
					// mainUrl for rank 0 and xlargeUrl for ranks 1 and 2.
					if (i == 0)
						tmp.setAvatarUrl(jobj.getString("mainUrl"));
					else
						tmp.setAvatarUrl(jobj.getString("xlargeUrl"));
					tmp.setHotCount((int) jobj.getNum("hotCount"));

					ret.add(tmp);

				}
			}
		}

		return ret;
	}

	/**
	 * The first argument is a page index (1 for the school page, anything else for the app page)
	 * and shadows the rankType field; the request itself reads the field. State 2 is set only when
	 * manual is true or that page's list is still empty, so a background reload of a filled list
	 * does not change its state.
	 */
	private void loadData(int rankType, boolean manual) {
		RenrenLog.debug("test test", "getData");

		if (rankType == 1) {
			if (manual || schoolUsers.size() == 0)
				schoolListView.setState(2);
			requestSchoolHotUsers();
		} else {
			if (manual || appUsers.size() == 0)
				appListView.setState(2);
			requestAppHotUsers();
		}

	}

	/**
	 * A missing or empty data array leaves appUsers empty, because the clear comes first;
	 * refreshList then hides the list.
	 */
	private void updateAppUsers(JsonObject obj) {
		JsonArray array = obj.getJsonArray("data");

		appUsers.clear();
		if (array != null) {
			if (array.size() > 0) {
				List tmpApp = parseUsers(array);
				appUsers.addAll(tmpApp);

			}

		}
	}

	/**
	 * Shows listView when list has items and hides it otherwise, then hands list to adapter. The
	 * empty view is toggled only for the school list (app false), so the app page's empty view
	 * stays hidden as createAppList left it.
	 */
	final void refreshList(List list, ListView listView, RankListAdapter adapter, boolean app) {
		if (list.size() != 0) {
			if (!app) schoolEmptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			if (!app) schoolEmptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter.setItems(list);
	}

	/**
	 * Sets the gender filter, empties both lists and reloads the page in view with the loading
	 * state forced. Needs genderIcon, indicator and both list views to exist already.
	 */
	private void switchRank(int rankType, boolean doLoad) {
		this.rankType = rankType;

		appUsers.clear();

		schoolUsers.clear();

		if (rankType == 1) {
			genderIcon.setImageResource(R.drawable.women_normal_on);
		} else {
			genderIcon.setImageResource(R.drawable.man_normal_on);
		}

		// Only the current page is reloaded; the other page loads when onPageSelected fires for
		// it.
		if (indicator.getCurrentPage() == 0) {
			loadData(0, true);
		} else {
			loadData(1, true);
		}

		// bindViews passes false on its first call, while a user toggle passes true so that both
		// lists return to the top.
		if (doLoad) {
			appListView.setSelection(0);
		}

		if (doLoad) {
			schoolListView.setSelection(0);
		}
	}

	/**
	 * Same as updateAppUsers, but for schoolUsers.
	 */
	private void updateSchoolUsers(JsonObject obj) {
		JsonArray array = obj.getJsonArray("data");
		schoolUsers.clear();

		if (array != null) {
			if (array.size() > 0) {
				List tmpApp = parseUsers(array);
				schoolUsers.addAll(tmpApp);

			}

		}

	}

	/**
	 * Must run after the lists and the indicator exist, because it calls switchRank to set the
	 * starting gender from LogRegVariable.
	 */
	private void bindViews(ViewGroup rootView) {
		menuIcon = (ImageView) rootView.findViewById(R.id.rank_list_menu_icon);
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Methods.consumeFirstLevelMenuUnread();
				feedRedBubble.setVisibility(View.GONE);
				openLeftMenu();
			}
		});
		feedRedBubble = (ImageView) rootView
				.findViewById(R.id.feed_red_bubble_icon);
		genderIcon = (ImageView) rootView
				.findViewById(R.id.rank_list_gender_icon);
		if (LogRegVariable.getGenderType() == LogRegVariable$Gender.MALE) {
			switchRank(2, false);
		} else {
			switchRank(1, false);
		}
		// Toggles the filter between 1 and 2 and scrolls both lists to the top.
		genderIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rankType == 1) {
					switchRank(2, true);

				} else {
					switchRank(1, true);
				}

			}
		});
	}

	/**
	 * Starts LeftMenuActivity with launch_para 2. The bytes of the bitmap that
	 * AeroGlassUtils.blurActivity returns for the current activity go under "background".
	 */
	final void openLeftMenu() {
		Intent intent = new Intent(activity, LeftMenuActivity.class);
		intent.putExtra("launch_para", 2);
		byte[] bytes = Methods.bitmapToBytes(AeroGlassUtils
				.blurActivity(activity));
		intent.putExtra("background", bytes);
		activity.startActivity(intent);
	}

	/**
	 * Fetches the app ranking for the gender that rankType holds when the request is made. A
	 * successful response is cached before the list is rebuilt from it.
	 */
	private void requestAppHotUsers() {
		Log.d("RankListFragment", "getAppHotUser");
		// Captured so that the callback can tell whether the gender changed while the request was
		// in flight.
		final int type = rankType;

		ServiceProvider.getAppHotUser(new INetResponse() {

			@Override
			public void onResponse(INetRequest req, JsonValue response) {
				Log.d("RankListFragment", "getAppHotUser obj = " + response.toJsonString());
				JsonObject obj = null;
				if (response instanceof JsonObject && 
						Methods.handleResponse(req,
						(JsonObject) response)) {
					obj = (JsonObject) response;
					// A type of 1 stores under "APP_MALE" and any other value under "APP_FEMALE".
					// The fallback below reads the same keys.
					if (type == 1) {
						SharedPrefHelper.setPref("APP_MALE", response.toJsonString());
					} else {
						SharedPrefHelper.setPref("APP_FEMALE", response.toJsonString());
					}
				} else {
					// fall back to the cached list when nothing is shown yet
					if (appUsers.size() == 0) {
						if (type == 1) {
							obj = (JsonObject) JsonParser
									.parse(SharedPrefHelper.getPref("APP_MALE"));
						} else {
							obj = (JsonObject) JsonParser
									.parse(SharedPrefHelper.getPref("APP_FEMALE"));
						}
					}
				}
				// View and list changes go through runOnUiThread, so this callback may arrive on
				// any thread.
				final JsonObject data = obj;
				final Activity act = getActivity();
				if (act == null) {
					return;
				}
				
				act.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {	
						// Drops a stale response. For example, a request sent with 1 is ignored if
						// the user toggled to 2 before it returned.
						if (type != rankType) {
							return;
						}
						if (data != null) {
							updateAppUsers(data);
						}
						// Runs even when data is null, and refreshList then shows appUsers as it
						// stands. A failed refresh therefore keeps the previous items, and a first
						// failure with no cache leaves the list hidden.
						appListView.scheduleCollapse();
						refreshList(appUsers, appListView, appAdapter, true);
					}
				});
				
			}
		}, rankType, false);
	}

	/**
	 * Mirrors requestAppHotUsers for the school page, using the SCHOOL_MALE and SCHOOL_FEMALE
	 * cache keys with the same type rule.
	 */
	private void requestSchoolHotUsers() {
		Log.d("RankListFragment", "getSchoolHotUser");
		final int type = rankType;
		ServiceProvider.getSchoolHotUser(new INetResponse() {

			@Override
			public void onResponse(INetRequest req, JsonValue response) {
				Log.d("RankListFragment", "getSchoolHotUser obj = "
						+ response.toJsonString());
				JsonObject obj = null;
				if (response instanceof JsonObject &&
						Methods.handleResponse(req,
						(JsonObject) response)) {
					obj = (JsonObject) response;
					if (type == 1) {
						SharedPrefHelper.setPref("SCHOOL_MALE", response.toJsonString());
					} else {
						SharedPrefHelper.setPref("SCHOOL_FEMALE", response.toJsonString());
					}
				} else {
					// fall back to the cached list when nothing is shown yet
					if (schoolUsers.size() == 0) {
						if (type == 1) {
							obj = (JsonObject) JsonParser
									.parse(SharedPrefHelper
											.getPref("SCHOOL_MALE"));
						} else {
							obj = (JsonObject) JsonParser
									.parse(SharedPrefHelper
											.getPref("SCHOOL_FEMALE"));
						}
					}
				}

				final JsonObject data = obj;
				final Activity act = getActivity();
				if (act == null) {
					return;
				}

				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (type != rankType) {
							return;
						}
						if (data != null) {
							updateSchoolUsers(data);
						}
						schoolListView.scheduleCollapse();
						// Passing false makes refreshList also toggle schoolEmptyView.
						refreshList(schoolUsers, schoolListView, schoolAdapter, false);
					}
				});

			}
		}, rankType, false);
	}

	/**
	 * Width of the default display in pixels, used as the indicator's total width.
	 */
	private float getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void createAppList() {
		// Inflated with no parent; the FrameLayout container is handed out through
		// getAppContainer.
		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.pull_refresh_list_view_with_header_footer, null);
		appContainer = (FrameLayout) view.findViewById(R.id.pulllist_container);
		appListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		// Forwards every scroll event to the list view's own onScroll, so it still receives them
		// while this listener is installed.
		appListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				appListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		appEmptyView = (LinearLayout) view.findViewById(R.id.listview_empty);
		appEmptyView.setVisibility(View.GONE);
		// Each list gets its own PullToRefreshAnimation as header view and state listener, and
		// both lists report pull-downs to this fragment.
		final PullToRefreshAnimation ptra = new PullToRefreshAnimation(activity);
		appListView.setHeadStateChangeListener(ptra);
		appListView.setHeaderView(ptra.getView());
		appListView.setRefreshTargetType(PullToRefreshListView$RefreshTargetType.APP_SCOPE);
		appListView.setOnPullDownListener(this);
		appListView.setHeaderDividersEnabled(false);
		appListView.setFooterDividersEnabled(false);

	}

	private void createSchoolList() {

		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.pull_refresh_list_view_with_header_footer, null);
		schoolContainer = (FrameLayout) view
				.findViewById(R.id.pulllist_container);
		schoolListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		schoolListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				schoolListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

			}
		});
		schoolEmptyView = (LinearLayout) view.findViewById(R.id.listview_empty);
		inviteText = (TextView) view.findViewById(R.id.invite_text);
		// Underlines the invite text; setFlags replaces the paint's other flags.
		inviteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		inviteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MeetSettingInviteActivity.class);
				startActivity(intent);
			}
		});
		final PullToRefreshAnimation ptra = new PullToRefreshAnimation(activity);
		schoolListView.setHeadStateChangeListener(ptra);
		schoolListView.setHeaderView(ptra.getView());
		schoolListView.setRefreshTargetType(PullToRefreshListView$RefreshTargetType.SCHOOL_SCOPE);
		schoolListView.setOnPullDownListener(this);
		schoolListView.setHeaderDividersEnabled(false);
		schoolListView.setFooterDividersEnabled(false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		needRefresh = true;
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.rank_list_fragment, container, false);
		headerLayout = (RelativeLayout) rootView
				.findViewById(R.id.rank_list_header);

		// Lists and adapters are created before the pager and indicator. bindViews runs last
		// because switchRank needs the indicator and both list views.
		createAppList();
		appAdapter = new RankListAdapter(activity);
		appAdapter.setItems(appUsers);
		appListView.setAdapter(appAdapter);

		createSchoolList();
		schoolAdapter = new RankListAdapter(activity);
		schoolAdapter.setItems(schoolUsers);
		schoolListView.setAdapter(schoolAdapter);

		pageAdapter = new RankListPageAdapter(this);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		viewPager.setAdapter(pageAdapter);

		indicator = (SlipButtonIndicator) rootView
				.findViewById(R.id.rank_list_indicator);
		indicator.setIndicatorStringId(R.string.tab_app, R.string.tab_school);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(this);
		indicator.setTotalWidth(getScreenWidth());

		// The loading view started here is dismissed in onShow.
		showLoadingView(headerLayout);
		bindViews(rootView);

		return rootView;
	}

	@Override
	public void onResume() {
		// On every resume the bubble follows the stored unread flag, whereas the broadcast
		// receiver can only show it.
		if (PermanentSettingManager.getInstance().getBoolean(
				"feed_first_level_menu_unread", false)) {
			feedRedBubble.setVisibility(View.VISIBLE);
		} else {
			feedRedBubble.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current page, without forcing the loading state, when request 0 returns
		// MeetUserInfoActivity.RESULT_LIKE.
		if (requestCode == 0) {
			if (resultCode == MeetUserInfoActivity.RESULT_LIKE) {
				loadData(indicator.getCurrentPage(), false);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is assigned only here, and openLeftMenu, getScreenWidth and markDetached depend
		// on it.
		activity = getActivity();
		// Registered here and unregistered in markDetached. The two must stay paired, since
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		activity.registerReceiver(feedBubbleReceiver, new IntentFilter(
				"com.jalritec.right.meet.update_chat_unread_state"));

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// A page change reloads without forcing the loading state when that page already has
		// items.
		loadData(index, false);
		Methods.trackEvent(RenrenApplication.getInstance(), "rankMoveSucess");
	}

	private BroadcastReceiver feedBubbleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the bubble when the extra is true; a false or missing extra leaves it as it
			// is.
			if (intent.getBooleanExtra(
					"RankListFragment_show_feed_red_bubble", false)) {
				feedRedBubble.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onPullDown(PullToRefreshListView$RefreshTargetType type) {
		// The refresh target type is ignored, and the page in view is reloaded.
		loadData(indicator.getCurrentPage(), false);
	}

	public ViewGroup getSchoolContainer() {
		return schoolContainer;
	}

	public ViewGroup getAppContainer() {
		return appContainer;
	}

	@Override
	public void markDetached() {
		activity.unregisterReceiver(feedBubbleReceiver);
		super.markDetached();
	}

	@Override
	public void onShow() {
		dismissProgressBar();
		super.onShow();
	}

	@Override
	public void onFooterClick() {

	}

}
