/*
 * Tracks the containers of one runtime in a list whose order is the stacking order, bottom first.
 * Page queries flatten each ContainerController's page managers in that order. Every query goes
 * through live(), which first drops containers whose activity is null or destroyed and then
 * returns a copy, so callers iterate without holding the lock. Containers of other types count as
 * having no pages. The list's mutators and live() lock this instance, while of() locks the engine
 * so containers starting together share one manager.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.PageView;

/**
 * The runtime's container stack: the containers of one app, oldest first, made when the first
 * container starts on the runtime. A container whose activity is destroyed leaves the stack; its
 * pages are those of the container's page stack.
 */
public class ContainerPageManagerImpl implements ContainerPageManager {

    private final MSCEngine engine;
    private final List<IContainer> containers = new ArrayList<>();

    public ContainerPageManagerImpl(MSCEngine engine) {
        this.engine = engine;
    }

    /** The runtime's container stack, made and set on the runtime when it has none. */
    public static ContainerPageManagerImpl of(MSCEngine engine) {
        // Locking the engine makes the check and set one step, so two containers starting at once
        // don't each install a manager and lose one attach.
        synchronized (engine) {
            ContainerPageManager manager = engine.getPageManager();
            // A page manager of any other type already on the runtime is replaced by a new stack.
            if (!(manager instanceof ContainerPageManagerImpl)) {
                manager = new ContainerPageManagerImpl(engine);
                engine.setPageManager(manager);
            }
            return (ContainerPageManagerImpl) manager;
        }
    }

    /** Puts a container on top; one that is already in the stack moves there. */
    public final synchronized void attach(IContainer container) {
        // Removing first keeps each container listed once: attaching A, B, then A again gives [B,
        // A].
        containers.remove(container);
        containers.add(container);
    }

    private synchronized List<IContainer> live() {
        // Walks backwards so a removal doesn't skip the next entry.
        for (int i = containers.size() - 1; i >= 0; i--) {
            Activity activity = containers.get(i).getActivity();
            if (activity == null || activity.isDestroyed()) {
                containers.remove(i);
            }
        }
        // The copy lets callers iterate after the lock is released, even if containers are
        // attached meanwhile.
        return new ArrayList<>(containers);
    }

    /** The pages of every container, bottom to top. */
    private List<PageManager> pages() {
        List<PageManager> pages = new ArrayList<>();
        for (IContainer container : live()) {
            if (container instanceof ContainerController) {
                pages.addAll(((ContainerController) container).getPageManagerModule().getPageManagers());
            }
        }
        return pages;
    }

    @Override
    public int getPageCount() {
        return pages().size();
    }

    @Nullable
    @Override
    public PageCommandTarget getPageAt(int index) {
        // index is an offset into the flattened page list: with containers holding 2 and 3 pages,
        // index 3 skips the first (3-2=1) and lands in the second, whose current page is returned
        // whichever of its pages the offset names.
        int i = index;
        for (IContainer container : live()) {
            int count = container instanceof ContainerController
                    ? ((ContainerController) container).getPageManagerModule().getPageManagers().size() : 0;
            if (i >= 0 && i < count) {
                return container.getCurrentPage();
            }
            i -= count;
        }
        return null;
    }

    @Nullable
    @Override
    public IContainer getContainerAt(int index) {
        List<IContainer> list = live();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public boolean isPageLoaded(int index) {
        return getPageByIndex(index) != null;
    }

    @Nullable
    @Override
    public PageView getPageInfo(int index) {
        return getPageByIndex(index);
    }

    /** The page with the id the page APIs are called with. */
    @Nullable
    @Override
    public PageView getPageByIndex(int index) {
        for (PageManager page : pages()) {
            PageView view = page.getCurPageModule();
            // The argument is compared with each page's id, not used as a position in the list.
            if (view != null && view.getId() == index) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean hasPages() {
        return !pages().isEmpty();
    }

    @Nullable
    @Override
    public PageView getActivePage() {
        List<PageManager> pages = pages();
        // The last page manager belongs to the top live container, so its current page is the
        // active one.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).getCurPageModule();
    }

    @Nullable
    @Override
    public PageView getPageByViewId(int viewId) {
        for (PageManager page : pages()) {
            if (page.getViewId() == viewId) {
                return page.getCurPageModule();
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<IContainer> getContainers() {
        return live();
    }

    @Nullable
    @Override
    public IContainer getContainerById(int containerId) {
        for (IContainer container : live()) {
            if (container.getContainerId() == containerId) {
                return container;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public IContainer getTopContainer() {
        List<IContainer> list = live();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public void pushContainer(BaseContainer baseContainer) {
        attach(baseContainer);
    }

    /** A hidden container goes below the others; a shown one comes on top. */
    @Override
    public synchronized void insertContainer(BaseContainer baseContainer, boolean b) {
        // Removing first keeps one entry per container; with [A, B], inserting C with true gives
        // [C, A, B] and with false [A, B, C].
        containers.remove(baseContainer);
        if (b) {
            containers.add(0, baseContainer);
        } else {
            containers.add(baseContainer);
        }
    }

    @Override
    public synchronized void removeContainer(BaseContainer baseContainer) {
        containers.remove(baseContainer);
    }

    @Override
    public synchronized void popContainer(BaseContainer baseContainer) {
        // Removing a container that isn't listed changes nothing.
        containers.remove(baseContainer);
    }

    @Override
    public synchronized void detachContainer(BaseContainer baseContainer) {
        containers.remove(baseContainer);
    }

    @Override
    public String getAppId() {
        return engine.getAppId();
    }

    @Nullable
    @Override
    public PageCommandTarget getCurrentPageView() {
        // The page can still be null when a container is on top: ContainerController always
        // returns null here.
        IContainer container = getTopContainer();
        return container == null ? null : container.getCurrentPage();
    }

    @Nullable
    @Override
    public Activity getCurrentActivity() {
        IContainer container = getTopContainer();
        return container == null ? null : container.getActivity();
    }
}
