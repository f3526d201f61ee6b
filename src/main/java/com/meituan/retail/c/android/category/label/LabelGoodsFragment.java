/*
 * Loads the first LIMIT goods under one label at the current store and shows them as rows, with
 * the label's name above them, or shows a tip. The label id goes in through the arguments via
 * withLabel and is read back in onViewCreated. The reply is delivered on the main thread and sets
 * labelInfo, the name and the rows in one step. labelName is protected, so a subclass can supply
 * its own title text. request is unsubscribed in onDestroyView.
 */
package com.meituan.retail.c.android.category.label;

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
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.components.GoodsRows;
import com.meituan.retail.c.android.category.list.model.LabelBanner;
import com.meituan.retail.c.android.category.model.LabelGoodsResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The label landing page's content: the label's name over the current store's goods under it, a
 * row a goods item, or a tip when there are none. labelInfo is the label as last loaded.
 */
public class LabelGoodsFragment extends Fragment {

    /**
     * The page size of the single request. The offset is always 0, so only the first 30 goods are
     * ever shown.
     */
    public static final int LIMIT = 30;

    protected long labelId;
    @Nullable
    public LabelBanner labelInfo;
    private TextView nameView;
    private LinearLayout goodsList;
    private TextView tipsView;
    private Subscription request;

    public static LabelGoodsFragment newInstance(long labelId) {
        return withLabel(new LabelGoodsFragment(), labelId);
    }

    /**
     * Generic so that a subclass factory gets its own type back: withLabel(fragment, 7) returns
     * the same fragment, typed as passed, with labelId 7 in its arguments.
     */
    protected static <T extends LabelGoodsFragment> T withLabel(T fragment, long labelId) {
        Bundle bundle = new Bundle();
        bundle.putLong("labelId", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_fragment_label_goods, container, false);
        nameView = root.findViewById(R.id.tv_label_name);
        goodsList = root.findViewById(R.id.ll_label_goods);
        tipsView = root.findViewById(R.id.tv_label_goods_tips);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing labelId extra reads as 0, and 0 is then sent as the label id.
        labelId = getArguments().getLong("labelId");
        request = ApiClient.getInstance().create(GoodsApi.class)
                .getLabelGoods(PoiManager.getInstance().getPoiId(), labelId, 0, LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<LabelGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable LabelGoodsResult result) {
                        showGoods(result);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // On failure only the rows give way to the error tip; the name view and
                        // labelInfo keep what they held before.
                        GoodsRows.showTips(goodsList, tipsView, getString(R.string.net_request_error_service));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    private void showGoods(@Nullable LabelGoodsResult result) {
        // labelInfo must be set before labelName is called, because labelName reads this field; a
        // null result clears it.
        labelInfo = result == null ? null : result.labelInfo;
        nameView.setText(labelName());
        // The label page reuses the similar-goods row layout and its view ids.
        GoodsRows.show(goodsList, tipsView, result == null ? null : result.itemList, getString(R.string.category_label_goods_empty),
                R.layout.category_item_similar_goods, R.id.tv_similar_goods_title, R.id.tv_similar_goods_price);
    }

    protected String labelName() {
        // Any link in the chain may be null, and any null yields an empty name instead of a crash;
        // for example, a banner whose labelName is null shows "".
        return labelInfo == null || labelInfo.labelName == null || labelInfo.labelName.text == null ? "" : labelInfo.labelName.text;
    }
}
