/*
 * Calls engine-level modules directly: the deprecated exceptions manager, the feature manager, the
 * debugger bridge and the updater. Answers come back through PromiseImpl callbacks that write into
 * small arrays, so a test can assert on whichever callback fired. The debugger bridge test flips
 * the debuggable flag on the context's ApplicationInfo and fills the static CallInfoHolder list.
 * Both are restored in a finally block so other tests start from a non-debuggable app and an empty
 * list.
 */
package com.meituan.android.mrn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.JavascriptException;
import com.meituan.android.mrn.debug.module.MRNFeatureManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerBridgeModule;
import com.meituan.android.mrn.debug.websocket.model.CallInfoHolder;
import com.meituan.android.mrn.engine.MRNEnvUtils;
import com.meituan.android.mrn.engine.MRNInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MRN engine's JS error module and the developer tools' debugger bridge and update environment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnEngineModulesTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own context.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());

    @Test
    public void fatalJsErrorOutsideDevModeMarksTheInstanceAndIsThrownWhileASoftOneIsOnlyLogged() {
        MRNInstance instance = new MRNInstance("rn_maicai_home");
        MRNExceptionsManagerModuleDeprecated module = new MRNExceptionsManagerModuleDeprecated(context, instance, null);
        assertEquals("ExceptionsManager", module.getName());
        // A soft exception is only reported: the instance keeps no fatal mark.
        module.reportSoftException("minor", JavaOnlyArray.of(), 1);
        assertFalse(instance.hasFatalError());
        try {
            // A fatal one is thrown as JavascriptException carrying the JS message, and it marks
            // the instance as having a fatal error.
            module.reportFatalException("boom", JavaOnlyArray.of(), 2);
            throw new AssertionError("a fatal JS error must be thrown");
        } catch (JavascriptException expected) {
            assertTrue(expected.getMessage().contains("boom"));
        }
        assertTrue(instance.hasFatalError());
    }

    @Test
    public void featureManagerListsTheRegisteredConfigsAndRejectsADebugValueForAnUnknownKey() {
        MRNFeatureManagerModule module = new MRNFeatureManagerModule(context);
        Object[] answer = new Object[2];
        // The reject callback writes into slot 0 as well, so a rejection would fail on the
        // ReadableArray cast. No configs are registered here, so the list is empty.
        module.getRegistrationInfo(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        assertEquals(0, ((ReadableArray) answer[0]).size());
        module.setDebugValue("mrn_unknown_switch", "true", new PromiseImpl(args -> answer[1] = args[0], args -> answer[1] = "rejected"));
        assertEquals("rejected", answer[1]);
    }

    @Test
    public void debuggerBridgeKeepsJsCallRecordsOnlyInADebuggableApp() {
        MRNDebuggerBridgeModule bridge = new MRNDebuggerBridgeModule(context);
        // With the flag cleared, JS call records are ignored and the holder stays empty.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        bridge.logJSFunctionCallInfos(JavaOnlyArray.of("a"));
        assertTrue(CallInfoHolder.callInfos.isEmpty());

        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            bridge.logJSFunctionCallInfos(JavaOnlyArray.of("a"));
            // no debugger connected: native calls are dropped
            bridge.logNativeCalls("1", JavaOnlyArray.of(JavaOnlyMap.of("moduleID", "3", "methodID", "4", "timestamp", "5")));
            assertEquals(1, CallInfoHolder.callInfos.size());
        } finally {
            // Restores the non-debuggable state and empties the static list, which would otherwise
            // carry records into later tests.
            context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            CallInfoHolder.callInfos.clear();
        }
    }

    @Test
    public void updaterOffersBothEnvironmentsAndChecksAgainstTheStoredOne() {
        MRNUpdaterModule module = new MRNUpdaterModule(context);
        ReadableArray environments = (ReadableArray) module.getConstants().get("UPDATE_ENVIRONMENTS");
        assertEquals(2, environments.size());
        Object[] host = new Object[1];
        // The reject callback is null, so this call is expected to resolve. With nothing stored,
        // the default host is answered.
        module.getCheckUpdateHost(new PromiseImpl(args -> host[0] = args[0], null));
        assertEquals("https://dd.example/", host[0]);

        // Storing "TEST" under the environment key in the "mrn" preferences switches the answered
        // host to the test one.
        context.getSharedPreferences("mrn", Context.MODE_PRIVATE).edit()
                .putString(MRNEnvUtils.STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT, "TEST").commit();
        module.getCheckUpdateHost(new PromiseImpl(args -> host[0] = args[0], null));
        assertEquals("https://ddapi.fe.test.example/", host[0]);
    }
}
