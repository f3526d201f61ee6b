/*
 * A Runnable that, each time it runs, builds a loop-timer event and passes it to its owner's
 * dispatch method.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.event.facade.LoopTimerEvent;

//定时器任务
public final class AutoRunTask implements Runnable {

    public final AutoRunManager owner;

    public AutoRunTask(AutoRunManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dispatch(LoopTimerEvent.create().toEvent());
    }
}
