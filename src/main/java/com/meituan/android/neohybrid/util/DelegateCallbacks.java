/*
 * One class serves three callback roles: a reflection field filter, a payload mapper and a UUID
 * source. Each role has its own shared instance, though any instance can serve all three.
 */
package com.meituan.android.neohybrid.util;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.NavigateBarHost;
import com.meituan.android.paybase.encrypt.Encryptor;
import com.meituan.android.paycommon.lib.retrofit.RetrofitProvider;
import com.meituan.android.payrouter.remake.manager.RouterAdapterHolder;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.lang.reflect.Field;

public final class DelegateCallbacks implements ReflectionUtils.FieldFilter, Encryptor.UuidProvider, ProxyFactory.Mapper {

    public static final DelegateCallbacks fieldFilter = new DelegateCallbacks();

    @Override
    public final Field filter(Object delegate, Field field) {
        Class<?> fieldType = field.getType();
        // A field passes only when its declared type is assignable to both NavigateBarHost and
        // JsHost. Any other field gives null, which marks it as not matching.
        if (NavigateBarHost.class.isAssignableFrom(fieldType) && JsHost.class.isAssignableFrom(fieldType)) {
            return field;
        }

        return null;
    }

    public final static DelegateCallbacks payloadDecoder = new DelegateCallbacks();

    @Override
    public final Object map(Object token) {
        // The token must be a RouterAdapterHolder.TaggedValue; a non-null token of any other type
        // throws ClassCastException at the cast.
        return RouterAdapterHolder.extractValue((RouterAdapterHolder.TaggedValue) token);
    }

    public final static DelegateCallbacks uuidSource = new DelegateCallbacks();

    @Override
    public final String getUuid() {
        return RetrofitProvider.getUuid2();
    }
}
