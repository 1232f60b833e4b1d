/*
 * Invocation handler behind the proxy OnClickListener that ClickMapping.bindClicks creates;
 * bindClicks also fills methodsById with view id to annotated method. Each call treats the first
 * argument as the clicked View and looks up its id. It then calls the mapped method on target
 * through reflection, with setAccessible so private methods also run. Arguments are passed only
 * when that method declares one parameter. Unmapped ids do nothing.
 */
package com.meltavex.meet.utils;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class ClickMapping$ClickHandler implements InvocationHandler {
    final HashMap methodsById = new HashMap();
    ClickMapping$FindViewAbility finder;
    Object target;

    ClickMapping$ClickHandler(Object target, ClickMapping$FindViewAbility finder) {
        this.target = target;
        this.finder = finder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        View v = (View) args[0];
        int id = v.getId();
        if (methodsById.containsKey(v.getId())) {
            Method m = (Method) methodsById.get(id);
            m.setAccessible(true);
            if (m.getParameterTypes().length == 1) {
                m.invoke(target, args);
            } else {
                m.invoke(target);
            }
        }
        return null;
    }
}
