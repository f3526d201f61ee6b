package com.dianping.picassomodule.widget.scroll.pager;

import androidx.recyclerview.widget.t;

/**
 * Declares nothing of its own; all behaviour comes from t.
 */
public final class PagerLayoutManager extends t {

}
