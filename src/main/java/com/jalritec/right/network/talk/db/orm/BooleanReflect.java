/*
 * Maps a boolean to an integer column: any nonzero value reads as true, and true and false are
 * written as 1 and 0.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

final class BooleanReflect implements IReflect {

    @Override
    public Object get(Cursor cursor, int index) {
        return (cursor.getInt(index) != 0);
    }

    @Override
    public void put(ContentValues contentValues, String fieldName, Object value) {
        contentValues.put(fieldName, (Boolean) value ? 1 : 0);
    }

}
