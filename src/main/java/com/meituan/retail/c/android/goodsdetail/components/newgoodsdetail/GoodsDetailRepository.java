package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.goodsdetail.api.GoodsDetailApiFactory;
import com.meituan.retail.c.android.goodsdetail.api.service.CommentApi;
import com.meituan.retail.c.android.goodsdetail.api.service.QuestionsApi;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.api.IGoodsDetailService;

import rx.Observable;

/** The backend requests of the new goods-detail page. */
public class GoodsDetailRepository {

    /** How many goods the recommend tab shows: three rows of three. */
    private static final int WANT_TO_BUY_LIMIT = 9;

    /** The comments module shows the newest comment; the questions module the first question. */
    private static final int MODULE_LIMIT = 1;
    /** The questions of the goods as the questions page asks for them. */
    private static final long QUESTION_TYPE = 2L;

    public Observable<ApiResponse<GoodsDetail, ApiError>> loadGoodsDetail(long poiId, long skuId) {
        return ApiClient.getInstance().create(GoodsApi.class).getGoodsDetail(poiId, skuId);
    }

    /** The store's goods like the sku, for the recommend tab. */
    public Observable<ApiResponse<SimilarGoodsResult, ApiError>> loadWantToBuy(long poiId, long skuId) {
        return ApiClient.getInstance().create(GoodsApi.class).getSimilarGoods(poiId, skuId, WANT_TO_BUY_LIMIT);
    }

    /** The arrival reminder of a sold-out sku: op 1 sets it, 2 drops it. */
    public Observable<ApiResponse<Object, ApiError>> subscribeArrival(long poiId, long skuId, int op) {
        return ApiClient.getInstance().create(IGoodsDetailService.class).getGoodsArrival(poiId, skuId, op);
    }

    /** The sku's comments of every tag (-1), with the tags and the total. */
    public Observable<ApiResponse<CommentNewData, ErrorInfo>> loadComments(long poiId, long skuId) {
        return GoodsDetailApiFactory.getInstance().create(CommentApi.class).getTagComments(poiId, skuId, -1, 0, MODULE_LIMIT);
    }

    public Observable<ApiResponse<GoodsItemType, ErrorInfo>> loadQuestions(long poiId, long skuId) {
        return GoodsDetailApiFactory.getInstance().create(QuestionsApi.class).getQuestions(poiId, skuId, MODULE_LIMIT, 0, QUESTION_TYPE);
    }
}
