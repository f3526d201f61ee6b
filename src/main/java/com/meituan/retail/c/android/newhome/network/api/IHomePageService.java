/*
 * Declares the home page's HTTP endpoints for a Retrofit-style client. Each method's annotation
 * gives the verb and relative path, @Path arguments fill the braced placeholders, @Query arguments
 * become URL parameters, and @Body objects are serialized as the request body. Every call returns
 * an rx Observable of ApiResponse, which pairs the typed payload with ApiError. Callers get an
 * implementation from Networks.createService, as BrandCacheManager does, and the request runs when
 * the Observable is subscribed. Most endpoints are keyed by the store id, passed either in the
 * path or as a poiId or poi query.
 */
package com.meituan.retail.c.android.newhome.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.common.NoticeMember;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.c.android.model.search.SearchTips;
import com.meituan.retail.c.android.model.search.SearchTipsRequest;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.SeckillingData;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.ShareInfo;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.ShareRequest;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.model.SpecialAreaInfo;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.BrandPromotionContent;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;
import com.meituan.retail.c.android.newhome.model.apimodel.PoiHomeData;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleInfo;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaSpotData;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * getPoiHomeDataB takes the store id twice: poiId fills the path and a separate id is sent as the
 * poiId query. Both must be supplied, and the interface does not tie them together. The
 * personalisation flag and the clear-history timestamp used by the search-tip and food-market
 * calls are passed as Strings.
 */
public interface IHomePageService {
    /**
     * 获取C端首页数据（B端）
     *
     * @param poiId                          店铺id
     * @param id                             原poiId
     * @param abStrategy                     AB策略
     * @return
     */
    @GET("api/c/homepage/{poiId}/homeV2")
    rx.Observable<ApiResponse<PoiHomeData, ApiError>> getPoiHomeDataB(@Path("poiId") long poiId,
                                                             @Query("poiId") long id,
                                                             @Query("abStrategy") String abStrategy);

    /**
     * 获取品牌推广内容
     *
     * @param poiId 店ID
     * @return
     */
    @GET("/api/c/poi/{poiId}/propaganda")
    rx.Observable<ApiResponse<BrandPromotionContent, ApiError>> getBrandPromotionContent(@Path("poiId") long poiId);

    /***
     * 搜索栏词条提示
     * @param personalRecommendClose
     * @param lastClearHistoryBehaviorTimestamp
     * @param request
     * @return
     */
    @POST("api/c/spu/searchtip")
    rx.Observable<ApiResponse<SearchTips, ApiError>> titleBarSearchTips(@Query("personalRecommendClose") String personalRecommendClose,
                               @Query("lastClearHistoryBehaviorTimestamp") String lastClearHistoryBehaviorTimestamp,
                               @Body SearchTipsRequest request);


    /**
     * The payload is a bare String, keyed only by the poiId query, so callers get nothing
     * structured beyond ApiResponse's own wrapper.
     */
    @GET("/api/c/activity/wxservice/wxacode")
    rx.Observable<ApiResponse<String, ApiError>> getWXCode(@Query("poiId") long poiId);

    /**
     * 首页菜市场信息
     * @param id
     * @return
     */
    @GET("api/c/homepage/market/{poiId}")
    rx.Observable<ApiResponse<FoodMarketItem, ApiError>> getHomeFoodMarket(@Path("poiId") long id,
                                                                  @Query("personalRecommendClose") String personalRecommendClose,
                                                                  @Query("lastClearHistoryBehaviorTimestamp") String lastClearHistoryBehaviorTimestamp);



    //店员C3
    @GET("api/c/homepage/storeassistant/listV2")
    rx.Observable<ApiResponse<AssistantModel, ApiError>> getStoreAssistant();

    /**
     * @param poiId 店铺id
     * @return
     */
    @GET("api/c/search/hotwords")
    rx.Observable<ApiResponse<Object, ApiError>> getTitleBarSearchHotWords(@Query("poiId") long poiId
            , @Query("cityid") long cityid
            , @Query("lng") double lng
            , @Query("lat") double lat
            , @Query("userid") long userid
            , @Query("wordsType") int wordsType);

