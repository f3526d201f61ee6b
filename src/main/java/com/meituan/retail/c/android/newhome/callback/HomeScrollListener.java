package com.meituan.retail.c.android.newhome.callback;

/** The host of the home page: told when the home has no usable store to show and asks for one. */
public interface HomeScrollListener {
    void aw_();
}
