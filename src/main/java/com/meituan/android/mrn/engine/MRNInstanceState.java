package com.meituan.android.mrn.engine;

/** Where an engine is in its life: starting, ready for a page, running pages, failed or gone. */
public enum MRNInstanceState {
    PENDING,
    READY,
    USED,
    ERROR,
    DIRTY
}
