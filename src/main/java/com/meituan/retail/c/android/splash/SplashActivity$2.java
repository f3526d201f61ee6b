package com.meituan.retail.c.android.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meituan.retail.android.splash.SplashItem;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.utils.DebugLog;
import com.meituan.retail.c.android.utils.LaunchTracker;
import com.meituan.retail.elephant.initimpl.app.AppRuntimeConfig;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;

/**
 * Receives the ad image load result. The activity's adHandled flag makes only the first outcome
 * (this listener or the timeout) take effect.
 */
public class SplashActivity$2 implements ImageLoadListener {

    public final SplashItem splashItem;
    public final String imageUrl;
    public final SplashActivity activity;

    public SplashActivity$2(SplashActivity splashActivity, SplashItem splashItem, String str) {
        this.activity = splashActivity;
        this.splashItem = splashItem;
        this.imageUrl = str;
    }

    @Override
    public void onBitmapReady(String url, Bitmap resource) {
    }

    @Override
    public void onDrawableReady(String url, Drawable resource) {
        LaunchTracker.mark("splash_load_ad_image_end");
        // Checking and setting adHandled together keeps the timeout from also exiting once the
        // image has arrived.
        if (SplashActivity.isAdHandled(this.activity)) {
            return;
        }
        SplashActivity.setAdHandled(this.activity, true);
        long id = this.splashItem.id;
        // A null drawable is handled like a load failure: exit to main and report the url.
        if (resource == null) {
            SplashActivity.startMain(this.activity);
            ImageLoader.handleLoadFailure(this.imageUrl);
            return;
        }
        DebugLog.log("retail_splash", "load image finish");
        LaunchTracker.mark("splash_load_ad_image_show");
        LaunchTracker.onAdShown();
        SplashActivity.getSplashImage(this.activity).setImageDrawable(resource);
        // An animated drawable is kept on the activity so that exiting can stop it.
        if (resource instanceof Animatable) {
            SplashActivity.setGifDrawable(this.activity, (Animatable) resource);
            SplashActivity.getGifDrawable(this.activity).start();
        }
        // The 3-second countdown starts only once the ad is shown.
        SplashActivity.beginLongCountdown(this.activity);
        String jumpProtocol = this.splashItem.jumpProtocol;
        String jumpType = this.splashItem.jumpApp;
        DebugLog.log("retail_splash", "jumpProtocol:" + jumpProtocol + ", jumpType:" + jumpType);
        // The jump button is wired only when both the protocol and the type are non-empty.
        if (TextUtils.isEmpty(jumpProtocol) || TextUtils.isEmpty(jumpType)) {
            return;
        }
        SplashReporter.reportJumpExposure(this.splashItem.id);
        View jumpBtn = this.activity.findViewById(R.id.btn_splash_jump);
        ArrayList<Long> partnerPoiIds = this.splashItem.getPoiIds();
        jumpBtn.setOnClickListener(v -> {
            DebugLog.log("retail_splash", "onClick splash");
            // An "app" type with this app's scheme opens an in-app target. An "other" type with an
            // http or https url opens a browser. Any other combination ignores the click and
            // reports nothing.
            if (!("app".equals(jumpType)
                    && jumpProtocol.startsWith(
                            Uri.parse(AppRuntimeConfig.getInstance().getAppSchemeUrl()).getScheme()))) {
                if ("other".equals(jumpType)
                        && (jumpProtocol.startsWith("https://")
                                || jumpProtocol.startsWith("http://"))) {
                    SplashActivity.openBrowser(this.activity, jumpProtocol);
                    SplashReporter.reportJumpClick(id);
                }
                return;
            }
            SplashReporter.reportJumpClick(id);
            SplashActivity.openTarget(this.activity, jumpProtocol, partnerPoiIds);
        });
    }

    @Override
    public void onFailure(String url) {
        if (SplashActivity.isAdHandled(this.activity)) {
            return;
        }
        SplashActivity.setAdHandled(this.activity, true);
        DebugLog.log("retail_splash", "load onFail");
        SplashActivity.startMain(this.activity);
        ImageLoader.handleLoadFailure(this.imageUrl);
    }
}
