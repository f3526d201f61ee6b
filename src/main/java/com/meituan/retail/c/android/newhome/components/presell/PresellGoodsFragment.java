/*
 * Loads the presale goods of the store PoiManager reports once the fragment's view is created, and
 * shows them in a list backed by the fragment's own goods list. Success and failure both end in
 * show, which swaps the list's contents and chooses between the list and the message view; only
 * the message text differs. The request's subscription is kept so it can be dropped when the view
 * goes.
 */
package com.meituan.retail.c.android.newhome.components.presell;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The presale list: the current store's goods sold ahead of delivery, each with its price and
 * delivery date; a store with none, or a failed load, shows a message instead.
 */
public class PresellGoodsFragment extends Fragment {

    interface Api {
        @GET("api/c/poi/{poiId}/sku/presell")
        Observable<BaseResponse<PresellGoods, ApiError>> getPresellGoods(@Path("poiId") long poiId);
    }

    /**
     * Body of the presale answer. skuList may be null, which load treats as no goods.
     */
    static class PresellGoods {
        List<GoodsItem> skuList;
    }

    /**
     * Shared by show and the adapter: show replaces its contents, and the adapter reads rows from
     * it.
     */
    private final List<GoodsItem> goods = new ArrayList<>();
    private RecyclerView list;
    private TextView message;
    private Subscription request;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_fragment_presell_goods, container, false);
        list = root.findViewById(R.id.rv_presell_goods);
        message = root.findViewById(R.id.tv_presell_message);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new GoodsAdapter());
        // Loading here, after list and message are found, means both are ready by the time the
        // answer reaches show.
        load();
        return root;
    }

    private void load() {
        // The answer is observed on the main thread because show touches views.
        request = ApiClient.getInstance().create(Api.class).getPresellGoods(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PresellGoods, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable PresellGoods data) {
                        // A null body or null list shows the empty message; a list with goods
                        // shows the list instead.
                        show(data == null || data.skuList == null ? Collections.emptyList() : data.skuList,
                                R.string.home_presell_empty);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // A failure clears any goods shown before and puts up the failed message.
                        show(Collections.emptyList(), R.string.home_presell_failed);
                    }
                });
    }

    private void show(List<GoodsItem> items, int emptyMessage) {
        goods.clear();
        goods.addAll(items);
        list.getAdapter().notifyDataSetChanged();
        // The list and the message are never both visible: an empty goods list shows only the
        // message.
        list.setVisibility(goods.isEmpty() ? View.GONE : View.VISIBLE);
        message.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
        // The text is set even when the message stays hidden.
        message.setText(emptyMessage);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing keeps an answer that arrives after the view is gone from reaching show.
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroyView();
    }

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row reuses the seckill goods item layout.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maicai_home_sec_kill_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            GoodsItem item = goods.get(position);
            // Title, price and delivery date are bound with no style map.
            Styles.bindText(holder.title, item.skuTitle, null);
            Styles.bindText(holder.price, item.sellPrice, null);
            Styles.bindText(holder.delivery, item.preSellDeliveryDate, null);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView price;
            final TextView delivery;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_goods_name);
                price = itemView.findViewById(R.id.tv_real_price);
                // The delivery date is shown in the view with id tv_promotion_tag.
                delivery = itemView.findViewById(R.id.tv_promotion_tag);
            }
        }
    }
}
