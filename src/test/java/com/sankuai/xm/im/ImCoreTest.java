/*
 * Robolectric tests for IM core pieces: a deferred task that hands a batch to the message
 * processor, the table proxies that map VCard and KFDBMessage to ContentValues and back from
 * cursors, and the shared kit database that CommonDBProxy opens. The row tests check proxy output
 * against a real in-memory SQLiteDatabase with a hand-written schema. The last test initialises
 * IMClient before opening the database and then inspects the file through a second connection.
 */
package com.sankuai.xm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sankuai.xm.im.cache.CommonDBProxy;
import com.sankuai.xm.im.cache.bean.KFDBMessage;
import com.sankuai.xm.im.cache.bean.KFDBMessage$$TableProxy;
import com.sankuai.xm.im.message.DeferredMessageTask;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.vcard.db.VCard;
import com.sankuai.xm.im.vcard.db.VCard$$TableProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImCoreTest {

    /** Deferred messages reach the processor as one batch of type 3, subtype 6. */
    @Test
    public void deferredMessagesReachTheProcessor() {
        MessageProcessor processor = new MessageProcessor();
        new DeferredMessageTask(processor, Arrays.asList("a", "b"), 42L).run();
        // An empty message list yields no batch, so only the first task's batch is recorded.
        new DeferredMessageTask(processor, Arrays.asList(), 43L).run();

        assertEquals(1, processor.getHandledBatches().size());
        MessageProcessor.Batch batch = processor.getHandledBatches().get(0);
        assertEquals(3, batch.type);
        assertEquals(6, batch.subtype);
        assertEquals(Arrays.asList("a", "b"), batch.messages);
        assertEquals(42L, batch.timestamp);
    }

    /** A card is written to its table row and read back; an update writes only the named columns. */
    @Test
    public void cardRowRoundTrip() {
        // The proxy maps VCard properties to snake_case columns, with info_id as the primary key,
        // as create() reports.
        VCard$$TableProxy proxy = new VCard$$TableProxy();
        VCard card = new VCard();
        card.setInfoId(7L);
        card.setName("Ann");
        card.setType(2);
        card.setInGroup((short) 1);
        card.setUpdateStamp(99L);
        assertEquals("info_id", proxy.create(card).getPrimaryKey().name);

        // create(null) gives an in-memory database that is gone once the test ends.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The schema spells out the ten column names the proxy writes. insert() values naming a
        // column that is not here would make the insert fail.
        db.execSQL("CREATE TABLE vcard (info_id INTEGER PRIMARY KEY, avatar_url TEXT, big_avatar_url TEXT,"
                + " name TEXT, type INTEGER, in_group INTEGER, status INTEGER, extension TEXT, uts INTEGER,"
                + " description TEXT)");
        db.insert("vcard", null, proxy.insert(card));
        // The selection comes from proxy.where for this card, so the query returns exactly the
        // inserted row for moveToFirst to land on.
        Cursor cursor = db.query("vcard", null, proxy.where(card), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        VCard read = proxy.query(cursor);
        cursor.close();

        assertEquals(7L, read.getInfoId());
        assertEquals("Ann", read.getName());
        assertEquals(2, read.getType());
        assertEquals(1, read.getInGroup());
        assertEquals(99L, read.getUpdateStamp());

        // Only the listed column goes into the update values, so an update through them leaves the
        // other stored columns untouched.
        ContentValues update = proxy.update(card, new String[]{"name"});
        assertEquals(1, update.size());
        assertTrue(update.containsKey("name"));
    }

    /** A customer-service message keeps its receipt flag through its row (stored as 0 or 1). */
    @Test
    public void customerServiceMessageReceiptRoundTrip() {
        KFDBMessage$$TableProxy proxy = new KFDBMessage$$TableProxy();
        KFDBMessage message = new KFDBMessage();
        message.setMsgUuid("m-1");
        message.setReceipt(true);
        // The boolean receipt is written as integer 1 for true.
        assertEquals(1, proxy.insert(message).getAsInteger("receipt").intValue());
        assertFalse(proxy.create(message).getColumns().get("msgUuid").isNullable());

        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table holds only the two columns this round trip uses, and query() still reads them
        // back.
        db.execSQL("CREATE TABLE kf_msg_info (msgUuid TEXT, receipt INTEGER)");
        ContentValues row = new ContentValues();
        row.put("msgUuid", "m-1");
        row.put("receipt", 1);
        db.insert("kf_msg_info", null, row);
        Cursor cursor = db.query("kf_msg_info", null, null, null, null, null, null);
        cursor.moveToFirst();
        KFDBMessage read = proxy.query(cursor);
        cursor.close();
        assertEquals("m-1", read.getMsgUuid());
        assertTrue(read.isReceipt());
    }

    /**
     * The IM kit database opens at version 2 with the card table its proxy describes; a file left
     * at version 1 has its card table rebuilt.
     */
    @Test
    public void commonDatabaseMakesAndRebuildsTheCardTable() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialising IMClient with the application context lets openDefault create imkit_db.db
        // under that context's database path, which the test then opens directly.
        IMClient.getInstance().init(context, null);
        CommonDBProxy proxy = CommonDBProxy.getInstance();
        proxy.openDefault();
        assertNotNull(proxy.vcardProxy);
        File file = context.getDatabasePath("imkit_db.db");
        // A second connection to the same file reads the version and schema independently of the
        // proxy's own handle.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        assertEquals(2, db.getVersion());
        assertEquals(10, columnsOf(db, "vcard").length);
        assertTrue(Arrays.asList(columnsOf(db, "vcard")).contains("info_id"));

        // Swapping in a table with an old camelCase column and lowering the version to 1 makes the
        // next openDefault upgrade the file. The upgrade restores version 2 and rebuilds vcard
        // with info_id.
        db.execSQL("DROP TABLE vcard");
        db.execSQL("CREATE TABLE vcard (infoId INTEGER)");
        db.setVersion(1);
        proxy.openDefault();
        assertEquals(2, db.getVersion());
        assertTrue(Arrays.asList(columnsOf(db, "vcard")).contains("info_id"));
        db.close();
    }

    /**
     * Column names come from a query over the table, so they are available even when the table is
     * empty. The finally closes the cursor even if reading the names throws.
     */
    private static String[] columnsOf(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }
}
