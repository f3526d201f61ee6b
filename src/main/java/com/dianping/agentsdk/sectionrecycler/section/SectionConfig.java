package com.dianping.agentsdk.sectionrecycler.section;

import android.content.Context;

/**
 * The section adapter whose sections carry their own settings (top cells among them); other
 * adapters wrap it.
 */
public abstract class SectionConfig extends SectionRecyclerAdapter {
    public SectionConfig(Context context) {
        super(context);
    }
}
