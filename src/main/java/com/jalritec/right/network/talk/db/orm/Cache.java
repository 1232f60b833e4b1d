/*
 * Keeps one SQLiteOpenHelper and its writable database as static state, along with a per-class
 * cache of TableInfo and a list of TypeSerializers. The query classes reach all of this through
 * openDatabase, getTableInfo and getParserForType. The helper's callbacks never create tables.
 * ensureTable builds them lazily: for every cached TableInfo when a database is opened, or for one
 * class when it is first looked up while the database is open. initialize must run before
 * openHelperDatabase, and dispose resets the helper, the database and the created-table set.
 */
package com.jalritec.right.network.talk.db.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.network.talk.db.orm.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the open talk database, the TableInfo of every Model class met so far and the registered
 * TypeSerializers. A table is created (or given its missing columns) the first time its class is
 * met while the database is open, or when the database is opened.
 */
public final class Cache {

    private static final int DATABASE_VERSION = 1;

    /**
     * Filled by getTableInfo and never emptied by dispose, so classes met under one database get
     * their tables again when another database is opened.
     */
    private static final Map<Class<?>, TableInfo> sTableInfos = new ConcurrentHashMap<Class<?>, TableInfo>();
    private static final List<TypeSerializer> sSerializers = new ArrayList<TypeSerializer>();
    /**
     * Names of the tables already ensured on the current sDatabase; it is guarded by the
     * Cache.class lock and emptied whenever a database is opened or disposed.
     */
    private static final Set<String> sCreatedTables = new HashSet<String>();

    private static Context sContext;
    private static String sDatabaseName;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    private Cache() {
    }

    static synchronized void initialize(Context context, String databaseName) {
        // The same name with a live helper is a no-op; any other name first closes the current
        // database and helper through dispose.
        if (sHelper != null && databaseName.equals(sDatabaseName)) {
            return;
        }
        dispose();
        // The application context is kept when there is one, so the static helper does not hold on
        // to a shorter-lived context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDatabaseName = databaseName;
        // The empty callbacks leave all schema work to ensureTable, which runs CREATE TABLE IF NOT
        // EXISTS and ADD COLUMN on each open.
        sHelper = new SQLiteOpenHelper(sContext, databaseName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Log.v("Cache initialized, database " + databaseName);
    }

    public static synchronized boolean isInitialized() {
        return sHelper != null;
    }

    public static Context getContext() {
        return sContext;
    }

    static synchronized void dispose() {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sDatabaseName = null;
        sCreatedTables.clear();
    }

    /**
     * The open database; opening it creates the tables of every class met so far. Used before
     * TalkManager.initUserInfo opened it, it opens the database of the user the app remembers.
     */
    public static SQLiteDatabase openDatabase() {
        if (!isInitialized()) {
            if (TalkManager.INSTANCE.getContext() == null) {
                throw new IllegalStateException("ActiveAndroid.initialize was not called");
            }
            ActiveAndroid.initialize(TalkManager.INSTANCE.getContext(), false);
        }
        return openHelperDatabase();
    }

    private static synchronized SQLiteDatabase openHelperDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("talk database closed");
        }
        // A closed or never-opened database is replaced, and sCreatedTables is cleared first so
        // ensureTable runs again for every cached class against the new handle.
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sHelper.getWritableDatabase();
            sCreatedTables.clear();
            for (TableInfo info : sTableInfos.values()) {
                ensureTable(info);
            }
        }
        return sDatabase;
    }

    public static TableInfo getTableInfo(Class<?> type) {
        TableInfo info = sTableInfos.get(type);
        if (info == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Model> modelType = (Class<? extends Model>) type;
            info = new TableInfo(modelType);
            sTableInfos.put(type, info);
        }
        // Ensuring the table under the class lock keeps sCreatedTables consistent with
        // openHelperDatabase; while the database is closed the table is left for the next open.
        synchronized (Cache.class) {
            if (sDatabase != null && sDatabase.isOpen()) {
                ensureTable(info);
            }
        }
        return info;
    }

    public static String getTableName(Class<?> type) {
        return getTableInfo(type).getTableName();
    }

    public static synchronized void registerSerializer(TypeSerializer serializer) {
        sSerializers.add(serializer);
    }

    /**
     * The serializer whose deserialized type is type or a supertype of it, or null.
     */
    public static synchronized TypeSerializer getParserForType(Class<?> type) {
        // Exact matches get a first pass so they win over a supertype serializer whatever the
        // registration order; with serializers for Number and Integer registered in that order,
        // Integer still gets its own.
        for (TypeSerializer serializer : sSerializers) {
            if (serializer.getDeserializedType() == type) {
                return serializer;
            }
        }
        for (TypeSerializer serializer : sSerializers) {
            if (ReflectionUtils.isSubclassOf(type, serializer.getDeserializedType())) {
                return serializer;
            }
        }
        return null;
    }

    private static void ensureTable(TableInfo info) {
        // Callers hold the Cache.class lock and have an open sDatabase; add returning false means
        // this table was already ensured on the current handle.
        if (!sCreatedTables.add(info.getTableName())) {
            return;
        }
        sDatabase.execSQL(info.getCreateSql());
        // A table from an older build gets the columns it lacks.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = sDatabase.rawQuery("PRAGMA table_info([" + info.getTableName() + "])", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : info.getFields()) {
            String column = info.getColumnName(field);
            if (!existing.contains(column.toLowerCase())) {
                // Added columns carry only their SQL type, without the NOT NULL or UNIQUE clauses
                // of getColumnDefinition; rows already present hold NULL in them.
                sDatabase.execSQL("ALTER TABLE [" + info.getTableName() + "] ADD COLUMN ["
                        + column + "] " + TableInfo.getSqlType(field.getType()));
            }
        }
    }
}
