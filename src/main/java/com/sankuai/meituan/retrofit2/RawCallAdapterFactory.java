/*
 * Singleton factory that handles only return types whose raw type is Call. It builds a
 * RawCallAdapter for the response type that Utils2.getCallResponseType gives, and returns null for
 * any other type.
 */
package com.sankuai.meituan.retrofit2;

import java.lang.reflect.Type;

/**
 * 用于获取实现CallAdapter接口的适配器工厂
 */

public final class RawCallAdapterFactory extends CallAdapter.CallAdapterFactory {

    public static final RawCallAdapterFactory INSTANCE = new RawCallAdapterFactory();

    @Override
    public CallAdapter get(Type returnType) {
        Class<?> rawType = CallAdapter.CallAdapterFactory.getRawType(returnType);
        if (rawType != Call.class) {
            return null;
        }
        Type type = Utils2.getCallResponseType(returnType);
        return new RawCallAdapter(type);
    }
}
