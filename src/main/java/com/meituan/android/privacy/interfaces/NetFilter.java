package com.meituan.android.privacy.interfaces;

import androidx.annotation.NonNull;

/** Limits how often a named network-privacy call may run. */
public interface NetFilter {
    /** The limit that applies to one named call. */
    interface Session {
    }

    Session openSession(@NonNull String name);

    long getMinInterval(@NonNull String name);
}
