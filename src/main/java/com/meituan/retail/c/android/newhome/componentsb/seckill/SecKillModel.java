package com.meituan.retail.c.android.newhome.componentsb.seckill;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;

import rx.Observable;

/** Where the seckill module's data comes from: the backend's seckill section of a store. */
public class SecKillModel {

    public Observable<ApiResponse<SecKillModuleInfo, ApiError>> load(long poiId) {
        return ApiClient.getInstance().create(IHomePageService.class).getSecKillInfo(poiId);
    }
}
