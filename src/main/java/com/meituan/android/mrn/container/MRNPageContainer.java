package com.meituan.android.mrn.container;

/** An MRN page: what runs one bundle's component on an engine, and can load it again. */
public interface MRNPageContainer {
    void reload();
}
