/*
 * RecyclerView adapter that shows each OfflineDebugItem as one row with its URL, scope, package
 * hash, bundle name, bundle version and preset flag. It inflates a single row layout and a single
 * holder type.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineDebugItem;
import com.sankuai.meituan.android.knb.R;

import java.util.List;

public class OfflineDebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Keeps the caller's list itself, not a copy.
     */
    private List<OfflineDebugItem> mItems;

    public OfflineDebugAdapter(Context context, List<OfflineDebugItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineDebugViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.knb_item_debug_offline, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfflineDebugViewHolder viewHolder = (OfflineDebugViewHolder) holder;
        viewHolder.urlTxt.setText(mItems.get(position).url);
        viewHolder.scopeTxt.setText(mItems.get(position).scope);
        viewHolder.hashTxt.setText(mItems.get(position).packageHash);
        viewHolder.nameTxt.setText(mItems.get(position).bundleName);
        viewHolder.versionTxt.setText(mItems.get(position).bundleVersion);
        // The boolean preset flag is shown as a text label, one for true and one for false.
        viewHolder.isPresetTxt.setText(mItems.get(position).isPreset ? "是" : "否");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Looks up the six text views once per inflated row so binding does not search the view tree
     * again.
     */
    private static class OfflineDebugViewHolder extends RecyclerView.ViewHolder {
        TextView urlTxt;
        TextView scopeTxt;
        TextView hashTxt;
        TextView nameTxt;
        TextView versionTxt;
        TextView isPresetTxt;

        public OfflineDebugViewHolder(View itemView) {
            super(itemView);

            urlTxt = itemView.findViewById(R.id.txt_url);
            scopeTxt = itemView.findViewById(R.id.txt_scope);
            hashTxt = itemView.findViewById(R.id.txt_hash);
            nameTxt = itemView.findViewById(R.id.txt_name);
            versionTxt = itemView.findViewById(R.id.txt_version);
            isPresetTxt = itemView.findViewById(R.id.txt_preset);
        }
    }

}
