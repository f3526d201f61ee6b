/*
 * Runs an ordered list of intent hooks for each routed intent and forwards activity created and
 * resumed callbacks to all of them. Plain IntentInstrumentation hooks are always asked to
 * intercept. IntentInstrumentationBase hooks are asked shouldHandle only when the intent's URI
 * targets the static baseUri and, when that switch is on, the intent is not a redirected one.
 * RouterChainBuilder fixes the order and places LaunchTaskHandler after any extra handlers. The
 * chain reports handled if any hook claimed the intent.
 */
package com.meituan.msc.modules.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.IntentInstrumentation;
import com.meituan.msc.modules.container.IntentInstrumentationBase;
import com.meituan.msc.modules.container.fusion.FusionIntentUtils;
import com.meituan.msc.modules.container.fusion.FusionPageInstrumentation;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.ArrayList;
import java.util.Iterator;

public final class RouterChain extends IntentInstrumentation {
    /**
     * Static, so the most recent build() sets it for every chain instance.
     */
    public static Uri baseUri;
    public static Uri fallbackUri;
    /**
     * Null until the first intercept, which sets it from the context's package name.
     */
    public static Boolean hostApp;
    public ArrayList handlers;

    public RouterChain(Context context) {
        super(context);
        handlers = new ArrayList();
    }

    @Override
    public boolean onActivityCreated(Activity activity, Bundle bundle) {
        boolean handled = false;
        // Every handler gets the callback even after one has returned true, so each one's side
        // effects still run.
        for (IntentInstrumentation handler : (ArrayList<IntentInstrumentation>) this.handlers) {
            if (handler.onActivityCreated(activity, bundle)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onActivityResumed(Activity activity) {
        boolean handled = false;
        for (IntentInstrumentation handler : (ArrayList<IntentInstrumentation>) this.handlers) {
            if (handler.onActivityResumed(activity)) {
                handled = true;
            }
        }
        return handled;
    }

    /** Whether the host is the group's main app; known once the chain has dispatched. */
    public static boolean isMeituanApp() {
        // Null-safe read of hostApp: false until intercept has set it.
        return Boolean.TRUE.equals(hostApp);
    }

    public static Uri getFallbackUri() {
        return fallbackUri;
    }

    public static boolean isHostApp() {
        return hostApp != null && hostApp;
    }

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        if (hostApp == null) {
            hostApp = "com.example.host".equals(context.getPackageName());
        }

        boolean havIntercepted = false;
        boolean needRecheck = false;
        int size = this.handlers.size();
        // With this switch on, a claim by one handler makes the next IntentInstrumentationBase
        // re-read the intent's URI, since earlier hooks such as the offline router can rewrite the
        // data. With it off, the URI check from the start of dispatch is reused.
        boolean shouldRollback = MSCHornRollbackConfig.isRecheckUriEnabled();
        Uri originUri = intent.getData();
        boolean shouldResolveLocalUri = originUri != null && originUri.isHierarchical()
                && CompositeRouteInterceptor.isSameTarget(originUri, baseUri);
        for (int i = 0; i < size; i++) {
            IntentInstrumentation handler = (IntentInstrumentation) this.handlers.get(i);
            if (handler instanceof IntentInstrumentationBase) {
                // 前面的处理器可能改写了 intent，重新判断 Uri
                if (needRecheck && shouldRollback) {
                    Uri currentUri = intent.getData();
                    shouldResolveLocalUri = currentUri != null && currentUri.isHierarchical()
                            && CompositeRouteInterceptor.isSameTarget(currentUri, baseUri);
                    needRecheck = false;
                }
                // A skipped hook neither claims the intent nor triggers a recheck. shouldHandle is
                // evaluated last, so it runs only once the URI and redirect checks pass.
                if (!shouldResolveLocalUri
                        || FusionIntentUtils.isRedirectedIntent(intent) && MSCHornRollbackConfig.skipRedirectedIntent()
                        || !((IntentInstrumentationBase) handler).shouldHandle(context, intent, isLaunch)) {
                    continue;
                }
            } else if (!handler.intercept(context, intent, isLaunch)) {
                continue;
            }
            // The loop does not stop on a claim, so later handlers still run.
            havIntercepted = true;
            needRecheck = true;
        }
        return havIntercepted;
    }

    public static final class RouterChainBuilder {
        public Context context;
        public Uri baseUri;
        public ArrayList extraHandlers;


        public RouterChainBuilder(Context context) {
            this.extraHandlers = new ArrayList();
            this.context = context;
            // Creating a builder also sets the global environment context.
            MSCEnvHelper.setContext(context);
        }

        public RouterChainBuilder withDefaultUri() {
            if (TextUtils.isEmpty("app://www.shop.example/msc")) {
                return this;
            }
            this.baseUri = Uri.parse("app://www.shop.example/msc");
            return this;
        }

        /**
         * Overwrites the static URIs before any handler is added. In the fixed order, the
         * duplicate-page guard comes first, the composite interceptors are added only when any
         * exist, the offline router runs before URI matching, and LaunchTaskHandler comes last.
         */
        public RouterChain build() {
            RouterChain routerChain = new RouterChain(this.context);
            RouterChain.baseUri = this.baseUri;
            RouterChain.fallbackUri = null;
            CompositeRouteInterceptor interceptors = new CompositeRouteInterceptor(this.context);
            routerChain.addHandler(new PreventDuplicatePageInterceptor(this.context));
            if (interceptors.hasInterceptors()) {
                routerChain.addHandler(interceptors);
            }
            routerChain.addHandler(new MMPOfflineRouter(this.context));
            routerChain.addHandler(new UriMatchHandler(this.context, this.baseUri));
            routerChain.addHandler(new UriMatchInterceptor(this.context, this.baseUri));
            routerChain.addHandler(new PhfRouteInterceptor(this.context));
            routerChain.addHandler(new ExternalAppHandler(this.context));
            routerChain.addHandler(new LaunchReferHandler(this.context));
            routerChain.addHandler(new FusionPageInstrumentation(this.context));

            if (this.extraHandlers != null && !this.extraHandlers.isEmpty()) {
                Iterator iterator = this.extraHandlers.iterator();

                while (iterator.hasNext()) {
                    IntentInstrumentation handler = (IntentInstrumentation) iterator.next();
                    routerChain.addHandler(handler);
                }
            }

            routerChain.addHandler(new LaunchTaskHandler(this.context));
            return routerChain;
        }
    }

    public RouterChain addHandler(IntentInstrumentation handler) {
        this.handlers.add(handler);
        return this;
    }
}
