/*
 * Opens one talk database per signed-in user and runs each model class's onCreate hook once it is
 * open. dispose runs the onDestory hooks and then closes the cache. The transaction helpers
 * forward to the database that Cache.openDatabase returns, so callers pair beginTransaction with
 * endTransaction and call setTransactionSuccessful in between to keep the work. initialize must
 * run before any transaction helper is used.
 */
package com.jalritec.right.network.talk.db.orm;

import android.app.Application;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.module.CalendarSerializer;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.GroupSysMsg;
import com.jalritec.right.network.talk.db.module.LBSGroupSystemMessageDao;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.NearbyGroup;
import com.jalritec.right.network.talk.db.module.PublicAccount;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.db.module.RoomContactRelation;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.module.SqlDateSerializer;
import com.jalritec.right.network.talk.db.module.SystemMessageDBItem;
import com.jalritec.right.network.talk.db.module.SystemMessageData;
import com.jalritec.right.network.talk.db.module.TagItemData;
import com.jalritec.right.network.talk.db.module.UtilDateSerializer;
import com.jalritec.right.network.talk.db.module.XMPPNodeSerializer;
import com.jalritec.right.network.talk.db.orm.util.Log;

/**
 * Entry point of the ORM: opens the talk database of the signed-in user (one file per uid) and
 * wraps transactions.
 */
public final class ActiveAndroid {

    /**
     * The model classes of the app; their tables are created when the database opens, so raw SQL
     * can name them before any of their objects is made.
     */
    private static final Class<?>[] MODELS = new Class<?>[]{
            Contact.class, Session.class, MessageHistory.class, Room.class, RoomContactRelation.class,
            PublicAccount.class, NearbyGroup.class, GroupSysMsg.class, LBSGroupSystemMessageDao.class,
            SystemMessageDBItem.class, SystemMessageData.class, TagItemData.class
    };

    /**
     * The serializers are registered only on the first initialize, even when initialize runs again
     * after dispose.
     */
    private static boolean sSerializersRegistered = false;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Application application, boolean loggingEnabled) {
        Log.setEnabled(loggingEnabled);
        if (!sSerializersRegistered) {
            Cache.registerSerializer(new CalendarSerializer());
            Cache.registerSerializer(new SqlDateSerializer());
            Cache.registerSerializer(new UtilDateSerializer());
            Cache.registerSerializer(new XMPPNodeSerializer());
            sSerializersRegistered = true;
        }
        // The file name holds the user id, so a user with id 42 gets talk_42.db.
        Cache.initialize(application, "talk_" + TalkManager.INSTANCE.getUserId() + ".db");
        // Table info for every model is resolved before the database opens.
        for (Class<?> model : MODELS) {
            Cache.getTableInfo(model);
        }
        Cache.openDatabase();
        // Each model class gets its onCreate hook once the database is open (Session reads its
        // unread totals there), and onDestory when it is closed.
        for (Model model : instances()) {
            // Each hook runs on a new throwaway instance, not on any stored row.
            model.onCreate();
        }
    }

    public static synchronized void dispose() {
        // Hooks run only if the cache was initialized, but Cache.dispose is called in every case.
        if (Cache.isInitialized()) {
            for (Model model : instances()) {
                model.onDestory();
            }
        }
        Cache.dispose();
    }

    private static java.util.List<Model> instances() {
        java.util.List<Model> models = new java.util.ArrayList<Model>();
        for (Class<?> type : MODELS) {
            try {
                // Uses the no-argument constructor. A class that cannot be built is logged and
                // left out, so its onCreate or onDestory hook does not run.
                models.add((Model) type.newInstance());
            } catch (Exception e) {
                Log.e("cannot create " + type.getName(), e);
            }
        }
        return models;
    }

    public static void beginTransaction() {
        // Calls Cache.openDatabase again each time. On the database it returns, endTransaction
        // keeps the changes only if setTransactionSuccessful was called after beginTransaction.
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return Cache.openDatabase().inTransaction();
    }
}
