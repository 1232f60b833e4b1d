/*
 * Adds and pops fragments on a FragmentManager, reusing a cached fragment of the same class when
 * its arguments match. Each change calls waitAndLock, queues the operation, then executes pending
 * operations, in that order.
 */
package com.jalritec.right.ui.base.fragment;

import android.os.Bundle;
import android.util.Log;

import com.jalritec.right.R;

import java.util.HashMap;
import java.util.List;

/**
 * Fragment添加与弹出的封装类
 */
public class FragmentHelper {

	private FragmentManager fragmentManager;

	public FragmentHelper(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 
	 * @param clazz
	 * @param bundle
	 *            ,递送的参数对象
	 */
	public void addFragment(Class clazz, Bundle bundle, HashMap list) {
		addFragment(clazz, bundle, list, R.id.right_content);
	}

	/**
	 * 
	 * @param clazz
	 * @param bundle
	 * @param list
	 * @param id
	 */
	public void addFragment(Class clazz, Bundle bundle, HashMap list, int id) {
		// Index -1 keeps the fragment eligible for reuse by later addFragment calls.
		addFragment(clazz, bundle, list, id, -1);
	}

	/**
	 * 增添Fragment
	 * 
	 * @param clazz
	 * @param bundle
	 *            ,递送的参数对象
	 */
	public void addFragment(Class clazz, Bundle bundle, HashMap list, int id, int index) {

		boolean needChanged = false;

		AbstractFragment fragment = null;

		// 寻找可复用的缓存对象
		List<AbstractFragment> fragments = fragmentManager.getFragmentsByClass(clazz);
		if (fragments != null) {
			for (AbstractFragment f : fragments) {
				// Picks the first cached fragment of this class whose index is -1 or less and
				// whose arguments match bundle. Otherwise a new instance is built with the
				// no-argument constructor and given bundle.
				if (f.getIndex() <= -1 && !f.hasArgumentsChanged(bundle)) {
					fragment = f;
					needChanged = true;
					break;
				}
			}
		}

		if (fragment == null) {
			try {
				fragment = (AbstractFragment) clazz.newInstance();
				fragment.fromClassName = true;
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			fragment.setArguments(bundle);
		}
		fragmentManager.waitAndLock();
		fragment.setIndex(index);
		fragmentManager.addFragment(id, fragment);
		fragmentManager.executePendingOp(list);
		// A reused fragment receives bundle through setArgumentsAndNotify only after it has been
		// added and the pending operations have run.
		if (needChanged) {
			fragment.setArgumentsAndNotify(bundle);
		}
	}

	/**
	 * 弹出一个Fragment
	 */
	public boolean popFragment() {
		Log.d("FragmentHelper", "pop Stack Size " + fragmentManager.getFragmentCount());
		// When exactly one fragment is left, nothing is popped and false is returned, so the last
		// fragment stays.
		if (fragmentManager.getFragmentCount() == 1) {
			return false;
		} else {
			fragmentManager.waitAndLock();
			fragmentManager.pop();
			fragmentManager.executePendingOpWithoutMap();
			return true;
		}
	}

	/**
	 * 该方法并不线程同步，使用前请考虑场景需求
	 */
	public int getStackSize() {
		return fragmentManager.getFragmentCount();
	}

}
