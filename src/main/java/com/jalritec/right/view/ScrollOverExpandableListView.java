/*
 * An expandable list with a pull-to-refresh header above its rows and a tap-to-load-more footer
 * below them. onTouchEvent measures finger travel from where the list top was reached, slides the
 * header down by half that travel and steps through pull-down frames. Releasing in state 0 calls
 * setRefreshState(6); its slide ends in state 2, which calls the listener's onRefresh. Every
 * header slide runs through UpdateSuccessAnimationRunnable, which reposts itself until its
 * duration ends and then posts an end action that usually commits currentState. refreshComplete or
 * showMessage return the header to idle, and scroll events pass through a PauseOnScrollListener
 * that wraps any caller's listener.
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
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.ui.PauseOnScrollListener;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class ScrollOverExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * When false, move events skip all pull-to-refresh handling; setHideHeader and setShowHeader
	 * toggle it.
	 */
	public boolean headerEnabled = true;

	/**
	 * Set on release in state 0; the end action of state 2's slide clears it before calling
	 * onRefresh, so one release gives one refresh.
	 */
	public boolean pendingRefresh = false;

	/**
	 * When false, dispatchTouchEvent and onTouchEvent pass every event straight to the superclass.
	 */
	private boolean refreshable = true;

	/**
	 * Set by onScroll or setFirstItemIndex; a drag only starts being tracked while this is 0.
	 */
	private int firstItemIndex;

	/**
	 * Y of the event where tracking began; pull distance is half of the travel from here.
	 */
	private int touchStartY;

	private int lastRawY;

	/**
	 * True from the start of tracking until up or cancel, so touchStartY is taken once per
	 * gesture.
	 */
	private boolean touchStarted;

	private int footerPadding;

	private ViewGroup footerContainer;

	ScrollOverListView.OnPullDownListener pullDownListener;

	private SplitLinearLayout footerLayout;

	public boolean isLoadingMore;

	ViewGroup headerView;

	ImageView headerImage;

	private TextView headerText;

	private AnimationDrawable repeatAnimation;

	AnimationDrawable pullDownAnimation;

	private AnimationDrawable successAnimation;

	private RotateAnimation rotateAnimation;

	private boolean useRotateAnimation;

	int headerHeight;

	/**
	 * Pull distance at which frame stepping starts, about 60% of the header height.
	 */
	private int pullThreshold;

	private float frameStep;

	private int frameCount;

	private boolean pendingRelease;

	/**
	 * Sum of the success animation's frame durations; in state 2 the repeating animation starts
	 * after this delay.
	 */
	private int totalSuccessDuration;

	private PauseOnScrollListener pauseOnScrollListener;

	Context appContext;

	private int bottomPosition;

	TextView footerText;

	ProgressBar footerProgress;

	private LayoutInflater inflater;

	AnimationDrawable fadeOutAnimation;

	/**
	 * True once a move in this gesture has moved the header, so later moves that fall back to idle
	 * are consumed.
	 */
	private boolean pulling;

	/**
	 * Set by setFooterState; tryLoadMore refuses to load unless it is true.
	 */
	private boolean footerVisible;

	private long lastUpTime;

	/**
	 * Every view added through the addHeaderView overrides, including the refresh header;
	 * fillFooterHeight measures them.
	 */
	private List headerViews;

	/**
	 * Written both from touch handling and from posted end actions of header slides.
	 */
	volatile int currentState;

	private NewsFeedSkinManager skinManager = NewsFeedSkinManager.getInstance();

	public ScrollOverExpandableListView(Context context) {
		super(context);
		// Must exist before init, because the addHeaderView override in init appends to it.
		headerViews = new ArrayList();
		appContext = context.getApplicationContext();
		init(context);
	}

	public ScrollOverExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerViews = new ArrayList();
		appContext = context.getApplicationContext();
		init(context);
	}

	public ScrollOverExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerViews = new ArrayList();
		appContext = context.getApplicationContext();
		init(context);
	}

	/**
	 * Animations load before the header padding is set, and the header is added before the footers
	 * so it sits first; state starts at 3 (idle).
	 */
	private void init(Context context) {
		footerPadding = context.getResources().getDimensionPixelSize(R.dimen.bulletin_discuss_footer_padding);
		bottomPosition = 0;
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setScrollingCacheEnabled(false);
		inflater = LayoutInflater.from(context);
		headerView = (ViewGroup) inflater.inflate(R.layout.list_refresh_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.list_refresh_header_image);
		headerText = (TextView) headerView.findViewById(R.id.list_refresh_header_text);
		headerHeight = appContext.getResources().getDimensionPixelSize(R.dimen.list_refresh_header_height);
		loadAnimations();
		// A top padding of minus the header height keeps the header entirely above the list top
		// until a drag pulls it down.
		headerView.setPadding(-100, headerHeight * -1, 0, 0);
		headerView.invalidate();
		// Goes through the override, so the refresh header is recorded in headerViews; passing
		// false makes it not selectable.
		addHeaderView(headerView, null, false);
		initFooter(context);
		currentState = 3;
		// Scroll events are routed through this wrapper; later setOnScrollListener calls only
		// replace its delegate.
		pauseOnScrollListener = new PauseOnScrollListener(true, true);
		super.setOnScrollListener(pauseOnScrollListener);
		skinManager.trackOtherView(this);
		headerText.setVisibility(View.GONE);
	}

	/**
	 * State 5 shows the text instead of the image and drops the header padding to 0; after 2000 ms
	 * the header slides back to idle.
	 */
	private void showMessage(String msg) {
		headerText.setText(msg);
		setRefreshState(5);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				setRefreshState(3);
			}
		}, 2000L);
	}

	/**
	 * Example: header height 100 gives pullThreshold 60 (100 × 0.6 + 0.5, truncated); with 5 pull
	 * frames, frameStep is (100 − 60) / 4 = 10.
	 */
	private void loadAnimations() {
		pullDownAnimation = (AnimationDrawable) skinManager.getDrawable("key_drawable_pull_down_anim");
		successAnimation = (AnimationDrawable) skinManager.getDrawable("key_drawable_once_anim");
		repeatAnimation = (AnimationDrawable) skinManager.getDrawable("key_drawable_repeat_animation");
		fadeOutAnimation = (AnimationDrawable) skinManager.getDrawable("key_drawable_fade_out_animation");
		headerView.setBackgroundColor(skinManager.colorDivider);
		// A single-frame repeat drawable is spun with a rotate animation instead of being played
		// frame by frame.
		if (repeatAnimation.getNumberOfFrames() == 1) {
			rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(appContext, R.anim.list_updating_rotate);
			useRotateAnimation = true;
		}
		headerImage.setImageDrawable(pullDownAnimation.getFrame(0));
		frameCount = pullDownAnimation.getNumberOfFrames();
		pullThreshold = (int) ((double) ((float) headerHeight * 0.6F) + 0.5D);
		frameStep = (float) (headerHeight - pullThreshold) * 1.0F / (float) (frameCount - 1);
		// This local shadows the field and counts success frames only, to total their durations.
		int frameCount = successAnimation.getNumberOfFrames();
		totalSuccessDuration = 0;
		for (int i = 0; i < frameCount; i++)
			totalSuccessDuration = totalSuccessDuration + successAnimation.getDuration(i);

	}

	/**
	 * Only state 2 starts anything; stopping before starting makes the frame animation restart
	 * from its first frame.
	 */
	private void playStateAnimation(int state) {
		if (state == 2) {
			if (useRotateAnimation) {
				headerImage.setImageDrawable(repeatAnimation.getFrame(0));
				headerImage.startAnimation(rotateAnimation);
			} else {
				headerImage.setImageDrawable(repeatAnimation);
				repeatAnimation.stop();
				repeatAnimation.start();
			}
		}
	}

	/**
	 * Two footers are added: footerContainer, whose content fillFooterHeight sizes, then
	 * footerLayout, the tap-to-load-more row that starts hidden.
	 */
	private void initFooter(Context context) {
		footerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bulletin_discuss_footercontainer, this, false);
		addFooterView(footerContainer, null, false);

		footerLayout = (SplitLinearLayout) LayoutInflater.from(context).inflate(R.layout.bulletin_discuss_footer, null);
		footerLayout.getSplitFuctions().setSplitWidth(SplitViewAttrs.skinSplitWidth);
		footerLayout.getSplitFuctions().setBorderWidth(SplitViewAttrs.skinBorderWidth);
		footerText = (TextView) footerLayout.findViewById(R.id.discuss_list_footer);
		footerProgress = (ProgressBar) footerLayout.findViewById(R.id.discuss_list_footer_progress);
		footerLayout.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View view) {
				// The flag blocks repeat taps, so onLoadMore runs once until isLoadingMore is
				// cleared by ResetFooterRunnable or setNewsFeedHideFooter.
				if (!isLoadingMore) {
					isLoadingMore = true;
					footerText.setVisibility(View.INVISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
					pullDownListener.onLoadMore();
				}
			}

		});
		addFooterView(footerLayout);
		setHideFooter();
	}

	final void refreshComplete() {
		Log.d("newallfriend", "listview onRefreshComplete");
		setRefreshState(3);
	}

	// States: 0 release to refresh, 1 pulling, 2 refreshing, 3 idle, 5 message shown, 6 moving into refresh.
	final void setRefreshState(int state) {

		switch (state) {
		case 0:
			headerText.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			headerImage.setImageDrawable(pullDownAnimation.getFrame(frameCount - 1));
			currentState = state;
			break;

		case 1:
			headerText.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			currentState = state;
			break;

		// The success animation plays once, then the repeating animation takes over after
		// totalSuccessDuration; meanwhile the header slides to padding 0.
		case 2:
			headerText.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			headerImage.setImageDrawable(successAnimation);
			successAnimation.stop();
			successAnimation.start();
			headerImage.postDelayed(new Runnable() {

				public void run() {
					playStateAnimation(state);
				}
			}, totalSuccessDuration);
			UpdateSuccessAnimationRunnable finalRunnable = new UpdateSuccessAnimationRunnable();
			finalRunnable.setRange(headerView.getPaddingTop(), 0, state);
			finalRunnable.setEndAction(new Runnable() {

				public void run() {
					headerView.setPadding(0, 0, 0, 0);
					// currentState becomes 2 only when the slide ends, and the pending refresh
					// fires at that point.
					currentState = state;
					if (pendingRefresh) {
						pendingRefresh = false;
						if (pullDownListener != null) {
							ImageLoader.debugLogs = true;
							pullDownListener.onRefresh();
						}
					}
				}

			});
			headerView.post(finalRunnable);
			break;

		// Slides the header back to minus its height, hiding it; the end action commits state 3
		// and resets the image to the first pull frame.
		case 3:
			headerText.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			if (useRotateAnimation) {
				rotateAnimation.cancel();
				rotateAnimation.reset();
			}
			finalRunnable = new UpdateSuccessAnimationRunnable();
			finalRunnable.setRange(headerView.getPaddingTop(), -headerHeight, state);
			finalRunnable.setEndAction(new Runnable() {

				public void run() {
					currentState = state;
					if (fadeOutAnimation != null) {
						headerImage.setImageDrawable(pullDownAnimation.getFrame(0));
					}
				}

			});
			// Both branches post the same slide; they differ only in whether the first pull frame
			// is shown at once, which is skipped when leaving state 2 with a fade-out drawable.
			if (fadeOutAnimation == null || currentState != 2) {
				headerImage.setImageDrawable(pullDownAnimation.getFrame(0));
				headerView.post(finalRunnable);
			} else {
				headerView.post(finalRunnable);
			}
			break;

		// Stops whichever refreshing animation runs, clears the image and shows the header fully
		// with no slide.
		case 5:
			headerImage.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			if (useRotateAnimation) {
				rotateAnimation.cancel();
				rotateAnimation.reset();
			} else {
				repeatAnimation.stop();
			}
			headerImage.setImageDrawable(null);
			headerView.setPadding(0, 0, 0, 0);
			currentState = state;
			break;

		// State 6 is set before the slide, so move events ignore drags while the header settles at
		// padding 0; its end action enters state 2.
		case 6:
			headerText.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			currentState = state;
			finalRunnable = new UpdateSuccessAnimationRunnable();
			finalRunnable.setRange(headerView.getPaddingTop(), 0, state);
			finalRunnable.setEndAction(new Runnable() {

				public void run() {
					setRefreshState(2);
				}

			});
			headerView.post(finalRunnable);
			break;

		case 4:
		default:
			break;
		}
	}

	/**
	 * Example: first visible 0, last visible 9, 2 footers and count 12 gives 9 − 2 − 0 + 1 = 8
	 * visible rows against 10 real ones, so true.
	 */
	private boolean hasHiddenItems() {
		int firstVisibleItem = getFirstVisiblePosition();
		int visibleItemCount = getLastVisiblePosition() - getFooterViewsCount() - firstVisibleItem + 1;
		int realTotalCount = getCount() - getFooterViewsCount();
		return visibleItemCount < realTotalCount;
	}

	/**
	 * A view animation stops on detach, so an attached list in state 2 restarts its rotation;
	 * playStateAnimation ignores other states.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (useRotateAnimation) {
			playStateAnimation(currentState);
		}
	}

	/**
	 * A cancel event with nonzero coordinates tells the scroll delegate the scroll is idle (state
	 * 0) before normal dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isDispatched = false;
		if (!refreshable) {
			isDispatched = super.dispatchTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_CANCEL && (ev.getX() != 0.0F || ev.getY() != 0.0F) && pauseOnScrollListener != null && pauseOnScrollListener.getDelegate() != null) {
				pauseOnScrollListener.getDelegate().onScrollStateChanged(this, 0);
			}
			isDispatched = super.dispatchTouchEvent(ev);
		}
		return isDispatched;
	}

	// Sizes the footer's content so that it fills the list height left below the header views.
	public void fillFooterHeight() {
		// The content is detached and re-added so the new layout params take effect.
		View footerView = footerContainer.getChildAt(0);
		if (footerView != null) {
			footerContainer.removeAllViews();
			// AT_MOST with the largest int lets each header measure at the size it wants.
			int measureSpec = android.view.View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, android.view.View.MeasureSpec.AT_MOST);
			int height = 0;
			for (int i = 0; i < headerViews.size(); i++) {
				View view = (View) headerViews.get(i);
				if (view.getVisibility() != View.GONE) {
					view.measure(measureSpec, measureSpec);
					height = view.getMeasuredHeight() + height;
				}
			}

			int paddingTop;
			paddingTop = 0;
			if (height >= 0) {
				paddingTop = height;
			}
			// The footer content takes the list height, less the container padding and the
			// headers' total height, and sits at the bottom.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, (getHeight() - footerContainer.getPaddingTop() - footerContainer.getPaddingBottom())
					- paddingTop);
			params.gravity = Gravity.BOTTOM;
			footerView.setLayoutParams(params);
			footerContainer.addView(footerView);
		} else {
			// With no content the container shrinks to 0 by 0; params are replaced only when they
			// are not already that size.
			android.widget.AbsListView.LayoutParams footViewParams = (android.widget.AbsListView.LayoutParams) footerContainer.getLayoutParams();
			if (footViewParams == null || footViewParams.width != 0 || footViewParams.height != 0) {
				footerContainer.setLayoutParams(new android.widget.AbsListView.LayoutParams(0, 0));
			}
		}
	}

	public int getCurState() {
		return currentState;
	}

	/**
	 * Only the first visible position is kept; it gates when a drag starts tracking.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Methods.logVerbose(null, "listview", "onScroll");
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Methods.logVerbose(null, "listview", "onScrollStateChanged");
	}

	/**
	 * The footer's filled height depends on the list height, so it is recomputed on every size
	 * change.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fillFooterHeight();
	}

	/**
	 * Action codes: 0 down, 1 up, 2 move, 3 cancel. Every path that does not return early ends in
	 * the superclass handler.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isDispatched = false;
		if (!refreshable) {
			isDispatched = super.onTouchEvent(ev);
		} else {

			int action = ev.getAction();
			int rawY = (int) ev.getRawY();
			cancelLongPress();
			switch (action) {
			case 2:

				int y = (int) ev.getY();
				if (headerEnabled) {
					if (!touchStarted && firstItemIndex == 0) {
						touchStarted = true;
						touchStartY = y;
					}
					// Drags do nothing while refreshing (2), showing a message (5), sliding into
					// refresh (6) or in state 4.
					if (currentState != 2 && currentState != 5 && currentState != 6 && touchStarted && currentState != 4) {
						if (currentState == 0) {
							setSelection(0);
							// Example with header height 100: travel 150 gives 75, below 100 and
							// positive, so a release-state drag drops back to pulling.
							if ((y - touchStartY) / 2 < headerHeight && y - touchStartY > 0) {
								setRefreshState(1);
							} else if (y - touchStartY <= 0) {
								setRefreshState((currentState = 3));
							}
						}
						if (currentState == 1) {
							setSelection(0);
							// Example: travel 200 gives a pull of 100, at least the header height,
							// so the header enters the release state.
							if ((y - touchStartY) / 2 >= headerHeight) {
								pendingRelease = true;
								setRefreshState(0);
							} else if (y - touchStartY <= 0) {
								setRefreshState((currentState = 3));
							}
						}
						if (currentState == 3 && y - touchStartY > 0) {
							setRefreshState(1);
						}
						if (currentState == 1) {
							pulling = true;
							// Example: travel 80 gives padding 40 − 100 = −60, so 40 pixels of the
							// header show.
							headerView.setPadding(0, (y - touchStartY) / 2 + headerHeight * -1, 0, 0);
							int paddingTop = (y - touchStartY) / 2;
							if (paddingTop >= pullThreshold) {
								// Example with threshold 60, step 10 and 5 frames: pull 75 gives
								// index 1 + (1.5 + 0.5) = 3; pull 85 gives 4, the last frame,
								// which switches to state 0 early.
								int index = (int) (1 + ((paddingTop - pullThreshold) / frameStep + 0.5F));
								if (index >= frameCount) {
									index = frameCount - 1;
								}
								headerImage.setImageDrawable(pullDownAnimation.getFrame(index));
								if (index == frameCount - 1) {
									setRefreshState(0);
								}
							}
							// While pulling, the list still gets the event; in state 0 the event
							// is consumed so the list does not scroll under the header.
							return super.onTouchEvent(ev);
						} else if (currentState == 0) {
							pulling = true;
							headerView.setPadding(0, (y - touchStartY) / 2 - headerHeight, 0, 0);
							return true;
						} else if (pulling && currentState == 3) {
							return true;
						}
					}
				}
				if (getChildCount() == 0)
					return super.onTouchEvent(ev);
				break;

			case 1:
			case 3:
				if (currentState != 2 && currentState != 4) {
					if (currentState == 3)
						;
					// Released short of the release state, the header slides back hidden.
					if (currentState == 1) {
						lastUpTime = System.currentTimeMillis();
						Log.d("zxc", (new StringBuilder("Up time ")).append(lastUpTime).toString());
						setRefreshState(3);
					}
					// Released in the release state, the header slides open and the refresh is
					// queued for the end of that slide.
					if (currentState == 0) {
						setRefreshState(6);
						pendingRefresh = true;
					}
				}
				pulling = false;
				touchStarted = false;
				pendingRelease = false;
				break;

			case 0:
				// Tracking starts on down only when the list is at its top; otherwise the first
				// move at the top starts it.
				if (firstItemIndex == 0 && !touchStarted) {
					touchStarted = true;
					touchStartY = (int) ev.getY();
				}
				pulling = false;
				break;
			}
			lastRawY = rawY;
			isDispatched = super.onTouchEvent(ev);
		}
		return isDispatched;
	}

	/**
	 * Requires an adapter and a non-negative position; setFooterState(true, …) therefore needs an
	 * adapter too.
	 */
	public void setBottomPosition(int bottomPosition) {
		if (getAdapter() == null)
			throw new NullPointerException("You must set adapter before setBottonPosition!");
		if (bottomPosition < 0)
			throw new IllegalArgumentException("Bottom position must > 0");
		this.bottomPosition = bottomPosition;
	}

	public void setFirstItemIndex(int index) {
		firstItemIndex = index;
	}

	/**
	 * The new content takes the old content's layout params, and a BaseAdapter is told the data
	 * changed.
	 */
	public void setFooterView(View footerView) {
		View oldView = footerContainer.getChildAt(0);
		if (oldView != null) {
			android.view.ViewGroup.LayoutParams params = oldView.getLayoutParams();
			if (params != null) {
				footerView.setLayoutParams(params);
			}
		}
		footerContainer.removeAllViews();
		footerContainer.addView(footerView);
		ListAdapter adapter = getAdapter();
		if (adapter != null && (adapter instanceof BaseAdapter)) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * Disabling resets the footer text to the idle string; either way footerVisible follows the
	 * flag.
	 */
	public void setFooterState(boolean isLoadMoreEnable, int status) {
		if (isLoadMoreEnable) {
			setBottomPosition(status);
		} else {
			footerText.setTextColor(appContext.getResources().getColor(R.color.gray2));
			footerText.setText(appContext.getResources().getString(R.string.discuss_list_footer_idle));
			footerProgress.setVisibility(View.GONE);
		}
		footerVisible = isLoadMoreEnable;
	}

	/**
	 * Needs no adapter because it passes false to setFooterState; the large negative top padding
	 * moves the content out of view.
	 */
	public void setHideFooter() {
		footerLayout.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.GONE);
		setFooterState(false, 1);
		footerLayout.setPadding(0, -10000, 0, 0);
	}

	public void setHideHeader() {
		headerEnabled = false;
	}

	/**
	 * Hides the footer the same way but also clears isLoadingMore and leaves footerVisible
	 * unchanged.
	 */
	public void setNewsFeedHideFooter() {
		isLoadingMore = false;
		footerLayout.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerLayout.setPadding(0, -10000, 0, 0);
	}

	public void setOnPullDownListener(ScrollOverListView.OnPullDownListener listener) {
		pullDownListener = listener;
	}

	/**
	 * When no wrapper exists yet, one is created around the listener; otherwise only its delegate
	 * is swapped and the wrapper stays installed.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		if (pauseOnScrollListener == null) {
			pauseOnScrollListener = new PauseOnScrollListener(true, true, listener);
			super.setOnScrollListener(pauseOnScrollListener);
		} else {
			pauseOnScrollListener.setDelegate(listener);
		}
	}

	public void setRefreshable(boolean isEnable) {
		refreshable = isEnable;
	}

	/**
	 * Needs an adapter set first, because setFooterState(true, 1) calls setBottomPosition.
	 */
	public void setShowFooter() {
		footerLayout.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
		setFooterState(true, 1);
		footerLayout.setPadding(footerPadding, footerPadding, footerPadding, footerPadding);
	}

	public void setShowHeader() {
		headerEnabled = true;
	}

	public void setTopPosition(int topPosition) {
		if (getAdapter() == null)
			throw new NullPointerException("You must set adapter before setTopPosition!");
		if (topPosition < 0)
			throw new IllegalArgumentException("Top position must > 0");
		else
			return;
	}

	/**
	 * Returns true only when the footer is enabled, no load is running and some rows are hidden;
	 * it then shows the progress bar and calls onLoadMore.
	 */
	public boolean tryLoadMore(int position) {
		boolean alow = true;
		if (footerVisible && !isLoadingMore) {
			if (hasHiddenItems()) {
				isLoadingMore = true;
				footerText.setVisibility(View.INVISIBLE);
				footerProgress.setVisibility(View.VISIBLE);
				pullDownListener.onLoadMore();
			} else {
				alow = false;
			}
		} else {
			alow = false;
		}
		return alow;
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	/**
	 * Each header is recorded before being added, so fillFooterHeight can subtract all header
	 * heights.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headerViews.add(v);
		super.addHeaderView(v, data, isSelectable);
	}

	/**
	 * Ends a load-more: clears the flag so the next tap or tryLoadMore can load, and restores the
	 * idle footer text; owner must be assigned before it runs.
	 */
	class ResetFooterRunnable implements Runnable {

		ScrollOverExpandableListView owner;

		public void run() {
			owner.isLoadingMore = false;
			owner.footerText.setVisibility(View.VISIBLE);
			owner.footerText.setText(owner.appContext.getResources().getString(R.string.discuss_list_footer_idle));
			owner.footerProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips while a message is shown, leaving the message's own timer to return the header to
	 * idle.
	 */
	class RefreshCompleteRunnable implements Runnable {

		public void run() {
			if (owner.currentState != 5) {
				Log.d("friendrefresh", "listview refreshComplete  mCurrentState != ERROR");
				owner.refreshComplete();
			}
		}

		ScrollOverExpandableListView owner;
	}

	class ShowMessageRunnable implements Runnable {

		public void run() {
			owner.showMessage(message);
		}

		ScrollOverExpandableListView owner;
		String message;
	}

	class ShowStringResRunnable implements Runnable {

		public void run() {
			owner.showMessage(owner.getContext().getString(resId));
		}

		ScrollOverExpandableListView owner;
		int resId;
	}

	/**
	 * Records its start time on the first run, then each run sets the padding by the interpolated
	 * progress and reposts itself on the header. Once the duration passes it sets the exact target
	 * padding and posts the end action on the list. Its start state is never reset, so each slide
	 * needs a new instance.
	 */
	class UpdateSuccessAnimationRunnable implements Runnable {

		public void run() {
			if (!started) {
				startTime = System.currentTimeMillis();
				started = true;
			}
			long nowTime = System.currentTimeMillis();
			long deltaTimeTotal = nowTime - startTime;
			if (deltaTimeTotal < (long) duration) {
				// The deceleration curve maps elapsed time to progress, so the header moves fast
				// at first and settles slowly.
				float factor = interpolator.getInterpolation((float) deltaTimeTotal / (float) duration);
				// Only slides back to idle step the fade-out frames, and only while no message is
				// shown.
				if (targetState == 3 && currentState != 5) {
					updateFrame(factor);
				}
				if ((double) factor != 0.0D) {
					// Example: from −100 to 0 at progress 0.5 gives −100 − (−100 × 0.5) = −50.
					headerView.setPadding(0, fromPadding - (int) ((float) (fromPadding - toPadding) * factor), 0, 0);
				}
				headerView.post(this);
			} else {
				headerView.setPadding(0, toPadding, 0, 0);
				if (endAction != null) {
					post(endAction);
				}
			}
		}

		private void updateFrame(float factor) {
			if (fadeOutAnimation != null) {
				int frameCount = fadeOutAnimation.getNumberOfFrames();
				// The fade-out finishes in the first half of the slide: with 8 frames, progress
				// 0.5 gives 8 − 1 = 7, the last frame.
				int frameIndex = (int) (2.0F * (float) frameCount * factor) - 1;
				if (frameIndex > frameCount - 1) {
					frameIndex = frameCount - 1;
				}
				if (frameIndex < 0) {
					frameIndex = 0;
				}
				headerImage.setImageDrawable(fadeOutAnimation.getFrame(frameIndex));
			}
		}

		public void setRange(int fromPadding2, int toPadding2, int successState) {
			fromPadding = fromPadding2;
			toPadding = toPadding2;
			// Duration scales with distance: moving 50 pixels with header height 100 takes 350 ×
			// 50 / 100 = 175 ms, capped at 350. Zero distance gives 0, so the first run goes
			// straight to the end.
			duration = 350 * Math.abs(fromPadding - toPadding) / headerHeight;
			if (duration > 350) {
				duration = 350;
			}
			targetState = successState;
		}

		public void setEndAction(Runnable runnable) {
			endAction = runnable;
		}

		DecelerateInterpolator interpolator;

		boolean started;

		int fromPadding;

		int toPadding;

		long startTime;

		int duration;

		int targetState;

		Runnable endAction;

		UpdateSuccessAnimationRunnable() {
			interpolator = new DecelerateInterpolator(1F);
		}
	}
}
