/*
 * Static helpers for the login and pay flows. The first group detects the device ROM by running
 * getprop and caches the answer in romName. Another group builds, stores and reloads a device id
 * and a config map through LocalStorage. Many report methods turn login-page events into tag maps,
 * and all of them end in reportEvent. Page state set by updatePageTypeFlags and
 * updateLoginPageType lives in static fields that the later timing reports read. The rest are
 * reflection helpers that return null on error, array growers, file helpers and a dispatcher that
 * wraps an HTTP call's outcome. Only getDuid is synchronized; every other piece of static state is
 * read and written without locks.
 */
package com.brirotix.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.passport.UserCenter;
import com.meituan.passport.bindphone.BindPhoneOperatorFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.outer.OuterMobileIndexFragment;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PassportUtils {

    /**
     * Filled by the first isRomType call and never reset, so every later check compares against
     * that one cached tag. It stays null until some isRomType call runs.
     */
    public static String romName; // caching

    /**
     * Tags that isRomType can cache. MIUI through SMARTISAN come from system properties, and FLYME
     * comes from Build.DISPLAY.
     */
    public static final String MIUI = "MIUI";
    public static final String EMUI = "EMUI";
    public static final String OPPO = "OPPO";
    public static final String VIVO = "VIVO";
    public static final String SMARTISAN = "SMARTISAN";
    public static final String FLYME = "FLYME";

    /**
     * QIKU and _360 have no property probe. They can only match when the upper-cased
     * Build.MANUFACTURER equals them, through the fallback at the end of isRomType.
     */
    public static final String QIKU = "QIKU";  // 奇酷
    public static final String _360 = "360"; // 360手机

    /**
     * Reaches the hidden ActivityThread by reflection. currentActivityThread is static, so the
     * class object passed to invoke is not used as a receiver. getSystemContext is then called on
     * the instance it returns. Any reflective failure returns null, so callers must null-check the
     * result, as isDianpingApp does.
     */
    public static Context getSystemContext() {
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(activityThreadClass);//获取currentActivityThread 对象
            Method method2 = currentActivityThread.getClass().getMethod("getSystemContext");
            Context context = (Context) method2.invoke(currentActivityThread);//获取Context对象
            return context;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Probes the ROM once, in a fixed order, and caches the first match. The order decides ties: a
     * device exposing both the MIUI and the EMUI property is tagged MIUI. Each probe starts a
     * getprop process, so the first call can be slow. Example: with no vendor property and no
     * FLYME in Build.DISPLAY, manufacturer "Xiaomi" caches "XIAOMI", and isMiui then returns
     * false.
     */
    public static boolean isRomType(String rom) {
        // Cache hit. Later calls never rerun the probes, whatever rom is asked about.
        if (romName != null) {
            return romName.equals(rom);
        }

        String rom_miui = "ro.miui.ui.version.name";
        String rom_emui = "ro.build.version.emui";
        String rom_opp0 = "ro.build.version.opporom";
        String rom_vivo = "ro.vivo.os.version";
        String rom_in_smartisan = "ro.smartisan.version";

        // readSystemProperty gives null on an IO failure, and null or an empty line when the
        // property is unset. TextUtils.isEmpty treats both as absent, so the probe falls through
        // to the next one.
        String miui = readSystemProperty(rom_miui);
        if (!TextUtils.isEmpty(miui)) {
            romName = MIUI;
            return romName.equals(rom);
        }

        String emui = readSystemProperty(rom_emui);
        if (!TextUtils.isEmpty(emui)) {
            romName = EMUI;
            return romName.equals(rom);
        }

        String oppo = readSystemProperty(rom_opp0);
        if (!TextUtils.isEmpty(oppo)) {
            romName = OPPO;
            return romName.equals(rom);
        }

        String vivo = readSystemProperty(rom_vivo);
        if (!TextUtils.isEmpty(vivo)) {
            romName = VIVO;
            return romName.equals(rom);
        }

        String smartisan = readSystemProperty(rom_in_smartisan);
        if (!TextUtils.isEmpty(smartisan)) {
            romName = SMARTISAN;
            return romName.equals(rom);
        }

        // There is no property probe for this ROM. It is found by a case-insensitive substring
        // match on the display build string.
        if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            romName = FLYME;
            return romName.equals(rom);
        }

        // Fallback: the manufacturer itself becomes the cached tag. This is the only way QIKU and
        // _360 can ever match.
        romName = Build.MANUFACTURER.toUpperCase();
        return romName.equals(rom);
    }

    /***********************
     * rom相关
     **********************/

    public static String readSystemProperty(String name) {
        // Runs the shell command "getprop name" and keeps only the first line of its output, read
        // as UTF-8. An IOException is logged and returns null. An unset property gives whatever
        // that first line is, or null at end of stream.
        String line = null;
        BufferedReader reader = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "utf-8"), 1024);
            line = reader.readLine();
        } catch (IOException ex) {
            com.alipay.sdk.m.c.g.n("RomUtil", "Unable to read prop " + name + ex);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    com.alipay.sdk.m.c.g.n("RomUtil", e.getMessage());
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * These wrappers all share romName's cache, so whichever one runs first pays for the getprop
     * probes.
     */
    public static boolean isOppo() {
        return isRomType(OPPO);
    }

    public static boolean isMiui() {
        return isRomType(MIUI);
    }

    public static boolean isEmui() {
        return isRomType(EMUI);
    }

    public static boolean isVivo() {
        return isRomType(VIVO);
    }

    public static boolean isSmartisan() {
        return isRomType(SMARTISAN);
    }

    public static boolean isFlyme() {
        return isRomType(FLYME);
    }

    /**
     * After the first isRomType call the second is only a comparison with the cache. Both tags can
     * only come from the manufacturer fallback.
     */
    public static boolean isQikuOr360() {
        return isRomType(QIKU) || isRomType(_360);
    }

    /**
     * Hashes "deviceId:uuid:null:null" with SHA-1, encodes it with ByteEncoder, stores it under
     * "mt_duid" and returns it. The androidid, deviceid and simid locals stay null, so failed is
     * true, the random uuid stays in the hash, and the id gets the "s_" prefix. Because of that
     * uuid, two calls normally give different ids, which is why getDuid reads the stored one
     * first. Any throwable returns null.
     */
    public static String generateDuid() {
        try {
            String deviceId = com.meituan.passport.unlock.UnlockManager.getDeviceId(Utils.getAppContext());
            long r = SystemClock.elapsedRealtime();
            String androidid = null;
            String deviceid = null;
            String simid = null;

            // A null device id stays null and later prints as the literal text "null".
            String trimmedDeviceId = deviceId == null ? null : deviceId.trim();
            String uuid = generateUuid(r);
            // All three locals are null at this point, so failed is true and the uuid is not
            // cleared below.
            boolean failed = TextUtils.isEmpty(deviceid) && TextUtils.isEmpty(androidid) && TextUtils.isEmpty(simid);
            if (!failed) {
                uuid = null;
            }

            String duid = null;
            {
                // Concatenation writes null values as "null", so s1 is never empty and the isEmpty
                // guard passes. Example: device id " abc " and uuid "u" give "abc:u:null:null".
                String s1 = trimmedDeviceId + ":" + uuid + ":" + null + ":" + null;
                try {
                    if (!TextUtils.isEmpty(s1)) {
                        MessageDigest digest = MessageDigest.getInstance("SHA-1");
                        digest.update(s1.getBytes("utf-8"));
                        // The SHA-1 digest is 20 bytes; its text form is whatever ByteEncoder
                        // produces.
                        duid = ByteEncoder.encode(digest.digest());
                    }
                } catch (Throwable e) {
                    duid = null;
                }
            }
            // The "s_" prefix marks an id that was hashed with the random uuid because none of the
            // three hardware locals had a value.
            if (failed) {
                duid = "s_" + duid;
            }

            // Persisting the id lets getDuid return the same value on later calls and after a
            // restart, instead of hashing a new random uuid each time.
            LocalStorage.putString("mt_duid", duid);
            return duid;
        } catch (Throwable e) {
        }
        return null;
    }

    // 优先使用随机UUID, 为空时以随机数和时间生成
    public static String generateUuid(long elapsedRealtime) {
        // A throwable from randomUUID returns null at once and skips the fallback. The fallback
        // below runs only when the UUID text is empty.
        String uuid;
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            return null;
        }
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        String uuidm = null;
        DataOutputStream os = null;
        try {
            // Fallback bytes: a SecureRandom long, then elapsedRealtime plus the wall-clock
            // millis. Both are written big-endian, 16 bytes in all. Example: random 1 and time 2
            // give seven zero bytes and 01, then seven zero bytes and 02.
            long random = new SecureRandom().nextLong();
            long time = elapsedRealtime + System.currentTimeMillis();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            os = new DataOutputStream(b);
            os.writeLong(random);
            os.writeLong(time);
            // Reading the bytes before close is fine, because DataOutputStream writes straight
            // through to the ByteArrayOutputStream without buffering.
            byte ba[] = b.toByteArray();
            uuidm = ByteEncoder.encode(ba);
        } catch (Throwable e) {
        } finally {
            // Errors from flush or close are ignored; uuidm keeps whatever value it had before.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (Throwable e) {
                }
            }
        }
        return uuidm;
    }

    /**
     * Lazily loaded copy of the "mt_conf" map. It is volatile so a map assigned on one thread is
     * seen by readers on others. saveConfig replaces the whole map at once.
     */
    public static volatile HashMap configCache = null;

    /**
     * Leaves configCache non-null on every path. A missing "mt_conf" value, a deserialize
     * throwable or a null result each end in an empty map. Callers such as isConnEnabled can
     * therefore call get on it without a null check.
     */
    public static void loadConfig() {
        if (configCache == null) {
            try {
                String ret = LocalStorage.getString("mt_conf", "");
                configCache = ConfigSerializer.deserialize(ret);
            } catch (Throwable e) {
            }
        }
        if (configCache == null) {
            configCache = new HashMap();
        }
    }

    /**
     * Assigns the cache before serializing, so readers see the new map even if serialize or the
     * write throws. A null map is cached as null, and the next loadConfig reloads from storage.
     */
    public static void saveConfig(HashMap map) {
        configCache = map;
        String ret = ConfigSerializer.serialize(map);
        LocalStorage.putString("mt_conf", ret);
    }

    /**
     * Looks in memory first, then in "mt_duid" storage, then builds a new id. It is synchronized
     * so two threads racing on first use do not each generate and store a different id. If
     * generation returns null, the field stays empty and the next call tries again.
     */
    public static synchronized String getDuid() {
        if (TextUtils.isEmpty(duid)) {
            duid = LocalStorage.getString("mt_duid", "");
        }
        if (TextUtils.isEmpty(duid)) {
            duid = generateDuid();
        }
        return duid;
    }

    /**
     * Connection is on unless "to" is "1" or "conn" is "0". Values are compared by their
     * String.valueOf form, so a missing key prints as "null" and does not disable anything.
     * Example: {} gives true, {"conn":"0"} gives false, and an Integer 1 under "to" also gives
     * false.
     */
    public static boolean isConnEnabled() {
        loadConfig();
        if (String.valueOf(configCache.get("to")).equals("1")) {
            return false;
        }
        if (String.valueOf(configCache.get("conn")).equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * A null context gives "" instead of throwing.
     */
    public static String getPackageNameOrEmpty(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * Throttle for the missing-member-id metric. It is cleared after one -9753 report and set
     * again once a member id is known, so each stretch without an id is reported at most once.
     */
    public static boolean memberIdReportAllowed = true;

    /**
     * Fills memberId from the member id store when the cached field is empty. A logged-in user
     * with a member id reports 200 on every call, and a logged-in user without one reports -9753
     * only while allowed. With no user id nothing is reported. The return value may be "", the
     * store's default.
     */
    public static String getMemberId() {
        if (TextUtils.isEmpty(memberId)) {
            memberId = androidx.core.math.CommonUtils.getCipStorageCenter(com.meituan.android.paybase.config.PayBaseConfig.getProvider().getApplicationContext(),
                    "member_id_storage_name").getString("member_id_key", "");
        }
        if (!TextUtils.isEmpty(com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUserId()) && !TextUtils.isEmpty(memberId)) {
            com.meituan.android.paybase.common.analyse.cat.CatUtils.report("paybiz_userset_upload_memberID", 200);
        } else if (!TextUtils.isEmpty(com.meituan.android.paybase.config.PayBaseConfig.getProvider().getUserId()) && TextUtils.isEmpty(memberId)
                && memberIdReportAllowed) {
            com.meituan.android.paybase.common.analyse.cat.CatUtils.report("paybiz_userset_upload_memberID", -9753);
            memberIdReportAllowed = false;
        }
        // Re-arms the missing-id report as soon as an id is present.
        if (!TextUtils.isEmpty(memberId)) {
            memberIdReportAllowed = true;
        }
        return memberId;
    }

    /**
     * Cached device id used by getDuid; null or empty means it is not yet loaded.
     */
    public static String duid;
    /* 交互状态的记录 */
    public static String pageTypeName = "";
    /**
     * Set only by updateLoginPageType and read by reportLoginPageViewTime.
     */
    public static String loginPageTypeName = "";
    /**
     * A bit set that only grows. updatePageTypeFlags ORs in one flag per call and nothing in this
     * class clears it, so describePageFlags lists every display form recorded so far.
     */
    public static int pageTypeFlags = 0;
    public static String memberId;
    /**
     * Separate bits so several forms can be recorded together. NORMAL covers both the normal and
     * the elder-friendly display, which is why describePageFlags prints them as one.
     */
    private static final int PAGE_FLAG_NORMAL = 0x00000001;
    private static final int PAGE_FLAG_DIALOG = 0x00000002;
    private static final int PAGE_FLAG_OUTER = 0x00000004;
    /**
     * Start timestamp of the last page view reported; a later call with the same start is dropped.
     */
    public static long lastPageShowTime = 0;

    /**
     * Takes the name from LoginTypeNames, but the operator-bind fragment always gets its own fixed
     * name, whatever type says.
     */
    public static String getLoginTypeName(String type, Fragment fragment) {
        String loginTypeName = com.meituan.passport.utils.LoginTypeNames.typeName(type);

        if (fragment instanceof BindPhoneOperatorFragment) {
            loginTypeName = "运营商绑定";
        }

        return loginTypeName;
    }

    /**
     * 获取当前页面名称
     */

    public static String getLoginPageName(String type, Fragment fragment) {
        // The fragment's class wins over type. The password, SMS (inner and outer) and
        // operator-bind fragments have fixed names. Any other fragment, including null, falls back
        // to the name for type.
        String loginPageName;
        if (fragment instanceof AccountLoginFragment) {
            loginPageName = "账号密码登录";
        } else if (fragment instanceof MobileIndexFragment || fragment instanceof OuterMobileIndexFragment) {
            loginPageName = "短信-语音验证码登录";
        } else if (fragment instanceof BindPhoneOperatorFragment) {
            loginPageName = "运营商绑定";
        } else {
            loginPageName = com.meituan.passport.utils.LoginTypeNames.pageTypeName(type);
        }
        return loginPageName;
    }

    /**
     * Three view codes map to labels and every other value maps to "-999", the unknown sentinel
     * the other describers also use. 101159 and 101320 are also known to getSceneName, but get
     * different labels there.
     */
    public static String describeViewType(int viewType) {
        String text;
        switch (viewType) {
            case 101159:
                text = "二次放号";
                break;
            case 101285:
                text = "确认注册";
                break;
            case 101320:
                text = "确认二次放号";
                break;
            default:
                text = "-999";
                break;
        }
        return text;
    }

    /**
     * Like almost every reporter here, it passes the same map as tags and business info and uses
     * value 1, so each call counts one event.
     */
    public static void reportRetryGetCodeDialogShow(String pagetype) {
        Map params = new HashMap();
        params.put("viewName", pagetype);
        reportEvent("biz_passport_retry_get_code_dialog_show", params, 1, params);
    }

    public static void reportRetryGetCodeDialogClick(String viewName, String btnName) {
        Map map = new HashMap();
        map.put("viewName", viewName);
        map.put("btnName", btnName);
        reportEvent("biz_passport_retry_get_code_dialog_click", map, 1, map);
    }

    /** A button of the identity check (e.g. "is me" / "not me") with the error code that opened it. */
    public static void reportButtonClick(String loginType, String btnName, int code) {
        // The scene label comes from getSceneName, so a code it does not know is reported as
        // "-999".
        Map params = new HashMap();
        params.put("loginType", loginType);
        params.put("btnName", btnName);
        params.put("scene", getSceneName(code));
        reportEvent("biz_passport_identify_btn_click", params, 1, params);
    }

    /** A button of a bind page (page name, button text). */
    public static void reportButtonClick(String loginType, String pageType, String btnName) {
        // The overload is chosen by the third argument's type: a String button name picks this
        // bind-page event, and an int code picks the identity-check one above.
        Map params = new HashMap();
        params.put("loginType", loginType);
        params.put("currentPage", pageType);
        params.put("btnName", btnName);
        reportEvent("biz_passport_bind_btn_click", params, 1, params);
    }

    /** The identity check was shown for this scene. */
    public static void reportExposure(String loginType, String sceneName) {
        // The scene text is passed as given, unlike reportButtonClick, which derives it from an
        // error code.
        Map params = new HashMap();
        params.put("loginType", loginType);
        params.put("scene", sceneName);
        reportEvent("biz_passport_identify_exposure", params, 1, params);
    }

    /** The scene an identity-check error code stands for, as the login reporter names it. */
    public static String getSceneName(int errorCode) {
        // Only two codes have names here. 101285, which describeViewType knows, falls through to
        // "-999".
        switch (errorCode) {
            case 101320:
                return "确认二次放号但有混用风险";
            case 101159:
                return "疑似二次放号";
            default:
                return "-999";
        }
    }

    /** How the network identity confirmation of a client ended (0 success, 2 cancel, 3 error). */
    public static void reportConfirmResult(String clientId, int state, String message) {
        // The value is 1 only for state 0 and 0 for every other state, so the metric sum counts
        // successes while the tags still carry each state.
        Map params = new HashMap();
        params.put("clientId", clientId);
        params.put("state", state);
        params.put("message", message);
        reportEvent("biz_passport_cyber_identity_confirm", params, state == 0 ? 1 : 0, params);
    }

    /** How the request-code fetch of the network identity login ended (0 success). */
    public static void reportRequestCodeResult(String clientId, int code, String message) {
        // Same scheme as reportConfirmResult: value 1 only when code is 0.
        Map params = new HashMap();
        params.put("clientId", clientId);
        params.put("code", code);
        params.put("message", message);
        reportEvent("biz_passport_cyber_identity_request_code", params, code == 0 ? 1 : 0, params);
    }

    /**
     * The same map serves as tags and business info, with value 1 per dialog shown.
     */
    public static void reportRecommendDialogShow(String viewName) {
        Map map = new HashMap();
        map.put("viewName", viewName);
        reportEvent("biz_passport_recommend_dialog_show", map, 1, map);
    }

    public static void reportRecommendDialogClick(String viewName, String btnName) {
        Map map = new HashMap();
        map.put("viewName", viewName);
        map.put("btnName", btnName);
        reportEvent("biz_passport_recommend_dialog_click", map, 1, map);
    }

    // 根据当前展示形态记录页面类型
    public static void updatePageTypeFlags() {
        // Display type 3 sets DIALOG and 2 sets OUTER. Types 1 and 0 both set NORMAL but store
        // different names. Any other type still sets NORMAL but leaves pageTypeName at its
        // previous value.
        switch (com.meituan.passport.utils.ActionBarHelper.getDisplayType()) {
            case 3:
                pageTypeFlags |= PAGE_FLAG_DIALOG;
                pageTypeName = "弹窗";
                break;
            case 2:
                pageTypeFlags |= PAGE_FLAG_OUTER;
                pageTypeName = "外投";
                break;
            case 1:
                pageTypeFlags |= PAGE_FLAG_NORMAL;
                pageTypeName = "适老";
                break;
            case 0:
                pageTypeFlags |= PAGE_FLAG_NORMAL;
                pageTypeName = "普通";
                break;
            default:
                pageTypeFlags |= PAGE_FLAG_NORMAL;
                break;

        }
    }

    public static void updateLoginPageType(int watchfor) {
        // Types 2 and 3 share one name. Any other value, such as 4, clears the name to "", so a
        // name from an earlier page is not reported again.
        switch (watchfor) {
            case 1:
                loginPageTypeName = "一键登录页面";
                break;
            case 3:
                loginPageTypeName = "短信密码登录页面";
                break;
            case 2:
                loginPageTypeName = "短信密码登录页面";
                break;
            case 5:
                loginPageTypeName = "单账号推荐";
                break;
            default:
                loginPageTypeName = "";
                break;

        }
    }

    public static String describePageFlags(int flags) {
        // Joins the names of the set bits with "&" in the fixed order NORMAL, DIALOG, OUTER, then
        // strips the leading "&". Example: flags 5 (NORMAL and OUTER) gives "普通适老&外投". Zero gives
        // a fixed "none" text. Bits other than the three known ones add nothing, so flags 8 gives
        // "".
        String text = "";
        if (flags == 0) {
            return "没有";
        }
        if ((flags & PAGE_FLAG_NORMAL) != 0) {
            text += "&普通适老";
        }
        if ((flags & PAGE_FLAG_DIALOG) != 0) {
            text += "&弹窗";
        }
        if ((flags & PAGE_FLAG_OUTER) != 0) {
            text += "&外投";
        }
        // Every piece starts with "&", so dropping the first character removes only that
        // separator.
        if (!TextUtils.isEmpty(text) && text.length() > 1) {
            text = text.substring(1);
        }
        return text;
    }

    public static String describeResultState(int state) {
        // States 0, 1, 2 and -1 have labels; any other value gives "-999".
        String text;
        switch (state) {
            case 0:
                text = "发起";
                break;
            case 1:
                text = "成功";
                break;
            case 2:
                text = "取消";
                break;
            case -1:
                text = "失败";
                break;
            default:
                text = "-999";
                break;

        }
        return text;
    }

    /**
     * Stores value at index and returns the array to keep using, which may be a new one. When
     * index is past the end, the new length is 8 for index up to 4 and index*2 otherwise, and only
     * the first index elements are copied. index must not exceed array.length, or arraycopy
     * throws. Example: length 4 and index 4 give a new length-8 array; length 10 and index 10 give
     * length 20.
     */
    public static int[] appendInt(int[] array, int index, int value) {
        int length = array.length;
        int[] result = array;
        if (index + 1 > length) {
            if (index <= 4) {
                length = 8;
            } else {
                length = index * 2;
            }
            result = new int[length];
            System.arraycopy(array, 0, result, 0, index);
        }
        result[index] = value;
        return result;
    }

    public static Object[] appendObject(Object[] array, int index, Object value) {
        int length = array.length;
        Object[] result = array;
        if (index + 1 > length) {
            if (index <= 4) {
                length = 8;
            } else {
                length = index * 2;
            }
            // Same growth rule as appendInt. The new array keeps the old array's runtime component
            // type, so a String[] stays a String[] and the caller's cast back still works.
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), length);
            System.arraycopy(array, 0, result, 0, index);
        }
        result[index] = value;
        return result;
    }

    /**
     * A null context falls back to the reflected system context. If that is also null the answer
     * is false; otherwise the package name is compared with one fixed id.
     */
    public static boolean isDianpingApp(Context context) {
        if (context == null) {
            context = getSystemContext();
            if (context == null) {
                return false;
            }
        }
        return "com.dianping.v1".equals(context.getPackageName());
    }

    public static boolean hasLocatePermission(Context context, String token) {
        // Either the one-shot or the continuous locate permission for this token is enough.
        return (MsiPermissionGuard.hasPermission(context, "Locate.once", token)) || (MsiPermissionGuard.hasPermission(context, "Locate.continuous", token));
    }

    public static boolean isLocationEnabled(Context context) {
        // Counts location as enabled if any of the network, gps or passive providers is on,
        // checked in that order and stopping at the first true. A null context throws, and a
        // missing LocationManager gives false.
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        if (locationManager == null) {
            return false;
        }
        return (com.meituan.retail.android.utils.hook.LocationHook.isProviderEnabledSafe(locationManager, "network"))
                || (com.meituan.retail.android.utils.hook.LocationHook.isProviderEnabledSafe(locationManager, "gps"))
                || (com.meituan.retail.android.utils.hook.LocationHook.isProviderEnabledSafe(locationManager, "passive"));
    }

    public static Map buildBaseReportMap() {
        // Base tags from the login type currently held: its raw value and the page-type name
        // derived from it. Callers add their own keys to the returned mutable map.
        String loginType = com.meituan.passport.login.LoginTypeHolder.get();
        java.util.HashMap map = new java.util.HashMap();
        map.put("loginType", loginType);
        map.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(com.meituan.passport.utils.LoginTypeNames.pageType(loginType)));
        return map;
    }

    public static com.meituan.android.clipboard.reporter.a_2 executeHttpRequest(com.meizu.cloud.pushsdk.e.b.a_2 requestBuilder) {
        com.meizu.cloud.pushsdk.e.d.l response = null;
        // Runs the request in the mode that requestBuilder.o() picks and returns a wrapped result
        // instead of throwing. Mode 1 wraps "success" on a good call. Every exception is turned
        // into a wrapped error object, and a mode other than 0, 1 or 2 returns a wrapped empty
        // error.
        switch (requestBuilder.o()) {
            case 0:
                try {
                    response = com.meizu.cloud.pushsdk.e.f.a_2.c(requestBuilder);
                    // When p() asks for the raw response type, the response is wrapped as is, with
                    // no check of b().
                    if (requestBuilder.p() == com.meizu.cloud.pushsdk.e.b.e_2.OK_HTTP_RESPONSE) {
                        return new com.meituan.android.clipboard.reporter.a_2(response);
                    } else {
                        // A b() value of 400 or more builds an error from the response and wraps
                        // it. Lower values go to the builder's own b(response). A null result from
                        // it throws in requireNonNull, and the generic catch below wraps that.
                        if (response.b() >= 400) {
                            com.meizu.cloud.pushsdk.e.c.a_2 exception = new com.meizu.cloud.pushsdk.e.c.a_2(response);
                            com.meizu.cloud.pushsdk.e.i.a_2.c(exception, requestBuilder, response.b());
                            return new com.meituan.android.clipboard.reporter.a_2(exception);
                        } else {
                            com.meituan.android.clipboard.reporter.a_2 result = requestBuilder.b(response);
                            Objects.requireNonNull(result);
                            return result;
                        }
                    }
                } catch (com.meizu.cloud.pushsdk.e.c.a_2 exception) {
                    // The caught error is copied into a new instance before it is passed on and
                    // wrapped. Any other exception, including that null-pointer case, ends in the
                    // same error type.
                    com.meizu.cloud.pushsdk.e.c.a_2 anError = new com.meizu.cloud.pushsdk.e.c.a_2(exception);
                    com.meizu.cloud.pushsdk.e.i.a_2.b(anError);
                    return new com.meituan.android.clipboard.reporter.a_2(anError);
                } catch (Exception ie) {
                    com.meizu.cloud.pushsdk.e.c.a_2 anError = com.meizu.cloud.pushsdk.e.i.a_2.d(ie);
                    return new com.meituan.android.clipboard.reporter.a_2(anError);
                } finally {
                    com.facebook.react.uimanager.u.g(response, requestBuilder);
                }

            // Mode 1 ignores the p() setting, never calls the builder's b(response), and has no
            // finally step.
            case 1:
                try {
                    response = com.meizu.cloud.pushsdk.e.f.a_2.a(requestBuilder);
                    if (response.b() >= 400) {
                        com.meizu.cloud.pushsdk.e.c.a_2 exception = new com.meizu.cloud.pushsdk.e.c.a_2(response);
                        com.meizu.cloud.pushsdk.e.i.a_2.c(exception, requestBuilder, response.b());
                        return new com.meituan.android.clipboard.reporter.a_2(exception);
                    } else {
                        return new com.meituan.android.clipboard.reporter.a_2("success");
                    }
                } catch (com.meizu.cloud.pushsdk.e.c.a_2 exception) {
                    com.meizu.cloud.pushsdk.e.c.a_2 anError = new com.meizu.cloud.pushsdk.e.c.a_2(exception);
                    com.meizu.cloud.pushsdk.e.i.a_2.b(anError);
                    return new com.meituan.android.clipboard.reporter.a_2(anError);
                } catch (Exception ie) {
                    com.meizu.cloud.pushsdk.e.c.a_2 anError = com.meizu.cloud.pushsdk.e.i.a_2.d(ie);
                    return new com.meituan.android.clipboard.reporter.a_2(anError);
                }

            case 2:
                try {
                    response = com.meizu.cloud.pushsdk.e.f.a_2.d(requestBuilder);
                    if (requestBuilder.p() == com.meizu.cloud.pushsdk.e.b.e_2.OK_HTTP_RESPONSE) {
                        return new com.meituan.android.clipboard.reporter.a_2(response);
                    } else {
                        if (response.b() >= 400) {
                            com.meizu.cloud.pushsdk.e.c.a_2 exception = new com.meizu.cloud.pushsdk.e.c.a_2(response);
                            com.meizu.cloud.pushsdk.e.i.a_2.c(exception, requestBuilder, response.b());
                            return new com.meituan.android.clipboard.reporter.a_2(exception);
                        } else {
                            com.meituan.android.clipboard.reporter.a_2 result = requestBuilder.b(response);
                            Objects.requireNonNull(result);
                            return result;
                        }
                    }
                } catch (com.meizu.cloud.pushsdk.e.c.a_2 exception) {
                    // Unlike mode 0, the caught error is passed on and wrapped without being
                    // copied first.
                    com.meizu.cloud.pushsdk.e.i.a_2.b(exception);
                    return new com.meituan.android.clipboard.reporter.a_2(exception);
                } catch (Exception ie) {
                    com.meizu.cloud.pushsdk.e.c.a_2 anError = com.meizu.cloud.pushsdk.e.i.a_2.d(ie);
                    return new com.meituan.android.clipboard.reporter.a_2(anError);
                } finally {
                    com.facebook.react.uimanager.u.g(response, requestBuilder);
                }
            // Only modes other than 0, 1 and 2 get here, because each known case returns from
            // inside its try.
            default:
        }
        return new com.meituan.android.clipboard.reporter.a_2(new com.meizu.cloud.pushsdk.e.c.a_2());
    }

    public static JSONObject toJsonObject(Object obj) {
        // Builds {"status":"success","data":...} as a Gson tree, then converts it to an org.json
        // JSONObject with GsonProvider2's adapters. If serializing obj throws, the error is
        // disposed and the result still says "success" but has no data key.
        JsonObject data = new JsonObject();
        try {
            data.addProperty("status", "success");
            data.add("data", com.meituan.android.pay.base.utils.serialize.JsonUtils.toJsonElement(obj));
        } catch (Exception e) {
            com.meituan.android.pay.base.utils.exception.ThrowableHolder.wrap(e).dispose();
        }
        return com.meituan.android.pay.base.utils.serialize.GsonProvider2.getGsonWithAdapters().fromJson(data, JSONObject.class);
    }

    /***************
     * 快捷登录点击
     **************/
    public static void reportOauthTypeClick(String oauthLoginType) {
        // For the password-free type, carrier codes "0", "1" and "2" report three carrier names,
        // and any other code reports nothing. With no carrier plugin, control falls to the
        // else-if, which reports only for the verification-code type.
        if (TextUtils.equals(oauthLoginType, OAuthItem.PASSWORD_FREE.type) &&
                com.meituan.passport.plugins.PluginRegistry.getInstance().getCarrierPlugin() != null
        ) {
            String mobileType = com.meituan.passport.plugins.PluginRegistry.getInstance().getCarrierPlugin().getCarrierCode();
            if (TextUtils.equals(mobileType, "0")) {
                reportLoginTypeWithOperator("china_tele", "");
            } else if (TextUtils.equals(mobileType, "1")) {
                reportLoginTypeWithOperator("china_mobile", "");
            } else if (TextUtils.equals(mobileType, "2")) {
                reportLoginTypeWithOperator("china_unicom", "");
            }
        } else if (TextUtils.equals(oauthLoginType, OAuthItem.VERIFICATION_PASSWORD.type)) {
            reportLoginTypeWithOperator("dynamic", "底部按钮");
        }
    }

    public static void reportSecondIdentify(String loginType, int result) {
        // Looks up the page-type name from loginType directly, unlike reportStartLogin, which maps
        // it through pageType first.
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("state", describeResultState(result));
        reportEvent("biz_passport_second_identify", params, 1, params);
    }

    public static void reportFirstIdentify(int result) {
        // Base tags come from the login type currently held, not from a parameter.
        Map params = buildBaseReportMap();
        String text = describeResultState(result);
        params.put("state", text);
        reportEvent("biz_passport_first_identify", params, 1, params);

    }

    public static void reportStartLogin(String loginType) {
        // Same tags as buildBaseReportMap, but for the loginType passed in rather than the held
        // one.
        Map params = new HashMap();
        params.put("loginType", loginType);
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(com.meituan.passport.utils.LoginTypeNames.pageType(loginType)));
        reportEvent("biz_passport_start_login", params, 1, params);
    }


    public static void reportLoginPageShowTime(boolean openOneKeyFirst, String loginSceneType) {
        // The value is milliseconds from the user center's init time to now. The operator is
        // carrierName of "" when there is no carrier plugin. isPreloginSuccessful is "true" only
        // when the prelogin state equals 64.
        Map params = new HashMap();
        params.put("operator", com.meituan.passport.utils.OperatorHelper.carrierName(com.meituan.passport.plugins.PluginRegistry.getInstance().getCarrierPlugin() != null
                ? com.meituan.passport.plugins.PluginRegistry.getInstance().getCarrierPlugin().getCarrierCode() : ""));
        params.put("isPreloginSuccessful", String.valueOf(com.meituan.passport.onekeylogin.OperatorLoginCenter.INSTANCE.getPreloginState() == 64));
        params.put("isShowOneKeyLoginPage", String.valueOf(openOneKeyFirst));
        params.put("sortType", loginSceneType);
        reportEvent("passportLoginPageShowTime", params,
                System.currentTimeMillis() - UserCenter.getInstance(com.meituan.msc.modules.page.render.PageRenderUtils.getAppContext()).getPassportInitTime(), params);
    }

    public static void reportPrivacyDialog(String loginType, int action, boolean isAuthBtn) {
        // action 0 counts as an exposure; any other value is recorded as a click on the agree
        // button. isAuthBtn is sent under the key isBindPhone.
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        String text;
        if (action == 0) {
            text = "曝光";
        } else {
            text = "点击同意按钮";
        }
        params.put("state", text);
        params.put("isBindPhone", isAuthBtn ? "是" : "否");
        reportEvent("biz_passport_privacy_dialog", params, 1, params);
    }

    public static void reportModuleShow(String loginType) {
        // Type name and page-type name are both looked up from the same loginType.
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        reportEvent("biz_passport_module_show", params, 1, params);
    }

    public static void reportModuleClick(String loginType, String btnName) {
        // Same tags as reportModuleShow, plus the button's name.
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("btnName", btnName);
        reportEvent("biz_passport_module_click", params, 1, params);
    }

    /**
     * The state of every tick box of the page after a click, in page order, as "name:checked"
     * pairs; the box clicked is named agreementName, the others by their position.
     */
    public static String getCheckboxStateList(String agreementName, com.meituan.passport.BasePassportFragment fragment) {
        // Walks the fragment's view tree breadth-first, so page order means level by level, left
        // to right within each group. A box counts as clicked when it is pressed or focused. Other
        // boxes are named "checkbox" plus the number of entries already listed, so the box found
        // right after the clicked first one is "checkbox1". A null fragment or view gives "[]".
        org.json.JSONArray states = new org.json.JSONArray();
        android.view.View root = fragment == null ? null : fragment.getView();
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
        if (root != null) {
            queue.add(root);
        }
        while (!queue.isEmpty()) {
            android.view.View view = queue.poll();
            if (view instanceof android.widget.CheckBox) {
                android.widget.CheckBox box = (android.widget.CheckBox) view;
                String name = box.isPressed() || box.isFocused() ? agreementName : "checkbox" + states.length();
                states.put(name + ":" + (box.isChecked() ? "勾选" : "未勾选"));
            } else if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return states.toString();
    }

    public static void reportCheckboxClick(String agreementName, String checkboxStates, String clickInfo, boolean isPrivacyDialog) {
        // The boolean is sent as yes/no text, like the privacy-dialog flag in the other reporters.
        Map params = new HashMap();
        params.put("btnName", agreementName);
        params.put("checkboxStates", checkboxStates);
        params.put("clickInfo", clickInfo);
        params.put("isPrivacyDialog", isPrivacyDialog ? "是" : "否");
        reportEvent("biz_passport_checkbox_click", params, 1, params);
    }

    public static void reportLoginButton(String loginType, String state) {
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("state", state);
        reportEvent("biz_passport_login_btn", params, 1, params);
    }

    public static void reportOauthNetId(String loginType, int code, String message) {
        // A null or empty message is sent as "", so the tag is always present.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("code", code);
        params.put("message", TextUtils.isEmpty(message) ? "" : message);
        reportEvent("biz_passport_net_id_oauth", params, 1, params);
    }

    public static void reportOauthNetIdRequest(String loginType, int code, String message) {
        // Same tags as reportOauthNetId; only the event name differs.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("code", code);
        params.put("message", TextUtils.isEmpty(message) ? "" : message);
        reportEvent("biz_passport_net_id_oauth_request", params, 1, params);
    }

    public static void reportOauthChannelExposure(String loginType) {
        // Only three channel types are reported, each as a module show plus a login-button
        // exposure; any other type is ignored.
        if (TextUtils.equals(loginType, "weixin")) {
            reportModuleShow("weixin");
            reportLoginButton(loginType, "曝光");
        } else if (TextUtils.equals(loginType, "tencent")) {
            reportModuleShow("tencent");
            reportLoginButton(loginType, "曝光");

        } else if (TextUtils.equals(loginType, "wangzheng")) {
            reportModuleShow("wangzheng");
            reportLoginButton(loginType, "曝光");
        }
    }

    public static void reportPreloginSuccessFinishTime(String operator) {
        // The value is milliseconds since init. haveShownPage lists every display form recorded in
        // pageTypeFlags so far, not just the current one.
        Map params = new HashMap();
        params.put("operator", com.meituan.passport.utils.OperatorHelper.carrierName(operator));
        params.put("haveShownPage", describePageFlags(pageTypeFlags));
        reportEvent("passportPreloginSuccessFinishTime", params, System.currentTimeMillis() - UserCenter.getInstance(com.meituan.msc.modules.page.render.PageRenderUtils.getAppContext()).getPassportInitTime(), params);
    }

    public static void reportGetOperatorToken(String state) {
        Map params = buildBaseReportMap();
        params.put("state", state);
        reportEvent("biz_passport_get_operator_token", params, 1, params);
    }

    public static void reportOperatorSecondHandPhone(String operator, String state, int type) {
        // The type code becomes a label through describeViewType, so unknown codes read "-999".
        Map params = new HashMap();
        params.put("loginType", com.meituan.passport.utils.LoginTypeNames.typeName(operator));
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(operator));
        params.put("state", state);
        params.put("viewType", describeViewType(type));
        reportEvent("biz_passport_operator_secondhand_phonenum", params, 1, params);
    }

    public static void reportPrivacyCheckboxLinkButton(String loginType, String pageType, String checkbox, boolean isPrivacyDialog) {
        // Only the page-type name is derived; the current page and button names are passed through
        // unchanged.
        Map params = new HashMap();
        // 登录页面类型
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        // 当前页面
        params.put("currentPage", pageType);
        params.put("btnName", checkbox);
        params.put("isPrivacyDialog", isPrivacyDialog ? "是" : "否");
        reportEvent("biz_passport_privacy_checkbox_link_btn", params, 1, params);
    }

    public static void reportGlobalPage(String loginType, boolean show) {
        // The scene name is derived from loginType; the boolean becomes shown or closed text.
        Map params = new HashMap();
        // 登录场景
        params.put("loginScene", com.meituan.passport.utils.LoginTypeNames.sceneName(loginType));
        params.put("state", show ? "展示" : "关闭");
        reportEvent("biz_passport_global_page", params, 1, params);
    }

    public static void reportChooseCountryCode(String loginType, int state) {
        // state 0 is the click; any other value means a code was chosen and the page returned.
        Map params = new HashMap();
        params.put("currentPage", com.meituan.passport.utils.LoginTypeNames.typeName(loginType));
        params.put("state", state == 0 ? "点击" : "选择并成功返回");
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        reportEvent("biz_passport_choose_country_code", params, 1, params);
    }

    public static void reportCloseAndBackButton(String loginType, String state, String pageType) {
        Map params = new HashMap();
        // The literal "Loading" is sent unchanged as the page type; any other type is looked up.
        if (TextUtils.equals(loginType, "Loading")) {
            params.put("loginPageType", "Loading");
        } else {
            params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        }
        params.put("state", state);
        params.put("currentPage", pageType);
        reportEvent("biz_passport_close_and_back_btn", params, 1, params);
    }

    public static void reportSwitchLoginTypeButton(String loginType, String text) {
        // The button text is sent as given, with only the page-type name derived.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        params.put("btnName", text);
        reportEvent("biz_passport_switch_login_type_btn", params, 1, params);
    }

    public static void reportLoginTypeWithOperator(String oauthLoginType, String text) {
        // The button text is the type's display name with text appended. Example: the carrier
        // cases pass "", so only the name is sent.
        String loginTypeTitle = com.meituan.passport.utils.LoginTypeNames.typeName(oauthLoginType);
        reportSwitchLoginTypeButton(oauthLoginType, loginTypeTitle + text);
    }

    public static void reportOauthBindPhoneButton(String loginType, String pageType, String checkbox) {
        // Only the page-type name is derived; the current page and button name are sent as given.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        // 当前页面
        params.put("currentPage", pageType);

        params.put("btnName", checkbox);
        reportEvent("biz_passport_oauth_bind_phone_btn", params, 1, params);
    }

    public static void reportEditTextButton(String loginType, String pageType, String editTextType, boolean isAutoSet) {
        // Same tags as the bind-phone reporter, plus whether the field was filled automatically.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        // 当前页面
        params.put("currentPage", pageType);

        params.put("btnName", editTextType);
        params.put("isAutoSet", isAutoSet ? "是" : "否");
        reportEvent("biz_passport_edittext_btn", params, 1, params);
    }



    public static void reportUserKeyMsgShow(String loginType, String pageType) {
        // The key message is fixed to the phone-number text whatever page is shown.
        Map params = new HashMap();
        params.put("loginPageType", com.meituan.passport.utils.LoginTypeNames.pageTypeName(loginType));
        // 当前页面
        params.put("currentPage", pageType);
        params.put("keyMsg", "手机号");
        reportEvent("biz_passport_user_key_msg_show", params, 1, params);
    }

    public static void reportUserRiskDeny(Throwable cause) {
        // Only ApiException causes that the helper marks as special are reported. Other
        // throwables, and null, are ignored.
        if (cause instanceof ApiException) {
            ApiException apiException = (ApiException) cause;
            if (com.sankuai.meituan.switchtestenv.CustomerServiceUtils.isSpecialApiException(apiException)) {
                Map params = buildBaseReportMap();
                params.put("errorCode", apiException.code);
                reportEvent("biz_passport_user_has_risk_and_deny", params, 1, params);
            }
        }
    }

    public static void reportUnfreezeUnlock(String type, int statusCode) {
        // Builds on the held login type and adds the given type as state and the status code as
        // errorCode.
        Map params = buildBaseReportMap();
        params.put("state", type);
        params.put("errorCode", statusCode);
        reportEvent("biz_passport_unfreeze_unlock", params, 1, params);
    }

    public static void reportBackButtonDefault(String state, String pageType) {
        // Passes "-999" as the login type, which reportCloseAndBackButton then looks up like any
        // other type.
        reportCloseAndBackButton("-999", state, pageType);
    }

    public static void reportGetPhoneProcess(boolean isSuccess, String isp, String phoneType, boolean isUserExist) {
        // Runs only when the one-key monitor switch is on. The value is 1 for success and 0
        // otherwise, and isLogin is sent as 1 or 0.
        if (com.meituan.passport.utils.CommonHornConfig.isOneKeyMonitorEnabled()) {
            Map reportParam = new HashMap();
            reportParam.put("scene", phoneType);
            reportParam.put("operatorType", isp);
            reportParam.put("isLogin", isUserExist ? 1 : 0);
            reportEvent("biz_passport_getphone_process", reportParam, isSuccess ? 1 : 0, reportParam);
        }
    }

    public static void reportPreloginCostTime(String operator, long usedTime, boolean isSuccess) {
        // The value is the usedTime the caller measured, not a time computed here.
        Map params = new HashMap();
        params.put("operator", com.meituan.passport.utils.OperatorHelper.carrierName(operator));
        params.put("isPreloginSuccessful", String.valueOf(isSuccess));
        params.put("haveShownPage", describePageFlags(pageTypeFlags));
        reportEvent("passportPreloginCostTime", params, usedTime, params);
    }

    public static void reportLoginPageViewTime(long loginPageshowStartTimestamp, boolean isContinue) {
        // Drops a second call with the same start timestamp, so the first call's isContinue wins.
        // updatePageTypeFlags runs before the dialog check, so a dialog view still sets its flag
        // even though it is not reported. Recommend mode overrides the page name, and the value is
        // milliseconds from start to now.
        if (lastPageShowTime != loginPageshowStartTimestamp) {
            lastPageShowTime = loginPageshowStartTimestamp;
        } else {
            return;
        }
        updatePageTypeFlags();
        if (TextUtils.equals("弹窗", pageTypeName)) {
            return;// 弹窗形态不打点
        }
        Map params = new HashMap();
        params.put("loading", String.valueOf(isContinue));
        if (com.meituan.passport.RecommendLoginHelper.getInstance().isRecommendMode()) {
            params.put("pageType", "推荐");
        } else {
            params.put("pageType", pageTypeName);
        }
        params.put("loginPageType", loginPageTypeName);
        reportEvent("biz_passport_login_page_view_time", params, System.currentTimeMillis() - loginPageshowStartTimestamp, params);
    }

    public static void reportEvent(String name, Map tags, double value, Map businessInfo) {
        // The single sink for every report in this class; the final false is passed on every call.
        com.meituan.passport.standard.utils.RaptorReporter.report(name, tags, value, businessInfo, false);
    }

    public static com.meizu.cloud.pushsdk.util.reflect.ReflectResult<Boolean> getProductInternationalFlag() {
        // Reflective call into android.os.BuildExt. The ReflectResult is returned unread, so the
        // caller must check its outcome.
        return com.meizu.cloud.pushsdk.util.reflect.ReflectClass.of("android.os.BuildExt").method("isProductInternational").invoke();
    }

    public static com.meizu.cloud.pushsdk.util.reflect.ReflectResult<Boolean> getFlymeRomFlag() {
        // Same reflective pattern as getProductInternationalFlag, for a different BuildExt method.
        return com.meizu.cloud.pushsdk.util.reflect.ReflectClass.of("android.os.BuildExt").method("isFlymeRom").invoke();
    }

    public static String getAppVersionName(Context context) {
        // A null context gives "". A lookup failure is printed and leaves "". A package with no
        // version name returns null.
        String versionName = "";
        if (context == null) {
            return "";
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return versionName;
        }
    }


    public static String getLoganConfig() {
        // Remote config comes first. When it is empty, special app ids get a built-in JSON that
        // turns on shard and sub-process modes for a fixed process list. All other apps, or a JSON
        // error, get "".
        String loganConfig = new com.dianping.networklog.HornConfigController().getHornConfig();
        if (TextUtils.isEmpty(loganConfig)) {
            try {
                if (com.dianping.networklog.util.LoganEnvironment2.isSpecialAppId()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("logan_shard_enable", true);
                    jsonObject.put("logan_sub_process_enable", true);
                    jsonObject.put("logan_enabled_processes", new JSONArray(Arrays.asList(".MgcProcess", "miniApp0", "miniApp1", "miniApp2", "miniApp3", "dppushservice")));
                    return jsonObject.toString();
                }
            } catch (Exception err) {
            }
            loganConfig = "";
        }
        return loganConfig;
    }

    public static void saveMemberId(String memberid) {
        // Writes storage first, then the field, so getMemberId's cache matches what was stored.
        androidx.core.math.CommonUtils.getCipStorageCenter(com.meituan.android.paybase.config.PayBaseConfig.getProvider().getApplicationContext(),
                "member_id_storage_name").setString("member_id_key", memberid);
        memberId = memberid;
    }

    public static void clearMemberId() {
        // Clears the field first, so the next getMemberId rereads storage, which no longer has the
        // key once remove has run.
        memberId = null;
        androidx.core.math.CommonUtils.getCipStorageCenter(com.meituan.android.paybase.config.PayBaseConfig.getProvider().getApplicationContext(),
                "member_id_storage_name").remove("member_id_key");
    }

    public static Object takeObjectField(String fieldName, Object target) {
        // Finds only fields declared on the target's exact class, not inherited ones, and opens
        // private fields with setAccessible. An empty name returns null. A missing field or a null
        // target is logged and returns null.
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = target.getClass().getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    return field.get(target);
                }
            } catch (Exception e) {
                com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger.logMtMessage("takeObjectField",
                        "memberName = " + fieldName + ", exception = " + e.toString());
            }
        }
        return null;
    }

    // 沿继承链向上查找声明的方法并调用
    public static Object invokeObjectMethod(String methodName, Object target, Class[] classTypes, Object[] argsValues) {
        // Both arrays must be non-null, because their lengths are read before the try. The loop
        // walks from the target's class up to, but not including, Object, and takes the first
        // method declared with exactly these parameter types, so a subclass's declaration wins. A
        // null return can mean not found, failed or a void method.
        if (!TextUtils.isEmpty(methodName) && classTypes.length == argsValues.length) {
            try {
                Method method = null;
                Class clazz = target.getClass();
                while (clazz != Object.class) {
                    try {
                        method = clazz.getDeclaredMethod(methodName, classTypes);
                        break;
                    } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                    }
                }
                if (method != null) {
                    return method.invoke(target, argsValues);
                }
            } catch (Exception e) {
                com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger.logMtMessage("invokeObjectMethod",
                        "methodName = " + methodName + ", exception = " + e.toString());
            }
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName) {
        // Finds only public no-argument methods, through getMethod, which also sees inherited
        // public ones. Errors are discarded and return null, as does a void method.
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getMethod(methodName);
                if (method != null) {
                    return method.invoke(clazz, (Object[]) null);
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        return null;
    }

    /**
     * Whether the app carries the other account service (the one a user id and token are read
     * from by reflection in place of the passport's user center).
     */
    public static boolean hasAccountService(Context context) {
        // A null context gives false even though the context is not otherwise used. The test is
        // only whether the class can be loaded.
        if (context == null) {
            return false;
        }
        try {
            Class.forName("com.dianping.accountservice.impl.DefaultAccountService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A new instance through the public constructor with the given parameter types. Mismatched
     * array lengths or any error give null.
     */
    public static Object newInstance(String className, Class<?>[] classTypes, Object[] argsValues) {
        // Only public constructors match, through getConstructor. The arrays must be non-null,
        // since their lengths are read before the try.
        if (TextUtils.isEmpty(className) || classTypes.length != argsValues.length) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor(classTypes).newInstance(argsValues);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStaticGetInstance(String className, Class<?>[] classTypes, Object[] argsValues) {
        // Calls a public static getInstance with the given parameter types; the check on the
        // literal name always passes. Any error returns null.
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty("getInstance") && classTypes.length == argsValues.length) {
            Class<?> clazz;

            try {
                clazz = Class.forName(className);
                Method method = clazz.getMethod("getInstance", classTypes);
                return method != null ? method.invoke(clazz, argsValues) : null;
            } catch (Exception e) {
                e.toString();
            }
        }

        return null;
    }

    // 创建父目录并删除已有的同名文件
    public static File createFile(String path) {
        // The path must have a parent folder, since exists is called on it. The returned file is
        // not created on disk; any old file at the path is deleted, and a failed delete is
        // ignored.
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            com.meituan.android.pay.base.utils.debug.DebugLogger2.logWarn("ElsaClipper_", "FileUtils",
                    "createFile: parent mkdir failed.");
            return null;
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        // Works only on regular files; a missing path or a directory gives false.
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            try {
                return file.delete();
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static void throwRuntimeException() {
        // Throws an unchecked exception with no message or cause.
        throw new RuntimeException();
    }

    /** The file at the path, its parent folders made first; null when they can't be made. */
    public static java.io.File createFileWithParentDirs(String path) {
        // Unlike createFile, empty and parentless paths are handled, and an existing file is left
        // in place. Only the missing folders are created on disk.
        if (android.text.TextUtils.isEmpty(path)) {
            return null;
        }
        java.io.File file = new java.io.File(path);
        java.io.File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }
}
