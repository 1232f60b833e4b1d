/*
 * Moves an Integer to and from an integer column; Model calls put only with non-null values.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class IntegerReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getInt(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (Integer) value);
    }

}
