/*
 * The Java side of the native network engine: a lazily created singleton whose native methods come
 * from the mtcronet library, plus static helpers. init loads the library and builds the global
 * engine, and it records the outcome in static volatile fields. isInit turns those fields into a
 * status code. resolve and preconnectSockets call into native code only when isInit returns
 * CRONET_NATIVE_INIT_SUCCESS. The Brotli helpers need only CronetLibraryLoader2 to be initialized,
 * and they try to initialize it on demand with the application context from CronetConfigManager.
 */
package com.meituan.cronet.nativec;

import J.N;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.soloader.SoLoader;
import com.meituan.cronet.CronetLibraryLoader2;
import com.meituan.cronet.config.CronetConfigManager;
import com.sankuai.meituan.kernel.net.IBrotliService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.meituan.net.impl.CronetLibraryLoader;

public class CronetNativeConfig {

    /**
     * These are result codes of unzipBrotliFile. A nonzero result from the native call is returned
     * unchanged alongside them.
     */
    public static int ORIGIN_FILE_IS_EMPTY = 1;
    public static int DEST_FILE_IS_NULL = 2;
    public static int DEST_FILE_NOT_EMPTY = 3;
    public static int NATIVE_EXCEPTION_CATCH = 4;
    public static int CRONET_SO_LOAD_FAILED = 51;
    public static int Brotli_UNZIP_SUCCESS = 0;

    /**
     * These are codes returned by isInit. A failure recorded in mtcronetLoadSuccess is instead
     * returned as that value plus 1000, for example 1001 when loading the library threw.
     */
    public static int CRONET_NATIVE_INIT_MTCRONET_SO_LOAD_FAILED = 3;
    public static int CRONET_NATIVE_INIT_CONTEXT_IS_NULL = 1;
    public static int CRONET_NATIVE_INIT_ENGIN_FAILED = 4;
    public static int CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH = 5;
    public static int CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED = 100;
    public static int CRONET_NATIVE_INIT_FAILED_CATCH = 101;
    public static int CRONET_NATIVE_INIT_SUCCESS = 0;

    public static int CRONET_ENGINE_NOT_INIT = 5; //CRONET引擎初始化失败

    /**
     * Uses double-checked locking. volatile makes sure other threads see a fully constructed
     * instance.
     */
    private static volatile CronetNativeConfig sharedInstance = null;

