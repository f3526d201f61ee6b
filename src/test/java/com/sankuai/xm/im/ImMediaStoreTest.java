/*
 * Robolectric tests for the IM storage and media paths: handlers that place downloaded pictures,
 * the download queue policy, caches for additions, read stamps and messages, listeners reached
 * when a clean or sync ends, recovery from a corrupt database, file type and encoding sniffing,
 * and the receive and data-message pipelines. Every test runs against a fresh IMClient logged in
 * as uid 42 by setUp, and the caches and handlers use that login's base directory and user
 * database. tearDown closes the database and logs off after each test. Tests that register on the
 * shared ListenerService remove their listeners in finally blocks, so counts never carry over into
 * other tests.
 */
package com.sankuai.xm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.db.DBCorruptException;
import com.sankuai.xm.base.service.ListenerService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.base.util.FileEncodingDetector;
import com.sankuai.xm.base.util.FileTypeUtils;
import com.sankuai.xm.coredata.bean.DataMsgAck;
import com.sankuai.xm.coredata.bean.DeletedMsgInfo;
import com.sankuai.xm.coredata.processor.DataProcessor;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.cache.DefaultDBErrorListener;
import com.sankuai.xm.im.cache.MessageCache;
import com.sankuai.xm.im.cache.MessageSaveTask;
import com.sankuai.xm.im.cache.MessageStatusUpdateTask;
import com.sankuai.xm.im.cache.MsgAdditionCache;
import com.sankuai.xm.im.cache.PersonalMessageQueryTask;
import com.sankuai.xm.im.cache.SessionStampCache;
import com.sankuai.xm.im.cache.SessionStampLoadTask;
import com.sankuai.xm.im.cache.SessionStampSaveTask;
import com.sankuai.xm.im.cache.bean.BaseDBMessage;
import com.sankuai.xm.im.cache.bean.CachedMessage;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.MessageReceiveTask;
import com.sankuai.xm.im.message.RemoteSyncCallback;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.message.bean.MessageInfo;
import com.sankuai.xm.im.message.bean.MsgAddition;
import com.sankuai.xm.im.message.bean.VideoMessage;
import com.sankuai.xm.im.message.data.CleanFinishListener;
import com.sankuai.xm.im.message.handler.ImageMsgHandler;
import com.sankuai.xm.im.message.handler.VideoMsgHandler;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionStamp;
import com.sankuai.xm.im.transfer.download.DownloadTask;
import com.sankuai.xm.im.transfer.download.DownloadTaskPolicy;
import com.sankuai.xm.im.transfer.download.TransferTask;
import com.sankuai.xm.network.NetworkJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImMediaStoreTest {

    /**
     * Runs before every test. init binds the client to the application, and connect logs in as uid
     * 42, the uid the corruption test later expects to be kept.
     */
    @Before
    public void setUp() {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        IMClient.getInstance().connect("42", "secret");
    }

    /**
     * Undoes setUp in reverse order: the user's database is closed first, then the session ends.
     */
    @After
    public void tearDown() {
        IMClient.getInstance().closeDB();
        IMClient.getInstance().logoff();
    }

    /**
     * Creates any missing parent folders so files can land under the base or cache directory.
     * try-with-resources closes the stream even if the write throws.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * A picture message takes its thumbnail's place under the IM folder and its size from the URL;
     * a thumbnail already there is marked downloaded (8) instead of fetched.
     */
    @Test
    public void imageHandlerPlacesTheThumbnail() throws Exception {
        ImageMessage message = new ImageMessage();
        message.setMsgType(4);
        // The last path segment, abc.jpg, names the local file, and the query parameters w, h and
        // orientation supply the 120, 80 and 90 checked below.
        message.setThumbUrl("https://img.example/t/abc.jpg?w=120&h=80&orientation=90");
        String base = IMClient.getInstance().getBaseDir();
        // A file with that name already in the base folder lets the handler mark the thumbnail as
        // present instead of fetching it.
        write(new File(base, "abc.jpg"), new byte[]{1, 2, 3});

        // The handler gets its own MessageProcessor and updates the message object in place, which
        // is why the asserts read the same message.
        new ImageMsgHandler(new MessageProcessor()).handleDownload(message);

        assertEquals(base + "/abc.jpg", message.getThumbPath());
        assertEquals(120, message.getWidth());
        assertEquals(80, message.getHeight());
        assertEquals(90, message.getOrientation());
        assertEquals(8, message.getFileStatus());
    }

    /** A video's screenshot path falls back from the download URL to the video file's name to the uuid. */
    @Test
    public void videoScreenshotPathFallsBack() {
        String base = IMClient.getInstance().getBaseDir();
        VideoMessage video = new VideoMessage();
        video.setMsgUuid("u-1");
        video.setDownloadUrl("https://v.example/s/shot.jpg");
        // With a download URL present, its last segment, shot.jpg, is placed directly in the base
        // folder.
        assertEquals(base + "/shot.jpg", VideoMsgHandler.resolveVideoPath(video));

        video.setDownloadUrl(null);
        video.setLocalPath(base + "/clip.mp4");
        // Without a URL, a local video inside the base folder keeps its name, with .mp4 replaced
        // by .jpg.
        assertEquals(base + "/clip.jpg", VideoMsgHandler.resolveVideoPath(video));

        // A local path outside the base folder is not reused, so the uuid u-1 names the screenshot
        // instead.
        video.setLocalPath("/elsewhere/clip.mp4");
        assertEquals(base + "/u-1.jpg", VideoMsgHandler.resolveVideoPath(video));
    }

    /** Downloads the user asked for go first and are never too old; newer automatic ones go first. */
    @Test
    public void downloadPolicyOrdersAndDropsTasks() {
        DownloadTaskPolicy policy = DownloadTaskPolicy.getInstance();
        ImageMessage old = new ImageMessage();
        // The timestamp is eight days back. This is too old for the automatic DownloadTask but not
        // for the TransferTask the user asked for.
        old.setSts(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        TransferTask auto = new DownloadTask(old, "https://a/1", "/tmp/1", 2, 0);
        TransferTask asked = new TransferTask(old, "https://a/2", "/tmp/2", 1);
        assertFalse(policy.isValidTask(auto));
        assertTrue(policy.isValidTask(asked));
        // A null task is rejected and does not throw.
        assertFalse(policy.isValidTask(null));

        // The user's task sorts first in both argument orders, so the comparator is consistent for
        // this pair.
        assertEquals(-1, policy.getComparator().compare(asked, auto));
        assertEquals(1, policy.getComparator().compare(auto, asked));
        TransferTask earlier = new TransferTask(null, "https://a/3", "/tmp/3", 0);
        // This anonymous subclass overrides only the timestamp, making it 5 more than earlier's.
        // The two tasks then differ only in age, and both have a null message.
        TransferTask later = new TransferTask(null, "https://a/4", "/tmp/4", 0) {
            @Override
            public long getTimestamp() {
                return earlier.getTimestamp() + 5;
            }
        };
        // The later task compares as smaller, so a queue ordered by this comparator takes newer
        // automatic tasks first.
        assertEquals(-1, policy.getComparator().compare(later, earlier));
        assertEquals(1, policy.getComparator().compare(earlier, later));
    }

    /** Additions are kept by message id in the user's database; one without an id is refused. */
    @Test
    public void additionsRoundTrip() {
        MsgAdditionCache cache = new MsgAdditionCache();
        MsgAddition addition = new MsgAddition();
        addition.setMsgId(7);
        addition.setContent("{\"like\":1}");
        cache.addOrUpdate(addition);
        MsgAddition invalid = new MsgAddition();
        invalid.setContent("x");
        // This addition never gets setMsgId, so addOrUpdate refuses it. The lookup of id 0 below
        // therefore finds nothing.
        cache.addOrUpdate(invalid);

        assertEquals("{\"like\":1}", cache.getByMsgId(7).getContent());
        assertNull(cache.getByMsgId(0));
    }

    /** Read stamps saved for chats load back by chat, and stay in memory. */
    @Test
    public void sessionStampsRoundTrip() {
        SessionStampCache cache = new SessionStampCache();
        // The two chats differ only in the first argument, so they produce different chat keys.
        SessionId chat = new SessionId(100, 0, 1, (short) 0);
        SessionId other = new SessionId(200, 0, 1, (short) 0);
        new SessionStampSaveTask(cache, Arrays.asList(new SessionStamp(chat.getChatKey(), 555),
                new SessionStamp(other.getChatKey(), 777))).run();
        // Both saved stamps are kept in the in-memory stampCache, one per chat key.
        assertEquals(2, cache.stampCache.size());

        List<Object> loaded = new ArrayList<>();
        // Loading only the first chat returns just its stamp, 555, not the other chat's 777. The
        // callback receives an untyped result, so it is cast to a list.
        new SessionStampLoadTask(cache, Arrays.asList(chat), result -> loaded.addAll((List<?>) result)).run();
        assertEquals(1, loaded.size());
        assertEquals(555, ((SessionStamp) loaded.get(0)).getStamp());
    }

    /**
     * Every built message starts with opposite status 2, so a change to 1 by the read update can
     * be seen.
     */
    private static CachedMessage message(String uuid, int category, long chatId, long fromUid, long sts) {
        CachedMessage m = new CachedMessage();
        m.setMsgUuid(uuid);
        m.setCategory(category);
        m.setChatId(chatId);
        m.setFromUid(fromUid);
        m.setSts(sts);
        m.setMsgOppositeStatus(2);
        return m;
    }

    /**
     * Stored one-to-one messages are found by channel and unread state, deleted by uuid, and a
     * public chat's messages up to a stamp are marked read (only the peer's ones here).
     */
    @Test
    public void messagesAreStoredQueriedAndUpdated() {
        MessageCache cache = MessageCache.getInstance();
        // Uid 42 is the logged-in user, so m1 is sent by us and m2 by peer 9 in chat 9. The test
        // expects insertMessage to refuse m3, which has category 5.
        assertTrue(MessageCache.insertMessage(cache, message("m1", 1, 9, 42, 1000), null, new com.sankuai.xm.base.tinyorm.ResultHolder<>()));
        assertTrue(MessageCache.insertMessage(cache, message("m2", 1, 9, 9, 2000), null, new com.sankuai.xm.base.tinyorm.ResultHolder<>()));
        assertFalse(MessageCache.insertMessage(cache, message("m3", 5, 9, 9, 2000), null, new com.sankuai.xm.base.tinyorm.ResultHolder<>()));

        List<Object> found = new ArrayList<>();
        // The query arguments 0L and (short) 0 match both stored category-1 messages; the refused
        // m3 is absent, so the count is 2.
        new PersonalMessageQueryTask(cache, 0L, (short) 0, new Callback<List<BaseDBMessage>>() {
            @Override
            public void onSuccess(List<BaseDBMessage> data) {
                found.addAll(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        }).run();
        assertEquals(2, found.size());

        List<Object> deleted = new ArrayList<>();
        // Deleting m1 twice reports true and then false, because the second run finds no row to
        // delete.
        new MessageSaveTask(cache, 1, "m1", deleted::add).run();
        new MessageSaveTask(cache, 1, "m1", deleted::add).run();
        assertEquals(Arrays.<Object>asList(true, false), deleted);

        CachedMessage mine = message("p1", 3, 5, 42, 100);
        CachedMessage theirs = message("p2", 3, 5, 5, 200);
        // Each public-chat message is inserted and also placed in the memory cache, so the status
        // update below acts on the same objects the test holds.
        for (CachedMessage m : Arrays.asList(mine, theirs)) {
            MessageCache.insertMessage(cache, m, null, new com.sankuai.xm.base.tinyorm.ResultHolder<>());
            MessageCache.updateMessageCache(cache, m, false);
        }
        // Marking up to stamp 300 covers both stamps, 100 and 200, yet only the peer's p2 changes
        // to 1. Our own p1 keeps 2.
        new MessageStatusUpdateTask(cache, 0, 300, true, SessionId.fromMessage(theirs)).run();
        assertEquals(1, theirs.getMsgOppositeStatus());
        assertEquals(2, mine.getMsgOppositeStatus());
        // The cache still returns p2 after the update, matching the object whose status changed.
        assertEquals(theirs, cache.getMessage("p2"));
    }

    /**
     * A server clean ends with the cleaning flag down and the cleanup listeners told; a sync ends
     * once for its listeners however many results arrive.
     */
    @Test
    public void cleanAndSyncEndsReachTheirListeners() {
        ListenerService listeners = ServiceManager.getService(ListenerService.class);
        AtomicInteger cleanups = new AtomicInteger();
        AtomicInteger syncEnds = new AtomicInteger();
        IMClient.CleanupListener cleanup = cleanups::incrementAndGet;
        IMClient.SyncListener sync = new IMClient.SyncListener() {
            @Override
            public void onSyncStart() {
            }

            @Override
            public void onSyncEnd() {
                syncEnds.incrementAndGet();
            }
        };
        listeners.addListener(IMClient.CleanupListener.class, cleanup);
        listeners.addListener(IMClient.SyncListener.class, sync);
        try {
            // Raising the flag first lets the test see that onResult(null) lowers it and tells the
            // cleanup listener once.
            IMClient.getInstance().getMessageDataManager().setCleaning(true);
            new CleanFinishListener().onResult(null);
            assertFalse(IMClient.getInstance().getMessageDataManager().isCleaning());
            assertEquals(1, cleanups.get());

            MessageProcessor processor = new MessageProcessor();
            // remoteSyncing is set so the callback has a running sync to end.
            processor.remoteSyncing.set(true);
            RemoteSyncCallback callback = new RemoteSyncCallback(processor, new NetworkJob());
            // onSuccess ends the sync. The late onFailure that follows does not end it again, so
            // the listener counts one end.
            callback.onSuccess(null);
            callback.onFailure(1, "late");
            assertEquals(1, syncEnds.get());
        } finally {
            listeners.removeListener(IMClient.CleanupListener.class, cleanup);
            listeners.removeListener(IMClient.SyncListener.class, sync);
        }
    }

    /** A corrupt database is reopened and the user, not connected yet, connects again with the same login. */
    @Test
    public void corruptDatabaseIsRebuiltAndLoginResumed() throws Exception {
        Object before = DBProxy.getInstance().getDatabase();
        // Reflection writes the private status field to DISCONNECTED, so the error arrives for a
        // user who is not yet connected.
        java.lang.reflect.Field status = IMClient.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(IMClient.getInstance(), ConnectStatus.DISCONNECTED);

        // The corruption error wraps a SQLite-style cause. The listener reopens the database and,
        // still holding uid 42, starts connecting again.
        new DefaultDBErrorListener().onError(new DBCorruptException(new RuntimeException("disk image is malformed")));

        assertEquals(42, IMClient.getInstance().getUid());
        assertEquals(ConnectStatus.CONNECTING, IMClient.getInstance().getStatus());
        // A reference comparison shows that a new database object took the old one's place.
        assertTrue(DBProxy.getInstance().getDatabase() != before);
    }

    /** Files are typed by their first bytes, and text files read as UTF-8 unless they aren't. */
    @Test
    public void fileTypesAndTextEncodingsAreDetected() throws Exception {
        // Only the leading bytes decide the type. A three-byte stream that matches nothing gives
        // null, not a guess.
        assertEquals("png", FileTypeUtils.getStreamFileType(new ByteArrayInputStream(
                new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10})));
        assertEquals("jpg", FileTypeUtils.getStreamFileType(new ByteArrayInputStream(
                new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0})));
        assertNull(FileTypeUtils.getStreamFileType(new ByteArrayInputStream(new byte[]{1, 2, 3})));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File utf8 = new File(dir, "u.txt");
        // The same CJK text is written once as UTF-8 bytes and once as GBK bytes, so the detector
        // has to tell the two files apart.
        write(utf8, "订单已送达".getBytes("UTF-8"));
        File gbk = new File(dir, "g.txt");
        write(gbk, "订单已送达".getBytes(Charset.forName("GBK")));
        assertEquals("UTF-8", FileEncodingDetector.detectEncoding(utf8));
        assertEquals("GBK", FileEncodingDetector.detectEncoding(gbk));
        // readFileContent decodes with the detected encoding, so the GBK file reads back as the
        // original text.
        assertEquals("订单已送达", com.sankuai.xm.base.util.FileUtils.readFileContent(gbk));
    }

    /**
     * A received message is stored and announced once: the same uuid again is a duplicate, an
     * unknown type is dropped, a revoke takes the stored message's place with its flag; from history
     * a new message is announced and an overwriting one is stored without being announced.
     */
    @Test
    public void receivedMessagesAreStoredOnceAndAnnounced() {
        ListenerService listeners = ServiceManager.getService(ListenerService.class);
        List<List> heard = new ArrayList<>();
        // Each announcement adds its whole list, so heard counts announcements, not messages.
        IMClient.ReceiveMessageListener listener = (messages, offline) -> heard.add(messages);
        listeners.addListener(IMClient.ReceiveMessageListener.class, listener);
        try {
            MessageProcessor processor = new MessageProcessor();
            MessageInfo text = received("recv-1", 1);
            // Flag 4 on the first message lets the later revoke be seen carrying it over.
            text.setMsgFlag(4);
            List result = new ArrayList();
            List duplicates = new ArrayList();
            List<Object> outcomes = new ArrayList<>();
            // Type 99 is not handled, so recv-2 is dropped. Only text is stored, returned in
            // result and announced once.
            new MessageReceiveTask(processor, Arrays.asList(text, received("recv-2", 99)), 1, result, duplicates,
                    outcomes::add).run();
            assertEquals(Arrays.asList(text), result);
            assertEquals(Arrays.asList(Arrays.asList(text)), heard);
            // The completion callback receives the same list that was announced.
            assertEquals(heard.get(0), outcomes.get(0));
            // Receiving fills in a positive sts, since none was set on the message.
            assertTrue(text.getSts() > 0);

            result.clear();
            // A new object with an already stored uuid counts as a duplicate. It lands in
            // duplicates and is neither stored again nor announced.
            MessageInfo again = received("recv-1", 1);
            new MessageReceiveTask(processor, Arrays.asList(again), 1, result, duplicates, outcomes::add).run();
            assertEquals(Arrays.asList(again), duplicates);
            assertTrue(result.isEmpty());
            assertEquals(1, heard.size());

            // A type 10 message with the stored uuid replaces the stored row, which now reads as
            // type 10, and takes over flag 4.
            MessageInfo revoke = received("recv-1", 10);
            new MessageReceiveTask(processor, Arrays.asList(revoke), 1, result, duplicates, outcomes::add).run();
            assertEquals(Arrays.asList(revoke), result);
            assertEquals(4, revoke.getMsgFlag());
            assertEquals(10, DBProxy.getInstance().getMessageDBProxy().queryMessage(1, "recv-1").getMsgType());

            // With source argument 2, newer is stored and announced as heard's third entry.
            // revokeAgain overwrites the stored row without appearing in result or being
            // announced, yet still receives flag 4.
            result.clear();
            MessageInfo newer = received("recv-3", 1);
            MessageInfo revokeAgain = received("recv-1", 10);
            new MessageReceiveTask(processor, Arrays.asList(newer, revokeAgain), 2, result, duplicates,
                    outcomes::add).run();
            assertEquals(Arrays.asList(newer), result);
            assertEquals(Arrays.asList(newer), heard.get(2));
            assertEquals(3, heard.size());
            assertEquals(4, revokeAgain.getMsgFlag());
        } finally {
            listeners.removeListener(IMClient.ReceiveMessageListener.class, listener);
        }
    }

    /**
     * The data channel's messages, through the handler the client starts: a chat clean deletes the
     * chat's messages up to its time, a channel clean those of the categories up to its time, an
     * unknown type becomes a delete event, a server clean ends on the database thread, and a
     * server deletion a cleanup event.
     */
    @Test
    public void dataMessagesCleanStoredChatsAndAnnounceDeletions() {
        ListenerService listeners = ServiceManager.getService(ListenerService.class);
        AtomicInteger deletes = new AtomicInteger();
        AtomicInteger cleanups = new AtomicInteger();
        IMClient.DeleteListener delete = deletes::incrementAndGet;
        IMClient.CleanupListener cleanup = cleanups::incrementAndGet;
        listeners.addListener(IMClient.DeleteListener.class, delete);
        listeners.addListener(IMClient.CleanupListener.class, cleanup);
        try {
            // The chat 7 messages at 100 and 300 lie on either side of the chat clean's delTs of
            // 200. The category-2 message at 50 lies below the channel clean's cleanTs of 60.
            MessageInfo old = stamped(received("d-1", 1), 100);
            MessageInfo late = stamped(received("d-2", 1), 300);
            MessageInfo group = stamped(received("d-3", 1), 50);
            group.setCategory(2);
            // dispatchMessages stores the three messages, so the cleans have rows to remove.
            new MessageProcessor().dispatchMessages(Arrays.asList(old, late, group), 1, false);
            // The cleaning flag is raised so the type 113 ack can be seen lowering it.
            IMClient.getInstance().getMessageDataManager().setCleaning(true);

            // Both type 152 payloads are plain JSON with an action. imchat deletes chat 7 up to
            // delTs, and imChatAll deletes in the listed channels up to cleanTs. The 113 payload
            // is Base64-encoded JSON, and the 99 ack has an empty body.
            DataProcessor.getInstance().dispatchDataMessages(Arrays.asList(
                    new DataMsgAck(1, 152, (short) 0, "{\"action\":\"imchat\",\"delTs\":200,\"chat\":[{\"chatId\":7}]}".getBytes()),
                    new DataMsgAck(2, 152, (short) 0, "{\"action\":\"imChatAll\",\"cleanTs\":60,\"channels\":[0]}".getBytes()),
                    new DataMsgAck(3, 113, (short) 0, android.util.Base64.encode("{\"insType\":1}".getBytes(), android.util.Base64.NO_WRAP)),
                    new DataMsgAck(4, 99, (short) 0, new byte[0])), false);
            // An empty task run synchronously on the database side makes the asserts wait until
            // the clean work queued before it has finished.
            DBProxy.getInstance().executeSync(() -> { });

            DBProxy.MessageDBProxy store = DBProxy.getInstance().getMessageDBProxy();
            assertNull(store.queryMessage(1, "d-1"));
            assertEquals("d-2", store.queryMessage(1, "d-2").getMsgUuid());
            assertNull(store.queryMessage(2, "d-3"));
            // The single delete event comes from the unknown type 99 ack.
            assertEquals(1, deletes.get());
            assertFalse(IMClient.getInstance().getMessageDataManager().isCleaning());
            assertEquals(1, cleanups.get());

            // A server-side deletion of d-2 is announced as a cleanup, raising that count to 2.
            DataProcessor.getInstance().dispatchDeletedMessages(Arrays.asList(
                    new DeletedMsgInfo("d-2", 2L, 9L, 300L, (short) 1, (short) 1)));
            assertEquals(2, cleanups.get());
        } finally {
            listeners.removeListener(IMClient.DeleteListener.class, delete);
            listeners.removeListener(IMClient.CleanupListener.class, cleanup);
        }
    }

    /**
     * Sets sts in place and returns the same object, so it can wrap received() inline.
     */
    private static MessageInfo stamped(MessageInfo message, long sts) {
        message.setSts(sts);
        return message;
    }

    /**
     * Every received message is category 1 in chat 7, the chat that the imchat clean and the
     * duplicate checks target.
     */
    private static MessageInfo received(String uuid, int msgType) {
        MessageInfo message = new MessageInfo();
        message.setMsgUuid(uuid);
        message.setMsgType(msgType);
        message.setCategory(1);
        message.setChatId(7L);
        return message;
    }
}
