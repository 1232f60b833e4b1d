/*
 * Moves a Long to and from an integer column; Model calls put only with non-null values.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class LongReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getLong(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (Long) value);
    }

}
