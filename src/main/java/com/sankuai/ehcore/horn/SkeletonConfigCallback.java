package com.sankuai.ehcore.horn;

import com.meituan.android.common.horn.HornCallback;
import com.sankuai.eh.component.service.tools.Logger2;
import com.sankuai.eh.component.service.utils.thread.ThreadManager;

public final class SkeletonConfigCallback implements HornCallback {

    public static final SkeletonConfigCallback instance = new SkeletonConfigCallback();

    /**
     * The config is handed to HornUtils on the container's pool.
     */
    @Override
    public void onChanged(boolean enable, String result) {
        boolean debug = HornConfig.debug;
        // Only enabled updates are handled; with enable false nothing is logged or scheduled.
        if (enable) {
            // 骨架屏数据拉取完成
            Logger2.log("骨架屏数据拉取完成", result);
            // 交给 thread manager 来进行处理
            ThreadManager.getInstance().execute(() -> HornUtils.handle(result));
        }
    }

}
