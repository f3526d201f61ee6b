package com.meituan.android.common.weaver.impl.natives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.EventReporter;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * With page starts dispatched, the activity hook watches a created page, and its stop ends the
 * watch with one FFP report.
 */
@RunWith(RobolectricTestRunner.class)
public class FfpInstrumentationTest {
    private final Map<String, Boolean> switches = RemoteConfig.instance.featureSwitch;

    @After
    public void tearDown() {
        Weaver.eventReporter = null;
        ArbiterHook.original = null;
        RemoteConfig.instance.featureSwitch = switches;
    }

    @Test
    public void createdPageReportsFfpOnceWhenStopped() {
        final List<WeaverEvent> reported = new ArrayList<>();
        Weaver.eventReporter = new EventReporter() {
            @Override
            public void report(@NonNull WeaverEvent event) {
                reported.add(event);
            }

            @Override
            public <T> void track(@NonNull T event, Class<T> target) {
            }

            @Override
            public <T> void trace(@NonNull T event, Class<T> target) {
            }
        };
        ArbiterHook.original = new Instrumentation() {
            @Override
            public void callActivityOnStop(Activity activity) {
            }
        };
        RemoteConfig.instance.featureSwitch = Collections.singletonMap("dispatch_page_start", Boolean.TRUE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        FfpInstrumentation instrumentation = new FfpInstrumentation();

        instrumentation.startCreate(activity);
        instrumentation.finishCreate(activity);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnStop(activity);

        List<Object> results = new ArrayList<>();
        for (WeaverEvent event : reported) {
            if (event instanceof NativeTraceEvent) {
                results.add(((NativeTraceEvent) event).getExtra("fType"));
            }
        }
        assertEquals(Collections.<Object>singletonList("interact"), results);
    }
}
