/*
 * Schedules exposure callbacks for one item according to a UserItem config. onAppear posts an
 * ExposeTask on the handler once the appearance event matches the configured scope. onDisappear
 * cancels a pending delayed task on the matching disappear event, and onRemove clears the stored
 * record and cancels too. When the task runs, it asks the processor for the per-(item, config)
 * count and last-expose time, fires the callback only within the count and interval limits, and
 * then writes both values back.
 */
package com.dianping.shield.expose;

import android.os.Handler;

import androidx.core.util.Pair;

import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.node.cellnode.AppearanceChange;
import com.dianping.shield.node.cellnode.AppearanceEvent;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.processor.CellProcessor2;
import com.dianping.shield.node.useritem.UserItem;

public class ExposeManager<T> {
    public CellProcessor2 processor;
    public UserItem config;
    public Handler handler;
    /**
     * Only tasks posted with a positive delay are stored here, so only those can be cancelled by
     * onDisappear or onRemove; a zero-delay task is posted but never tracked.
     */
    public ExposeTask pendingTask = null;

    /**
     * 构造函数
     *
     * @param processor  processor
     * @param handler    handler
     * @param config     元数据
     */
    public ExposeManager(CellProcessor2 processor, Handler handler, UserItem config) {
        this.processor = processor;
        this.handler = handler;
        this.config = config;
    }

    public final void onAppear(T item, AppearanceEvent appearanceEvent, AppearanceChange<T> appearanceChange) {
        if (config.exposeCallback == null) {
            return;
        }

        // PX scope fires on PARTLY_APPEAR and COMPLETE scope on FULLY_APPEAR; any other pairing
        // posts nothing.
        if ((appearanceEvent == AppearanceEvent.PARTLY_APPEAR && config.exposeScope == ExposeScope.PX) ||
                (appearanceEvent == AppearanceEvent.FULLY_APPEAR && config.exposeScope == ExposeScope.COMPLETE)) {
            ExposeTask task = new ExposeTask(item, appearanceChange);
            if (config.exposeDelay > 0) {
                pendingTask = task;
            }
            handler.postDelayed(task, config.exposeDelay);
        }
    }

    public final void onDisappear(AppearanceEvent appearanceEvent) {
        // The cancel pairing mirrors onAppear: COMPLETE cancels as soon as the item is partly
        // gone, while PX cancels only once it is fully gone.
        if ((appearanceEvent == AppearanceEvent.PARTLY_DISAPPEAR && config.exposeScope == ExposeScope.COMPLETE)
                || (appearanceEvent == AppearanceEvent.FULLY_DISAPPEAR && config.exposeScope == ExposeScope.PX)) {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
            }
        }
    }

    public final void onRemove(T item) {
        // The processor keys records by the (item, config) pair, so the same item under another
        // config keeps its own count and time.
        Pair<T, UserItem> pair = new Pair<>(item, config);
        processor.removeExposeRecord(pair);
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * Returns null here, and ExposeTask passes whatever this returns to the callback as its scope
     * argument.
     */
    public CellNode getScope(T item) {
        return null;
    }

    public final class ExposeTask implements Runnable {
        public T item;
        public AppearanceChange<T> cellNode;

        public ExposeTask(T item, AppearanceChange<T> appearanceChange) {
            this.item = item;
            this.cellNode = appearanceChange;
        }

        @Override
        public final void run() {
            // Cleared first so that a task that has already run is not later handed to
            // removeCallbacks.
            pendingTask = null;

            Pair<T, UserItem> pair = new Pair<>(item, config);
            int count = processor.getExposeCount(pair);
            // Example: maxExposeCount 3, stored count 2, last time 1000, interval 500, now 1600: 2
            // < 3 and 1500 <= 1600, so it fires and stores count 3; the next run sees 3 < 3 is
            // false and does nothing.
            if (config.maxExposeCount > count && (processor.getLastExposeTime(pair) + config.exposeInterval) <= System.currentTimeMillis()) {
                if (config.exposeCallback != null) {
                    config.exposeCallback.onExposed(config.data, count, getScope(item), cellNode.extraInfo);
                }
                processor.setExposeCount(pair, count + 1);
                processor.setLastExposeTime(pair, System.currentTimeMillis());
            }
        }
    }
}
