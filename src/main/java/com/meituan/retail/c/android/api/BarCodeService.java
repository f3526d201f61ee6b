/*
 * One GET lookup: the path carries the store and the query carries the scanned code.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.BarCodeRetail;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** Looks up a scanned bar code at a store. */
public interface BarCodeService {

    /**
     * For example, store 12 and code "690" become api/c/poi/12/sku/barcode?barCode=690.
     */
    @GET("api/c/poi/{poiId}/sku/barcode")
    Observable<BaseResponse<BarCodeRetail, ResponseError>> queryBarCode(@Path("poiId") long poiId, @Query("barCode") String barCode);
}
