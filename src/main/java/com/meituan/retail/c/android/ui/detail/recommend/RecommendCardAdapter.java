/*
 * Binds a GoodsRecommendModule into the shared ModuleHolder. bindGoods, which ComponentAdapter
 * also calls, sets the title and visibility and then adds one text row per goods.
 */
package com.meituan.retail.c.android.ui.detail.recommend;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsRecommendModule;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;
import com.meituan.retail.c.android.ui.detail.module.ModuleHolder;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's recommend module: one card a goods, with its title and price.
 */
public class RecommendCardAdapter extends ItemViewBinder<GoodsRecommendModule, ModuleHolder> {

    private DetailModuleManager moduleManager;

    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @NonNull
    @Override
    protected ModuleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return ModuleHolder.create(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull ModuleHolder holder, @NonNull GoodsRecommendModule item) {
        bindGoods(holder, item.title, item.goodsList);
    }

    /** The title (the module's own when the answer has none) over one row a goods. */
    static void bindGoods(ModuleHolder holder, String title, List<GoodsItem> goodsList) {
        // An empty or null title falls back to the module's string. A null or empty goods list
        // hides the module.
        holder.reset(TextUtils.isEmpty(title) ? holder.itemView.getResources().getString(R.string.goods_detail_old_module_recommend) : title,
                !CollectionUtils.isEmpty(goodsList));
        // When the list is null, reset has already emptied and hidden the module, so nothing is
        // left to add.
        if (goodsList == null) {
            return;
        }
        for (GoodsItem goods : goodsList) {
            // A goods with no title adds no row, even though it still counted toward showing the
            // module.
            if (goods == null || goods.skuTitle == null) {
                continue;
            }
            // Title and price are joined by two spaces, as in "Milk 1L  9.90"; without a price the
            // row is the title alone.
            holder.addText(goods.sellPrice != null ? goods.skuTitle.text + "  " + goods.sellPrice.text : goods.skuTitle.text);
        }
    }
}
