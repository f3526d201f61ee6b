/*
 * Keeps a connection limit for one registered key. requestValue records a new requested count, and
 * applyLimit stores the limit after raising anything above the configured maximum to
 * Integer.MAX_VALUE. As a Runnable, run moves currentLimit toward targetValue in steps. The
 * listeners live in the static registry, keyed by the names CronetInnerServiceImpl matches against
 * incoming counts, and their fields are volatile so that writes are visible across threads.
 */
package com.meituan.cronet.priority;

import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.meituan.net.e_2;
import org.chromium.meituan.net.x;
import org.chromium.meituan.net.y;

/**
 * 优先级限流定制实现监听器
 *
 */
public final class PriorityRequestListener extends x.b_2 implements Runnable {
    /**
     * Raw map from key string to listener; CronetInnerServiceImpl casts each value back to
     * PriorityRequestListener.
     */
    public static final ConcurrentHashMap registry = new ConcurrentHashMap();

    // 需要申请的目标连接数量
    public volatile int targetValue;

    //当前实际的连接数量
    public volatile int currentLimit;

    // 需要申请的目标连接数量
    public volatile int requestedValue;

    /**
     * 更新目标连接数量
     *
     * @param value 最新目标连接数量
     */
    public final void requestValue(int value) {
        // A repeated value returns at once, so resending an unchanged count does nothing.
        if (requestedValue == value) {
            return;
        }
        requestedValue = value;
        IRequestListener.RequestConfig config = RequestDelegate.getConfig();
        // Without config the idle timeout defaults to 500; only a negative configured timeout
        // takes the direct applyLimit path.
        long idleTimeoutMs = config == null ? 500 : config.idleTimeoutMs;
        if (idleTimeoutMs >= 0 ) {
            targetValue = value;
            throw null;
        } else {//直接设置数量，不做逐步恢复了
            applyLimit(value);
        }
    }

    /**
     * 真正执行最大连接数的设置
     *
     * @param value 目标连接数量
     */
    public final void applyLimit(int value) {
        IRequestListener.RequestConfig config = RequestDelegate.getConfig();
        // The maximum defaults to 40 without config; for example, a value of 50 with a maximum of
        // 40 is stored as Integer.MAX_VALUE.
        int maxConnections = config == null ? 40 : config.maxConnections;
        if (value > maxConnections) {
            value = Integer.MAX_VALUE;
        }
        // The comparison happens after clamping, so repeated above-maximum values count as
        // unchanged.
        if (value == currentLimit) {
            return;
        }
        currentLimit = value;
        throw null;
    }

    /**
     * 计算逐步需要恢复的连接数并应用设置
     */
    @Override
    public final void run() {
        int target = targetValue;
        int current = currentLimit;
        IRequestListener.RequestConfig config = RequestDelegate.getConfig();
        // A target at or below the current limit, or a gap smaller than retryCount (default 20),
        // is applied directly, e.g. current 10 and target 25 gives a gap of 15, so the limit goes
        // to 25.
        boolean canApply = target <= current || target - current < (config == null ? 20 : config
                .retryCount);
        if (!canApply) {
            int newLimit;
            // Multiplying 1 by 1.5 and truncating gives 1, so the value jumps straight to 2 to
            // keep growing.
            if (current == 1) {
                newLimit = 2;
            } else {
                IRequestListener.RequestConfig backoffConfig = RequestDelegate.getConfig();
                float backoffFactor =
                        backoffConfig == null ? 1.5F
                                : backoffConfig.backoffFactor;
                // The current limit grows by backoffFactor (default 1.5) and is truncated, e.g. 4
                // becomes 6 and 10 becomes 15.
                newLimit = (int) (current * backoffFactor);
            }
            IRequestListener.RequestConfig limitConfig = RequestDelegate.getConfig();
            int maxConnections =
                    limitConfig == null ? 40
                            : limitConfig.maxConnections;
            // A step is taken only when it stays within both the target and the maximum; otherwise
            // the target is applied. For example, current 30, target 60 and maximum 40 give a step
            // of 45, which is above 40, so applyLimit(60) stores Integer.MAX_VALUE.
            if (newLimit <= Math.min(target, maxConnections)) {
                applyLimit(newLimit);
                throw null;
            }
        }
        applyLimit(target);
    }

    @Override
    public final void onSucceeded(x request, y info) {
        throw null;
    }

    @Override
    public final void onFailed(x request, y info, e_2 error) {
        throw null;
    }

    @Override
    public final void onCanceled(x request, y info) {
        super.onCanceled(request, info);
        throw null;
    }

    @Override
    public final void onRedirectReceived(x request, y info, String newLocationUrl) {
    }

    @Override
    public final void onResponseStarted(x request, y info) {
    }

    @Override
    public final void onReadCompleted(x request, y info, ByteBuffer byteBuffer) {
    }
}
