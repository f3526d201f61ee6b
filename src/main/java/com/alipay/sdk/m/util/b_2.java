package com.alipay.sdk.m.util;

/**
 * The resource loader's view of the app: whether the app is in the background, the activity on
 * top and the data of its intent (as its foreground monitor sets them), its app key and version;
 * the device's uuid.
 */
public final class b_2 {
    public static volatile boolean i = true;
    public static volatile String g_3 = "background";
    public static volatile String h_3 = "";

    private b_2() {
    }

    private static final java.util.Map<String, String> versionNames = new java.util.concurrent.ConcurrentHashMap<>();

    /** The loader's context, null before it is set up. */
    public static android.content.Context A() {
        return com.meituan.met.mercury.load.core.LoaderManager.getContext();
    }

    /** The device uuid the host gives the loader. */
    public static String S() {
        com.meituan.met.mercury.load.core.LoaderConfig config = com.meituan.met.mercury.load.core.LoaderManager.getConfig();
        return config == null || config.getUuid() == null ? "" : config.getUuid();
    }

    /** The host's channel. */
    public static String w() {
        com.meituan.met.mercury.load.core.LoaderConfig config = com.meituan.met.mercury.load.core.LoaderManager.getConfig();
        return config == null || config.getChannel() == null ? "" : config.getChannel();
    }

    /** The user's city id. */
    public static String x() {
        com.meituan.met.mercury.load.core.LoaderConfig config = com.meituan.met.mercury.load.core.LoaderManager.getConfig();
        return config == null || config.getCityId() == null ? "" : config.getCityId();
    }

    /** The mini-program loader's version name last announced, "" before any. */
    public static String v() {
        String name = versionNames.get("msc");
        return name == null ? "" : name;
    }

    /** Keeps the version name a business's loader announced. */
    public static void d0(String business, String versionName) {
        versionNames.put(business, versionName);
    }

    /** The app key the resource loader asks the delivery server with: the host's mobile app id. */
    public static String s() {
        com.meituan.met.mercury.load.core.LoaderConfig config = com.meituan.met.mercury.load.core.LoaderManager.getConfig();
        return config == null ? "" : String.valueOf(config.getMobileAppId());
    }

    /** The app's version name, "" before the loader is set up. */
    public static String r() {
        android.content.Context context = com.meituan.met.mercury.load.core.LoaderManager.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's uuid, "" before the locate SDK has a context or while none was made. */
    public static String P() {
        android.content.Context context = com.meituan.android.common.locate.provider.ContextProvider.getContext();
        if (context == null) {
            return "";
        }
        String uuid = com.meituan.uuid.GetUUID.getInstance().getUUID(context);
        return uuid == null ? "" : uuid;
    }

    /**
     * The MSI error an MSC API exception stands for: its code as a system error; null when the
     * exception carries no code.
     */
    public static com.meituan.msi.api.ApiError y(com.meituan.msc.modules.api.ApiException e) {
        int code = e.getErrorCode();
        return code == 0 ? null : com.meituan.msi.api.ApiError.systemError(code);
    }
}
