/*
 * A ScrollView subclass that adds no behaviour of its own; both constructors just pass through to
 * the superclass.
 */
package com.meituan.retail.c.android.category.components.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The search entry page's scrolling body. */
public class SearchMiddleScrollView extends ScrollView {

    public SearchMiddleScrollView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form when the view is declared in XML.
     */
    public SearchMiddleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
