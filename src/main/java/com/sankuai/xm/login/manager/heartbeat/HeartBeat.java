package com.sankuai.xm.login.manager.heartbeat;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Probes the heartbeat interval upward from minHeart toward maxHeart in step increments, keeping
 * the last interval that worked in successHeart.
 */
public class HeartBeat implements Serializable {

    static final int MIN_DETECT = 270;//心跳探测周期最小时间
    static final int MAX_DETECT = 600;//心跳探测周期最大时间
    static final int BASE_DETECT = 60;//心跳探测周期增减基准时间

    static final int DETECT_TYPE_MAX = 0;//当前为最大周期探测
    static final int DETECT_TYPE_MIN = 1;//当前为最小周期探测
    static final int DETECT_TYPE_FAIL = 2;//心跳探测失败


    public int minHeart = MIN_DETECT;//当前最小心跳时间间隔
    public int maxHeart = MAX_DETECT;//当前最大心跳时间间隔
    public int step = BASE_DETECT;//心跳步长

    public int successHeart = MIN_DETECT;//探测成功时间间隔，用于指定当前时间间隔探测不成功时应恢复的值
    public int curHeart = MIN_DETECT;//当前心跳时间间隔
    public int detectType = DETECT_TYPE_MIN;//当前探测类型：最小探测或者最大探测
    public long markTime = 0;//打点时间点

    /**
     * 调整心跳时间间隔
     */
    public final void adjustHeart() {
        // 当前最小周期探测
        if (isMinDetect()) {
            // After a failure during min detection, fall back to the last interval that worked, or
            // stay at minHeart if none above it has worked yet.
            if (successHeart <= minHeart) {
                curHeart = minHeart;
                detectType = DETECT_TYPE_MIN;
            } else {
                // 成功周期作为当前周期
                curHeart = successHeart;
                detectType = DETECT_TYPE_MAX;
            }
        } else if (isMaxDetect()) {// 当前为最大周期探测
            // 将当前周期重置为最小周期
            successHeart = minHeart;
            curHeart = successHeart;

            // 将探测类型设置为最小周期探测
            detectType = DETECT_TYPE_MIN;
        }
    }

    /**
     * 增加心跳周期, 并且更新上一次成功探测的周期值
     */
    public final void increaseHeart() {
        // The check runs before adding the step, and the grown interval is capped at maxHeart.
        if (curHeart >= maxHeart) {
            successHeart = maxHeart;

            curHeart = maxHeart;
            detectType = DETECT_TYPE_MAX;
        } else {
            successHeart = curHeart;
            curHeart = Math.min(curHeart + step, maxHeart);
        }
    }

    /**
     * 判断当前是否超时
     *
     * @return true为超时, false为不超时
     */
    public final boolean isTimedOut() {
        // A markTime of 0 means no mark has been recorded yet, so nothing can time out before the
        // first recordMarkTime.
        if (markTime == 0) {
            return false;
        }

        return System.currentTimeMillis() - markTime >= TimeUnit.SECONDS.toMillis(curHeart);
    }

    /**
     * 判断当前是否为最小探测周期
     *
     * @return true 为最小探测周期, 否则为 false
     */
    public final boolean isMinDetect() {
        return detectType == DETECT_TYPE_MIN;
    }

    /**
     * 判断当前是否为最大探测周期
     *
     * @return true 为最大探测周期, 否则为 false
     */
    public final boolean isMaxDetect() {
        return detectType == DETECT_TYPE_MAX;
    }

    /**
     * 打点记录时间
     */
    public final void recordMarkTime() {
        markTime = System.currentTimeMillis();
    }

    /**
     * 设置探测失败状态
     */
    public final void setDetectFailed() {
        // adjustHeart acts only on the min and max types, so this state leaves the interval
        // unchanged.
        detectType = DETECT_TYPE_FAIL;
    }
}
