/*
 * Subscribes to Horn keys with environment parameters and converts each delivered JSON string into
 * a typed object. Conversion first lets Gson parse the whole string. Failing that, it fills a
 * no-arg-constructed instance field by field through reflection. Nested objects and arrays
 * recurse, and scalars are copied only when their runtime class matches the field's current value.
 * Fields marked @Expose or transient are skipped, and in debuggable builds an @Expose field or
 * missing app info throws instead.
 */
package com.meituan.android.recce.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.recce.AppInfo;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.offline.ResultCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>使用 {@link HornConfigSecurity#identifyConfig(Context, String, TypeToken)} 解析 Horn 下发的配置</p>
 * <p>使用 {@link HornConfigSecurity#registerKey(Context, String, TypeToken, ResultCallback)}
 *  可以监听 Horn 配置项更新</p>
 * <p>使用 {@link HornConfigSecurity#registerKey(Context, String, TypeToken, Map, ResultCallback)} 可针对监听
 * 配置项添加特定参数</p>
 */
@SuppressLint("HornRegisterUsage")
public class HornConfigSecurity {

    private static final String TAG = "HornConfigSecurity";

    public static <T> void registerKey(final Context context, final String key, final TypeToken<T> typeToken,
                                       ResultCallback<T> resultCallback) {
        // Delegates with no extra parameters.
        registerKey(context, key, typeToken, null, resultCallback);
    }

    public static void debug(Context context, String key, boolean debugModeStatus) {
        Horn.debug(context, key, debugModeStatus);
    }

    /**
     * <p>监听 Horn 下发配置项的更新</p>
     * @param context 上下文
     * @param key Horn 下发项 Key
     * @param typeToken Horn 下发配置项反序列化类型
     * @param extraParams 添加针对性的特定的参数
     * @param resultCallback 回调用户注册自己的业务逻辑，监听属性变化
     * @param <T> typeToken 范型 T
     */
    public static <T> void registerKey(final Context context, final String key, final TypeToken<T> typeToken,
                                       Map<String, Object> extraParams, ResultCallback<T> resultCallback) {
        // Environment parameters go in first, so putAll lets extraParams overwrite any key with
        // the same name.
        Map<String, Object> params = getEnvParams(context);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        // isSuccess is ignored: every delivery is parsed and passed to resultCallback. Exceptions
        // from identifyConfig, such as a type with no usable no-arg constructor or a debug @Expose
        // failure, surface inside this callback.
        Horn.register(key, (isSuccess, configS) -> {
            // horn 从远端拉取的原始的配置，可供开发者排查问题时参考。
            LogUtils.d(key + " BeforeIdentifyConfig: " + configS);
            T t = identifyConfig(context, configS, typeToken);
            resultCallback.onResult(t);
        }, params);
    }

    /**
     * <p>配置检查</p>
     * <p>1. 先使用 GSON 直接解析配置，成功则直接返回</p>
     * <p>2. 否则逐个字段解析；带有 @Expose 注解或 transient 的字段被跳过，Debug 模式下遇到 @Expose
     *    注解时抛出异常</p>
     * @param context 上下文
     * @param configs horn下发的配置
     * @param typeToken 客户端定义的下发配置类型
     * @return 返回客户端得到的 horn 下发的最新配置
     * @throws RuntimeException 当 T type 无法通过无参构造函数实例化时
     */
    public static <T> T identifyConfig(Context context, String configs, TypeToken<T> typeToken) {
        // The full Type keeps generic arguments for Gson, while the raw class drives the
        // reflective fallback.
        Type type = typeToken.getType();

        Class<? super T> clz = typeToken.getRawType();

        // 1. GSON 直接检查配置
        T t = needIdentifyConfig(configs, type);
        // Any non-null Gson result is returned as is. An empty string makes Gson return null and
        // then fails JSONObject parsing, so it ends in a fresh default instance.
        if (t != null) {
            return t;
        }

        // 2. 得到 JSONObject
        JSONObject configObject;
        try {
            configObject = new JSONObject(configs);
        } catch (JSONException e) {
            // errMsg and the cause are used only if building the default instance also fails.
            return getDefaultInstance(clz, "JSONObject解析失败，且获取默认值失败", e);
        }

        // 3. 获取空的 JSONObject
        if (configObject.length() == 0) { return getDefaultInstance(clz, "JSONObject解析为空，且获取默认值失败", null); }

        // 4. 反射实例化类，用新的实例接收服务器数据
        T tClz = getDefaultInstance(clz);

        // 5. 遍历类中声明的属性
        Field[] fields = clz.getDeclaredFields();
        // Only fields declared directly on the raw class are filled, not inherited ones;
        // setAccessible lets private fields be written.
        for (Field field : fields) {
            field.setAccessible(true);

            // 5.1 属性携带 @Expose 注解，或者 transient，那么表明该字段仅用于本地表示而不导出
            if (checkAnnotation(context, field)) {
                continue;
            }

            // An error on one field is dropped, so that field keeps its constructor value and the
            // remaining fields are still processed.
            try {
                processField(context, field, configObject, tClz, type);
            } catch (JSONException | IllegalAccessException ignored) {

            }
        }

        return tClz;
    }

    /**
     * Tries the field's JSON names in order, and the first one present is consumed. Objects and
     * arrays recurse with the field's generic type. A JSON 5 arrives as Integer, so it sets an int
     * field (read back boxed as Integer) but not a long field, whose boxed Long differs in class.
     */
    private static void processField(Context context, Field field, JSONObject configObject, Object tClz, Type type)
            throws JSONException, IllegalAccessException {
        // 5.2 转化 JSON key
        List<String> jsonKeys = getJsonStringOptionalNames(field);
        for (String key : jsonKeys) {
            if (configObject.has(key)) {
                Object value = configObject.get(key);
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    TypeToken filedToken = TypeToken.get(field.getGenericType());
                    // Recursion passes the field's full generic type, so a List<String> field can
                    // be parsed whole by Gson.
                    field.set(tClz, identifyConfig(context, value.toString(), filedToken));
                } else {
                    Object o = field.get(tClz);
                    // 只接受相同类型
                    if (value.getClass() == o.getClass()) {
                        field.set(tClz, value);
                    }
                }
                // 一个变量用于一个字段，用完就销毁
                configObject.remove(key);
                // Stopping at the first match means the @SerializedName primary value wins over
                // any alternate present in the same object.
                break;
            }
        }
    }

    private static <T> T getDefaultInstance(Class<? super T> clz) {
        return getDefaultInstance(clz, "获取默认值失败", null);
    }

    /**
     * Needs a no-arg constructor that can be invoked. Any failure becomes a RuntimeException
     * carrying errMsg and the caller's throwable as cause, not the reflection exception.
     */
    private static <T> T getDefaultInstance(Class<? super T> clz, String errMsg, Throwable throwable) {
        try {
            Constructor<?> constructor = clz.getDeclaredConstructor();
            return (T)clz.cast(constructor.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(errMsg, throwable);
        }
    }

    /**
     * Only JsonSyntaxException is mapped to null; a JSON null literal or empty input also comes
     * back as null.
     */
    private static <T> T needIdentifyConfig(String configs, Type type) {
        try {
            return GsonProvider.getInstance().fromJson(configs, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * @param field 类的字段/变量
     * @return 返回字段可以用来解析 JSON 的名字（可以是属性本身的名字，也可以是从 @SerializedName 注解中取
     *     出的任意字符串）
     */
    private static List<String> getJsonStringOptionalNames(Field field) {
        // Returns the @SerializedName value followed by its alternates. Without the annotation it
        // returns the Java field name, which is matched case-sensitively against the JSON keys.
        List<String> names = new ArrayList<>();
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation != null) {
            names.add(annotation.value());
            String[] alternate = annotation.alternate();
            if (alternate.length > 0) {
                names.addAll(Arrays.asList(alternate));
            }
        } else {
            // 使用类本身属性名字
            names.add(field.getName());
        }
        return names;
    }

    private static boolean checkAnnotation(Context context, Field field) {
        if (field.isAnnotationPresent(Expose.class)) {
            if (AppUtils.isDebug(context)) {
                throw new RuntimeException("字段 " + field.getName() + "有@Expose注解");
            }
            return true;
        }
        return Modifier.isTransient(field.getModifiers());
    }

    /**
     * The prop versions and SDK version are fixed, and the region is added only when non-empty.
     * Without app info, debuggable builds throw, while other builds omit app, user, city, uuid and
     * SDK version. deviceModel is always added.
     */
    private static Map<String, Object> getEnvParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        AppInfo appInfo = RecceAppInfo.getAppInfo();
        params.put("propMajorVersion", 1);
        params.put("propMinorVersion", 5);
        if (!TextUtils.isEmpty(RecceAppInfo.getRegion())) {
            params.put("recceRegion", RecceAppInfo.getRegion());
        }
        if (appInfo != null) {
            params.put("app", appInfo.getAppName());
            params.put("userId", appInfo.getUserId());
            params.put("cityId", appInfo.getCityId());
            params.put("recceSdkVersion", "1.20.1.4-example");
            params.put("uuid", appInfo.getUuid());
        } else {
            if (AppUtils.isDebug(context)) {
                throw new NullPointerException("recceOfflineProvider 没有被初始化");
            }
        }
        params.put("deviceModel", Build.MODEL);
        return params;
    }
}
