/*
 * Moves a Double to and from a real column; Model calls put only with non-null values.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class DoubleReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getDouble(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (Double) value);
    }

}
