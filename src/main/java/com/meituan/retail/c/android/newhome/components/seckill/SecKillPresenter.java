/*
 * Adapts page B's seckill presenter to page A. An anonymous ModuleView forwards the section data
 * to setModuleData and each remaining time to onCountDownTick on the given callback.
 */
package com.meituan.retail.c.android.newhome.components.seckill;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.newhome.componentsb.seckill.SecKillContract;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;

/** Page A's seckill loader: page B's, telling the section and its ticks to page A's module. */
public class SecKillPresenter extends com.meituan.retail.c.android.newhome.componentsb.seckill.SecKillPresenter
        implements OrderStatusPusher.Listener {

    /**
     * Listener's start and stop have no body here, so they come from the superclass.
     */
    public SecKillPresenter(final OrderStatusPusher.Callback view, SecKillDataSource dataSource) {
        super(new SecKillContract.ModuleView() {
            @Override
            public void setData(@Nullable SecKillModuleInfo info) {
                view.setModuleData(info);
            }

            @Override
            public void setRemainingTime(long remainingTime) {
                view.onCountDownTick(remainingTime);
            }
        }, dataSource);
    }
}
