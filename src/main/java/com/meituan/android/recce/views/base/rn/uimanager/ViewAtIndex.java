package com.meituan.android.recce.views.base.rn.uimanager;

/** A child view's tag and the index it is to be added at. */
public class ViewAtIndex {
    public final int mTag;
    public final int mIndex;

    public ViewAtIndex(int tag, int index) {
        mTag = tag;
        mIndex = index;
    }
}
