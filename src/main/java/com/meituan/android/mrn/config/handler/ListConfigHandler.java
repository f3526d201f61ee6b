package com.meituan.android.mrn.config.handler;

import java.util.ArrayList;
import java.util.List;

/** List configs (e.g. bundles a feature is on for). */
public final class ListConfigHandler {
    /** Stands for "every item"; told apart from other lists by identity. */
    public static final List<Object> CONTAINS_ALL_LIST = new ArrayList<>();

    private ListConfigHandler() {
    }
}
