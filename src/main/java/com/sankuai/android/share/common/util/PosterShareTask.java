/*
 * Coordinates one poster preparation. It starts the short-link task on the background pool and the
 * poster and logo loads on the main thread, waits up to 4 seconds for all three on a shared latch,
 * and then posts the caller's complete() to the main thread. It must itself run off the main
 * thread, because blocking there would stall the two loads until the timeout.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 生成海报异步并发请求管理类
 */
public final class PosterShareTask implements Runnable {

    public final Context context;
    public final ShareBaseBean bean;
    public final PosterShareHelper.PosterCallback callback;

    public PosterShareTask(Context context, ShareBaseBean bean, PosterShareHelper.PosterCallback callback) {
        this.context = context;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void run() {
        int taskCount = 3;//shortUrlTask，posterTask，logoTask
        CountDownLatch latch = new CountDownLatch(taskCount);
        try {

            long start = System.currentTimeMillis();
            //短链Task
            PosterShareHelper.executor.execute(new PosterShareHelper.ShortUrlTask(context, bean, latch));
            //海报Task,logoTask
            PosterShareHelper.mainExecutor.execute(new PosterShareHelper.PosterLoadTask(context, bean, latch));
            PosterShareHelper.mainExecutor.execute(new PosterShareHelper.LogoLoadTask(context, bean, latch));

            // 等待三个任务结束（最多 4 秒）
            latch.await(4, TimeUnit.SECONDS);
            DeskDataUtils.logShareTag("总执行耗时：" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            // 出现异常时同样回调
        } finally {
            // Placed in finally, so complete() is posted once whether the wait ended normally,
            // timed out or was interrupted; a timeout is not reported to the callback.
            PosterShareHelper.mainExecutor.execute(callback::complete);
        }
    }
}
