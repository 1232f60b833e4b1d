/*
 * Tests the manifest content provider behind the older DAOs, both through a ContentResolver and
 * through the DAO classes. One test checks that each table resolves only under its own authority
 * and that a table asked for under the other authority throws. Another inserts voice-read ids,
 * including a zero id, and reads them back newest first with a limit. The last bulk-inserts three
 * friends, searches them, looks one up by uid, and deletes one by uid. All of them share the
 * application's one resolver and database.
 */
package com.jalritec.right.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalritec.right.dao.DAOFactory;
import com.jalritec.right.dao.FriendsDAO;
import com.jalritec.right.dao.ReadVoiceDAO;
import com.jalritec.right.model.AccountModel;
import com.jalritec.right.model.FriendsModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** contentprovider.BaseProvider, the manifest provider behind the old DAOs (accounts, friends, voice-read status). */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * The application and resolver are taken once per test instance, and every query goes through
     * the real provider registration.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** Each table answers under its own authority only: friends and readVoiceStatus on .base, account on .common. */
    @Test
    public void tablesAnswerUnderTheirOwnAuthority() {
        // The account URI comes from AccountModel and resolves as a dir type; a friends URI with a
        // trailing id resolves as an item type.
        assertEquals("vnd.android.cursor.dir/account", resolver.getType(AccountModel.getInstance().getUri()));
        assertEquals("vnd.android.cursor.item/friends", resolver.getType(Uri.parse("content://com.meltavex.meet.base/friends/7")));
        assertEquals("vnd.android.cursor.dir/readVoiceStatus", resolver.getType(Uri.parse("content://com.meltavex.meet.base/readVoiceStatus")));
        // account under the .base authority and friends under .common are both rejected with
        // IllegalArgumentException rather than an empty cursor.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.meltavex.meet.base/account"), null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.meltavex.meet.common/friends"), null, null, null, null));
    }

    /** Voice-read status: id 0 is never recorded; records come back newest first, cut at the limit. */
    @Test
    public void readVoiceRecordsNewestFirstWithLimit() throws Exception {
        // The DAO comes from the factory, which returns a base type, hence the cast.
        ReadVoiceDAO dao = (ReadVoiceDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.READVOICE);
        // Ids 11, 0, 12 and 13 go in; id 0 is dropped, so three rows are stored.
        for (long id : new long[] {11, 0, 12, 13}) {
            dao.insertReadVoiceRecord(app, id);
        }
        // A limit of 2 keeps the newest two, 13 then 12; a limit of 10 returns all three.
        assertEquals(Arrays.asList(13L, 12L), dao.getReadVoiceRecords(app, 2));
        assertEquals(3, dao.getReadVoiceRecords(app, 10).size());
    }

    /** Friends: a bulk insert, the search URI (name part or exact index letter), lookup by uid, delete by uid. */
    @Test
    public void friendsSearchLookupAndDelete() {
        ContentValues[] rows = new ContentValues[3];
        // Each row is uid, username and index letter; the head URL is built from the uid.
        String[][] data = {{"101", "Alice", "A"}, {"102", "Bob", "B"}, {"103", "Malik", "M"}};
        for (int i = 0; i < 3; i++) {
            rows[i] = new ContentValues();
            rows[i].put("uid", Long.parseLong(data[i][0]));
            rows[i].put("username", data[i][1]);
            rows[i].put("headurl", "http://h/" + data[i][0]);
            rows[i].put("nameindex", data[i][2]);
        }
        // bulkInsert reports the number of rows it stored, which is all three here.
        assertEquals(3, resolver.bulkInsert(FriendsModel.getInstance().getUri(), rows));
        // "li" matches part of both Alice and Malik, so two rows come back.
        try (Cursor c = resolver.query(Uri.parse("content://com.meltavex.meet.base/friends/search/li"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // Only Bob has a "b", in his name and as his index letter, so one row comes back.
        try (Cursor c = resolver.query(Uri.parse("content://com.meltavex.meet.base/friends/search/b"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The pair comes back with the head URL first and the name second.
        assertArrayEquals(new String[] {"http://h/102", "Bob"}, FriendsDAO.getNameAndHeadUrlByUid(app, 102));
        FriendsDAO.getInstance().deleteByUid(app, 101);
        // getFriendIds returns a long array, which is boxed into a List so it can be compared;
        // after uid 101 is deleted, 102 and 103 remain in that order.
        List<Long> left = Arrays.asList(Arrays.stream(FriendsDAO.getInstance().getFriendIds(app)).boxed().toArray(Long[]::new));
        assertEquals(Arrays.asList(102L, 103L), left);
    }
}
