package com.jalritec.right.network.talk.db.orm.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.jalritec.right.network.talk.db.orm.Cache;
import com.jalritec.right.network.talk.db.orm.Model;

/**
 * Raw SQL on the talk database. Values always travel as bound arguments.
 */
public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        Log.v("execSql:" + sql);
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object... bindArgs) {
        Log.v("execSql:" + sql);
        Cache.openDatabase().execSQL(sql, toBindArgs(bindArgs));
    }

    public static Cursor querySql(String sql) {
        return querySql(sql, null);
    }

    public static Cursor querySql(String sql, String[] selectionArgs) {
        Log.v("querySql:" + sql);
        return Cache.openDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs a query whose arguments are bound with their own types (integers as integers, text as
     * text), so comparisons on expressions without column affinity work too.
     */
    public static Cursor querySql(String sql, Object[] args) {
        Log.v("querySql:" + sql);
        final Object[] bindArgs = toBindArgs(args);
        return Cache.openDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query) {
                for (int i = 0; i < bindArgs.length; i++) {
                    Object value = bindArgs[i];
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Double || value instanceof Float) {
                        query.bindDouble(i + 1, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        query.bindLong(i + 1, ((Number) value).longValue());
                    } else if (value instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) value);
                    } else {
                        query.bindString(i + 1, value.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * A Model becomes its Id, an Enum its name, a Boolean 1 or 0, anything else is kept (numbers,
     * byte arrays) or turned into its string.
     */
    public static Object toBindArg(Object arg) {
        if (arg == null) {
            return null;
        } else if (arg instanceof Model) {
            return ((Model) arg).getId();
        } else if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        } else if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1L : 0L;
        } else if (arg instanceof Number || arg instanceof byte[]) {
            return arg;
        } else {
            return arg.toString();
        }
    }

    public static Object[] toBindArgs(Object[] args) {
        if (args == null) {
            return new Object[0];
        }
        Object[] result = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = toBindArg(args[i]);
        }
        return result;
    }

    /**
     * For rawQuery, which binds strings only; SQLite applies the column's affinity to them.
     */
    public static String[] toSelectionArgs(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = toBindArg(args[i]);
            result[i] = value == null ? null : value.toString();
        }
        return result;
    }
}
