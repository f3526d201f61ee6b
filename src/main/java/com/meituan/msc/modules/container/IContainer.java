package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.meituan.msc.common.framework.interfaces.FrameworkContext;
import com.meituan.msc.common.lib.IContainerActivity;
import com.meituan.msc.modules.api.input.InputEventListener;
import com.meituan.msc.modules.page.LegacyPage;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageLayoutSpec;
import com.meituan.msi.bean.ErrorInfo;

import java.util.Map;

/**
 * Contract for a page container: its visibility, lifecycle state, position in the stack and the
 * host it runs in.
 */
public interface IContainer {
    boolean isPageVisible();

    boolean updateVisibility(boolean visible);

    String getPageTitle();

    void setPageTitle(String title);

    boolean isPaused();

    /** Whether the container is in the foreground and not closing. */
    boolean isResumed();

    void addInputEventListener(InputEventListener inputEventListener);

    void removeInputEventListener(InputEventListener inputEventListener);

    void reload();

    boolean canGoBack();

    Lifecycle.State getLifecycleState();

    boolean isFullScreen();

    int getContainerId();

    int getStackIndex();

    /** Whether this container is the top one of its stack, the one the user sees. */
    boolean isTopPage();

    ContainerHost getContainerHost();

    ViewGroup.LayoutParams createLayoutParams(PageLayoutSpec pageLayoutSpec);

    boolean isTransparent();

    void resumePage();

    void pause();

    void recreatePage();

    boolean isInitialized();

    boolean isLoaded();

    boolean isInForeground();

    boolean isCreated();

    boolean isStarted();

    boolean isPageResumed();

    FrameworkContext getFrameworkContext();

    PageCommandTarget getCurrentPage();

    Intent getIntent();

    void handleIntent(Intent intent);

    /**
     * Deprecated. getCurrentPage exposes the page as a PageCommandTarget instead.
     */
    @Deprecated
    LegacyPage getLegacyPage();

    boolean isAnimating();

    boolean hasPermission(String permission);

    long getStartTime();

    Activity getActivity();

    void close();

    Map<String, Object> getExtras();

    /**
     * Requests an activity result through the container, passing along an ErrorInfo with the
     * request.
     */
    void startActivityWithCallback(Intent intent, int requestCode, Bundle options, ErrorInfo info);

    /** The activity (or fragment) that hosts the container and shapes its loading and error views. */
    IContainerActivity getDelegate();

    /** Whether the container is embedded in a host's screen (a widget) rather than filling its own. */
    boolean isEmbedded();
}
