/*
 * Resolves an incoming API request to a cached implementation instance and fans container and
 * lifecycle events out to those instances. findApi looks up method metadata by scope plus name and
 * source, picks the primary or fallback implementation, checks the source whitelist and activity
 * readiness, then creates the implementation once and stores it in apis, keyed by class name.
 * Every later lifecycle, back-press and container event walks the same apis map, so only
 * implementations that findApi has already created receive events.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.lifecycle.PageLifecycleListener;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MigrateConfigHelper;
import com.meituan.msi.view.MsiNativeViewApi;
import com.meituan.msi.view.PageLifecycleDispatcher;

import java.util.concurrent.ConcurrentHashMap;

public final class ApiDispatcher extends PageLifecycleAdapter implements AppLifecycleListener, IContainerEvent {
    /**
     * Maps an implementation's fully qualified class name to its single instance for this
     * dispatcher; findApi fills it lazily and every event method reads it.
     */
    public final ConcurrentHashMap apis = new ConcurrentHashMap();
    /**
     * Bound into each MsiNativeViewApi instance that findApi returns, along with pageContext when
     * that is not null.
     */
    public final PageLifecycleDispatcher container;
    public final PageContext pageContext;

    public ApiDispatcher(PageLifecycleDispatcher pageLifecycleDispatcher, PageContext pageContext) {
        container = pageLifecycleDispatcher;
        this.pageContext = pageContext;
    }

    /**
     * Returns an ApiMatch holding the instance, the chosen method info and whether the fallback
     * was taken. Returns null when no method matches, the source is not whitelisted or the
     * instance could not be created. Throws IgnoreApiException when the method needs an activity
     * that is not ready, and ApiException when the host is reported unsupported.
     */
    public final <T> ApiMatch findApi(ApiRequest<T> apiRequest) throws ApiException {
        ApiCapabilityChecker.ensureLoaded();

        String scope = apiRequest.getScope();
        String name = apiRequest.getName();
        String source = apiRequest.getSource();
        String channel = apiRequest.getChannel();
        // The channel is appended only when both parts are non-empty: source "a" with channel "b"
        // gives "ab", while an empty channel leaves finalSource equal to source.
        String finalSource = source;
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(channel)) {
            finalSource = source + channel;
        }
        String fullMethodName = scope + name;

        ApiMethodInfo methodInfo = ApiCapabilityChecker.findMethod(fullMethodName, finalSource);
        // The retry happens only when a channel was appended, so a request without one performs
        // exactly one lookup.
        if (methodInfo == null && !TextUtils.equals(finalSource, source)) {
            // not found, retry with the source alone
            methodInfo = ApiCapabilityChecker.findMethod(fullMethodName, source);
        }

        if (methodInfo != null) {
            ApiMethodInfo finalMethodInfo = null;
            boolean isFallback = false;
            // Choice order: a primary whose class is already instantiated wins, then an already
            // instantiated fallback, then the fallback if the primary's permission is enabled by
            // the migrate config, and otherwise the primary, which is created below.
            if (apis.containsKey(methodInfo.implClass.getName())) {
                finalMethodInfo = methodInfo;
            } else if (methodInfo.fallback != null && apis.containsKey(methodInfo.fallback.implClass.getName())) {
                finalMethodInfo = methodInfo.fallback;
                isFallback = true;
            }

            // The permission checked is the primary method's, and this path runs only when neither
            // class has an instance yet.
            if (finalMethodInfo == null && methodInfo.fallback != null && MigrateConfigHelper.isApiEnabled(methodInfo.permission)) {
                finalMethodInfo = methodInfo.fallback;
                isFallback = true;
            }
            if (finalMethodInfo == null) {
                finalMethodInfo = methodInfo;
            }
            methodInfo = finalMethodInfo;
            // The whitelist is tested against the raw request source, not the source-plus-channel
            // key, and a rejection returns null before the host-support check is reached.
            if (methodInfo.allowedSources != null && !methodInfo.allowedSources.contains(apiRequest.getSource())) {
                return null;
            }

            // return ignore if activity not ready
            if (methodInfo.needsActivity) {
                // Ready means an activity context with a live activity whose lifecycle state is at
                // least CREATED; a null state counts as not ready.
                boolean activityReady = false;
                ActivityContext ctx = apiRequest.getContainerContext().getActivityContext();
                if (ctx != null && ctx.getActivity() != null) {
                    Lifecycle.State state = ctx.getLifecycleState();
                    if (state != null && state.isAtLeast(Lifecycle.State.CREATED)) {
                        activityReady = true;
                    }
                }
                if (!activityReady) {
                    throw new IgnoreApiException("no activity attached, api " + apiRequest.getName() + " returns fallback value");
                }
            }

            try {
                String implClassName = methodInfo.implClass.getName();
                // Instances are created through the no-argument constructor on first use and
                // reused by class name afterwards, so the primary and the fallback keep separate
                // instances.
                Object apiInstance = apis.get(implClassName);
                if (apiInstance == null) {
                    apiInstance = methodInfo.implClass.newInstance();
                    apis.put(implClassName, apiInstance);
                }

                // set bind container
                if (apiInstance instanceof MsiNativeViewApi) {
                    ((MsiNativeViewApi) apiInstance).bindContainer(container);
                    // The page context is optional; only the container binding is unconditional.
                    if (pageContext != null) {
                        ((MsiNativeViewApi) apiInstance).bindPageContext(pageContext);
                    }
                }
                return new ApiMatch(apiInstance, methodInfo, isFallback);
            } catch (Exception e) {
                // Creation failures are logged rather than thrown. The error takes the exception's
                // own category and code when it implements IError, otherwise client error 57994,
                // and control then falls through to the host check below.
                e.printStackTrace();
                ApiError apiError = ApiError.fromThrowable(e, ApiError.clientError(57994));
                MsiLogger.logResponse(ApiResponse.negativeResponse(null, e, ApiResponse.InvokeType.callbackValue, apiError));
            }
        }

        // Reached when no method info was found or the instance could not be created; an
        // unsupported host turns that into an ApiException, otherwise the caller gets null.
        if (ApiCapabilityChecker.isUnsupportedOnHost(scope + name)) {
            //  如果当前环境不支持，则抛出异常
            throw new ApiException("The host is not yet supported", 2, 57899);
        }
        return null;
    }

    /**
     * Looks up by fully qualified class name and returns null for an implementation findApi has
     * not created yet.
     */
    public final Object getApiInstance(String className) {
        return apis.get(className);
    }

    @Override
    public final void onContainerEvent(Object event) {
        // Only instances implementing IContainerEvent get the event, in the concurrent map's
        // iteration order, which is unspecified.
        for (Object api :
                apis.values()) {
            if (api instanceof IContainerEvent) {
                ((IContainerEvent) api).onContainerEvent(event);
            }
        }
    }

    @Override
    public final void onCreate() {
        for (Object api :
                apis.values()) {
            if (api instanceof AppLifecycleListener) {
                ((AppLifecycleListener) api).onCreate();
            }
        }
    }

    @Override
    public final void onDestroy() {
        for (Object api :
                apis.values()) {
            if (api instanceof AppLifecycleListener) {
                ((AppLifecycleListener) api).onDestroy();
            }
        }
    }

    @Override
    public final boolean onBackPressed(int pageId, PageInfo pageInfo) {
        // Stops at the first page callback that returns true and reports the back press as
        // handled. Because the map's order is unspecified, which callback gets the first chance is
        // not fixed.
        for (Object api :
                apis.values()) {
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null && delegate.onBackPressed(pageId, pageInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onPageCreate(int pageId, PageInfo pageInfo) {
        for (Object api :
                apis.values()) {
            if (api instanceof LifecycleListener) {
                // APIs implementing LifecycleListener take part through the adapter they return,
                // and a null adapter opts out of the event.
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPageCreate(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageStart(int pageId, PageInfo pageInfo) {
        for (Object api :
                apis.values()) {
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPageStart(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageStop(int pageId, PageInfo pageInfo) {
        for (Object api :
                apis.values()) {
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPageStop(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageDestroy(int pageId, PageInfo pageInfo) {
        for (Object api :
                apis.values()) {
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPageDestroy(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageResume(int pageId, PageInfo pageInfo) {
        for (Object api : apis.values()) {
            // A LifecycleListener takes precedence; an API that is only a PageLifecycleListener
            // receives the page id without the PageInfo.
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPageResume(pageId, pageInfo);
                }
            } else if (api instanceof PageLifecycleListener) {
                ((PageLifecycleListener) api).onPageResume(pageId);
            }
        }
    }

    @Override
    public final void onPagePaused(int pageId, PageInfo pageInfo) {
        for (Object api : apis.values()) {
            // Same precedence as onPageResume: the PageLifecycleListener branch runs only for APIs
            // that are not LifecycleListeners.
            if (api instanceof LifecycleListener) {
                PageLifecycleAdapter delegate = ((LifecycleListener) api).getPageLifecycleCallback();
                if (delegate != null) {
                    delegate.onPagePaused(pageId, pageInfo);
                }
            } else if (api instanceof PageLifecycleListener) {
                ((PageLifecycleListener) api).onPagePaused(pageId);
            }
        }
    }

    @Override
    public final void onPause() {
        for (Object api :
                apis.values()) {
            if (api instanceof AppLifecycleListener) {
                ((AppLifecycleListener) api).onPause();
            }
        }
    }

    @Override
    public final void onResume() {
        for (Object api :
                apis.values()) {
            if (api instanceof AppLifecycleListener) {
                ((AppLifecycleListener) api).onResume();
            }
        }
    }
}
