package com.meituan.android.mrn.container;

/** A page that shows an MRN bundle's component on an engine. */
public interface MRNPageContainer {
    /** Loads the page's bundle again. */
    void reload();
}
