package com.meituan.android.neohybrid.core;

/** The Neo page core that a page's bridge handlers work for (NeoCompatDelegate). */
public interface NeoCompat {

    /** The id of the page's load, which its reports carry. */
    String getRequestId();
}
