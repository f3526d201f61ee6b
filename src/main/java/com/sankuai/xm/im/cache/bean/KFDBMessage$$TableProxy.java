/*
 * Maps KFDBMessage objects to and from rows of the kf_msg_info table for the tinyorm layer. create
 * describes the table's columns and indexes. insert and update turn a message into ContentValues,
 * query rebuilds a message from the current cursor row, and where builds the clause that selects a
 * row by msgUuid. Every method first offers its call to PatchProxy and runs its own body only when
 * PatchProxy declines it. The column name strings are repeated across create, insert, update and
 * query, so renaming a column in one place means changing it in all of them.
 */
package com.sankuai.xm.im.cache.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.tinyorm.Column;
import com.sankuai.xm.base.tinyorm.EntrancePresenter;
import com.sankuai.xm.base.tinyorm.TableProxy;

/**
 * Holds no instance state, so one instance can serve any number of messages. Each method reads
 * only its arguments and the shared static changeQuickRedirect.
 */
public class KFDBMessage$$TableProxy implements TableProxy<KFDBMessage> {
    /**
     * Passed to every isSupport and accessDispatch call in this class. It is never assigned here,
     * so its value comes entirely from outside this file.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing of its own: when PatchProxy does not claim the call, the body below the guard
     * is empty.
     */
    public KFDBMessage$$TableProxy() {
        // Same guard pattern as every other method: isSupport receives the arguments, their
        // classes and the return type. When it answers true, accessDispatch runs in place of the
        // normal body.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a5db1c1c488a8a9d68b86fa7857f452e", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a5db1c1c488a8a9d68b86fa7857f452e", new Class[0], void.class);
        }
    }

    /**
     * Builds the schema description for kf_msg_info: six indexes and one Column for each persisted
     * field of KFDBMessage. The column keys given here are the same strings that insert, update
     * and query use, and they must stay in step with them.
     */
    @Override
    public EntrancePresenter create(KFDBMessage entrance) {
        if (PatchProxy.isSupport(new Object[]{entrance}, this, changeQuickRedirect, false, "c8a66c9f7bdaf1d5f2de53329bfbb33d", 4611686018427387904L, new Class[]{KFDBMessage.class}, EntrancePresenter.class)) {
            return (EntrancePresenter) PatchProxy.accessDispatch(new Object[]{entrance}, this, changeQuickRedirect, false, "c8a66c9f7bdaf1d5f2de53329bfbb33d", new Class[]{KFDBMessage.class}, EntrancePresenter.class);
        } else if (entrance == null) {
            return null;
        } else {
            // entrance.getClass() is the runtime class, so a subclass instance passed in is
            // recorded under its own class and not under KFDBMessage.
            EntrancePresenter presenter = new EntrancePresenter("kf_msg_info", entrance.getClass());
            // This is the only index in the table whose third argument is true. Every other index
            // here passes false.
            presenter.addIndex(new EntrancePresenter.Index("kf_message_uuid_index", "msgUuid", true));
            presenter.addIndex(new EntrancePresenter.Index("kf_message_sender_index", "fromUid", false));
            // The two session indexes share the leading columns chatId, peerUid and channel and
            // differ only in their last column, cts or sts. A lookup on one conversation ordered
            // by either timestamp can therefore match the leading columns of one of them.
            presenter.addIndex(new EntrancePresenter.Index("kf_message_session_cts_index", "chatId, peerUid, channel, cts", false));
            presenter.addIndex(new EntrancePresenter.Index("kf_message_session_sts_index", "chatId, peerUid, channel, sts", false));
            presenter.addIndex(new EntrancePresenter.Index("kf_message_cts_index", "cts", false));
            presenter.addIndex(new EntrancePresenter.Index("kf_msgid_index", "msgid", false));
            // Each addColumn call is keyed by the same name that the Column carries. The second
            // argument to Column is a type code that this class passes through unchanged.
            presenter.addColumn("content", new Column("content", 1));
            presenter.addColumn("reserveContentOne", new Column("reserveContentOne", 1));
            presenter.addColumn("reserveContentTwo", new Column("reserveContentTwo", 1));
            presenter.addColumn("reserveContentThree", new Column("reserveContentThree", 1));
            presenter.addColumn("reserveStringOne", new Column("reserveStringOne", 1));
            presenter.addColumn("reserveStringTwo", new Column("reserveStringTwo", 1));
            presenter.addColumn("reserveStringThree", new Column("reserveStringThree", 1));
            presenter.addColumn("reserve64One", new Column("reserve64One", 5));
            presenter.addColumn("reserve64Two", new Column("reserve64Two", 5));
            presenter.addColumn("reserve64Three", new Column("reserve64Three", 5));
            presenter.addColumn("reserve64Four", new Column("reserve64Four", 5));
            presenter.addColumn("reserve64Five", new Column("reserve64Five", 5));
            presenter.addColumn("reserve32One", new Column("reserve32One", 6));
            presenter.addColumn("reserve32Two", new Column("reserve32Two", 6));
            presenter.addColumn("reserve32Three", new Column("reserve32Three", 6));
            presenter.addColumn("reserve32Four", new Column("reserve32Four", 6));
            presenter.addColumn("reserve32Five", new Column("reserve32Five", 6));
            presenter.addColumn("reserve32Six", new Column("reserve32Six", 6));
            presenter.addColumn("category", new Column("category", 6));
            presenter.addColumn("pubCategory", new Column("pubCategory", 6));
            // The column is named type, but insert, update and query fill it from the msgType
            // accessors, so callers of update must name it "type".
            presenter.addColumn("type", new Column("type", 6));
            presenter.addColumn("msgId", new Column("msgId", 5));
            // msgUuid is built separately from the other columns because it carries Attributes
            // that mark it as not nullable. It is the column that where() matches on.
            Column column = new Column("msgUuid", 1);
            Column.Attributes attributes = new Column.Attributes();
            attributes.setNullable(false);
            column.setAttributes(attributes);
            presenter.addColumn(column);
            presenter.addColumn("msgUuid", column);
            // The three app id columns and channel are written and read as Short values by insert,
            // update and query.
            presenter.addColumn("fromAppId", new Column("fromAppId", 7));
            presenter.addColumn("toAppId", new Column("toAppId", 7));
            presenter.addColumn("peerAppId", new Column("peerAppId", 7));
            presenter.addColumn("chatId", new Column("chatId", 5));
            presenter.addColumn("fromUid", new Column("fromUid", 5));
            presenter.addColumn("fromName", new Column("fromName", 1));
            presenter.addColumn("toUid", new Column("toUid", 5));
            presenter.addColumn("peerUid", new Column("peerUid", 5));
            presenter.addColumn("sts", new Column("sts", 5));
            presenter.addColumn("cts", new Column("cts", 5));
            presenter.addColumn("msgStatus", new Column("msgStatus", 6));
            presenter.addColumn("fileStatus", new Column("fileStatus", 6));
            presenter.addColumn("extension", new Column("extension", 1));
            presenter.addColumn("receipt", new Column("receipt", 2));
            presenter.addColumn("direction", new Column("direction", 6));
            presenter.addColumn("msgOppositeStatus", new Column("msgOppositeStatus", 6));
            presenter.addColumn("groupName", new Column("groupName", 1));
            presenter.addColumn("channel", new Column("channel", 7));
            // Named version in the table, but mapped to the msgVersion accessors of KFDBMessage.
            presenter.addColumn("version", new Column("version", 5));
            return presenter;
        }
    }

    /**
     * Produces the values for a new row. Unlike update, it writes every column unconditionally,
     * msgUuid included.
     */
    @Override
    public ContentValues insert(KFDBMessage entrance) {
        if (PatchProxy.isSupport(new Object[]{entrance}, this, changeQuickRedirect, false, "08d32e80df27ecad006a02a2c14bd5e4", 4611686018427387904L, new Class[]{KFDBMessage.class}, ContentValues.class)) {
            return (ContentValues) PatchProxy.accessDispatch(new Object[]{entrance}, this, changeQuickRedirect, false, "08d32e80df27ecad006a02a2c14bd5e4", new Class[]{KFDBMessage.class}, ContentValues.class);
        } else if (entrance == null) {
            // A null message gives null, not an empty ContentValues, so the caller must not pass
            // the result straight to an insert without checking it.
            return null;
        } else {
            // Primitive getters are boxed with valueOf because ContentValues.put only takes object
            // types. String fields go in as they are, so a null string is stored as a null value.
            ContentValues contentValues = new ContentValues();
            contentValues.put("content", entrance.getContent());
            contentValues.put("reserveContentOne", entrance.getReserveContentOne());
            contentValues.put("reserveContentTwo", entrance.getReserveContentTwo());
            contentValues.put("reserveContentThree", entrance.getReserveContentThree());
            contentValues.put("reserveStringOne", entrance.getReserveStringOne());
            contentValues.put("reserveStringTwo", entrance.getReserveStringTwo());
            contentValues.put("reserveStringThree", entrance.getReserveStringThree());
            contentValues.put("reserve64One", Long.valueOf(entrance.getReserve64One()));
            contentValues.put("reserve64Two", Long.valueOf(entrance.getReserve64Two()));
            contentValues.put("reserve64Three", Long.valueOf(entrance.getReserve64Three()));
            contentValues.put("reserve64Four", Long.valueOf(entrance.getReserve64Four()));
            contentValues.put("reserve64Five", Long.valueOf(entrance.getReserve64Five()));
            contentValues.put("reserve32One", Integer.valueOf(entrance.getReserve32One()));
            contentValues.put("reserve32Two", Integer.valueOf(entrance.getReserve32Two()));
            contentValues.put("reserve32Three", Integer.valueOf(entrance.getReserve32Three()));
            contentValues.put("reserve32Four", Integer.valueOf(entrance.getReserve32Four()));
            contentValues.put("reserve32Five", Integer.valueOf(entrance.getReserve32Five()));
            contentValues.put("reserve32Six", Integer.valueOf(entrance.getReserve32Six()));
            contentValues.put("category", Integer.valueOf(entrance.getCategory()));
            contentValues.put("pubCategory", Integer.valueOf(entrance.getPubCategory()));
            // The "type" key is filled from getMsgType, matching the Column declared under that
            // name in create.
            contentValues.put("type", Integer.valueOf(entrance.getMsgType()));
            contentValues.put("msgId", Long.valueOf(entrance.getMsgId()));
            // This is the only place in this class where msgUuid is written. update has no branch
            // for it.
            contentValues.put("msgUuid", entrance.getMsgUuid());
            contentValues.put("fromAppId", Short.valueOf(entrance.getFromAppId()));
            contentValues.put("toAppId", Short.valueOf(entrance.getToAppId()));
            contentValues.put("peerAppId", Short.valueOf(entrance.getPeerAppId()));
            contentValues.put("chatId", Long.valueOf(entrance.getChatId()));
            contentValues.put("fromUid", Long.valueOf(entrance.getFromUid()));
            contentValues.put("fromName", entrance.getFromName());
            contentValues.put("toUid", Long.valueOf(entrance.getToUid()));
            contentValues.put("peerUid", Long.valueOf(entrance.getPeerUid()));
            contentValues.put("sts", Long.valueOf(entrance.getSts()));
            contentValues.put("cts", Long.valueOf(entrance.getCts()));
            contentValues.put("msgStatus", Integer.valueOf(entrance.getMsgStatus()));
            contentValues.put("fileStatus", Integer.valueOf(entrance.getFileStatus()));
            contentValues.put("extension", entrance.getExtension());
            // receipt is stored as the integer 1 for true and 0 for false. query turns any nonzero
            // value back into true.
            contentValues.put("receipt", Integer.valueOf(entrance.isReceipt() ? 1 : 0));
            contentValues.put("direction", Integer.valueOf(entrance.getDirection()));
            contentValues.put("msgOppositeStatus", Integer.valueOf(entrance.getMsgOppositeStatus()));
            contentValues.put("groupName", entrance.getGroupName());
            contentValues.put("channel", Short.valueOf(entrance.getChannel()));
            // The "version" key is filled from getMsgVersion.
            contentValues.put("version", Long.valueOf(entrance.getMsgVersion()));
            return contentValues;
        }
    }

    /**
     * Case-insensitive membership test used by update to decide which columns to write.
     */
    private boolean contains(String name, String[] names) {
        if (PatchProxy.isSupport(new Object[]{name, names}, this, changeQuickRedirect, false, "06171a79323e1984c08370a4383fa490", 4611686018427387904L, new Class[]{String.class, String[].class}, boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{name, names}, this, changeQuickRedirect, false, "06171a79323e1984c08370a4383fa490", new Class[]{String.class, String[].class}, boolean.class)).booleanValue();
        } else if (name == null || names == null || names.length <= 0) {
            return false;
        } else {
            // Linear scan over the array, returning at the first match. Duplicate entries in names
            // have no extra effect.
            for (int i = 0; i < names.length; i++) {
                // compareToIgnoreCase makes "MSGID" match "msgId". Each entry of names is
                // dereferenced, so every element must be non-null.
                if (names[i].compareToIgnoreCase(name) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builds the values for an existing row. Only the requested columns are written, matched by
     * table column name, not by Java field name.
     */
    @Override
    public ContentValues update(KFDBMessage entrance, String[] columns) {
        if (PatchProxy.isSupport(new Object[]{entrance, columns}, this, changeQuickRedirect, false, "d6c0f49e51a96044512897f7267e692c", 4611686018427387904L, new Class[]{KFDBMessage.class, String[].class}, ContentValues.class)) {
            return (ContentValues) PatchProxy.accessDispatch(new Object[]{entrance, columns}, this, changeQuickRedirect, false, "d6c0f49e51a96044512897f7267e692c", new Class[]{KFDBMessage.class, String[].class}, ContentValues.class);
        } else if (entrance == null) {
            // A null message yields null, whatever the columns argument is.
            return null;
        } else {
            // Example: columns {"cts", "msgStatus"} produces a ContentValues holding just those
            // two keys. A null columns array gives the same set of keys as insert, except msgUuid.
            ContentValues contentValues = new ContentValues();
            if (columns == null || contains("content", columns)) {
                contentValues.put("content", entrance.getContent());
            }
            if (columns == null || contains("reserveContentOne", columns)) {
                contentValues.put("reserveContentOne", entrance.getReserveContentOne());
            }
            if (columns == null || contains("reserveContentTwo", columns)) {
                contentValues.put("reserveContentTwo", entrance.getReserveContentTwo());
            }
            if (columns == null || contains("reserveContentThree", columns)) {
                contentValues.put("reserveContentThree", entrance.getReserveContentThree());
            }
            if (columns == null || contains("reserveStringOne", columns)) {
                contentValues.put("reserveStringOne", entrance.getReserveStringOne());
            }
            if (columns == null || contains("reserveStringTwo", columns)) {
                contentValues.put("reserveStringTwo", entrance.getReserveStringTwo());
            }
            if (columns == null || contains("reserveStringThree", columns)) {
                contentValues.put("reserveStringThree", entrance.getReserveStringThree());
            }
            if (columns == null || contains("reserve64One", columns)) {
                contentValues.put("reserve64One", Long.valueOf(entrance.getReserve64One()));
            }
            if (columns == null || contains("reserve64Two", columns)) {
                contentValues.put("reserve64Two", Long.valueOf(entrance.getReserve64Two()));
            }
            if (columns == null || contains("reserve64Three", columns)) {
                contentValues.put("reserve64Three", Long.valueOf(entrance.getReserve64Three()));
            }
            if (columns == null || contains("reserve64Four", columns)) {
                contentValues.put("reserve64Four", Long.valueOf(entrance.getReserve64Four()));
            }
            if (columns == null || contains("reserve64Five", columns)) {
                contentValues.put("reserve64Five", Long.valueOf(entrance.getReserve64Five()));
            }
            if (columns == null || contains("reserve32One", columns)) {
                contentValues.put("reserve32One", Integer.valueOf(entrance.getReserve32One()));
            }
            if (columns == null || contains("reserve32Two", columns)) {
                contentValues.put("reserve32Two", Integer.valueOf(entrance.getReserve32Two()));
            }
            if (columns == null || contains("reserve32Three", columns)) {
                contentValues.put("reserve32Three", Integer.valueOf(entrance.getReserve32Three()));
            }
            if (columns == null || contains("reserve32Four", columns)) {
                contentValues.put("reserve32Four", Integer.valueOf(entrance.getReserve32Four()));
            }
            if (columns == null || contains("reserve32Five", columns)) {
                contentValues.put("reserve32Five", Integer.valueOf(entrance.getReserve32Five()));
            }
            if (columns == null || contains("reserve32Six", columns)) {
                contentValues.put("reserve32Six", Integer.valueOf(entrance.getReserve32Six()));
            }
            if (columns == null || contains("category", columns)) {
                contentValues.put("category", Integer.valueOf(entrance.getCategory()));
            }
            if (columns == null || contains("pubCategory", columns)) {
                contentValues.put("pubCategory", Integer.valueOf(entrance.getPubCategory()));
            }
            // A caller has to pass "type" here, not "msgType", or the message type is left out of
            // the update.
            if (columns == null || contains("type", columns)) {
                contentValues.put("type", Integer.valueOf(entrance.getMsgType()));
            }
            if (columns == null || contains("msgId", columns)) {
                contentValues.put("msgId", Long.valueOf(entrance.getMsgId()));
            }
            // There is no msgUuid branch between msgId and fromAppId. Even with a null columns
            // array, update never changes the uuid that where() uses to find the row.
            if (columns == null || contains("fromAppId", columns)) {
                contentValues.put("fromAppId", Short.valueOf(entrance.getFromAppId()));
            }
            if (columns == null || contains("toAppId", columns)) {
                contentValues.put("toAppId", Short.valueOf(entrance.getToAppId()));
            }
            if (columns == null || contains("peerAppId", columns)) {
                contentValues.put("peerAppId", Short.valueOf(entrance.getPeerAppId()));
            }
            if (columns == null || contains("chatId", columns)) {
                contentValues.put("chatId", Long.valueOf(entrance.getChatId()));
            }
            if (columns == null || contains("fromUid", columns)) {
                contentValues.put("fromUid", Long.valueOf(entrance.getFromUid()));
            }
            if (columns == null || contains("fromName", columns)) {
                contentValues.put("fromName", entrance.getFromName());
            }
            if (columns == null || contains("toUid", columns)) {
                contentValues.put("toUid", Long.valueOf(entrance.getToUid()));
            }
            if (columns == null || contains("peerUid", columns)) {
                contentValues.put("peerUid", Long.valueOf(entrance.getPeerUid()));
            }
            if (columns == null || contains("sts", columns)) {
                contentValues.put("sts", Long.valueOf(entrance.getSts()));
            }
            if (columns == null || contains("cts", columns)) {
                contentValues.put("cts", Long.valueOf(entrance.getCts()));
            }
            if (columns == null || contains("msgStatus", columns)) {
                contentValues.put("msgStatus", Integer.valueOf(entrance.getMsgStatus()));
            }
            if (columns == null || contains("fileStatus", columns)) {
                contentValues.put("fileStatus", Integer.valueOf(entrance.getFileStatus()));
            }
            if (columns == null || contains("extension", columns)) {
                contentValues.put("extension", entrance.getExtension());
            }
            // Written as 1 or 0, the same encoding insert uses, so the stored values stay
            // consistent however the row was last written.
            if (columns == null || contains("receipt", columns)) {
                contentValues.put("receipt", Integer.valueOf(entrance.isReceipt() ? 1 : 0));
            }
            if (columns == null || contains("direction", columns)) {
                contentValues.put("direction", Integer.valueOf(entrance.getDirection()));
            }
            if (columns == null || contains("msgOppositeStatus", columns)) {
                contentValues.put("msgOppositeStatus", Integer.valueOf(entrance.getMsgOppositeStatus()));
            }
            if (columns == null || contains("groupName", columns)) {
                contentValues.put("groupName", entrance.getGroupName());
            }
            if (columns == null || contains("channel", columns)) {
                contentValues.put("channel", Short.valueOf(entrance.getChannel()));
            }
            // Checked under the column name "version". Passing "msgVersion" in columns matches
            // nothing, and the version stays unchanged.
            if (columns == null || contains("version", columns)) {
                contentValues.put("version", Long.valueOf(entrance.getMsgVersion()));
            }
            return contentValues;
        }
    }

    /**
     * Reads the row the cursor is currently on. It never moves the cursor, so the caller must
     * position it first, for example with moveToFirst or moveToNext.
     */
    @Override
    public KFDBMessage query(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, this, changeQuickRedirect, false, "21e81890d2602f9024e4c2bb4d2029fd", 4611686018427387904L, new Class[]{Cursor.class}, KFDBMessage.class)) {
            return (KFDBMessage) PatchProxy.accessDispatch(new Object[]{cursor}, this, changeQuickRedirect, false, "21e81890d2602f9024e4c2bb4d2029fd", new Class[]{Cursor.class}, KFDBMessage.class);
        } else if (cursor == null) {
            // A null cursor gives null, not an empty message.
            return null;
        } else {
            // Fields whose columns are missing from the cursor keep whatever value the new
            // KFDBMessage starts with. This lets a query that selects only some columns still be
            // mapped.
            KFDBMessage kfdbMessage = new KFDBMessage();
            // getColumnIndex returns -1 for a name the cursor does not have. Every column below is
            // guarded in the same way before it is read.
            int index = cursor.getColumnIndex("content");
            if (index != -1) {
                kfdbMessage.setContent(cursor.getString(index));
            }
            int index2 = cursor.getColumnIndex("reserveContentOne");
            if (index2 != -1) {
                kfdbMessage.setReserveContentOne(cursor.getString(index2));
            }
            int index3 = cursor.getColumnIndex("reserveContentTwo");
            if (index3 != -1) {
                kfdbMessage.setReserveContentTwo(cursor.getString(index3));
            }
            int index4 = cursor.getColumnIndex("reserveContentThree");
            if (index4 != -1) {
                kfdbMessage.setReserveContentThree(cursor.getString(index4));
            }
            int index5 = cursor.getColumnIndex("reserveStringOne");
            if (index5 != -1) {
                kfdbMessage.setReserveStringOne(cursor.getString(index5));
            }
            int index6 = cursor.getColumnIndex("reserveStringTwo");
            if (index6 != -1) {
                kfdbMessage.setReserveStringTwo(cursor.getString(index6));
            }
            int index7 = cursor.getColumnIndex("reserveStringThree");
            if (index7 != -1) {
                kfdbMessage.setReserveStringThree(cursor.getString(index7));
            }
            int index8 = cursor.getColumnIndex("reserve64One");
            if (index8 != -1) {
                kfdbMessage.setReserve64One(cursor.getLong(index8));
            }
            int index9 = cursor.getColumnIndex("reserve64Two");
            if (index9 != -1) {
                kfdbMessage.setReserve64Two(cursor.getLong(index9));
            }
            int index10 = cursor.getColumnIndex("reserve64Three");
            if (index10 != -1) {
                kfdbMessage.setReserve64Three(cursor.getLong(index10));
            }
            int index11 = cursor.getColumnIndex("reserve64Four");
            if (index11 != -1) {
                kfdbMessage.setReserve64Four(cursor.getLong(index11));
            }
            int index12 = cursor.getColumnIndex("reserve64Five");
            if (index12 != -1) {
                kfdbMessage.setReserve64Five(cursor.getLong(index12));
            }
            int index13 = cursor.getColumnIndex("reserve32One");
            if (index13 != -1) {
                kfdbMessage.setReserve32One(cursor.getInt(index13));
            }
            int index14 = cursor.getColumnIndex("reserve32Two");
            if (index14 != -1) {
                kfdbMessage.setReserve32Two(cursor.getInt(index14));
            }
            int index15 = cursor.getColumnIndex("reserve32Three");
            if (index15 != -1) {
                kfdbMessage.setReserve32Three(cursor.getInt(index15));
            }
            int index16 = cursor.getColumnIndex("reserve32Four");
            if (index16 != -1) {
                kfdbMessage.setReserve32Four(cursor.getInt(index16));
            }
            int index17 = cursor.getColumnIndex("reserve32Five");
            if (index17 != -1) {
                kfdbMessage.setReserve32Five(cursor.getInt(index17));
            }
            int index18 = cursor.getColumnIndex("reserve32Six");
            if (index18 != -1) {
                kfdbMessage.setReserve32Six(cursor.getInt(index18));
            }
            int index19 = cursor.getColumnIndex("category");
            if (index19 != -1) {
                kfdbMessage.setCategory(cursor.getInt(index19));
            }
            int index20 = cursor.getColumnIndex("pubCategory");
            if (index20 != -1) {
                kfdbMessage.setPubCategory(cursor.getInt(index20));
            }
            int index21 = cursor.getColumnIndex("type");
            if (index21 != -1) {
                // The "type" column is read into setMsgType, the reverse of the mapping used in
                // insert.
                kfdbMessage.setMsgType(cursor.getInt(index21));
            }
            int index22 = cursor.getColumnIndex("msgId");
            if (index22 != -1) {
                kfdbMessage.setMsgId(cursor.getLong(index22));
            }
            int index23 = cursor.getColumnIndex("msgUuid");
            if (index23 != -1) {
                // Read like any other column here, although update never writes it.
                kfdbMessage.setMsgUuid(cursor.getString(index23));
            }
            int index24 = cursor.getColumnIndex("fromAppId");
            if (index24 != -1) {
                // Read with getShort, matching the Short values that insert stores for the app ids
                // and the channel.
                kfdbMessage.setFromAppId(cursor.getShort(index24));
            }
            int index25 = cursor.getColumnIndex("toAppId");
            if (index25 != -1) {
                kfdbMessage.setToAppId(cursor.getShort(index25));
            }
            int index26 = cursor.getColumnIndex("peerAppId");
            if (index26 != -1) {
                kfdbMessage.setPeerAppId(cursor.getShort(index26));
            }
            int index27 = cursor.getColumnIndex("chatId");
            if (index27 != -1) {
                kfdbMessage.setChatId(cursor.getLong(index27));
            }
            int index28 = cursor.getColumnIndex("fromUid");
            if (index28 != -1) {
                kfdbMessage.setFromUid(cursor.getLong(index28));
            }
            int index29 = cursor.getColumnIndex("fromName");
            if (index29 != -1) {
                kfdbMessage.setFromName(cursor.getString(index29));
            }
            int index30 = cursor.getColumnIndex("toUid");
            if (index30 != -1) {
                kfdbMessage.setToUid(cursor.getLong(index30));
            }
            int index31 = cursor.getColumnIndex("peerUid");
            if (index31 != -1) {
                kfdbMessage.setPeerUid(cursor.getLong(index31));
            }
            int index32 = cursor.getColumnIndex("sts");
            if (index32 != -1) {
                kfdbMessage.setSts(cursor.getLong(index32));
            }
            int index33 = cursor.getColumnIndex("cts");
            if (index33 != -1) {
                kfdbMessage.setCts(cursor.getLong(index33));
            }
            int index34 = cursor.getColumnIndex("msgStatus");
            if (index34 != -1) {
                kfdbMessage.setMsgStatus(cursor.getInt(index34));
            }
            int index35 = cursor.getColumnIndex("fileStatus");
            if (index35 != -1) {
                kfdbMessage.setFileStatus(cursor.getInt(index35));
            }
            int index36 = cursor.getColumnIndex("extension");
            if (index36 != -1) {
                kfdbMessage.setExtension(cursor.getString(index36));
            }
            int index37 = cursor.getColumnIndex("receipt");
            if (index37 != -1) {
                // Any nonzero integer reads as true. A stored 1 becomes true and a stored 0
                // becomes false.
                kfdbMessage.setReceipt(cursor.getInt(index37) != 0);
            }
            int index38 = cursor.getColumnIndex("direction");
            if (index38 != -1) {
                kfdbMessage.setDirection(cursor.getInt(index38));
            }
            int index39 = cursor.getColumnIndex("msgOppositeStatus");
            if (index39 != -1) {
                kfdbMessage.setMsgOppositeStatus(cursor.getInt(index39));
            }
            int index40 = cursor.getColumnIndex("groupName");
            if (index40 != -1) {
                kfdbMessage.setGroupName(cursor.getString(index40));
            }
            int index41 = cursor.getColumnIndex("channel");
            if (index41 != -1) {
                kfdbMessage.setChannel(cursor.getShort(index41));
            }
            int index42 = cursor.getColumnIndex("version");
            if (index42 != -1) {
                // The "version" column is read into setMsgVersion, the reverse of the mapping used
                // in insert and update.
                kfdbMessage.setMsgVersion(cursor.getLong(index42));
            }
            return kfdbMessage;
        }
    }

    /**
     * Builds the selection clause that identifies a message's row by its msgUuid alone. No other
     * column takes part in the match.
     */
    @Override
    public String where(KFDBMessage entrance) {
        if (PatchProxy.isSupport(new Object[]{entrance}, this, changeQuickRedirect, false, "c6af9b2a586aa0111d13e5419f9c316e", 4611686018427387904L, new Class[]{KFDBMessage.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{entrance}, this, changeQuickRedirect, false, "c6af9b2a586aa0111d13e5419f9c316e", new Class[]{KFDBMessage.class}, String.class);
        }
        // Example: uuid ab'c gives msgUuid='ab''c'. A null uuid goes through String.valueOf and
        // becomes the text null, so the clause compares against the four-letter string null, not
        // SQL NULL.
        StringBuilder where = new StringBuilder();
        // single quotes are doubled so the value cannot end the SQL string literal
        where.append("msgUuid='" + String.valueOf(entrance.getMsgUuid()).replace("'", "''") + "'");
        where.append(" AND ");
        // delete's end index is exclusive. For "msgUuid='a' AND " it removes " AND" and leaves a
        // single trailing space, which SQL ignores.
        if (where.toString().endsWith(" AND ")) {
            where.delete(where.lastIndexOf(" AND "), where.length() - 1);
        }
        // The value is embedded directly in the returned text, with no bind arguments, so the
        // quote doubling above is what keeps the literal intact.
        return where.toString();
    }
}
