/*
 * Vertical container that puts an inflated pull-down header above its ListView and turns downward
 * drags at the list's top into refresh requests. The first changed layout stores the header height
 * as hiddenTopMargin, parks the header there and attaches onTouch to the ListView, so touch
 * handling needs that layout to have happened. Each touch first recomputes ableToPull from the
 * list's scroll position. Moves then set the header topMargin and choose PULL_TO_REFRESH or
 * RELEASE_TO_REFRESH, and the release starts a RefreshingTask or a HideHeaderTask. Those tasks
 * share header, headerLayoutParams, state and the listeners through package-private fields and
 * animate the margin off the UI thread.
 */
package com.jalritec.right.meet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;

/**
 * 带下拉刷新头的容器，第二个子View须为ListView。
 * 
 * @see RefreshableView$PullToRefreshListener
 * 
 */
@SuppressLint("NewApi")
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    public static String TAG = RefreshableView.class.getSimpleName();

    /**
     * 下拉状态
     */
    static final int STATUS_PULL_TO_REFRESH = 0;

    /**
     * 释放立即刷新状态
     */
    static final int STATUS_RELEASE_TO_REFRESH = 1;

    /**
     * 正在刷新状态
     */
    static final int STATUS_REFRESHING = 2;

    /**
     * 刷新完成或未刷新状态
     */
    static final int STATUS_REFRESH_FINISHED = 3;
    /**
     * RefreshingTask passes this unchanged to onRefresh, so the listener can tell which content to
     * reload.
     */
    public RefreshableView$RefreshTargetType refreshTargetType;

    /**
     * 下拉头部回滚的速度
     */
    static final int SCROLL_SPEED = -20;

    /**
     * 可以被刷新的Id
     */
    private int refreshId = -1;

    /**
     * 显示下拉刷新的上限阈值
     */
    private int pullDownThreshold = 80;

    /**
     * 下拉头的View
     */
    public View header;

    /**
     * 下拉头中的箭头图片
     */
    public ImageView arrowImage;

    /**
     * 指示下拉和释放的文字描述
     */
    public TextView statusText;

    /**
     * 下拉头的布局参数
     */
    ViewGroup.MarginLayoutParams headerLayoutParams;

    /**
     * 当前处于什么状态
     */
    public int state = STATUS_REFRESH_FINISHED;

    /**
     * 上一次状态
     */
    private int lastState = state;

    /**
     * 在被判定为滚动之前用户手指可以移动的最大值。
     */
    private int touchSlop;

    /**
     * 是否已加载过一次layout，这里onLayout中的初始化只需加载一次
     */
    private boolean initialized;

    /**
     * 手指按下时的屏幕纵坐标
     */
    private float startY;

    /**
     * 下拉头的完全隐藏的topMargin值
     */
    int hiddenTopMargin;

    /**
     * 下拉刷新的回调接口
     */
    RefreshableView$PullToRefreshListener pullToRefreshListener;

    /**
     * Receives every topMargin step from HideHeaderTask, plus a 0 whenever touch handling forces
     * the header hidden.
     */
    RefreshableView$PullDownRefreshListener pullDownRefreshListener;

    /**
     * 下拉刷新的ListView
     */
    private ListView listView;

    /**
     * 是否允许下拉
     */
    private boolean ableToPull;

    private SharedPreferences preferences;

    /**
     * When set, the next onLayout clears it and calls startRefreshing, which needs header layout
     * params that only exist after the first layout.
     */
    private boolean needsHide = false;
    /**
     * When true, setIsAbleToPull does not switch pulling on while the list is at its top; an empty
     * list still allows pulling.
     */
    public boolean isSearch = false;

    /**
     * 下拉刷新控件的构造函数，会在运行时动态添加一个下拉头的布局。
     * 
     * @param context
     * @param attrs
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The header is inflated without a parent and added at index 0, so the ListView declared
        // in XML becomes child 1, which is the child onLayout casts.
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_new, null, true);
        arrowImage = (ImageView) header.findViewById(R.id.arrow);
        statusText = (TextView) header.findViewById(R.id.description);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(VERTICAL);
        addView(header, 0);
    }
    /**
     * Pauses between animation steps of the two tasks, so it runs on their worker threads; an
     * interrupt only cuts the pause short.
     */
    final void sleep(int time){
    	try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

    private void updatePullProgress(int distance, int totalDistance) {
    	RenrenLog.debug(TAG, "distance: "+distance + " totalDistance: "+totalDistance);
        // Fades in and rotates the arrow in proportion to the pull: a distance of 80 out of a
        // totalDistance of 160 gives alpha 0.5 and a 135 degree rotation.
        float percent=((float)distance)/totalDistance;
        header.setAlpha(percent);
        arrowImage.setRotation(270*percent);
    }

    /**
     * 进行一些关键性的初始化操作，获取MarginLayoutParams参数，给下拉头的topMargin值进行初始化，获取ListView等。
     * 这些操作只需要进行一次即可。
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !initialized) {
            // Read after super.onLayout, so the header already has its laid-out height: a 150 px
            // header gives -150, which places it entirely above the container's top.
            hiddenTopMargin = -header.getHeight();
            headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
            headerLayoutParams.topMargin = hiddenTopMargin;
            listView = (ListView) getChildAt(1);
            listView.setOnTouchListener(this);
            // Stays hidden until a touch at the list's top makes it visible again in onTouch or
            // onInterceptTouchEvent.
            header.setVisibility(View.GONE);
            initialized = true;
        }
        // Checked on every layout, not only the first, so the flag is consumed by whichever layout
        // follows its setting.
        if (needsHide) {
            needsHide = false;
            startRefreshing();
        }
    }

    /**
     * 当ListView被触摸时调用，其中处理了各种下拉刷新的具体逻辑。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	RenrenLog.debug("pullAction", ": "+event.getAction());
    	// ableToPull is recomputed on every event, so a value set through setTab lasts only until
    	// the next touch.
    	setIsAbleToPull(event);
        if (ableToPull) {
        	header.setVisibility(View.VISIBLE);
            float rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distance = (int) (rawY - startY);
                    // Moving up, or not moving, while the header is fully hidden reports progress
                    // 0 and returns false, which leaves the gesture to the ListView's own
                    // scrolling.
                    if (distance <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin) {
                    	if(pullDownRefreshListener!=null) pullDownRefreshListener.onPullProgress(0);
                    	return false;
                    }
                    
                    // Downward moves shorter than the system touch slop are ignored, so taps and
                    // small jitters do not drag the header.
                    if(distance < touchSlop)	return false;
                    
                    if (state != STATUS_REFRESHING) {
	                    // The state is chosen from the margin set by the previous move, while the
	                    // new margin is half the finger distance added to the hidden value. With
	                    // hidden -150, a distance of 200 gives -50. A distance of 340 gives 20,
	                    // which, if Methods.scaleWidth(10) returns 10, makes the next move switch
	                    // to RELEASE_TO_REFRESH.
	                    if(headerLayoutParams.topMargin>Methods.scaleWidth(10))
	                    	state=STATUS_RELEASE_TO_REFRESH;
	                    else
	                    	state=STATUS_PULL_TO_REFRESH;
                        headerLayoutParams.topMargin = (distance / 2) + hiddenTopMargin;
                        header.setLayoutParams(headerLayoutParams);
                        // Progress is shown only below the release point, measured against the
                        // header height plus the same scaled margin used for the release test.
                        if(state==STATUS_PULL_TO_REFRESH)	updatePullProgress(distance,-hiddenTopMargin+Methods.scaleWidth(10));
                    }
                    break;
                // Any other action, including UP and CANCEL, ends the drag: past the release point
                // a refresh starts, otherwise the header slides back to hidden.
                default:
                	if(state==STATUS_RELEASE_TO_REFRESH) {
                		// The task sets REFRESHING before it returns, so this release is consumed here.
                		new RefreshableView$RefreshingTask(this).execute();
                		return true;
                	} else if(state==STATUS_PULL_TO_REFRESH)
                		new RefreshableView$HideHeaderTask(this).execute();
                    break;
            }
            
            // While dragging, the event is consumed and the ListView's pressed and focus states
            // are cleared, so the drag does not also press or select a row; in every other state
            // the ListView gets the event.
            if(state==STATUS_PULL_TO_REFRESH || state==STATUS_RELEASE_TO_REFRESH){
            	refreshHeaderView();
                listView.setPressed(false);
                listView.setFocusable(false);
                listView.setFocusableInTouchMode(false);
                lastState=state;
                return true;
            }else if (state!=STATUS_REFRESHING)   return false;
        }      
        return false;
    }
    
    public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

    /**
     * 更新下拉头中的信息。
     */
    public void refreshHeaderView() {
        // Acts only when state differs from lastState, which onTouch updates; the finished state
        // hides the header entirely.
        if (lastState != state) {
            if (state == STATUS_PULL_TO_REFRESH) {
                arrowImage.clearAnimation();
                statusText.setText("下拉刷新");
            } else if (state == STATUS_RELEASE_TO_REFRESH) {
                arrowImage.clearAnimation();
                statusText.setText("释放刷新");
            } else if (state == STATUS_REFRESHING) {
            	// The arrow spins while refreshing, and the clearAnimation calls in the two pull
            	// states stop it.
            	startRotateAnimation();
                statusText.setText("正在加载");
            }else{
            	header.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Shows the header fully open in the refreshing state without calling pullToRefreshListener;
     * headerLayoutParams must already exist, so this works only after the first layout.
     */
    public void startRefreshing() {
        state = STATUS_REFRESHING;
        header.setVisibility(View.VISIBLE);
        headerLayoutParams.topMargin = 0;
        header.setLayoutParams(headerLayoutParams);
        refreshHeaderView();
    }

    public int getPullDownThreshold() {
        return pullDownThreshold;
    }

    /**
     * 首先添加对事件的拦截，判断是否可以开始下拉
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        setIsAbleToPull(event);
        // When pulling is possible, the header is made visible and startY is taken from the DOWN
        // event, so onTouch measures the drag from the press; interception itself is left to
        // LinearLayout's default.
        if (ableToPull) {
            header.setVisibility(View.VISIBLE);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getRawY();
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private void startRotateAnimation() {
        final float centerWidth = arrowImage.getWidth() / 2.0f;
        final float centerHeight = arrowImage.getHeight() / 2.0f;
        // An endless one-second linear turn from 0 to -359 degrees about the arrow's centre;
        // RESTART jumps back to 0 at the start of each cycle.
        android.view.animation.RotateAnimation animation = new android.view.animation.RotateAnimation(0, -359, centerWidth,
                centerHeight);
        animation.setDuration(1000);
        animation.setRepeatMode(android.view.animation.RotateAnimation.RESTART);
        animation.setRepeatCount(android.view.animation.RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        arrowImage.startAnimation(animation);
    }

    private void setIsAbleToPull(MotionEvent event) {
        View firstChild = listView.getChildAt(0);
        boolean pre=ableToPull;
        if (firstChild != null) {
            int firstVisiblePos = listView.getFirstVisiblePosition();
            // Pulling is allowed only when the first visible row is position 0 and its top sits
            // flush with the list's top.
            if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
            	// When pulling first becomes possible, startY is reset to the current position, so
            	// the drag distance counts from where the list reached its top rather than from
            	// the original press.
            	if(!ableToPull) startY = event.getRawY();
                if(!isSearch) ableToPull = true;
            } else {
                // Once the list has scrolled away from its top, a partly shown header is snapped
                // back to hidden and the pull listener is told 0.
                if (headerLayoutParams.topMargin != hiddenTopMargin) {
                    headerLayoutParams.topMargin = hiddenTopMargin;
                    header.setLayoutParams(headerLayoutParams);
                    if(pullDownRefreshListener!=null) pullDownRefreshListener.onPullProgress(0);
                }
                ableToPull = false;
            }
        } else {
            // An empty list has no child to test, so pulling is always allowed here, even when
            // isSearch is true.
            ableToPull = true;
        }
    }

    /**
     * 设置下拉刷新的监听器。
     * 
     * @param listener
     *            下拉刷新的监听器。
     */
    public void setOnRefreshListener(RefreshableView$PullToRefreshListener listener, int id) {
        pullToRefreshListener = listener;
        refreshId = id;
    }
    
    public void setPullDownListener(RefreshableView$PullDownRefreshListener listener) {
        pullDownRefreshListener = listener;
    }

    public void setPullDownThreshold(int pullDownThreshold) {
        this.pullDownThreshold = pullDownThreshold;
    }

    public void setRefreshTargetType(RefreshableView$RefreshTargetType type) {
        this.refreshTargetType = type;
    }
    
    public void setTab(boolean able){
    	// Lasts only until the next touch event, because both touch paths overwrite ableToPull
    	// through setIsAbleToPull.
    	this.ableToPull = able;
    }
}
