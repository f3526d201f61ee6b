/*
 * Gathers many static helpers that callers use directly. They cover HTTP method checks,
 * main-thread scheduling, JSON path lookup and replacement, hashing and hex conversion, file copy,
 * read, write and zip, installment-period selection for payments, downgrade parsing, traffic-trace
 * switching and monitoring reports. Mutable shared state sits in three static fields: a lazily
 * built main-looper Handler used by the posting and thread-check helpers, the lastCallTime stamp
 * that resetLastCallTime and elapsedSinceLastCall both touch, and a lazily created passport
 * service object. Helpers chain into each other; for example, runOnMainThread goes through
 * runOnMainThreadOrPost to postOnMainThreadDelayed, and getSelectedPeriodNumber relies on
 * getCurrentSelectedPeriod and the installment checks. Each provider-based helper looks up
 * registered services and uses only the first one found.
 */
package androidx.core.math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.networklog.Logan;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTask;
import com.meituan.android.edfu.cardscanner.recognize.RemoteRecognizeTask;
import com.meituan.android.hybridcashier.cashier.HybridCashierFragment;
import com.meituan.android.hybridcashier.downgrade.DowngradeBean;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.installment.Installment;
import com.meituan.android.pay.common.payment.bean.installment.Period;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.payrouter.remake.base.NoUniquely;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.NamedSwitch;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance, INSTANCE, fills the ValueSupplier role, and get() forwards to the value
 * holder; every other member is static.
 */
public final class CommonUtils implements ValueSupplier {
    public static final CommonUtils INSTANCE;
    /**
     * Epoch milliseconds of the last stamp set by elapsedSinceLastCall or resetLastCallTime. It
     * starts at 0, so the first elapsedSinceLastCall returns the whole time since the epoch unless
     * resetLastCallTime ran before it.
     */
    public static long lastCallTime;
    /**
     * Created on the first getPassportInstance call and reused afterwards.
     */
    public static NeoCommonUtils passportInstance;
    /**
     * Main-looper handler created lazily by postOnMainThreadDelayed or isOnMainThread.
     * cancelMainThreadCallback only null-checks it, because nothing can have been posted before it
     * exists.
     */
    public static Handler mainHandler;

    static {
        INSTANCE = new CommonUtils();
    }

    /**
     * Only traces that were off are switched on and cleared, so a trace that is already running
     * keeps what it has gathered. Afterwards an enabled flag is stored through
     * saveTraceConfigEnabled with id "Collect" and the current system date as key. The map values
     * are cast to BaseTrafficTrace, so any other value type throws ClassCastException.
     */
    public static void enableTraceCollection(ConcurrentHashMap traceSet) {
        for (BaseTrafficTrace trace : (Collection<BaseTrafficTrace>) traceSet.values()) {
            if (trace.isEnabled()) {
                continue;
            }
            trace.setEnabled(true);
            trace.onClear();
        }
        saveTraceConfigEnabled("Collect", TimeUtil.currentSysDate());
        Logger2.info("TrafficTraceUtil", "enableTrace Trace采集已启用");
    }

    /**
     * Opens url with a VIEW intent limited to this app's package and waits for a result under
     * requestCode. It returns false for an empty url, or when starting throws, for instance when
     * no activity in the package handles the URI.
     */
    public static boolean openUriForResult(Activity activity, String url, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String stripTrafficTimeSuffix(String str) {
        // Cuts the marker and everything after it: "abc_#traffic_time#_123" becomes "abc". Without
        // the marker the string comes back as is; a null str throws.
        int indexOf = str.indexOf("_#traffic_time#_");
        return indexOf != -1 ? str.substring(0, indexOf) : str;
    }

    public static long elapsedSinceLastCall() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastCallTime;
        // The clock is read a second time for the new stamp, so the returned span and the start of
        // the next interval can differ by the few milliseconds between the two reads.
        lastCallTime = System.currentTimeMillis();
        return elapsed;
    }

    /**
     * Walks the keys one level at a time. For {"a":{"b":3}} and keys a, b the loop steps into a
     * and returns 3. A missing key at any level gives null, and the last key's value is returned
     * whatever its JSON type.
     */
    public static JsonElement getJsonElementByPath(JsonObject jsonObject, String... keys) {
        if (jsonObject == null || keys.length == 0) {
            return null;
        }
        JsonElement jsonElement = jsonObject;
        for (int i = 0; i < keys.length; i++) {
            jsonElement = jsonObject.get(keys[i]);
            // Stopping on the last key returns its value instead of descending into it.
            if (jsonElement == null || i == keys.length - 1) {
                break;
            } else if (jsonElement instanceof JsonObject) {
                jsonObject = (JsonObject) jsonElement;
            }
        }
        return jsonElement;
    }

    public static long nextPositiveRandomLong() {
        long randomUuidLong = randomUuidLong();
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is swapped for
        // -Long.MAX_VALUE first. The result therefore lies in 0..Long.MAX_VALUE, and 0 is possible
        // when both UUID halves are equal.
        if (Long.MIN_VALUE == randomUuidLong) {
            randomUuidLong = -9223372036854775807L;
        }
        return Math.abs(randomUuidLong);
    }

    /**
     * Accepts every method that isBodyMethod accepts, plus five more. Matching is case-sensitive,
     * so "post" gives false, and a null method throws NullPointerException.
     */
    public static boolean isBodyAllowedMethod(String method) {
        return isBodyMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    /**
     * Unlike getCipStorageCenter, this takes the context from the payment config provider and
     * throws IllegalStateException rather than passing a null context on.
     */
    public static CIPStorageCenter getCipStorageCenterByName(String name) {
        Context applicationContext = PayConfig.getProvider().getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalStateException("context is null");
        }
        return CIPStorageCenter.instance(applicationContext, name);
    }

    /**
     * Creates the shared handler on first use. A delay of 0 still queues the runnable behind
     * pending messages rather than running it inline; inline running is what runOnMainThreadOrPost
     * adds.
     */
    public static void postOnMainThreadDelayed(Runnable runnable, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }

    public static String getOperatorLoginSecurityPhone() {
        List list = null;
        // Loader failures are swallowed and treated as no providers. Only the first registered
        // provider is asked, and "" comes back when there is none or when it is null.
        try {
            list = com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        } catch (Exception e) {
        }
        if (!com.meituan.passport.standard.PassportUtils.isNullOrEmpty(list) && list.size() > 0) {
            OperatorLoginDialogProvider operatorLoginDialogProvider = (OperatorLoginDialogProvider) list.get(0);
            if (operatorLoginDialogProvider != null) {
                return operatorLoginDialogProvider.getChinaMobileSecurityPhone();
            }
        }
        return "";
    }

