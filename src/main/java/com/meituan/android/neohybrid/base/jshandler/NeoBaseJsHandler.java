package com.meituan.android.neohybrid.base.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.neohybrid.core.NeoCompat;
import com.meituan.android.paybase.utils.GsonProvider;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the Neo pages' JS bridge methods: a method may answer the call itself first
 * (onInterceptExecute); otherwise its arguments are read into the method's bean type (a String
 * bean takes them as JSON text) and handed to onExecute, with null for arguments that are missing
 * or don't fit the type.
 */
public abstract class NeoBaseJsHandler<T> extends BaseJsHandler {

    /** The bridge method's name. */
    public abstract String getName();

    /** True when the call was answered here and onExecute is not to run. */
    public boolean onInterceptExecute() {
        return false;
    }

    public abstract void onExecute(String methodName, T bean);

    /** The Neo page core of the page the call came from; null when the host's container is none. */
    public NeoCompat getNeoCompat() {
        Object container = jsHost() == null ? null : jsHost().getContainer();
        return container instanceof NeoCompat ? (NeoCompat) container : null;
    }

    /** Answers the page: done. */
    public void formatJsCallbackSucc() {
        jsCallback();
    }

    /** Answers the page: the call's arguments don't fit. */
    public void formatJsCallbackDataError() {
        jsCallbackErrorMsg("data error");
    }

    @Override
    public void exec() {
        if (onInterceptExecute()) {
            return;
        }
        onExecute(getName(), parseBean());
    }

    @SuppressWarnings("unchecked")
    T parseBean() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        Type type = getClass().getGenericSuperclass();
        if (args == null || !(type instanceof ParameterizedType)) {
            return null;
        }
        Type beanType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (beanType == String.class) {
            return (T) args.toString();
        }
        try {
            return GsonProvider.get().fromJson(args.toString(), beanType);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
