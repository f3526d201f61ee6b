/*
 * Binds a list of offline-package debug items to a RecyclerView, one row per item, filling three
 * text views from each item's scope, hash and patch flag. Every row uses the same layout, so the
 * view type is ignored. Recycled rows get all three texts overwritten on each bind.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;

import java.util.List;

/**
 * One row a preset or global offline package: its scope, its package hash and whether it is a
 * patch.
 */
public class OfflineGlobalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The list is held, not copied; changes the caller makes to it show only after the caller
     * notifies the adapter.
     */
    private final List<OfflineGlobalDebugItem> mItems;

    public OfflineGlobalAdapter(Context context, List<OfflineGlobalDebugItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot is
        // false because RecyclerView adds the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.knb_item_debug_offline_global, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfflineGlobalDebugItem item = mItems.get(position);
        // The third view shows one of two fixed labels chosen by isPatch, not text taken from the
        // item.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.txt_scope)).setText(item.scope);
        ((TextView) view.findViewById(R.id.txt_hash)).setText(item.zip0Hash);
        ((TextView) view.findViewById(R.id.txt_preset)).setText(item.isPatch ? "增量" : "全量");
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached with it.
        return mItems == null ? 0 : mItems.size();
    }
}
