/*
 * Extends the lightweight fragment with a title bar and a loading overlay. The final onCreateView
 * takes the subclass's content from createContentView, wraps it with a new TitleBar in a
 * WrapFragmentLayout, and applies title bar visibility from the arguments. The title bar receives
 * this fragment as its ITitleBar, which builds the left, center and right views. Class annotations
 * drive the menu dialog and the back-to-top click, each of which invokes a named public method by
 * reflection. onActivityCreated must run before attachLoadingView or onShow, because it sets up
 * the inflater and the delayed show runnable.
 */
package com.jalritec.right.ui.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.annotations.BackTop;
import com.jalritec.right.base.annotations.FlipperHeadMenu;
import com.jalritec.right.img.recycling.RecyclingLoadImageEngine;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.WrapFragmentLayout;
import com.jalritec.right.ui.newui.ITitleBar;
import com.jalritec.right.ui.newui.TitleBar;
import com.jalritec.right.ui.newui.TitleBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 关于状态的保存和恢复 <p>
 * 使用下面两个方法来添加需要手动保存和恢复状态的对象 <p>
 * {@link #onSaveInstanceState(android.os.Bundle)} 来保存状态 <p>
 * {@link #onRestoreInstanceState(android.os.Bundle)} 来恢复状态 <p>
 * 
 */
public abstract class BaseFragment extends AbstractFragment implements View.OnCreateContextMenuListener, ITitleBar {

	public interface OnShowListener {

	}

	private View titleRightView;
	protected View titleActionView;
	protected View titleMainView;

	// flipPage table data
	private final String[] callbackNames = new String[] { "RefreshCallback", // 刷新数据
																			// 1
			"ReturnTopCallback", // 回到页面顶部
			"ExitCallback"// 退出
	};
	Class[] callbackClasses = null;

	private LayoutInflater inflater;

	/**
	 * Kept so wrapTitleBar can apply it to a wrap layout built later. setFlipPageEnabled also
	 * pushes it to an existing layout.
	 */
	private boolean flipPage = false;
	private boolean titlebarAutoVisible = false;

	/**
	 * 标题栏上的标题
	 */
	protected View customTitleView;

	private TitleBar titleBar;
	protected View loadingView;
	protected ViewGroup container;

	private List pendingList;

	private String title;

	private TextView titleText;

	/**
	 * Created in onActivityCreated, posted by onShow and removed by onStop.
	 */
	private Runnable showRunnable;

	// 是否self. launch过

	boolean launched = false;

	/**
	 * Built on the first menu click and reused afterwards, so its items stay as they were when it
	 * was built.
	 */
	protected Dialog menuDialog;

	private FragmentManager fragmentManager;

	/**
	 * Reused across view creations; wrapTitleBar clears its children rather than making a new
	 * layout.
	 */
	private WrapFragmentLayout wrapLayout;

	// =======================================================

	/**
	 * 添加titlebar到wrapLayout
	 */
	private View wrapTitleBar(View content) {
		// Because the layout is reused, every onCreateView returns the same instance. Its children
		// are cleared first so the old title bar and content are dropped.
		if (wrapLayout != null) {
			wrapLayout.removeAllViews();
		} else {
			wrapLayout = new WrapFragmentLayout(getActivity());
		}
		wrapLayout.setFlipPage(flipPage);
		wrapLayout.setTitlebarAutoVisible(titlebarAutoVisible);
		// 设置下layoutParams

		ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
		if (layoutParams != null) {
			wrapLayout.setLayoutParams(layoutParams);
		}
		// The content fills the wrapper. The content's own layout params, if any, were moved to
		// the wrapper above, so the parent lays out the wrapper the way the content asked.
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 参数设置完毕.

		if (titleBar != null) {
			titleBar.removeAllViews();
		}
		// A new TitleBar is made on every wrap; the previous bar's children were removed just
		// before.
		titleBar = new TitleBar(getActivity());

		// Needs a host; without one getResources() is null.
		int titleHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

		wrapLayout.setTitleBarAndContent(titleBar, content);
		// Hands this fragment to the bar as its ITitleBar listener; the create and attach
		// overrides below implement that interface.
		titleBar.setTitleBarListener(this);

		return wrapLayout;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroyView() {
		// Takes the loading overlay out of the container it was added to, if there is one.
		if (container != null && loadingView != null) {
			container.removeView(loadingView);
		}
	}

	public View getCustomTitleView(Context context) {
		// Inflated once per fragment. Every call resets it to show the main part and hide the
		// action part.
		if (customTitleView == null) {
			customTitleView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.title_bar_action, null);
			customTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onMenuClick();
				}
			});
			titleActionView = customTitleView.findViewById(R.id.rl_header_action_layout);
			titleMainView = customTitleView.findViewById(R.id.ll_header_layout);
			LinearLayout.LayoutParams lp = TitleBarUtils.createLeftLayoutParams();
			customTitleView.setLayoutParams(lp);
		}
		titleMainView.setVisibility(View.VISIBLE);
		titleActionView.setVisibility(View.GONE);
		return customTitleView;
	}

	@Override
	public View createLeftView(Context context, ViewGroup titleParent) {
		final Class clazz = getClass();
		final FlipperHeadMenu annotation = (FlipperHeadMenu) clazz.getAnnotation(FlipperHeadMenu.class);
		boolean hasMenu = false;
		// A menu button is made only when the class carries FlipperHeadMenu with non-empty ids and
		// titles; otherwise null is returned.
		if (annotation != null && annotation.ids().length > 0 && annotation.titles().length > 0) {
			hasMenu = true;
			if (menuButton == null) {
				menuButton = TitleBarUtils.createImageView(context);
				menuButton.setImageResource(R.drawable.navigation_title_menu);
			}
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each ids entry is a string resource used as a menu label. titles holds, at
					// the same position, the name of a public no-argument method to invoke on this
					// fragment. The click throws RuntimeException when the two lengths differ.
					int[] tempId = annotation.ids();
					String[] menu = new String[tempId.length];
					for (int i = 0; i < tempId.length; i++) {
						menu[i] = getResources().getString(tempId[i]);
					}
					final String[] titleNames = annotation.titles();
					if (tempId.length != titleNames.length) {
						throw new RuntimeException("the menu length is inconsistent");
					}
					if (menuDialog == null) {
						menuDialog = new RenrenConceptDialog.Builder(BaseFragment.this.getActivity()).setItems(menu,
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView parent, View view, int position,
											long id) {
										try {
											// getMethod finds public methods only, including
											// inherited ones. Lookup or invocation failures are
											// logged and the pick is otherwise ignored.
											clazz.getMethod(titleNames[position]).invoke(BaseFragment.this);
										} catch (NoSuchMethodException e) {
											Log.w("BaseFragment", "Catched Exception");
											Log.w("BaseFragment", e);
										} catch (InvocationTargetException e) {
											Log.w("BaseFragment", "Catched Exception");
											Log.w("BaseFragment", e);
										} catch (IllegalAccessException e) {
											Log.w("BaseFragment", "Catched Exception");
											Log.w("BaseFragment", e);
										}

									}
								}).create();
					}
					menuDialog.show();

				}
			});
		}
		return hasMenu ? menuButton : null;
	}

	@Override
	public void attachLeftView(ViewGroup titleParent) {
	}

	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                                            Bundle savedInstanceState);

	@Override
	public void onResume() {
		// Records an analytics page start under a fixed name, which onPause ends, and calls resume
		// on RecyclingLoadImageEngine.
		MobclickAgent.onPageStart("MainScreen");
		RecyclingLoadImageEngine.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Needs a host, because getActivity() is dereferenced. Sets up the inflater used by
		// attachLoadingView and the runnable posted by onShow.
		fragmentManager = getActivity().getFragmentManagerCompat();
		inflater = LayoutInflater.from(getActivity());

		pendingList = new ArrayList();
		showRunnable = new Runnable() {

			@Override
			public void run() {
				// launched makes playAnimation run at most once per instance, even if onShow posts
				// the runnable several times.
				if (!launched) {
					launched = true;
					playAnimation(null);
				}
			}
		};

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void attachCenterView(ViewGroup titleParent) {
		// Uses the titleBar built in wrapTitleBar, so it depends on onCreateView having run.
		setBackTopListener(titleBar.getMiddleContainer());
	}

	/**
	 * Replaces any earlier overlay, then adds a new hidden one to container. With touchable, the
	 * overlay takes focus and consumes every touch, blocking input to the views below it. Its key
	 * listener dismisses it on Back while it is showing.
	 */
	public void attachLoadingView(ViewGroup container, boolean touchable) {
		if (this.container != null && loadingView != null) {
			this.container.removeView(loadingView);
		}
		loadingView = inflater.inflate(R.layout.simple_loading_layout, null);
		if (touchable) {
			loadingView.setFocusable(true);
			loadingView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			loadingView.requestFocus();
		}
		loadingView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (isProgressBarShowing()) {
						dismissProgressBar();
						res = true;
					}
					break;

				default:
					break;
				}
				return res;
			}
		});
		loadingView.setVisibility(View.GONE);
		this.container = container;
		container.addView(loadingView);
		// Looks up the image from container after the overlay has been added to it. The drawable
		// is cast to AnimationDrawable and started while the overlay is still hidden.
		loadingImage = (ImageView) container.findViewById(R.id.ad_user_loading_img);
		((AnimationDrawable) loadingImage.getDrawable()).start();
	}

	protected ImageView loadingImage;

	public void playAnimation(Animation anim) {
	}

	/**
	 * 只在Fragment处于resume状态时在UI线程执行
	 */
	public void runIfResumed(Runnable r) {
		// When the fragment is not resumed, the runnable is dropped rather than queued. When it is
		// resumed, the runnable goes to the host activity's UI thread, which requires a host.
		if (isResumed()) {
			getActivity().runOnUiThread(r);
		}
	}

	@Override
	public void onHiddenChanged(boolean isHidden, Bundle lastBundle) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void applyTitleBarVisibility() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing key defaults to shown. Without arguments, visibility is left as it is.
			setTitleBarVisible(arguments.getBoolean("args_bool_show_titlebar", true));
		}
	}

	public void showTitleActionView() {
		if (customTitleView != null) {
			titleMainView.setVisibility(View.GONE);
			titleActionView.setVisibility(View.VISIBLE);
		}
	}

	public void showTitleMainView() {
		if (customTitleView != null) {
			titleMainView.setVisibility(View.VISIBLE);
			titleActionView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示ProgressBar
	 */
	public void showProgressBar() {
		// Runs directly on the caller's thread, whereas dismissProgressBar goes through
		// runIfResumed and so is skipped after markDetached.
		if (loadingView != null) {
			RenrenLog.debug("BaseFragment", "showProgressBar");
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgressBar() {

		runIfResumed(new Runnable() {

			@Override
			public void run() {
				// Reads loadingView and loadingImage when the runnable runs, not when it is
				// posted, then stops the animation and hides the overlay.
				if (loadingView != null) {
					RenrenLog.debug("BaseFragment", "dissmiss");
					((AnimationDrawable) loadingImage.getDrawable()).stop();
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	public boolean isProgressBarShowing() {
		return hasLoadingView() && loadingView.getVisibility() == View.VISIBLE;
	}

	public boolean hasLoadingView() {
		return loadingView != null;
	}

	public void removeLoadingView() {
		// The dismiss can be dropped when the fragment is not resumed, but the overlay is still
		// removed from its container and the field is cleared.
		if (hasLoadingView()) {
			dismissProgressBar();
			container.removeView(loadingView);
		}
		loadingView = null;
	}

	@Override
	public View createCenterView(Context context, ViewGroup titleParent) {
		// The label is created once, and the stored title applies only at creation. A non-null
		// getTitleText() overrides it on every call. Example: title "A" with getTitleText()
		// returning "B" shows "B".
		if (titleText == null) {
			titleText = TitleBarUtils.createTitleLabel(context);

			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
		}
		String titleTxt = getTitleText();
		if (titleTxt != null) {
			titleText.setText(titleTxt);
		}
		return titleText;
	}

	@Override
	public void onShow() {
		// Posts showRunnable 400 ms later on the activity's handler; onStop cancels it if it is
		// still pending.
		getActivity().getHandler().postDelayed(showRunnable, 400);

	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	}

	protected ImageView menuButton;

	@Override
	public View createRightView(Context context, ViewGroup titleParent) {
		// Created once. A click calls the host activity's popFragmentOrFinish.
		if (titleRightView == null) {
			titleRightView = TitleBarUtils.createIconImageView(context);
			titleRightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().popFragmentOrFinish();
				}
			});
		}
		return titleRightView;
	}

	@Override
	protected final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subclass receives null as its container, and its result is then wrapped with the
		// title bar.
		View contentView = createContentView(inflater, null, savedInstanceState);
		contentView = wrapTitleBar(contentView);

		// Must follow wrapTitleBar, because setTitleBarVisible dereferences the titleBar built
		// there.
		applyTitleBarVisibility();
		return contentView;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void showLoadingView(ViewGroup container) {
		attachLoadingView(container, true);
	}

	@Override
	public void onStop() {
		getActivity().getHandler().removeCallbacks(showRunnable);
	}

	public void setBackTopListener(ViewGroup titleMiddle) {
		final Class clazz = getClass();
		final BackTop annotation = (BackTop) clazz.getAnnotation(BackTop.class);
		// Only classes annotated with BackTop get a listener. A click invokes the public
		// no-argument method named by label() on this fragment and logs any failure.
		if (annotation != null && titleMiddle != null) {
			titleMiddle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						clazz.getMethod(annotation.label()).invoke(BaseFragment.this);
					} catch (Exception e) {
						Log.w("BaseFragment", "Catched Exception");
						Log.w("BaseFragment", e);
					}
				}
			});
		}
	}

	public void setTitle(String title) {
		// Stored so that a label created later by createCenterView picks it up; an existing label
		// is updated at once.
		this.title = title;
		if (titleText != null) {
			titleText.setText(this.title);
		}
	}

	public void setTitleRes(int id) {
		// Resolves the string through the host activity, so a host is required.
		setTitle(getActivity().getResources().getString(id));

	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void onDetached() {

	}

	@Override
	protected void onViewStateRestored() {

	}

	@Override
	public void markDetached() {
		// resumed is cleared before removeLoadingView, so the dismiss inside it is dropped and the
		// overlay is removed directly. onDetached gives subclasses a hook in between.
		super.markDetached();
		onDetached();
		if (container != null) {
			removeLoadingView();
		}
	}

	/**
	 * 设置TitleBar可见状态
	 * 
	 * @param isVisible
	 */
	public void setTitleBarVisible(boolean isVisible) {
		// Precondition: onCreateView has already built titleBar.
		titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (wrapLayout != null) {
			wrapLayout.showTitleBar();
		}
	}

	/**
	 * 设置左右滑动
	 * 
	 * @param isEnabled
	 */
	public void setFlipPageEnabled(boolean isEnabled) {
		// Stored for a wrap layout built later and applied right away to an existing one.
		flipPage = isEnabled;
		if (wrapLayout != null) {
			wrapLayout.setFlipPage(isEnabled);
		}
	}

	/**
	 * Returns null here, so createCenterView keeps the stored title unless a subclass overrides
	 * this.
	 */
	public String getTitleText() {
		return null;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void onMenuClick() {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Hands context-menu creation to the host activity.
		getActivity().onCreateContextMenu(menu, v, menuInfo);
	}
}
