package com.meltavex.meet.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalritec.right.base.RenrenApplication;

import java.lang.reflect.Field;

/**
 * Inflates the layout named by a class's {@link ViewMapping} and stores the views named by its
 * fields' {@link ViewMapping} ids into those fields (superclass fields included).
 */
public final class ViewMapUtil {
	private static final String TAG = "ViewMapUtil";

	private ViewMapUtil() {
	}

	/** Inflates the activity's layout (no parent) and maps its fields; the caller sets it as content. */
	public static View inflate(Activity activity) {
		return inflate(activity, LayoutInflater.from(activity), null);
	}

	/** Inflates host's layout with inflater (not attached to parent) and maps host's fields from it. */
	public static View inflate(Object host, LayoutInflater inflater, ViewGroup parent) {
		int layoutId = layoutOf(host.getClass());
		View root = inflater.inflate(layoutId, parent, false);
		mapViews(host, root);
		return root;
	}

	/** Stores the views of root named by host's annotated fields into those fields. */
	public static void mapViews(Object host, View root) {
		if (host == null || root == null) {
			return;
		}
		for (Class<?> cls = host.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			String name = cls.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				ViewMapping mapping = field.getAnnotation(ViewMapping.class);
				if (mapping == null) {
					continue;
				}
				View view = root.findViewById(mapping.value());
				if (view == null) {
					Log.w(TAG, "no view for " + cls.getSimpleName() + "." + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(host, view);
				} catch (Exception e) {
					throw new IllegalStateException("cannot map " + cls.getSimpleName() + "." + field.getName(), e);
				}
			}
		}
	}

	/**
	 * The view holder pattern for list adapters: reuses convertView and the holder kept in its tag,
	 * or inflates holderClass's layout and builds a new holder (which needs a no-argument
	 * constructor) mapped from it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Pair<T, View> mapView(Class<T> holderClass, View convertView) {
		if (convertView != null && convertView.getTag() != null && holderClass.isInstance(convertView.getTag())) {
			return new Pair<T, View>((T) convertView.getTag(), convertView);
		}
		Context context = convertView != null ? convertView.getContext() : RenrenApplication.getInstance();
		try {
			java.lang.reflect.Constructor<T> ctor = holderClass.getDeclaredConstructor();
			ctor.setAccessible(true);
			T holder = ctor.newInstance();
			View root = LayoutInflater.from(context).inflate(layoutOf(holderClass), null, false);
			mapViews(holder, root);
			root.setTag(holder);
			return new Pair<T, View>(holder, root);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + holderClass.getName(), e);
		}
	}

	private static int layoutOf(Class<?> cls) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			ViewMapping mapping = c.getAnnotation(ViewMapping.class);
			if (mapping != null) {
				return mapping.value();
			}
		}
		throw new IllegalArgumentException(cls.getName() + " has no @ViewMapping layout");
	}
}
