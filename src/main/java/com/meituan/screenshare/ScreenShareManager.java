/*
 * Singleton that links one page's share data to screenshot detection and turns a screenshot into a
 * share screen. register stores the bean and a weak context, wraps screenShotListener in a new
 * ScreenShotEntity and registers it with ScreenShotDispatcher. For share-page URLs it also sets
 * the bean's QR code id and starts a fetch whose ShortUrlCallback later writes scPid and url back
 * into the same bean. On capture, the listener starts ScreenShareLoader with a ShareImageCallback
 * that reads this manager's context and bean. Three cache/take slot pairs hold bitmaps strongly or
 * weakly, chosen by useDirectBitmaps.
 */
package com.meituan.screenshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.share.WebViewPageContext;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.screenshot.ScreenShotDispatcher;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.android.screenshot.listener.IScreenShotListener.ScreenShotFile;
import com.meituan.android.screenshot.model.ScreenShotEntity;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.utils.ScreenShareLoader;
import com.meituan.screenshare.utils.ScreenShareUtils;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlClient;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class ScreenShareManager {

    public static ScreenShareManager instance;

    /**
     * The second null check runs under the class lock, so concurrent first calls construct at most
     * one manager.
     */
    public static ScreenShareManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShareManager.class) {
                if (instance == null) {
                    instance = new ScreenShareManager();
                }
            }
        }

        return instance;
    }

    /**
     * Both callbacks read the manager's current shareBean and contextRef rather than values
     * captured at creation, so they follow the latest register call.
     */
    public IScreenShotListener screenShotListener = new IScreenShotListener() {
        @Override
        public boolean isAvailable() {
            HashSet<String> blacks = WebViewPageContext.blackList;
            // Multi-window mode or a global share block makes the listener unavailable before any
            // bean checks run.
            boolean isInValidVCMultiWindow = ScreenShareUtils.isInMultiWindow(null);
            if (isInValidVCMultiWindow || ShareBeanUtil.isShareBlocked()) {
                return false;
            }

            Context context = contextRef != null ? contextRef.get() : null;
            // Otherwise a screenshot is handled only if a bean is stored, its context is still
            // alive, and buName, cid and pageUrl are all non-empty.
            return shareBean != null && context != null && !TextUtils.isEmpty(shareBean.getBuName()) && !TextUtils.isEmpty(shareBean.getCid())
                    && !TextUtils.isEmpty(shareBean.getPageUrl());
        }

        @Override
        public void onCapture(ScreenShotFile file) {
            Context context = contextRef != null ? contextRef.get() : null;
            // A collected context, a file with no path, or no registered bean ends here with only
            // a log entry.
            if (context == null || TextUtils.isEmpty(file.path) || shareBean == null) {
                DeskDataUtils.logShareTag("loadImg \u622a\u5c4f\u76d1\u542c\u5931\u8d25");
                return;
            }
            if (ScreenShareUtils.isScreenshotShareEnabled()) {
                DeskDataUtils.logShareTag("loadImg \u51c6\u5907\u52a0\u8f7d\u622a\u5c4f\u9884\u89c8\u56fe");
                // The loader runs asynchronously, and its callback holds this manager rather than
                // the context.
                ScreenShareLoader.startAsyncShare(context, shareBean, file, new ShareImageCallback(ScreenShareManager.this));
                // Uses whatever qrCodeId and scPid the bean holds at capture time.
                ShareUtils.requestShortUrl(context.getApplicationContext(), shareBean.getQrCodeId(), shareBean.getScPid());
            } else {
                DeskDataUtils.logShareTag("\u622a\u56fe\u5206\u4eab\u5f00\u5173\u5df2\u5173\u95ed");
            }
        }
    };

    /**
     * Strong slots, used while useDirectBitmaps is true; they keep their bitmap alive until it is
     * taken or cleared.
     */
    public Bitmap firstBitmap = null;
    public Bitmap secondBitmap = null;
    public Bitmap thirdBitmap = null;
    /**
     * Weak slots, used while useDirectBitmaps is false; the collector may empty them first, and
     * then take returns null.
     */
    public WeakReference<Bitmap> firstBitmapRef;
    public WeakReference<Bitmap> thirdBitmapRef;
    public WeakReference<Bitmap> secondBitmapRef;
    public ScreenShareBean shareBean;
    public ScreenShotEntity screenShotEntity;
    /**
     * Weak, so the static manager does not keep a page's context alive; every reader handles get()
     * returning null.
     */
    public WeakReference<Context> contextRef;
    public boolean useDirectBitmaps = true;

    /**
     * Take-once read. Strong mode returns the field and nulls it; weak mode returns the referent
     * and clears the reference. A second call returns null either way, and only the slot of the
     * current mode is read.
     */
    public Bitmap takeFirstBitmap() {
        if (useDirectBitmaps) {
            Bitmap bitmap = firstBitmap;
            firstBitmap = null;
            return bitmap;
        }
        Bitmap result = null;
        if (firstBitmapRef != null) {
            result = firstBitmapRef.get();
            firstBitmapRef.clear();
        }
        return result;
    }

    public Bitmap takeSecondBitmap() {
        if (useDirectBitmaps) {
            Bitmap bitmap = secondBitmap;
            secondBitmap = null;
            return bitmap;
        }
        Bitmap result = null;
        if (secondBitmapRef != null) {
            result = secondBitmapRef.get();
            secondBitmapRef.clear();
        }
        return result;
    }

    public Bitmap takeThirdBitmap() {
        if (useDirectBitmaps) {
            Bitmap bitmap = thirdBitmap;
            thirdBitmap = null;
            return bitmap;
        }
        Bitmap result = null;
        if (thirdBitmapRef != null) {
            result = thirdBitmapRef.get();
            thirdBitmapRef.clear();
        }
        return result;
    }

    /**
     * A null context leaves all state untouched. Otherwise the previous bean and context are
     * replaced and a fresh entity is registered. shareBean is dereferenced at the URL check unless
     * isQfSharePage is true.
     */
    public void register(Context context, ScreenShareBean shareBean) {
        if (context == null) {
            return;
        }

        ScreenShareUtils.reportShareLog("share.registerScreenShotShare", shareBean);

        // Old images are dropped before the new bean takes over and before useDirectBitmaps is
        // reloaded, so no slot of either mode keeps one.
        clearBitmaps();

        if (this.shareBean != null) {
            isSameBean(shareBean);
        }

        this.shareBean = shareBean;
        this.contextRef = new WeakReference<>(context);
        this.screenShotEntity = new ScreenShotEntity(screenShotListener);

        ScreenShotDispatcher.getInstance(context).register(screenShotEntity);

        ShareCommonUtils.initConfig();
        // Config is initialised first so the flag reflects current settings; bitmaps must be
        // cached after this to land in the chosen mode.
        useDirectBitmaps = ShareCommonUtils.isStrongBitmapCacheEnabled();

        boolean isQfSharePage = ShareCommonUtils.isQfSharePage();
        if (!isQfSharePage && !TextUtils.isEmpty(shareBean.getUrl())) {
            Uri shareUri = Uri.parse(shareBean.getUrl());
            String codeId = null;
            boolean isSharePageUri = false;
            if (shareUri != null) {
                String host = shareUri.getHost();
                String codeIdInURL = shareUri.getQueryParameter("code");
                // A share page needs the expected host and a non-empty code parameter. For
                // example, that host with code=abc gives codeId abc, while the same host without
                // code is not a share page.
                boolean isHitRemoteUri = TextUtils.equals(host, "scanq.app.example")
                        && !TextUtils.isEmpty(codeIdInURL);
                // internal test channel check
                if ("appinternaltest".equals(null)) {
                    boolean isHitRemoteDebugUri = TextUtils.equals(host, "scanq.fe.test.corp.example")
                            || TextUtils.equals(host, "scanq.app.example");
                    isHitRemoteDebugUri = isHitRemoteDebugUri && !TextUtils.isEmpty(codeIdInURL);
                    isHitRemoteUri = isHitRemoteUri || isHitRemoteDebugUri;
                }
                if (isHitRemoteUri) {
                    isSharePageUri = true;
                    codeId = codeIdInURL;
                }
                if (isSharePageUri) {
                    // The fetch needs a non-empty query string; its result arrives later through
                    // ShortUrlCallback, which edits this same bean.
                    String queryString = ShareUtils.buildQueryString(shareUri);
                    Context ctx = contextRef != null ? contextRef.get() : null;
                    if (ctx != null) {
                        if (!TextUtils.isEmpty(queryString)) {
                            ShareShortUrlClient
                                    .getInstance(ctx.getApplicationContext())
                                    .fetchPidData(codeId, queryString)
                                    .enqueue(new ShortUrlCallback(shareBean, shareUri));
                        }
                        // Set whenever the context is alive, even when the query string was empty
                        // and no fetch was sent.
                        shareBean.setQrCodeId(codeId);
                        shareBean.enableOneCodeMultiPlatforms();
                    }
                }
            }
        }

        DeskDataUtils.logShareTag("\u622a\u5c4f\u6ce8\u518c\u6210\u529f");
    }

    /**
     * Empties weak and strong slots whatever the mode; the weak references stay assigned but
     * return null.
     */
    public void clearBitmaps() {
        if (firstBitmapRef != null) {
            firstBitmapRef.clear();
        }
        if (thirdBitmapRef != null) {
            thirdBitmapRef.clear();
        }
        if (secondBitmapRef != null) {
            secondBitmapRef.clear();
        }
        firstBitmap = null;
        secondBitmap = null;
        thirdBitmap = null;
    }

    /**
     * A new weak reference replaces the old one rather than clearing it.
     */
    public void cacheFirstBitmap(Bitmap bitmap) {
        if (useDirectBitmaps) {
            firstBitmap = bitmap;
        } else {
            firstBitmapRef = new WeakReference<>(bitmap);
        }
    }

    public void cacheSecondBitmap(Bitmap bitmap) {
        if (useDirectBitmaps) {
            secondBitmap = bitmap;
        } else {
            secondBitmapRef = new WeakReference<>(bitmap);
        }
    }

    public void cacheThirdBitmap(Bitmap bitmap) {
        if (useDirectBitmaps) {
            thirdBitmap = bitmap;
        } else {
            thirdBitmapRef = new WeakReference<>(bitmap);
        }
    }

    /**
     * Tears down and returns true when no bean is stored or the given one matches on the
     * isSameBean fields. A different bean returns false and leaves the current registration
     * active. contextRef is kept either way.
     */
    public boolean unregister(Context context, ScreenShareBean shareBean) {
        ScreenShareUtils.reportShareLog("share.unRegisterScreenShotShare", shareBean);

        if (this.shareBean == null || isSameBean(shareBean)) {
            this.shareBean = null;
            ScreenShotDispatcher.getInstance(context).unregister(screenShotEntity);
            return true;
        }

        return false;
    }

    /**
     * Compares buName, cid, pageUrl and identifier pairwise, with null equal to null; no stored
     * bean gives false. The argument must be non-null.
     */
    public boolean isSameBean(ScreenShareBean newShareBean) {
        return shareBean != null && TextUtils.equals(shareBean.getBuName(), newShareBean.getBuName())
                && TextUtils.equals(shareBean.getCid(), newShareBean.getCid())
                && TextUtils.equals(shareBean.getPageUrl(), newShareBean.getPageUrl())
                && TextUtils.equals(shareBean.getIdentifier(), newShareBean.getIdentifier());
    }
}
