/*
 * Wires click handlers declared with the OnClick annotation. bindClicks walks the handler's class
 * and its superclasses. For each annotated method it finds every listed view id in the source
 * through a finder, records the id-to-method pair in one ClickHandler map and sets a single proxy
 * OnClickListener on that view. bindActivity uses the activity as both handler and view source.
 * bindView searches under a root view and calls into a separate handler object.
 */
package com.meltavex.meet.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.ui.base.fragment.BaseFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class ClickMapping {

    /**
     * Stateless finders, so one instance of each serves every bind call.
     */
    static final ClickMapping$FindViewAbility activityFinder = new ClickMapping$1();

    static final ClickMapping$FindViewAbility viewFinder = new ClickMapping$2();
    
    /**
     * 绑定点击类型的注解到回调方法
     * 用法示例：(同样支持 fragment findviewById)
     * @OnClick({R.id.layout_close, R.id.textview_add_account, R.id.imageview_date,
     *      R.id.dialog_message_close, R.id.dialog_message_ok, R.id.sure_bt_layout})
     *   protected void onClicks(View v) {}
     */
    public static void bindActivity(final Activity activity) {
        bindClicks(activity, activity, activityFinder);
    }

    /*
     * 需要在setContentView以后执行
     * bindView(findViewById(R.id.root), this);
     */
    public static void bindView(final View view, final Object handler) {
        bindClicks(handler, view, viewFinder);
    }

    private static final Class[]  listenerTypes = new Class[] { android.view.View.OnClickListener.class };

    static public void bindClicks(final Object hanlder, final Object source,
            ClickMapping$FindViewAbility finder) {
        assert hanlder != null;
        Class cls = hanlder.getClass();
        final ClickMapping$ClickHandler clickHandler = new ClickMapping$ClickHandler(hanlder, finder);
        final HashMap methodsById = clickHandler.methodsById;
        // One proxy listener is shared by all bound views; the clicked view's id selects the
        // method.
        View.OnClickListener proxyl = (View.OnClickListener) Proxy.newProxyInstance(cls.getClassLoader(),
                listenerTypes, clickHandler);
        do {
            // The walk stops at framework base classes, or at null after Object, so only
            // app-defined classes are scanned.
            if (cls == null || Activity.class.equals(cls) || BaseFragment.class.equals(cls)
                    || View.class.equals(cls) || ViewGroup.class.equals(cls)) {
                break;
            }

            // Subclasses are scanned before superclasses, so a subclass method claims an id before
            // an inherited one. Within one class, getDeclaredMethods has no fixed order.
            for (Method method : cls.getDeclaredMethods()) {
                OnClick oc = method.getAnnotation(OnClick.class);
                if (oc == null)
                    continue;
                for (int i = 0; i < oc.value().length; ++i) {
                    int vid = oc.value()[i];
                    View v = finder.findView(source, vid);
                    // An id whose view is not found gets no mapping. An id already mapped keeps
                    // its first method.
                    if (v != null && !methodsById.containsKey(vid)) {
                        methodsById.put(vid, method);
                        v.setOnClickListener(proxyl);
                    }
                }
            }

            cls = cls.getSuperclass();
        } while (true);
    }
}
