/*
 * Wraps one banner in a click listener that passes the banner and the tapped view to a static
 * handler on the session view; instances come only from of.
 */
package com.meituan.retail.c.android.newhome.componentsb.session;

import android.view.View;

import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;

/** The session banner's tap, handed on to {@link HomeSessionView#onBannerClick}. */
final class BannerClickListener implements View.OnClickListener {
    private final MiddleBanner.Banner banner;

    private BannerClickListener(MiddleBanner.Banner banner) {
        this.banner = banner;
    }

    static View.OnClickListener of(MiddleBanner.Banner banner) {
        return new BannerClickListener(banner);
    }

    @Override
    public void onClick(View view) {
        HomeSessionView.onBannerClick(banner, view);
    }
}
