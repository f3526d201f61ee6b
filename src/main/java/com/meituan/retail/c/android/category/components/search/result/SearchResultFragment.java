/*
 * A Fragment whose arguments, built by arguments(), carry the search. Once its view exists, it
 * picks one of three searchGoods calls from the search style and ids, subscribes on the main
 * thread and fills the list through GoodsRows. The single request is kept so that onDestroyView
 * can unsubscribe it. SearchGoodsFragment reuses arguments() for its own newInstance.
 */
package com.meituan.retail.c.android.category.components.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.components.GoodsRows;
import com.meituan.retail.c.android.category.api.CategoryService;
import com.meituan.retail.c.android.category.model.GoodsMajorCategory;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;

import java.util.Arrays;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The goods of the search result page: the first page of the store's goods matching the keyword,
 * limited to the promotion's or coupon's goods for a search style other than 0, each row its
 * title and price, or the empty tip when nothing matches.
 */
public class SearchResultFragment extends Fragment {

    /**
     * The page size passed next to a 0 in every search call; this fragment only ever requests this
     * one page.
     */
    public static final int PAGE_SIZE = 30;

    private LinearLayout goodsList;
    private TextView tipsView;
    /**
     * Stays null when no request is made, which onDestroyView checks for.
     */
    private Subscription request;

    public static SearchResultFragment newInstance(long poiId, String keywords, int keywordsSource, String keywordsFromParam,
            int searchStyle, long promotionId, long couponId, int hintWord) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(arguments(poiId, keywords, keywordsSource, keywordsFromParam, searchStyle, promotionId, couponId, hintWord));
        return fragment;
    }

    /** The keys are those the result activities read from their own extras. */
    public static Bundle arguments(long poiId, String keywords, int keywordsSource, String keywordsFromParam,
            int searchStyle, long promotionId, long couponId, int hintWord) {
        Bundle bundle = new Bundle();
        bundle.putLong("poi_id", poiId);
        bundle.putString("keywords", keywords);
        bundle.putInt("keywords_source", keywordsSource);
        bundle.putString("keywords_from_param", keywordsFromParam);
        bundle.putInt("search_style", searchStyle);
        bundle.putLong("promotion_id", promotionId);
        bundle.putLong("coupon_id", couponId);
        bundle.putInt("hint_word", hintWord);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_fragment_search_result, container, false);
        goodsList = root.findViewById(R.id.ll_search_result_goods);
        tipsView = root.findViewById(R.id.tv_search_result_tips);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must already be set, as newInstance and the subclass factory do.
        Bundle args = getArguments();
        long poiId = args.getLong("poi_id");
        String keyword = args.getString("keywords");
        // A missing promotion id or coupon id reads as -1, the value that means none below; the
        // from-param defaults to an empty string.
        String fromParam = args.getString("keywords_from_param", "");
        long promotionId = args.getLong("promotion_id", -1);
        long couponId = args.getLong("coupon_id", -1);
        CategoryService service = ApiClient.getInstance().create(CategoryService.class);
        Observable observable;
        // Style 0 searches the whole store; the others search a promotion's goods, or failing
        // that a coupon's, and with neither there is nothing to search.
        if (args.getInt("search_style", 0) == 0) {
            // The three calls share their first nine arguments. The promotion branch adds a
            // one-element id array and the coupon branch adds the coupon id. Example: style 1 with
            // promotionId -1 and couponId 5 takes the coupon branch.
            observable = service.searchGoods(poiId, keyword, 0, PAGE_SIZE, new long[0], 0, fromParam, true, null);
        } else if (promotionId != -1) {
            observable = service.searchGoods(poiId, keyword, 0, PAGE_SIZE, new long[0], 0, fromParam, true, null, new long[]{promotionId});
        } else if (couponId != -1) {
            observable = service.searchGoods(poiId, keyword, 0, PAGE_SIZE, new long[0], 0, fromParam, true, null, couponId);
        } else {
            // No request is sent, so the empty tip shows at once and request stays null.
            showTips(getString(R.string.category_search_result_empty));
            return;
        }
        // Results come back on the main thread, so the callbacks can touch the views.
        request = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<GoodsMajorCategory, ApiError>() {
            @Override
            public void onSuccess(@Nullable GoodsMajorCategory data) {
                showGoods(data);
            }

            @Override
            public void onFailure(@NonNull ApiResponse<ApiError> response) {
                // Any failure shows the generic service error tip in place of the list.
                showTips(getString(R.string.net_request_error_service));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here keeps a late reply from writing to views that are being destroyed.
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    private void showGoods(@Nullable GoodsMajorCategory data) {
        // A null answer or a null item array is passed on as null, which GoodsRows shows as the
        // empty tip.
        GoodsRows.show(goodsList, tipsView, data == null || data.itemList == null ? null : Arrays.asList(data.itemList),
                getString(R.string.category_search_result_empty),
                R.layout.category_item_search_result, R.id.tv_search_result_title, R.id.tv_search_result_price);
    }

    private void showTips(String tips) {
        GoodsRows.showTips(goodsList, tipsView, tips);
    }
}
