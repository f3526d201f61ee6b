/*
 * Gives every SpacingItem row one height and colour, fixed when the binder is made. All rows of
 * this binder look alike, so the view is set up at creation and binding changes nothing.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.vo.SpacingItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A blank row of the given height (px) in the given colour; -1 leaves it clear.
 */
public class SpacingItemViewBinder extends ItemViewBinder<SpacingItem, SpacingItemViewBinder.Holder> {

    private final int height;
    private final int color;

    public SpacingItemViewBinder(int height, int color) {
        this.height = height;
        this.color = color;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View space = new View(parent.getContext());
        // The height is used as pixels exactly as given, with no density scaling; the width fills
        // the list.
        space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // -1 skips the background and leaves the view clear; -1 is also the ARGB value 0xFFFFFFFF,
        // so opaque white can't be asked for here.
        if (color != -1) {
            space.setBackgroundColor(color);
        }
        return new Holder(space);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull SpacingItem item) {
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
