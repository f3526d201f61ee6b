package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.category.list.widget.GoodsItemViewBinder;
import com.meituan.retail.c.android.category.model.AddOnInfo;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The goods grid of the add-on goods page, in the styles of the add-on list module. It keeps the
 * offer, the strategy text, the tracking source and the chosen price range the page hands it.
 */
class AddOnGoodsAdapter extends MultiTypeAdapter {

    private final List<Object> goods = new ArrayList<>();
    private AddOnInfo addOnInfo;
    private String strategy;
    private String lxSourceType;
    private int selectedPriceIndex;

    AddOnGoodsAdapter() {
        register(GoodsItem.class, new GoodsItemViewBinder(null, "style_module_list_add_on", null));
        super.setItems(goods);
    }

    /** Replaces the goods; refresh shows them. */
    @Override
    public void setItems(@NonNull List<?> items) {
        goods.clear();
        goods.addAll(items);
    }

    public void addItems(List<GoodsItem> items) {
        int start = goods.size();
        goods.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setAddOnInfo(AddOnInfo addOnInfo) {
        this.addOnInfo = addOnInfo;
    }

    /** A newer offer for the goods already shown. */
    public void updateAddOnInfo(AddOnInfo addOnInfo) {
        this.addOnInfo = addOnInfo;
        notifyDataSetChanged();
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setLxSourceType(String lxSourceType) {
        this.lxSourceType = lxSourceType;
    }

    public void setSelectedPriceIndex(int selectedPriceIndex) {
        this.selectedPriceIndex = selectedPriceIndex;
    }
}
