package com.meituan.retail.c.android.ui.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.res.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The older goods-detail page's spec entrance: the row that says which spec and quantity are
 * chosen. Before a spec is picked it shows the goods' own spec text; a tap opens the page's
 * selection sheet.
 */
public class SpecEntranceHelper extends ItemViewBinder<SpecEntranceHelper.SpecEntranceItem, SpecEntranceHelper.Holder> {

    /** The entrance as one list item: the loaded goods, null before the load. */
    public static class SpecEntranceItem {
        public GoodsDetail goodsDetail;
    }

    private DetailModuleManager moduleManager;
    /** The alias of the sku chosen in the selection sheet; empty before a choice. */
    private String source;
    private TextView specText;
    private SpecEntranceItem item;

    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    public void setupSpecEntrance(String source) {
        this.source = source;
        if (specText != null && item != null) {
            bind(item);
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.goods_detail_old_item_spec_entrance, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull SpecEntranceItem item) {
        specText = holder.text;
        this.item = item;
        bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleManager != null && moduleManager.getActivity() instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) moduleManager.getActivity()).showSelection();
                }
            }
        });
    }

    private void bind(SpecEntranceItem item) {
        View row = (View) specText.getParent();
        if (item.goodsDetail == null) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        specText.setText(TextUtils.isEmpty(source) ? item.goodsDetail.getSpecAreaText() : source);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_goods_detail_spec_entrance);
        }
    }
}
