/*
 * Prepares poster inputs in parallel before a poster is drawn. PosterShareTask, started on the
 * background executor, gives ShortUrlTask, PosterLoadTask and LogoLoadTask one shared
 * CountDownLatch of three. Each task counts it down when it finishes, fails or has nothing to do,
 * and writes its result into the bean's PosterConfig. The short-link task makes blocking network
 * calls on the background pool. Both image loads are posted to the main thread through
 * mainExecutor and end in Picasso callbacks, with PENDING_TARGETS keeping their targets reachable
 * until they report.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlClient;
import com.sankuai.android.share.util.RoundedCornersTransformation;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 海报生成前的数据准备：并发获取二维码短链、海报图和 logo，
 * 三个任务全部结束、等待超时（4 秒）或出现异常时，在主线程回调。
 */
public final class PosterShareHelper {

    /**
     * Shared by generatePosterAsync and PosterShareTask, so the coordinating task and the
     * short-link task both take threads from this one pool.
     */
    public static final ExecutorService executor = Jarvis.newCachedThreadPool("share-poster");

    /**
     * Runs commands on the main looper; used for the Picasso loads and for the final callback.
     */
    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    /**
     * Picasso holds targets weakly, so pending image targets are kept here until their callback runs.
     */
    private static final Set<Target> PENDING_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * 在后台线程准备海报数据，完成后在主线程回调
     */
    public static void generatePosterAsync(Context context, ShareBaseBean bean, @NonNull PosterCallback callback) {

        PosterShareTask task = new PosterShareTask(context, bean, callback);

        // Returns at once; callback.complete() later runs on the main thread, after the three
        // tasks finish or the 4-second wait runs out.
        executor.execute(task);
    }

    public interface PosterCallback {
        void complete();
    }

    public static final class PosterLoadTask implements Runnable {
        public final Context context;
        public final ShareBaseBean bean;
        public final CountDownLatch latch;

        public PosterLoadTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();

            // With no bean, config or poster URL, it counts down now so the latch is not left
            // waiting on this task.
            if (bean == null || bean.getPosterConfig() == null
                    || TextUtils.isEmpty(bean.getPosterConfig().getPosterImageUrl())) {
                latch.countDown();
                return;
            }
            PosterConfig config = bean.getPosterConfig();
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap is stored on the config before counting down, so a waiter
                    // released by the latch can already see it.
                    PENDING_TARGETS.remove(this);
                    config.setPosterBitmap(bitmap);
                    latch.countDown();
                    DeskDataUtils.logShareTag("RequestPoster success 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    PENDING_TARGETS.remove(this);
                    // A failed load leaves a null poster bitmap rather than keeping an earlier
                    // one.
                    config.setPosterBitmap(null);
                    latch.countDown();
                    DeskDataUtils.logShareTag("RequestPoster fail 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Added before into() because on a memory-cache hit Picasso calls onBitmapLoaded
            // synchronously, and the remove() there must find the target.
            PENDING_TARGETS.add(target);
            // Picasso's into() has to be called on the main thread, which is why this task is
            // posted through mainExecutor. If the load finishes after the 4-second wait, the
            // bitmap is still stored, but complete() has already run.
            Picasso.with(context).load(config.getPosterImageUrl()).into(target);

        }
    }

    public static final class LogoLoadTask implements Runnable {
        public final Context context;
        public final ShareBaseBean bean;
        public final CountDownLatch latch;

        public LogoLoadTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // Unlike the poster, the logo is also skipped when isAddQRCode() is false.
            if (bean == null || bean.getPosterConfig() == null
                    || !bean.isAddQRCode() || TextUtils.isEmpty(bean.getPosterConfig().getLogoImageUrl())) {
                latch.countDown();
                return;
            }

            PosterConfig config = bean.getPosterConfig();
            RequestCreator creator = Picasso.with(context).load(config.getLogoImageUrl());
            // transform() registers the 10dp rounded-corner step on this same creator, so the
            // later into() applies it even though the return value is not used.
            creator.transform(new RoundedCornersTransformation(context,
                    ShareImageUtils.dpToPx(context, 10.0F)));
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            PENDING_TARGETS.remove(this);
                            config.setLogoBitmap(bitmap);
                            latch.countDown();
                            DeskDataUtils.logShareTag("RequestLogo success 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            PENDING_TARGETS.remove(this);
                            config.setLogoBitmap(null);
                            latch.countDown();
                            DeskDataUtils.logShareTag("RequestLogo fail 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
            PENDING_TARGETS.add(target);
            creator.into(target);
        }
    }

    /**
     * 短链生成Task
     * 1、转短链或获取scPid
     * 2、二维码上报
     */
    public static final class ShortUrlTask implements Runnable {
        public final Context context;
        public final ShareBaseBean bean;
        public final CountDownLatch latch;

        public ShortUrlTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();

