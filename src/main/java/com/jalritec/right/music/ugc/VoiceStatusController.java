/*
 * Keeps a cache of ids of voice items marked as read, backed by a DAO. One shared instance owns a
 * list loaded from the DAO, which asks for up to 200 records, and a single-thread executor.
 * saveVoiceStatus inserts into the DAO on that executor and then prepends the id to the cache
 * through addRecord. isRecorded loads the cache on first use and checks whether an id is in it.
 * Every method that touches the cache is synchronized on the instance.
 */
package com.jalritec.right.music.ugc;

import android.content.Context;
import android.util.Log;

import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.dao.DAOFactory.DAOTYPE;
import com.jalritec.right.dao.ReadVoiceDAO;
import com.jalritec.right.exception.NotFoundDAOException;
import com.jalritec.right.base.RenrenApplication;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音状态控制
 * 
 */
public final class VoiceStatusController {

    private static final VoiceStatusController instance = new VoiceStatusController();
    /**
     * Null until loadRecords runs; addRecord ignores ids while it is null, so saves made before
     * the first load reach only the DAO.
     */
    private List records = null;
    /**
     * A single worker thread, so saves run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VoiceStatusController() {
    }

    public static VoiceStatusController getInstance() {

        return instance;
    }

    final synchronized void addRecord(long id) {
        if (records == null) {
            return;
        }
        int size = records.size();
        // Entries at index 200 and above are removed before prepending; for example, size 203
        // drops indexes 202, 201 and 200, and the add then leaves 201 entries, newest first.
        int diff = size - 200;
        if (diff > 0) {
            for (int i = size - 1; i >= 200; i--) {
                records.remove(i);
            }
        }
        records.add(0, id);
    }

    public synchronized List loadRecords(Context context) throws NotFoundDAOException {
        ReadVoiceDAO dao = (ReadVoiceDAO) DAOFactory.getInstance().getDAO(DAOTYPE.READVOICE);
        records = dao.getReadVoiceRecords(context, 200);
        return records;
    }

    /**
     * 异步保存语音已读状态
     */
    public void saveVoiceStatus(final Context context, final long ugcId,
            final VoiceStatusController$SetVoiceStatusListener listener) {
        executor.submit(new Runnable() {
            public void run() {
                try {
                    ReadVoiceDAO dao = (ReadVoiceDAO) DAOFactory.getInstance().getDAO(DAOTYPE.READVOICE);
                    dao.insertReadVoiceRecord(context, ugcId);
                    // The cache is updated only after the insert returned without throwing.
                    addRecord(ugcId);
                    if (listener != null) {
                        listener.onSaved();
                    }
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("VoiceStatusController", "tqw, @insertVoiceRecord exception...");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The cache is loaded on the first call, using the application as context (there may be no
     * active activity when the receiver runs). id is boxed to Long for the lookup.
     */
    public synchronized boolean isRecorded(long id) {

        if (records == null) {
            try {
                records = loadRecords(RenrenApplication.getInstance());
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }
        }
        return records.contains(id);
    }

}