    /**
     * @return icon 雨数据
     * @param spot 展示位置
     */
    @GET("/api/c/homepage/iconrain/spot/{spot}")
    rx.Observable<ApiResponse<IconRain, ApiError>> getIconRain(@Path("spot") int spot
            , @Query("poi") long poi
            , @Query("searchWord") String searchWord);


    /**
     * @return 首页会员信息
     */
    @GET("/api/c/homepage/special/area/spot/member")
    Observable<ApiResponse<NoticeMember, ApiError>> getMember(@Query("poi") long poi);



    /**
     * The spot number in the path is the only argument here. Unlike getMember and getIconRain, no
     * store id is sent.
     */
    @GET("api/c/homepage/special/area/spot/{spot}")
    Observable<ApiResponse<SpecialAreaSpotData, ApiError>> getSpecialAreaSpot(@Path("spot") int spot);


    /**
     * @return 首页头图+背景信息
     */
    @GET("api/c/homepage/atmosphere/getMaicaiAtmosphere")
    Observable<ApiResponse<AtmosphereData, ApiError>> getAtmosphereData(@Query("poiId") long poiId,
                                 @Query("kingkongSize") String kingkongSize,
                                 @Query("brandPromotionSize") String brandPromotionSize,
                                 @Query("vegeteableMerketSize") String vegeteableMerketSize);



    /**
     * @return 专区信息
     */
    @GET("/api/c/jigsaw/special/poi/{poiId}/code/{code}/queryAreaInfo")
     Observable<ApiResponse<SpecialAreaInfo, ApiError>> getSpecialData(@Path("poiId") long poiId, @Path("code") String code);

    /**
     * A GET with no arguments. Its payload is typed Object, as in the hot-words call, so Gson
     * yields whatever generic map, list or primitive the JSON holds.
     */
    @GET("api/c/homepage/special/area/receive/coupon")
    Observable<ApiResponse<Object, ApiError>> receiveSpecialAreaCoupon();


    /**
     * Fetches the MiddleBanner tree for a store and a display spot, both given as path segments.
     */
    @GET("api/c/banner/poi/{poiId}/spot/{spot}")
    rx.Observable<ApiResponse<MiddleBanner, ApiError>> getMiddleBanner(@Path("poiId") long poiId, @Path("spot") int spot);


    /**
     * Returns the store's HomeTileData. getNewSecKillInfo reuses its nested TileItemData type for
     * a single tile.
     */
    @GET("api/c/homepage/tile/getTileListV2")
    rx.Observable<ApiResponse<HomeTileData, ApiError>> getNewTileList(@Query("poiId") long poiId);

    /**
     * Seckill module keyed by the poiId query. The per-day variant, getSeckillingData, takes the
     * id in the path instead.
     */
    @GET("api/c/homepage/seckilling/getSeckilling")
    rx.Observable<ApiResponse<SecKillModuleInfo, ApiError>> getSecKillInfo(@Query("poiId") long poiId);

    /**
     * Returns one HomeTileData.TileItemData rather than a whole tile list, so its payload has the
     * same type as one entry from getNewTileList.
     */
    @GET("/api/c/homepage/tile/getSeckillTile")
    Observable<ApiResponse<HomeTileData.TileItemData, ApiError>> getNewSecKillInfo(@Query("poiId") long poiId);

    /**
     * Per-day seckill data for the store in the path, typed with the C3 component's
     * SeckillingData.
     */
    @GET("/api/c/homepage/seckilling/{poiId}/perday")
    rx.Observable<ApiResponse<SeckillingData, ApiError>> getSeckillingData(@Path("poiId") long poiId);

    /**
     * A POST that serializes the ShareRequest as the body, with the store id in the path, and
     * returns ShareInfo.
     */
    @POST("/api/c/homepage/share/{poiId}/info")
    rx.Observable<ApiResponse<ShareInfo, ApiError>> getHomeC3Share(@Path("poiId") long poiId, @Body ShareRequest request);

}
