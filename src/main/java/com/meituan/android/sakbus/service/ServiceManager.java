package com.meituan.android.sakbus.service;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the bus services that containers requested, each under its own id: the service is found
 * in the service-loader table under its name, bound to the handle its container registers, called
 * by method and closed again.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final AtomicInteger nextId = new AtomicInteger();
    private final Map<String, IService> services = new ConcurrentHashMap<>();
    private final Map<String, ServiceInfo> infos = new ConcurrentHashMap<>();
    private final Map<String, ServiceHandle> handles = new ConcurrentHashMap<>();
    /** Values kept under a key (a service id, or a card's page) by name, such as events cached for a card. */
    private final Map<String, ConcurrentHashMap<String, Object>> values = new ConcurrentHashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the id of a new instance of the service registered under serviceName, or null when
     * none is. bizName and bizScene are read from the first parameter when it is a map.
     */
    public String requestService(String serviceName, String serviceVersion, ReadableArray parameters) {
        String bizName = null;
        String bizScene = null;
        if (parameters != null && parameters.size() > 0 && parameters.getType(0) == ReadableType.Map) {
            ReadableMap first = parameters.getMap(0);
            bizName = first.hasKey("bizName") ? first.getString("bizName") : null;
            bizScene = first.hasKey("bizScene") ? first.getString("bizScene") : null;
        }
        return getServiceId(serviceName, serviceVersion, bizName, bizScene);
    }

    /** requestService as the Mach bridge asks for it, with the business given. */
    public String getServiceId(String serviceName, String serviceVersion, String bizName, String bizScene) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        List<IService> found = ServiceLoader.load(IService.class, serviceName);
        if (found == null || found.isEmpty() || found.get(0) == null) {
            return null;
        }
        String serviceId = serviceName + "_" + serviceVersion + "_" + nextId.incrementAndGet();
        services.put(serviceId, found.get(0));
        infos.put(serviceId, new ServiceInfo(serviceId, serviceName, serviceVersion, bizName, bizScene));
        return serviceId;
    }

    public ServiceInfo getServiceInfo(String serviceId) {
        return serviceId == null ? null : infos.get(serviceId);
    }

    public ServiceInfo getInfo(String serviceId) {
        return getServiceInfo(serviceId);
    }

    /** Binds the service to the handle of the container that requested it. */
    public void registerServiceHandle(String serviceId, ServiceHandle serviceHandle) {
        IService service = serviceId == null ? null : services.get(serviceId);
        if (service == null || serviceHandle == null) {
            return;
        }
        handles.put(serviceId, serviceHandle);
        service.onBind(serviceHandle);
    }

    /** registerServiceHandle as the Mach bridge names it. */
    public void putListener(String serviceId, ServiceHandle listener) {
        registerServiceHandle(serviceId, listener);
    }

    public void unregisterServiceHandle(String serviceId) {
        if (serviceId == null || handles.remove(serviceId) == null) {
            return;
        }
        IService service = services.get(serviceId);
        if (service != null) {
            service.onUnbind();
        }
    }

    /** Drops the service; a service still bound is unbound first. */
    public void closeService(String serviceId) {
        if (serviceId == null) {
            return;
        }
        unregisterServiceHandle(serviceId);
        services.remove(serviceId);
        infos.remove(serviceId);
        values.remove(serviceId);
    }

    /** The synchronous result of the method, or null when the service is not open. */
    public Object invoke(ServiceCall serviceCall, Object[] parameters) {
        IService service = serviceCall.getServiceId() == null ? null : services.get(serviceCall.getServiceId());
        return service == null ? null : service.callSync(serviceCall, parameters);
    }

    public void invokeAsync(ServiceCall serviceCall, Object[] parameters, ServiceCallback callback) {
        IService service = serviceCall.getServiceId() == null ? null : services.get(serviceCall.getServiceId());
        if (service == null) {
            callback.onError("router", "404", "service not found");
            return;
        }
        service.callAsync(serviceCall, parameters, callback);
    }

    /** invokeAsync as the Mach bridge names it. */
    public void call(ServiceCall serviceCall, Object[] parameters, ServiceCallback callback) {
        invokeAsync(serviceCall, parameters, callback);
    }

    public ServiceComponent getComponent(String serviceId, String componentName) {
        IService service = serviceId == null ? null : services.get(serviceId);
        return service == null ? null : service.getComponent(componentName);
    }

    public void put(String key, String name, Object value) {
        if (key == null || name == null || value == null) {
            return;
        }
        ConcurrentHashMap<String, Object> named = values.get(key);
        if (named == null) {
            ConcurrentHashMap<String, Object> created = new ConcurrentHashMap<String, Object>();
            named = values.putIfAbsent(key, created);
            if (named == null) {
                named = created;
            }
        }
        named.put(name, value);
    }

    public Object getObject(String key, String name) {
        ConcurrentHashMap<String, Object> named = key == null ? null : values.get(key);
        return named == null || name == null ? null : named.get(name);
    }

    /** The value kept under the key and name when it is of the given type, else null. */
    public <T> T get(Class<T> type, String key, String name) {
        Object value = getObject(key, name);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Everything kept under the key, or null. */
    public ConcurrentHashMap<String, Object> getEvents(String key) {
        return key == null ? null : values.get(key);
    }

    public void remove(String key, String name) {
        ConcurrentHashMap<String, Object> named = key == null ? null : values.get(key);
        if (named != null && name != null) {
            named.remove(name);
        }
    }
}
