package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.model.AddOnInfo;
import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.model.GoodsListResult;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptInfo;
import com.meituan.retail.c.android.category.model.PromotionAddonItem;
import com.meituan.retail.c.android.category.model.LabelGoodsResult;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Goods requests of the category and goods-detail pages.
 */
public interface GoodsApi {

    /** At most limit goods of the store like the sku, for a sku that can't be bought. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResult, ApiError>> getSimilarGoods(@Path("poiId") long poiId,
            @Path("skuId") long skuId, @Query("limit") int limit);

    /** The same, with the store and sku as the page's uri gives them. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResult, ApiError>> getSimilarGoods(@Path("poiId") String poiId,
            @Path("skuId") String skuId, @Query("limit") int limit);

    /** A store's sku as its detail pages show it: prices, the red tip bar and the price tags. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/detail/v5")
    Observable<ApiResponse<GoodsDetail, ApiError>> getGoodsDetail(@Path("poiId") long poiId, @Path("skuId") long skuId);

    /** One page (offset, limit) of a store's goods under a label, with the label's banner. */
    @GET("api/c/poi/{poiId}/label/{labelId}/goods")
    Observable<ApiResponse<LabelGoodsResult, ApiError>> getLabelGoods(@Path("poiId") long poiId,
            @Path("labelId") long labelId, @Query("offset") int offset, @Query("limit") int limit);

    /** The add-on offer of the user's cart in a store: what it lacks and the price cap of the goods to add. */
    @GET("api/c/malluser/cart/addon/info")
    Observable<ApiResponse<AddOnInfo, ApiError>> getCartAddOnInfo(@Query("poiId") long poiId);

    /** The add-on offer of a promotion (poiId, addOnOpType, addOnOpTarget: the promotion ids). */
    @POST("api/c/promotion/addon/info")
    Observable<ApiResponse<AddOnInfo, ApiError>> getAddOnInfo(@Body Map<String, Object> params);

    /**
     * One page (offset, limit) of the goods in a store that a coupon can be used on, filtered and
     * sorted when asked; type 1 asks for the add-on page's goods.
     */
    @GET("api/c/poi/{poiId}/coupon/{couponId}/goods")
    Observable<ApiResponse<GoodsListResult, ApiError>> getGoodsList(@Path("poiId") long poiId,
            @Path("couponId") long couponId, @Query("offset") int offset, @Query("limit") int limit,
            @Query("aggregationItemList") AggregationItemList aggregationItemList,
            @Query("categoryId") String categoryId, @Query("sortType") int sortType, @Query("type") int type);

    /** A promotion's add-on offer in a store: its title, text, rule, link and gifts. */
    @GET("api/c/poi/{poiId}/promotion/{promotionId}/addon")
    Observable<ApiResponse<PromotionAddonItem, ApiError>> getPromotionAddonItem(@Path("poiId") long poiId,
            @Path("promotionId") long promotionId);

    /** The multi options (price ranges and the like) of a promotion's goods, in a category when one is named. */
    @GET("api/c/poi/{poiId}/promotion/{promotionId}/multiopt")
    Observable<ApiResponse<MultiOptInfo, ApiError>> getMultiOptInfo(@Path("poiId") long poiId,
            @Path("promotionId") long promotionId, @Query("categoryId") String categoryId);

    /** One page (offset, limit) of a store's goods of one category, for the category page. */
    @GET("api/c/poi/{poiId}/category/{categoryId}/goods")
    Observable<ApiResponse<GoodsListResult, ApiError>> getCategoryGoods(@Path("poiId") long poiId,
            @Path("categoryId") long categoryId, @Query("offset") int offset, @Query("limit") int limit);

    /** One page (offset, limit) of a promotion's goods in a store, filtered and sorted when asked. */
    @GET("api/c/poi/{poiId}/promotion/{promotionId}/goods")
    Observable<ApiResponse<GoodsListResult, ApiError>> getPromotionGoods(@Path("poiId") long poiId,
            @Path("promotionId") long promotionId, @Query("offset") int offset, @Query("limit") int limit,
            @Query("aggregationItemList") AggregationItemList aggregationItemList,
            @Query("categoryId") String categoryId, @Query("sortType") int sortType);

    /**
     * One page of the goods that fill the cart's add-on offer, priced from minPrice to maxPrice
     * (fen), besides the cart's skus; addOnType -1 asks for the whole range of the offer.
     */
    @GET("api/c/poi/{poiId}/addon/goods")
    Observable<ApiResponse<GoodsListResult, ApiError>> getAddOnGoods(@Path("poiId") long poiId,
            @Query("skuIds") List<Long> skuIds, @Query("minPrice") long minPrice, @Query("maxPrice") long maxPrice,
            @Query("offset") int offset, @Query("limit") int limit, @Query("addOnType") long addOnType,
            @Query("diffPrice") long diffPrice);
}
