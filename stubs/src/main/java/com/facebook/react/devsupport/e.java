package com.facebook.react.devsupport;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.packagerconnection.RequestHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk dev support manager factory. An
 * engine with dev support gets the manager class of this package named by {@link #a} (the fork
 * lets the container pick it), built through the fork's constructor, or else React Native
 * 0.71's; an engine without gets React Native's disabled manager.
 */
public class e {
    /** Simple name of the dev support manager class {@link #create} builds. */
    public static String a = "BridgeDevSupportManager";

    private static final String DEVSUPPORT_IMPL_PACKAGE = "com.facebook.react.devsupport";

    public static DevSupportManager create(
        Context applicationContext,
        q reactInstanceManagerHelper,
        @Nullable String packagerPathForJSBundleName,
        boolean enableOnCreate,
        @Nullable RedBoxHandler redBoxHandler,
        @Nullable com.facebook.react.devsupport.interfaces.a devBundleDownloadListener,
        int minNumShakes,
        @Nullable Map<String, com.facebook.react.packagerconnection.d> customPackagerCommandHandlers) {
        if (!enableOnCreate) {
            return new DisabledDevSupportManager();
        }
        try {
            Class<?> managerClass = Class.forName(DEVSUPPORT_IMPL_PACKAGE + "." + a);
            try {
                Constructor<?> constructor = managerClass.getConstructor(Context.class, q.class,
                    String.class, boolean.class, RedBoxHandler.class,
                    com.facebook.react.devsupport.interfaces.a.class, int.class, Map.class);
                return (DevSupportManager) constructor.newInstance(applicationContext,
                    reactInstanceManagerHelper, packagerPathForJSBundleName, true, redBoxHandler,
                    devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers);
            } catch (NoSuchMethodException notForked) {
                Constructor<?> constructor = managerClass.getConstructor(Context.class,
                    ReactInstanceDevHelper.class, String.class, boolean.class,
                    com.facebook.react.devsupport.interfaces.RedBoxHandler.class,
                    DevBundleDownloadListener.class, int.class, Map.class, SurfaceDelegateFactory.class);
                return (DevSupportManager) constructor.newInstance(applicationContext,
                    reactInstanceManagerHelper, packagerPathForJSBundleName, true, redBoxHandler,
                    devBundleDownloadListener, minNumShakes,
                    customPackagerCommandHandlers == null ? null
                        : new HashMap<String, RequestHandler>(customPackagerCommandHandlers),
                    null);
            }
        } catch (Exception e) {
            throw new RuntimeException("Requested enabled DevSupportManager, but " + a
                + " class was not found or could not be created", e);
        }
    }
}
