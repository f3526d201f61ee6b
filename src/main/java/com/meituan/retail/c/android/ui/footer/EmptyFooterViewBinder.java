/*
 * Builds the blank footer row of a multitype list: a bare view as wide as the list and 48 dp tall,
 * which binding leaves untouched.
 */
package com.meituan.retail.c.android.ui.footer;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/** Shows the blank footer row: a strip of space under the last goods. */
public class EmptyFooterViewBinder extends ItemViewBinder<EmptyFooterItem, EmptyFooterViewBinder.FooterHolder> {

    @NonNull
    @Override
    protected FooterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View space = new View(parent.getContext());
        // Converts 48 dp to pixels, truncating: density 2.0 gives 96 px and 1.5 gives 72 px.
        space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * parent.getResources().getDisplayMetrics().density)));
        return new FooterHolder(space);
    }

    /**
     * Nothing to bind, since the item has no fields.
     */
    @Override
    protected void onBindViewHolder(@NonNull FooterHolder holder, @NonNull EmptyFooterItem item) {
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
