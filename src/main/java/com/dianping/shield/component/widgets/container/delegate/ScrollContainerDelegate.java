/*
 * Configures the page's scrolling container, which is either a ContainerRecyclerView or a
 * PullRefreshContainer wrapping one. Settings such as auto offset, content inset, header view,
 * pull-to-refresh mode and listeners are kept in fields, pushed to the container at once by the
 * setters when it can take them, and applied together by bindViews. bindViews also installs
 * callbacks that fan each content offset out to the registered ContentOffsetListeners and pass
 * first-item and offset changes to the ScrollPositionListener. reset removes the header and
 * returns every setting to its default before the base reset.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.framework.DisplayUtils;
import com.dianping.agentsdk.pagecontainer.AutoOffsetProvider;
import com.dianping.agentsdk.pagecontainer.FirstItemScrollListener;
import com.dianping.shield.component.widgets.ContainerRecyclerView;
import com.dianping.shield.component.widgets.ScrollPositionListener;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;
import com.dianping.voyager.widgets.container.PullRefreshContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScrollContainerDelegate extends BaseContainerDelegate<ViewGroup> implements AutoOffsetProvider {
    /**
     * Last requested auto offset, reapplied by bindViews.
     */
    public int autoOffset;
    /**
     * Created on the first add and null again after reset; read at callback time, so listeners
     * added after binding still receive offsets.
     */
    public ArrayList<ContentOffsetListener> contentOffsetListeners;
    public int contentInset;
    /**
     * View placed full width on top of the root FrameLayout by addFullWidthView.
     */
    public View headerView;
    /**
     * Only consulted by applyAutoOffset; this class never attaches it to a recycler view.
     */
    public RecyclerView.LayoutManager layoutManager;
    public ContainerRecyclerView.ItemScrollListener offsetListener;
    /**
     * Default mode; reset sets it back to this value.
     */
    public CommonPageContainer.PullToRefreshMode pullToRefreshMode = CommonPageContainer.PullToRefreshMode.PULL_UP_TO_REFRESH;
    public ScrollPositionListener scrollListener;

    /**
     * Sends the offset to a TopLinearLayoutManager if that is the stored manager, and to the
     * ContainerRecyclerView whether it is the container itself or the refreshable view inside a
     * PullRefreshContainer; any other container is ignored.
     */
    public final void applyAutoOffset(int i) {
        if (this.layoutManager instanceof TopLinearLayoutManager) {
            ((TopLinearLayoutManager) this.layoutManager).setAutoOffset(i);
        }
        if (getContainer() instanceof ContainerRecyclerView) {
            ((ContainerRecyclerView) getContainer()).setAutoOffset(i);
        } else if (getContainer() instanceof PullRefreshContainer) {
            ViewGroup refreshableView = ((PullRefreshContainer) getContainer()).getRefreshableView();
            if (refreshableView instanceof ContainerRecyclerView) {
                ((ContainerRecyclerView) refreshableView).setAutoOffset(i);
            }
        }
    }

    public ScrollContainerDelegate(@NotNull Context context) {
        super(context);
    }

    @Override // com.dianping.shield.component.widgets.container.delegate.BaseContainerDelegate
    public final void bindViews() {
        ContainerRecyclerView recyclerView;
        // This branch wires only listeners; pull mode, content inset and header view are applied
        // only in the direct-container branch below.
        if (getContainer() instanceof PullRefreshContainer) {
            ((PullRefreshContainer) getContainer()).setOnScrollChangedListener(new PullRefreshContainer.OnScrollChangedListener() {
                public final void onScrollChanged() {
                    Objects.requireNonNull(ScrollContainerDelegate.this);
                }
            });
            ViewGroup container = getContainer();
            if (container instanceof PullRefreshContainer) {
                ViewGroup refreshableView = ((PullRefreshContainer) container).getRefreshableView();
                // A refreshable view of another type leaves recyclerView null and skips the
                // listener setup.
                if (!(refreshableView instanceof ContainerRecyclerView)) {
                    refreshableView = null;
                }
                recyclerView = (ContainerRecyclerView) refreshableView;
            } else {
                recyclerView = container instanceof ContainerRecyclerView ? (ContainerRecyclerView) container : null;
            }
            if (recyclerView != null) {
                if (this.offsetListener != null) {
                    ContainerRecyclerView.ItemScrollListener itemScrollListener = this.offsetListener;
                    recyclerView.setItemScrollListener(itemScrollListener);
                }
                recyclerView.setFirstItemScrollListener(new FirstItemScrollListener() {
                    @Override
                    public final void onScrolled(int top, int dy, boolean isFirstItem) {
                        Objects.requireNonNull(ScrollContainerDelegate.this);
                        if (ScrollContainerDelegate.this.scrollListener != null) {
                            ScrollContainerDelegate.this.scrollListener.onFirstItemScrolled(-top, isFirstItem);
                        }
                    }
                });
                recyclerView.setContentOffsetListener(new ContentOffsetListener() {
                    @Override
                    public final void onOffsetChanged(int i) {
                        // Unlike the direct branch, this path does not pass offsets to
                        // scrollListener.onScrollOffset.
                        ArrayList<ContentOffsetListener> listeners = ScrollContainerDelegate.this.contentOffsetListeners;
                        if (listeners != null) {
                            Iterator<ContentOffsetListener> it = listeners.iterator();
                            while (it.hasNext()) {
                                ContentOffsetListener next = it.next();
                                if (next != null) {
                                    next.onOffsetChanged(i);
                                }
                            }
                        }
                    }
                });
            }
        } else if (getContainer() instanceof ContainerRecyclerView) {
            // Same rules as setPullToRefreshMode; the second check must follow the first so that
            // its setPullExtraEnable(false) wins.
            if (this.pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED) {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((ContainerRecyclerView) getContainer()).disablePullRefresh();
            } else {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(true);
                ((ContainerRecyclerView) getContainer()).enablePullRefresh();
            }
            // DISABLED_NUM_CHANGE keeps pull refresh enabled from the check above but turns pull
            // extra off and turns on offset change with scroll disabled.
            if (this.pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED_NUM_CHANGE) {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((ContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(true);
            } else {
                ((ContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(false);
            }
            ((ContainerRecyclerView) getContainer()).setFirstItemScrollListener(new FirstItemScrollListener() {
                @Override
                public final void onScrolled(int top, int dy, boolean isFirstItem) {
                    Objects.requireNonNull(ScrollContainerDelegate.this);
                }
            });
            ((ContainerRecyclerView) getContainer()).setOnScrollChangedListener(null);
            ((ContainerRecyclerView) getContainer()).setContentOffsetListener(new ContentOffsetListener() {
                @Override
                public final void onOffsetChanged(int i) {
                    ArrayList<ContentOffsetListener> listeners = ScrollContainerDelegate.this.contentOffsetListeners;
                    if (listeners != null) {
                        Iterator<ContentOffsetListener> it = listeners.iterator();
                        while (it.hasNext()) {
                            ContentOffsetListener next = it.next();
                            if (next != null) {
                                next.onOffsetChanged(i);
                            }
                        }
                    }
                    // scrollListener is read on every callback, so setScrollListener takes effect
                    // without rebinding.
                    if (ScrollContainerDelegate.this.scrollListener != null) {
                        ScrollPositionListener listener = ScrollContainerDelegate.this.scrollListener;
                        Context context = ScrollContainerDelegate.this.getContext();
                        DisplayUtils.dpToPx(context, 80.0f);
                        listener.onScrollOffset(i);
                    }
                }
            });
            // An inset of 0 is not pushed, so binding leaves whatever inset the container already
            // has.
            if (this.contentInset != 0) {
                ((ContainerRecyclerView) getContainer()).setContentInset(this.contentInset);
            }
            // Re-adds the stored header on top of the root; null is ignored.
            addFullWidthView(this.headerView);
            if (this.offsetListener != null) {
                ((ContainerRecyclerView) getContainer()).setItemScrollListener(this.offsetListener);
            }
        }
        // Runs for every container type; applyAutoOffset skips those it can't handle.
        applyAutoOffset(this.autoOffset);
    }

    @Override // com.dianping.shield.component.widgets.container.delegate.BaseContainerDelegate
    public final void reset() {
        // Must run while headerView still holds the view, since it reads the field.
        removeHeaderView();
        this.headerView = null;
        this.autoOffset = 0;
        this.layoutManager = null;
        this.contentInset = 0;
        if (this.contentOffsetListeners != null) {
            ArrayList<ContentOffsetListener> listeners = this.contentOffsetListeners;
            listeners.clear();
            this.contentOffsetListeners = null;
        }
        this.scrollListener = null;
        // Pushes the default mode to whatever getContainer returns, before super.reset runs.
        setPullToRefreshMode(CommonPageContainer.PullToRefreshMode.PULL_UP_TO_REFRESH);
        this.offsetListener = null;
        super.reset();
    }

    /**
     * The list allows duplicates: a listener added twice receives each offset twice.
     */
    public final void addContentOffsetListener(@NotNull ContentOffsetListener contentOffsetListener) {
        if (this.contentOffsetListeners == null) {
            this.contentOffsetListeners = new ArrayList<>();
        }
        ArrayList<ContentOffsetListener> listeners = this.contentOffsetListeners;
        if (listeners != null) {
            listeners.add(contentOffsetListener);
        }
    }

    /**
     * A view can have only one parent, so it is detached first; it is then added last to the root
     * with MATCH_PARENT width and WRAP_CONTENT height, drawing above earlier children. Without a
     * FrameLayout root or with a null view nothing happens.
     */
    public final void addFullWidthView(@Nullable View view) {
        if ((getRootView() instanceof FrameLayout) && view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((FrameLayout) getRootView()).addView(view, new FrameLayout.LayoutParams(-1, -2));
        }
    }

    @Override // com.dianping.agentsdk.pagecontainer.AutoOffsetProvider
    public final int getAutoOffset() {
        if (getContainer() instanceof ContainerRecyclerView) {
            return ((ContainerRecyclerView) getContainer()).getAutoOffset();
        }
        if (getContainer() instanceof PullRefreshContainer) {
            ViewGroup refreshableView = ((PullRefreshContainer) getContainer()).getRefreshableView();
            if (refreshableView instanceof ContainerRecyclerView) {
                return ((ContainerRecyclerView) refreshableView).getAutoOffset();
            }
        }
        return 0;
    }

    public final View getHeaderView() {
        return this.headerView;
    }

    /**
     * Only a direct ContainerRecyclerView is asked; with a PullRefreshContainer this reports
     * false.
     */
    public final boolean isScrollEnabled() {
        if (getContainer() instanceof ContainerRecyclerView) {
            return ((ContainerRecyclerView) getContainer()).isOffsetScrollEnabled();
        }
        return false;
    }

    /**
     * Removes one occurrence only; a listener added twice stays registered once.
     */
    public final void removeContentOffsetListener(@NotNull ContentOffsetListener contentOffsetListener) {
        ArrayList<ContentOffsetListener> listeners = this.contentOffsetListeners;
        if (listeners != null) {
            listeners.remove(contentOffsetListener);
        }
    }

    /**
     * Only removes the header when the root is still its parent, so a header moved elsewhere is
     * left in place.
     */
    public final void removeHeaderView() {
        if ((getRootView() instanceof FrameLayout) && this.headerView != null && this.headerView.getParent() == getRootView()) {
            ((FrameLayout) getRootView()).removeView(this.headerView);
        }
    }

    @Override // com.dianping.agentsdk.pagecontainer.AutoOffsetProvider
    public final void setAutoOffset(int i) {
        this.autoOffset = i;
        applyAutoOffset(i);
    }

    /**
     * Stored for bindViews but applied now only to a direct ContainerRecyclerView, not one inside
     * a PullRefreshContainer.
     */
    public final void setContentInset2(int i) {
        this.contentInset = i;
        if (getContainer() instanceof ContainerRecyclerView) {
            ((ContainerRecyclerView) getContainer()).setContentInset(i);
        }
    }

    /**
     * Removes the previous header before storing the new one; passing null just removes it.
     */
    public final void setHeaderView(@Nullable View view) {
        removeHeaderView();
        this.headerView = view;
        addFullWidthView(view);
    }

    public final void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Stored for bindViews and also set now on whichever ContainerRecyclerView is reachable.
     */
    public final void setOffsetListener(@NotNull ContainerRecyclerView.ItemScrollListener itemScrollListener) {
        this.offsetListener = itemScrollListener;
        if (getContainer() instanceof ContainerRecyclerView) {
            ((ContainerRecyclerView) getContainer()).setItemScrollListener(itemScrollListener);
        }
        if (getContainer() instanceof PullRefreshContainer) {
            ViewGroup refreshableView = ((PullRefreshContainer) getContainer()).getRefreshableView();
            if (refreshableView instanceof ContainerRecyclerView) {
                ((ContainerRecyclerView) refreshableView).setItemScrollListener(itemScrollListener);
            }
        }
    }

    /**
     * For DISABLED_NUM_CHANGE the first check takes its else branch, enabling pull extra and pull
     * refresh, and the second then turns pull extra off and offset change on. DISABLED turns pull
     * extra, pull refresh and offset change off; a null mode acts like any other mode. Without a
     * direct ContainerRecyclerView only the field changes, for bindViews to apply.
     */
    public final void setPullToRefreshMode(@Nullable CommonPageContainer.PullToRefreshMode mode) {
        this.pullToRefreshMode = mode;
        if (getContainer() instanceof ContainerRecyclerView) {
            if (this.pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED) {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((ContainerRecyclerView) getContainer()).disablePullRefresh();
            } else {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(true);
                ((ContainerRecyclerView) getContainer()).enablePullRefresh();
            }
            if (this.pullToRefreshMode == CommonPageContainer.PullToRefreshMode.DISABLED_NUM_CHANGE) {
                ((ContainerRecyclerView) getContainer()).setPullExtraEnable(false);
                ((ContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(true);
                return;
            }
            ((ContainerRecyclerView) getContainer()).setOffsetChangeWithDisableScrollEnable(false);
        }
    }

    /**
     * Read by the installed callbacks at event time, so it can be swapped after binding.
     */
    public final void setScrollListener(@Nullable ScrollPositionListener scrollPositionListener) {
        this.scrollListener = scrollPositionListener;
    }

    /**
     * Not stored, so bindViews won't reapply it, and it does nothing without a direct
     * ContainerRecyclerView.
     */
    public final void setScrollOffsetEnable(boolean enabled) {
        if (getContainer() instanceof ContainerRecyclerView) {
            ((ContainerRecyclerView) getContainer()).setOffsetScrollEnabled(enabled);
        }
    }
}
