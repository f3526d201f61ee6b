/*
 * Loads every ApiModule implementation registered with the service loader, instantiates it by
 * reflection and relays container and app lifecycle events to the modules. The constructor
 * registers the manager as the container's global event transfer, attaches the ApiDispatcher to
 * modules that listen for it and gives each module an MsiContext. Modules are initialised only
 * later, when onCreate calls init with the event dispatcher. Every event method iterates modules
 * under lock, and flags holds per-manager markers such as the user screen-capture flag.
 */
package com.meituan.msi.api;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiBridge;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.module.ApiModule;
import com.meituan.msi.module.ModuleApiListener;
import com.meituan.msi.parser.ApiRequestParser;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiModuleManager implements AppLifecycleListener, IContainerEvent, GlobalEventTransfer {

    public InitListener initListener;
    public MsiBridge.ContainerContext hostContainer;
    public EventDispatcher eventDispatcher;
    public ApiDispatcher apiDispatcher;
    public ArrayList<ApiModule> modules;
    /**
     * Guards iteration of modules in the event methods; the constructor fills the list without
     * taking it.
     */
    public Object lock = new Object();
    public ConcurrentHashMap<String, Object> flags = new ConcurrentHashMap<String, Object>();

    public ApiModuleManager(@NonNull MsiBridge.ContainerContext container, @NonNull EventDispatcher dispatcher, ApiDispatcher api) {
        modules = new ArrayList<>();
        hostContainer = container;
        eventDispatcher = dispatcher;
        initListener = null;
        apiDispatcher = api;

        container.setGlobalEventTransfer(this);
        if (!ServiceLoaderHelper.isLoaded()) {
            // The service loader is initialised once, with the environment context;
            // ServiceLoadErrorListener only logs a load failure.
            ServiceLoaderHelper.init(MsiEnvironment.getContext(), new ServiceLoadErrorListener());
        }

        // The cache maps ApiModule to the registered implementation class names, and each value is
        // instantiated with its no-argument constructor.
        Map<String, String> msmContainer = ServiceLoaderHelper.getCache().get(ApiModule.class.getName());
        if (msmContainer.size() == 0) {
            MsiLogger.d("ApiModule  is empty ");
        } else {
            ApiModule obj;
            for (String text : msmContainer.values()) {
                try {//反射获取Module
                    obj = (ApiModule) Class.forName(text).newInstance();
                    if (obj instanceof ModuleApiListener) {
                        ((ModuleApiListener) obj).attachApi(api);
                    }
                    modules.add(obj);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        for (ApiModule m : modules) {
            // Each module gets its own MsiContext built from a request for the host container,
            // with no other arguments.
            m.setMsiContext(new MsiContext(null, ApiRequestParser.createRequest(hostContainer), null));
        }

        if (initListener != null) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m != null) {
                        initListener.onReady();
                    }
                }
            }
        }
    }

    @Override
    public final void onContainerEvent(Object obj) {
        synchronized (lock) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m instanceof IContainerEvent) {
                        ((IContainerEvent) m).onContainerEvent(obj);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        // init runs here rather than in the constructor, so a module is set up only after
        // onCreate; onDestroy calls destroy on the same list.
        synchronized (lock) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m != null) {
                        m.init(MsiEnvironment.getContext(), eventDispatcher);
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        synchronized (lock) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m instanceof AppLifecycleListener) {
                        ((AppLifecycleListener) m).onPause();
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        synchronized (lock) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m instanceof AppLifecycleListener) {
                        ((AppLifecycleListener) m).onResume();
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        synchronized (lock) {
            if (modules.size() > 0) {
                for (ApiModule m : modules) {
                    if (m != null) {
                        m.destroy(MsiEnvironment.getContext());
                    }
                }
            }
        }
    }

    /**
     * The flag is only ever set to true here; no method shown clears it.
     */
    public final void markUserCaptureScreen() {//主动截屏
        flags.put("onUserCaptureScreen", true);
    }

    public final boolean isUserCaptureScreen() {
        // An absent key casts to null, which Boolean.TRUE.equals treats as false.
        Boolean isUserCapture = (Boolean) flags.get("onUserCaptureScreen");
        return Boolean.TRUE.equals(isUserCapture);
    }
}
