/*
 * Moves a byte array to and from a blob column, reading with getBlob and writing the array
 * unchanged.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class BytesReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getBlob(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (byte[]) value);
    }

}
