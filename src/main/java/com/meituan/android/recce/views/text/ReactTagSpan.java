package com.meituan.android.recce.views.text;

/**
 * {@link ReactSpan} holding the react tag of a view.
 */
public class ReactTagSpan implements ReactSpan {

    private final int mReactTag;

    /**
     * Only holds the tag; this span applies no text style.
     */
    public ReactTagSpan(int reactTag) {
        mReactTag = reactTag;
    }

    public int getReactTag() {
        return mReactTag;
    }
}
