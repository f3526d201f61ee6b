package com.dianping.picassomodule.widget.scroll.pager;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Declares nothing of its own; all behaviour comes from PagerSnapHelper.
 */
public final class PagerLayoutManager extends PagerSnapHelper {

}
