package com.meituan.retail.c.android.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an adapter's rows followed by footer views; the inner rows keep their positions, and the
 * inner adapter's changes are passed on.
 */
public class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of footers start here, above any type the inner adapter gives. */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;
    private final RecyclerView.Adapter<VH> inner;
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        return position < innerCount ? inner.getItemViewType(position) : FOOTER_TYPE_BASE + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footer = viewType - FOOTER_TYPE_BASE;
        if (footer >= 0 && footer < footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(footer)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }
}
