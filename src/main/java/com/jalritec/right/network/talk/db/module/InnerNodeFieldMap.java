package com.jalritec.right.network.talk.db.module;

import java.lang.reflect.Field;
import java.util.HashMap;

// makes every stored field accessible for reflection
final class InnerNodeFieldMap extends HashMap<Class, Field> {
	@Override
	public Field put(Class key, Field value) {
		// A null value throws NullPointerException here, before anything is stored.
		value.setAccessible(true);
		return super.put(key, value);
	}
}
