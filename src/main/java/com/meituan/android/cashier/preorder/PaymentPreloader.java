package com.meituan.android.cashier.preorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Preloads the payment component for a page: one session per activity, made with the props that
 * the RN page last handed over (PaymentServiceMRNModule), and found again by the page's service.
 */
public final class PaymentPreloader {
    private static final Map<Activity, NeoComponentSession> SESSIONS = new WeakHashMap<>();
    private static volatile Map<String, Object> preloadProps;
    /** The bundle of the preposition payment component. */
    static final String BUNDLE_NAME = "wasai_preposition_payment_component";

    private PaymentPreloader() {
    }

    /** The props for components preloaded from now on; null clears them. */
    public static void setPreloadProps(Map<String, Object> props) {
        preloadProps = props;
    }

    /**
     * The page an activity shows: the URI it was opened with, without its query. Null for an
     * activity opened without a URI.
     */
    public static String getPageKey(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return null;
        }
        return data.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /** Makes the activity's session for the bundle; a later preload replaces it. */
    public static synchronized void preload(Activity activity, String bundleName) {
        SESSIONS.put(activity, new NeoComponentSession(activity, bundleName, preloadProps));
    }

    /**
     * A session made when a service renders its component on a page with none preloaded; it takes
     * the props handed over for preloads, and is not kept for the page.
     */
    public static NeoComponentSession createSession(Activity activity, String serviceId, String componentName,
                                                    String traceId) {
        return new NeoComponentSession(activity, BUNDLE_NAME, preloadProps);
    }

    /** The session preloaded for the activity, or null. */
    public static synchronized NeoComponentSession getSession(Activity activity) {
        return SESSIONS.get(activity);
    }
}
