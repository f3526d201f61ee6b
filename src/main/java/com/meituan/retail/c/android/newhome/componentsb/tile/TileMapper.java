package com.meituan.retail.c.android.newhome.componentsb.tile;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.meituan.retail.c.android.newhome.componentsb.seckill.CountDownInfo;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A seckill tile of page B's tile grid: the tile with its timer. A running sale (type 1) counts its
 * time down and, once over, asks the grid to drop the tile if the grid may change now; a coming one
 * (type 2) shows its start time.
 */
public class TileMapper extends DefaultTileMapper {

    /** The grid the seckill tiles belong to. */
    public interface TileCallback {
        void removeTile(int id);

        boolean canRefresh();
    }

    private final TileCallback callback;

    /** When each running sale ends, on the elapsed-realtime clock, set at its first bind. */
    private final Map<HomeTileData.SeckillInfo, Long> endTimes = new WeakHashMap<>();

    public TileMapper(TileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        super.onBindViewHolder(holder, data, position);
        TileHolder tileHolder = (TileHolder) holder;
        HomeTileData.TileItemData tile = (HomeTileData.TileItemData) data;
        HomeTileData.SeckillInfo seckill = tile.seckillVO;
        Object running = tileHolder.timerView.getTag();
        if (running instanceof CountDownTimer) {
            ((CountDownTimer) running).cancel();
        }
        tileHolder.timerView.setCountDownTimerInfo(new CountDownInfo(seckill.seckillingType, seckill.seckillingTimeText));
        if (seckill.seckillingType != 1) {
            return;
        }
        Long endTime = endTimes.get(seckill);
        if (endTime == null) {
            endTime = SystemClock.elapsedRealtime() + seckill.timeInterval;
            endTimes.put(seckill, endTime);
        }
        long remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
        tileHolder.timerView.setRemainingTime(remaining);
        CountDownTimer timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tileHolder.timerView.setRemainingTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                tileHolder.timerView.setTag(null);
                if (callback.canRefresh()) {
                    callback.removeTile(tile.tileId);
                }
            }
        };
        tileHolder.timerView.setTag(timer);
        timer.start();
    }
}
