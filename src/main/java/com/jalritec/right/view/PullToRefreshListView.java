/*
 * ListView with a pull-down refresh header and a load-more footer, driven by an integer state in
 * curState. onTouchEvent measures the finger's travel from where the pull started and halves it
 * into a header offset. It moves between pull-to-refresh (1), release-to-refresh (0) and done (3)
 * while shifting the header's top padding; lifting the finger either collapses the header or
 * starts an auto refresh (6). setState runs padding animations through
 * UpdateSuccessAnimationRunnable, whose end actions record curState and, after state 2, call the
 * pull-down listener. The footer is built in the constructor, but setHeaderView must be called
 * before touches or state changes, since it sets headerView and headerHeight.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.PauseOnScrollListener;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;
import com.jalritec.right.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static final String TAG = PullToRefreshListView.class.getSimpleName();


	/**
	 * Values of curState. setState(4) stores nothing and only notifies the listener; onTouchEvent
	 * treats 4 like 2 and blocks pulling.
	 */
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	private static final int STATE_LOADING = 4;
	private static final int STATE_ERROR = 5;
	private static final int STATE_AUTO_REFRESH = 6;

	/**
	 * Finger travel is divided by this to get the header offset. With headerHeight 120, a drag of
	 * 240 px is needed to reach the release state.
	 */
	private static final int RATIO = 2;

	private int bottomPosition;

	private PauseOnScrollListener scrollListener;

	public boolean footerLoading;

	private long lastUpTime;

	/**
	 * Set by setHeaderView from a dimension; -headerHeight is the collapsed top padding, and it
	 * also scales animation durations.
	 */
	int headerHeight;

	public boolean headerEnabled = true;

	ViewGroup headerView;
	

	private int footerPadding;

	private SplitLinearLayout footerLayout;
	
	private RelativeLayout footerBackgroundLayout;
	private ViewGroup footerContainer;
	/**
	 * Set by refresh and by a release in state 0; PullToRefreshListView$3 clears it and calls
	 * onPullDown once the animation toward state 2 ends.
	 */
	public boolean refreshPending = false;

	private int lastRawY;


	/**
	 * View-relative y where the current pull began; it is recorded only when the first visible
	 * item is index 0.
	 */
	private int startY;


	PullToRefreshListView$OnPullDownListener pullDownListener;

	Context context;



	PullToRefreshListView$HeadStateChangeListener headStateListener = null;


	private boolean touchStarted;

	private boolean footerShown;

	/**
	 * A pull can be armed only while this is 0; it is written by onScroll and setFirstItemIndex.
	 */
	private int firstItemIndex;

	private boolean refreshable = true;

	private boolean pendingRelease;

	private boolean isPulling;


	private boolean disallowFastMoveToTop = false;

	/**
	 * Header offset in pixels, updated only while dragging in state 1, and reported to
	 * headStateListener as a ratio of headerHeight.
	 */
	private int pullOffset = 0;

	/**
	 * Written by setState and by the animation end actions posted to the view.
	 */
	volatile int curState;

	AnimationDrawable loadingAnimation;
	

	private NewsFeedSkinManager skinManager = NewsFeedSkinManager.getInstance();
	
	private List<View> headerViews = new ArrayList<View>();
	
	// 标志刷新的触发来源
	public PullToRefreshListView$RefreshTargetType refreshTargetType = PullToRefreshListView$RefreshTargetType.ACTIVITY;

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Keeps the application context for later resource lookups. Because scrollListener is
	 * installed here, later setOnScrollListener calls only replace its delegate. The list starts
	 * in state 3 with no header shown.
	 */
	private void initView(Context context) {
		this.context = context.getApplicationContext();
		footerPadding = context.getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_border_width);
		bottomPosition = 0;
		this.setCacheColorHint(0);
		this.setFadingEdgeLength(0);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.initFooter(context);

		this.curState = STATE_DONE;

		this.scrollListener = new PauseOnScrollListener(false, true);
		super.setOnScrollListener(this.scrollListener);
		skinManager.trackOtherView(this);
		setRecyclerListener(new PullToRefreshListView$1(this));

	}


	/**
	 * Shows the header fully at zero padding in the error state, then collapses it after 2 seconds
	 * through PullToRefreshListView$2.
	 */
	void showRefreshMessage(String message) {
		PullToRefreshListView.this.setState(PullToRefreshListView.STATE_ERROR);
		PullToRefreshListView.this.postDelayed(new PullToRefreshListView$2(this), 2000L);
	}

	/**
	 * Adds two footers in order. The first is a non-selectable container whose child is sized by
	 * adjustFooterHeight. The second is the load-more footer, which is tracked by the skin manager
	 * and starts hidden.
	 */
	private void initFooter(Context context) {
		footerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulldown_listview_emptyview, this, false);
		this.addFooterView(footerContainer, null, false);
		
		footerLayout = (SplitLinearLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		NewsFeedSkinManager.getInstance().trackView(footerLayout);
		footerLayout.getSplitFuctions().setSplitWidth(SplitViewAttrs.skinSplitWidth);
		footerLayout.getSplitFuctions().setBorderWidth(SplitViewAttrs.skinBorderWidth);
		footerText = (TextView) this.footerLayout.findViewById(R.id.pulldown_footer_text);
		footerProgress = (ProgressBar) this.footerLayout.findViewById(R.id.pulldown_footer_loading);
		this.footerLayout.setOnClickListener(new PullToRefreshListView$10(this));
		this.addFooterView(this.footerLayout);
		this.setHideFooter();
	}

	public void collapseHeader() {
		this.setState(PullToRefreshListView.STATE_DONE);
	}

	/**
	 * States 0 and 1 only record the value, 5 jumps the header to zero padding, 2 and 6 animate
	 * the padding to 0, and 3 animates it to -headerHeight. For 2 and 3, curState keeps its old
	 * value until the end action runs. State 6 records itself at once; after its animation,
	 * setState(2) animates from 0 to 0 in zero time, and PullToRefreshListView$3 then calls
	 * onPullDown.
	 */
	public void setState(int state) {
		switch (state) {
		default:
			break;
		case STATE_RELEASE_TO_REFRESH:
			this.curState = state;
			break;
		case STATE_PULL_TO_REFRESH:
			this.curState = state;
			break;
		case STATE_REFRESHING: {
			PullToRefreshListView$UpdateSuccessAnimationRunnable runnable = new PullToRefreshListView$UpdateSuccessAnimationRunnable(this);
			runnable.setAnimation(this.headerView.getPaddingTop(), 0, state);
			runnable.setEndAction(new PullToRefreshListView$3(this, state));
			PullToRefreshListView.this.headerView.post(runnable);
			break;
		}

		case STATE_DONE: {
			PullToRefreshListView$UpdateSuccessAnimationRunnable runnable = new PullToRefreshListView$UpdateSuccessAnimationRunnable(this);
			runnable.setAnimation(this.headerView.getPaddingTop(),
					-this.headerHeight, state);
			runnable.setEndAction(new PullToRefreshListView$4(this, state));
			PullToRefreshListView.this.headerView.post(runnable);
			break;
		}
		case STATE_ERROR:
			this.headerView.setPadding(0, 0, 0, 0);
			this.curState = state;
			break;
		case STATE_AUTO_REFRESH: {
			this.curState = state;

			PullToRefreshListView$UpdateSuccessAnimationRunnable runnable = new PullToRefreshListView$UpdateSuccessAnimationRunnable(this);
			runnable.setAnimation(this.headerView.getPaddingTop(), 0, state);
			runnable.setEndAction(new PullToRefreshListView$5(this));
			headerView.post(runnable);
			break;
		}
		}

		// Runs for every value passed in, including ones no case handles. pullOffset is not reset
		// on release, so later calls report the last drag offset.
		if (this.headStateListener != null) {
			this.headStateListener.onStateChanged(state, (float) this.pullOffset / (float) this.headerHeight);
		}

	}

	TextView footerText;
	ProgressBar footerProgress;

	/**
	 * When enable is true, count becomes the bottom position, which throws without an adapter or
	 * for a negative count. When it is false, the load-more text is restored and the progress bar
	 * is hidden.
	 */
	public void setFooterLoading(boolean enable, int count) {
		if (enable) {
			setBottomPosition(count);
		} else {
			footerText.setText(context.getResources().getString(R.string.load_more_item_layout_1));
			footerProgress.setVisibility(View.GONE);
		}
		footerShown = enable;
	}

	@Override
	public void addHeaderView(View header) {
		addHeaderView(header, null, true);
	}

	/**
	 * Every header is recorded in headerViews so adjustFooterHeight can measure it; the
	 * one-argument overload also routes here.
	 */
	@Override
	public void addHeaderView(View header, Object data, boolean isSelectable) {
		headerViews.add(header);
		super.addHeaderView(header, data, isSelectable);
	}
	
	/**
	 * Ignored while refreshing or in the error state; otherwise it scrolls to the top and starts
	 * an auto refresh that ends in onPullDown.
	 */
	public void refresh() {
		if (this.curState != PullToRefreshListView.STATE_REFRESHING
				&& this.curState != STATE_ERROR) {
			PullToRefreshListView.this.setSelection(0);
			refreshPending = true;
			this.setState(PullToRefreshListView.STATE_AUTO_REFRESH);
		}
	}

	public void scheduleCollapse() {
		postDelayed(new PullToRefreshListView$7(this), 500L);
	}

	/**
	 * Sizes the first footer's child to fill the space below the visible headers, leaving out the
	 * refresh header. For example, with list height 800, no container padding and 200 px of
	 * headers, the target is 600; a child that measures 650 keeps 650. The child is removed and
	 * re-added so that its new layout params take effect. With no child, the container shrinks to
	 * 0x0, and its params are replaced only when they are not already 0x0.
	 */
	public void adjustFooterHeight() {
		View container = footerContainer.getChildAt(0);
		if (container != null) {
			footerContainer.removeAllViews();
			int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
			int headerHeight = 0;
			for(int i = 0 ; i < headerViews.size() ; i++) {
				View child = headerViews.get(i);
				if (child.getVisibility() != View.GONE && headerView != child) {
					child.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
					headerHeight += child.getMeasuredHeight();
				}
			}
			if (headerHeight < 0 ) {
				headerHeight = 0;
			}
			int footerHeight = getHeight() - footerContainer.getPaddingTop() - footerContainer.getPaddingBottom() - headerHeight;
			int zeroMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			container.measure(zeroMeasureSpec, zeroMeasureSpec);
			int measuredHeight = container.getMeasuredHeight();
			footerHeight = Math.max(footerHeight, measuredHeight);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerHeight);
			params.gravity = Gravity.BOTTOM;
			container.setLayoutParams(params);
			footerContainer.addView(container);
		} else {
			LayoutParams params = (LayoutParams) footerContainer.getLayoutParams();
			if (params == null || params.width != 0 || params.height != 0) {
				footerContainer.setLayoutParams(new LayoutParams(0,0));
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!refreshable) {
			return super.dispatchTouchEvent(ev);
		}

		// A cancel carrying non-zero coordinates makes the scroll delegate receive
		// SCROLL_STATE_IDLE before normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL && (ev.getX() != 0 || ev.getY() != 0) && scrollListener != null && scrollListener.getDelegate() != null) {
			scrollListener.getDelegate().onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}

		return super.dispatchTouchEvent(ev);
	}

	public int getCurState() {
		return this.curState;
	}

	public int getFirstItemIndex() {
		return this.firstItemIndex;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)  {
		this.firstItemIndex = firstVisibleItem;
		RenrenLog.debug("view item: ",
				"pos: " + firstVisibleItem);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Methods.logVerbose(null, "listview", "onScrollStateChanged");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		adjustFooterHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!refreshable) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		int y = (int) event.getRawY();
		// Each event cancels any pending long press, so a drag does not also fire one.
		cancelLongPress();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if ((this.firstItemIndex == 0) && (!this.touchStarted)) {
				this.touchStarted = true;
				this.startY = (int) event.getY();
			}
			this.isPulling = false;
			break;
		}
		// A release while pulling (1) collapses the header; a release past the threshold (0)
		// starts an auto refresh and marks it pending, so onPullDown follows the animation. The
		// gesture flags reset in every case.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (this.curState != PullToRefreshListView.STATE_REFRESHING
					&& this.curState != PullToRefreshListView.STATE_LOADING) {
				if (this.curState == PullToRefreshListView.STATE_DONE) {
				}
				if (this.curState == PullToRefreshListView.STATE_PULL_TO_REFRESH) {
					lastUpTime = System.currentTimeMillis();
					Log.d("zxc", "Up time " + lastUpTime);
					this.setState(PullToRefreshListView.STATE_DONE);
				}
				if (this.curState == PullToRefreshListView.STATE_RELEASE_TO_REFRESH) {
					this.setState(PullToRefreshListView.STATE_AUTO_REFRESH);
					this.refreshPending = true;
				}
			}
			this.isPulling = false;
			this.touchStarted = false;
			this.pendingRelease = false;
			break;
		}
		// Example with headerHeight 120: a 100 px drag gives offset 50 and padding -70 in state 1;
		// a 240 px drag reaches offset 120 and switches to state 0; moving back to or above startY
		// returns to state 3.
		case MotionEvent.ACTION_MOVE: {
			int currentY = (int) event.getY();
			if (this.headerEnabled) {
				if ((!this.touchStarted) && (this.firstItemIndex == 0)) {
					this.touchStarted = true;
					this.startY = currentY;
				}
				if ((this.curState != PullToRefreshListView.STATE_REFRESHING)
						&& (this.curState != PullToRefreshListView.STATE_ERROR)
						&& (this.curState != PullToRefreshListView.STATE_AUTO_REFRESH)
						&& this.touchStarted
						&& (this.curState != PullToRefreshListView.STATE_LOADING)) {

					if (this.curState == PullToRefreshListView.STATE_RELEASE_TO_REFRESH) {
						if (!this.disallowFastMoveToTop) {
							setSelection(0);
						}
						// In state 0, dragging back under the threshold but still below startY
						// returns to state 1.
						if ((currentY - this.startY) / RATIO < this.headerHeight
								&& currentY - this.startY > 0) {
							PullToRefreshListView.this
									.setState(PullToRefreshListView.STATE_PULL_TO_REFRESH);
						} else if (currentY - this.startY <= 0) {
							this.curState = STATE_DONE;
							setState(STATE_DONE);
						}
					}
					if (this.curState == PullToRefreshListView.STATE_PULL_TO_REFRESH) {
						if (!this.disallowFastMoveToTop) {
							setSelection(0);
						}

						if ((currentY - this.startY) / RATIO >= this.headerHeight) {
							this.pendingRelease = true;
							PullToRefreshListView.this
									.setState(PullToRefreshListView.STATE_RELEASE_TO_REFRESH);
						} else if (currentY - this.startY <= 0) {
							this.curState = STATE_DONE;
							setState(STATE_DONE);
						}
					}
					// From state 3, any downward travel past startY starts a new pull.
					if (this.curState == PullToRefreshListView.STATE_DONE
							&& currentY - this.startY > 0) {
						PullToRefreshListView.this
								.setState(PullToRefreshListView.STATE_PULL_TO_REFRESH);
					}

					// The event still goes to the list, and setState(curState) only re-records
					// state 1 and notifies the listener with the new offset.
					if (this.curState == PullToRefreshListView.STATE_PULL_TO_REFRESH) {
						this.isPulling = true;
						this.headerView.setPadding(0, this.headerHeight * -1
								+ (currentY - this.startY) / RATIO, 0, 0);
						this.pullOffset = (currentY - startY) / RATIO;
						setState(curState);
						return super.onTouchEvent(event);
					}
					// The event is consumed so the list does not scroll; pullOffset is not updated
					// in this state.
					if (this.curState == PullToRefreshListView.STATE_RELEASE_TO_REFRESH) {
						this.isPulling = true;
						this.headerView.setPadding(0, (currentY - this.startY)
								/ RATIO - this.headerHeight, 0, 0);
						return true;
					}
					// After a pull returns to done, the rest of the gesture is consumed until the
					// next down or up resets isPulling.
					if (this.isPulling
							&& (this.curState == PullToRefreshListView.STATE_DONE)) {
						return true;
					}
				}
			}
			if (getChildCount() == 0) {
				return super.onTouchEvent(event);
			}
			break;
		}
		}

		lastRawY = y;
		return super.onTouchEvent(event);
	}

	/**
	 * Requires an adapter and a non-negative position; zero is accepted.
	 */
	public void setBottomPosition(int position) {
		if (getAdapter() == null) {
			throw new NullPointerException("You must set adapter before setBottonPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		this.bottomPosition = position;
	}

	public void setDisallowFastMoveToTop(boolean disallowFastMoveToTop) {
		this.disallowFastMoveToTop = disallowFastMoveToTop;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public void setFooterViewBackground(int color)  {
		if(null != footerLayout) {
			footerBackgroundLayout = (RelativeLayout) footerLayout.findViewById(R.id.pulldown_footer_layout);
			if(null != footerBackgroundLayout) {
				footerBackgroundLayout.setBackgroundColor(color);
			}
		}
	}

	public void setHeadStateChangeListener(PullToRefreshListView$HeadStateChangeListener headStateChangeListener) {
		this.headStateListener = headStateChangeListener;
	}

	/**
	 * Only a header added while headerViews is empty becomes the refresh header and gets
	 * headerHeight; later calls add plain headers.
	 */
	public void setHeaderView(ViewGroup header) {
		if (headerViews.isEmpty()) {
			headerView = header;
			headerHeight = context.getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_refresh_head_height);
			headerView.invalidate();
		}
		addHeaderView(header, null, true);
	}

	/**
	 * Hides the footer, pushes it out of view with a -10000 top padding and restores the load-more
	 * text through setFooterLoading.
	 */
	public void setHideFooter() {
		footerLayout.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.GONE);
		setFooterLoading(false, 1);
		footerLayout.setPadding(0, -10000, 0, 0);
	}

	public void setHideHeader() {
		headerEnabled = false;
	}

	/**
	 * Like setHideFooter, but it also clears footerLoading and leaves the footer text unchanged.
	 */
	public void setNewsFeedHideFooter() {
		footerLoading = false;
		footerLayout.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerLayout.setPadding(0, -10000, 0, 0);
	}

	public void setOnPullDownListener(PullToRefreshListView$OnPullDownListener onPullDownListener) {
		this.pullDownListener = onPullDownListener;
	}

	/**
	 * Once scrollListener exists, a new listener only replaces its delegate, so the wrapping
	 * listener stays installed.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		if (this.scrollListener == null) {
			this.scrollListener = new PauseOnScrollListener(true, true, listener);
			super.setOnScrollListener(this.scrollListener);
		} else {
			this.scrollListener.setDelegate(listener);
		}
	}
	
	public void setRefreshTargetType(PullToRefreshListView$RefreshTargetType type) {
		this.refreshTargetType = type;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * setFooterLoading(true, 1) goes through setBottomPosition, so this throws if no adapter is
	 * set yet.
	 */
	public void setShowFooter() {
		this.footerLayout.setVisibility(View.VISIBLE);
		this.footerText.setVisibility(View.VISIBLE);
		this.footerProgress.setVisibility(View.GONE);
		this.setFooterLoading(true, 1);
		this.footerLayout.setPadding(this.footerPadding, this.footerPadding,
				this.footerPadding, this.footerPadding);
	}

	public void setShowHeader() {
		headerEnabled = true;
	}

	/**
	 * Only validates its arguments: it throws without an adapter or for a negative position, and
	 * stores nothing.
	 */
	public void setTopPosition(int position) {
		if (getAdapter() == null) {
			throw new NullPointerException("You must set adapter before setTopPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Top position must > 0");
		}
	}
}
