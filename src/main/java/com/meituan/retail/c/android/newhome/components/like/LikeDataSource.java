package com.meituan.retail.c.android.newhome.components.like;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.newhome.network.api.IHomeTabListService;
import com.meituan.retail.common.android.utils.PrivacyUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home's "guess you like" feed: one page of a tab's items (tab 0: the store's tabs with the
 * first tab's items), sent with the user's recommendation setting and the goods the feed already
 * showed. Answers arrive on the main thread.
 */
public class LikeDataSource {
    public static final int PAGE_SIZE = 20;

    public void load(long poiId, long tabId, int offset, String requestId, NetworkCallback<HomeTabList, ApiError> callback) {
        Networks.createService(IHomeTabListService.class)
                .getHomeTabList(poiId, tabId, 1, PAGE_SIZE, offset, requestId,
                        PrivacyUtils.getPrivacyCloseStatus(), PrivacyUtils.getLastClearHistoryTimestamp(),
                        LikeHelper.getRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