    public static CronetNativeConfig getInstance() {
        if (sharedInstance == null) {
            synchronized (CronetNativeConfig.class) {
                if (sharedInstance == null) {
                    sharedInstance = new CronetNativeConfig();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Runs the engine setup at most once. The early checks run on every call until initialization
     * is done, and set the load state that isInit() reads.
     */
    public static void init(CronetNativeCallbacks nativeCallbacks, Context context) {
        // 失败码会在isInit()中加1000后返回
        if (initialized) {
            return;
        }
        // These pre-checks store codes 3, 4 or 5 and return without setting initialized, so a
        // later call tries again. isInit checks the loader before anything else, so with the
        // loader still uninitialized it reports 100 rather than 1004.
        try {
            if (context == null) { // Context不能为null
                sIsContextNull = true;
                mtcronetLoadSuccess = 3;
                return;
            } else if (!CronetLibraryLoader2.isInitialized()) {
                // cronet未触发加载
                mtcronetLoadSuccess = 4;
                return;
            }
        } catch (Throwable throwable) {
            mtcronetLoadSuccess = 5;
            return;
        }

        // A second unlocked check that lets a call made after setup skip taking the lock.
        if (initialized) {
            return;
        }

        // The lock serializes setup, and the check inside it stops a thread that waited on the
        // lock from running setup a second time.
        synchronized (CronetNativeConfig.class) {
            if (initialized) {
                return;
            }
            try {
                // The finally block still runs on this return, so a failed library load also sets
                // initialized and ends all further attempts.
                if (!loadMTCronetAndEnsureInitialized(context)) {
                    return;
                }
                // The engine setup calls are native instance methods, so they go through the
                // singleton. The engine params are created first, then the engine is initialized,
                // and the metrics reporter starts only if both native calls return normally.
                CronetNativeConfig config = CronetNativeConfig.getInstance();

                // 创建GlobalEngine 的各种Params
                config.createGlobalEngineParams();
                // 初始化GlobalEngine
                config.initGlobalCronetEngine();
                CronetMetricsReporter.init();
            } catch (Throwable ex) {
                // This flag lets isInit report CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH instead of
                // CRONET_NATIVE_INIT_ENGIN_FAILED when the native probe says the engine is not
                // ready.
                isInitEngineCatched = true;
            } finally {
                initialized = true;
            }
        }
    }

    private static void configNativeEngine(CronetNativeConfig config, CronetNativeCallbacks nativeCallbacks, Context context) {
    }


    /**
     * Returns an empty list for an empty host or an engine that is not ready. Otherwise it merges
     * the IPv4 and IPv6 results and sorts them by their numeric value.
     */
    public static ArrayList<CronetNativeValue> resolve(String host) {
        ArrayList<CronetNativeValue> hostArray = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(host)) {
                return hostArray;
            }

            if (CronetNativeConfig.isInit() != CronetNativeConfig.CRONET_NATIVE_INIT_SUCCESS) {
                return hostArray;
            }
            final HashMap<String, CronetNativeValue> v6Map = resolve(host, true);
            final HashMap<String, CronetNativeValue> v4Map = resolve(host, false);

            // All IPv4 entries go in first. The loop below adds each IPv6 entry, and where the
            // same key also has an IPv4 entry it may replace that entry.
            hostArray.addAll(v4Map.values());

            Set<Map.Entry<String, CronetNativeValue>> entries = v6Map.entrySet();
            for (Map.Entry<String, CronetNativeValue> next : entries) {
                String hostIPV6 = next.getKey();
                CronetNativeValue valueV6 = next.getValue();
                CronetNativeValue valueV4 = v4Map.get(hostIPV6);

                // The IPv6 entry wins only if its value is positive and the IPv4 value is 0 or
                // larger. For example, v4 30 and v6 20 keep v6. v4 10 and v6 20 keep v4. A v6
                // value of 0 keeps v4.
                if (valueV4 != null) {
                    if (valueV6.getValue() <= 0) continue;
                    if (valueV4.getValue() != 0 && valueV6.getValue() >= valueV4.getValue()) continue;
                    hostArray.remove(valueV4);
                }
                hostArray.add(valueV6);
            }

            // Orders positive values ascending, then zeros, then negative values with those
            // closest to zero first. For example, [0, -3, 40, 10, -1] becomes [10, 40, 0, -1, -3].
            Collections.sort(hostArray, (o1, o2) -> {
                if (o2.getValue() > 0) {
                    if (o1.getValue() > 0) {
                        return Long.compare(o1.getValue(), o2.getValue());
                    }
                    return 1;
                } else {
                    if (o2.getValue() != 0) {
                        if (o1.getValue() >= 0)
                            return -1;
                    } else if (o1.getValue() < 0) {
                        return 1;
                    }
                    return Long.compare(o2.getValue(), o1.getValue());
                }
            });
        } catch (Throwable t) {
            // Any throwable returns whatever was collected so far, which may not be sorted yet.
            return hostArray;
        }
        return hostArray;
    }

    /**
     * Parses the native array. Indexes 0 to 2 are header fields, index 3 holds the count n,
     * indexes 4 to 3+n hold the IPs, and 4+n to 3+2n hold their values. For example, a count of
     * "2" puts the IPs at 4 and 5 and the values at 6 and 7.
     */
    private static HashMap<String, CronetNativeValue> resolve(String host, boolean isV6) {
        HashMap<String, CronetNativeValue> resultMap = new HashMap<>();
        try {
            Object[] resolveIP = CronetNativeConfig.getInstance().getResolveIP(host, isV6);
            if (resolveIP == null) {
                return resultMap;
            }
            // 前4项为头部信息，其后依次为IP列表及各IP对应的数值列表
            if (resolveIP.length < 4) {
                return resultMap;
            }
            // The first three header entries are checked but not kept. A third entry that is not
            // numeric makes parseDouble throw, so the method returns an empty map.
            Object headerFirst = resolveIP[0];
            if (headerFirst instanceof String) {
                String resolvedHost = (String) headerFirst;
            }
            Object headerSecond = resolveIP[1];
            if (headerSecond instanceof String) {
                String resolvedType = (String) headerSecond;
            }
            Object headerThird = resolveIP[2];
            if (headerThird instanceof String) {
                Double.parseDouble((String) headerThird);
            }
            Object countObject = resolveIP[3];
            int ipCount;
            // A count that is not a String gives 0 entries. A count string that is not numeric
            // throws, which also returns an empty map.
            if (countObject instanceof String) {
                ipCount = Integer.parseInt((String) countObject);
            } else {
                ipCount = 0;
            }
            for (int i = 0; i < ipCount; i++) {
                int ipIndex = 4 + i;
                // The bounds check covers only the IP index.
                if (resolveIP.length <= ipIndex) {
                    return resultMap;
                }
                String ip = "";
                Object ipObject = resolveIP[ipIndex];
                if (ipObject instanceof String) {
                    ip = (String) ipObject;
                }
                if (!TextUtils.isEmpty(ip)) {
                    // If the value index is past the end, or the value is not a numeric string,
                    // the method throws, and the catch returns the entries added before that
                    // point.
                    Object valueObject = resolveIP[ipCount + 4 + i];
                    long value = 0L;
                    if (ipObject instanceof String) {
                        value = Long.parseLong((String) valueObject);
                    }
                    CronetNativeValue nativeValue = new CronetNativeValue();
                    nativeValue.setValue(value);
                    // A duplicate IP overwrites the earlier entry, so the last value wins.
                    resultMap.put(ip, nativeValue);
                }
            }
            return resultMap;
        } catch (Throwable t) {
        }
        return resultMap;
    }

    /**
     * The comparator always returns 0, so the order is left as it is. Each comparison calls
     * onComplete on both elements, so an element can be completed more than once. Null, empty and
     * one-element lists are returned without any calls.
     */
    public static <T extends CronetNativeCallbacks.Completion> List<T> sortArrayAscPriority(List<T> completions) {
        if (completions != null && !completions.isEmpty())
            Collections.sort(completions, (o1, o2) -> {
                o1.onComplete();
                o2.onComplete();
                return Long.compare(0L, 0L);
            });
        return completions;
    }


    public static void preconnectSockets(String host, long maxWaitAge) {

        // A non-positive maxWaitAge, an empty host or an engine that is not ready each make this a
        // no-op.
        if (maxWaitAge <= 0) {
            return;
        }

        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (CronetNativeConfig.isInit() != CronetNativeConfig.CRONET_NATIVE_INIT_SUCCESS) {
            return;
        }

        CronetNativeConfig.getInstance().nativePreconnectSockets(host, maxWaitAge);
    }

    public static void createGlobalFinishInfoListener() {
        CronetNativeConfig.getInstance().createNativeGlobalFinishInfoListener();
    }

    /**
     * Checks in order. An uninitialized loader gives 100. A recorded failure gives 1 if the
     * context was null, otherwise the code plus 1000. Only then does the native probe run. Before
     * init has ever run, mtcronetLoadSuccess is -1, so this returns 999.
     */
    public static int isInit() {
        if (!CronetLibraryLoader2.isInitialized())
            return CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED;
        if (mtcronetLoadSuccess != 0) {
            // loadMTCronetAndEnsureInitialized sets sIsContextNull without changing the -1, so
            // that path also reports 1 here.
            if (sIsContextNull) {
                return CRONET_NATIVE_INIT_CONTEXT_IS_NULL;
            }
            return mtcronetLoadSuccess + 1000;
        }
        try {
            // Reached only after the library loaded. A throwable from the native probe maps to
            // 101.
            if (CronetNativeConfig.getInstance().isInitNative()) {
                return CRONET_NATIVE_INIT_SUCCESS;
            } else if (isInitEngineCatched) {
                return CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH;
            } else {
                return CRONET_NATIVE_INIT_ENGIN_FAILED;
            }
        } catch (Throwable ex) {
            return CRONET_NATIVE_INIT_FAILED_CATCH;
        }
    }
    /**
     * True only after loadLibraryWithRelink succeeded inside init.
     */
    public static boolean isMtcronetLoadSuccess() {
        return mtcronetLoadSuccess == 0;
    }

    public static void callRequestFinished(Map<String, String> metricsMap, Map<String, String> headersMap, Map<String, String> extrasMap) {
        CronetMetricsReporter.getInstance().submitExtraInfoTask(metricsMap, headersMap, extrasMap);
    }

    public static boolean isSupportBrotli() {
        // 如需检查Brotli Java是否加载成功 使用 CronetLibraryLoader2.isInitialized()标志
        if (CronetLibraryLoader2.isInitialized()) {
            return true;
        }

        // Without an application context, no load can be attempted, so Brotli is reported as
        // unsupported.
        if(CronetConfigManager.getAppContext() == null){
            return false;
        }

        CronetLibraryLoader2.init(CronetConfigManager.getAppContext());

        return CronetLibraryLoader2.isInitialized();
    }

    /**
     * Starts loading through CronetConfigManager.initialize, not CronetLibraryLoader2.init, and
     * reports the loader state afterwards. Any throwable gives false.
     */
    public static boolean loadSo(Context context) {
        try {
            if (CronetLibraryLoader2.isInitialized()) {
                return true;
            }
            CronetConfigManager.initialize(context);
            return CronetLibraryLoader2.isInitialized();
        }catch (Throwable t){
            return false;
        }

    }

    public static int unzipBrotliFile(File originFile, File destFile) {
        if(!CronetLibraryLoader2.isInitialized()) {
            CronetLibraryLoader2.init(CronetConfigManager.getAppContext());
            if(!CronetLibraryLoader2.isInitialized()) {
                return CRONET_SO_LOAD_FAILED;
            }
        }

        // The checks run in order: loader, source exists, destination not null, destination not
        // already present. An existing destination file is never overwritten.
        if (originFile == null || !originFile.exists()) {
            return ORIGIN_FILE_IS_EMPTY;
        }
        if (destFile == null) {
            return DEST_FILE_IS_NULL;
        } else {
            if (destFile.exists()) {
                return DEST_FILE_NOT_EMPTY;
            }
        }
        try {
            // The native call takes absolute paths. 0 maps to Brotli_UNZIP_SUCCESS, and any other
            // value is returned as is.
            int result = N.Mq9YSE$L(originFile.getAbsolutePath(), destFile.getAbsolutePath());
            if (result == 0) {
                return Brotli_UNZIP_SUCCESS;
            } else {
                return result;
            }
        } catch (Throwable e) {
            return NATIVE_EXCEPTION_CATCH;
        }
    }

    /**
     * A null input returns null before any library loading is attempted.
     */
    public static byte[] decodeData(byte[] data) throws IBrotliService.BrotliException {
        if (data == null) {
            return null;
        }

        if(!CronetLibraryLoader2.isInitialized()) {
            CronetLibraryLoader2.init(CronetConfigManager.getAppContext());
            if(!CronetLibraryLoader2.isInitialized()) {
                throw new IBrotliService.BrotliException(CRONET_SO_LOAD_FAILED, "cronet load failed");
            }
        }

        byte[] res;
        int code;
        try {
            // The status is read by a second native call right after decoding. A nonzero status
            // throws with that code, and the decoded bytes are dropped.
            res = N.M2OHdIlB(data);
            code = N.MAYTPLXI();
        } catch (Throwable e) {
            throw new IBrotliService.BrotliException(NATIVE_EXCEPTION_CATCH, "native exception");
        }
        if (code != 0) {
            throw new IBrotliService.BrotliException(code, "brotli decode failed");
        }
        return res;
    }

    private native void createNativeGlobalFinishInfoListener();

    private native void createGlobalEngineParams();// 初始化NativeGlobalEngineParams
    private native void initGlobalCronetEngine();

    private native void setNQEEnable(boolean enable);//开启关闭NQE 接口
    private native void setStoragePath(String storagePath);//设置强缓存路径
    private native void setTransportConnectTimeoutMilSecond(long connectdnsTimeoutMilSecond);//设置连接超时
    private native void setDnsTaskTimeoutMilSesond(long dnsTaskTimeoutMilSecond);//设置dns解析超时
    private native void setPreConnectConfig(String[] hosts, boolean[] isPreconnect, long[] maxPreconnect, long preconnectInterval, long isallowStalelook);//设置预连接参数
    private native void setConnectConfig(String[] tqDNSIpURLArray, boolean[] tqHttpResults, long[] tqTunnelTimeoutArray, long[] tqTunnelTestInterval, long[] tqTunnelSuccDuration, long[] tqTunnelUnFreezeTime, long[] tqTunnelOverFlowTime);//设置NQE连接检测参数
    private native void setSpeedTestConfig(long TqNetQualityRttMaxArray,long TqNetQualityRttMinArray, long TqNetQualityThroutputMaxArray, long TqNetQualityThroutputMinArray, long TqNetQualityInterval);//设置NQE测速参数
    private native void setComplexConnectConfig(boolean isAble,long httpRtt,long trranportRTT,long retryCount,long detectStep,int detectInterval);//设置NQE阈值参数
    private native void setHTTPDNSConfig(String[] url, String[] domain, boolean[] isHttpDns, long[] httpDnsTtl, long[] httpDnsTimeoutMillSecond, int[] httpdnsCachePolicy, int[] httpdnsRetryPolicy, long cacheTimeOutMillSecond, long refreshGapHour, boolean httpdnsType, boolean achieve, long onePreloadHostnum, long onePreloadMinGapTime, long oneGeneratePreloadMinGapTime, long twoStepPreloadThreshold, long threeStepPreloadThreshold, String[] preloadInterval, String[] preloadDur, long preloadCnt, long retryCnt, long fastCount); //设置HTTPDNS参数
    private native boolean isInitNative();//探测cronet
    private native Object[] getResolveIP(String host, boolean isV6);//获取DNS解析的数据


    /**
     * The library name passed to SoLoader in loadMTCronetAndEnsureInitialized.
     */
    private static final String MT_CRONET_LIBRARY_NAME = "mtcronet";


    /**
     * initialized is set in init's finally block. mtcronetLoadSuccess is -1 before any attempt, 0
     * after a successful load, 1 when the load threw, and 3, 4 or 5 from init's pre-checks.
     */
    private static volatile boolean initialized = false;
    private static volatile int mtcronetLoadSuccess = -1;

    /**
     * isInitEngineCatched records that engine setup threw. sIsContextNull makes isInit report
     * CRONET_NATIVE_INIT_CONTEXT_IS_NULL.
     */
    private static volatile boolean isInitEngineCatched = false;
    private static volatile boolean sIsContextNull = false;

    private native void nativePreconnectSockets(String host, long maxWaitAge);

    /**
     * Loads mtcronet, then initializes CronetLibraryLoader with the application context. It
     * returns false at the first failure, and only a load failure is recorded in
     * mtcronetLoadSuccess.
     */
    private static boolean loadMTCronetAndEnsureInitialized(Context context) {
        if (context == null) {
            sIsContextNull = true;
            return false;
        }
        try {
            SoLoader.loadLibraryWithRelink(MT_CRONET_LIBRARY_NAME);
            mtcronetLoadSuccess = 0;
        } catch (Throwable throwable) {
            mtcronetLoadSuccess = 1;
            // 不再尝试mtcronet初始化
        }
        if (mtcronetLoadSuccess != 0) {
            return false;
        }
        try {
            CronetLibraryLoader.a(context.getApplicationContext(), null);
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }

}
