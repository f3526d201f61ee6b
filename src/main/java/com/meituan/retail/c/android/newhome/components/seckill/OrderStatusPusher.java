package com.meituan.retail.c.android.newhome.components.seckill;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleData;

/** Page A's seckill module: the view told the section and each count-down tick, and its loader. */
public interface OrderStatusPusher {

    interface Callback {
        void setModuleData(@Nullable SecKillModuleData moduleData);

        void onCountDownTick(long countDown);
    }

    interface Listener {
        void start();

        void stop();
    }
}
