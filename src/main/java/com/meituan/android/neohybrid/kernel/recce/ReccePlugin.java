/*
 * Plugs the Recce SDK into the hybrid container by initialising it from two lifecycle hooks: the
 * container's onInit and the kernel's onNeoReady. Each hook logs a tagged message and then calls
 * RecceInitializer.initRecce with the kernel context, so both paths end in RecceSdk.init. The
 * plugin supplies no page lifecycle.
 */
package com.meituan.android.neohybrid.kernel.recce;

import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.KernelLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.List;

/**
 * 支持Recce容器插件
 */
public class ReccePlugin implements NeoPlugin {

    public static class RecceInitializer {
        /**
         * Passes RecceSdk.init the application context and an environment whose getters read from
         * the AppInfo fetched once here, so every value the SDK asks for comes from that same
         * object.
         */
        public static void initRecce(final com.meituan.android.neohybrid.protocol.context.KernelContext context) {
            final com.meituan.android.neohybrid.protocol.app.AppInfo appInfo = context.getAppInfo();
            com.meituan.android.recce.RecceSdk.init(context.getApplicationContext(),
                    new com.meituan.android.recce.RecceEnvironment() {
                        @Override
                        public List<String> getWhiteList() {
                            // No white list is supplied; the SDK receives null.
                            return null;
                        }

                        @Override
                        public String getChannel() {
                            return appInfo.getChannel();
                        }

                        @Override
                        public String getDeviceId() {
                            return appInfo.getDeviceId();
                        }

                        @Override
                        public String getAppName() {
                            return appInfo.getAppName();
                        }

                        @Override
                        public String getAppVersion() {
                            return appInfo.getAppVersion();
                        }

                        @Override
                        public String getCityId() {
                            return appInfo.getCityId();
                        }

                        @Override
                        public String getUserId() {
                            return appInfo.getUserId();
                        }

                        @Override
                        public String getUuid() {
                            return appInfo.getUuid();
                        }
                    });
        }
    }

    @Override
    public PageLifecycle getPageLifecycle() {
        // Null means this plugin registers no page-level hooks.
        return null;
    }

    @Override
    public com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycle getContainerLifecycle() {
        // Each call returns a new adapter that overrides only onInit, leaving the other container
        // callbacks to the adapter's defaults.
        return new ContainerLifecycleAdapter() {
            @Override
            public void onInit(NeoContext neoContext) {
                neoContext.getKernelContext().getServiceManager().getLogService().log("#onInit: init Recce",
                        "ReccePlugin");
                RecceInitializer.initRecce(neoContext.getKernelContext());
            }
        };
    }

    @Override
    public KernelLifecycle getKernelLifecycle() {
        // Same pattern for the kernel: a new adapter per call, overriding only onNeoReady, which
        // receives the kernel context directly rather than through a NeoContext.
        return new com.meituan.android.neohybrid.protocol.lifecycle.KernelLifecycleAdapter() {
            @Override
            public void onNeoReady(com.meituan.android.neohybrid.protocol.context.KernelContext kernelContext) {
                kernelContext.getServiceManager().getLogService().log("#onNeoReady: init Recce",
                        "ReccePlugin");
                RecceInitializer.initRecce(kernelContext);
            }
        };
    }
}
