package com.meituan.android.yoda.interfaces;

/**
 * A pooled behaviour entry: recycle() clears it and hands it back to its pool.
 */
public interface StorageConfig {

    void recycle();

    /** Recycles what is pooled; anything else is left alone. */
    final class Recycler {
        private Recycler() {
        }

        public static void recycle(Object entry) {
            if (entry instanceof StorageConfig) {
                ((StorageConfig) entry).recycle();
            }
        }
    }
}
