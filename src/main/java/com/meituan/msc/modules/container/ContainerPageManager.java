/*
 * Module interface over a stack of containers and the pages they show. It offers lookups by
 * position, view id or container id, and the top container. It also has push, insert, remove, pop
 * and detach operations that change the stack. Implementers need not supply getCurrentContainer,
 * because by default it returns getTopContainer.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import javax.annotation.Nullable;

import com.meituan.msc.modules.manager.ModuleManager2;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageView;

public interface ContainerPageManager extends ModuleManager2 {
    int getPageCount();

    @Nullable
    PageCommandTarget getPageAt(int index);

    @Nullable
    IContainer getContainerAt(int index);

    boolean isPageLoaded(int index);

    @Nullable
    PageView getPageInfo(int index);

    @Nullable
    PageView getPageByIndex(int index);

    boolean hasPages();

    @Nullable
    PageView getActivePage();

    /** The page whose view has the id viewId; null when none has. */
    @Nullable
    PageView getPageByViewId(int viewId);

    /**
     * Annotated non-null, so callers can iterate the result without a null check even when the
     * stack is empty.
     */
    @NonNull
    List<IContainer> getContainers();

    @Nullable
    IContainer getContainerById(int containerId);

    @Nullable
    IContainer getTopContainer();

    /** The container in front: the top one. */
    default IContainer getCurrentContainer() {
        return getTopContainer();
    }

    void pushContainer(BaseContainer baseContainer);

    void insertContainer(BaseContainer baseContainer, boolean b);

    void removeContainer(BaseContainer baseContainer);

    void popContainer(BaseContainer baseContainer);

    void detachContainer(BaseContainer baseContainer);

    String getAppId();

    @Nullable
    PageCommandTarget getCurrentPageView();

    @Nullable
    Activity getCurrentActivity();
}
