package com.meituan.retail.c.android.newhome.componentsb.seckill;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;

/** The home's seckill module: the view it fills and the presenter that loads and times it. */
public interface SecKillContract {

    interface ModuleView {
        void setData(@Nullable SecKillModuleInfo info);

        void setRemainingTime(long remainingTime);
    }

    interface Presenter {
        void start();

        void stop();
    }
}
