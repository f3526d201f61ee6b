/*
 * Inflates the no-result layout for a NoResultItem in a multitype list; the row carries no data.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows that the list found no goods.
 */
public class NoResultViewBinder extends ItemViewBinder<NoResultItem, NoResultViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.category_item_no_result, parent, false));
    }

    /**
     * Nothing to bind: every NoResultItem shows the same fixed layout.
     */
    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull NoResultItem item) {
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
