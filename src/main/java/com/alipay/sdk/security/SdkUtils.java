/*
 * Gathers unrelated static helpers: hex encoding of bytes, random bytes and UUID strings,
 * semicolon-joined session fields, string scanning and number parsing, device and platform probes,
 * manifest meta-data lookups, login event reporting, CPU-usage sampling and recursive search of
 * page view trees. The class also copies an InputStream to an OutputStream for the Glide
 * interface, returns the OS release for ValueSupplier, and provides an id for InfoProvider. Most
 * helpers catch their own exceptions and return null, empty, false or a default instead. The only
 * mutable shared state is the pair of static sample fields that getCpuUsage reads and rewrites on
 * each call.
 */
package com.alipay.sdk.security;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cmic.sso.sdk.util.g;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.common.tcreporter.ExceptionReporter;
import com.meituan.android.common.tcreporter.ReportExtra;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewWrapper;
import com.meituan.msc.modules.page.view.PageViewGroup;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.CoverViewFinder;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PluginRegistry;
import com.sankuai.meituan.interfaces.InfoProvider;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class SdkUtils implements com.bumptech.glide.load.a_2, ValueSupplier, InfoProvider {
    /**
     * Digit tables indexed by nibble value 0 to 15. bytesToHexLower uses the lower-case table and
     * bytesToHexUpper the upper-case one.
     */
    public static final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] HEX_DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Two separate instances. Neither holds its own state, since the class declares no instance
     * fields.
     */
    public static final SdkUtils ALT_INSTANCE = new SdkUtils();
    public static final SdkUtils INSTANCE = new SdkUtils();
    /**
     * The previous sample for getCpuUsage. It stays zero until the first call and is shared by
     * every caller.
     */
    public static long lastUptime;
    public static long lastCpuTime;

    /**
     * Writes two chars per byte into an array sized length * 2. Masking with 240 and then shifting
     * unsigned gives the high nibble, so byte 0xA5 yields "a5".
     */
    public static String bytesToHexLower(byte[] byteArray) {
        char[] digits = HEX_DIGITS_LOWER;
        char[] hex = new char[byteArray.length << 1];
        int bytesLength = byteArray.length;
        int i = 0;
        int index = 0;
        while (i < bytesLength) {
            hex[index] = digits[(byteArray[i] & 240) >>> 4];
            index++;
            hex[index] = digits[byteArray[i] & 15];
            i++;
            index++;
        }
        return new String(hex);
    }

    public static byte[] generateRandomBytes() {
        byte[] a = new byte[16];
        new SecureRandom().nextBytes(a);
        return a;
    }

    /**
     * Unlike bytesToHexLower, a null array gives an empty string. The expression b & 255 keeps the
     * shifted value in 0 to 255, so byte -1 maps to "FF".
     */
    public static String bytesToHexUpper(byte[] a) {
        if (a == null) {
            return "";
        }
        char[] hexChars = new char[(a.length * 2)];
        int index = 0;
        for (byte b : a) {
            int pos = (b & 255) >>> 4;
            // i is the slot for the low digit, and index then moves two places per byte.
            int i = index + 1;
            hexChars[index] = HEX_DIGITS_UPPER[pos];
            index = i + 1;
            hexChars[i] = HEX_DIGITS_UPPER[b & 15];
        }
        return new String(hexChars);
    }

    /**
     * When the current interfaceCode entry is empty, temp is stored alone. Otherwise the old
     * entry, a semicolon and temp are stored together, so "a" followed by "b" gives "a;b".
     */
    public static void appendInterfaceCode(com.cmic.sso.sdk.a_2 session, String temp) {
        if (TextUtils.isEmpty(session.i("interfaceCode", ""))) {
            session.b("interfaceCode", temp);
        } else {
            session.b("interfaceCode", session.h("interfaceCode") + ";" + temp);
        }
    }

    /**
     * Same joining rule as appendInterfaceCode, under the interfaceType key.
     */
    public static void appendInterfaceType(com.cmic.sso.sdk.a_2 session, String temp) {
        if (TextUtils.isEmpty(session.i("interfaceType", ""))) {
            session.b("interfaceType", temp);
        } else {
            session.b("interfaceType", session.h("interfaceType") + ";" + temp);
        }
    }

    /**
     * Same joining rule under the key spelled exactly "interfaceElasped". Anything that reads the
     * entry must use that spelling.
     */
    public static void appendInterfaceElapsed(com.cmic.sso.sdk.a_2 session, String temp) {
        if (TextUtils.isEmpty(session.i("interfaceElasped", ""))) {
            session.b("interfaceElasped", temp);
        } else {
            session.b("interfaceElasped", session.h("interfaceElasped") + ";" + temp);
        }
    }

    /**
     * Both overloads open the CIP storage named jinrong_sdk_data_set. The second one takes an
     * explicit Context.
     */
    public static CIPStorageCenter getJinrongStorage() {
        return androidx.core.math.CommonUtils.getCipStorageCenterByName("jinrong_sdk_data_set");
    }

    public static CIPStorageCenter getJinrongStorage(Context context) {
        return androidx.core.math.CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set");
    }

    /**
     * Treats the result of session.l() as hours. A value of 2 adds 2*60*60*1000 = 7,200,000 ms to
     * the stored logCloseTime value, and the result is valid while that sum has not passed the
     * current time.
     */
    public static boolean isLogCloseTimeValid(com.cmic.sso.sdk.a.a_2 session) {
        return g.c("logCloseTime") + session.l() * 60 * 60 * 1000 >= System.currentTimeMillis();
    }

    /**
     * Both methods return the 32 hex digits of a random UUID without dashes. replace matches "-"
     * literally and replaceAll treats it as a regex, which gives the same result here.
     */
    public static String randomUuidString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Moves forward to the first character found in allowedScheme. It returns input.length() when
     * no such character exists, and returns start unchanged when start is already at or past the
     * end.
     */
    public static int indexOfAnyFrom(String input, int start, String allowedScheme) {
        while (start < input.length() && allowedScheme.indexOf(input.charAt(start)) == -1) {
            start++;
        }
        return start;
    }

    /**
     * Skips only spaces and tabs, not other whitespace. It returns the first other index, or
     * input.length().
     */
    public static int skipWhitespace(String input, int start) {
        while (start < input.length()) {
            char c = input.charAt(start);
            if (!(c == ' ' || c == '\t')) {
                break;
            }
            start++;
        }
        return start;
    }

    /**
     * Attaches the message under extraInfo so that ExceptionReporter receives it together with the
     * throwable.
     */
    public static void reportError(Throwable e, String message) {
        Map<String, Object> varArgs = new HashMap<>();
        varArgs.put("extraInfo", message);
        ExceptionReporter.report(e, ReportExtra.from(varArgs));
    }

    /**
     * Parses as a long first so that values beyond int range clamp: "3000000000" gives
     * Integer.MAX_VALUE and "-5" gives 0. Null, non-numeric text, or a number too large for a long
     * falls back to defaultInt.
     */
    public static int parseIntOrDefault(String atomValue, int defaultInt) {
        try {
            long v = Long.parseLong(atomValue);
            if (v > 2147483647L) {
                return Integer.MAX_VALUE;
            }
            if (v < 0) {
                return 0;
            }
            return (int) v;
        } catch (NumberFormatException e) {
            return defaultInt;
        }
    }

    // Uses the cloud UUID when available, otherwise builds one from time and random values.
    public static String getDeviceUuid() {
        String cloudUUID = null;
        // The test is on a null literal, so this branch always runs.
        if (StringUtils.isEmpty((String) null)) {
            String firstPropertyUuid = androidx.core.math.CommonUtils.getSystemProperty("ro.aliyun.clouduuid");
            // The second system property is read only when the first one is empty.
            String propertyUuid = TextUtils.isEmpty(firstPropertyUuid) ? androidx.core.math.CommonUtils.getSystemProperty("ro.sys.aliyun.clouduuid") : firstPropertyUuid;
            if (!TextUtils.isEmpty(propertyUuid)) {
                cloudUUID = propertyUuid;
            } else {
                cloudUUID = "";
                try {
                    // As a last resort, calls a static getCloudUUID by reflection. Any failure
                    // leaves the empty string, so the generated fallback below runs.
                    cloudUUID = (String) Class.forName("com.yunos.baseservice.clouduuid.CloudUUID").getMethod("getCloudUUID").invoke(null);
                } catch (Exception e) {
                }
            }
        }
        if (StringUtils.isEmpty(cloudUUID)) {
            // Fallback: puts four ints (seconds since the epoch, the low 32 bits of nanoTime and
            // two random ints) into 16 bytes at offsets 0, 4, 8 and 12, then turns them into text
            // with ByteCodec.
            int time_low = (int) (System.currentTimeMillis() / 1000);
            int time_mid = (int) System.nanoTime();
            int time_hi_and_version = new Random().nextInt();
            int clock_seq_hi_and_reserved = new Random().nextInt();
            byte[] timeLowBytes = KiteUtils.intToBytes(time_low);
            byte[] timeMidBytes = KiteUtils.intToBytes(time_mid);
            byte[] timeHiBytes = KiteUtils.intToBytes(time_hi_and_version);
            byte[] clockSeqBytes = KiteUtils.intToBytes(clock_seq_hi_and_reserved);
            byte[] dst = new byte[16];
            System.arraycopy(timeLowBytes, 0, dst, 0, 4);
            System.arraycopy(timeMidBytes, 0, dst, 4, 4);
            System.arraycopy(timeHiBytes, 0, dst, 8, 4);
            System.arraycopy(clockSeqBytes, 0, dst, 12, 4);
            cloudUUID = ByteCodec.toText(dst);
        }
        return cloudUUID;
    }

    /**
     * Divides point coordinates by 4.0074155889191404E7 to scale them to 0 to 1. x maps linearly
     * to longitude from -180 to 180, and y goes through the inverse Mercator formula. For example,
     * x and y both at half the scale give longitude 0 and latitude 90 - 2*atan(e^0) in degrees =
     * 0.
     */
    public LatLng pointToLatLng(PointD point) {
        LatLng latLng;
        double minLat = 90.0d - (Math.toDegrees(Math.atan(Math.exp(-(0.5d - (point.y / 4.0074155889191404E7d)) * 2.0d * 3.141592653589793d)) * 2.0d));
        latLng = new LatLng(minLat, (((point.x / 4.0074155889191404E7d) - 0.5d) * 360.0d));
        return latLng;
    }

    /**
     * Null gives null. Longitude maps linearly, so 0° becomes half the scale. Latitude goes
     * through the Mercator log of (1+sin)/(1-sin), divided by -2π so that north gets smaller y. At
     * latitude 0 the log is 0, so y is half the scale, which makes this the inverse of
     * pointToLatLng.
     */
    public PointD latLngToPoint(LatLng latLng) {
        PointD pointD;
        if (latLng == null) {
            return null;
        }
        double p_x = (latLng.longitude / 360.0d) + 0.5d;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        pointD = new PointD(4.0074155889191404E7d * p_x, 4.0074155889191404E7d * ((Math.log((sin + 1.0d) / (1.0d - sin)) * 0.5d) / -6.283185307179586d + 0.5d));
        return pointD;
    }

    /**
     * Gets the current Application by reflection on ActivityThread, so callers need no Context. It
     * returns null if that call yields null or anything throws.
     */
    public static Context getAppContext() {
        Context context = null;
        try {
            Context application = (Application) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication").invoke(null);
            if (application == null) {
                return null;
            }
            context = application.getApplicationContext();
        } catch (Throwable t) {
        }
        return context;
    }

    /**
     * Null is ignored and an IOException from close is swallowed. Other runtime exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Supplies the Android release string as the ValueSupplier value.
     */
    @Override
    public Object get() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getId() {
        return "";
    }

    /**
     * Two gates apply. Build.MANUFACTURER must match the literal ignoring case, and the reflected
     * class's static getOsBrand must return "harmony" ignoring case. Any exception, including from
     * a null brand, gives false.
     */
    public static boolean isHarmonyOs() {
        if (!"".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Class builderClass = Class.forName("");
            return "harmony".equalsIgnoreCase(builderClass.getMethod("getOsBrand", new Class[0]).invoke(builderClass, new Object[0]).toString());
        } catch (Exception ie) {
            return false;
        }
    }

    // Returns the lower-case hex digest of the file, or null on failure.
    public static String getFileDigest(File file) {
        MessageDigest instance;
        String val = null;
        FileInputStream fis = null;
        byte[] dataBytes = new byte[4096];
        try {
            fis = new FileInputStream(file);
            instance = MessageDigest.getInstance("");
            while (true) {
                // Reads in 4096-byte chunks until read returns 0 or -1, and feeds only the bytes
                // actually read into the digest.
                int nread = fis.read(dataBytes);
                if (nread <= 0) {
                    break;
                }
                instance.update(dataBytes, 0, nread);
            }
            val = bytesToHexLower(instance.digest());
        } catch (Exception e) {
        } catch (Throwable th) {
            closeQuietly(fis);
            throw th;
        }
        closeQuietly(fis);
        return val;
    }

    /**
     * Cancel and failure are reported under the same qq_login_oauth channel with different keys.
     * The messages mean "third-party authorization canceled" and "third-party authorization
     * failed".
     */
    public static void reportQqLogin(int code, String description, boolean isCancel) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", Integer.valueOf(code));
        map.put("message", description);
        if (isCancel) {
            ExceptionMonitor.reportException("qq_login_oauth", "qq_login_oauth_cancel", "三方授权取消", map);
        } else {
            ExceptionMonitor.reportException("qq_login_oauth", "qq_login_oauth_failed", "三方授权失败", map);
        }
    }

    public static void reportQqLoginSuccess() {
        SkyeyeMonitorFacade.track("biz_passport", "qq_login_oauth", "qq_login_oauth_success", null);
    }

    /**
     * Reads tencent_qq_appid from the app's manifest meta-data; flag 128 is GET_META_DATA.
     * String.valueOf makes a numeric entry usable as text. A missing entry, an empty entry or a
     * failed lookup gives an empty string.
     */
    public static String getQqAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai != null) {
                String appid = null;
                if (ai.metaData != null) {
                    Object value = ai.metaData.get("tencent_qq_appid");
                    if (value != null) {
                        appid = String.valueOf(value);
                    }
                }
                if (!TextUtils.isEmpty(appid)) {
                    return appid;
                }
            }
        } catch (Exception th) {
        }
        return "";
    }

    /**
     * Same meta-data lookup for weixin_key. Any miss gives an empty string.
     */
    public static String getWeixinKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai != null) {
                String appKey = null;
                if (ai.metaData != null) {
                    Object value = ai.metaData.get("weixin_key");
                    if (value != null) {
                        appKey = String.valueOf(value);
                    }
                }
                if (!TextUtils.isEmpty(appKey)) {
                    return appKey;
                }
            }
        } catch (Exception th) {
        }
        return "";
    }

    /**
     * Uses getString, so a weixin_redirecturi entry that is not a string counts as missing. Any
     * miss returns the fixed default URL.
     */
    public static String getWeixinRedirectUri(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai != null) {
                String uri = null;
                if (ai.metaData != null) {
                    uri = ai.metaData.getString("weixin_redirecturi");
                }
                if (!TextUtils.isEmpty(uri)) {
                    return uri;
                }
            }
        } catch (Exception th) {
        }
        return "http://www.shop.example";
    }

    public static void logoutPassport() {
        PluginRegistry.getInstance().logout();
    }

    /**
     * Lookup order is the fragment argument first, then the needexpose query parameter of the
     * activity intent's data, then the intent extra, defaulting to 0. A non-numeric query value is
     * caught and falls through to the extra. The activity must be attached.
     */
    public static int getNeedExposeType(Fragment fragment) {
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("needexpose")) {
            return fragment.getArguments().getInt("needexpose");
        }
        Intent intent = fragment.getActivity().getIntent();
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String needexpose = uri.getQueryParameter("needexpose");
                if (!TextUtils.isEmpty(needexpose)) {
                    return Integer.parseInt(needexpose);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getIntExtra("needexpose", 0);
    }

    /**
     * Follows the same order as getNeedExposeType but reads booleans and defaults to true.
     * Boolean.parseBoolean treats anything other than "true" in any case as false, so a query
     * value of "1" gives false.
     */
    public static boolean isNeedExpose(Fragment fragment) {
        boolean needExpose = true;
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("needexpose")) {
            return fragment.getArguments().getBoolean("needexpose");
        }
        Intent intent = fragment.getActivity().getIntent();
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String needexpose = uri.getQueryParameter("needexpose");
                if (!TextUtils.isEmpty(needexpose)) {
                    return Boolean.parseBoolean(needexpose);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!intent.getBooleanExtra("needexpose", true)) {
            needExpose = false;
        }
        return needExpose;
    }

    // CPU time used per core since the previous call, relative to the elapsed uptime.
    public static double getCpuUsage() {
        long uptime = SystemClock.uptimeMillis();
        long cpuTime = android.os.Process.getElapsedCpuTime();
        double cpu = 0.0d;
        int cpuCount = DeviceUtil.getCpuCoreCount();
        // A ratio needs a prior sample and more than 1 ms of elapsed uptime, so the first call
        // only records and returns 0. For example, 400 ms of CPU over 1000 ms of uptime on 4 cores
        // gives 400/(1000*4) = 0.1.
        if (lastUptime > 0 && uptime - lastUptime > 1 && lastCpuTime > 0) {
            long cpuDelta = cpuTime - lastCpuTime;
            if (cpuCount > 0) {
                cpu = cpuDelta * 1.0f / ((uptime - lastUptime) * cpuCount);
            }
        }
        // The sample is stored even when no ratio was computed, so the next call measures from
        // this moment.
        lastUptime = uptime;
        lastCpuTime = cpuTime;
        return cpu;
    }

    /**
     * Searches depth first: the group itself, then each child PageViewGroup recursively, then for
     * a CoverViewWrapper child only the PageViewGroups directly in its root frame. Other view
     * types are not descended into, and the first match wins.
     */
    public static PageViewGroup findViewById(PageViewGroup viewGroup, int i) {
        if (viewGroup == null) {
            return null;
        }
        if (viewGroup.getId() == i) {
            return viewGroup;
        }
        for (int p = 0; p < viewGroup.getChildCount(); p++) {
            View child = viewGroup.getChildAt(p);
            if (child instanceof PageViewGroup) {
                PageViewGroup found = findViewById((PageViewGroup) child, i);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof CoverViewWrapper) {
                CoverViewWrapper coverView = (CoverViewWrapper) child;
                PageViewGroup foundInCover = null;
                int m = 0;
                while (true) {
                    if (m >= coverView.getRootFrame().getChildCount()) {
                        break;
                    }
                    View childChild = coverView.getRootFrame().getChildAt(m);
                    if (childChild instanceof PageViewGroup) {
                        foundInCover = findViewById((PageViewGroup) childChild, i);
                        if (foundInCover != null) {
                            break;
                        }
                    }
                    m++;
                }
                if (foundInCover != null) {
                    return foundInCover;
                }
            }
        }
        return null;
    }

    public static PageViewGroup findPageView(CoverViewFinder finder, int i) {
        if (finder == null) {
            return null;
        }
        return finder.findById(i);
    }

    /**
     * Checks only the container's direct PageViewGroup children, passing each to findViewById.
     * container must not be null.
     */
    public static PageViewGroup findViewInCoverView(CoverViewContainer container, int i) {
        PageViewGroup found;
        for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
            View childChild = container.getChildAt(childIndex);
            if ((childChild instanceof PageViewGroup) && (found = findViewById((PageViewGroup) childChild, i)) != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Copies m, which must be an InputStream, into bos using the array from b(). It returns true
     * at end of stream and false on IOException, and passes the array to c() on every exit,
     * including rethrown errors.
     */
    @Override
    public boolean d(Object m, OutputStream bos) {
        InputStream data = (InputStream) m;
        byte[] buffer = com.bumptech.glide.util.a_2.a().b();
        while (true) {
            boolean success = false;
            try {
                int b = data.read(buffer);
                if (b != -1) {
                    bos.write(buffer, 0, b);
                    // Loops back to read again. success stays false only when an IOException ends
                    // the loop.
                    continue;
                }
                success = true;
            } catch (IOException e) {
            } catch (Throwable th) {
                com.bumptech.glide.util.a_2.a().c(buffer);
                throw th;
            }
            com.bumptech.glide.util.a_2.a().c(buffer);
            return success;
        }
    }
}
