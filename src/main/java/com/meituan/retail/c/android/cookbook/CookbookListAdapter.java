package com.meituan.retail.c.android.cookbook;

import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;

import java.util.Collection;
import java.util.List;

/** The older cookbook list's rows: the newer list's rows, filled or added to a page at a time. */
public class CookbookListAdapter extends com.meituan.retail.c.android.cookbook.list.CookbookListAdapter {

    /** A row's cookbook, and whether it is the list's first or last row. */
    public static class CookbookItem extends com.meituan.retail.c.android.cookbook.model.CookbookItem {
        public boolean isFirst;
        public boolean isLast;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItems(List<CookbookItem> data) {
        items.clear();
        items.addAll(data);
    }

    public void addItems(Collection<CookbookItem> data) {
        items.addAll(data);
    }
}
