package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.GetContactListJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.js.jshandler.JsHandlerSecretImpl;
import com.dianping.titans.js.jshandler.JsHandlerSecretStrategy;
import com.dianping.titans.js.jshandler.record.StartRecordJsHandler;
import com.dianping.titansadapter.js.DownloadImageJsHandler;
import com.dianping.titansadapter.js.PlayVoiceJsHandler;
import com.sankuai.ehcore.bridge.EHModuleShowJSHandler;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Registry of the bridge methods: a page's call names a method, the factory makes its handler,
 * hands it the page and the call, and runs it. Answers and published events go back as scripts.
 */
public class JsHandlerFactory {
    private static final HashMap<String, Class<? extends JsHandler>> METHOD_CLASS_MAP = new HashMap<>();
    private static final HashMap<String, String> METHOD_SIGNATURE_MAP = new HashMap<>();
    private static final Set<String> VALID_DOMAINS = new HashSet<>();
    private static final List<WeakReference<JsHost>> HOSTS = new ArrayList<>();

    /** Checked before each call runs; a refused call is answered with an error instead. */
    private static final JsHandlerSecretStrategy SECRET_STRATEGY = new JsHandlerSecretImpl();

    static {
        // The container's own bridge methods.
        registerJsHandler("getContactList", GetContactListJsHandler.class);
        registerJsHandler("startRecord", StartRecordJsHandler.class);
        registerJsHandler("downloadImage", DownloadImageJsHandler.class);
        registerJsHandler("playVoice", PlayVoiceJsHandler.class);
        registerJsHandler("eh.show", EHModuleShowJSHandler.class);
    }

    private JsHandlerFactory() {
    }

    public static void registerJsHandler(String method, Class<? extends JsHandler> handlerClass) {
        METHOD_CLASS_MAP.put(method, handlerClass);
    }

    public static void registerJsHandler(String method, String signature, Class<? extends JsHandler> handlerClass) {
        METHOD_SIGNATURE_MAP.put(method, signature);
        METHOD_CLASS_MAP.put(method, handlerClass);
    }

    /**
     * Runs one call of a page. Returns the handler that took it, or null when no handler is
     * registered for the method or it cannot be made.
     */
    public static JsHandler invoke(JsHost host, JsBean bean) {
        Class<? extends JsHandler> handlerClass = METHOD_CLASS_MAP.get(bean.method);
        if (handlerClass == null) {
            handlerClass = loadedHandler(bean.method);
        }
        if (handlerClass == null) {
            return null;
        }
        JsHandler handler;
        try {
            handler = handlerClass.newInstance();
        } catch (Exception e) {
            return null;
        }
        addHost(host);
        handler.setJsHost(host);
        handler.setJsBean(bean);
        if (handler instanceof BaseJsHandler && SECRET_STRATEGY.intercept((BaseJsHandler) handler)) {
            return handler;
        }
        handler.doExec();
        return handler;
    }

    /** The handler the app registers for the method in its ServiceLoader table, or null. */
    @SuppressWarnings("unchecked")
    private static Class<? extends JsHandler> loadedHandler(String method) {
        String className = ServiceLoaderHelper.getImpls(BaseJsHandler.class.getName(), method).get(method);
        try {
            return className == null ? null : (Class<? extends JsHandler>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Sends an event to every page that has called the bridge and is still alive. */
    public static void publish(JSONObject event) {
        String script = "window.__jsBridgePublish && window.__jsBridgePublish(" + event + ");";
        synchronized (HOSTS) {
            for (Iterator<WeakReference<JsHost>> it = HOSTS.iterator(); it.hasNext(); ) {
                JsHost host = it.next().get();
                if (host == null) {
                    it.remove();
                } else {
                    host.loadJs(script);
                }
            }
        }
    }

    public static String callbackScript(String callbackId, JSONObject answer) {
        return "window.__jsBridgeCallback && window.__jsBridgeCallback(" + JSONObject.quote(callbackId) + ", " + answer + ");";
    }

    private static void addHost(JsHost host) {
        synchronized (HOSTS) {
            for (WeakReference<JsHost> ref : HOSTS) {
                if (ref.get() == host) {
                    return;
                }
            }
            HOSTS.add(new WeakReference<>(host));
        }
    }
}
