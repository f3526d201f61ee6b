/*
 * Binds a recommended-recipes module: styles its title, then inflates one text row for each
 * non-null cookbook into the holder's list container. Each row's click listener captures a detail
 * URL built at bind time from the module's store id and the cookbook's id, and opens it through
 * JumpUtils.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.cookbook.Styles;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.UriParams;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows the recommended recipes' module: its title, then one row a cookbook (name, time); a tap
 * on a row opens that cookbook's detail page at the module's store.
 */
public class RecipeModuleBinder extends ItemViewBinder<RecipeModuleItem, RecipeModuleBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.cookbook_item_select_module, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull RecipeModuleItem module) {
        Styles.applyText(holder.title, module.moduleTitle, module.styleMap);
        // Holders are recycled, so rows left from the module bound before must be cleared or the
        // rows would pile up.
        holder.list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (CookbookItem item : module.itemList) {
            if (item == null) {
                continue;
            }
            TextView row = (TextView) inflater.inflate(R.layout.cookbook_item_select_section, holder.list, false);
            // Name and time joined by a middle dot: name 'Tomato eggs' with time '15 min' gives
            // 'Tomato eggs · 15 min'; no time gives just the name; a null name gives an empty row
            // even when a time exists.
            row.setText(item.name == null ? "" : item.name.text + (item.spend == null ? "" : " · " + item.spend.text));
            Map<String, String> params = new HashMap<>(2);
            params.put("poi_id", String.valueOf(module.poiId));
            params.put("cookbook_id", String.valueOf(item.cookbookId));
            // Both ids go as strings under poi_id and cookbook_id: store 123 and cookbook 45 give
            // the values '123' and '45' appended to the cookbook_detail address.
            String url = UriParams.appendParams(AppContext.getUrl("cookbook_detail"), params).toString();
            row.setOnClickListener(v -> JumpUtils.openUrl(v.getContext(), url));
            holder.list.addView(row);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout list;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_recipe_module_title);
            list = itemView.findViewById(R.id.ll_recipe_module_list);
        }
    }
}
