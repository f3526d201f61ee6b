/*
 * Runs a real uncaught crash through the manager's init and registration. It then reads back the
 * single JSON report written to the crash folder. The test also checks that the config's appId
 * reaches AppInfo when no other provider answers. One info provider supplies a field, and a second
 * one throws. The report must still be written with the first provider's field, and the callback
 * must be called exactly once.
 */
package com.meituan.snare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.InfoProviderHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnareManagerTest {
    @Test
    public void uncaughtCrashIsWrittenThenPassedOn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<Throwable> passedOn = new ArrayList<>();
        List<String> told = new ArrayList<>();
        // The JVM-wide default handler is swapped for a recorder and put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            SnareManager snare = SnareManager.getInstance();
            snare.context = null; // another test of this JVM may have set it up already
            CrashConfig config = new CrashConfig();
            config.processName = "main";
            config.appId = "retail";
            snare.init(context, config);
            // The holder's provider is saved and nulled so AppInfo has to fall back, then restored
            // at once so later code sees the usual provider.
            InfoProviderHolder.InfoProvider provider = InfoProviderHolder.InstanceHolder.instance.provider;
            InfoProviderHolder.InstanceHolder.instance.provider = null;
            assertEquals("retail", AppInfo.infoProvider.getAppId()); // the config is AppInfo's last fallback
            InfoProviderHolder.InstanceHolder.instance.provider = provider;
            snare.register(new CrashCallback() {
                @Override
                public void onCrash(String crashTime, boolean isOOM, boolean isJavaCrash) {
                    told.add(isOOM + "/" + isJavaCrash);
                }
            });
            snare.register(new CrashInfoProvider() {
                @Override
                public Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
                    return Collections.singletonMap("current_arch", "arm64");
                }

                @Override
                public void reset(String uuid, boolean uncaught) {
                }
            });
            // Throws on purpose: the report below must still hold the other provider's field, so
            // one failing provider does not stop the write.
            snare.register(new CrashInfoProvider() {
                @Override
                public Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
                    throw new IllegalStateException("a broken provider");
                }

                @Override
                public void reset(String uuid, boolean uncaught) {
                }
            });

            Thread thread = new Thread(() -> {
                throw new IllegalArgumentException("boom");
            }, "worker");
            thread.start();
            thread.join();

            assertEquals(1, passedOn.size());
            // The whole list is compared, so a second notification for the same crash would fail
            // the test.
            assertEquals(Collections.singletonList("false/true"), told);
            File[] reports = snare.getCrashDir().listFiles();
            // Only the report may be in the folder; a file left by another test would break this
            // count and the read of reports[0].
            assertEquals(1, reports.length);
            JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
            assertEquals("worker", report.getString("threadName"));
            assertEquals("main", report.getString("processName"));
            assertEquals("arm64", report.getString("current_arch"));
            assertTrue(report.getString("stackTrace").contains("boom"));
            // optBoolean gives false for a missing key, so this passes whether isOOM is written as
            // false or left out.
            assertFalse(report.optBoolean("isOOM"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
