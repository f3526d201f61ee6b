/*
 * Binds a level header of a multitype list to a bare TextView made in code, padded 12 dp on each
 * side.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.model.LevelInfo;

import me.drakeet.multitype.ItemViewBinder;

/** The header row of an exchange level: its title, greyed when the cart doesn't reach the level. */
class LevelBinder extends ItemViewBinder<LevelInfo, LevelBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        // 12 dp as whole pixels: 24 px at density 2.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        return new Holder(title);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull LevelInfo level) {
        holder.title.setText(level.title);
        // Dark for a valid level and grey otherwise; the colour is set on every bind because a
        // reused view keeps the last one.
        holder.title.setTextColor(level.valid ? 0xFF333333 : 0xFF999999);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
