package com.meituan.msc.modules.storage;

import java.util.List;

/**
 * Names the keys (runtime keys) whose storage is in use, so a cache clean keeps them.
 */
public interface StorageKeyProvider {
    List<String> getKeys();
}
