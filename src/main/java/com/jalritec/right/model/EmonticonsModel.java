/*
 * Defines the emonticons table, holding a URL, image blob, size and _data text for each unique
 * emotion string, on top of BaseModel's generic operations with its own authority. On upgrade from
 * versions 6 through 10 the table is rebuilt and refilled with the rows read through the
 * application's database helper. Any other upgrade rebuilds it empty.
 */
package com.jalritec.right.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.contentprovider.RenrenDBContentSync;

public class EmonticonsModel extends BaseModel {
    /**
     * Hides BaseModel.AUTHORITY, which is why getUri is overridden.
     */
    public static final String AUTHORITY = "com.meltavex.meet.common";
    
    private static EmonticonsModel instance = null;
    
    private EmonticonsModel(String table) {
        super.tableName = table;
    }
    
    public static EmonticonsModel getInstance() {
        if (instance == null) {
            instance = new EmonticonsModel("emonticons");
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class getColumnClass() {
        return Emonticons.class;
    }

    @Override
    public String getCreateSql() {
        StringBuffer createSql = new StringBuffer();
        // emotion is UNIQUE ON CONFLICT REPLACE, so a second row with the same emotion text
        // replaces the first.
        createSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (").
            append(Emonticons._ID).append(" INTEGER PRIMARY KEY,")
            .append(Emonticons.URL).append(" TEXT,").
            append(Emonticons.EMOTION).append(" TEXT ").append(" UNIQUE ON CONFLICT REPLACE,")
            .append(Emonticons.IMG).append(" BLOB,").
            append(Emonticons.SIZE).append(" INTEGER,")
            .append(Emonticons._DATA).append(" TEXT")
            .append(");");
            
        return createSql.toString(); 
    }

    @Override
    public Uri getUri() {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                AUTHORITY + "/" + tableName);
    }
    
    /**
     * Recreates the table, then copies the emoticons read through the application's
     * database helper into it.
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    private void upgradeToV11(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "EmonticonsModel.upgradeToV11(), oldVersion:" + oldVersion 
                + ", newVersion:" + newVersion);
        
        // The local table is dropped and recreated before copying starts, so if the copy fails the
        // table stays empty or partly filled.
        defaultUpgrade(db);
        
        Cursor srcCursor = null;
        try {
            // The source is whichever database the application's helper opens, queried under the
            // same table name.
            SQLiteDatabase oldDB = RenrenDBContentSync.getHelper(RenrenApplication.getInstance()).getWritableDatabase();
            // _id is not among the copied columns, so each copied row receives a new id in the
            // rebuilt table.
            String[] columns = {Emonticons.URL, Emonticons.EMOTION,
                    Emonticons.IMG, Emonticons.SIZE, Emonticons._DATA};
            srcCursor = oldDB.query(tableName, columns, null, null, null, null, null, null);
            if (srcCursor != null) {
                Log.v("dbTest", "upgradeToV11(), old size:" + srcCursor.getCount());
                int urlIndex = srcCursor.getColumnIndex(Emonticons.URL);
                int emotionIndex = srcCursor.getColumnIndex(Emonticons.EMOTION);
                int imgIndex = srcCursor.getColumnIndex(Emonticons.IMG);
                int sizeIndex = srcCursor.getColumnIndex(Emonticons.SIZE);
                int dataIndex = srcCursor.getColumnIndex(Emonticons._DATA);
                // Rows are copied one at a time without a transaction; a duplicate emotion
                // replaces the earlier copy.
                while (srcCursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put(Emonticons.URL, srcCursor.getString(urlIndex));
                    values.put(Emonticons.IMG, srcCursor.getBlob(imgIndex));
                    values.put(Emonticons.SIZE, srcCursor.getInt(sizeIndex));
                    values.put(Emonticons.EMOTION, srcCursor.getString(emotionIndex));
                    values.put(Emonticons._DATA, srcCursor.getString(dataIndex));
                    // insert returns -1 for a row it could not store; the id is only logged.
                    long id = db.insert(tableName, null, values);
                    Log.v("dbTest", "upgradeToV11(), insert id:" + id);
                }
            } else {
                Log.v("dbTest", "cursor is null");
            }
        } catch (Exception x) {
            // Any exception stops the copy and is only printed; rows already inserted remain.
            x.printStackTrace();
        } finally {
            if (srcCursor != null) {
                srcCursor.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("dbTest", "EmonticonsModel.onUpgrade(), oldVersion:" + oldVersion
                + ", newVersion:" + newVersion);
        // oldVersion 6 to 10 migrates with data; for example 11 or 4 falls to defaultUpgrade,
        // which empties the table.
        if (oldVersion >= 6 && oldVersion < 11) {
            upgradeToV11(db, oldVersion, newVersion);
        } else {
            defaultUpgrade(db);
        }
    }

    /**
     * Column names; _id comes from BaseColumns.
     */
    public static final class Emonticons implements BaseColumns {
        // Type: TEXT
        public static final String URL = "url";
        /**
         * Type: TEXT, unique across rows.
         */
        public static final String EMOTION = "emotion";
        /**
         * Type: BLOB.
         */
        public static final String IMG = "img";
        /**
         * Type: INTEGER.
         */
        public static final String SIZE = "size";
        /**
         * Type: TEXT.
         */
        public static final String _DATA = "_data";
    }
}
