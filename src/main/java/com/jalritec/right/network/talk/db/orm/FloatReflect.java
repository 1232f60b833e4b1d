/*
 * Moves a Float to and from a real column; Model calls put only with non-null values.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class FloatReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getFloat(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (Float) value);
    }

}
