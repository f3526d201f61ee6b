/*
 * Flattens named sections into one list: every lookup walks the sections in insertion order,
 * subtracting each section's size (its rows plus one header) until the position falls inside one.
 * A header row is a bold TextView and is disabled; any other row is delegated to its section's
 * adapter at position minus one. For example, with sections A of 2 rows and B of 1, the count is
 * 5, position 3 is B's header and position 4 is B's item 0.
 */
package com.dianping.picassoclient.debug;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list made of named sections, each a header row (its name, not clickable) followed by the rows
 * of its own adapter. Positions count across all sections, headers included.
 */
public class CacheListAdapter extends BaseAdapter {
    /**
     * Rows take view type 1. getViewTypeCount reports both types, so the list recycles header
     * views and row views apart.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Insertion order fixes the section order. Adding a name again replaces its adapter but keeps
     * its place.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<>();
    private final Context context;

    public CacheListAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String name, Adapter adapter) {
        sections.put(name, adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : sections.values()) {
            // The +1 counts the section's header row.
            count += adapter.getCount() + 1;
        }
        return count;
    }

    /** The section's name for a header, else the section adapter's item. */
    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position == 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        // A position at or past getCount matches no section and gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int offset = position;
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (offset == 0) {
                // A recycled TextView is reused. Otherwise a new one is made for the header.
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                header.setText(section.getKey());
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setPadding(24, 16, 24, 16);
                return header;
            }
            if (offset < size) {
                return section.getValue().getView(offset - 1, convertView, parent);
            }
            offset -= size;
        }
        // As in getItem, an out-of-range position gives null.
        return null;
    }

    private boolean isHeader(int position) {
        for (Adapter adapter : sections.values()) {
            if (position == 0) {
                return true;
            }
            // A negative result means the position was one of this section's rows, not a header. A
            // zero means the next section's header.
            position -= adapter.getCount() + 1;
            if (position < 0) {
                return false;
            }
        }
        return false;
    }
}
