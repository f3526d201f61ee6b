package com.meituan.retail.c.android.newhome.components.home;

import com.meituan.retail.c.android.newhome.model.HomeBannerModel;
import com.meituan.retail.c.android.newhome.model.HomeKingKongData;
import com.meituan.retail.c.android.newhome.model.OrderStatusContract;
import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the store's home data into the first screen's modules, each under the data type its view
 * binds: the banners, the brand promotion, the first notice, the new-user area, the king-kong
 * entries and the first middle banner. A module the data doesn't give is left out.
 */
public class HomeDataHelper {

    public List<Object> firstScreen(PoiHomeData data) {
        List<Object> modules = new ArrayList<>();
        if (data == null) {
            return modules;
        }
        if (data.getBannerVOList() != null && !data.getBannerVOList().isEmpty()) {
            OrderStatusContract banners = new OrderStatusContract();
            banners.bannerVOList = data.getBannerVOList();
            modules.add(banners);
        }
        addIfPresent(modules, data.getBrandPromotion());
        if (data.getNoticeList() != null && !data.getNoticeList().isEmpty()) {
            modules.add(data.getNoticeList().get(0));
        }
        addIfPresent(modules, data.getNewUserArea());
        if (data.getHomepageKingKongItemList() != null && !data.getHomepageKingKongItemList().isEmpty()) {
            HomeKingKongData kingKong = new HomeKingKongData();
            kingKong.setHomepageKingKongItemList(data.getHomepageKingKongItemList());
            modules.add(kingKong);
        }
        if (data.getMiddleBannerVOList() != null && !data.getMiddleBannerVOList().isEmpty()) {
            HomeBannerModel middleBanner = new HomeBannerModel();
            middleBanner.bannerItem = data.getMiddleBannerVOList().get(0);
            modules.add(middleBanner);
        }
        return modules;
    }

    private static void addIfPresent(List<Object> modules, Object module) {
        if (module != null) {
            modules.add(module);
        }
    }
}
