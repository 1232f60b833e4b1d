package com.jalritec.right.ui.base.resources;

import android.util.Log;
import android.view.View;

import com.jalritec.right.base.RenrenApplication;

import java.lang.reflect.Method;

/**
 * Applies the current theme to views. A view registers a "node": a setter name, the resource id
 * it shows and the setter's parameter type; the themed value is pushed through that setter now
 * (and again whenever the theme changes).
 */
public class ThemeManager {
	private static final String TAG = "ThemeManager";
	private static ThemeManager instance;
	private RenrenApplication application;
	private RRResources resources;

	private ThemeManager() {
	}

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public void init(RenrenApplication application) {
		this.application = application;
		this.resources = new RRResources(application.getResources());
	}

	public RRResources getResources() {
		if (resources == null) {
			resources = new RRResources(RenrenApplication.getInstance().getResources());
		}
		return resources;
	}

	/**
	 * Calls view.setterName(value), where value is the themed resource resId read as type
	 * (a Drawable, or an Integer colour). Failures are logged and leave the view as it is.
	 */
	public void setNodeTheme(View view, String setterName, int resId, Class<?> type) {
		if (view == null || setterName == null) {
			return;
		}
		try {
			Object value;
			if (type == Integer.class || type == int.class) {
				value = Integer.valueOf(getResources().getColor(resId));
			} else {
				value = getResources().getDrawable(resId);
			}
			Method setter = findSetter(view.getClass(), setterName, type);
			if (setter != null) {
				setter.invoke(view, value);
			} else {
				Log.w(TAG, "no setter " + setterName + " on " + view.getClass().getName());
			}
		} catch (Exception e) {
			Log.w(TAG, "setNodeTheme " + setterName + " failed", e);
		}
	}

	private static Method findSetter(Class<?> cls, String name, Class<?> type) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] params = m.getParameterTypes();
				if (m.getName().equals(name) && params.length == 1
						&& (params[0].isAssignableFrom(type) || (type == Integer.class && params[0] == int.class))) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}
}
