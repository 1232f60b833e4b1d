/*
 * Defines a lightweight fragment that is not an Android Fragment: subclasses supply the lifecycle
 * callbacks, and this base holds identity fields (key, tag, container and root IDs, index), the
 * arguments Bundle and a host that supplies the activity and resources. performCreateView drives
 * creation in a fixed order: mark attached, onActivityCreated, onCreateView, store the root view,
 * onViewCreated, then apply any saved state. Saving puts the root view's hierarchy state and the
 * subclass's own entries into one Bundle. Restoring applies the view hierarchy first and then
 * calls onRestoreInstanceState. setArgumentsAndNotify compares the old and new arguments with
 * isBundleEqual and reports the result through onHiddenChanged.
 */
package com.jalritec.right.ui.base.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.ui.base.BaseActivity;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractFragment {

	/**
	 * Holds the root view's saved hierarchy state, keyed by view ID. onTimeout creates it lazily,
	 * and restoreViewHierarchyState replaces it with whatever array the Bundle holds, which may be
	 * null.
	 */
	private SparseArray viewState = null;

	// 我的父容器
	private AbstractFragment parentFragment;
	// ==========================================================================
    /**
     * 是否由类名初始化
     */
	boolean fromClassName = true;
	/**
	 * 取值：-1和正整数，默认-1
	 */
	private int index = -1;

	// 我的标签
	private String tag = null;

	// 我的ContainerID
	private int containerId = 0;
	// 我的RootID
	private int rootId = 0;

	/**
	 * Replaced wholesale by setArguments. FragmentHelper compares it against incoming Bundles to
	 * decide whether a cached instance can be reused.
	 */
	private Bundle arguments;

	// 是否被attach过
	private boolean attached = false;

	private AtomicBoolean resumeFlag = new AtomicBoolean(false);
	/**
	 * Set by markAttached and cleared by markDetached. BaseFragment.runIfResumed drops UI work
	 * while this is false.
	 */
	private boolean resumed = false;
	protected FragmentHostInterface host;

	// ==========================================================================

	Bundle savedState;

	/**
	 * Captures the view hierarchy first, then lets the subclass add entries. It returns null
	 * instead of an empty Bundle, so with no root view and no subclass entries, callers get null
	 * and applySavedState restores nothing.
	 */
	private Bundle buildSavedState() {
		final Bundle bundle = new Bundle();
		onTimeout();
		if (viewState != null) {
			// Fixed key for the hierarchy array. restoreViewHierarchyState reads and then removes
			// this same key.
			bundle.putSparseParcelableArray("android:renren:view_state", viewState);
		}
		onSaveInstanceState(bundle);
		return bundle.isEmpty() ? null : bundle;
	}

	/**
	 * The view-state entry is restored and removed before onRestoreInstanceState runs, so the
	 * subclass sees only the keys it wrote.
	 */
	private void restoreState(Bundle bundle) {
		if (null != bundle) {
			restoreViewHierarchyState(bundle);
			onRestoreInstanceState(bundle);
		}
	}

	/**
	 * 上一次初始化时的key值
	 */
	private long key = System.currentTimeMillis();

	/**
	 * Writes the current root view's hierarchy into viewState, reusing the existing array so
	 * earlier entries stay unless overwritten. Does nothing when no root view has been set.
	 */
	private void onTimeout() {
		View root = getRootView();
		if (root != null) {
			if (null == viewState) {
				viewState = new SparseArray();
			}
			root.saveHierarchyState(viewState);
		}
	}

	/**
	 * If the Bundle has no view-state array, viewState becomes null. onViewStateRestored is called
	 * even when bundle is null.
	 */
	private void restoreViewHierarchyState(Bundle bundle) {
		if (null != bundle) {
			viewState = bundle.getSparseParcelableArray("android:renren:view_state");
			View root = getRootView();
			if (viewState != null && root != null) {
				root.restoreHierarchyState(viewState);
			}

			// Removing the entry keeps a Bundle that is applied again from reapplying the same
			// hierarchy, and keeps it out of onRestoreInstanceState.
			bundle.remove("android:renren:view_state");
		}
		onViewStateRestored();
	}

	public long getKey() {
		return key;
	}

	public String getTag() {
		return tag;
	}

	public int getContainerId() {
		return containerId;
	}

	public int getRootId() {
		return rootId;
	}

	/**
	 * keep some state before removing
	 */
	public void saveState() {
		// Overwrites any earlier snapshot. getSavedState, by contrast, builds one only when none
		// exists.
		savedState = buildSavedState();
	}

	/**
	 * 获得保存的状态
	 * 
	 * @return
	 */
	public Bundle getSavedState() {
		// Builds a snapshot lazily. Because buildSavedState can return null, the result can still
		// be null, and the snapshot is rebuilt on the next call.
		if (savedState == null) {
			savedState = buildSavedState();
		}
		return savedState;
	}

	/**
	 * 恢复保留的状态
	 */
	public void applySavedState() {
		if (savedState != null) {
			restoreState(savedState);
		}
		// Cleared after use, so a snapshot is applied at most once. performCreateView hands it to
		// the creation callbacks before this step.
		savedState = null;
	}

	/**
	 * 恢复保留的ViewState
	 */
	public void restoreSavedViewState() {
		// Unlike applySavedState, this keeps savedState. It does strip the view-state entry, so a
		// later applySavedState runs only the subclass restore.
		if (savedState != null) {
			restoreViewHierarchyState(savedState);
		}
	}

	public abstract void onCreate();

	protected abstract void onDestroyView();

	public BaseActivity getActivity() {
		// Both host getters return null until setHost has been called.
		return host != null ? host.getHostActivity() : null;
	}

	public Resources getResources() {
		return host != null ? host.getHostResources() : null;
	}

	public abstract void onResume();

	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 设置key值
	 * 
	 * @param key
	 */
	public void setKey(long key) {
		this.key = key;
	}

	public void startActivity(Intent intent) {
		// A negative request code tells Activity.startActivityForResult that no result is
		// expected.
		startActivityForResult(intent, -1);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			// With no host, getActivity() is null; the NullPointerException is caught and printed,
			// and no activity starts.
			getActivity().startActivityForResult(intent, requestCode);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public abstract void onActivityCreated(Bundle savedInstanceState);

	protected void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public abstract void onViewCreated(View view, Bundle savedInstanceState);

	public void setParentFragment(AbstractFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	public void setHost(FragmentHostInterface host) {
		this.host = host;
	}

	public abstract void onHiddenChanged(boolean hidden,
                                                            Bundle lastBundle);

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 判断2个Bunde是否相等
	 * 
	 * @param resBundle
	 * @param srcBundle
	 * @return
	 */
	protected boolean isBundleEqual(Bundle resBundle, Bundle srcBundle) {
		// Shallow comparison. The same reference, including both null, counts as equal; one null
		// or different sizes counts as unequal. Otherwise every key of resBundle must map to an
		// equals() value in srcBundle, and a null value matches only a key that srcBundle holds
		// with null. Example: {a=1} vs {a=1} gives true, while {a=null} vs {b=null} gives false
		// because srcBundle lacks a.
		Log.v("profileTest", "equalBundle(), resbundle:" + resBundle + ", srcbundle:" + srcBundle);
		boolean isEqual = true;
		// 如果2个都是空
		if (resBundle == srcBundle) {
			return true;
		}
		// 如果2个其中一个是空
		else if (resBundle == null || srcBundle == null) {
			return false;
		}
		// 判断2个bundle的长度是否相同
		if (resBundle.size() != srcBundle.size()) {
			isEqual = false;
			Log.v("profileTest", "bundle's size is not equal");
			return isEqual;
		} else {
			Log.v("profileTest", "bundle's size is equal");
		}
		// 如果长度相同，迭代去每个key去比较
		Iterator<String> iterator = resBundle.keySet().iterator();
		while (iterator.hasNext()) {
			String currentKey = iterator.next();
			if (resBundle.get(currentKey) == null && (srcBundle.get(currentKey) != null || !srcBundle.containsKey(currentKey))) {
				isEqual = false;
				break;
			} else if (resBundle.get(currentKey) != null && !resBundle.get(currentKey).equals(srcBundle.get(currentKey))) {
				isEqual = false;
				break;
			}
		}
		return isEqual;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Builds this fragment's view the way FragmentManager does (attach, onActivityCreated,
	 * onCreateView, onViewCreated), for a fragment hosted inside another one.
	 */
	public View performCreateView(LayoutInflater inflater, ViewGroup container) {
		// savedState, possibly null, is passed to every creation callback and is applied and
		// cleared only after the view exists, so the hierarchy state has views to land on.
		markAttached();
		onActivityCreated(savedState);
		View view = onCreateView(inflater, container, savedState);
		setRootView(view);
		onViewCreated(view, savedState);
		applySavedState();
		return view;
	}

	public void markAttached() {
		attached = true;
		// Attaching also counts as resumed; this class has no separate resume step.
		resumed = true;
	}

	public boolean isResumed() {
		return resumed;
	}

	public View getRootView() {
		return rootView;
	}

	public abstract void onShow();

	public void setContainerId(int id) {
		containerId = id;
	}

	protected abstract void onSaveInstanceState(Bundle bundle);

	protected abstract void onRestoreInstanceState(Bundle bundle);

	protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	public abstract void onStop();

	public void setIndex(int index) {
		this.index = index;
	}

	public void setArguments(Bundle args) {
		arguments = args;
	}

	/**
	 * 设置Bundle，并通知Bundle是否改变了
	 * 
	 * @param args
	 */
	public void setArgumentsAndNotify(Bundle args) {
		Bundle lastBundle = getArguments();
		setArguments(args);
		// The first argument is true when the new arguments differ from the previous ones.
		// lastBundle is the previous value and may be null.
		onHiddenChanged(!isBundleEqual(lastBundle, args), lastBundle);
	}

	/**
	 * 判断传入的Bundle是否和当前Arguments变化了
	 * 
	 * @param newBundle
	 * @return
	 */
	public boolean hasArgumentsChanged(Bundle newBundle) {
		boolean result;
		// The argument order is the reverse of setArgumentsAndNotify: here the keys of the new
		// Bundle are checked against the current arguments.
		result = !isBundleEqual(newBundle, arguments);
		return result;
	}

	protected abstract void onViewStateRestored();

	public void markDetached() {
		// Only resumed is cleared; attached stays true.
		resumed = false;
	}

	public abstract void onPause();

	// =======================================================

	private View rootView;

	@Override
	public String toString() {
		return "AbstractFragment[ instanceFromClassName: " + fromClassName + ", parentContainer: " + parentFragment + ", key: " + key
				+ ", mTag: " + tag + ", mId: " + containerId + ", mRootId: " + rootId + ", isAttach: " + attached + ", isOnresume: "
				+ resumed + "];";
	}
}