            // This early return sits outside the try block, so it counts down itself; the finally
            // block below covers every other path.
            if (bean == null || bean.getPosterConfig() == null
                    || !bean.isAddQRCode() || TextUtils.isEmpty(bean.getPosterConfig().getQrCodeJumpUrl())) {
                latch.countDown();
                return;
            }
            try {
                PosterConfig config = bean.getPosterConfig();
                DeskDataUtils.logShareTag("海报场景下，业务配置的qrCodeJumpUrl长度=" + config.getQrCodeJumpUrl().length() + ", 原始链接 = " + config.getQrCodeJumpUrl());
                //判断是否为扫码链接
                boolean isScanCode = applyScanCodeParams(bean);
                //处理lch参数
                ShareBeanUtil.processLchParam(context, bean, config);
                DeskDataUtils.logShareTag("海报场景下，处理lch参数后qrCodeJumpUrl长度=" + config.getQrCodeJumpUrl().length() + ",  处理后链接 = " + config.getQrCodeJumpUrl());
                //扫码链接不转短链
                if (!isScanCode) {
                    // execute() blocks until the response arrives, which is why this task runs on
                    // the background pool.
                    Response<ShareShortUrlBean> response = ShareShortUrlClient.getInstance(
                            context.getApplicationContext()
                    ).fetchShareShortUrl(
                            config.getQrCodeJumpUrl()
                    ).execute();
                    //处理短链
                    if (response != null && response.body() != null) {
                        String qrcodeURL = response.body().shortUrl;
                        // An empty or missing short link keeps the long URL unchanged.
                        if (!TextUtils.isEmpty(qrcodeURL)) {
                            config.setQrCodeJumpUrl(qrcodeURL);
                            DeskDataUtils.logShareTag("qrCodeJumpUrl 转短链后链接 = " + config.getQrCodeJumpUrl());
                        }
                    }
                } else {
                    //未屏蔽scPid时请求scPid并拼接到链接上
                    if (!ShareCommonUtils.isScPidDisabled() && !TextUtils.isEmpty(config.getQrCodeJumpUrl())) {
                        // The scPid request needs the link's query string, so a link without one
                        // is left as it is.
                        String params = ShareUtils.buildQueryString(Uri.parse(config.getQrCodeJumpUrl()));
                        if (!TextUtils.isEmpty(params)) {
                            Response<DynamicBean> response = ShareShortUrlClient.getInstance(
                                    context.getApplicationContext()
                            ).fetchPidData(bean.getPosterSubtitle(), params
                            ).execute();

                            if (response != null && response.body() != null && response.body().data != null) {
                                String scPid = response.body().data.scPid;
                                if (!TextUtils.isEmpty(scPid)) {
                                    // The scPid is written to the bean's poster URL and also added
                                    // to the QR link by appendScPid.
                                    bean.setPosterUrl(scPid);
                                    config.setQrCodeJumpUrl(ShareUtils.appendScPid(Uri.parse(config.getQrCodeJumpUrl()), scPid));
                                }
                            }
                        }

                    }
                }
                //上报二维码展示
                ShareReporter.reportQrCodeShow("海报", bean.getPosterSubtitle(), config.getQrCodeJumpUrl(),
                        config.getQrCodeJumpUrl().length(), bean.getBu(), bean.getCid());
            } catch (Throwable ignored) {
                // 失败时同样计数，不阻塞海报生成
            } finally {
                // Runs after success, failure and any Throwable, so every path past the early
                // return gives this task's count exactly once.
                latch.countDown();
                DeskDataUtils.logShareTag("RequestShort 执行耗时：" + (System.currentTimeMillis() - start));
            }
        }
    }

    //二维码链接为扫码链接时，在bean上记录扫码标记和code
    public static boolean applyScanCodeParams(ShareBaseBean shareBean) {
        // Returns true only for a link whose host matches the expected QR host and that carries a
        // non-empty code parameter; in every other case the bean is left untouched.
        boolean isScanCodeUrl = false;
        PosterConfig config = shareBean.getPosterConfig();

        if (config == null) {
            return isScanCodeUrl;
        }

        String qrCodeUrl = config.getQrCodeJumpUrl();
        if (TextUtils.isEmpty(qrCodeUrl)) {
            return isScanCodeUrl;
        }

        Uri parsedUri = Uri.parse(qrCodeUrl);
        if (parsedUri == null) {
            return isScanCodeUrl;
        }

        String host = parsedUri.getHost();
        // getQueryParameter throws for opaque URIs such as mailto: links; when called from
        // ShortUrlTask, that exception lands in its catch block.
        String code = parsedUri.getQueryParameter("code");

        boolean isValidUrl;

        if ("internaltest".equals(null)) {
            // 测试环境校验
            isValidUrl = (TextUtils.equals("qr.staging.retail.example", host) ||
                    TextUtils.equals("qr.retail.example", host)) && !TextUtils.isEmpty(code);
        } else {
            // 外网环境校验
            isValidUrl = TextUtils.equals("qr.retail.example", host) && !TextUtils.isEmpty(code);
        }

        // Example: a link to qr.retail.example with ?code=ab12 sets the copy-entry flag, makes
        // ab12 the poster title and returns true, so ShortUrlTask fetches an scPid instead of a
        // short link.
        if (isValidUrl) {
            shareBean.setCopyEntryFlag(true);
            shareBean.setPosterTitle(code);
            isScanCodeUrl = true;
        }

        return isScanCodeUrl;
    }

    public static final class MainThreadExecutor implements Executor {
        /**
         * The handler is bound to the main looper when it is created, so this executor can be
         * constructed on any thread.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void execute(Runnable command) {
            // Always queues the command, even when called on the main thread, so commands never
            // run inline.
            this.handler.post(command);
        }
    }

}
