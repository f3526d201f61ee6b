package com.meituan.android.recce.bridge;

import java.util.Map;

/** Names bridge API classes by the bridge name the bundle calls them under. */
public interface RecceCustomApiProvider {
    Map<String, Class<? extends RecceCustomApi>> getCustomApis();
}
