/*
 * Pairs the preloaded splash image with the callback that wants it, whatever order the two turn up
 * in. Two static entry points share one lazily created instance: attachTarget, which
 * ImagePreloadListener calls, and attachCallback. If a call finds the other half already stored,
 * it delivers the image at once and clears both fields. Otherwise it stores its own half and waits
 * for the other.
 */
package com.meituan.retail.c.android.launchtask.main.io.splash;

import com.meituan.retail.android.splash.PreloadResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.AnimatedDrawable;

/**
 * Hands the preloaded splash image to the callback, whichever of the two arrives second.
 */
public final class SplashTargetHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds an image only while it has arrived and no callback is waiting for it.
     */
    public AnimatedDrawable preloadedImage;
    /**
     * Holds a callback only while it waits and no image has arrived yet.
     */
    public PreloadResultCallback callback;

    public SplashTargetHolder() {
    }

    public static void attachCallback(PreloadResultCallback preloadResultCallback) {
        Object[] objArr = {preloadResultCallback};
        ChangeQuickRedirect changeQuickRedirect = SplashTargetHolder.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 13841675)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 13841675);
        } else if (getInstance().preloadedImage != null) {
            preloadResultCallback.onResult(getInstance().preloadedImage);
            SplashTargetHolder holder = getInstance();
            holder.preloadedImage = null;
            // Clearing both fields makes each delivery one-shot and releases the held drawable.
            holder.callback = null;
        } else {
            getInstance().callback = preloadResultCallback;
        }
    }

    public static void attachTarget(AnimatedDrawable image) {
        Object[] objArr = {image};
        ChangeQuickRedirect changeQuickRedirect = SplashTargetHolder.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 5556813)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 5556813);
        } else if (getInstance().callback != null) {
            getInstance().callback.onResult(image);
            SplashTargetHolder holder = getInstance();
            holder.preloadedImage = null;
            holder.callback = null;
        } else {
            getInstance().preloadedImage = image;
        }
    }

    /**
     * INSTANCE is created when this nested class is first used, which happens on the first
     * getInstance call that is not redirected.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static SplashTargetHolder INSTANCE = new SplashTargetHolder();
    }

    public static SplashTargetHolder getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = SplashTargetHolder.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 15574467)) {
            return (SplashTargetHolder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 15574467);
        }
        return SingletonHolder.INSTANCE;
    }
}
