package com.meituan.android.mrn.component.listview;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The list JS mounts as "ListView": its rows are the item views React gives it, one under the
 * other; scrollToIndexWithOffset moves a row to the top.
 */
public class MRNListView extends MRNListPullToRefreshBaseLayout {
    private final List<MRNListItemView> items = new ArrayList<>();
    private List<Integer> dataViewTypes = new ArrayList<>();
    private ReadableMap loadingData;

    public MRNListView(Context context) {
        super(context);
    }

    /** React sizes the rows; the list takes the size it is given and stacks them in that size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void addItemView(MRNListItemView item) {
        items.add(item);
        addView(item);
    }

    public void removeAllItemViews() {
        items.clear();
        removeAllViews();
    }

    public void setDataViewTypeList(List<Integer> types) {
        dataViewTypes = types;
    }

    /** Shows the rows again in the order React gave them. */
    public void reloadData() {
        removeAllViews();
        for (MRNListItemView item : items) {
            addView(item);
        }
    }

    public void setLoadingData(ReadableMap data) {
        loadingData = data;
    }

    /** Scrolls so that row index starts offset pixels below the top; an index out of range is ignored. */
    public void scrollToIndexWithOffset(int index, int offset) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        scrollTo(0, Math.max(0, getChildAt(index).getTop() - offset));
    }
}
