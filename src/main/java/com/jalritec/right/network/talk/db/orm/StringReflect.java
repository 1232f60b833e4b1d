/*
 * Moves strings to a text column; put writes value.toString(), so a Character is stored as
 * one-letter text.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class StringReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return cursor.getString(index);
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        values.put(fieldName, value.toString());
    }

}
