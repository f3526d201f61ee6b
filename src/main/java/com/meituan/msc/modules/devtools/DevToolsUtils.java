/*
 * Static helpers that the dev tools module and its callers share, plus one ValueSupplier instance.
 * Two static fields hold lazily filled state: getProvider caches the first DevToolsProvider that
 * the service loader finds, and isExportedControlAllowed caches a router setting that
 * enableExportedControl can force on. The file helpers all resolve paths through getCacheFile.
 * readStringFile and writeStringFile store a single serialized String per file, and
 * deleteFilesExcept and listFileNames work on directories under the same storage root. The
 * remaining helpers build login and fingerprint report maps, format strings, URLs and tags, and
 * blend ARGB colors through the sRGB transfer functions.
 */
package com.meituan.msc.modules.devtools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.jscore.SOLibraryLoader;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.common.fingerprint.utils.FingerprintCache;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.fingerprint.manager.FingerprintAuthManager;
import com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory;
import com.meituan.android.paybase.fingerprint.soter.SoterClient;
import com.meituan.android.paybase.fingerprint.soter.SoterResultHandler;
import com.meituan.android.paybase.fingerprint.soter.soterexternal.SoterStorageHelper;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterCoreConfig;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterSignedKey;
import com.meituan.android.paybase.fingerprint.util.FingerprintLockHelper;
import com.meituan.android.paybase.fingerprint.util.FingerprintStatusReporter;
import com.meituan.android.soloader.SoLoader;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.eh.component.service.ServiceHost;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.waimai.router.UriRouter;
import com.sankuai.waimai.router.core.RoutingRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class DevToolsUtils implements ValueSupplier {

    /**
     * The shared ValueSupplier; its get returns "unknown" on every call.
     */
    public static final DevToolsUtils INSTANCE = new DevToolsUtils();

    /**
     * Filled by the first getProvider call that finds an implementation. While it is non-null,
     * getProvider returns it without another lookup.
     */
    public static DevToolsProvider provider;
    /**
     * Null means the router setting has not been read yet. isExportedControlAllowed fills it once,
     * and enableExportedControl sets it to true.
     */
    public static Boolean exportedControl;

    /** A new id that ties a request to its answer. */
    public static String generateTraceId() {
        // Each call returns a fresh random UUID in its 36-character dashed form.
        return java.util.UUID.randomUUID().toString();
    }

    /** The same as generateTraceId. */
    public static String createTraceId() {
        return generateTraceId();
    }

    /**
     * Deletes every direct entry of the directory whose name contains none of the given strings.
     * Matching is by substring, so "log" also keeps "catalog.txt". An empty set deletes every
     * entry. The result of delete is ignored, so a non-empty subdirectory simply stays.
     */
    public static void deleteFilesExcept(Set<String> excludeFileName, String dirPath) {
        File dir = getCacheFile(dirPath);
        File[] filesToDelete = dir.listFiles();
        // The null check covers listFiles returning null, which happens when the path is missing
        // or is not a directory.
        for (int i = 0; filesToDelete != null && i < filesToDelete.length; i++) {
            boolean flag = true;
            for (String filefilter : excludeFileName) {
                if (filesToDelete[i].getName().contains(filefilter)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                filesToDelete[i].delete();
            }
        }
    }

    /**
     * Copies the router's integer "from" field into the intent under the same key. It does nothing
     * when there is no request or no such field.
     */
    public static void putFromExtra(Intent intent, RoutingRequest result) {
        if (result == null) {
            return;
        }
        Integer from = result.getField(Integer.class, "com.sankuai.waimai.router.from");
        if (from != null) {
            intent.putExtra("com.sankuai.waimai.router.from", from.intValue());
        }
    }

    /**
     * True when exported control is on, or when the request's "from" field is anything but 1. A
     * missing field defaults to 2. For example, with the flag false, a "from" of 1 gives false and
     * an absent field gives true.
     */
    public static boolean isExportedControlAllowed(RoutingRequest result) {
        if (exportedControl == null) {
            try {
                // Any exception while reading the setting caches false, so later calls do not
                // retry the read.
                exportedControl = UriRouter.getSettings().getBoolean("wmrouter.exported_control", false);
            } catch (Exception e) {
                exportedControl = false;
            }
        }
        return exportedControl || result.getIntField("com.sankuai.waimai.router.from", 2) != 1;
    }

    /** The host of url, null when it has none. */
    public static String getHost(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    /**
     * Null becomes "null". A toString that throws is caught and logged at verbose level, and the
     * message comes back wrapped in braces, so logging a bad object does not throw from here.
     */
    public static String toSafeString(Object object) {
        try {
            return object == null ? "null" : object.toString();
        } catch (Throwable throwable) {
            String msg = "Failed to convert to log string, error: " + throwable.getMessage();
            MSCLogger.v(msg, throwable);
            return "{ " + msg + " }";
        }
    }

    /**
     * Adds code and message to the login params and reports the failure with seqId as its key.
     */
    public static void reportSecondYodaVerifyFail(int code, String msg, String type, boolean isAutoLogin, String seqId) {
        HashMap<String, Object> thirdPartyHashMap = buildLoginParams(type, isAutoLogin);
        thirdPartyHashMap.put("code", code);
        thirdPartyHashMap.put("message", msg);
        ExceptionMonitor.report("second_yoda_verify", seqId, "二次验证调用 Yoda 验证失败", thirdPartyHashMap);
    }

    /**
     * Success carries only the login params, tracked under the passport business and the
     * second_yoda_verify event.
     */
    public static void reportSecondYodaVerifySuccess(String type, boolean isAutoLogin) {
        HashMap<String, Object> thirdPartyHashMap = buildLoginParams(type, isAutoLogin);
        SkyeyeMonitorFacade.track(
                "biz_passport",
                "second_yoda_verify",
                "second_yoda_verify_success",
                thirdPartyHashMap);
    }

    /**
     * The four listed third-party types get "from" set by isAutoLogin, plus thirdType. Any other
     * type, null included, is stored as "from" itself. For example, ("weixin", true) gives
     * from=oauth_login_binded and thirdType=weixin, while ("account", true) gives only
     * from=account.
     */
    public static HashMap<String, Object> buildLoginParams(String type, boolean isAutoLogin) {
        HashMap<String, Object> thirdPartyHashMap = new HashMap<>();
        if (TextUtils.equals(type, "tencent")
                || TextUtils.equals(type, "weixin")
                || TextUtils.equals(type, "wx_bridge")
                || TextUtils.equals(type, "qq_bridge")
        ) {
            if (isAutoLogin) {
                thirdPartyHashMap.put("from", "oauth_login_binded");
            } else {
                thirdPartyHashMap.put("from", "oauth_login_unbinded");
            }
            thirdPartyHashMap.put("thirdType", type);
        } else {
            thirdPartyHashMap.put("from", type);
        }
        return thirdPartyHashMap;
    }

    /**
     * 读string类型的数据
     *
     * @param fileName 文件名
     * @return values
     */
    public static String readStringFile(String fileName) {
        // Returns "" when the file is missing, unreadable, holds a non-String (the failed cast is
        // caught as a Throwable) or holds empty content, so callers cannot tell a missing value
        // from an empty one.
        final File file = getCacheFile(fileName);
        if (!file.exists()) {
            return "";
        }
        String back = "";
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            String content = (String) ois.readObject();
            back = TextUtils.isEmpty(content) ? "" : content;
        } catch (Throwable ignored) {
            back = "";
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed directly only when the ObjectInputStream constructor failed.
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return back;
    }

    /**
     * 写数据方法
     *
     * @param fileName 文件名
     * @param values   数据
     */
    public static void writeStringFile(String fileName, String values) {
        // Writes the value as one serialized String object, the form readStringFile reads back.
        final File file = getCacheFile(fileName);
        if (file == null || file.getParentFile() == null) {
            return;
        }
        if (file.exists()) {
            // The old file is removed before the write, and every failure after that is swallowed.
            // A failed write therefore leaves no file, and readStringFile then returns "".
            file.delete();
        }
        file.getParentFile().mkdirs();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(values);
            oos.flush();
        } catch (Throwable ignored) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A null or empty array gives "". A single null argument also gives "", but among several
     * arguments a null shows as "null". For example, ("a", null, 3) gives "a null 3".
     */
    public static String concatArgs(Object... args) {
        if (args == null) {
            return "";
        }
        int len = args.length;
        if (len == 0) {
            return "";
        }
        if (len == 1) {
            return args[0] != null ? toSafeString(args[0]) : "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(toSafeString(args[0]));

        for (int i = 1; i < len; i++) {
            builder.append(" ").append(toSafeString(args[i]));
        }
        return builder.toString();
    }

    /**
     * After this call the cached setting is no longer read, and isExportedControlAllowed returns
     * true for every request.
     */
    public static void enableExportedControl() {
        exportedControl = true;
    }

    /**
     * Blends RGB in linear light and alpha directly. With fraction 0.5 between 0xFF000000 and
     * 0xFFFFFFFF, linear 0.5 maps back to about 0.735, giving 188 (0xBC) per channel rather than 128.
     */
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        // The shift of a negative int keeps the sign bits, so the & 255 mask is what isolates each
        // 8-bit channel.
        float startA = ((startColor >> 24) & 255) / 255f;
        float startR = srgbToLinear(((startColor >> 16) & 255) / 255f);
        float startG = srgbToLinear(((startColor >> 8) & 255) / 255f);
        float startB = srgbToLinear((startColor & 255) / 255f);

        float endA = ((endColor >> 24) & 255) / 255f;
        float endR = srgbToLinear(((endColor >> 16) & 255) / 255f);
        float endG = srgbToLinear(((endColor >> 8) & 255) / 255f);
        float endB = srgbToLinear((endColor & 255) / 255f);

        // fraction 0 gives startColor and fraction 1 gives endColor; the channel math assumes
        // fraction lies in 0..1.
        int a = Math.round(255f * (startA + fraction * (endA - startA)));
        int r = Math.round(255f * linearToSrgb(startR + fraction * (endR - startR)));
        int g = Math.round(255f * linearToSrgb(startG + fraction * (endG - startG)));
        int b = Math.round(255f * linearToSrgb(startB + fraction * (endB - startB)));
        // Alpha shifted by 24 can set the sign bit; the result is still the packed ARGB int.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * sRGB decoding, with a linear segment below the threshold and a 2.4 power curve above it. For
     * example, 0.5 maps to about 0.214.
     */
    public static float srgbToLinear(float f) {
        if (f <= 0.04045f) {
            return f / 12.92f;
        } else {
            return (float) Math.pow((f + 0.055f) / 1.055f, 2.4f);
        }
    }

    /**
     * The inverse of srgbToLinear, where 5/12 is 1/2.4. For example, 0.214 maps back to about 0.5.
     */
    public static float linearToSrgb(float f) {
        if (f <= 0.0031308f) {
            return f * 12.92f;
        } else {
            return (float) (1.055f * Math.pow(f, 5 / 12f) - 0.055f);
        }
    }

    public static String extractDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            if (scheme == null || host == null) {
                return url;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(scheme).append("://").append(host);
            // The wss scheme is returned without its port even when one is present.
            if ("wss".equals(scheme)) {
                return scheme + "://" + host;
            } else {
                if (port != -1) {
                    builder.append(":").append(port);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            MSCLogger.f("UrlUtils", "extractDomain error: " + e.getMessage());
            return url;
        }
    }

    /**
     * All values are strings. The lock entry is "0" when FingerprintLockHelper reports the pay
     * user's fingerprint as not locked, and "1" otherwise.
     */
    public static HashMap buildFingerprintInfo(Context context) {
        HashMap<String, Object> fingerInfoMap = new HashMap<>();
        fingerInfoMap.put("has_touchid", DevToolsUtils.getFingerprintAvailableFlag());
        fingerInfoMap.put("google_fingerprint_locked",
                FingerprintLockHelper.isNotLocked(PayConfig.getProvider().getUserId()) ? "0" : "1");
        fingerInfoMap.put("model_key", SoterCoreConfig.getModelKey());
        fingerInfoMap.put("support_finger_type", String.valueOf(FingerprintStatusReporter.reportStatus(context)));
        fingerInfoMap.put("need_update_soter_key", String.valueOf(SoterStorageHelper.getSupportStatus(context)));
        return fingerInfoMap;
    }

    /**
     * The MD5 hex of a random UUID is 32 characters, and substring at length / 2 keeps its last
     * 16. Any exception, including a null from md5Hex, gives "unknown".
     */
    public static String generateRandomKey() {
        try {
            String keyWithUUID = UUID.randomUUID().toString();
            String md5KeyWithUUID = DevToolsUtils.md5Hex(keyWithUUID);
            return md5KeyWithUUID.substring(md5KeyWithUUID.length() / 2);
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * The biometric flag adds the ask key's JSON and signature. The face flag adds the auth key
     * for this app's module id. Each part is added only when its key exists, while has_touchid is
     * always added.
     */
    public static HashMap buildSoterKeys(String appId) {
        long currentTime = System.currentTimeMillis();
        HashMap map = new HashMap();
        if (SoterStorageHelper.hasBiometricFlag(SoterResultHandler.getResult(appId).getFlags())) {
            SoterSignedKey askKey = SoterCoreConfig.getAskKey();
            if (askKey != null) {
                map.put("ask_json", askKey.getJson());
                map.put("ask_json_signature", askKey.getSignature());
            }
        }

        if (SoterStorageHelper.hasFaceFlag(SoterResultHandler.getResult(appId).getFlags())) {
            String moduleId = SoterClient.getInstance().getModuleId(appId);
            SoterSignedKey noAutoAskKey = SoterCoreConfig.getAuthKey(moduleId);
            if (noAutoAskKey != null) {
                map.put("auth_key_json", noAutoAskKey.getJson());
                map.put("auth_key_json_signature", noAutoAskKey.getSignature());
            }
        }
        map.put("has_touchid", getFingerprintAvailableFlag());
        return map;
    }

    /**
     * Returns null when the MD5 digest is unavailable. It hashes the platform default encoding of
     * source and turns the 16 digest bytes into 32 lowercase hex characters.
     */
    public static String md5Hex(String source) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md == null) {
            return null;
        }
        md.update(source.getBytes());
        byte tmp[] = md.digest();// MD5 的计算结果是一个 128 位的长整数，
        int tempLen = tmp.length;
        char hexChars[] = new char[tempLen * 2];
        int k = 0;
        for (int i = 0; i < tempLen; i++) {
            byte digestByte = tmp[i]; // 取第 i 个字节
            // The byte is sign-extended to an int before the shift, so the & 0xf is needed. For
            // example, 0xAB becomes 0xFFFFFFAB, the shift gives 0x0FFFFFFA, and the mask leaves
            // 0xA, which maps to 'a'.
            hexChars[k++] = HEX_DIGITS[digestByte >>> 4 & 0xf];
            // 取字节中高 4 位的数字转换成16进制
            hexChars[k++] = HEX_DIGITS[digestByte & 0xf];
            // 取字节中低 4 位的数字转换成16进制
        }
        return new String(hexChars);
    }

    /**
     * Lowercase digits indexed by nibble value, 0 to 15.
     */
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the constant "unknown" for every call.
     */
    @Override
    public Object get() {
        FingerprintCache fp = FingerprintCache.instance;
        return "unknown";
    }

    /**
     * "1" when either fingerprint manager type reports enrolled fingerprints, otherwise "0".
     */
    public static String getFingerprintEnrolledFlag() {
        return hasFingerprintEnrolled() ? "1" : "0";
    }

    /**
     * "1" when either fingerprint manager type reports itself available, otherwise "0".
     */
    public static String getFingerprintAvailableFlag() {
        return isFingerprintAvailable() ? "1" : "0";
    }

    /**
     * The storage center may return null, in which case no directories are made and null comes
     * back.
     */
    public static File getCipCacheDir(Context context) {
        File dir = CIPStorageCenter.requestFilePath(context, "rn_default", "cache", StorageGroup.CACHE);
        if (dir != null) {
            dir.mkdirs();
        }
        return dir;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Creates the directory first if it is missing, so a new directory lists as an empty array.
     */
    public static String[] listFileNames(String uriPath) {
        File file = DevToolsUtils.getCacheFile(uriPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.list();
    }

    /**
     * Every path-based helper here resolves under one fixed storage namespace in the FILES group,
     * using the app context from ServiceHost.
     */
    public static File getCacheFile(String uriPath) {
        return CIPStorageCenter.requestFilePath(ServiceHost.getAppContext(), "jinrong_container", uriPath, StorageGroup.FILES);
    }

    /**
     * The external-storage counterpart of getCipCacheDir, with the same null handling.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = CIPStorageCenter.requestExternalFilePath(context, "rn_default", "cache", StorageGroup.CACHE);
        if (dir != null) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Checks manager types 2 and 1. A null manager counts as unavailable, and either one being
     * available is enough.
     */
    public static boolean isFingerprintAvailable() {
        FingerprintAuthManager google = FingerprintManagerFactory.getManager(2);
        boolean googleAvailable = (google != null && google.isAvailable());
        FingerprintAuthManager huawei = FingerprintManagerFactory.getManager(1);
        boolean huaweiAvailable = (huawei != null && huawei.isAvailable());
        return googleAvailable || huaweiAvailable;
    }

    /**
     * Same two manager types as isFingerprintAvailable, but asks for enrolled fingerprints
     * instead.
     */
    public static boolean hasFingerprintEnrolled() {
        FingerprintAuthManager google = FingerprintManagerFactory.getManager(2);
        boolean googleAvailable = (google != null && google.hasEnrolledFingerprints());
        FingerprintAuthManager huawei = FingerprintManagerFactory.getManager(1);
        boolean huaweiAvailable = (huawei != null && huawei.hasEnrolledFingerprints());
        return googleAvailable || huaweiAvailable;
    }

    /**
     * Synchronized, so concurrent first calls run a single lookup. The first loaded implementation
     * wins. When none is found, provider stays null and the next call looks again.
     */
    public static synchronized DevToolsProvider getProvider() {
        if (provider == null) {
            final List<DevToolsProvider> providers = ServiceLoaderHelper.createAll(DevToolsProvider.class, "msc_devtools_provider");
            provider = providers != null && providers.size() > 0 ? providers.get(0) : null;
        }
        return provider;
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the app's flags. A null context gives false.
     */
    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The loader's static context is set only if it is still null, while SoLoader.init runs on
     * every call.
     */
    public static void initSoLoader(Context context) {
        if (SOLibraryLoader.sContext == null) {
            SOLibraryLoader.sContext = context;
        }
        SoLoader.init(context);
    }

    /**
     * Returns host followed by path, dropping the scheme, port, query and fragment. A string that
     * fails URI parsing is logged and returned unchanged.
     */
    public static String getPurgeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            URI uri = new URI(url);
            return uri.getHost() + uri.getPath();
        } catch (URISyntaxException e) {
            MSCLogger.i("UrlUtils", "getPurgeUrl error", e);
            return url;
        }
    }

    /**
     * Order is MSC-biz-managerType-version, followed by -typeTag only when typeTag is non-empty.
     * For example, ("pay", "", "1.2", "net") gives MSC-pay-net-1.2, and a typeTag of "img" appends
     * -img.
     */
    public static String buildTag(String bizName, String typeTag, String version, String managerType) {
        StringBuilder sb = new StringBuilder(64);
        if (TextUtils.isEmpty(typeTag)) {
            sb.append("MSC");
            sb.append("-");
            sb.append(bizName);
            sb.append("-");
            sb.append(managerType);
            sb.append("-");
            sb.append(version);
        } else {
            sb.append("MSC");
            sb.append("-");
            sb.append(bizName);
            sb.append("-");
            sb.append(managerType);
            sb.append("-");
            sb.append(version);
            sb.append("-");
            sb.append(typeTag);
        }
        return sb.toString();
    }

    /**
     * The "extra" field of a no-password (hello pay) request: the business's extra params that the
     * pay flow keeps for this pay, as JSON, or null when it has none.
     */
    public static String getHelloPayExtra(Context context) {
        // An empty map gives null; otherwise the map is serialized as a flat JSON object of string
        // values.
        java.util.Map<String, String> extras = com.meituan.android.pay.common.payment.utils.PaymentPreferences.getExtraParams(context);
        return extras.isEmpty() ? null : new org.json.JSONObject(extras).toString();
    }

    /** The "extra" field of an MT pay request, read like getHelloPayExtra through the pay config's context. */
    public static String getMTPayExtra() {
        return getHelloPayExtra(com.meituan.android.paycommon.lib.config.MTPayConfig.getProvider().getApplicationContext());
    }

    /** The passport's call form: the second (login) Yoda check failed. */
    public static void reportYodaVerifyFailure(int code, String errorMsg, String from, boolean isBinded, String bizKey) {
        // Same map shape as reportSecondYodaVerifyFail, but the params come from PageRenderUtils
        // and the failure is sent through reportFailure keyed by bizKey.
        java.util.HashMap<String, Object> extraInfo = com.meituan.msc.modules.page.render.PageRenderUtils.buildLoginParams(from, isBinded);
        extraInfo.put("code", code);
        extraInfo.put("message", errorMsg);
        com.meituan.passport.exception.monitor.ExceptionMonitor.reportFailure("second_yoda_verify", bizKey,
                "二次验证调用 Yoda 验证失败", extraInfo);
    }

    /** The passport's call form: the second (login) Yoda check passed. */
    public static void reportYodaVerifySuccess(String from, boolean isBinded) {
        java.util.HashMap<String, Object> extraInfo = com.meituan.msc.modules.page.render.PageRenderUtils.buildLoginParams(from, isBinded);
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor.reportSuccess("biz_passport", "second_yoda_verify",
                "second_yoda_verify_success", extraInfo);
    }

    /** "1" when the phone has a fingerprint sensor with a fingerprint enrolled, else "0". */
    public static String getHasTouchId() {
        // Unlike getFingerprintAvailableFlag, this asks only one manager type and also requires
        // enrolled fingerprints.
        com.meituan.android.paybase.fingerprint.manager.FingerprintAuthManager manager =
                com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory.getManager(
                        com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory.TYPE_GOOGLE);
        return manager != null && manager.isAvailable() && manager.hasEnrolledFingerprints() ? "1" : "0";
    }
}
