/*
 * Exercises independent pieces of the runtime's Java side, with each test standing alone. The
 * pieces are: the binary writer and reader round trip, prop decoding by index, reflective bridge
 * parameter conversion, EventCenter ordering and removal, and flag defaults with no Horn config.
 * Plugin start-up with offline package gating, statistics reports from a root view, and URL scheme
 * checking in HostRunData are covered as well. The SDK init test serves a temp JSON file through a
 * stub Horn server, and the statistics test swaps the global reporter; both undo their setup in
 * finally blocks.
 */
package com.meituan.android.recce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.recce.abtest.AbTestFlags;
import com.meituan.android.recce.abtest.RecceABTestHornManager;
import com.meituan.android.recce.bridge.RecceBridgeParamConvertor;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.eventCenter.EventListenerInterface;
import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.host.binary.BinWriter;
import com.meituan.android.recce.offline.RecceHashHornManager;
import com.meituan.android.recce.offline.RecceOfflineFileUtil;
import com.meituan.android.recce.offline.RecceOfflineInfo;
import com.meituan.android.recce.props.YGValueData;
import com.meituan.android.recce.props.gens.Height;
import com.meituan.android.recce.props.gens.ImportantForAccessibility;
import com.meituan.android.recce.props.gens.PropVisitor;
import com.meituan.android.recce.props.gens.PropVisitorAcceptIndex;
import com.meituan.android.recce.reporter.RecceReporter;
import com.meituan.android.recce.reporter.StatisticsPlugin;
import com.meituan.android.recce.so.RecceSoManager;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.horn.HornConfigServer;

