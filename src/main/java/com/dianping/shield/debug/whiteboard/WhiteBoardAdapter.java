/*
 * Shows the item list it is given in a RecyclerView, one TextView row per entry rendered as HTML.
 * It sorts that same list in place. sortStyle and sortRule record the last sort, so the sort
 * listeners can flip it and AddKeyClickListener can reapply it.
 */
package com.dianping.shield.debug.whiteboard;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the white board's entries, one row each ("key (type): value", the value as its formatted text), sorted by key or by type
 * code in either direction. A missing entry sorts last.
 */
public class WhiteBoardAdapter extends RecyclerView.Adapter<WhiteBoardAdapter.EntryHolder> {
    public enum SortStyle {
        ASC,
        DESC
    }

    private final ArrayList items;
    private final Context context;
    public SortStyle sortStyle = SortStyle.ASC;
    /**
     * These defaults are what the sort listeners read as the current order before any sort has
     * run.
     */
    public TitleLayout.SortRule sortRule = TitleLayout.SortRule.TYPE;

    public WhiteBoardAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void sort(SortStyle style, TitleLayout.SortRule rule) {
        sortStyle = style;
        sortRule = rule;
        Comparator<WhiteBoardEntry> order = rule == TitleLayout.SortRule.KEY
                ? (a, b) -> a.key.compareTo(b.key) : (a, b) -> Integer.compare(a.type, b.type);
        if (style == SortStyle.DESC) {
            // Reversing happens before the nullsLast wrap, so null entries stay at the end in both
            // directions.
            order = order.reversed();
        }
        // Collections.sort is stable, so entries with equal types keep their earlier relative
        // order; a key sort followed by a type sort leaves each type's keys in key order.
        Collections.sort(items, Comparator.nullsLast(order));
        // The whole list may have moved, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(30, 20, 30, 20);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
        WhiteBoardEntry entry = (WhiteBoardEntry) items.get(position);
        // Html.fromHtml parses the key and value as markup, so tags in a value render instead of
        // showing as text. A null entry gets an empty row.
        holder.text.setText(entry == null ? "" : Html.fromHtml(entry.key + " (" + entry.type + "): " + entry.value));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView text;

        EntryHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
