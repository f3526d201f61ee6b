/*
 * Handles named events for an MSC engine kept together with a NeoContext; both are stored untyped
 * and cast on use. handleInnerEvent consumes two event names and reports whether it did. A link
 * jump sends a page command through the engine's NavigationModule, and a login status change is
 * logged and passed to EngineManager. handleEvent ignores location changes, and on a screen
 * capture it logs and passes the engine to a static helper.
 */
package com.meituan.android.neohybrid.framework.context;

import android.text.TextUtils;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.navigation.NavigationModule;
import com.meituan.msc.modules.page.PageCommandSender;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public final class MsiEventHandler {

    public Object neoContext;
    public Object engine;

    public final boolean handleInnerEvent(String name, String msg) {
        if (TextUtils.equals(name, "onJumpToLink")) {
            // The cast throws if engine is not an MSCEngine; a missing module skips the command,
            // but the event still counts as handled.
            PageCommandSender pageNavigator = ((MSCEngine) engine).getModule(NavigationModule.class);
            if (pageNavigator != null) {
                try {
                    // An ApiException from the command is logged and not rethrown, so the method
                    // still returns true.
                    pageNavigator.sendPageCommand(1, true, System.currentTimeMillis());
                } catch (ApiException e) {
                    MSCLogger.error("HandleMsiEvent", e, "handleInnerEvent");
                }
            }
            return true;
        } else if (TextUtils.equals(name, "onUserLoginStatusChange")) {
            MSCLogger.info("HandleMsiEvent", "handleInnerEvent", "name:", name, "msg:", msg);
            EngineManager.onLoginStatusChanged();
            return true;
        }
        // Any other name returns false, which leaves the event to the caller.
        return false;
    }

    public final void handleEvent(String name, String msg) {
        if (TextUtils.equals(name, "onLocationChange")) {
            //do nothing
        } else if (TextUtils.equals(name, "onUserCaptureScreen")) {
            MSCLogger.log("captureScreen");
            com.alipay.sdk.m.b0.a_2.h((MSCEngine) this.engine);
        }
    }

    public final NeoContext getNeoContext() {
        return (NeoContext) this.neoContext;
    }

    public MsiEventHandler(Object neoContext, Object engine) {
        this.neoContext = neoContext;
        this.engine = engine;
    }
}
