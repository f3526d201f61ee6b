/*
 * Wraps an inner adapter so a RecyclerView shows the header views, then the inner rows, then the
 * footer views, all as one list. Each header and footer gets its own view type, counted up from
 * its base, and onCreateViewHolder maps such a type back to the view at that index. Any other type
 * goes to the inner adapter. Positions are shifted by the header count before the inner adapter is
 * asked to bind. Adding a header or footer, or a full change of the inner data, redraws the whole
 * list.
 */
package com.meituan.retail.c.android.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, an adapter's rows, then footer views; the inner adapter's changes are passed
 * on. In a staggered grid the headers and footers take the whole row.
 */
public class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of headers and footers start here, below any type the inner adapter gives. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /**
     * Headers take types from MIN_VALUE upward and footers from MIN_VALUE / 2 upward, so the two
     * ranges stay apart unless there are more than 2^30 headers.
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;
    private final RecyclerView.Adapter<VH> inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        // Inner positions sit after the headers, so a full change of the inner data is announced
        // again here as a full change of the whole list.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        addFooterView(footer);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // For example, with 2 headers, 3 inner rows and 1 footer, positions 0 and 1 give
            // MIN_VALUE and MIN_VALUE + 1, and positions 2 to 4 ask the inner adapter about its
            // rows 0 to 2.
            return HEADER_TYPE_BASE + position;
        }
        int innerPosition = position - headers.size();
        int innerCount = inner.getItemCount();
        // Continuing that example, position 5 gives innerPosition 3, which equals innerCount 3, so
        // the type is FOOTER_TYPE_BASE + 0.
        return innerPosition < innerCount ? inner.getItemViewType(innerPosition) : FOOTER_TYPE_BASE + innerPosition - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int header = viewType - HEADER_TYPE_BASE;
        if (header >= 0 && header < headers.size()) {
            // The holder wraps the header view itself rather than a copy, so each header view can
            // be shown by only one holder at a time. The anonymous subclass is needed because
            // ViewHolder is abstract.
            return new RecyclerView.ViewHolder(headers.get(header)) {
            };
        }
        int footer = viewType - FOOTER_TYPE_BASE;
        if (footer >= 0 && footer < footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(footer)) {
            };
        }
        // A type that falls in neither range is one the inner adapter gave, so it makes the
        // holder.
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound, since their views are shown as they were added.
        int innerPosition = position - headers.size();
        if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
            inner.onBindViewHolder((VH) holder, innerPosition);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only in a staggered grid are header and footer rows stretched across every column; other
        // layout managers are left unchanged.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams
                && (headers.contains(holder.itemView) || footers.contains(holder.itemView))) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }
}
