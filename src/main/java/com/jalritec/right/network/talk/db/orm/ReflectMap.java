/*
 * Fills the map Model uses to find a column handler by exact Java class. It has both boxed and
 * primitive keys, because field.getType gives primitives while serialized values give boxed
 * classes.
 */
package com.jalritec.right.network.talk.db.orm;

import java.util.ArrayList;
import java.util.HashMap;

final class ReflectMap extends HashMap {

    private static final long serialVersionUID = 1L;

    ReflectMap() {
        super();
        put(Byte.class, new ByteReflect());
        put(byte.class, new ByteReflect());
        put(Short.class, new ShortReflect());
        put(short.class, new ShortReflect());
        put(Integer.class, new IntegerReflect());
        put(int.class, new IntegerReflect());
        put(Long.class, new LongReflect());
        put(long.class, new LongReflect());
        put(Float.class, new FloatReflect());
        put(float.class, new FloatReflect());
        put(Double.class, new DoubleReflect());
        put(double.class, new DoubleReflect());
        put(Boolean.class, new BooleanReflect());
        put(boolean.class, new BooleanReflect());
        // Character and char share the string handler.
        put(Character.class, new StringReflect());
        put(char.class, new StringReflect());
        put(String.class, new StringReflect());
        put(Byte[].class, new BytesReflect());

        // Lookup is by exact class, so only fields declared as ArrayList match this key.
        put(ArrayList.class, new StringListReflect());
    }

}
