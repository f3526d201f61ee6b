/*
 * Collects static helpers that share only two cached fields: appContext, stored and read through
 * its accessors, and rendererMap, built on the first non-WebView renderer request. The helpers
 * cover bit-flag math, font loading and reflection wrappers that catch their reflective failures
 * and return null or a false flag. They also cover network-state and local-IP probes, report
 * helpers that build parameter maps, and string and key derivation. The error-text helpers
 * truncateString, getFullStackTrace, getThrowableMessage and getThrowableString each check the
 * simplify switch and the LOG_MAX_SIZE_BYTES limit, and fall back to getTruncatedStackTrace when
 * output would exceed that limit.
 */
package com.meituan.msc.modules.page.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.httpdns.NetState;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.privacy.interfaces.PrivacyEncoder;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.manager.MSCRuntimeException;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.MTMapPreloader;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

public final class PageRenderUtils {

    /**
     * Written by setAppContext and read by getAppContext; volatile so a context stored on one
     * thread is seen by readers on others. It stays null until setAppContext is called.
     */
    public static volatile Context appContext;

    /**
     * Sets or clears only the bits in flag, leaving every other bit as it was. Example: flags
     * 0b0101 with flag 0b0010 and enabled true gives 0b0111; flags 0b0101 with flag 0b0100 and
     * enabled false gives 0b0001.
     */
    public static int setFlag(int flags, int flag, boolean enabled) {
        return enabled ? flags | flag : flags & (~flag);
    }

