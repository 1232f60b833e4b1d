package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class ByteReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        // Reads with getInt and narrows, so the returned object is a Byte.
        return (byte) cursor.getInt(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, (Byte) value);
    }

}
