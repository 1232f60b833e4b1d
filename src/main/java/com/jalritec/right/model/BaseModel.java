/*
 * Implements generic content-provider operations for one SQLite table whose name a subclass stores
 * in tableName, alongside its CREATE statement and column holder class. A provider hands each call
 * its SQLiteOpenHelper and Context. The methods turn a content URI into table operations, treating
 * a second path segment as a numeric _id that is ANDed with any caller filter. Insert, bulk insert
 * and delete notify the content resolver of changes, and query registers its cursor for them. The
 * default upgrade drops the table and rebuilds it from getCreateSql.
 */
package com.jalritec.right.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.R;
import com.jalritec.right.utils.Methods;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseModel {
    public static final String AUTHORITY = "com.meltavex.meet.base";
    /**
     * Set by each subclass constructor; every statement and URI built here depends on it.
     */
    public String tableName;
    public final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/";
    public final String CONTENT_ITEM_TYPE_BASE = "vnd.android.cursor.item/";
    /**
     * Used by query when the caller gives no sort order.
     */
    public final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Filled by initProjectMap; query itself installs a null projection map on its builder.
     */
    private Map projectionMap;

    /**
     * @return the cls
     */
    @SuppressWarnings("rawtypes")
    public abstract Class getColumnClass();

    /**
     * @return the createSql
     */
    public abstract String getCreateSql();

    /**
     * For example "vnd.android.cursor.dir/friends" for the friends table.
     */
    protected String getContentType() {
        return CONTENT_TYPE_BASE + tableName;
    }

    protected String getContentItemType() {
        return CONTENT_ITEM_TYPE_BASE + tableName;
    }

    public String getType(Uri uri) {
        // ".../table/ROWID" names one row (item); ".../table" the whole table (dir)
        if (uri.getPathSegments().size() > 1) {
            return getContentItemType();
        } else {
            return getContentType();
        }
    }

    public Uri getUri() {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + tableName);
    }

    /**
     * Returns null, which SQLiteQueryBuilder treats as passing column names through unmapped.
     */
    public Map getProjectMap(@SuppressWarnings("rawtypes") Class cls) {
        return null;
    }

    /**
     * Maps each public field value of cls to itself, including the _id and _count constants
     * inherited from BaseColumns. Field.get ignores its argument for static fields, and if reading
     * fails the trace is printed and null is stored as a key.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public void initProjectMap(Class cls) {
        projectionMap = new HashMap();
        Field[] fields = cls.getFields();
        for (int i = 0; i < fields.length; i++) {
            String key = null;
            try {
                key = (String) fields[i].get(fields[i].getName());
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (IllegalAccessException iae) {
                iae.printStackTrace();
            }
            projectionMap.put(key, key);
        }
    }

    /**
     * Returns uri with the new row id appended, e.g. .../friends plus id 5 gives .../friends/5, or
     * null when the insert fails or throws.
     */
    public Uri insert(Uri uri, ContentValues initialValues, SQLiteOpenHelper mOpenHelper,
            Context mContext) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try {
            long rowId = db.insert(tableName, null, initialValues);

            if (rowId > 0) {
                Uri insertUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(insertUri, null);
                return insertUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs all inserts in one transaction and notifies per positive row id. The count is the array
     * length once the loop completes, even when db.insert returned -1 for some rows; if anything
     * throws, the transaction ends unmarked, rolls back, and 0 is returned.
     */
    public int bulkInsert(Uri uri, ContentValues[] initialValues, SQLiteOpenHelper mOpenHelper,
            Context mContext) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int insertCount = 0;
        try {
            db.beginTransaction();
            for (int i = 0; i < initialValues.length; i++) {
                long rowId = db.insert(tableName, null, initialValues[i]);
                if (rowId > 0) {
                    Uri insertUri = ContentUris.withAppendedId(uri, rowId);
                    mContext.getContentResolver().notifyChange(insertUri, null);
                }
            }
            db.setTransactionSuccessful();
            insertCount = initialValues.length;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (SQLiteException x) {
                x.printStackTrace();
            }
        }

        return insertCount;
    }

    /**
     * For .../table/7 with where "uid=3" the clause becomes "_id=7 AND (uid=3)"; a non-numeric id
     * segment makes Long.parseLong throw. The notification is sent even when nothing was deleted.
     */
    public int delete(Uri uri, String where, String[] selectionArgs, SQLiteOpenHelper mOpenHelper,
            Context mContext) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        if (uri.getPathSegments().size() > 1) {
            String rowId = uri.getPathSegments().get(1);
            count = db.delete(tableName, BaseColumns._ID + "=" + Long.parseLong(rowId)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
        } else {
            count = db.delete(tableName, where, selectionArgs);
        }
        mContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Builds its filter the same way as delete, but sends no change notification.
     */
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs,
            SQLiteOpenHelper mOpenHelper, Context mContext) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        if (uri.getPathSegments().size() > 1) {
            String rowId = uri.getPathSegments().get(1);
            count = db.update(tableName, values, BaseColumns._ID + "=" + Long.parseLong(rowId)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
        } else {
            count = db.update(tableName, values, where, selectionArgs);
        }
        return count;
    }

    /**
     * Restricts to one row when the URI carries an id, and sorts by _id ascending unless told
     * otherwise.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, SQLiteOpenHelper mOpenHelper, Context mContext) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        qb.setProjectionMap(null);

        if (uri.getPathSegments().size() > 1) {
            String rowId = uri.getPathSegments().get(1);
            qb.appendWhere(BaseColumns._ID + "=" + Long.parseLong(rowId));
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        Cursor c = null;
        SQLiteDatabase db;
        try {
            // If the database cannot be opened, a toast is shown and null is returned, so callers
            // must handle a null cursor.
            db = mOpenHelper.getReadableDatabase();
        } catch (SQLiteException x) {
            x.printStackTrace();
            Methods.showToast(mContext.getResources().getString(R.string.toast_no_database), false);
            return c;
        }

        c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registers the cursor for change notifications on uri, such as those sent by insert and
        // delete.
        c.setNotificationUri(mContext.getContentResolver(), uri);
        return c;
    }

    /**
     * Drops the table and recreates it empty, so all its rows are lost.
     */
    protected void defaultUpgrade(SQLiteDatabase db) {
        Log.v("dbTest", "BaseModel.defaultUpgrade()");
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL(getCreateSql());
    }

    /**
     * Ignores both versions: every upgrade rebuilds the table unless a subclass overrides this.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "BaseModel.onUpgrade(), oldVersion:" + oldVersion
                + ", newVersion:" + newVersion);
        defaultUpgrade(db);
    }
}
