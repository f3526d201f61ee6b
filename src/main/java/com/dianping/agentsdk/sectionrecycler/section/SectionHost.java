package com.dianping.agentsdk.sectionrecycler.section;

import android.content.Context;

/**
 * The section adapter that holds a page's own sections; other adapters wrap it.
 */
public abstract class SectionHost extends SectionRecyclerAdapter {
    public SectionHost(Context context) {
        super(context);
    }
}
