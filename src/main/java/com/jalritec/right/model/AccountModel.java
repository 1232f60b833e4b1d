/*
 * Stores login accounts in one SQLite table and serves it through the shared BaseModel operations,
 * overriding only URI building, insertion and schema upgrade. One lazily created instance is bound
 * to the table "account". Inserting a row without a uid first signs out the current session. It
 * clears the default account through the account DAO, finishes the activities popped from
 * Variables.activityStack, resets Variables and demotes existing default rows. Only then does it
 * write the new row, marked as default and last login. Upgrades from version 6 or later add
 * columns in place, while older databases have the table dropped and recreated.
 */
package com.jalritec.right.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.jalritec.right.dao.AccountDAO;
import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.exception.NotFoundDAOException;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Variables;

public class AccountModel extends BaseModel {

    /**
     * Hides BaseModel.AUTHORITY; because BaseModel.getUri reads its own static field, getUri is
     * overridden below so account URIs use this value.
     */
    public static final String AUTHORITY = "com.meltavex.meet.common";
    private static AccountModel instance = null;

    private AccountModel(String t) {
        super.tableName = t;
    }

    public static AccountModel getInstance() {
        if (instance == null) {
            instance = new AccountModel("account");
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class getColumnClass() {
        return Account.class;
    }

    @Override
    public String getCreateSql() {
        // The account column is UNIQUE ON CONFLICT REPLACE, so inserting an account name that is
        // already stored replaces the old row instead of failing; defaultUpgrade also runs this
        // statement to rebuild the table.
        StringBuffer createSql = new StringBuffer();
        createSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(Account._ID).append(" INTEGER PRIMARY KEY,")
                .append(Account.UID).append(" INTEGET,")
                .append(Account.ACCOUNT).append(" TEXT UNIQUE ON CONFLICT REPLACE,")
                .append(Account.PWD).append(" TEXT,").append(Account.PROXY)
                .append(" INTEGER,").append(Account.SESSION_KEY).append(" TEXT,")
                .append(Account.SECRET_KEY).append(" TEXT,")
                .append(Account.TICKET).append(" TEXT,")
                .append(Account.WEB_TICKET).append(" TEXT,")
                .append(Account.UNIQ_KEY).append(" TEXT,")
                .append(Account.NAME).append(" TEXT,")
                .append(Account.HEAD_PHOTO).append(" BLOB,")
                .append(Account.DEFAULT).append(" INTEGER,")
                .append(Account.LAST_LOGIN).append(" INTEGER,")
                .append(Account.FRIEND_COUNT).append(" INTEGER,")
                .append(Account.PERFECT_CODE).append(" INTEGER,")
                .append(Account.USER_STATE).append(" INTEGER,")
                .append(Account.LAST_LOGIN_TIME).append(" TEXT,")
                .append(Account.VIP_URL).append(" TEXT,")
                .append(Account.VIP_ICON_URL).append(" TEXT,")
                .append(Account.HEAD_URL).append(" TEXT")
                .append(");");
        return createSql.toString();
    }

    @Override
    public Uri getUri() {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + tableName);
    }

    /**
     * Returns the new row's URI, or null when SQLiteDatabase.insert gives no positive row id.
     * initialValues is changed in place: isdefault and last_login are put into it before the
     * insert, so the caller's object carries them afterward.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues,
            SQLiteOpenHelper mOpenHelper, Context mContext) {
        // getAsLong yields null both when uid is absent and when its value cannot be read as a
        // number, and either case takes the sign-out path below.
        if (initialValues.getAsLong(Account.UID) == null) {
            try {
                // A missing DAO only prints a stack trace; the remaining sign-out steps still run.
                AccountDAO accountDAO = (AccountDAO) (DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT));
                accountDAO.clearDefaultAccount(mContext, false);
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }

            try {
                if (Variables.activityStack != null) {
                    // Pops and finishes activities until pop returns null; an exception from the
                    // stack, finish or Variables.reset ends this block and is discarded, and the
                    // insert still goes on.
                    while (true) {
                        BaseActivity closedActivity = Variables.activityStack.pop();
                        if (closedActivity == null) {
                            break;
                        }
                        closedActivity.finish();
                    }
                }
                Variables.reset();
            } catch (Exception e) {
            }

            // Goes through the content resolver to whichever provider serves getUri(), turning
            // every row with isdefault = 1 into 0, so on this path the row inserted next is the
            // one left flagged default.
            ContentValues tempValues = new ContentValues();
            tempValues.put(Account.DEFAULT, "0");
            mContext.getContentResolver().update(getUri(), tempValues, Account.DEFAULT + " = 1",
                    null);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // These puts run on every insert, with or without a uid, so each newly inserted account is
        // flagged default and last login.
        initialValues.put(Account.DEFAULT, 1);
        initialValues.put(Account.LAST_LOGIN, 1);

        long rowId = db.insert(tableName, null, initialValues);

        // SQLiteDatabase.insert returns -1 on failure; only a positive id produces a URI and a
        // change notification.
        if (rowId > 0) {
            Uri insertUri = ContentUris.withAppendedId(getUri(), rowId);
            mContext.getContentResolver().notifyChange(insertUri, null);
            return insertUri;
        }
        return null;
    }

    /**
     * Adds vip_url and vip_icon_url; the two ALTERs share one try, so if the first throws, for
     * example because the column exists, the second is skipped and only a debug line is logged.
     */
    private void upgradeV6ToV10(SQLiteDatabase db) {
        Log.v("dbTest", "upgradeV6ToV10()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.VIP_URL + " TEXT;");
            db.execSQL("alter table " + tableName + " add " + Account.VIP_ICON_URL + " TEXT;");
        } catch (Exception x) {
            Log.d("dao", "upgradeFromV6Tov9 Error " + x);
        }
    }

    /**
     * Adds web_ticket; a failure such as an existing column is logged and ignored.
     */
    private void upgradeV10ToV11(SQLiteDatabase db) {
        Log.v("dbTest", "upgradeV10ToV11()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.WEB_TICKET + " TEXT;");
        } catch (Exception x) {
            Log.d("dao", "upgradeV10ToV11 Error " + x);
        }
    }

    /**
     * Adds uniq_key with the same log-and-continue handling.
     */
    private void upgradeV11ToV12(SQLiteDatabase db) {
        Log.v("dbTest", "upgradeV11ToV12()");
        try {
            db.execSQL("alter table " + tableName + " add " + Account.UNIQ_KEY + " TEXT;");
        } catch (Exception x) {
            Log.d("dao", "upgradeV11ToV12 Error " + x);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "AccountModel.onUpgrade(), oldVersion " + oldVersion
                + " newVersion " + newVersion);
        // From version 6 onward the steps are cumulative and run in order: oldVersion 9 runs all
        // three, 10 runs the last two, 11 only the last, and 12 or more none. Below 6 the table is
        // dropped and rebuilt empty, and newVersion is only logged.
        if (oldVersion >= 6) {
            if (oldVersion < 10) {
                upgradeV6ToV10(db);
            }
            if (oldVersion < 11) {
                upgradeV10ToV11(db);
            }
            if (oldVersion < 12) {
                upgradeV11ToV12(db);
            }

        } else {
            defaultUpgrade(db);
        }
    }

    /**
     * Column names for the account table; _id comes from BaseColumns and is declared the INTEGER
     * PRIMARY KEY in getCreateSql.
     */
    public static final class Account implements BaseColumns {

        /**
         * The uid
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String UID = "uid";
        /**
         * The account
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String ACCOUNT = "account";
        /**
         * The loginPwd
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String PWD = "pwd";
        /**
         * The proxy
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String PROXY = "proxy";
        /**
         * The session_key
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String SESSION_KEY = "sessionkey";
        /**
         * The secret key
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String SECRET_KEY = "srt_key";
        /**
         * The login ticket
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String TICKET = "ticket";

        /**
         * The web login ticket
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String WEB_TICKET = "web_ticket";

        /**
         * The web user's uniq key
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String UNIQ_KEY = "uniq_key";

        /**
         * The login Name
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NAME = "name";
        /**
         * The user photo
         * <P>
         * Type: BLOB
         * </P>
         */
        public static final String HEAD_PHOTO = "headphoto";
        /**
         * The default account
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String DEFAULT = "isdefault";
        /**
         * The last login account
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String LAST_LOGIN = "last_login";
        /**
         * The friend count
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String FRIEND_COUNT = "friend_count";

        /**
         * The perfectCode
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String PERFECT_CODE = "perfect_code";
        /**
         * The userState
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String USER_STATE = "user_state";

        /**
         * The last login time
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String LAST_LOGIN_TIME = "last_login_time";

        /**
         * vip url
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String VIP_URL = "vip_url";
        /**
         * Type: TEXT; added to existing tables by upgradeV6ToV10.
         */
        public static final String VIP_ICON_URL = "vip_icon_url";

        /**
         * Type: TEXT; the last column in getCreateSql.
         */
        public static final String HEAD_URL = "head_url";
    }
}
