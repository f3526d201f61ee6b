/*
 * Binds a GoodsPicasso into the shared ModuleHolder, which sets the topic title and shows the
 * module only while specialTopicList has entries.
 */
package com.meituan.retail.c.android.ui.detail.picasso;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.model.goods.GoodsPicasso;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.DetailModuleManager;
import com.meituan.retail.c.android.ui.detail.module.ModuleHolder;
import com.meituan.retail.c.android.utils.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's special-topic module: shown under its title while the goods
 * belongs to topics.
 */
public class DescriptionAdapter extends ItemViewBinder<GoodsPicasso, ModuleHolder> {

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
    protected void onBindViewHolder(@NonNull ModuleHolder holder, @NonNull GoodsPicasso item) {
        // Visibility follows specialTopicList alone. reset also empties rows left by an earlier
        // bind of the same holder, and no rows are added here.
        holder.reset(holder.itemView.getResources().getString(R.string.goods_detail_old_module_topic),
                !CollectionUtils.isEmpty(item.specialTopicList));
    }
}