    /**
     * True when any bit of flag is set in flags, so a multi-bit flag 0b0110 matches flags 0b0010
     * even though one of its bits is clear; a zero flag always gives false.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /**
     * 把目标对象转换成路由处理器：处理器本身、Activity类名或非抽象的Activity类
     *
     * @param target       处理器、类名或Activity类
     * @param exported     为false时追加默认拦截器
     * @param interceptors 需要追加的拦截器
     * @return 处理器，无法转换时为null
     */
    public static com.sankuai.waimai.router.core.UriHandler createHandler(Object target, boolean exported,
            com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        com.sankuai.waimai.router.core.UriHandler handler;
        // An existing handler is reused as it is, and the interceptors below are added to that
        // same object.
        if (target instanceof com.sankuai.waimai.router.core.UriHandler) {
            handler = (com.sankuai.waimai.router.core.UriHandler) target;
        } else if (target instanceof String) {
            handler = new com.sankuai.waimai.router.activity.ActivityClassNameHandler((String) target);
        } else if (target instanceof Class) {
            Class clazz = (Class) target;
            // Only concrete Activity subclasses qualify; an abstract Activity or a non-Activity
            // class gives null, as does any other target type, null included.
            if (Activity.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers())) {
                handler = new com.sankuai.waimai.router.activity.ActivityHandler(clazz);
            } else {
                handler = null;
            }
        } else {
            handler = null;
        }
        // Interceptors are attached only to a handler that was built; the not-exported interceptor
        // is added before the caller's list.
        if (handler != null) {
            if (!exported) {
                handler.addInterceptor(com.sankuai.waimai.router.common.NotExportedInterceptor.INSTANCE);
            }
            handler.addInterceptors(interceptors);
        }
        return handler;
    }

    public static Typeface getMediumTypeface(Context context) {
        // Stays null if loading the asset fails, since every Throwable is caught here, so callers
        // must check the result for null.
        Typeface tp = null;
        try {
            /** 数字体 medium 字体 */
            tp = Typeface.createFromAsset(context.getAssets(), "fonts/MeituanDigitalType-Medium.ttf");
        } catch (Throwable e) {
            b_2.m0("FontUtils_getMediumType", e.getMessage());
        }
        return tp;
    }

    public static Typeface getBoldTypeface(Context context) {
        // Same null-on-failure contract as getMediumTypeface; only the asset path and the failure
        // tag differ.
        Typeface tp = null;
        try {
            /** 数字体 Bold 字体 */
            tp = Typeface.createFromAsset(context.getAssets(), "fonts/MeituanDigitalType-Bold.ttf");
        } catch (Throwable e) {
            b_2.m0("FontUtils_getBoldType", e.getMessage());
        }
        return tp;
    }

    public static Typeface getKeyboardTypeface(Context context) {
        // Same null-on-failure contract as the two methods above, with its own asset path and
        // failure tag.
        Typeface tp = null;
        try {
            /** 数字体 keyboard 字体 */
            tp = Typeface.createFromAsset(context.getAssets(), "fonts/MTfin-Regular3.0.ttf");
        } catch (Throwable e) {
            b_2.m0("FontUtils_getKeyboardFontType", e.getMessage());
        }
        return tp;
    }

    public static Object newInstanceByName(String className, Class[] types, Object... initargs) {
        try {
            // getDeclaredConstructor finds only constructors declared on that class, matched
            // exactly by the types array, and setAccessible lets a non-public one be called. Any
            // failure, from a missing class to an exception thrown inside the constructor, is
            // printed and logged and yields null.
            Constructor constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(initargs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());
        }
        return null;
    }

    /**
     * @param target     如果target是Class就是静态方法
     * @param methodName 方法名称
     * @param args       参数数组
     * @return 方法执行的返回值
     */
    public static Object invokeMethod(Object target, String methodName, Object... args) {
        Object result = null;
        Method method = null;
        try {
            if (target instanceof Class) {
                // The lookup matches by name and argument count only, so the runtime types of args
                // are not checked here; a null args array counts as zero arguments. With a Class
                // target, the method is looked up on that class and invoked with the Class as
                // receiver, which Method.invoke ignores for static methods.
                method = findDeclaredMethod((Class) target, methodName, args == null ? 0 : args.length);
            } else {
                // For an instance target, only methods declared on its runtime class are searched,
                // so inherited ones are not found. A null target throws NullPointerException here,
                // and that exception is not caught.
                method = findDeclaredMethod(target.getClass(), methodName, args == null ? 0 : args.length);
            }

            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());
        }
        // Method is still null only after a NoSuchMethodException was logged above.
        if (method == null) {
            return null;
        }
        try {
            // Null also comes back when the call itself fails, when the method returns null or
            // when it is void, so callers cannot tell these cases apart.
            result = method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());
        }
        return result;
    }

    private static Method findDeclaredMethod(Class cls, String name, int argCount) throws NoSuchMethodException {
        // Returns the first declared method with a matching name and parameter count.
        // getDeclaredMethods has no defined order, so with two overloads of the same arity either
        // one may be picked.
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == argCount) {
                return m;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    /**
     * 读取com.sankuai.meituan.mapdk.maputil.ConfigDialog的静态字段
     *
     * @param fieldName 字段名
     * @return 字段的值
     */
    public static Object getConfigDialogField(String fieldName) {
        try {
            Class<?> configDialogClass = null;
            try {
                // A missing class is treated as absent rather than as an error, and yields null
                // without printing anything.
                configDialogClass = Class.forName("com.sankuai.meituan.mapdk.maputil.ConfigDialog");
            } catch (ClassNotFoundException e) {
            }
            if (configDialogClass == null) {
                return null;
            }

            Field field = configDialogClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The null receiver reads the field as a static field.
            return field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param className  类名
     * @param methodName 方法名
     * @param argsType   参数类型数组
     * @param args       调用参数数组
     * @return Object 返回数组，数组长度为2
     * 若反射调用成功，则在返回数组0索引处返回一个元素true，1索引处放反射的返回值
     * 若调用失败，则在0索引放一个元素false，1号索引处放null
     */
    public static Object[] callStaticMethod(String className, String methodName, Class[] argsType, Object[] args) {
        try {
            Class cls = Class.forName(className);
            // Unlike invokeMethod, the method is found by its exact parameter types, so argsType
            // must list them as declared.
            Method method = cls.getDeclaredMethod(methodName, argsType);
            method.setAccessible(true);
            Object returnObj = method.invoke(null, args);
            // The pair lets callers tell a successful call that returned null, {true, null}, from
            // a failure, {false, null}.
            return new Object[]{true, returnObj};
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.logError("[Reflection] callStaticMethod failed! className=" + className +
                    ", methodName=" + methodName + ", exceptionMessage=" + e + ", stackTrace=" + Arrays.toString(e
                    .getStackTrace()));
            return new Object[]{false, null};
        }
    }

    public static NetState getNetState(Context context) {
        // Each early return below keeps NET_UNKNOWN: a null context, no ConnectivityManager, no
        // active network info, or a network that is neither connected nor connecting.
        NetState netState = NetState.NET_UNKNOWN;
        if (context == null) {
            return netState;
        } else {
            ConnectivityManager manager = null;
            try {
                manager = (ConnectivityManager) context.getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (NullPointerException e) {
                manager = null;
            }

            if (manager == null) {
                return netState;
            } else {
                NetworkInfo info = null;

                try {
                    info = manager.getActiveNetworkInfo();
                } catch (Exception e) {
                    info = null;
                }

                if (info == null) {
                    return netState;
                } else if (!info.isConnectedOrConnecting()) {
                    return netState;
                } else {
                    // Type 0 is split by subtype into 2G, 3G or 4G, type 1 maps to Wi-Fi, and any
                    // other type stays unknown.
                    switch (info.getType()) {
                        case 0:
                            try {
                                int subtype = info.getSubtype();
                                switch (subtype) {
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 7:
                                    case 11:
                                        netState = NetState.NET_2G;
                                        break;
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 14:
                                    case 15:
                                        netState = NetState.NET_3G;
                                        break;
                                    case 13:
                                        netState = NetState.NET_4G;
                                        break;
                                    default:
                                        netState = NetState.NET_UNKNOWN;
                                }
                                // Subtype 20 falls to the default branch above, which sets
                                // NET_UNKNOWN, and this check then replaces that with NET_5G; any
                                // other unlisted subtype stays NET_UNKNOWN.
                                if (subtype == 20) {
                                    netState = NetState.NET_5G;
                                }
                            } catch (Throwable e) {
                                netState = NetState.NET_UNKNOWN;
                            }
                            break;
                        case 1:
                            netState = NetState.NET_WIFI;
                            break;
                        default:
                            netState = NetState.NET_UNKNOWN;
                    }

                    return netState;
                }
            }
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * WEBVIEW is built directly, while every other type is looked up in rendererMap, which is
     * filled on first use. The renderer is initialised only when mscEngine is non-null, so a null
     * engine returns an uninitialised renderer. A type with no provider, or a provider that
     * returns null, ends in MSCRuntimeException.
     */
    public static RenderInterface createRenderer(RendererType rendererType, Context context, MSCEngine mscEngine) {
        RenderInterface render;
        if (rendererType == RendererType.WEBVIEW) {
            render = new MSCWebViewRenderer();
        } else {
            // Double-checked locking: the volatile map is read without a lock, and only a caller
            // that still finds it null inside the class lock builds it. The map is assigned only
            // after it is fully filled, so readers never see a partly built map.
            if (rendererMap == null) {
                synchronized (PageRenderUtils.class) {
                    if (rendererMap == null) {
                        HashMap<RendererType, RendererProvider> providers = new HashMap<>();
                        for (RendererProvider rendererProvider : ServiceLoaderHelper.createAll(RendererProvider
                                .class, null)) {
                            // If two providers report the same type, the one returned later by
                            // ServiceLoaderHelper replaces the earlier one.
                            providers.put(rendererProvider.getRendererType(), rendererProvider);
                        }
                        rendererMap = providers;
                    }
                }
            }
            final RendererProvider match = rendererMap.get(rendererType);
            if (match != null) {
                render = match.createRenderer();
            } else {
                render = null;
            }
        }
        if (render != null) {
            if (mscEngine != null) {
                render.init(context, mscEngine);
            }
            return render;
        }
        throw new MSCRuntimeException("not support rendererType" + rendererType.toString());
    }

    /**
     * Filled once by createRenderer and only read after that. Because it is public it can also be
     * set from outside, and any non-null value stops the provider scan.
     */
    public static volatile HashMap<RendererType, RendererProvider> rendererMap;

    /**
     * Example: ("dynamic", true) gives false, ("other", true) gives true, and any key with enable
     * false gives false. A null hornKey does not equal "dynamic".
     */
    public static boolean isNonDynamicEnabled(String hornKey, boolean enable) {
        return !TextUtils.equals(hornKey, "dynamic") && enable;
    }

    /**
     * Returns the first AppLoadException found while walking error and its cause chain. If none is
     * found, the original error is wrapped, so the result is never null; a null error skips the
     * loop and is wrapped too.
     */
    public static AppLoadException toAppLoadException(Throwable error) {
        if (error instanceof AppLoadException) {
            return (AppLoadException) error;
        }
        Throwable cause = error;
        while (cause != null) {
            if (cause instanceof AppLoadException) {
                return (AppLoadException) cause;
            }
            cause = cause.getCause();
        }
        return new AppLoadException(error);
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // Requires isConnected, which is stricter than the isConnectedOrConnecting check in
            // getNetState, so a network that is still connecting counts as not connected here. A
            // null context or any other failure is caught and gives false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Object createMapPreloader(Class[] types, Object[] initargs) {
        try {
            // Uses the declared constructor that matches types exactly, even if it is not public.
            // Any failure is printed and logged with its stack trace, and null is returned.
            Constructor<MTMapPreloader> constructor = MTMapPreloader.class.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(initargs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("failed to create an instance of `com.sankuai.meituan.mapsdk.mt.MTMapPreloader\n" + Log.getStackTraceString(e));
            return null;
        }
    }

    public static String describeThrowable(Throwable throwable) {
        if (throwable != null) {
            // Prefers the cause's message when it is non-empty, but the stack trace is always the
            // one of the outer throwable. A null throwable gives an empty string.
            if ((throwable.getCause() != null) && (!TextUtils.isEmpty(throwable.getCause().getMessage()))) {
                return "message :" + throwable.getCause().getMessage()
                        + "\nstackTrace :" + MSCLogger.getStackTraceString(throwable);
            } else {
                return "message :" + throwable.getMessage()
                        + "\nstackTrace :" + MSCLogger.getStackTraceString(throwable);
            }
        }
        return "";
    }

    /**
     * 对value编码后与key一起加密，并把结果反转
     *
     * @param key   Horn  key
     * @param value horn value
     * @return 处理后的字符串，失败时为null
     */
    public static String getHornValue(String key, String value) {
        String ret1;
        try {
            // Steps in order: encode value with PrivacyEncoder, map "=" to ")" and "+" to "(",
            // encrypt with key, map "/" to "(" and "+" to ")", then reverse the whole string (e.g.
            // "abc" becomes "cba"). Any failure, including a null value, returns null.
            byte[] result1 = PrivacyEncoder.encode(value.getBytes()).getBytes();
            ret1 = new String(result1).replace("=", ")").replace("+", "(");
            ret1 = DeskDataUtils.encryptAndEncode(key, ret1).replace("/", "(").replace("+", ")");
            return new StringBuffer(ret1).reverse().toString();
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 上报支付异常
     *
     * @param misCode  上报的标识
     * @param errorMsg 错误信息
     */
    public static void reportPaymentError(String misCode, String errorMsg) {
        try {
            // A failure inside techMis is reported under "techMis", while the outer catch reports
            // under "error" for failures outside that call.
            HashMap<String, Object> map = new HashMap<String, Object>(1);
            map.put("errorMessage", errorMsg);
            try {
                StatisticsUtils.techMis(misCode, map,
                        "c_pay_l8d5iya4",
                        "com.meituan.android.paycommon.lib.utils." + "PaymentDialogStatisticsUtilsUtil");
            } catch (Exception e) {
                CatReporter.report("PaymentDialogStatisticsUtilsUtil", "techMis");
            }

        } catch (Exception e) {
            CatReporter.report("PaymentDialogStatisticsUtilsUtil", "error");
        }
    }

    /**
     * 上报支付异常
     *
     * @param tag 上报的标识
     */
    public static void reportPaymentTech(String tag) {
        try {
            // A null map is passed, so only the tag and the fixed identifiers are reported; a
            // failure is reported under "techMis" instead of being thrown.
            StatisticsUtils.techMis(tag, null,
                    "c_pay_l8d5iya4",
                    "com.meituan.android.paycommon.lib.utils." + "PaymentDialogStatisticsUtilsUtil");
        } catch (Exception e) {
            CatReporter.report("PaymentDialogStatisticsUtilsUtil", "techMis");
        }
    }

    /**
     * 注册支付弹窗的公共业务参数
     *
     * @param tradeNo     交易号
     * @param hybridUrl   页面地址
     * @param loadingTime 加载耗时
     */
    public static void reportPaymentDialogLoading(String tradeNo, String hybridUrl, double loadingTime) {
        try {
            HashMap<String, Object> params = new HashMap<>(3);
            params.put("tradeNo", tradeNo);
            params.put("hybridUrl", hybridUrl);
            // loadingTime is boxed to a Double when it is put into the map.
            params.put("loadingTime", loadingTime);
            // The clear runs before the register, both under the same fixed key. A failure in
            // either one is reported under "registerCommonBusinessParams" and is not thrown.
            StatisticsUtils.clearCommonBusinessParams("com.meituan.android.paycommon.lib" +
                    ".utils.PaymentDialogStatisticsUtilsUtil");
            StatisticsUtils.registerCommonBusinessParams("com.meituan.android.paycommon.lib" +
                    ".utils.PaymentDialogStatisticsUtilsUtil", params);
        } catch (Exception e) {
            CatReporter.report("PaymentDialogStatisticsUtilsUtil", "registerCommonBusinessParams");
        }
    }

    /**
     * Yoda 第一次弹验失败
     *
     * @param from      登录来源
     * @param isBinded  是否已绑定
     * @param bizKey    bizKey
     * @param code      yoda  code
     * @param errorMsg  errorMsg
     */
    public static void reportYodaVerifyFailure(int code, String errorMsg, String from, boolean isBinded, String bizKey) {
        // code and message are added on top of the login params. Nothing in this method is wrapped
        // in a try, so any failure reaches the caller.
        HashMap<String, Object> extraInfo = buildLoginParams(from, isBinded);
        extraInfo.put("code", code);
        extraInfo.put("message", errorMsg);
        com.meituan.passport.exception.monitor.ExceptionMonitor.reportFailure("first_yoda_verify", bizKey,
                "一次验证调用 Yoda 验证失败", extraInfo);
    }

    /**
     * Yoda 第一次弹验成功
     *
     * @param from      登录来源
     * @param isBinded  是否已绑定
     */
    public static void reportYodaVerifySuccess(String from, boolean isBinded) {
        // Sends the same login params as the failure path, without code or message, and does no
        // exception handling here.
        com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor.reportSuccess("biz_passport", "first_yoda_verify",
                "first_yoda_verify_success", buildLoginParams(from, isBinded));
    }


    /**
     * 获取网络IP地址
     *
     * @return String[] 0索引为IPv4地址，1索引为IPv6地址
     */
    public static String[] getLocalIpAddresses() {
        // Starts as two empty strings, so a failure before the final assignments returns {"", ""}.
        // One such failure is getNetworkInterfaces returning null when no interface exists.
        String[] localIpAddress = {"", ""};
        StringBuilder ipv6 = new StringBuilder();
        StringBuilder ipv4 = new StringBuilder();
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Interfaces whose name contains "wlan", in any letter case, are skipped entirely.
                if (networkInterface.getName().toLowerCase().contains("wlan")) {
                    continue;
                }
                for (Enumeration<InetAddress> addresses = networkInterface
                        .getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and link-local addresses are skipped, as are addresses whose text
                    // form is empty.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    String ip = address.getHostAddress();
                    if (TextUtils.isEmpty(ip)) {
                        continue;
                    }
                    if (address instanceof Inet6Address) {
                        ipv6.append(ip).append(",");
                    } else if (address instanceof Inet4Address) {
                        ipv4.append(ip).append(",");
                    }
                }
            }
            // Removes the trailing comma left by the last append; for example, IPv4 hits A and B
            // build "A,B," which becomes "A,B". An empty builder is left as it is.
            if (!TextUtils.isEmpty(ipv6)) {
                ipv6 = ipv6.delete(ipv6.length() - 1, ipv6.length());
            }
            if (!TextUtils.isEmpty(ipv4)) {
                ipv4 = ipv4.delete(ipv4.length() - 1, ipv4.length());
            }
            localIpAddress[0] = ipv4.toString();
            localIpAddress[1] = ipv6.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localIpAddress;
    }

    /**
     * 生成 HashMap<String, Object>
     *
     * @param from 登录来源，白名单内的值作为第三方类型上报
     * @param isBinded  是否已绑定
     * @return HashMap
     */
    public static HashMap<String, Object> buildLoginParams(String from, boolean isBinded) {
        // A from value equal to one of the four listed values goes under thirdType, and from is
        // replaced by the bound or unbound marker chosen by isBinded. Any other value, null
        // included, is stored under from unchanged.
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.equals(from, "tencent") ||
                TextUtils.equals(from, "weixin") ||
                TextUtils.equals(from, "wx_bridge") ||
                TextUtils.equals(from, "qq_bridge")) {
            params.put("thirdType", from);
            String bindedStatus = isBinded
                    ? "oauth_login_binded" : "oauth_login_unbinded";
            params.put("from", bindedStatus);
        } else {
            params.put("from", from);
        }
        return params;
    }

    public static String basicAuthHeader(String username, String password) {
        try {
            String userAndPassword = username + ":" + password;
            // ISO-8859-1 is always available in Java, so the AssertionError branch is not expected
            // to run. Example: "a" and "b" join as "a:b", whose base64 is "YTpi", giving "Basic
            // YTpi". A null argument becomes the text "null" through concatenation.
            return "Basic " + ByteString.of(userAndPassword.getBytes("ISO-8859-1")).base64();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }

    public static String truncateString(String str) {
        // With the simplify switch off, str is returned unchanged whatever its size.
        if (!MSCHornRollbackConfig.isErrMsgSimplifyEnabled()) {
            return str;
        }

        if (str == null || str.isEmpty()) {
            return str;
        }

        // The size check uses getBytes() with the platform default charset, while the cut below
        // decodes as UTF-8. A string of at most 512000 bytes is returned as it is.
        byte[] strBytes = str.getBytes();
        if (strBytes.length <= LOG_MAX_SIZE_BYTES) {
            return str;
        }

        // 截取字符串到指定长度
        String truncated = new String(strBytes, 0, LOG_MAX_SIZE_BYTES, StandardCharsets.UTF_8);

        // 如果存在截断符，拼接上截断符
        String postfix = TextUtils.isEmpty("...[stack_truncated]")
                ? ""
                : "...[stack_truncated]";
        // The result is the first 512000 bytes plus the marker, so it can exceed the limit by the
        // length of the marker.
        return truncated + postfix;
    }

    // 获取截取的堆栈信息
    public static String getTruncatedStackTrace(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        int causeDepth = 0;
        final int MAX_CAUSE_DEPTH = 5;
        final int FIRST_LEVEL_MAX_FRAMES = 20;   // 第一层异常保留20行
        final int CAUSE_MAX_FRAMES = 10;         // 每个Caused by只保留10行

        // Prints at most six throwables, at depths 0 through 5. The first gets up to 20 frames and
        // each cause up to 10, and every cut list ends with a count of the frames left out. When
        // the sixth throwable still has a cause, the marker is appended and the loop stops without
        // printing that cause.
        while (throwable != null && causeDepth <= MAX_CAUSE_DEPTH) {
            // 添加异常基本信息
            sb.append(throwable.getClass().getName());
            if (throwable.getMessage() != null) {
                sb.append(": ").append(throwable.getMessage());
            }
            sb.append("\n");

            StackTraceElement[] elements = throwable.getStackTrace();
            int frameCount = 0;

            for (StackTraceElement element : elements) {
                String className = element.getClassName();
                sb.append("  at ").append(className).append(".")
                        .append(element.getMethodName()).append("(")
                        .append(element.getFileName()).append(":")
                        .append(element.getLineNumber()).append(")\n");
                frameCount++;

                // 按异常层级选择帧数上限
                int maxFrames = (causeDepth == 0) ? FIRST_LEVEL_MAX_FRAMES : CAUSE_MAX_FRAMES;
                if (frameCount >= maxFrames) {
                    // Example: a cause with 35 frames prints 10 of them and then "  ...25 more
                    // frames".
                    sb.append("  ...").append(elements.length - frameCount).append(" more frames\n");
                    break;
                }
            }

            throwable = throwable.getCause();
            if (throwable != null) {
                // "Caused by: " is appended only when another pass will print that cause, so the
                // cause's class name follows it directly.
                if (causeDepth < MAX_CAUSE_DEPTH) {
                    sb.append("Caused by: ");
                } else {
                    sb.append("...[stack_truncated]");
                    break;
                }
            }

            causeDepth++;
        }

        return sb.toString();
    }

    public static byte[] deriveAesKey(byte[] salt) {
        if (salt == null) return null;
        byte[] aesSecretCopy = null;
        try {
            // PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit length gives a 32-byte key from
            // the fixed password and the caller's salt, and the same salt always gives the same
            // key. Wrapping it in SecretKeySpec returns those same bytes labelled as an AES key. A
            // null salt, or any exception during derivation, gives null.
            PBEKeySpec keySpec = new PBEKeySpec("sdk".toCharArray(), salt, 1000, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] secret = factory.generateSecret(keySpec).getEncoded();
            aesSecretCopy = new SecretKeySpec(secret, "AES").getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aesSecretCopy;
    }

    /**
     * Shared byte limit of 500 × 1024, used by truncateString, getFullStackTrace,
     * getThrowableMessage and getThrowableString.
     */
    private static final int LOG_MAX_SIZE_BYTES = 512000; // 500KB 阈值

    /**
     * 获取完整的堆栈信息字符串
     */
    public static String getFullStackTrace(Throwable throwable) {
        // The size is estimated only when the simplify switch is on; with the switch off, the full
        // trace is always built.
        if (MSCHornRollbackConfig.isErrMsgSimplifyEnabled()) {
            // 预估堆栈大小，避免收集完整堆栈
            int estimatedSize = 0;
            Throwable current = throwable;

            while (current != null) {
                String exceptionInfo = current.getClass().getName();
                if (current.getMessage() != null) {
                    exceptionInfo += ": " + current.getMessage();
                }
                // Each header and each frame counts as its byte length plus one for the newline,
                // and each link in the cause chain also adds the bytes of the "Caused by: "
                // prefix.
                estimatedSize += exceptionInfo.getBytes().length + 1;

                StackTraceElement[] elements = current.getStackTrace();
                for (StackTraceElement element : elements) {
                    estimatedSize += element.toString().getBytes().length + 1;
                }

                current = current.getCause();
                if (current != null) {
                    estimatedSize += "Caused by: ".getBytes().length;
                }
            }

            // 如果预估大小超过阈值，直接使用截取方案
            if (estimatedSize > LOG_MAX_SIZE_BYTES) {
                // Example: a chain whose estimate is 600000 bytes gets the truncated form, while
                // one estimated at 400000 bytes gets the full printStackTrace text.
                return getTruncatedStackTrace(throwable);
            }
        }

        // 否则使用完整收集方式
        return getStackTraceString(throwable);
    }

    /**
     * 获取Throwable的message，自动处理过长的情况
     */
    public static String getThrowableMessage(Throwable throwable) {
        // A null throwable throws NullPointerException here, and a null message is returned as
        // null.
        String message = throwable.getMessage();

        if (MSCHornRollbackConfig.isErrMsgSimplifyEnabled() && message != null) {
            // When the message alone exceeds the limit, the caller receives the truncated stack
            // trace text in place of the message.
            if (message.getBytes().length > LOG_MAX_SIZE_BYTES) {
                // message本身就超过阈值，只返回截取的堆栈
                return getTruncatedStackTrace(throwable);
            }
        }

        return message;
    }

    /**
     * 获取Throwable的toString，自动处理过长的情况
     */
    public static String getThrowableString(Throwable throwable) {
        String result = throwable.toString();

        // The size check runs only with the simplify switch on; a null throwable throws
        // NullPointerException at toString.
        if (MSCHornRollbackConfig.isErrMsgSimplifyEnabled() && result.getBytes().length > LOG_MAX_SIZE_BYTES) {
            // toString()结果超过阈值，只返回截取的堆栈
            return getTruncatedStackTrace(throwable);
        }

        return result;
    }

    /**
     * 获取异常的堆栈信息字符串（完整版）
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the whole chain, causes included, and flush makes sure all the
        // text is in the StringWriter before it is read. A null throwable throws
        // NullPointerException.
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
