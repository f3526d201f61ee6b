package com.meituan.retail.c.android.newhome.components.oftenbuy;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The often-bought goods of a store, by module: what the user bought lately, what sells most, and
 * the goods list a page at a time. Answers arrive on the main thread.
 */
public class OftenBuyRepository {
    public static final String MODULE_RECENT = "recent";
    public static final String MODULE_HOT = "hot";
    public static final String MODULE_LIST = "list";

    interface Service {
        @GET("api/c/poi/{poiId}/oftenbuy/{module}")
        Observable<ApiResponse<OftenBuyGoodsData, ApiError>> getGoods(@Path("poiId") long poiId,
                @Path("module") String module, @Query("offset") int offset, @Query("limit") int limit);
    }

    public void load(long poiId, String module, int offset, int limit, NetworkCallback<OftenBuyGoodsData, ApiError> callback) {
        Networks.createService(Service.class).getGoods(poiId, module, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
