package com.meituan.retail.c.android.mrn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.retail.common.scanner.CaptureFragment;
import com.meituan.retail.common.scanner.RetailResult;
import com.meituan.retail.elephant.initimpl.app.AppInitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The MRN scanner view: its capture fragment, the cover over a hidden finder, and scan interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RETScannerViewTest {

    @Test
    public void attachedViewDrivesItsCaptureFragmentAndAnInterceptorTakesTheCode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A JS instance that only takes the view's events.
        List<Object[]> events = new ArrayList<>();
        RCTEventEmitter emitter = stub(RCTEventEmitter.class, null, events);
        ReactQueueConfiguration queues = stub(ReactQueueConfiguration.class, stub(MessageQueueThread.class, null, null), null);
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        reactContext.initializeWithInstance(stub(CatalystInstance.class, new Object[]{queues, emitter}, null));
        RETScannerView view = new RETScannerView(new ThemedReactContext(reactContext, activity));
        view.setCoverOpacity(0.6);
        activity.setContentView(view);

        CaptureFragment fragment = (CaptureFragment) view.captureView;
        assertSame(view, fragment.getScanCallback());
        view.setFinderViewVisibility(false);
        assertEquals(View.GONE, fragment.getViewfinderView().getVisibility());
        assertEquals(View.VISIBLE, view.maskView.getVisibility());
        assertEquals(0x99000000, ((ColorDrawable) view.maskView.getBackground()).getColor());

        List<String> claimed = new ArrayList<>();
        RETScannerView.ScanInterceptor interceptor = claimed::add;
        RETScannerView.addInterceptor(interceptor);
        AppInitConfig.getInstance().scanInterceptEnabled = true;
        try {
            // A claimed code never reaches JS; this context has no JS instance to send it to.
            view.onDecodeResult(new RetailResult("6901234567892", 5, 0), null);
        } finally {
            AppInitConfig.getInstance().scanInterceptEnabled = false;
            RETScannerView.interceptors.remove(interceptor);
        }
        assertEquals(1, claimed.size());
        assertTrue(claimed.contains("6901234567892"));
        assertTrue(events.isEmpty());

        // Unclaimed, the code goes to JS as the view's onDecode event, raw bytes in Base64.
        view.onDecodeResult(new RetailResult("6901234567893", 7, 0), new byte[]{1, 2, 3});
        assertEquals(1, events.size());
        assertEquals(view.getId(), events.get(0)[0]);
        assertEquals("onDecode", events.get(0)[1]);
        WritableMap params = (WritableMap) events.get(0)[2];
        assertEquals("6901234567893", params.getString("code"));
        assertEquals("AQID", params.getString("barRawCode"));

        // A closed dialog's local broadcast restarts the scan at once, through the receiver the
        // attached view registered.
        List<Object[]> restarts = new ArrayList<>();
        view.captureView = stub(com.meituan.retail.common.scanner.CaptureView.class, null, restarts);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcastSync(new android.content.Intent("dialog_close"));
        assertEquals(1, restarts.size());
        assertEquals(0L, restarts.get(0)[0]);
    }

    /**
     * An interface whose methods return the first of answers their return type takes (else null,
     * false or 0); arguments of every call are added to calls when given.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object answers, List<Object[]> calls) {
        Object[] values = answers instanceof Object[] ? (Object[]) answers : new Object[]{answers};
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (calls != null && method.getDeclaringClass() != Object.class) {
                calls.add(args);
            }
            for (Object value : values) {
                if (value != null && method.getReturnType().isInstance(value)) {
                    return value;
                }
            }
            Class<?> r = method.getReturnType();
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }
}
