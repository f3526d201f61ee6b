/*
 * Checks BusNativeBridge and BusReactComponent as BusReactPackage exposes them, and how the bridge
 * answers when no service exists. The package's first native module and first view manager must
 * report the names the scripts use. For an unregistered service name, requestService returns a
 * fail status with code 404 and echoes the traceId without a serviceId. callAsync on an unknown
 * service id rejects its promise with code "404". closeService still answers 200 and adds the end
 * timestamp to its meta.
 */
package com.meituan.android.sakbus.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The SAKBus bridge and component as the bus package hands them to an MRN container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusNativeBridgeTest {
    /**
     * Wraps the Robolectric application in the context type the bridge and the package's factory
     * methods take.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());

    @Test
    public void busPackageGivesTheBridgeAndTheComponentUnderTheirScriptNames() {
        BusReactPackage pkg = (BusReactPackage) new BusPackageBuilder().getReactPackages().get(0);
        assertEquals(BusNativeBridge.MODULE_NAME, pkg.createNativeModules(context).get(0).getName());
        List<ViewManager> managers = pkg.createViewManagers(context);
        assertEquals(BusReactComponent.MODULE_NAME, managers.get(0).getName());
    }

    @Test
    public void aServiceNobodyRegisteredIsNotFoundAndItsCallsAreRejected() {
        BusNativeBridge bridge = new BusNativeBridge(context);
        // bridgeStartTimestamp is passed as the current milliseconds in string form, and the test
        // later checks whether the bridge added its end timestamp.
        JavaOnlyMap meta = JavaOnlyMap.of("traceId", "t1", "bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        WritableMap requested = bridge.requestService(meta, "no.such.service", "1.0", JavaOnlyArray.of(JavaOnlyMap.of("bizName", "b")));
        assertEquals("fail", requested.getString("status"));
        assertEquals(404, requested.getInt("code"));
        ReadableMap requestedMeta = requested.getMap("meta");
        assertNull(requestedMeta.getString("serviceId"));
        assertEquals("t1", requestedMeta.getString("traceId"));
        assertFalse(meta.hasKey("bridgeNativeEndTimestamp"));

        JavaOnlyMap callMeta = JavaOnlyMap.of("traceId", "t1", "serviceId", "missing_1",
                "bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        List<String> rejected = new ArrayList<>();
        bridge.callAsync(callMeta, "launch", JavaOnlyArray.of("x"),
                new PromiseImpl(args -> rejected.add("resolved"), args -> rejected.add(((WritableMap) args[0]).getString("code"))));
        assertEquals(1, rejected.size());
        assertEquals("404", rejected.get(0));

        // Closing an id that was never opened is not an error: the answer is 200, with
        // bridgeNativeEndTimestamp stamped on the returned meta.
        WritableMap closed = bridge.closeService(callMeta);
        assertEquals(200, closed.getInt("code"));
        assertTrue(closed.getMap("meta").hasKey("bridgeNativeEndTimestamp"));
    }
}
