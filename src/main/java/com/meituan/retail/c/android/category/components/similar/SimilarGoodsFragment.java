/*
 * Fetches up to LIMIT goods similar to one sku at one store and shows them as rows in a list, or
 * shows a tip text instead. newInstance stores the sku, store and source ids as strings in the
 * arguments. onCreateView finds the list and tip views, and onViewCreated parses the ids and
 * subscribes to the request. The reply arrives on the main thread, where GoodsRows fills the
 * views. The subscription is kept in request and dropped in onDestroyView, so no callback writes
 * to views after they are gone.
 */
package com.meituan.retail.c.android.category.components.similar;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The goods like one sku at a store (the current store when the page names none): each row its
 * title and price, or the empty tip when there are none.
 */
public class SimilarGoodsFragment extends Fragment {

    /**
     * The largest number of goods asked of the server in one request, passed as the limit of
     * getSimilarGoods.
     */
    public static final int LIMIT = 20;

    private LinearLayout goodsList;
    private TextView tipsView;
    private Subscription request;

    /**
     * The ids travel as strings and are parsed later with Long.parseLong. skuId must therefore be
     * a decimal number, and poiId must be empty or a decimal number.
     */
    public static SimilarGoodsFragment newInstance(String skuId, String poiId, String source) {
        SimilarGoodsFragment fragment = new SimilarGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sku_id", skuId);
        bundle.putString("poi_id", poiId);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_fragment_similar_goods, container, false);
        goodsList = root.findViewById(R.id.ll_similar_goods);
        tipsView = root.findViewById(R.id.tv_similar_goods_tips);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String poiId = getArguments().getString("poi_id");
        // An empty or null poi_id falls back to the store PoiManager holds: "" uses the current
        // store, while "123" asks for store 123. A non-numeric string throws
        // NumberFormatException.
        long poi = TextUtils.isEmpty(poiId) ? PoiManager.getInstance().getPoiId() : Long.parseLong(poiId);
        // The sku id has no fallback, unlike the store id: a missing sku_id makes parseLong throw
        // NumberFormatException.
        long sku = Long.parseLong(getArguments().getString("sku_id"));
        // observeOn moves both callbacks to the main thread, because they write to views.
        request = ApiClient.getInstance().create(GoodsApi.class).getSimilarGoods(poi, sku, LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SimilarGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResult result) {
                        showGoods(result);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // Every failure replaces the list with the same generic service error tip.
                        showTips(getString(R.string.net_request_error_service));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the views are torn down keeps a late reply from writing to them.
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    private void showGoods(@Nullable SimilarGoodsResult result) {
        // A null result is passed on as a null list, together with the empty tip text and the row
        // layout and view ids that GoodsRows fills.
        GoodsRows.show(goodsList, tipsView, result == null ? null : result.itemList, getString(R.string.category_similar_goods_empty),
                R.layout.category_item_similar_goods, R.id.tv_similar_goods_title, R.id.tv_similar_goods_price);
    }

    private void showTips(String tips) {
        GoodsRows.showTips(goodsList, tipsView, tips);
    }
}
