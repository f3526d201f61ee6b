/*
 * Holds the goods and the skusAmount count and turns them into rows, plus one extra failed row at
 * the end while failed is set. Rows are built in code: a goods row has a title text and a price
 * text, and the failed row has one text that calls onReload on click. Binding the last goods row
 * is what asks the listener for the next page. That is why setGoods, append, showEmptyState and
 * reset each notify the list to rebind.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsItem;
import com.meituan.retail.client.android.utils.Styles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The often-bought page's goods list, each goods its title and price in the list's styles. When
 * the last goods shown is bound and the list holds more (skusAmount), the listener is asked for
 * more; a failed page leaves a row that asks the listener to load again.
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GOODS = 0;
    private static final int TYPE_FAILED = 1;

    public interface GoodsListAdapterListener {
        void onLoadMore();

        void onReload();
    }

    private final List<OftenBuyGoodsItem> goods = new ArrayList<>();
    /**
     * Style map passed to Styles.applyStyle for the title and price of each row; it should be set
     * before goods are bound.
     */
    private Map<String, Style> styles;
    /**
     * The count the list holds in all. Only setGoods sets it and clear zeroes it; append leaves it
     * as it is.
     */
    private int skusAmount;
    /**
     * While true, the failed row is added and no further page is asked for.
     */
    private boolean failed;
    private GoodsListAdapterListener listener;

    public void setListener(GoodsListAdapterListener listener) {
        this.listener = listener;
    }

    public void setStyles(Map<String, Style> styles) {
        this.styles = styles;
    }

    /**
     * Replaces the goods and the count, and clears failed so the new last row can ask for more.
     */
    public void setGoods(@NonNull List<OftenBuyGoodsItem> items, int skusAmount) {
        goods.clear();
        goods.addAll(items);
        this.skusAmount = skusAmount;
        failed = false;
        notifyDataSetChanged();
    }

    public void append(@NonNull List<OftenBuyGoodsItem> items) {
        goods.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        goods.clear();
        skusAmount = 0;
        failed = false;
        notifyDataSetChanged();
    }

    /** A page failed: the row that loads again shows below the goods. */
    public void showEmptyState() {
        failed = true;
        notifyDataSetChanged();
    }

    /** Back from the failed row to the goods, which asks for the next page again. */
    public void reset() {
        failed = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 20 goods and a failed page give 21 rows, the last being the failed row.
        return goods.size() + (failed ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < goods.size() ? TYPE_GOODS : TYPE_FAILED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.addView(new TextView(parent.getContext()));
        if (viewType == TYPE_GOODS) {
            item.addView(new TextView(parent.getContext()));
        } else {
            ((TextView) item.getChildAt(0)).setText(NewHomeResources.string.home_often_buy_load_failed);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onReload();
                }
            });
        }
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The failed row has nothing to bind; its text and click were set when it was created.
        if (position >= goods.size()) {
            return;
        }
        OftenBuyGoodsItem item = goods.get(position);
        ViewGroup view = (ViewGroup) holder.itemView;
        Styles.applyStyle((TextView) view.getChildAt(0), item.skuTitle, styles);
        Styles.applyStyle((TextView) view.getChildAt(1), item.sellPrice, styles);
        // Example: with skusAmount 45 and 20 goods, binding position 19 calls onLoadMore. With 45
        // goods, or with failed set, it does not.
        if (position == goods.size() - 1 && goods.size() < skusAmount && !failed && listener != null) {
            listener.onLoadMore();
        }
    }
}
