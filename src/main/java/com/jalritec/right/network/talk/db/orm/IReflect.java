/*
 * Converts one column between Cursor and ContentValues for one Java type: get reads a value and
 * put writes one.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;

interface IReflect {

    Object get(Cursor cursor, int index);

    void put(ContentValues contentValues, String fieldName, Object value);

}
