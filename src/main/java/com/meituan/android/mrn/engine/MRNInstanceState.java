package com.meituan.android.mrn.engine;

/** Where an engine is in its life: starting, ready for a page, running pages, or destroyed. */
public enum MRNInstanceState {
    PENDING, READY, USED, DESTROYED
}