/** The Java side of the Recce runtime: batch decoding, generated props, bridge params, events, flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceRuntimeTest {
    @Test
    public void writerAndReaderAgreeOnStringsAndSignedLeb128() {
        BinWriter writer = new BinWriter();
        writer.putString("页面 page");
        // Signed LEB128 stores seven bits per byte, so -1000 and 300 each take two bytes, and the
        // reader has to walk multi-byte values in both signs.
        writer.putIntSignedLeb128(-1000);
        writer.putIntSignedLeb128(300);
        // A zero-length string written last checks the empty case at the very end of the buffer.
        writer.putString("");
        BinReader reader = new BinReader(writer.asBytes());
        assertEquals("页面 page", reader.getString());
        assertEquals(-1000, reader.getIntSignedLeb128());
        // The slice is taken between two reads, and both it and the reader then return 300, so a
        // slice starts at the reader's current position and advances independently of it.
        BinReader slice = reader.slice();
        assertEquals(300, reader.getIntSignedLeb128());
        assertEquals(300, slice.getIntSignedLeb128());
        assertEquals("", reader.getString());
    }

    @Test
    public void basePropsAreDecodedByIndexAndAnUnknownIndexIsRefused() {
        List<String> seen = new ArrayList<>();
        PropVisitor visitor = new PropVisitor() {
            @Override
            public void visitHeight(View view, YGValueData value) {
                seen.add("height " + value.value + " unit " + value.type);
            }

            @Override
            public void visitImportantForAccessibility(View view, int value) {
                seen.add("a11y " + ImportantForAccessibility.caseName(value));
            }
        };
        // Little-endian with room to spare: one unit byte and a four-byte float for the height,
        // then one byte for the accessibility value, consumed in that order by the two accept
        // calls that share the reader.
        ByteBuffer batch = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The assertions below trace this data: PERCENT with 50f comes out as height 50.0 with
        // unit type 2, and the byte 3 comes out as the case name no-hide-descendants.
        batch.put(YGValueData.PERCENT).putFloat(50f).put((byte) 3);
        BinReader reader = new BinReader(batch.array());
        assertTrue(PropVisitorAcceptIndex.accept(Height.INDEX_ID, null, reader, visitor));
        assertTrue(PropVisitorAcceptIndex.accept(ImportantForAccessibility.INDEX_ID, null, reader, visitor));
        // An index with no generated prop makes accept return false rather than throw.
        assertFalse(PropVisitorAcceptIndex.accept(999, null, reader, visitor));
        assertEquals("height 50.0 unit 2", seen.get(0));
        assertEquals("a11y no-hide-descendants", seen.get(1));
        assertNull(ImportantForAccessibility.caseName(4));
    }

    @Test
    public void bridgeParamsConvertByDeclaredTypeAndABadOneFailsTheCall() throws Exception {
        // int and Integer map to the same Method in the convertor table, so primitive and boxed
        // parameters convert alike.
        Method toInt = RecceBridgeParamConvertor.getParamsConvertMethodMap().get(int.class);
        assertEquals(RecceBridgeParamConvertor.getParamsConvertMethodMap().get(Integer.class), toInt);
        // The null receiver works because the method is static; a numeric string primitive
        // converts to 42.
        assertEquals(42, toInt.invoke(null, new JsonPrimitive("42")));
        try {
            toInt.invoke(null, new JsonPrimitive("forty"));
            throw new AssertionError("a non-number must not convert");
        } catch (java.lang.reflect.InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof RuntimeException);
        }
    }

    @Test
    public void eventCenterDeliversInOrderAndRemovesByListenerOrName() {
        EventCenter center = new EventCenter();
        List<String> got = new ArrayList<>();
        EventListenerInterface first = data -> got.add("1:" + data);
        EventListenerInterface second = data -> got.add("2:" + data);
        center.addListener("pay", first);
        center.addListener("pay", second);
        // Listeners run in the order they were added, which gives 1:ok before 2:ok.
        center.postEvent("pay", "ok");
        // Removing by listener drops only first, so again reaches second alone; removing by name
        // then drops every pay listener, so gone reaches none.
        center.removeListener(first);
        center.postEvent("pay", "again");
        center.removeListener("pay");
        center.postEvent("pay", "gone");
        assertEquals("[1:ok, 2:ok, 2:again]", got.toString());
    }

    @Test
    public void withoutAHornConfigTheHostRunsOnTheUiThreadAndTheTtiFixIsOn() {
        assertTrue(AbTestFlags.isHostOnUIThread("any_bundle"));
        assertTrue(RecceABTestHornManager.isTTINotInvokeBugFix());
        assertFalse(RecceABTestHornManager.isReportEventBridgeAsync());
    }

    /**
     * The SDK's start loads the plugins of the service loader's table and starts each: the offline
     * plugin takes the package hashes from Horn, and the plugins' versions (the statistics plugin
     * names none) decide which offline packages fit; the so plugin's library doesn't load on the JVM.
     */
    @Test
    public void sdkInitStartsTheRegisteredPluginsAndTheirVersionsGateOfflinePackages() throws Exception {
        // The temp file is the Horn config the stub serves: hash abc for package demo at version
        // 1.0.0 under recce_offline_hash_list.
        File data = File.createTempFile("horn", ".json");
        Files.write(data.toPath(), "{\"configs\":{\"recce_offline_hash_list\":{\"demo\":{\"1.0.0\":\"abc\"}}}}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        HornConfigServer server = HornConfigServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Horn.init(activity);
            RecceSdk.init(activity, RecceEnvironment.fromContext(activity));
            // The hashes arrive asynchronously, so the test polls every 50 ms for up to 10
            // seconds; a timeout fails at the assertion below rather than hanging.
            long deadline = System.currentTimeMillis() + 10000;
            while (RecceHashHornManager.getMd5("demo", "1.0.0") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals("abc", RecceHashHornManager.getMd5("demo", "1.0.0"));
        } finally {
            server.stop();
            System.clearProperty("horn.data");
        }
        // A TreeMap sorts the plugin names, so the string comparison does not depend on the order
        // of the returned map.
        assertEquals("{RecceBridgePlugin=1.26.0.8, RecceOfflinePlugin=1.26.0.8, RecceSoPlugin=1.0.0}",
                new java.util.TreeMap<>(RecceOfflineFileUtil.queryPluginParams("")).toString());
        Gson gson = new Gson();
        // An offline package fits when the plugin's min_plugin_version is not above its running
        // version: 1.0.0 against RecceSoPlugin 1.0.0 passes, while 2.0.0 fails.
        assertTrue(gson.fromJson("{\"android_plugin_info\":{\"RecceSoPlugin\":{\"min_plugin_version\":\"1.0.0\"}}}",
                RecceOfflineInfo.class).pluginVersionCompatible());
        assertFalse(gson.fromJson("{\"android_plugin_info\":{\"RecceSoPlugin\":{\"min_plugin_version\":\"2.0.0\"}}}",
                RecceOfflineInfo.class).pluginVersionCompatible());
        assertFalse(RecceSoManager.isSoLoaded());
    }

    /** Every run gets the statistics plugin from the loader; the root view's start is reported with the run's tags. */
    @Test
    public void statisticsPluginReportsTheRunStartOfEachRootView() throws Exception {
        // A blocking queue is used because reports may come from another thread; each poll waits
        // up to 10 seconds and returns null if nothing arrives.
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // The reporter is global, so it is reset to null in finally to keep later tests from
        // reporting here.
        RecceAppInfo.setReporter(new RecceReporter() {
            @Override
            public void reportLx(String type, String cid, String bid, String valLab, HashMap<String, Object> values) {
                reports.add(bid);
            }

            @Override
            public void reportRaptor(String key, HashMap<String, Object> tags, List<Float> values) {
                // Raptor reports are reduced to the key plus the container and bundle_name tags,
                // which gives the expected line recce_run_start cashier demo.
                reports.add(key + " " + tags.get("container") + " " + tags.get("bundle_name"));
            }
        });
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The assertions below show demo from the URL's path ending up as bundle_name and
            // cashier as the container tag.
            RecceContextCompat compat = RecceContextCompat.builder(activity, "recce://pay/demo", "cashier").build();
            assertTrue(compat.getRecceStatistics() instanceof StatisticsPlugin);
            // Constructing the root view is enough to trigger the reports, and the three polls fix
            // their order: the lx start bid, the raptor run start, then the lx foundation start.
            new RecceRootView(compat);
            assertEquals("b_pay_recce_run_start_sc", reports.poll(10, TimeUnit.SECONDS));
            assertEquals("recce_run_start cashier demo", reports.poll(10, TimeUnit.SECONDS));
            assertEquals("b_pay_recce_run_foundation_start_sc", reports.poll(10, TimeUnit.SECONDS));
        } finally {
            RecceAppInfo.setReporter(null);
        }
    }

    @Test
    public void aPageUrlOfAnotherSchemeGivesNoRunData() {
        assertThrows(AssertionError.class, () -> HostRunData.init("https://pay/demo"));
    }
}
