package com.jalritec.right.network.talk.db.orm.util;

import com.jalritec.right.network.talk.db.orm.Model;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static boolean isModel(Class<?> type) {
        return isSubclassOf(type, Model.class) && !java.lang.reflect.Modifier.isAbstract(type.getModifiers());
    }

    /**
     * True when type is superType or extends/implements it anywhere up its hierarchy.
     */
    public static boolean isSubclassOf(Class<?> type, Class<?> superType) {
        return type != null && superType != null && superType.isAssignableFrom(type);
    }
}
