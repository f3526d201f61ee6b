/*
 * Callback run after a full strategy replacement has been applied and cached.
 */
package com.sankuai.meituan.abtestv2;

public interface ABTestCallback
{
    void onDataUpdated();
}
