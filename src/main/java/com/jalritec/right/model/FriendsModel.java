/*
 * Defines the friends table, one row per unique uid, and replaces BaseModel's query with one that
 * picks its filter and sort from the match code BaseProvider.uriMatcher returns for the URI. Other
 * operations and the drop-and-recreate upgrade come from BaseModel. getProjectMap is not
 * overridden, so every query here uses the base null projection map.
 */
package com.jalritec.right.model;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalritec.right.contentprovider.BaseProvider;

public class FriendsModel extends BaseModel {

    /**
     * Created on the first getInstance call, bound to the table "friends", and reused.
     */
    private static FriendsModel instance = null;

    private FriendsModel(String t) {
        super.tableName = t;
    }

    public static FriendsModel getInstance() {
        if (instance == null) {
            instance = new FriendsModel("friends");
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class getColumnClass() {
        return Friends.class;
    }

    @Override
    public String getCreateSql() {
        StringBuffer createSql = new StringBuffer();
        // uid is UNIQUE ON CONFLICT REPLACE, so storing a friend whose uid already exists replaces
        // that row instead of failing.
        createSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (").
                append(Friends._ID).append(" INTEGER PRIMARY KEY,")
                .append(Friends.UID).append(" INTEGER UNIQUE ON CONFLICT REPLACE,")
                .append(Friends.USER_NAME).append(" TEXT,")
                .append(Friends.URL).append(" TEXT,")
                .append(Friends.DOING).append(" TEXT,")
                .append(Friends.INDEX).append(" TEXT,")
                .append(Friends.NAME_MULTI_PINYIN).append(" TEXT,")
                .append(Friends.GROUP).append(" TEXT,")
                .append(Friends.NETWORK).append(" TEXT,")
                .append(Friends.GENDER).append(" TEXT,")
                .append(Friends.IS_FRIEND).append(" INTEGER,")
                .append(Friends.LATEST_AT_TIME).append(" INTEGER,")
                .append(Friends.PHONE_NUMBER).append(" TEXT,")
                .append(Friends.VIP_URL).append(" TEXT,")
                .append(Friends.ONLINE_INT).append(" INTEGER,")
                .append(Friends.NAME_FIRST_LETTER).append(" TEXT,")
                .append(Friends.NAME_SINGLE_PINYIN).append(" TEXT,")
                .append(Friends.SUGGEST_COLUMN_TEXT_1).append(" TEXT,")
                .append(Friends.SUGGEST_COLUMN_QUERY).append(" TEXT")
                .append(");");

        return createSql.toString();
    }

    /**
     * Unlike the base query, this opens the writable database and has no fallback when opening
     * fails, so the exception reaches the caller.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, SQLiteOpenHelper mOpenHelper, Context mContext) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Codes 2 and 1 impose their own order and drop the caller's sortOrder; code 11 keeps it;
        // code 12 keeps it and limits the result to one _id.
        switch (BaseProvider.uriMatcher.match(uri)) {
            case 2:
                qb.setTables(tableName);
                // 初始化默认的 sort order
                sortOrder = Friends.INDEX + ", " + Friends.USER_NAME + " ASC";
                qb.setProjectionMap(getProjectMap(getColumnClass()));
                break;

            case 11:
                qb.setTables(tableName);
                qb.setProjectionMap(getProjectMap(getColumnClass()));
                break;

            case 12:
                qb.setTables(tableName);
                // The id is the second path segment, e.g. .../friends/42 limits the result to
                // _id=42; a non-numeric segment makes Long.parseLong throw.
                String rowId = uri.getPathSegments().get(1);
                qb.setProjectionMap(getProjectMap(getColumnClass()));
                qb.appendWhere(Friends._ID + "=" + Long.parseLong(rowId));
                break;

            case 1:
                // search by the keyword in the last path segment
                String keyword = uri.getLastPathSegment().trim();
                qb.setTables(tableName);
                // For keyword " li " the clause is username like '%li%' or nameindex = 'LI', and
                // any caller selection is ANDed with it. sqlEscapeString wraps each value in
                // single quotes and doubles quotes inside it; % and _ in the keyword still act as
                // LIKE wildcards.
                qb.appendWhere(Friends.USER_NAME + " like "
                               + DatabaseUtils.sqlEscapeString("%" + keyword + "%") + " or " + Friends.INDEX
                               + " = " + DatabaseUtils.sqlEscapeString(keyword.toUpperCase()));
                sortOrder = Friends.INDEX + ", " + Friends.USER_NAME + " ASC";
                qb.setProjectionMap(getProjectMap(getColumnClass()));
                break;

            // Any other code sets neither table nor filter on the builder.
            default:
                break;
        }

        // Only cases 11 and 12, or an unmatched URI, reach here with the caller's sortOrder; an
        // empty one falls back to _id ASC.
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        c.setNotificationUri(mContext.getContentResolver(), uri);
        return c;
    }

    /**
     * Column names for the friends table; _id comes from BaseColumns, and suggest_text_1 and
     * suggest_intent_query are stored as ordinary TEXT columns.
     */
    public static final class Friends implements BaseColumns {

        // 好友 uid, Type: INTEGER
        public static final String UID = "uid";

        // 好友用户名称，Type: TEXT
        public static final String USER_NAME = "username";

        // 头像 url, Type: TEXT
        public static final String URL = "headurl";

        // 好友心情, Type: TEXT
        public static final String DOING = "doing";

        // indexChar, Type: TEXT
        public static final String INDEX = "nameindex";

        // name multi pinyin, Type: TEXT
        public static final String NAME_MULTI_PINYIN = "name_multi_pinyin";

        // 好友所在分组的名称, Type: TEXT
        public static final String GROUP = "friendgroup";

        // 好友所在的网络, Type: TEXT
        public static final String NETWORK = "network";

        // 好友性别, Type: TEXT
        public static final String GENDER = "gender";

        // 是否好友, Type: INTEGER
        public static final String IS_FRIEND = "isfriend";

        // latestAtTime，type:INTEGER
        public static final String LATEST_AT_TIME = "latestAtTime";

        // phone number, Type: TEXT
        public static final String PHONE_NUMBER = "pboneNumber";

        // vip url
        public static final String VIP_URL = "vip_icon_url";

        // 在线状态， Type:INTEGER
        public static final String ONLINE_INT = "onlineInt";

        // name first letter, Type: TEXT
        public static final String NAME_FIRST_LETTER = "name_first_letter";

        // name single pinyin, Type: TEXT
        public static final String NAME_SINGLE_PINYIN = "name_single_pinyin";

        // search suggestion text, Type: TEXT
        public static final String SUGGEST_COLUMN_TEXT_1 = "suggest_text_1";

        // search suggestion query, Type: TEXT
        public static final String SUGGEST_COLUMN_QUERY = "suggest_intent_query";
    }
}
