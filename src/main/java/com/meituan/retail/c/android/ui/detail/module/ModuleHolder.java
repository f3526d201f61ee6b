package com.meituan.retail.c.android.ui.detail.module;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.res.R;

/**
 * The holder of the older goods-detail page's text modules (detail, topics, recommend): a title
 * over rows. A module with no rows takes no room.
 */
public class ModuleHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final LinearLayout rows;

    public ModuleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_goods_detail_module_title);
        rows = (LinearLayout) itemView.findViewById(R.id.ll_goods_detail_module_rows);
    }

    public static ModuleHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ModuleHolder(inflater.inflate(R.layout.goods_detail_old_item_module, parent, false));
    }

    /** Empties the rows and sets the title; hides the module when it will have no rows. */
    public void reset(CharSequence titleText, boolean hasRows) {
        rows.removeAllViews();
        title.setText(titleText);
        itemView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null) {
            lp.height = hasRows ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(lp);
        }
    }

    public TextView addText(CharSequence text) {
        TextView row = new TextView(itemView.getContext());
        row.setText(text);
        rows.addView(row);
        return row;
    }
}
