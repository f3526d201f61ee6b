/*
 * Binds SectionItem rows of a MultiType list: each holder wraps one inflated TextView, and every
 * bind restyles it from the item.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.cookbook.Styles;
import com.meituan.retail.v.android.R;

import me.drakeet.multitype.ItemViewBinder;

/** Shows a SectionItem's title in its styles. */
public class SectionBinder extends ItemViewBinder<SectionItem, SectionBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated against parent without being attached, so the list adds it and the
        // parent's layout params apply; the layout's root must be a TextView for the cast to work.
        return new Holder((TextView) inflater.inflate(R.layout.cookbook_item_select_section, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull SectionItem item) {
        // The styles are applied on every bind because holders are reused across items.
        Styles.applyText(holder.title, item.title, item.styleMap);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        public Holder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
