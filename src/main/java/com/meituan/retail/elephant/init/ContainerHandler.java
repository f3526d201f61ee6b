/*
 * Per-page resume and destroy callbacks that WebContainerConfig.createPageHandler builds for one
 * URL.
 */
package com.meituan.retail.elephant.init;

public interface ContainerHandler {

    void onResume();

    void onDestroy();
}
