package com.meituan.retail.c.android.ui.detail.banner.manager;

import com.meituan.retail.c.android.goodsdetail.ui.banner.manager.BannerHelper;

/**
 * The older goods-detail page's name for the banner states that BannerHelper keeps: the page takes
 * the current banner's id, and its banner stops turning while the page is paused.
 */
public final class BannerManager {

    private static final BannerManager INSTANCE = new BannerManager();

    private String currentBannerId;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /** The id of the banner shown now; the first call starts one. */
    public synchronized String getCurrentBannerId() {
        if (currentBannerId == null) {
            currentBannerId = BannerHelper.getInstance().getBannerKey();
        }
        return currentBannerId;
    }

    public void onActivityResume(String bannerId) {
        if (bannerId != null) {
            BannerHelper.getInstance().resume(bannerId);
        }
    }

    public void onActivityPause(String bannerId) {
        if (bannerId != null) {
            BannerHelper.getInstance().pause(bannerId);
        }
    }
}
