/*
 * Exposes blue-scope MSI methods: running a JS bundle and returning its converted result, cleaning
 * up when a container is released, and writing analytics events. JS results are converted from
 * Java or org.json values into primitives or Gson trees, then wrapped in JsResult for the MSI
 * context. Release handling walks the cepCallbacks map shared with BlueMsiApi and unsubscribes
 * every listener registered for the released container.
 */
package com.meituan.android.common.aidata.msi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cep.CepListener;
import com.meituan.android.common.aidata.jsengine.JSExecuteCallback;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlueMsiModule implements IMsiApi {

    // 存储 js 的事件回调
    public static ConcurrentHashMap<EmptyEquals, Object> jsObservers = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "executeJSBundle", request = JSBundleBean.class, scope = "blue")
    public void executeJSBundle(JSBundleBean contextBean, final MsiContext msiContext) {

        // A Map parameter is converted to JSONObject before it reaches the JS engine; if the
        // conversion throws, the original Map is passed unchanged.
        Object jsParam = contextBean.parameters;
        if(jsParam != null && (jsParam instanceof Map)) {
            try {
                contextBean.parameters = new JSONObject((Map) contextBean.parameters);
            } catch (Throwable t) {
                // ignored
            }
            jsParam = contextBean.parameters;
        }

        AIData.executeJSBundle(contextBean.bundleID, jsParam, new JSExecuteCallback() {

            @Override
            public void onResult(Object jsResult) {
                // A null result is reported as an empty success, which also keeps convertJsValue
                // from calling getClass on null.
                if (jsResult == null) {
                    msiContext.onSuccess(EmptyResponse.INSTANCE);
                } else {
                    try {
                        JsResult result = new JsResult();
                        result.jsResult = convertJsValue(jsResult);
                        msiContext.onSuccess(result);
                    } catch (Exception e2) {
                        // Conversion failures reach the caller as an error carrying the
                        // converter's message.
                        msiContext.onError(e2.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception cause) {
                msiContext.onError(cause.getMessage());
            }

        });
    }

    /**
     * Matches exact runtime classes, so subclasses and other numeric types such as Long are
     * rejected. Integer and Float are widened to double, e.g. 3 becomes 3.0. JSONObject and
     * JSONArray are reparsed from their text into Gson trees. Any unsupported type throws, and the
     * catch rewrites every failure, that one included, as a RuntimeException naming the type.
     */
    public final Object convertJsValue(Object arg) {
        Class<?> argClass = arg.getClass();
        try {
            if (argClass == Boolean.class) {
                return ((Boolean) arg).booleanValue();
            }

            if (argClass == Integer.class) {
                return ((Integer) arg).doubleValue();
            }

            if (argClass == Double.class) {
                return ((Double) arg).doubleValue();
            } else if (argClass == Float.class) {
                return ((Float) arg).doubleValue();
            } else if (argClass == String.class) {
                return arg.toString();
            }

            if (argClass == JSONObject.class) {
                return new Gson().fromJson(arg.toString(), JsonElement.class).getAsJsonObject();
            } else if (argClass == JSONArray.class) {
                return new Gson().fromJson(arg.toString(), JsonElement.class).getAsJsonArray();
            }

            throw new RuntimeException("Cannot convert argument of type " + argClass);
        } catch (Exception e) {
            throw new RuntimeException("convert argument fail, type=" + argClass);
        }
    }


    @MsiApiMethod(name = "mrnContainerReleased", request = ContainerReleasedBean.class, scope = "blue")
    public void mrnContainerReleased(ContainerReleasedBean contextBean) {
        // A null or empty container id is ignored.
        if(TextUtils.isEmpty(contextBean.containerID)) return;
        onContainerReleased(contextBean.containerID);
    }

    private void onContainerReleased(String containerID) {
        // 1、移除对应的cep callback
        ConcurrentHashMap<StringPair, CepListener> cepCallbacks = BlueMsiApi.cepCallbacks;
        // Entries are matched on the pair's second element, which BlueMsiApi fills with the
        // containerID given at subscription. Each match is unsubscribed from AIData and removed
        // from the live map through the iterator.
        if (cepCallbacks != null && !TextUtils.isEmpty(containerID)) {
            // The walk runs under this module instance's lock, so concurrent release calls on the
            // same instance do not interleave.
            synchronized (this) {
                Iterator<Map.Entry<StringPair, CepListener>> iterator = cepCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<StringPair, CepListener> next = iterator.next();
                    StringPair stringPair = next.getKey();
                    if (stringPair == null) {
                        continue;
                    }
                    String second = stringPair.second;
                    if (TextUtils.equals(second, containerID)) {
                        AIData.unsubscribeCepServiceCallback(next.getValue());
                        iterator.remove();
                    }
                }
            }
        }

        Iterator<Map.Entry<EmptyEquals, Object>> iterator = jsObservers.entrySet().iterator();
        while (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next().getKey());
            if (TextUtils.equals(null, containerID)) {
                AIData.removeAutoRunJSObserver(null);
                iterator.remove();
            }
        }
    }

    @MsiApiMethod(name = "writeLXEvent", request = LxEventBean.class, scope = "blue")
    public void writeLXEvent(LxEventBean contextBean) {
        try {
            // A missing required field drops the event without telling the caller.
            if (contextBean == null || TextUtils.isEmpty(contextBean.nm) || TextUtils.isEmpty(contextBean.category) || TextUtils.isEmpty(contextBean.bid)) {
                // 记录lx 数据, nm(事件code) 和 category、bid 等都是必须的
                return;
            }

            // Custom events skip the event-name mapping and pass nm straight through.
            if(contextBean.isCustomEvent) {
                AIData.writeCustomEvent(contextBean.nm, contextBean.pageInfoKey, contextBean.bid,
                        contextBean.valLab, contextBean.cid, contextBean.category, contextBean.isLocal);
            } else {
                EventName eventName = null;
                String nm = contextBean.nm;
                // nm is known to be non-empty here, so switching on the String cannot hit null;
                // codes other than MV, MC, BO and BP leave eventName null, and the event is
                // dropped.
                switch (nm) {
                    // module 事件
                    case "MV":
                        eventName = EventName.MODEL_VIEW;
                        break;
                    case "MC":
                        eventName = EventName.CLICK;
                        break;

                    // buy 事件
                    case "BO":
                        eventName = EventName.ORDER;
                        break;
                    case "BP":
                        eventName = EventName.PAY;
                        break;

                    default: {
                        break;
                    }
                }
                if (eventName == null) return;
                AIData.writeModuleEvent(eventName, contextBean.pageInfoKey, contextBean.bid,
                        contextBean.valLab, contextBean.cid, contextBean.category, contextBean.isLocal);
            }

        } catch (Exception e) {
            // Errors from the AIData write calls are printed, not propagated.
            e.printStackTrace();
        }
    }

}
