/*
 * Forwards every row to the wrapped adapter except one footer row at position
 * adapter.getItemCount(), which exists only while showFooter is on and the wrapped list is not
 * empty. An observer on the wrapped adapter relays its changes, the page sets the loading or ended
 * state with the setters, and onBindViewHolder writes that state into the footer when it is a
 * TextView.
 */
package com.meituan.retail.c.android.widget;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;

/**
 * Wraps a paged list's adapter and adds a footer row after its items (when there are items and the
 * footer is shown): the page's footer layout, or a plain line. A footer that is a text view tells
 * whether more is loading or the list has ended.
 */
public class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from every view type the wrapped adapter returns, or its rows would be created
     * and bound as footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 7;

    private final RecyclerView.Adapter<VH> adapter;
    @LayoutRes
    private final int footerLayout;
    private boolean showFooter;
    private boolean noMoreData;

    /** showFooter: whether the list ends in the plain footer line. */
    public LoadMoreAdapter(PullToRefreshRecyclerView refreshView, RecyclerView.Adapter<VH> adapter, boolean showFooter) {
        // footerLayout 0 selects the plain TextView line in onCreateViewHolder.
        this(adapter, 0, showFooter);
    }

    public LoadMoreAdapter(PullToRefreshRecyclerView refreshView, RecyclerView.Adapter<VH> adapter, @LayoutRes int footerLayout) {
        this(adapter, footerLayout, true);
    }

    private LoadMoreAdapter(RecyclerView.Adapter<VH> adapter, int footerLayout, boolean showFooter) {
        this.adapter = adapter;
        this.footerLayout = footerLayout;
        this.showFooter = showFooter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Changes in place keep every position, so the range passes straight through.
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts, removals and moves can turn the footer on or off (an empty list has
                // none) and shift its position, so the whole list is refreshed.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** true once the last page has loaded: the footer says the list has ended. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    public void setNoMore(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void setHasMore(boolean hasMore) {
        setNoMoreData(!hasMore);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Disabling load-more counts as having no more data, so the footer shows the ended text.
        setNoMoreData(!enabled);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return showFooter && adapter.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with the footer's position when hasFooter holds, since getItemCount adds
        // that row only then.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    /** In a grid, the footer takes a whole row; the list's own span sizes ask about its items alone. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The lookup in place at attach time is kept and asked about every position but the
            // footer. Example: span count 2, five items: position 5 gets both spans, positions 0
            // to 4 get whatever the list's lookup gives.
            GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == adapter.getItemCount() ? grid.getSpanCount() : items.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        if (footerLayout != 0) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(footerLayout, parent, false));
        }
        TextView line = new TextView(parent.getContext());
        line.setTextColor(0xFF999999);
        // setPadding takes pixels, so the 24 here does not scale with screen density.
        line.setPadding(0, 24, 0, 24);
        line.setGravity(android.view.Gravity.CENTER);
        line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FooterHolder(line);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // A custom footer layout gets the state text only if its root view is a TextView; any
            // other root is left as inflated.
            if (holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(noMoreData ? R.string.load_more_no_more : R.string.load_more_loading);
            }
            return;
        }
        // Every holder that is not a FooterHolder came from the wrapped adapter's
        // onCreateViewHolder, so the cast to VH holds.
        adapter.onBindViewHolder((VH) holder, position);
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
