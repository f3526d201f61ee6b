package com.meituan.android.mtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mtc.api.file.FileManagerApi;
import com.meituan.android.mtc.api.framework.MTCApiManager;
import com.meituan.android.mtc.api.framework.callback.MTCSyncCallback;
import com.meituan.android.mtc.utils.StorageUtils;
import com.meituan.msc.extern.MSCEnvHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The canvas engine's bridge as a game's script calls it: sync events answer at once, the file API
 * keeps each game inside its own folders, the request API gives the app's common parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class MTCApiManagerTest {

    @Before
    public void setUp() {
        // The app's context, as the started app hands it to the engine's storage.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Left set, later tests would see this test's application as the app's.
        java.lang.reflect.Field context = MSCEnvHelper.class.getDeclaredField("context");
        // getDeclaredField reaches the private static field. setAccessible must come before set,
        // and the target is null because the field is static.
        context.setAccessible(true);
        context.set(null, null);
    }

    private static JsonObject call(MTCApiManager manager, String event, JsonObject payload) {
        JsonObject request = new JsonObject();
        request.addProperty("event", event);
        // A fixed id of 7 lets the tests check that the answer echoes the caller's callbackId.
        request.addProperty("callbackId", 7);
        // Adds gameId to the caller's own JsonObject, so a payload reused across calls, as in the
        // copy and remove tests, keeps naming the same game.
        payload.addProperty("gameId", "game1");
        request.add("payload", payload);
        // An unknown event makes invoke return null, which parseString would reject, so
        // unknownEventsAreNotAnswered calls invoke directly instead of going through this helper.
        String answer = manager.invoke(event, request.toString());
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    /** A file event with no Sync form, answered as its callback is. */
    private static JsonObject callFileApi(String event, JsonObject payload) {
        JsonObject request = new JsonObject();
        request.addProperty("event", event);
        request.addProperty("callbackId", 7);
        payload.addProperty("gameId", "game1");
        request.add("payload", payload);
        // The callback collects the file API's answer, and consumeResult hands it back as the JSON
        // string parsed below.
        MTCSyncCallback callback = new MTCSyncCallback("game1");
        new FileManagerApi("game1").invoke(event, request.toString(), callback);
        return JsonParser.parseString(callback.consumeResult()).getAsJsonObject();
    }

    @Test
    public void aGameWritesAndReadsItsOwnFilesButNothingOutsideThem() throws Exception {
        MTCApiManager manager = new MTCApiManager("game1");
        JsonObject write = new JsonObject();
        write.addProperty("filePath", "mgcfile://usr/save.txt");
        write.addProperty("data", "level 3");
        // The script says what its data is: text in utf8 (else hex bytes).
        write.addProperty("isStringData", true);
        write.addProperty("encoding", "utf8");
        JsonObject written = call(manager, "fs_writeFileSync", write);
        assertEquals(0, written.get("status").getAsInt());
        assertEquals(7, written.get("callbackId").getAsInt());
        File saved = new File(StorageUtils.getUsrDir("game1"), "save.txt");
        assertEquals("level 3", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        JsonObject access = new JsonObject();
        access.addProperty("path", "mgcfile://usr/save.txt");
        // accessSync answers 0 for the file that was just written.
        assertEquals(0, call(manager, "fs_accessSync", access).get("status").getAsInt());

        // ".." leads out of the game's folder: refused, nothing written there.
        JsonObject escape = new JsonObject();
        // The two .. steps climb out of usr. The check below looks under the parent of the game's
        // folder, where such a write would land.
        escape.addProperty("filePath", "mgcfile://usr/../../other/steal.txt");
        escape.addProperty("data", "x");
        escape.addProperty("isStringData", true);
        escape.addProperty("encoding", "utf8");
        assertEquals(-1, call(manager, "fs_writeFileSync", escape).get("status").getAsInt());
        assertTrue(!new File(StorageUtils.getGameDir("game1").getParentFile(), "other/steal.txt").exists());
    }

    @Test
    public void hexDataIsWrittenByteForByte() throws Exception {
        MTCApiManager manager = new MTCApiManager("game1");
        JsonObject write = new JsonObject();
        write.addProperty("filePath", "mgcfile://usr/save.bin");
        // Hex data is read as two digits per byte, so 0001ff becomes the three bytes 0x00, 0x01
        // and 0xff.
        write.addProperty("data", "0001ff");
        write.addProperty("isStringData", true);
        write.addProperty("encoding", "hex");
        assertEquals(0, call(manager, "fs_writeFileSync", write).get("status").getAsInt());
        assertArrayEquals(new byte[]{0, 1, (byte) 0xff},
                Files.readAllBytes(new File(StorageUtils.getUsrDir("game1"), "save.bin").toPath()));
    }

    @Test
    public void unknownEventsAreNotAnswered() {
        MTCApiManager manager = new MTCApiManager("game1");
        // The request is bare, with no callbackId or payload. The null answer shows the event
        // reaches no handler at all.
        assertNull(manager.invoke("fs_noSuchEventSync", "{}"));
    }

    @Test
    public void theCommonRequestParametersNameThePlatformAndAreFreshEachTime() {
        MTCApiManager manager = new MTCApiManager("game1");
        JsonObject first = call(manager, "getCommonParamsSync", new JsonObject()).getAsJsonObject("payload");
        JsonObject second = call(manager, "getCommonParamsSync", new JsonObject()).getAsJsonObject("payload");
        assertEquals("Android", first.get("basePlatform").getAsString());
        assertEquals("meituan", first.get("mtApp").getAsString());
        // A 32-character nonce that differs between two back-to-back calls shows it is generated
        // on each call rather than kept.
        assertEquals(32, first.get("nonce").getAsString().length());
        assertTrue(!first.get("nonce").getAsString().equals(second.get("nonce").getAsString()));
    }

    @Test
    public void removeSavedFileRemovesTheGamesSavedFileButNotTheSharedImageCache() throws Exception {
        File saved = new File(StorageUtils.getStoreDir("game1"), "saved.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        // getImageCacheDir takes no game id, so this folder is not tied to one game. Removing a
        // file from it through the bridge is refused, and the file stays.
        File cached = new File(StorageUtils.getImageCacheDir(), "shared.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});

        JsonObject remove = new JsonObject();
        remove.addProperty("filePath", "mgcfile://store/saved.txt");
        assertEquals(0, callFileApi("fs_removeSavedFile", remove).get("status").getAsInt());
        assertTrue(!saved.exists());

        // Only filePath changes; gameId is already in the payload from the previous call.
        remove.addProperty("filePath", "mgcfile://imageCache/shared.png");
        assertEquals(-1, callFileApi("fs_removeSavedFile", remove).get("status").getAsInt());
        assertTrue(cached.exists());
    }

    @Test
    public void copyFileCopiesWithinTheGamesFoldersOnly() throws Exception {
        MTCApiManager manager = new MTCApiManager("game1");
        File own = new File(StorageUtils.getUsrDir("game1"), "a.txt");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), new byte[]{1, 2});
        File cached = new File(StorageUtils.getImageCacheDir(), "shared.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{3});

        JsonObject copy = new JsonObject();
        copy.addProperty("srcPath", "mgcfile://usr/a.txt");
        copy.addProperty("destPath", "mgcfile://usr/b.txt");
        // Copying from usr to usr succeeds. The next two cases show a refusal when either end lies
        // in the image cache: a cache destination is not created, and a cache source is not
        // copied.
        assertEquals(0, call(manager, "fs_copyFileSync", copy).get("status").getAsInt());
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(StorageUtils.getUsrDir("game1"), "b.txt").toPath()));

        copy.addProperty("destPath", "mgcfile://imageCache/b.txt");
        assertEquals(-1, call(manager, "fs_copyFileSync", copy).get("status").getAsInt());
        assertTrue(!new File(StorageUtils.getImageCacheDir(), "b.txt").exists());

        copy.addProperty("srcPath", "mgcfile://imageCache/shared.png");
        copy.addProperty("destPath", "mgcfile://usr/c.png");
        assertEquals(-1, call(manager, "fs_copyFileSync", copy).get("status").getAsInt());
        assertTrue(!new File(StorageUtils.getUsrDir("game1"), "c.png").exists());
    }

    @Test
    public void zipsAreReadAndUnpackedFromTheGamesFoldersOnly() throws Exception {
        File own = new File(StorageUtils.getUsrDir("game1"), "pack.zip");
        File cached = new File(StorageUtils.getImageCacheDir(), "pack.zip");
        // Both zips are identical, each holding a single entry a.txt with the text hi. Only their
        // location differs, so a different status can come only from the folder the path names.
        for (File zip : new File[]{own, cached}) {
            zip.getParentFile().mkdirs();
            // Closing the stream through try-with-resources finishes the archive. Without the
            // close, the zip's directory would be missing and the file could not be read back.
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
                out.putNextEntry(new java.util.zip.ZipEntry("a.txt"));
                out.write("hi".getBytes(StandardCharsets.UTF_8));
            }
        }

        JsonObject read = new JsonObject();
        read.addProperty("filePath", "mgcfile://usr/pack.zip");
        read.addProperty("entries", "all");
        read.addProperty("encoding", "utf8");
        assertEquals(0, callFileApi("fs_readZipEntry", read).get("status").getAsInt());
        read.addProperty("filePath", "mgcfile://imageCache/pack.zip");
        // The same read request pointed at the image cache copy is refused.
        assertEquals(-1, callFileApi("fs_readZipEntry", read).get("status").getAsInt());

        JsonObject unzip = new JsonObject();
        // Unpacking from the image cache into the game's own usr/out is refused, and nothing is
        // extracted. The source folder alone decides the outcome.
        unzip.addProperty("zipFilePath", "mgcfile://imageCache/pack.zip");
        unzip.addProperty("targetPath", "mgcfile://usr/out");
        assertEquals(-1, callFileApi("fs_unzip", unzip).get("status").getAsInt());
        assertTrue(!new File(StorageUtils.getUsrDir("game1"), "out/a.txt").exists());
    }

    @Test
    public void aFileIsWrittenThroughItsDescriptorAndTruncated() throws Exception {
        MTCApiManager manager = new MTCApiManager("game1");
        File file = new File(StorageUtils.getUsrDir("game1"), "log.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        JsonObject open = new JsonObject();
        open.addProperty("filePath", "mgcfile://usr/log.txt");
        JsonObject write = new JsonObject();
        // Opens log.txt with openSync and passes the fd string it returns to writeSync.
        write.addProperty("fd", call(manager, "fs_openSync", open).getAsJsonObject("payload").get("fd").getAsString());
        write.addProperty("data", "J");
        write.addProperty("isStringData", true);
        write.addProperty("encoding", "utf8");
        // Writing one byte at position 0 overwrites in place, turning hello into Jello. The length
        // stays the same, so the write does not truncate.
        write.addProperty("position", 0);
        assertEquals(0, call(manager, "fs_writeSync", write).get("status").getAsInt());
        assertEquals("Jello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        JsonObject truncate = new JsonObject();
        truncate.addProperty("filePath", "mgcfile://usr/log.txt");
        // A length of 2 keeps only the first two bytes, turning Jello into Je.
        truncate.addProperty("length", 2);
        assertEquals(0, call(manager, "fs_truncateSync", truncate).get("status").getAsInt());
        assertEquals("Je", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
