/*
 * Exercises the storage APIs end to end on one container. Values set as JSON come back as equal
 * JSON trees, and a batch read answers null for a key that was never set. After a removal the key
 * listing shows only what is left, and after a clear a read fails with an error code. kv builds
 * the key/data arguments every call shares, and a second test writes a 6 MB string twice under one
 * key and expects no error.
 */
package com.meituan.msi.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The MSI table's storage APIs, through the bridge: values keep their JSON form per container. */
@RunWith(RobolectricTestRunner.class)
public class StorageApiTest {
    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * With a null json, kv leaves out "data" and gives the bare {"key": ...} form that the get and
     * remove calls take. Otherwise the text is parsed, so the value is sent as a JSON tree rather
     * than as a string.
     */
    private static JsonObject kv(String key, String json) {
        JsonObject args = new JsonObject();
        args.addProperty("key", key);
        if (json != null) {
            args.add("data", JsonParser.parseString(json));
        }
        return args;
    }

    @Test
    public void valuesAreKeptReadListedAndRemoved() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        TestContainer container = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());

        container.call("default", "setStorage", kv("cart", "{\"sku\":7,\"n\":[1,2]}"));
        // The city is stored as the quoted JSON string "Beijing", so it reads back as a JSON
        // primitive, which is what the batch assertion below expects.
        container.call("default", "setStorageSync", kv("city", "\"Beijing\""));
        container.call("default", "getStorage", kv("cart", null));
        assertNull(container.errorMsg);
        // Equality is Gson's JsonElement equality, so the object must come back with the same
        // members and with the array [1,2] in order.
        assertEquals(JsonParser.parseString("{\"sku\":7,\"n\":[1,2]}"), ((StorageResponse) container.result).data);

        JsonObject batch = new JsonObject();
        JsonArray keys = new JsonArray();
        keys.add("city");
        keys.add("none");
        batch.add("keyList", keys);
        container.call("default", "batchGetStorageSync", batch);
        // Answers follow keyList order; "none" was never set, so its slot is JSON null rather than
        // an error.
        assertEquals(JsonParser.parseString("[\"Beijing\",null]"), ((StorageResponse) container.result).data);

        container.call("default", "removeStorageSync", kv("city", null));
        container.call("default", "getStorageInfoSync", new JsonObject());
        // Cart and city were set and city was removed, so cart is the only key left; comparing
        // with a singletonList also proves there are no extra keys.
        assertEquals(Collections.singletonList("cart"), ((StorageInfoResponse) container.result).keys);

        container.call("default", "clearStorage", new JsonObject());
        container.call("default", "getStorageSync", kv("cart", null));
        // After clearStorage, reading cart fails on the same container with "data not found" and
        // code 10003.
        assertEquals("data not found", container.errorMsg);
        assertEquals(10003, container.error.getCode());
    }

    /** Rewriting a key replaces its value, so a large value can be written again within the limit. */
    @Test
    public void aLargeValueCanBeWrittenAgain() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        TestContainer container = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());
        JsonObject args = new JsonObject();
        args.addProperty("key", "draft");
        // new char[n] is all '\0', and replacing it with 'a' gives a string of 6 * 1024 * 1024 =
        // 6291456 characters.
        args.addProperty("data", new String(new char[6 * 1024 * 1024]).replace('\0', 'a'));
        container.call("default", "setStorageSync", args);
        // The same args object is sent again, so this write targets a key that already holds the
        // full 6 MB value.
        container.call("default", "setStorageSync", args);
        assertNull(container.errorMsg);
    }
}
