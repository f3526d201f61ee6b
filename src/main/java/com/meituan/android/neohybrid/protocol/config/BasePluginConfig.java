package com.meituan.android.neohybrid.protocol.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.neohybrid.protocol.utils.UndefinedValues;

import java.lang.reflect.Field;

public abstract class BasePluginConfig extends BaseConfig {


    /**
     * 按字段上的@Bean注解，从content中取值并赋给该字段
     */
    private Field parseFieldValue(@NonNull JsonObject content, @NonNull Object target, @NonNull Field f) throws IllegalAccessException {
        Bean bean = f.getAnnotation(Bean.class);
        if (bean == null) {
            return null;
        }
        // Keys are tried in order and the first present one wins; with @Bean({"a","b"}) and
        // content holding only "b", b is used. An empty first key skips the field.
        String[] keys = bean.value();
        if (keys.length <= 0 || TextUtils.isEmpty(keys[0])) {
            return null;
        }

        JsonElement jsonElement = null;
        //如果传了key则直接拿json
        Object value = null;
        for (String key : keys) {
            value = jsonElement = content.get(key);
            if (value != null) {
                break;
            }
        }
        if (value == null) {
            return null;
        }

        Class<?> t = f.getType();

        // 值属于未定义值集合时跳过
        if (UndefinedValues.nullStrings.contains(value)) {
            return null;
        }

        // String fields get a nested object as its JSON text and a primitive as its raw string;
        // number fields are parsed from the string form with 0 as the third argument; other types
        // receive the JsonElement itself.
        if (TypeUtils.isStringType(t)) {
            //非嵌套数据使用getAsString()拿到真实值
            if (value instanceof JsonObject) {
                value = jsonElement.toString();
            } else {
                value = jsonElement.getAsString();
            }
        } else if (TypeUtils.isBooleanType(t)) {
            value = jsonElement.getAsBoolean();
        } else if (TypeUtils.isNumberType(t)) {
            value = TypeUtils.parseValue(t, jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : String.valueOf(value), 0);
        } else if (TypeUtils.isSetType(t)) {
            value = DataConverter.jsonArrayToSet(jsonElement.getAsJsonArray());
        }
        f.set(this, value);

        return null;
    }


    /**
     * 逐个字段调用parseFieldValue解析content
     */
    public void parse(JsonObject content) {
        TypeUtils.findField(this, (t, f) -> {
            return parseField(this, content, t, f);
        });
    }

    public static Field parseField(BasePluginConfig context, JsonObject content, Object t, Field f) {
        try {
            return context.parseFieldValue(content, t, f);
        } catch (final Throwable e) {
            // sneakyThrow's generic cast is erased, so checked exceptions leave the lambda
            // unwrapped; its RuntimeException return type lets callers write throw.
            throw sneakyThrow(e);
        }
    }

    /**
     * 不包装地重新抛出异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
        //noinspection unchecked
        throw (T) e;
    }
}
