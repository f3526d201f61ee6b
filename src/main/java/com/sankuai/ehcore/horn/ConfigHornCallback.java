/*
 * Handles Horn config updates through one shared instance: when enable is true, it logs the result
 * and hands ParamStore.wrapString(result) to ThreadManager's execute.
 */
package com.sankuai.ehcore.horn;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.eh.component.service.tools.Logger2;
import com.sankuai.eh.component.service.utils.thread.ThreadManager;

/**
 * horn处理回调
 */
public final class ConfigHornCallback implements HornCallback {

    public static final ConfigHornCallback instance = new ConfigHornCallback();

    @Override
    public void onChanged(boolean enable, String result) {
        boolean debug = HornConfig.debug;
        // When enable is false the result is dropped without logging.
        if (enable) {
            Logger2.log("config配置数据拉取完成", result);
            ThreadManager.getInstance().execute(ParamStore.wrapString(result));
        }
    }

}
