package com.facebook.react.views.scroll;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.edfu.resource.DDLoaderWrapper;
import com.meituan.android.edfu.resource.LibraryLoader;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

/**
 * App helper class that the shrinker placed in this package: the card scanner's native library
 * and model loading (blocking, off the main thread), and the share SDK's sniffer reports of a
 * screenshot-share registration.
 */
public final class k {

    /** The card scanner's native detector library. */
    public static final String CARD_DETECT_LIBRARY = "edfu_cardscanner";

    private k() {
    }

    /** Loads the card detector's native library, downloading it first when needed. */
    public static boolean P() {
        return new LibraryLoader().loadLibrary(CARD_DETECT_LIBRARY);
    }

    /** The local path of a model resource, fetched through the edfu loader; "" on failure. */
    public static String Q(String resourceName) {
        return new DDLoaderWrapper(false).loadResource(resourceName, DDLoadStrategy.NET_FIRST, "");
    }

    /** A screenshot-share registration was refused because the switch is off. */
    public static void X(String subtype) {
        Sniffer.reportWithSubtype("share", subtype, "fail", "switch closed", "-1");
    }

    /** A screenshot-share registration failed. */
    public static void Y(String subtype, String message) {
        Sniffer.reportWithSubtype("share", subtype, "fail", message, "-1");
    }

    /** A screenshot-share registration goes ahead. */
    public static void Z(String subtype) {
        Sniffer.reportSimple("share", subtype, "success");
    }

    /** The broadcast is action's and carries the broadcast id of the cashier that waits for it. */
    public static boolean a(String broadcastId, String action, android.content.Intent intent) {
        return intent != null && android.text.TextUtils.equals(action, intent.getAction())
                && android.text.TextUtils.equals(broadcastId, intent.getStringExtra("broadcast_id"));
    }

    /**
     * Whether mini-program title bars show their title in normal weight rather than bold (a remote
     * switch, read from the container's rollback config, which the first read loads).
     */
    public static boolean H() {
        return com.meituan.msc.modules.engine.MSCHornRollbackConfig.getConfig().enableNormalTitleWeight;
    }

    /**
     * Whether the pay runs inside the standard cashier (its flag or the page's business scene), the
     * check DeskDataUtils.isStandardCashier makes.
     */
    public static boolean K(android.app.Activity activity) {
        return com.meituan.android.common.horn2.storage.DeskDataUtils.isStandardCashier(activity);
    }
}