    /**
     * Prefers the application context from the environment info and falls back to the web view
     * context's application context when no environment info is set.
     */
    public static Context getWebViewAppContext() {
        com.meituan.mtwebkit.internal.env.EnvInfo envInfo = com.meituan.mtwebkit.internal.env.EnvInfoProvider.getInstance().getEnvInfo();
        if (envInfo != null) {
            return envInfo.getApplicationContext();
        }
        return com.meituan.mtwebkit.internal.MTWebViewContext.getContext().getApplicationContext();
    }

    /**
     * An ApiException is reported with its code, message and type as details. Any other throwable
     * is reported as the "other" failure with no detail map.
     */
    public static void reportRefreshTokenFailure(Throwable throwable) {
        String failureType;
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            HashMap details = new HashMap();
            details.put("code", apiException.code);
            details.put("message", apiException.getMessage());
            details.put("type", apiException.type);
            // 401 and 403 each get their own event name; every other code is reported as
            // refresh_token_failed_other.
            int code = apiException.code;
            if (code != 401) {
                if (code == 403) {
                    failureType = "refresh_token_failed_403";
                } else {
                    failureType = "refresh_token_failed_other";
                }
            } else {
                failureType = "refresh_token_failed_401";
            }
            com.meituan.passport.exception.monitor.ExceptionMonitor.report("refresh_token", failureType, "刷新失败", details);
            return;
        }
        com.meituan.passport.exception.monitor.ExceptionMonitor.report("refresh_token", "refresh_token_failed_other", "刷新失败", null);
    }

    public static Period getCurrentSelectedPeriod(MTPayment mTPayment) {
        // The monitor call runs before the null check, so it is recorded even for null input.
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "getCurrentSelectedPeriod");
        if (mTPayment == null) {
            return null;
        }
        Installment installment = mTPayment.getInstallment();
        // Only credit pay, or an installment-capable co-branded card that has installment data,
        // can have a selected period. For any other payment type the period list is never looked
        // at.
        if ((com.meituan.android.httpdns.PayUtils.isCreditPay(mTPayment.getPayType()) || isInstallmentedCoBrandedCard(mTPayment)) && installment != null) {
            List<Period> periodList = installment.getPeriodList();
            if (CollectionUtils.isEmpty(periodList)) {
                return null;
            }
            // The first period flagged as selected wins. Unlike getSelectedPeriodFromList there is
            // no fallback to the first entry, so a list with nothing selected gives null.
            for (Period period : periodList) {
                if (period.isSelected()) {
                    return period;
                }
            }
            return null;
        }
        return null;
    }

    public static DowngradeBean parseDowngradeBean(String downgradeInfo, HybridCashierFragment fragment) {
        DowngradeBean downgradeBean = null;
        if (TextUtils.isEmpty(downgradeInfo) || fragment == null) {
            return null;
        }
        try {
            DowngradeBean parsed = com.meituan.android.neohybrid.util.gson.GsonProvider2.getGson().fromJson(downgradeInfo, DowngradeBean.class);
            if (parsed != null) {
                String cashierType = parsed.getCashierType();
                String degradeUrl = parsed.getDegradeUrl();
                // A URL with no cashier type is reported as a data error. Because an empty type
                // then matches none of the branches below, the result stays null.
                if (!TextUtils.isEmpty(degradeUrl) && TextUtils.isEmpty(cashierType)) {
                    ParamStore params = ParamStore.ofEntry("cashierType", cashierType);
                    params.putValue("degradeUrl", degradeUrl);
                    com.meituan.passport.standard.PassportUtils.reportCashierEventWithMap(fragment, "hybrid_downgrade_info_error", params.asMap());
                }
                // "native" is accepted with or without a URL, while "hybrid" and "h5" need a
                // non-empty URL. For example, {"cashierType":"h5"} gives null but
                // {"cashierType":"native"} returns the bean, which is the shape
                // buildNativeDowngradeJson writes.
                if ("native".equals(cashierType)) {
                    downgradeBean = parsed;
                } else if ("hybrid".equals(cashierType) && !TextUtils.isEmpty(degradeUrl)) {
                    downgradeBean = parsed;
                } else if ("h5".equals(cashierType) && !TextUtils.isEmpty(degradeUrl)) {
                    downgradeBean = parsed;
                }
            }
        } catch (Exception ignored) {
        }
        return downgradeBean;
    }

    public static boolean isBgPlayEnabled(Map extra) {
        Boolean bgPlayValue;
        // True only when the map holds Boolean.TRUE under enableBgPlay. A null map, a missing key
        // or false gives false; a non-Boolean value makes the cast throw ClassCastException.
        return (extra == null || (bgPlayValue = (Boolean) extra.get("enableBgPlay")) == null || !bgPlayValue) ? false : true;
    }

    /**
     * Removes only pending posts of this exact runnable from the shared handler. A runnable that
     * is already running, or that runOnMainThreadOrPost ran inline, is unaffected.
     */
    public static void cancelMainThreadCallback(Runnable runnable) {
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Always returns a mutable map, empty for a null exception, so the report helpers can pass it
     * straight on.
     */
    public static Map buildExceptionMap(ApiException e) {
        HashMap details = new HashMap();
        if (e != null) {
            details.put("code", e.code);
            details.put("message", e.getMessage());
            details.put("type", e.type);
        }
        return details;
    }

    /**
     * Replaces the value at an existing path: with {"a":{"b":1}} and keys a, b, the value under b
     * becomes jsonElement. If any key along the path is missing, the last one included, found ends
     * as null and nothing is added, so this never creates a new key.
     */
    public static void addJsonElementByPath(JsonObject jsonObject, JsonElement jsonElement, String... keys) {
        if (jsonObject == null || keys.length == 0) {
            return;
        }
        JsonElement found = jsonObject;
        for (int i = 0; i < keys.length; i++) {
            found = jsonObject.get(keys[i]);
            if (found == null || i == keys.length - 1) {
                break;
            } else if (found instanceof JsonObject) {
                jsonObject = (JsonObject) found;
            }
        }
        if (found != null) {
            jsonObject.add(keys[keys.length - 1], jsonElement);
        }
    }

    /**
     * Returns the extension with its dot, taken from the last path segment. "/a/b.tar.gz" gives
     * ".gz" and "name." gives ".". "/a.d/file" gives "" because the last dot lies before the last
     * slash.
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastSlash = filePath.lastIndexOf("/");
        int lastDot = filePath.lastIndexOf(".");
        if (lastDot == -1) {
            return "";
        }
        if (lastDot < lastSlash) {
            return "";
        }
        return filePath.substring(lastDot);
    }

    public static WritableArray buildTextMetricsArray(CharSequence text, Layout layout, TextPaint paint, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WritableArray array = Arguments.createArray();
        Paint scaledPaint = new TextPaint(paint);
        // Measuring at 100 times the text size gives integer bounds with two more digits of
        // precision; dividing by 100 and by density then yields dp. For example, a "T" that is
        // 1400 px tall at that scale, with density 2, gives a capHeight of 7.
        scaledPaint.setTextSize(scaledPaint.getTextSize() * 100.0f);
        Rect rect = new Rect();
        scaledPaint.getTextBounds("T", 0, 1, rect);
        double capHeight = rect.height() / 100.0f / metrics.density;
        Rect xRect = new Rect();
        scaledPaint.getTextBounds("x", 0, 1, xRect);
        double xHeight = xRect.height() / 100.0f / metrics.density;
        for (int i = 0; i < layout.getLineCount(); i++) {
            Rect lineRect = new Rect();
            layout.getLineBounds(i, lineRect);
            WritableMap map = Arguments.createMap();
            // Every value is divided by density to turn pixels into density-independent units;
            // with density 3, a line top of 60 px becomes a y of 20.
            map.putDouble("x", layout.getLineLeft(i) / metrics.density);
            map.putDouble("y", lineRect.top / metrics.density);
            map.putDouble("width", layout.getLineWidth(i) / metrics.density);
            map.putDouble("height", lineRect.height() / metrics.density);
            map.putDouble("descender", layout.getLineDescent(i) / metrics.density);
            // Layout ascent is negative above the baseline, so it is negated to report a positive
            // ascender.
            map.putDouble("ascender", -layout.getLineAscent(i) / metrics.density);
            map.putDouble("baseline", layout.getLineBaseline(i) / metrics.density);
            map.putDouble("capHeight", capHeight);
            map.putDouble("xHeight", xHeight);
            // The line text uses the layout's start and end offsets, so it keeps any trailing
            // space or newline that belongs to the line.
            map.putString("text", text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString());
            array.pushMap(map);
        }
        return array;
    }

    /**
     * Only a 200 response counts as success. Any other status, and any exception (a null body
     * included), gives false after the stack trace is printed.
     */
    public static boolean postBodyToUrl(String uri, String body, String contextType) {
        boolean success = false;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(uri);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", contextType);
            httpURLConnection.connect();
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // The body is always sent as UTF-8, whatever charset contextType names.
            dataOutputStream.write(body.getBytes(StandardCharsets.UTF_8));
            dataOutputStream.flush();
            if (httpURLConnection.getResponseCode() == 200) {
                System.out.println("LD | SafetyCushion report success");
                success = true;
            } else {
                System.out.println("LD | SafetyCushion report failed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The disconnect runs even when the close fails.
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return success;
    }

    public static Bundle createYodaBundle(String pageUrl, String requestCode) {
        // requestCode is appended after an unencoded "?", so a pageUrl that already has a query
        // ends up with a second "?".
        String url = com.meituan.android.yoda.util.YodaUtils.buildWebViewUrl(pageUrl + "?requestCode=" + requestCode);
        Bundle bundle = new Bundle();
        // The key is spelled "wenview_url" exactly, and readers of the bundle must match that
        // spelling.
        bundle.putString("wenview_url", url);
        return bundle;
    }

    public static void reportExChangeableLogin(User user, User user2) {
        List list = null;
        try {
            // Uses the same provider lookup as getOperatorLoginSecurityPhone: failures are
            // swallowed, and only the first provider receives the two users. With no provider,
            // nothing is reported.
            list = com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(ReportExChangeLoginProvider.class, "passport.exchange.report");
        } catch (Exception e) {
        }
        if (!com.meituan.passport.standard.PassportUtils.isNullOrEmpty(list) && list.size() > 0) {
            ReportExChangeLoginProvider reportExChangeLoginProvider = (ReportExChangeLoginProvider) list.get(0);
            if (reportExChangeLoginProvider != null) {
                reportExChangeLoginProvider.reportExChangeableUserLogin(user, user2);
            }
        }
    }

    public static boolean isBodyMethod(String method) {
        // Methods that carry a request body. The check is case-sensitive, and isBodyAllowedMethod
        // builds on this set.
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    // Reads four bytes as an int, most significant byte first when bigEndian is set.
    public static int readInt(com.sankuai.xm.login.net.mempool.base.PoolBuffer dataBuffer, int position, boolean bigEndian) {
        byte highest;
        byte high;
        byte low;
        byte lowest;
        if (bigEndian) {
            highest = dataBuffer.getByte(position);
            high = dataBuffer.getByte(position + 1);
            low = dataBuffer.getByte(position + 2);
            lowest = dataBuffer.getByte(position + 3);
        } else {
            highest = dataBuffer.getByte(position + 3);
            high = dataBuffer.getByte(position + 2);
            low = dataBuffer.getByte(position + 1);
            lowest = dataBuffer.getByte(position);
        }
        // Each byte except the top one is masked with 255 to stop sign extension. The top byte
        // needs no mask because shifting it by 24 pushes its extended bits out. Bytes 0x12 0x34
        // 0x56 0x78 give 0x12345678 in big-endian order and 0x78563412 otherwise.
        return (lowest & 255) | (highest << 24) | ((high & 255) << 16) | ((low & 255) << 8);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of data, or null if the digest cannot be
     * computed, for instance when data is null.
     */
    public static final String md5Hex(byte[] data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            int length = digest.length;
            char[] hex = new char[length * 2];
            int pos = 0;
            for (int i = 0; i < length; i++) {
                byte value = digest[i];
                // Each digest byte fills two slots, high nibble then low nibble, so pos advances
                // by two per byte. The >>> 4 works on the sign-extended int, and the & 15 is what
                // keeps only the nibble: byte 0xA7 gives 'a' then '7'.
                int next = pos + 1;
                hex[pos] = hexDigits[(value >>> 4) & 15];
                pos = next + 1;
                hex[next] = hexDigits[value & 15];
            }
            return new String(hex);
        } catch (Exception e) {
            return null;
        }
    }

    public static void runOnMainThreadOrPost(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Negative delays are treated as zero.
        if (delay < 0) {
            delay = 0;
        }
        // Runs inline only when already on the main thread with no delay. Otherwise the runnable
        // is posted, so from a background thread even a zero delay is asynchronous and the caller
        // returns before it runs.
        if (isOnMainThread() && delay == 0) {
            runnable.run();
        } else {
            postOnMainThreadDelayed(runnable, delay);
        }
    }

    public static String getUserIdentifier() {
        String prefix = com.sankuai.xm.base.service.ServiceRegistry.getInstance().getIdPrefix(true);
        String suffix = com.sankuai.xm.base.service.ServiceRegistry.getInstance().getIdSuffix();
        // Both parts must be non-empty; prefix "p" and suffix "s" give "p_s", and anything else
        // gives null.
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
            return null;
        }
        return prefix + "_" + suffix;
    }

    /**
     * Both streams are closed on return, the caller's inputStream included, so the caller must not
     * read it afterwards. True comes back only after end of stream has been reached and the output
     * flushed. An IOException leaves a partial file behind and returns false.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File outFile) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                // A read of 0 bytes writes nothing and loops; only -1 marks the end.
                if (read >= 0) {
                    fOut.write(buffer, 0, read);
                } else {
                    fOut.flush();
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            com.meituan.msi.util.IoUtils.closeQuietly(inputStream, fOut);
        }
    }

    public static HashMap getBizAndCustomerIds() {
        HashMap ids = new HashMap();
        // bizId is always put, even when it is null; customerId is added only when non-empty.
        ids.put("bizId", ErrorChecker.getBizId());
        if (!TextUtils.isEmpty(ErrorChecker.getCustomerId())) {
            ids.put("customerId", ErrorChecker.getCustomerId());
        }
        return ids;
    }

    /**
     * Each trace is saved on its own. A failure is logged with the trace name, and the loop goes
     * on to the rest.
     */
    public static void saveAllTraces(ConcurrentHashMap traceSet) {
        for (BaseTrafficTrace trace : (Collection<BaseTrafficTrace>) traceSet.values()) {
            try {
                trace.saveTraceToStorage();
            } catch (Throwable e) {
                Logger2.errorFormat("TrafficTraceUtil", "saveTrace 出错，trace:", trace.getName(), "，错误信息:", e.getLocalizedMessage());
            }
        }
    }

    /**
     * -1 stands for no selected period. getCurrentSelectedPeriod returns null when the payment is
     * null, is not installment-capable, or has nothing selected.
     */
    public static int getSelectedPeriodNumber(MTPayment mTPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "getSelectedPeriod2");
        Period currentSelectedPeriod = getCurrentSelectedPeriod(mTPayment);
        if (currentSelectedPeriod != null) {
            return currentSelectedPeriod.getPeriod();
        }
        return -1;
    }

    public static void setAgreementText(TextView tvAgreement, String word, String link, int colorWordTh, int colorLinkTh) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "setAgreementTextSpan");
        if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(link)) {
            SpannableString spannableString = new SpannableString(word + link);
            int length = word.length();
            int linkLength = link.length();
            spannableString.setSpan(new ForegroundColorSpan(colorWordTh), 0, length, 33);
            spannableString.setSpan(new ForegroundColorSpan(colorLinkTh), length, length + linkLength, 33);
            // Visibility is not touched on this path, so a view hidden by an earlier call stays
            // hidden.
            tvAgreement.setText(spannableString);
            tvAgreement.setSingleLine(false);
            return;
        }
        // The view is hidden when either the word or the link is empty.
        tvAgreement.setVisibility(View.GONE);
    }

    /**
     * Falls back to the first period when none is selected, unlike getCurrentSelectedPeriod. The
     * result is null only for a null or empty list.
     */
    public static Period getSelectedPeriodFromList(List<Period> periods) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "getSelectedPeriod1");
        if (CollectionUtils.isEmpty(periods)) {
            return null;
        }
        for (Period period : periods) {
            if (period.isSelected()) {
                return period;
            }
        }
        return periods.get(0);
    }

    /**
     * Climbs from fileChild through getParentFile until a parent equals fileParent or no parents
     * remain. File.equals compares path strings, not files on disk, so "a/../b" and "b" differ
     * unless both are canonicalized, as isNetworkOrLocalFileUnder does. A file counts as under
     * itself, and fileParent must not be null.
     */
    public static boolean isFileUnderDirectory(File fileChild, File fileParent) {
        if (fileChild == null) {
            return false;
        }
        if (fileParent.equals(fileChild)) {
            return true;
        }
        return isFileUnderDirectory(fileChild.getParentFile(), fileParent);
    }

    public static void reportChinaMobileTokenFailure(int code, String message) {
        HashMap details = new HashMap();
        details.put("code", code);
        details.put("message", message);
        com.meituan.passport.exception.monitor.ExceptionMonitor.report("chinamobile_login", "chinamobile_login_get_token_failed", "获取 token 失败", details);
    }

    /**
     * Returns the JSON text of the top-level "data" member, not its string content: {"data":"x"}
     * gives "x" with its quotes, and {"data":{"k":1}} gives {"k":1}. Empty input, a non-object
     * root, a missing member, or a parse failure gives null.
     */
    public static String extractDataField(String input) {
        JsonElement data = null;
        if (!TextUtils.isEmpty(input)) {
            try {
                JsonElement parsed = GsonProvider2.getGson().fromJson(input, JsonElement.class);
                if (parsed.isJsonObject()) {
                    data = ((JsonObject) parsed).get("data");
                }
            } catch (Exception e) {
            }
        }
        return data != null ? data.toString() : null;
    }

    /**
     * Turns pairs of hex digits into bytes, ignoring case: "0aFF" gives {0x0A, (byte)0xFF}. An odd
     * trailing digit is dropped because the length is halved with integer division. Any non-hex
     * character makes Byte.decode throw, and the whole result becomes an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }
        try {
            String upperCase = hex.toUpperCase(Locale.ENGLISH);
            int length = upperCase.length() / 2;
            byte[] result = new byte[length];
            try {
                byte[] bytes = upperCase.getBytes("UTF-8");
                for (int i = 0; i < length; i++) {
                    // Byte.decode("0xF") is 15, and 15 << 4 is 240. XOR with the low digit fills
                    // the free low nibble, so 240 ^ 15 = 255, which casts to byte -1.
                    result[i] = (byte) ((Byte.decode("0x" + new String(new byte[]{bytes[i * 2]}, "UTF-8")).byteValue() << 4) ^ Byte.decode("0x" + new String(new byte[]{bytes[(i * 2) + 1]}, "UTF-8")).byteValue());
                }
                return result;
            } catch (UnsupportedEncodingException | NumberFormatException e) {
                return new byte[0];
            }
        } catch (Throwable e) {
            return new byte[0];
        }
    }

    /**
     * Lazily creates a single NeoCommonUtils and returns it typed as the service factory; repeated
     * calls return the same object.
     */
    public static final com.meituan.passport.ServiceFactory getPassportInstance() {
        if (passportInstance == null) {
            passportInstance = new NeoCommonUtils();
        }
        return passportInstance;
    }

    public static String getSystemProperty(String property) {
        String value = "";
        try {
            Class<?> bindClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its
            // static get(key, default) is invoked with "" as the default, and any reflection
            // failure also gives "".
            value = (String) bindClass.getMethod("get", String.class, String.class).invoke(bindClass, property, "");
            return value;
        } catch (Exception e) {
            return value;
        }
    }

    public static boolean isModifyingMethod(String method) {
        // DELETE and MOVE count as modifying here. DELETE is also in isBodyAllowedMethod but MOVE
        // is not, and the comparison is case-sensitive.
        for (String modifyingMethod : new String[]{"POST", "PATCH", "PUT", "DELETE", "MOVE"}) {
            if (method.equals(modifyingMethod)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDelayPayLoading(String str) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "isDelayPayLoading");
        PayHornConfigBean config = PayConfigManager.getInstance().getConfig();
        // True only for the exact string "delaypay", and only when the loaded config exists and
        // asks for the loading view.
        return TextUtils.equals(str, "delaypay") && config != null && config.isShowDelayPayLoading();
    }

    public static boolean isNetworkOrLocalFileUnder(String fileOrUrl, String dirPath) {
        if (TextUtils.isEmpty(fileOrUrl)) {
            return false;
        }
        // Network URLs (http or https) pass without any directory check.
        if (URLUtil.isNetworkUrl(fileOrUrl)) {
            return true;
        }
        try {
            // Local paths are canonicalized first, which resolves ".." and symbolic links:
            // "/data/app/../x" is compared as "/data/x" and is not under "/data/app". A
            // canonicalization failure gives false.
            return isFileUnderDirectory(new File(fileOrUrl).getCanonicalFile(), new File(dirPath).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isInstallmentedCoBrandedCard(PaymentData paymentData) {
        MTPayment pay;
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "isInstallmentedCoBrandedCard");
        // True only for an MTPayment that is a co-branded card payment and whose support flag
        // equals 1. Any other PaymentData type gives false.
        if (!(paymentData instanceof MTPayment) || !com.meituan.android.httpdns.PayUtils.isCoBrandedCardPay((pay = (MTPayment) paymentData)) || !isInstallmentSupported(pay)) {
            return false;
        }
        return true;
    }

    public static String buildKnbRedirectUrl(String oneId) {
        // A string that is not an http or https URL comes back unchanged.
        if (!URLUtil.isHttpUrl(oneId) && !URLUtil.isHttpsUrl(oneId)) {
            return oneId;
        }
        Objects.requireNonNull(com.meituan.msi.MsiEnvironment.getInstance());
        Objects.requireNonNull(com.meituan.msi.MsiEnvironment.getInstance());
        Objects.requireNonNull(com.meituan.msi.MsiEnvironment.getInstance());
        String prefix = null;
        if (TextUtils.isEmpty("iapp") || TextUtils.isEmpty(null) || TextUtils.isEmpty(null)) {
            return oneId;
        }
        try {
            StringBuilder sb = new StringBuilder();
            Objects.requireNonNull(com.meituan.msi.MsiEnvironment.getInstance());
            if (!TextUtils.isEmpty("www.app.example")) {
                prefix = "iapp://" + "www.app.example" + null;
            } else {
                prefix = "iapp:/" + ((String) null);
            }
            sb.append(prefix);
            sb.append("?");
            sb.append((String) null);
            sb.append("=");
            sb.append(URLEncoder.encode(oneId, StandardCharsets.UTF_8.name()));
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            com.meituan.msi.log.MsiLogger.d("URL encode failed for KNB redirection: " + oneId);
            return oneId;
        }
    }

    /**
     * Shallow copy of the bundle's top-level entries; nested bundles stay Bundle objects, and a
     * null bundle gives an empty map.
     */
    public static Map bundleToMap(Bundle bundle) {
        HashMap result = new HashMap();
        if (bundle == null) {
            return result;
        }
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            result.put(next, bundle.get(next));
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 turns a negative byte into 0..255 before formatting, and a
                // single digit gets a leading zero: {0x0A, -1} gives "0aff". Null or empty input
                // gives "".
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return "";
    }

    public static boolean isRefreshPeriod(PaymentData paymentData, BigDecimal payMoney, BigDecimal balance) {
        boolean hasPeriods;
        boolean supportsPeriods;
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "isRefreshPeriod");
        // Installment data counts only when it lists periods or has installment type 100003.
        if ((paymentData instanceof MTPayment) && ((MTPayment) paymentData).getInstallment() != null && (!TextUtils.isEmpty(((MTPayment) paymentData).getInstallment().getAllPeriods()) || ((MTPayment) paymentData).getInstallment().getInstallmentType() == 100003)) {
            hasPeriods = true;
        } else {
            hasPeriods = false;
        }
        // The payment must also be credit pay or an installment-capable co-branded card.
        if (hasPeriods && (com.meituan.android.httpdns.PayUtils.isCreditPay(paymentData.getPayType()) || isInstallmentedCoBrandedCard(paymentData))) {
            supportsPeriods = true;
        } else {
            supportsPeriods = false;
        }
        // Even then, no refresh happens when compareAmounts returns 0 for payMoney and balance.
        if (!supportsPeriods || com.meituan.android.httpdns.PayUtils.compareAmounts(payMoney, balance) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Adds up the long "total" of each entry. Entries that are not objects, or lack a numeric
     * total, are logged and skipped, so they count as 0. The sum wraps on long overflow.
     */
    public static long sumTotalField(JSONArray array) {
        long total = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                total = total + array.getJSONObject(i).getLong("total");
            } catch (JSONException e) {
                Logger2.debugFormat("TrafficTraceUtil", "calFieldTotal error trace:", array, "on index", i);
            }
        }
        return total;
    }

    /**
     * CRC32 values span 0..2^32-1 and are written as lowercase hex without padding, so 0x0000ABCD
     * gives "abcd". Null input gives "0".
     */
    public static String crc32Hex(byte[] rawPassword) {
        if (rawPassword == null) {
            return Long.toHexString(0);
        }
        CRC32 crc32 = new CRC32();
        crc32.update(rawPassword);
        return Long.toHexString(crc32.getValue());
    }

    public static boolean isInstallmentSupported(MTPayment mTPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "isSupportInstallment1");
        // False for a null payment; otherwise the support flag must equal 1, as
        // isSupportInstallmentFlag checks.
        if (mTPayment == null || !isSupportInstallmentFlag(mTPayment.getIsSupportInstallment())) {
            return false;
        }
        return true;
    }

    public static int crc32Int(byte[] rawPassword) {
        long value;
        if (rawPassword == null) {
            return 0;
        }
        try {
            CRC32 crc32 = new CRC32();
            crc32.update(rawPassword);
            value = crc32.getValue();
        } catch (Exception e) {
            com.sankuai.xm.log.XmLog.e(e);
            value = 0;
        }
        // The cast keeps the low 32 bits, so checksums of 2^31 and above become negative:
        // 0xFFFFFFFF becomes -1. Null input and any exception give 0.
        return (int) value;
    }

    /**
     * The first entry whose feature field names one of the four listed business types decides the
     * result, and later entries are never checked. An entry that fails to parse, or lacks either
     * field, is logged and skipped. So a matching entry without enableBgPlay lets the search
     * continue.
     */
    public static boolean isTopBusinessEnableBgPlay(JSONArray array, String feature) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                String bizType = jsonObject.getString(feature);
                if ("Live".equals(bizType) || "LiveH5".equals(bizType) || "vod".equals(bizType) || "novel".equals(bizType)) {
                    return "true".equals(jsonObject.getString("enableBgPlay"));
                }
            } catch (JSONException e) {
                Logger2.debugFormat("TrafficTraceUtil", "isTopBusinessOrChannelEnableBgPlay error trace:", array, "on index", i);
            }
        }
        return false;
    }

    public static void checkLogoutAsync(String logoutToken, LogoutInfo logoutInfo, ICallbackBase callback) {
        List list = null;
        try {
            list = com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(CheckLogoutServiceProvider.class, "passport.check.logout.service");
        } catch (Exception e) {
        }
        // The first registered provider takes over and becomes responsible for the callback. With
        // no provider, callback.onFailed(null) runs at once. When the first listed provider is
        // null, the method returns without calling the callback at all.
        if (!com.meituan.passport.standard.PassportUtils.isNullOrEmpty(list) && list.size() > 0) {
            CheckLogoutServiceProvider checkLogoutServiceProvider = (CheckLogoutServiceProvider) list.get(0);
            if (checkLogoutServiceProvider != null) {
                checkLogoutServiceProvider.canLogoutAsync(logoutToken, logoutInfo, callback);
                return;
            }
            return;
        }
        callback.onFailed(null);
    }

    /**
     * Compares the touch's raw screen coordinates with the focused EditText's visible rectangle,
     * also in screen coordinates. A non-Activity context, or any other kind of focused view, gives
     * false.
     */
    public static boolean isTouchInsideFocusedEditText(Context context, MotionEvent event) {
        if (context instanceof Activity) {
            View currentFocusView = ((Activity) context).getCurrentFocus();
            if (currentFocusView instanceof EditText) {
                Rect bounds = new Rect();
                currentFocusView.getGlobalVisibleRect(bounds);
                return bounds.contains((int) event.getRawX(), (int) event.getRawY());
            }
        }
        return false;
    }

    /**
     * Reads the flag that saveTraceConfigEnabled writes for the same id and key, and defaults to
     * false when none is stored.
     */
    public static boolean getTraceConfigFlag(String id, String configKey) {
        CIPStorageCenter instance = CIPStorageCenter.instance(Metrics.getInstance().getContext(), "new_metrics_trace_config", 2);
        return (Boolean) com.meituan.metrics.traffic.ConfigStore.getInstance().get(instance, configKey, id, false);
    }

    public static boolean isOnMainThread() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Compares the calling thread with the main looper's thread, creating the shared handler
        // first if needed.
        return Thread.currentThread() == mainHandler.getLooper().getThread();
    }

    /**
     * Joins items with ", ", printing null items as nothing but keeping their separators: [a,
     * null, b] gives "a, , b". An empty iterable gives "", a single null gives "", and a null
     * iterable or iterator gives null.
     */
    public static String joinWithComma(Iterable<? extends Object> iterable) {
        if (iterable == null) {
            return null;
        }
        Iterator<?> it = iterable.iterator();
        if (it == null) {
            return null;
        }
        if (!it.hasNext()) {
            return "";
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return next != null ? next.toString() : "";
        }
        StringBuilder sb = new StringBuilder(256);
        if (next != null) {
            sb.append(next);
        }
        while (it.hasNext()) {
            sb.append(", ");
            Object item = it.next();
            if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static void reportPayException(String comment, Exception pe) {
        // A PayException supplies its own code. Any other exception, null included, is reported
        // with the fixed code -9753.
        com.meituan.android.paybase.common.analyse.cat.CatReporter.report(comment, pe instanceof PayException ? ((PayException) pe).getCode() : -9753);
    }

    /**
     * Writes srcFile as a single entry, named after its file name, into a fresh destZip; any
     * existing archive is deleted first. Empty arguments or a missing source give false. A
     * directory source fails when it is opened and also gives false.
     */
    public static boolean zipFile(String srcFile, String destZip) {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destZip)) {
            return false;
        }
        File source = new File(srcFile);
        if (!source.exists()) {
            return false;
        }
        File target = new File(destZip);
        if (target.exists()) {
            target.delete();
        }
        ZipOutputStream zipOut = null;
        FileInputStream fin = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(destZip));
            zipOut.putNextEntry(new ZipEntry(source.getName()));
            fin = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            while (true) {
                int length = fin.read(buffer);
                if (length == -1) {
                    break;
                }
                zipOut.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipOut != null) {
                try {
                    // The entry is closed before the stream so that closing writes a complete
                    // archive; the input file is closed afterwards, separately, so one close
                    // failure does not skip the other.
                    zipOut.closeEntry();
                    zipOut.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    public static void reportWxOauthResult(int code, String message, boolean cancel) {
        HashMap details = new HashMap();
        details.put("code", code);
        details.put("message", message);
        // cancel selects the cancel event; otherwise the same details are reported as a failure.
        if (cancel) {
            com.meituan.passport.exception.monitor.ExceptionMonitor.report("wx_login_oauth", "wx_login_oauth_cancel", "三方授权取消", details);
        } else {
            com.meituan.passport.exception.monitor.ExceptionMonitor.report("wx_login_oauth", "wx_login_oauth_failed", "三方授权失败", details);
        }
    }

    /**
     * Each unit uses integer division, so the number is truncated, not rounded: 1536 gives "1 KB"
     * and 1048575 gives "1023 KB". GB is the largest unit, so bigger sizes still show in GB, and
     * negative sizes fall into the byte branch.
     */
    public static String formatFileSize(long fileSize) {
        StringBuilder sb = new StringBuilder();
        if (fileSize < 1024) {
            sb.append(fileSize);
            sb.append(" B");
        } else if (fileSize < 1048576) {
            sb.append(fileSize / 1024);
            sb.append(" KB");
        } else if (fileSize < 1073741824) {
            sb.append(fileSize / 1048576);
            sb.append(" MB");
        } else {
            sb.append(fileSize / 1073741824);
            sb.append(" GB");
        }
        return sb.toString();
    }

    public static long randomUuidLong() {
        UUID uuid = UUID.randomUUID();
        // XOR of the two UUID halves folds the random bits into one long of either sign.
        return uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
    }

    public static void saveTraceConfigEnabled(String id, String configKey) {
        CIPStorageCenter instance = CIPStorageCenter.instance(Metrics.getInstance().getContext(), "new_metrics_trace_config", 2);
        // Stores true for the given id and key in the trace config storage. enableTraceCollection
        // passes id "Collect" with the current system date as key, so getTraceConfigFlag with the
        // same pair then returns true.
        com.meituan.metrics.traffic.ConfigStore.getInstance().put(instance, configKey, id, true);
    }

    public static URI createUriSafely(String url, String logTag) {
        try {
            return new URI(url);
        } catch (Throwable e) {
            try {
                URL parsedUrl = new URL(url);
                return new URI(parsedUrl.getProtocol(), parsedUrl.getAuthority(), parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef());
            } catch (Throwable retryError) {
                // A null result means both attempts failed; the failure is logged under logTag
                // together with the original URL.
                Logger2.errorFormat("TrafficTraceUtil", logTag, "createURI 对URL中的参数进行百分比编码后，构造URI仍然出错:", retryError.getLocalizedMessage(), "。原始URL:", url);
                return null;
            }
        }
    }

    /**
     * Builds JSON that parseDowngradeBean accepts as a native downgrade, since the native type
     * needs no URL.
     */
    public static String buildNativeDowngradeJson(String degradeMessage) {
        DowngradeBean downgradeBean = new DowngradeBean();
        downgradeBean.setCashierType("native");
        downgradeBean.setDegradeMessage(degradeMessage);
        return GsonProvider2.getGson().toJson(downgradeBean);
    }

    /**
     * Switches off every enabled trace. Unlike enableTraceCollection, no flag is stored and no
     * trace data is cleared.
     */
    public static void disableTraceCollection(ConcurrentHashMap traceSet) {
        Iterator it = traceSet.values().iterator();
        while (it.hasNext()) {
            NamedSwitch trace = (BaseTrafficTrace) it.next();
            if (!trace.isEnabled()) {
                continue;
            }
            trace.setEnabled(false);
        }
        Logger2.info("TrafficTraceUtil", "disableTrace Trace采集已关闭");
    }

    /**
     * Applies the same restriction to this app's package as openUriForResult, but without a
     * request code. A null context or an empty url gives false.
     */
    public static boolean startViewIntent(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage(context.getPackageName());
                if (!(context instanceof Activity)) {
                    // The platform requires it when an activity is started from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean equalsNullable(String str, String other) {
        // Null-safe equality: two nulls are equal, and a null and a non-null are not.
        if (str == null) {
            return other == null;
        }
        return str.equals(other);
    }

    public static void reportChinaMobileOtherFailure(ApiException apiException) {
        // Details come from buildExceptionMap, which gives an empty map for a null exception.
        com.meituan.passport.exception.monitor.ExceptionMonitor.report("chinamobile_login", "chinamobile_login_other", "其他", buildExceptionMap(apiException));
    }

    public static long resetLastCallTime() {
        // Stamps the current time as the baseline for the next elapsedSinceLastCall and returns
        // that time.
        long currentTimeMillis = System.currentTimeMillis();
        lastCallTime = currentTimeMillis;
        return currentTimeMillis;
    }

    public static CIPStorageCenter getCipStorageCenter(Context context, String name) {
        // Unlike getCipStorageCenterByName, the context is passed through without a null check.
        return CIPStorageCenter.instance(context, name);
    }

    public static void postOnMainThread(Runnable runnable) {
        // Always posts, even on the main thread; runOnMainThread runs inline there instead.
        postOnMainThreadDelayed(runnable, 0L);
    }

    public static boolean isNotPropfindMethod(String method) {
        // Case-sensitive: "propfind" counts as not PROPFIND, and a null method throws.
        return !method.equals("PROPFIND");
    }

    public static void reportRefreshTokenSuccess() {
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade.track("biz_passport", "refresh_token", "refresh_token_success", null);
    }

    public static void reportRiskRejection(ApiException apiException) {
        // Reported in the same event area as the other login reports, with rejection details from
        // buildExceptionMap.
        com.meituan.passport.exception.monitor.ExceptionMonitor.report("chinamobile_login", "chinamobile_login_risk_rejection", "风控拒绝", buildExceptionMap(apiException));
    }

    public static boolean postJsonToUrl(String url, String body) {
        // Sends body as UTF-8 JSON; postBodyToUrl decides when true is returned.
        return postBodyToUrl(url, body, "application/json");
    }

    public static String getFaceFeedbackUrl(int env) {
        // Env values 2 to 5 select the first address; any other value, 0 included, selects the
        // second.
        if (env == 2 || env == 3 || env == 4 || env == 5) {
            return "http://verify.inf.test.app.example/feedback/face/#/";
        }
        return "https://verify.app.example/feedback/face/#/";
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs at once when called on the main thread; otherwise it is posted with no delay.
        runOnMainThreadOrPost(runnable, 0L);
    }

    public static void reportPassportException(Map params) {
        // params are reported as given, without the ApiException mapping the other reports use.
        com.meituan.passport.exception.monitor.ExceptionMonitor.report("chinamobile_login", "chinamobile_login_passport_exception", "401-405错误码", params);
    }

    public static void logWarning(String message) {
        Logan.w(message, 4);
    }

    public static boolean isLiveBusinessType(String originPageType, String extraInfo) {
        // The first three types are checked against originPageType, while "novel" is checked only
        // against extraInfo. Matching is case-sensitive and accepts null arguments.
        return "Live".equals(originPageType) || "LiveH5".equals(originPageType) || "vod".equals(originPageType) || "novel".equals(extraInfo);
    }

    public static void logOauthWarning(String authStepType, String errorCode, String errorMessage) {
        // The three parts follow an "Oauth, " prefix with ", " between them and are written with
        // log type 3; null parts appear as "null".
        Logan.w("Oauth, " + authStepType + ", " + errorCode + ", " + errorMessage, 3);
    }

    public static String readFileToString(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // The buffer is sized from file.length(). The loop is needed because a single read may
            // return fewer bytes than asked.
            int remaining = (int) file.length();
            byte[] buffer = new byte[remaining];
            int offset = 0;
            while (remaining > 0) {
                int read = fin.read(buffer, offset, remaining);
                // If the file ends before the expected length, the method gives null; it never
                // grows the buffer if the file has gotten longer.
                if (read == -1) {
                    return null;
                }
                offset += read;
                remaining -= read;
            }
            // Bytes are decoded with the platform default charset.
            return new String(buffer);
        } catch (IOException ioe) {
            return null;
        } finally {
            close(fin);
        }
    }

    /**
     * Swallows IOException, so a close inside a finally block cannot replace an earlier result
     * with a close failure.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Overwrites file with data encoded in the platform default charset. IOExceptions are ignored,
     * so a failed write is silent; a null file is a no-op.
     */
    public static void writeStringToFile(File file, String data) {
        if (file == null) {
            return;
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(data.getBytes());
        } catch (IOException ignored) {
        } finally {
            close(fout);
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    public static List toList(Object[] array) {
        // Arrays.asList gives a fixed-size list backed by array: set writes through to the array,
        // while add and remove throw.
        return Arrays.asList(array);
    }

    public static boolean isMapEmpty(Map map) {
        if (map == null || map.size() <= 0) {
            return true;
        }
        return false;
    }

    public static String computeMd5OfFile(File file) {
        if (file == null) {
            return null;
        }
        byte[] buf = new byte[4096];
        FileInputStream in = null;
        try {
            // A missing path or a directory gives null before any stream is opened.
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    // BigInteger with signum 1 reads the digest as non-negative. Its hex form has
                    // no leading zeros, so the string can be shorter than 32 characters, unlike
                    // the output of md5Hex.
                    return new BigInteger(1, md.digest()).toString(16);
                }
                md.update(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean isNoUniquelyInterface(Class clazz) {
        boolean result = true;
        // True only for a non-null interface type that carries NoUniquely; isAnnotationPresent
        // sees only annotations retained at runtime.
        if (clazz == null || !clazz.isInterface() || !clazz.isAnnotationPresent(NoUniquely.class)) {
            result = false;
        }
        return result;
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean isCodeZero(int code) {
        return code == 0;
    }

    public static long positiveDifference(long a, long b) {
        // Returns a - b only when both are positive and a is larger: (10, 3) gives 7, (3, 10)
        // gives 0, and any zero or negative argument gives 0.
        if (a > 0 && b > 0) {
            long r = a - b;
            if (r > 0) {
                return r;
            }
        }
        return 0;
    }

    public static boolean isKnownHttpStatus(int code) {
        // Accepts 100–103, all of 2xx, 300–307, 450–460 and three negative codes. For example, 204
        // and 455 pass, while 308 and 404 do not.
        return (code >= 100 && code <= 103) || code / 100 == 2 || (code >= 300 && code <= 307) || ((code >= 450 && code <= 460) || code == -513 || code == -596 || code == -597);
    }

    public static String getDurationBucket(long durationMs) {
        // Upper bounds are inclusive: 30 gives "M_30" and 31 gives "M_60". Anything above 120
        // gives "M>120", and zero or negative values land in "M_30".
        if (durationMs <= 30) {
            return "M_30";
        } else if (durationMs <= 60) {
            return "M_60";
        } else if (durationMs <= 120) {
            return "M_120";
        } else {
            return "M>120";
        }
    }

    public static boolean isSupportInstallmentFlag(int isSupport) {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentUtils", "isSupportInstallment2");
        // Only 1 means supported; 0 and every other value mean not supported.
        return 1 == isSupport;
    }

    public static float clampToUnit(float value) {
        // NaN fails both comparisons and is returned unchanged.
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    /**
     * Expects low <= high; with low 5 and high 3, value 1 gives 5.
     */
    public static int clampInt(int value, int low, int high) {
        if (value < low) {
            return low;
        }
        return value > high ? high : value;
    }

    public static void reportChinaMobileLoginSuccess() {
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade.track("biz_passport", "chinamobile_login", "chinamobile_login_success", null);
    }

    public static RecognizeTask createCardRecognizer(int templateType, RecognizeCallback callback) {
        // Wraps templateType and callback in a remote recognition task and returns it typed as the
        // general RecognizeTask.
        return new RemoteRecognizeTask(templateType, callback);
    }

    public static void reportWxLoginSuccess() {
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade.track("biz_passport", "wx_login_oauth", "wx_login_oauth_success", null);
    }

    /**
     * Instance method behind ValueSupplier; returns whatever the value holder currently stores.
     */
    @Override
    public Object get() {
        return com.meituan.android.common.fingerprint.utils.ValueHolder.getValue();
    }
}
