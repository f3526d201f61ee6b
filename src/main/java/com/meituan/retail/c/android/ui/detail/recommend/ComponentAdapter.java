/*
 * Binds a GoodsRecommendComponent into the shared ModuleHolder by handing its title and goods to
 * RecommendCardAdapter.bindGoods.
 */
package com.meituan.retail.c.android.ui.detail.recommend;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.model.goods.GoodsRecommendComponent;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;
import com.meituan.retail.c.android.ui.detail.module.ModuleHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's recommend component: the goods offered with this one, as rows
 * like the recommend cards.
 */
public class ComponentAdapter extends ItemViewBinder<GoodsRecommendComponent, ModuleHolder> {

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
    protected void onBindViewHolder(@NonNull ModuleHolder holder, @NonNull GoodsRecommendComponent item) {
        // Both recommend binders share this call, so they share its title fallback, hiding rule
        // and row format.
        RecommendCardAdapter.bindGoods(holder, item.title, item.goodsList);
    }
}
