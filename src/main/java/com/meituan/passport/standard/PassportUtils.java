package com.meituan.passport.standard;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.sdk.deviceid.CommonUtils2;
import com.dianping.networklog.NetworkChecker;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.google.gson.JsonObject;
import com.google.zxing.datamatrix.encoder.EncodationMode;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.TensorData;
import com.meituan.android.common.fingerprint.NetworkRoamingSupplier;
import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.hybridcashier.cashier.HybridCashierFragment;
import com.meituan.android.loader.impl.DynLog;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.standard.utils.StdMonitorReporter;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.mapcore.report.BabelMetricModel;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportRunnable;
import com.sankuai.meituan.retrofit2.NetworkErrorInfo;
import com.sankuai.meituan.retrofit2.exception.NetworkException;
import com.sankuai.meituan.retrofit2.ext.CompressionConfig;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;
import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PickerBuilder;
import com.sankuai.xm.network.httpurlconnection.retry.RetryPolicy;

import java.io.File;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class PassportUtils implements ValueSupplier, RetryPolicy, EncodationMode {
    public static boolean initialized;
    public static Context appContext;
    public static boolean debugEnabled;
    public static final PassportUtils INSTANCE = new PassportUtils();

    public static Map buildErrorMap(Throwable th) {
        HashMap errorMap = new HashMap();
        NetworkErrorInfo errorInfo = null;
        if (th instanceof NetworkException) {
            errorInfo = ((NetworkException) th).getErrorInfo();
            if (CompressionConfig.isErrnoCheckEnabled()) {
                checkRetryErrno(errorInfo);
            }
        }
        if (errorInfo != null) {
            errorMap.put("subErrno", errorInfo.getSubErrno());
        }
        return errorMap;
    }

    public static void checkRetryErrno(NetworkErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        List<Integer> errnoList = CompressionConfig.getErrnoList();
        if (errnoList != null) {
            errnoList.contains(errorInfo.getSubErrno());
        }
    }

    public static Map buildResponseErrorMap(com.sankuai.meituan.retrofit2.Response response) {
        HashMap errorMap = new HashMap();
        NetworkErrorInfo errorInfo = null;
        if (response != null) {
            if (!(response.code() >= 200 && response.code() <= 399)) {
                errorInfo = new NetworkErrorInfo(response.code());
                if (CompressionConfig.isErrnoCheckEnabled()) {
                    checkRetryErrno(errorInfo);
                }
            }
        }
        if (errorInfo != null) {
            errorMap.put("subErrno", errorInfo.getSubErrno());
        }
        return errorMap;
    }

    public static void cancelCallsByTag(OkHttpClient okHttpClient, Object tag) {
        Iterator<Call> it = okHttpClient.dispatcher().queuedCalls().iterator();
        while (true) {
            if (!it.hasNext()) {
                for (Call call : okHttpClient.dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
                return;
            }
            Call next = it.next();
            if (tag.equals(next.request().tag())) {
                next.cancel();
            }
        }
    }

    public static boolean containsInCollection(Collection<String> collection, String value) {
        return containsOrWildcard(collection.toArray(new String[0]), value);
    }

    public static boolean containsOrWildcard(String[] patterns, String value) {
        if (patterns == null || patterns.length == 0 || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String pattern : patterns) {
            if ("__ALL__".equals(pattern) || TextUtils.equals(pattern, value)) {
                return true;
            }
        }
        return false;
    }

    public static int applyAlpha(int color, int alpha) {
        if (alpha == 255) {
            return color;
        }
        if (alpha == 0) {
            return color & 16777215;
        }
        return ((((color >>> 24) * (alpha + (alpha >> 7))) >> 8) << 24) | (color & 16777215);
    }

    public static int clearFlags(int flags, int mask) {
        return flags & (~mask);
    }

    public static int combineFlags(int flags, int mask) {
        return flags | mask;
    }

    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }

    public static String md5(String input) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(input.getBytes());
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : digest) {
                String hexString = Integer.toHexString(digestByte & 255);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Throwable unused) {
            return null;
        }
    }

    public static String stripPrefix(String value) {
        try {
            return value.substring(6);
        } catch (Exception unused) {
            return value;
        }
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isLocalFileValid(String filePath, String patchMd5) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        boolean valid = true;
        if (!file.exists() || TextUtils.isEmpty(patchMd5)) {
            return false;
        }
        if (file.isDirectory()) {
            String directoryDigest = AppUtils.getDirectoryDigest(file);
            if (!patchMd5.equals(directoryDigest)) {
                DynLog.log("啊，assets localfile 不可用！patchMd5:" + patchMd5 + ", localFileMd5:" + directoryDigest + " localFile:" + file.getAbsolutePath());
                valid = false;
            }
            return valid;
        }
        String fileDigest = AppUtils.getFileDigest(file);
        String fileMd5 = AppUtils.getFileMd5(file);
        if (!patchMd5.equals(fileDigest) && !patchMd5.equals(fileMd5)) {
            DynLog.log("啊，localfile 不可用！patchMd5:" + patchMd5 + ", localFileMd5:" + fileDigest + ", realFileMd5:" + fileMd5 + ", localFile:" + file.getAbsolutePath());
            valid = false;
            return valid;
        }
        return valid;
    }

    public static void reportError(String eventKey, String errorMessage) {
        NeoCommonUtils.reportWithMap(eventKey, ParamStore.ofEntry("error_msg", errorMessage).asMap());
        NeoCommonUtils.logToCodeLog(eventKey, errorMessage);
    }

    public static void reportAsync(Map<String, Object> tags, Map<String, Object> values) {
        NetworkChecker holder = new NetworkChecker();
        holder.connectivityManager = new BabelMetricModel((Map) tags, (Map) values);
        try {
            if (holder.connectivityManager != null) {
                MapReporter.getExecutor().execute(new ReportRunnable(ReportManager.getInstance(), holder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getAlphaFlag(int color) {
        int alpha = color >>> 24;
        if (alpha == 255) {
            return -1;
        }
        return alpha == 0 ? -2 : -3;
    }

    public static String getBindThirdKey(String bindType) {
        if ("QQ".equalsIgnoreCase(bindType)) {
            return "qq_bind_third";
        }
        if ("wechat".equalsIgnoreCase(bindType)) {
            return "wx_bind_third";
        }
        return "oauth_bind_third";
    }

    public static void reportBindThirdFailed(String bindType, ApiException apiException) {
        HashMap reportParams = new HashMap();
        reportParams.put("bindType", !TextUtils.isEmpty(bindType) ? bindType : "-999");
        HashMap errorMap = new HashMap();
        errorMap.put("code", apiException != null ? apiException.code : -999);
        errorMap.put("type", apiException != null ? apiException.type : "-999");
        errorMap.put("message", apiException != null ? apiException.getMessage() : "-999");
        reportParams.put("error", errorMap);
        ExceptionMonitor.report(getBindThirdKey(bindType), "oauth_bind_third_failed", "绑定三方账号失败", reportParams);
    }

    public static void reportBindThirdSuccess(String bindType) {
        HashMap reportParams = new HashMap();
        reportParams.put("bindType", !TextUtils.isEmpty(bindType) ? bindType : "-999");
        SkyeyeMonitor.reportSuccess("biz_passport", getBindThirdKey(bindType), "oauth_bind_third_success", reportParams);
    }

    public static long getTimeStamp(JsonObject jsonObject) {
        try {
            if (jsonObject.has("timeStamp")) {
                return jsonObject.get("timeStamp").getAsLong();
            }
            return 0L;
        } catch (RuntimeException unused) {
            return 0L;
        }
    }

    public static URI toUriOrNull(String uriString) {
        try {
            return new URI(uriString);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static int getExpandableBigTextLayout(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_expandable_big_text_notification", "layout");
    }

    public static String prefixAlita(String hybridId) {
        return "Alita_" + hybridId.replaceAll("-", "_");
    }

    public static void initDefault(Context context) {
        init(context, -1000, "-1");
    }

    public static void init(Context context, int i, String str) {
        if (appContext == null) {
            if (context == null || context.getApplicationContext() == null) {
                appContext = context;
            } else {
                appContext = context.getApplicationContext();
            }
            // No call to com.alipay.sdk.m.b0.b_2.T() here; nothing in the tree says what it sets
            // up.
        }
        // -1000 表示不更新
        if (i != -1000) {
            DataCollector.record(i);
        }
    }

    public static boolean isLaunchAction(String action) {
        return TextUtils.equals(action, "launch") || TextUtils.equals(action, "deepBizPreload");
    }

    public static Object reportRequestCost(Object obj, long nanoTime, boolean isHit) {
        StdMonitorReporter.reportRequestPlugin(isHit, (System.nanoTime() - nanoTime) / 1000000.0d, obj instanceof Request ? "长链" : "短链");
        return obj;
    }

    public static Object reportResponseCost(Object obj, long nanoTime, String type, boolean isHit) {
        StdMonitorReporter.reportResponsePlugin(type, (System.nanoTime() - nanoTime) / 1000000.0d, isHit, obj instanceof Response ? "长链" : "短链");
        return obj;
    }

    public static synchronized boolean tryToLogout(String reaction, String url, String code, String networkLib) {
        StringBuilder sb = new StringBuilder();
        sb.append(",reaction = ");
        String separator = ",";
        sb.append(reaction);
        sb.append(separator);
        sb.append("url = ");
        sb.append(url);
        String reactionLog = sb.toString();
        StringBuilder errorCodeLog = new StringBuilder();
        errorCodeLog.append(",errorCode = ");
        errorCodeLog.append(code);
        com.alipay.sdk.m.u.b_2.y("InterceptorUtils.tryToLogout", reactionLog, errorCodeLog.toString());
        if (TextUtils.isEmpty(CommonUtils2.getToken())) {
            return false;
        }
        StdMonitorReporter.reportLogout(getHostAndPath(url), code, networkLib);
        HashMap logoutExtras = new HashMap();
        logoutExtras.put("is_mtcp_logout", "1");
        int errorCode = com.alipay.sdk.m.b.b_2.s(code, -999);
        CommonUtils2.logEvent(url, errorCode, logoutExtras);
        if (TextUtils.equals("1", reaction)) {
            CommonUtils2.reportStatus(url, com.alipay.sdk.m.b.b_2.s(code, -999), logoutExtras);
            return true;
        }
        return false;
    }

    public static String getHostAndPath(String url) {
        URI uriOrNull = toUriOrNull(url);
        if (uriOrNull == null) {
            return url;
        }
        return uriOrNull.getHost() + uriOrNull.getPath();
    }

    public static void openMediaPicker2(Activity act, int maxCount) {
        PickerBuilder pickerBuilder = new PickerBuilder();
        pickerBuilder.mediaType("image").source("album");
        pickerBuilder.accessToken("YOUR_ACCESS_TOKEN");
        pickerBuilder.requestCode(1000);
        pickerBuilder.maxCount(maxCount);
        MediaWidget mediaWidget = MediaWidget.getInstance();
        mediaWidget.openMediaPicker(act, pickerBuilder);
    }

    public static String getUpdateApkPath(Context context) {
        String updateDir = getUpdateDir(context);
        if (!TextUtils.isEmpty(updateDir)) {
            return updateDir + "/update_new.apk";
        }
        return updateDir;
    }

    public static boolean isAllItemsValid(List<TensorData> list) {
        if (!isNullOrEmpty(list)) {
            for (TensorData tensorData : list) {
                if (tensorData == null || tensorData.getName() == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isAllPredictorsValid(List<TensorData> list) {
        Object intData;
        if (!isNullOrEmpty(list)) {
            boolean valid = true;
            Iterator<TensorData> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    TensorData next = it.next();
                    if (next != null && next.getName() != null && next.getDataType() != null) {
                        int ordinal = next.getDataType().ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1 && next.getIntData() != null) {
                                intData = next.getIntData();
                            } else {
                                valid = false;
                                break;
                            }
                        } else {
                            intData = next.getFloatData();
                        }
                    } else {
                        return false;
                    }
                    if (intData == null) {
                        break;
                    }
                } else {
                    return valid;
                }
            }
            valid = false;
            return valid;
        }
        return false;
    }

    public static void reportCashierEvent(HybridCashierFragment hybridCashierFragment, String str) {
        NeoReporter.reportEvent(hybridCashierFragment.getDelegate(), str, null);
    }

    public static void reportCashierEventWithMap(HybridCashierFragment hybridCashierFragment, String str, Map<String, Object> map) {
        NeoReporter.reportEvent(hybridCashierFragment.getDelegate(), str, map);
    }

    public static void reportCashierPayEvent(HybridCashierFragment hybridCashierFragment, String str, Map<String, Object> map) {
        NeoReporter.reportEventWithSubCategory(hybridCashierFragment.getDelegate(), str, "c_pay_7c9fc4b4", hybridCashierFragment.getPageInfoKey(), map);
    }

    public static void reportPayEvent(String str, Map<String, Object> map) {
        ErrorReport.report(str, "c_pay_7c9fc4b4", map);
    }

    public static int getThirdAppNotifyIcon(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "stat_sys_third_app_notify", "drawable");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getBigTextDefaultViewId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_bigtext_defaultView", "id");
    }

    public static int getBigViewDefaultViewId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_bigview_defaultView", "id");
    }

    public static int getBannerViewId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_pure_bigview_banner", "id");
    }

    public static int getBigNotificationDateId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_notification_date", "id");
    }

    public static int getBigNotificationIconId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_notification_icon", "id");
    }

    public static int getBigNotificationTitleId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_notification_title", "id");
    }

    public static int getBigContentViewId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_big_notification_content", "id");
    }

    public static int getExpandableBigImageLayout(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_expandable_big_image_notification", "layout");
    }

    public static int getPureBigViewExpandedId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_pure_bigview_expanded", "id");
    }

    public static int getPureCloseId(Context context) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(context);
        return instance.getResourceId(context, "push_pure_close", "id");
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)};
    }

    public static byte[] stringToBytes(String value) {
        return value.getBytes();
    }

    public static String getUpdateDir(Context act) {
        if (act != null) {
            String storageState = null;
            try {
                storageState = Environment.getExternalStorageState();
            } catch (Exception unused) {
            }
            if ("mounted".equals(storageState)) {
                File externalFilesDirEx = CIPStorageCenter.requestExternalFilePath(act, "ddUpdate", null, StorageGroup.EXTERNAL);
                externalFilesDirEx.mkdirs();
                return externalFilesDirEx.getAbsolutePath();
            }
            return null;
        }
        return null;
    }

    public int getEncodeMode() {
        return 1;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void setIndex(int value) {
    }

    @Override
    public boolean advance() {
        return false;
    }

    @Override
    public long getDelay() {
        return 0L;
    }

    @Override
    public Object get() {
        return AppInfo.getInfo();
    }

    public void finishEncoding(com.google.zxing.datamatrix.encoder.EncodationState ins, StringBuilder formattedOutput) {
        int codeIndex = formattedOutput.length() / 3 * 2;
        int remainder = formattedOutput.length() % 3;
        int capacity = ins.getCodewordCount() + codeIndex;
        ins.updateSymbolInfo(capacity);
        int currentUnusedCharactersCount = ins.getSymbolInfo().getDataCapacity() - capacity;

        if (remainder == 2) {
            // 向后补一个0
            formattedOutput.append((char) 0);
            while (formattedOutput.length() >= 3) {
                encodeTriplet(ins, formattedOutput);
            }
            if (ins.hasMoreCharacters()) {
                ins.writeCodeword('\u00fe'); // 无锁存的表达
            }
        } else if (currentUnusedCharactersCount == 1 && remainder == 1) {
            while (formattedOutput.length() >= 3) {
                encodeTriplet(ins, formattedOutput);
            }
            if (ins.hasMoreCharacters()) {
                ins.writeCodeword('\u00fe'); // 无锁存的表达
            }
            ins.pos--; // 回退一个位置
        } else if (remainder == 0) {
            while (formattedOutput.length() >= 3) {
                encodeTriplet(ins, formattedOutput);
            }
            if (currentUnusedCharactersCount > 0 || ins.hasMoreCharacters()) {
                ins.writeCodeword('\u00fe'); // 无锁存的表达
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        ins.signalEncoderChange(0);
    }

    @Override
    public void encode(com.google.zxing.datamatrix.encoder.EncodationState context) {
        StringBuilder stringBuilder = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;
            int encodedLength = encodeChar(c, stringBuilder);
            int codeIndex = stringBuilder.length() / 3 * 2 + context.getCodewordCount();
            context.updateSymbolInfo(codeIndex);
            int remaining = context.getSymbolInfo().getDataCapacity() - codeIndex;
            if (context.hasMoreCharacters()) {
                if (stringBuilder.length() % 3 == 0) {
                    int extendedASCIIEncoding = AppUtils.chooseEncodingMode(context.getMessage(), context.pos, getEncodeMode());
                    if (extendedASCIIEncoding != getEncodeMode()) {
                        context.signalEncoderChange(extendedASCIIEncoding);
                        break;
                    }
                }
            } else {
                StringBuilder secondBuffer = new StringBuilder();
                if ((stringBuilder.length() % 3) == 2) {
                    if ((remaining < 2) || (remaining > 2)) {
                        encodedLength = rollbackAndEncode(context, stringBuilder, secondBuffer, encodedLength);
                    }
                }
                while ((stringBuilder.length() % 3) == 1 && ((encodedLength <= 3 && remaining != 1) || encodedLength > 3)) {
                    encodedLength = rollbackAndEncode(context, stringBuilder, secondBuffer, encodedLength);
                }
                break; // 处理完毕，然后完成编码
            }
        }
        finishEncoding(context, stringBuilder);
    }


    public int rollbackAndEncode(com.google.zxing.datamatrix.encoder.EncodationState context, StringBuilder stringBuilder, StringBuilder secondBuffer, int encodedLength) {
        stringBuilder.delete(stringBuilder.length() - encodedLength, stringBuilder.length());
        context.pos--;
        char c = context.getCurrentChar();
        int encodedLengthSecond = encodeChar(c, secondBuffer);
        context.resetSymbolInfo();

        return encodedLengthSecond;
    }

    public static void encodeTriplet(com.google.zxing.datamatrix.encoder.EncodationState encoder, StringBuilder buffer) {
        // 三个值按 40 进制合成一个数，再拆成两个码字
        int tripletValue = buffer.charAt(0) * 1600
                + buffer.charAt(1) * 40
                + buffer.charAt(2) + 1;

        char firstByte = (char) (tripletValue / 256);
        char secondByte = (char) (tripletValue % 256);

        encoder.writeCodewords(new String(new char[]{firstByte, secondByte}));

        buffer.delete(0, 3);
    }


    public int encodeChar(char c, StringBuilder sb) {
        if (c == 32) {
            sb.append((char) 3);
            return 1;
        }
        if (c >= 48 && c <= 57) {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 65 && c <= 90) {
            sb.append((char) (c - 65 + 14));
            return 1;
        }

        if (c >= 0 && c <= 31) {
            sb.append((char) 0);
            sb.append(c);
            return 2;
        }
        if (c >= 33 && c <= 47) {
            sb.append((char) 1);
            sb.append((char) (c - 33));
            return 2;
        }
        if (c >= 58 && c <= 64) {
            sb.append((char) 1);
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= 91 && c <= 95) {
            sb.append((char) 1);
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c >= 96 && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - 96));
            return 2;
        }

        if (c >= 128) {
            /*
             * Shift 2, Upper Shift
             */
            sb.append("\u0001\u001e");
            return 2 + encodeChar((char) (c - 128), sb);
        }

        throw new IllegalArgumentException("Illegal character: " + c);
    }


    public static int getPureNotificationLayout(Context act) {
        NetworkRoamingSupplier instance = NetworkRoamingSupplier.getInstance(act);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        if (flymeVersion > 0 && flymeVersion <= 6) {
            return instance.getResourceId(act, "push_pure_pic_notification_f6", "layout");
        } else if (flymeVersion == 7) {
            return instance.getResourceId(act, "push_pure_pic_notification_f7", "layout");
        } else if (flymeVersion == 8) {
            return instance.getResourceId(act, "push_pure_pic_notification_f8", "layout");
        } else {
            String com_rp_density = String.valueOf(act.getResources().getDisplayMetrics().density);
            if (com_rp_density.length() > 3) {
                com_rp_density = com_rp_density.substring(0, 3);
            }
            if ("2.0".equals(com_rp_density) || "3.0".equals(com_rp_density) || "4.0".equals(com_rp_density) || "6.0".equals(com_rp_density)) {
                return instance.getResourceId(act, "push_pure_pic_notification_f9", "layout");
            } else if ("3.3".equals(com_rp_density) || "2.2".equals(com_rp_density)) {
                return instance.getResourceId(act, "push_pure_pic_notification_f9_337", "layout");
            } else {
                return instance.getResourceId(act, "push_pure_pic_notification_f9_275", "layout");
            }
        }
    }

    public static short mapCode(short i) {
        switch (i) {
            case 1:
            case 2:
                return 41;
            case 3:
                return 11;
            case 4:
                return 15;
            case 5:
                return 61;
            case 6:
                return 22;
            case 7:
                return 10;
            case 8:
                return 43;
            default:
                switch (i) {
                    case 14:
                        return 16;
                    default:
                        switch (i) {
                            case 24:
                                return 76;
                            case 28:
                            case 29:
                                return 76;
                            case 53:
                                return 363;
                            default:
                                switch (i) {
                                    case 17:
                                        return 17;
                                    case 18:
                                        return 18;
                                    case 19:
                                        return 28;
                                    default:
                                        switch (i) {
                                            case 21:
                                                return 1;
                                            case 22:
                                                return 59;
                                            case 23:
                                                return 64;
                                            default:
                                                return 91;
                                        }
                                }
                        }
                }
        }
    }

    public static int toErrorCode(Exception exception) {
        if (exception instanceof BindException) {
            return -502;
        }
        if (exception instanceof ConnectException) {
            return -503;
        }
        if (exception instanceof HttpRetryException) {
            return -504;
        }
        if (exception instanceof MalformedURLException) {
            return -505;
        }
        if (exception instanceof NoRouteToHostException) {
            return -506;
        }
        if (exception instanceof PortUnreachableException) {
            return -507;
        }
        if (exception instanceof SocketException) {
            return -501;
        }
        if (exception instanceof ProtocolException) {
            return -508;
        }
        if (exception instanceof SocketTimeoutException) {
            return -103;
        }
        if (exception instanceof UnknownHostException) {
            return -510;
        }
        if (exception instanceof UnknownServiceException) {
            return -511;
        }
        if (exception instanceof URISyntaxException) {
            return -512;
        }
        if (exception instanceof SSLException) {
            if (exception instanceof SSLHandshakeException) {
                return -552;
            }
            if (exception instanceof SSLKeyException) {
                return -553;
            }
            if (exception instanceof SSLPeerUnverifiedException) {
                return -554;
            }
            return exception instanceof SSLProtocolException ? -555 : -551;
        }
        return -599;
    }


}
