/*
 * The contract for the cleaner that ServiceRegistry returns under the "msc" key.
 */
package com.meituan.android.cipstorage;

public interface MapCleaner {

    void clean();
}
