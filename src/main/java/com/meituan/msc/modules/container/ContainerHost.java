package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * What a container needs from whatever hosts it: intent, window, content view, lifecycle checks
 * and exit control.
 */
public interface ContainerHost extends androidx.lifecycle.LifecycleOwner {
    void finishActivity();

    boolean isClosing();

    int getHostTaskId();

    String getPageUrl();

    Map<String, String> getQueryParams();

    /**
     * mscUrl must not be null. launchOptions may be null.
     */
    Intent createIntent(@NonNull String mscUrl, @Nullable Bundle launchOptions);

    void saveState();

    void onPageShow();

    void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options);

    Intent getIntent();

    Activity getActivity();

    boolean isHostCreated();

    Window getWindow();

    <T extends View> T findViewById(int id);

    String getPageId();

    boolean isTransparentMode();

    void exitPage();

    String getAppName();

    boolean isHomePage();

    View getContentView();

    /**
     * The host attaches its content into the given frame.
     */
    void bindContentView(ViewGroup contentFrame);

    void customErrorViewLayout(View errorView);

    void destroyView();

    void recreateView();

    String getPageTag();

    boolean isTopPage();

    boolean isRunning();

    /** True from the moment the host starts closing, which may be before its activity is finishing. */
    boolean isContainerFinishing();

    /** True once the container's first page has loaded. */
    boolean isContainerLoaded();

    /** The path of the page the host shows. */
    String getPagePath();

    /** The mini-program url the host was opened with. */
    String getUrl();

    /** Whether the host shows a preview (a debug build of the app). */
    boolean isPreviewMode();
}
