/*
 * Recce plugin that prepares the offline package system at startup. init runs one task, on the
 * shared executor when ThreadUtils.shouldRunAsync() says so and inline otherwise. The task sets up
 * the i18n plugin first, then initialises the cache manager, runs offline setup and the cleaner,
 * and finally sets the environment from the context. The plugin declares no modules and reports a
 * fixed bundle name.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.recce.RecceBasePlugin;
import com.meituan.android.recce.RecceConfig;
import com.meituan.android.recce.RecceEnvironment;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.utils.ThreadPoolManager;
import com.meituan.android.recce.utils.ThreadUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderEntry;

import java.util.List;

public class RecceOfflinePlugin extends RecceBasePlugin  {
    @Override
    public void init(final Context context) {
        // The steps run in sequence within a single task, so setup and the cleaner run only after
        // the cache manager is initialised.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                initI18nPlugin(context);
                RecceOfflineCacheManager.getInstance().init(context);
                RecceOfflineSetup.setup(context);
                RecceOfflineCleaner.clean(context);
                RecceConfig.setEnvironment(RecceEnvironment.fromContext(context));
            }
        };

        if (ThreadUtils.shouldRunAsync()) {
            ThreadPoolManager.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    private void initI18nPlugin(final Context context) {
        /*
        Region 可能由外部进行配置，这时不需要初始化 i18n plugin。
         */
        if (!TextUtils.isEmpty(RecceConfig.getRegion())) {
            // An externally set region takes precedence, so no i18n plugin is loaded.
            return;
        }
        List<ReccePlugin> plugins = ServiceLoaderEntry.createAll(ReccePlugin.class, "RecceI18nPlugin");
        if (plugins == null || plugins.size() == 0) {
            return;
        }
        // If several i18n plugins are registered, only the first one returned is initialised.
        plugins.get(0).init(context);
    }

    @Override
    public String[] getModuleNames() {
        return new String[0];
    }

    @Override
    public String getBundleName() {
        return "1.0.0";
    }

    @Override
    public String getPluginName() {
        return "RecceOfflinePlugin";
    }
}
