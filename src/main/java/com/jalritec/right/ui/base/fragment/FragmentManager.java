/*
 * Keeps a stack of AbstractFragment objects for a BaseActivity and turns stack changes into view
 * and lifecycle calls. Each change has two steps. First waitAndLock sets the busy flag and a
 * staging method (addFragmentWithTag, pop or refresh) edits the stack, records the leaving and
 * arriving fragments and stores one OpType in pendingOp. Then executePendingOp finds the container
 * view by id, swaps views and drives lifecycle callbacks, and finally clears pendingOp and busy.
 * While busy is not set, the staging methods record nothing, so the order of these calls matters.
 */
package com.jalritec.right.ui.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.StackLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentManager implements FragmentHostInterface {

    private BaseActivity activity;
    private Bundle savedInstanceState;
    /**
     * Fragment leaving the screen in the staged operation; in the POP case it is the popped
     * fragment, which is later torn down.
     */
    private AbstractFragment previousFragment;
    /**
     * Fragment that the staged operation will show; executePendingOp reads it to find the target
     * container.
     */
    AbstractFragment currentFragment;
    /**
     * Package-visible result data; the POP case reads these fields inside posted runnables, so the
     * values at run time are used, not the values at post time.
     */
    Intent resultIntent;
    int resultCode;
    int requestCode;
    /**
     * Bottom-to-top order of fragments; the last element is the visible one that the top-fragment
     * helpers and key and result dispatch act on.
     */
    private Stack fragmentStack = new Stack<>();
    /**
     * Only one operation can be staged at a time: the staging methods throw while this is anything
     * other than NOTHING, and executePendingOp sets it back.
     */
    private OpType pendingOp = OpType.NOTHING;
    private boolean resultPending = false;
    private LayoutInflater layoutInflater = null;
    /**
     * Lock flag. Staging only takes effect while it is true, and executePendingOp clears it;
     * waitAndLock is the only method shown that sets it.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    public FragmentManager(Bundle savedInstanceState, BaseActivity activity) {
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies map entries into same-named fields by reflection. getDeclaredField only looks at the
     * fragment's own class, so inherited fields count as missing. Missing or inaccessible fields
     * are printed and skipped. A value of the wrong type makes Field.set throw
     * IllegalArgumentException, which is not caught and propagates.
     */
    public static void restoreFields(AbstractFragment fragment, HashMap instanceStateMap) {
        if (fragment == null || instanceStateMap == null) {
            return;
        }
        Class clazz = fragment.getClass();
        for (String fName : (Set<String>) instanceStateMap.keySet()) {
            try {
                Field f = clazz.getDeclaredField(fName);
                f.setAccessible(true);
                f.set(fragment, instanceStateMap.get(fName));

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasPendingOp() {
        return pendingOp != OpType.NOTHING;
    }

    @Override
    public BaseActivity getHostActivity() {
        return activity;
    }

    @Override
    public Resources getHostResources() {
        return activity.getResources();
    }

    /**
     * Returns NOTHING when the activity reports resume disabled or the stack is empty, so the
     * first fragment shown gets no animation; otherwise the requested type is passed through.
     */
    public AnimationType resolveAnimationType(AnimationType animationType) {
        if (!activity.getResumeEnabled()) {
            animationType = AnimationType.NOTHING;
        } else if (getFragmentCount() <= 0) {
            animationType = AnimationType.NOTHING;
        }

        return animationType;
    }

    /**
     * Compares exact classes, so subclasses of clazz are not matched; results come back in stack
     * order, bottom first.
     */
    public List getFragmentsByClass(Class clazz) {
        List result = new ArrayList();
        for (AbstractFragment fragment : (Stack<AbstractFragment>) fragmentStack) {
            if (fragment.getClass().equals(clazz)) {
                result.add(fragment);
            }
        }
        return result;
    }

    /**
     * Only the top fragment gets the result; with an empty stack the result is dropped.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addFragment(int containerId, AbstractFragment fragment) {
        addFragmentWithTag(containerId, fragment, null);
    }

    /**
     * Does nothing unless busy is set and the fragment is non-null and not already on top. If the
     * fragment is already in the stack, it is moved to the top and staged as BACK so its existing
     * view is reused. For example, with stack [A, B, C], adding A gives [B, C, A], previous C,
     * current A. A new fragment is pushed and staged as ADD; an empty tag leaves the fragment's
     * tag unchanged.
     */
    public void addFragmentWithTag(int containerId, AbstractFragment fragment, String tag) {
        Log.v("FragmentManager", "add--");
        if (this.hasPendingOp()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }

        // When this condition is false, no operation is staged, and a later executePendingOp only
        // releases the lock.
        if (fragment != null && busy.get() && (fragmentStack.size() <= 0 || fragment != fragmentStack.lastElement())) {
            if (fragmentStack.contains(fragment)) {
                previousFragment = (AbstractFragment) fragmentStack.lastElement();
                fragmentStack.remove(fragment);
                fragmentStack.add(fragment);
                currentFragment = fragment;
                pendingOp = OpType.BACK;
            } else {
                if (tag != null && tag.length() != 0) {
                    fragment.setTag(tag);
                }
                fragment.setContainerId(containerId);
                if (fragmentStack.size() > 0) {
                    previousFragment = (AbstractFragment) fragmentStack.lastElement();
                } else {
                    previousFragment = null;
                }
                fragmentStack.add(fragment);
                currentFragment = fragment;
                currentFragment.setHost(this);
                pendingOp = OpType.ADD;
            }
        }
    }

    public int getFragmentCount() {
        return fragmentStack.size();
    }

    /**
     * Rebuilds the stack from the states returned by saveAllState and drops any state whose
     * createFragment returns null. A null or empty state leaves the current stack untouched.
     * Otherwise the top fragment is shown at once through a REFRESH, so this call blocks until the
     * lock can be taken.
     */
    public void restoreAllState(Parcelable state) {
        Log.v("FragmentManager", "restoreAllState--");
        if (state != null) {
            FragmentState.ContainerManagerState containerManagerState = (FragmentState.ContainerManagerState) state;
            if (containerManagerState.states != null && containerManagerState.states.length > 0) {
                fragmentStack.clear();
                Log.v("FragmentManager", "restore container count:" + containerManagerState.states.length);
                for (int i = 0; i < containerManagerState.states.length; ++i) {
                    AbstractFragment fragment = containerManagerState.states[i].createFragment(getHostActivity());
                    if (fragment != null) {
                        fragmentStack.add(fragment);
                    }
                }
                //当前业务不繁忙
                if (fragmentStack.size() > 0) {
                    // The lock must be held before refresh, or refresh would only set
                    // currentFragment and stage nothing.
                    waitAndLock();
                    refresh(false);
                    executePendingOpWithoutMap();
                }
            }
        }
    }

    /**
     * Runs the staged operation only while the lock is held, then always clears pendingOp and
     * busy, even when the ADD case gives up because its container is missing. A call with nothing
     * staged therefore just releases the lock. instanceStateMap is used only by ADD, which passes
     * it to restoreFields.
     */
    public void executePendingOp(HashMap<String, Object> instanceStateMap) {
        if (busy.get()) {
            View decorView = activity.getWindow().getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.getRootView();
            // The lifecycle-state thresholds below mean a fragment gets onShow at state 2 or
            // higher and onResume at 3 or higher, so a fragment shown while the activity is in an
            // earlier state does not receive those calls yet.
            int lifecycleState = activity.getLifecycleState();
            switch (pendingOp) {
                case REFRESH_FORCE:
                case REFRESH:
                    // REFRESH and REFRESH_FORCE behave the same here: the view is rebuilt only
                    // when the current fragment has no root view, for example right after
                    // restoreAllState. The container is emptied first so only the rebuilt view
                    // remains.
                    if (currentFragment.getRootView() == null) {
                        ViewGroup currentContainer = (ViewGroup) rootView.findViewById(currentFragment.getContainerId());
                        if (currentContainer instanceof StackLayout) {
                            ((StackLayout) currentContainer).setAnimationType(AnimationType.NOTHING);
                        }
                        currentContainer.removeAllViews();
                        currentFragment.setHost(this);
                        currentFragment.markAttached();
                        currentFragment.onActivityCreated(currentFragment.savedState);
                        View newView = currentFragment.onCreateView(layoutInflater, currentContainer, currentFragment.savedState);
                        currentFragment.setRootView(newView);
                        currentFragment.onViewCreated(newView, currentFragment.savedState);
                        currentContainer.addView(newView);
                        newView.bringToFront();
                        currentFragment.applySavedState();
                        if (lifecycleState >= 2) {
                            currentFragment.onShow();
                        }
                        if (lifecycleState >= 3) {
                            currentFragment.onResume();
                        }
                        activity.onResumeHook();
                    }
                    break;
                // The leaving fragment saves state and is paused and stopped but keeps its view.
                // The arriving fragment reuses its root view if it has one and restores view
                // state; otherwise the view is built from its savedState and applySavedState runs
                // after it is attached.
                case BACK: {
                    ViewGroup currentContainer = (ViewGroup) rootView.findViewById(currentFragment.getContainerId());
                    if (currentContainer instanceof StackLayout) {
                        ((StackLayout) currentContainer).setAnimationType(AnimationType.POP);
                    }

                    if (previousFragment != null) {
                        previousFragment.saveState();
                        previousFragment.onPause();
                        previousFragment.onStop();
                    }
                    View newView;
                    boolean needApplySavedView = false;
                    newView = currentFragment.getRootView();
                    if (newView == null) {
                        currentFragment.setHost(this);
                        currentFragment.markAttached();
                        currentFragment.onActivityCreated(currentFragment.savedState);
                        newView = currentFragment.onCreateView(layoutInflater, currentContainer, currentFragment.savedState);
                        currentFragment.setRootView(newView);
                        currentFragment.onViewCreated(newView, currentFragment.savedState);
                        needApplySavedView = true;
                    }
                    // attachTo avoids adding a view a second time to the container it is already
                    // in, and moves it out of any other parent first.
                    attachTo(currentContainer, newView);
                    newView.bringToFront();
                    if (needApplySavedView) {
                        currentFragment.applySavedState();
                    } else {
                        currentFragment.restoreSavedViewState();
                    }
                    if (lifecycleState >= 2) {
                        currentFragment.onShow();
                    }
                    if (lifecycleState >= 3) {
                        currentFragment.onResume();
                    }
                    activity.onResumeHook();
                }
                break;
                // A fresh fragment gets the bundle passed to this manager's constructor, not its
                // own savedState. Saved fields from instanceStateMap are restored before
                // onActivityCreated so the lifecycle callbacks see them.
                case ADD: {
                    ViewGroup currentContainer = (ViewGroup) rootView.findViewById(currentFragment.getContainerId());
                    // The fragment is already on the stack at this point; breaking here leaves it
                    // there without a view, and the lock is still released below.
                    if (currentContainer == null) {
                        Log.e("FragmentManager", "can't find parentView, mCurrentContainer: " + currentFragment);
                        break;
                    }
                    if (currentContainer instanceof StackLayout) {
                        ((StackLayout) currentContainer).setAnimationType(AnimationType.PUSH);
                    }
                    if (previousFragment != null) {
                        previousFragment.saveState();
                        previousFragment.onPause();
                        previousFragment.onStop();
                    }
                    restoreFields(currentFragment, instanceStateMap);
                    currentFragment.markAttached();
                    currentFragment.onActivityCreated(this.savedInstanceState);
                    View view = currentFragment.onCreateView(layoutInflater, currentContainer, this.savedInstanceState);
                    currentFragment.setRootView(view);
                    currentFragment.onViewCreated(view, this.savedInstanceState);
                    currentContainer.addView(view);
                    view.bringToFront();
                    if (lifecycleState >= 2) {
                        currentFragment.onShow();
                    }
                    if (lifecycleState >= 3) {
                        currentFragment.onResume();
                    }
                    activity.onResumeHook();
                }
                break;
                case REMOVE:
                    if (previousFragment != null) {
                        previousFragment.onPause();
                        previousFragment.onStop();
                        previousFragment.onDestroyView();
                        previousFragment.markDetached();
                        previousFragment = null;
                    }
                    break;
                // Unlike BACK, the popped fragment is fully torn down (onDestroyView and
                // markDetached) after saving state, and its container is given the POP animation.
                case POP: {
                    if (previousFragment != null) {
                        ViewGroup oldContainer = (ViewGroup) rootView.findViewById(previousFragment.getContainerId());
                        if (oldContainer instanceof StackLayout) {
                            ((StackLayout) oldContainer).setAnimationType(AnimationType.POP);
                        }
                        previousFragment.saveState();
                        previousFragment.onPause();
                        previousFragment.onStop();
                        previousFragment.onDestroyView();
                        previousFragment.markDetached();
                        previousFragment = null;
                    }
                    // currentFragment is null when the pop emptied the stack; then only
                    // onResumeHook runs.
                    if (currentFragment != null) {
                        ViewGroup currentContainer = (ViewGroup) rootView.findViewById(currentFragment.getContainerId());
                        View newView;
                        boolean isFirstShow = false;
                        newView = currentFragment.getRootView();
                        if (newView == null) {
                            currentFragment.setHost(this);
                            currentFragment.markAttached();
                            currentFragment.onActivityCreated(currentFragment.savedState);
                            newView = currentFragment.onCreateView(layoutInflater, currentContainer, currentFragment.savedState);
                            currentFragment.setRootView(newView);
                            currentFragment.onViewCreated(newView, currentFragment.savedState);
                            isFirstShow = true;
                        }
                        attachTo(currentContainer, newView);
                        newView.bringToFront();
                        if (isFirstShow) {
                            currentFragment.applySavedState();
                        } else {
                            currentFragment.restoreSavedViewState();
                        }
                        if (lifecycleState >= 2) {
                            currentFragment.onShow();
                        }
                        if (lifecycleState >= 3) {
                            currentFragment.onResume();
                        }
                        final AbstractFragment resultFragment = currentFragment;
                        if (resultPending) {
                            activity.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultFragment.onActivityResult(requestCode, resultCode, resultIntent);
                                }
                            });
                        } else if (currentFragment.getIndex() > -1) {
                            activity.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultFragment.onActivityResult(resultFragment.getIndex(), resultCode, resultIntent);
                                }
                            });
                        }
                    }
                    activity.onResumeHook();
                }
                break;
                case CLEAR: {
                    ViewGroup oldContainer = null;
                    while (fragmentStack.size() > 0) {
                        AbstractFragment pre = (AbstractFragment) fragmentStack.pop();
                        if (oldContainer == null || oldContainer.getId() != pre.getContainerId()) {
                            oldContainer = (ViewGroup) rootView.findViewById(pre.getContainerId());
                        }
                        pre.onPause();
                        pre.onStop();
                        oldContainer.removeAllViews();
                        pre.onDestroyView();
                        pre.markDetached();
                    }
                    activity.onResumeHook();
                }
                break;
            }
            pendingOp = OpType.NOTHING;
            busy.set(false);
        }
    }

    /**
     * Uses the stack's last element, so an empty stack makes Stack.lastElement throw
     * NoSuchElementException. currentFragment is updated even when the lock is not held, but an
     * operation is staged only while busy.
     */
    public void refresh(boolean isRefreshAll) {
        Log.v("FragmentManager", "refresh--");
        if (this.hasPendingOp()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }
        currentFragment = (AbstractFragment) fragmentStack.lastElement();
        if (busy.get()) {
            pendingOp = isRefreshAll ? OpType.REFRESH_FORCE : OpType.REFRESH;
        }
    }

    /**
     * Returns false when the stack is empty; otherwise returns whatever the top fragment's
     * onKeyDown reports.
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        AbstractFragment desFragment = getTopFragment();
        boolean result = false;
        if (desFragment != null) {
            result = desFragment.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Returns null for an empty stack. Array positions match stack positions bottom to top, which
     * restoreAllState relies on to rebuild the same order. A null stack entry leaves a null slot.
     */
    public Parcelable saveAllState() {
        Log.v("FragmentManager", "saveAllState--");
        FragmentState.ContainerManagerState containerManagerState = null;
        if (fragmentStack != null && fragmentStack.size() > 0) {
            int count = fragmentStack.size();
            FragmentState[] states = new FragmentState[count];
            for (int i = 0; i < count; ++i) {
                AbstractFragment fragment = (AbstractFragment) fragmentStack.get(i);
                if (fragment != null) {
                    states[i] = new FragmentState(fragment);
                    states[i].savedState = fragment.getSavedState();
                }
            }
            containerManagerState = new FragmentState.ContainerManagerState();
            containerManagerState.states = states;
        }
        return containerManagerState;
    }

    /**
     * Returns the live stack itself, so changes made by callers bypass the staging and lock steps.
     */
    public Stack getFragmentStack() {
        return fragmentStack;
    }

    public AbstractFragment getTopFragment() {
        AbstractFragment pre = null;
        if (fragmentStack != null && fragmentStack.size() > 0) {
            pre = (AbstractFragment) fragmentStack.lastElement();
        }
        return pre;
    }

    /**
     * Requires the lock and at least one fragment; otherwise nothing is staged. resultPending is
     * cleared, so the POP case checks the revealed fragment's index instead.
     */
    public void pop() {
        Log.v("FragmentManager", "pop--");
        if (this.hasPendingOp()) {
            throw new RuntimeException("commit当前操作之前, 不能执行别的操作");
        }
        if (busy.get() && fragmentStack.size() >= 1) {
            previousFragment = (AbstractFragment) fragmentStack.pop();
            if (fragmentStack.size() >= 1) {
                currentFragment = (AbstractFragment) fragmentStack.lastElement();
            } else {
                currentFragment = null;
            }
            pendingOp = OpType.POP;
            this.resultPending = false;
        }
    }

    /**
     * Three cases: an unparented view is added; a view in another group is moved; a view already
     * in this container is left as is.
     */
    private static void attachTo(ViewGroup container, View view) {
        ViewGroup parentGroup = (ViewGroup) view.getParent();
        if (parentGroup == null) {
            container.addView(view);
        } else if (parentGroup != container) {
            parentGroup.removeView(view);
            container.addView(view);
        }
    }

    /**
     * Spins until it changes busy from false to true, sleeping 100 ms between tries, so it blocks
     * the calling thread for as long as another operation holds the lock.
     */
    public void waitAndLock() {
        while (!busy.compareAndSet(false, true)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // interrupted while waiting: give up without taking the lock
                return;
            }
        }
    }

    public void executePendingOpWithoutMap() {
        executePendingOp(null);
    }

    /**
     * Calls onShow on the top fragment, not onResume; each top-fragment helper below does nothing
     * on an empty stack.
     */
    public void resumeTopFragment() {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onShow();
        }
    }

    /**
     * Calls onResume on the top fragment.
     */
    public void startTopFragment() {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onResume();
        }
    }

    public void pauseTopFragment() {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onPause();
        }
    }

    /**
     * Calls onCreate on the top fragment.
     */
    public void restartTopFragment() {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onCreate();
        }
    }

    /**
     * Only marks each fragment detached; the stack and the views are left in place.
     */
    public void destroyAllFragments() {
        for (AbstractFragment fragment : (Stack<AbstractFragment>) fragmentStack) {
            fragment.markDetached();
        }
    }

    public void stopTopFragment() {
        AbstractFragment desFragment = null;
        if (fragmentStack.size() > 0) {
            desFragment = (AbstractFragment) fragmentStack.lastElement();
        }
        if (desFragment != null) {
            desFragment.onStop();
        }
    }

    /**
     * Animation mode given to StackLayout containers before their views change.
     */
    public enum AnimationType {
        NOTHING,
        POP,
        PUSH
    }

    /**
     * Kind of change staged by the staging methods and carried out by executePendingOp; NOTHING
     * means no change is staged.
     */
    enum OpType {
        NOTHING,
        BACK,
        ADD,
        REMOVE,
        POP,
        REFRESH,
        REFRESH_FORCE,
        CLEAR
    }

}
