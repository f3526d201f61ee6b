package com.meituan.msc.common.lib;

import android.view.View;

/**
 * Marks the activities that host mini-program containers; as a container's delegate it names the
 * app and shapes the container's loading and error views.
 */
public interface IContainerActivity {
    String getAppId();

    /** The view the container's pages are shown in. */
    View getContentView();

    void customErrorViewLayout(View errorView);

    /** Reads the loading settings again before the loading view shows. */
    void updateLoadingConfig();

    boolean shouldShowLoadingText();

    /** A tap on the page (outside its own controls). */
    void onPageClicked();
}
