/*
 * Binds offline debug entries to list rows built from one layout. Each row shows the entry's
 * scope, its package hash and one of two fixed labels chosen by isPatch. The list passes old rows
 * back, and those rows are reused.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sankuai.titans.offline.titans.adapter.R;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;

import java.util.List;

/**
 * One row a preset or global offline package: its scope, its package hash and whether it is a
 * patch.
 */
public class OfflineGlobalAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<OfflineGlobalDebugItem> mItems;

    public OfflineGlobalAdapter(Context context, List<OfflineGlobalDebugItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks for a row.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public OfflineGlobalDebugItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place rather than inflated again; inflating with attach
        // set to false leaves attaching to the list itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.knb_item_debug_offline_global, parent, false);
        OfflineGlobalDebugItem item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_scope)).setText(item.scope);
        ((TextView) view.findViewById(R.id.txt_hash)).setText(item.zip0Hash);
        ((TextView) view.findViewById(R.id.txt_preset)).setText(item.isPatch ? "增量" : "全量");
        return view;
    }
}
