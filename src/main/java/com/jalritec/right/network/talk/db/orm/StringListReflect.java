/*
 * Stores a list of strings in one text column by joining the elements with '|' and splitting them
 * again when read.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

final class StringListReflect implements IReflect {

    @SuppressWarnings("unchecked")
    @Override
    public Object get(Cursor cursor, int index) {
        String stringList = cursor.getString(index);
        ArrayList<String> result = new ArrayList<String>();
        // StringTokenizer skips empty tokens, so an empty string gives an empty list and "a||b"
        // reads as ["a","b"].
        StringTokenizer stringTokenizer = new StringTokenizer(stringList, "|");
        // for one element case
        if (!stringList.isEmpty() && !stringList.contains("|")) {
            // With no separator the whole string is one element, for example "abc" gives ["abc"].
            result.add(stringList);
        } else {
            while (stringTokenizer.hasMoreTokens()) {
                result.add(stringTokenizer.nextToken());
            }
        }

        return result;
    }

    @Override
    public void put(ContentValues values, String fieldName, Object value) {
        ArrayList<String> stringList = (ArrayList<String>) value;
        // For example, ["a","b"] is stored as "a|b".
        values.put(fieldName, TextUtils.join("|", stringList.toArray()));
    }

}
