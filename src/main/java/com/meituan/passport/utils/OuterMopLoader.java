package com.meituan.passport.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picks the top image of the outer (entry) login page: the image the sign-in config names, else the
 * page's own default image.
 */
public final class OuterMopLoader {

    /** The page that shows the image. */
    public interface WebViewPageContext {
        void showOuterTopImage();

        void loadImage(String url);
    }

    public final Context context;
    private WebViewPageContext page;

    public OuterMopLoader(Context context) {
        this.context = context;
    }

    public void bind(WebViewPageContext page) {
        this.page = page;
        String url = LoginDynamicConfigUtil.getInstance().getExtraParam("outer_top_image");
        if (TextUtils.isEmpty(url)) {
            page.showOuterTopImage();
        } else {
            page.loadImage(url);
        }
    }

    /** The page went away: nothing more is shown on it. */
    public void cancel() {
        page = null;
    }
}
