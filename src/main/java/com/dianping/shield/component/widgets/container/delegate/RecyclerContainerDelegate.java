/*
 * Sits between a ContainerRecyclerView and outside listeners. bindViews installs one scroll, one
 * fling, one drag and one touch-intercept listener on the container, and each fans its events out
 * to a list that callers fill through the add methods. The scroll relay also tracks how far the
 * list has moved past the header rows. Position and scroll queries go to the container's layout
 * manager, with header rows subtracted for linear managers. Several section-layout and agent
 * callbacks are accepted but do nothing. reset clears the drag listeners and touch hooks, while
 * clearListeners detaches the scroll relay and empties the other lists.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.framework.AgentModule;
import com.dianping.agentsdk.framework.ItemAgent;
import com.dianping.agentsdk.sectionrecycler.layoutmanager.LinearLayoutManagerWithSmoothOffset;
import com.dianping.agentsdk.sectionrecycler.layoutmanager.OffsetAccessory;
import com.dianping.shield.bridge.feature.ShieldFeature;
import com.dianping.shield.component.interfaces.DragListener;
import com.dianping.shield.component.interfaces.Refreshable;
import com.dianping.shield.component.interfaces.TouchInterceptor;
import com.dianping.shield.component.widgets.ContainerRecyclerView;
import com.dianping.shield.component.widgets.container.ContainerScrollController;
import com.dianping.shield.config.ShieldConfig;
import com.dianping.shield.node.itemcallbacks.CellUpdateListener;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;
import com.dianping.shield.node.itemcallbacks.ItemVisibilityCallbacks;
import com.dianping.shield.sectionrecycler.SectionLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecyclerContainerDelegate extends BaseContainerDelegate<ContainerRecyclerView> implements ContainerScrollController,
        SectionLayoutManager, ShieldFeature, CellUpdateListener, ItemVisibilityCallbacks {
    /**
     * Passed to the container's setDidInterceptTouchListener. It is kept so bindViews can apply a
     * value set before a container was attached.
     */
    public Refreshable didInterceptTouchListener;
    public View.OnTouchListener touchListener;
    /**
     * Drag listeners. The list is created in the constructor and kept non-null by reset, so the
     * drag relay never checks for null.
     */
    public ArrayList stateListeners;
    /**
     * Sum of dy since the top child moved past the header rows. It is zero while a header row is
     * at the top.
     */
    public int scrollDistance = 0;

    /**
     * The scroll, fling and intercept lists are created lazily by their add methods, so each relay
     * checks them for null first.
     */
    public ArrayList scrollListeners;
    public ArrayList flingListeners;
    public ArrayList interceptListeners;

    public RecyclerContainerDelegate(Context context) {
        super(context);
        this.stateListeners = new ArrayList<>();
    }

    /**
     * Registered on the container in bindViews. It relays each scroll state change to every
     * registered listener and skips null entries.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        final public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            if (scrollListeners != null) {
                Iterator iterator = RecyclerContainerDelegate.this.scrollListeners.iterator();

                while (iterator.hasNext()) {
                    RecyclerView.OnScrollListener listener = (RecyclerView.OnScrollListener) iterator.next();
                    if (listener != null) {
                        listener.onScrollStateChanged(recyclerView, state);
                    }
                }
            }

        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The first attached child is the top visible row. Example: with 2 header rows and
            // position 3 at the top, dy values of 40 then 25 give 65. As soon as position 1 is at
            // the top, the total drops to 0. This requires a bound container.
            View topChild = getContainer().getChildAt(0);
            int topPosition = getContainer().getChildLayoutPosition(topChild);

            if (topPosition >= getContainer().getHeaderCounts()) {
                scrollDistance += dy;
            } else {
                scrollDistance = 0;
            }

            if (scrollListeners != null) {
                Iterator iterator = RecyclerContainerDelegate.this.scrollListeners.iterator();

                while (iterator.hasNext()) {
                    RecyclerView.OnScrollListener listener = (RecyclerView.OnScrollListener) iterator.next();
                    if (listener != null) {
                        listener.onScrolled(recyclerView, dx, dy);
                    }
                }
            }

        }
    };

    /**
     * Every non-null listener is called, even after one returns true. The fling counts as consumed
     * if any of them returned true. With no listeners it returns false, and RecyclerView runs its
     * own fling.
     */
    public RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            boolean intercept = false;
            if (flingListeners != null) {
                Iterator iterator = RecyclerContainerDelegate.this.flingListeners.iterator();

                while (iterator.hasNext()) {
                    RecyclerView.OnFlingListener listener = (RecyclerView.OnFlingListener) iterator.next();
                    if (listener != null) {
                        boolean tempIntercept = listener.onFling(velocityX, velocityY);
                        if (tempIntercept) {
                            intercept = true;
                        }
                    }
                }
            }

            return intercept;
        }
    };

    /**
     * Relays drag start and drag moves to every registered drag listener in insertion order.
     * Entries are not null-checked.
     */
    public DragListener stateListener = new DragListener() {
        @Override
        public final void onDragStart(@NotNull ContainerRecyclerView recyclerView) {
            Iterator iterator = RecyclerContainerDelegate.this.stateListeners.iterator();

            while (iterator.hasNext()) {
                DragListener stateListener = (DragListener) iterator.next();
                stateListener.onDragStart(recyclerView);
            }

        }

        @Override
        public final void onDrag(@NotNull ContainerRecyclerView recyclerView, float x, float y) {
            Iterator iterator = RecyclerContainerDelegate.this.stateListeners.iterator();

            while (iterator.hasNext()) {
                DragListener stateListener = (DragListener) iterator.next();
                stateListener.onDrag(recyclerView, x, y);
            }

        }
    };

    /**
     * Stops at the first interceptor that returns true, so later interceptors are not asked. It
     * returns false when the list is missing, empty, or nobody intercepts.
     */
    public TouchInterceptor interceptListener = new TouchInterceptor() {
        @Override
        public final boolean intercept(MotionEvent motionEvent) {
            if (RecyclerContainerDelegate.this.interceptListeners == null) {
                return false;
            }
            Iterator iterator = RecyclerContainerDelegate.this.interceptListeners.iterator();

            TouchInterceptor interceptor;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                interceptor = (TouchInterceptor) iterator.next();
            } while (!interceptor.intercept(motionEvent));

            return true;
        }
    };

    /**
     * A listener that is already present is not added again, so it is called once per fling.
     */
    final public void addFlingListener(RecyclerView.OnFlingListener listener) {
        if (flingListeners == null) {
            flingListeners = new ArrayList();
        }

        if (!this.flingListeners.contains(listener)) {
            this.flingListeners.add(listener);
        }

    }

    /**
     * Unlike the other add methods, this one does not skip duplicates, so an interceptor added
     * twice is asked twice.
     */
    final public void addInterceptListener(TouchInterceptor listener) {
        if (this.interceptListeners == null) {
            this.interceptListeners = new ArrayList();
        }

        this.interceptListeners.add(listener);
    }

    /**
     * The list is created on first use, and duplicates are ignored.
     */
    @Override
    final public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (scrollListeners == null) {
            this.scrollListeners = new ArrayList();
        }

        if (!this.scrollListeners.contains(listener)) {
            this.scrollListeners.add(listener);
        }

    }

    /**
     * Everything here is skipped when no container is attached. Touch and did-intercept listeners
     * set before attaching are applied now. setItemAnimator(null) turns off item change
     * animations.
     */
    @Override
    final public void bindViews() {
        if (this.getContainer() != null) {
            this.getContainer().setOnInterceptTouchListener(this.interceptListener);
            this.getContainer().addOnScrollListener(this.scrollListener);
            this.getContainer().setOnFlingListener(this.flingListener);
            this.getContainer().addDragListener(this.stateListener);
            if (this.touchListener != null) {
                this.getContainer().addOnTouchListener(this.touchListener);
            }

            if (this.didInterceptTouchListener != null) {
                this.getContainer().setDidInterceptTouchListener(this.didInterceptTouchListener);
            }

            this.getContainer().setItemAnimator(null);
        }

    }

    /**
     * Resolves child to the container's direct child that holds it and copies that row's bounds,
     * which are in the container's coordinates. If the child is not inside the container, it
     * returns an all-zero Rect rather than null.
     */
    @Override
    @Nullable
    final public Rect getChildRect(@Nullable View child) {
        View realChild = this.findRecyclerChild(child);
        Rect rect = new Rect();
        if (realChild != null) {
            rect.top = realChild.getTop();
            rect.bottom = realChild.getBottom();
            rect.left = realChild.getLeft();
            rect.right = realChild.getRight();
        }

        return rect;
    }

    /**
     * Duplicates are ignored. The list always exists, so there is no lazy creation here.
     */
    final public void addStateListener(DragListener stateListener) {
        if (!this.stateListeners.contains(stateListener)) {
            this.stateListeners.add(stateListener);
        }

    }

    /**
     * Added to the container at once when one is bound. bindViews adds it again on each later
     * attach.
     */
    final public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
        if (this.getContainer() != null) {
            this.getContainer().addOnTouchListener(listener);
        }

    }

    /**
     * The scroll, fling and intercept lists are left untouched here; clearListeners empties them.
     * Drag listeners are cleared, and a new list is created if none exists.
     */
    @Override
    final public void reset() {
        this.touchListener = null;
        if (this.stateListeners != null) {
            this.stateListeners.clear();
        } else {
            this.stateListeners = new ArrayList<>();
        }

        this.didInterceptTouchListener = null;
        this.scrollDistance = 0;
        super.reset();
    }

    /**
     * Stored for bindViews and forwarded at once when a container is bound.
     */
    final public void setDidInterceptTouchListener(Refreshable listener) {
        this.didInterceptTouchListener = listener;
        if (this.getContainer() != null) {
            this.getContainer().setDidInterceptTouchListener(this.didInterceptTouchListener);
        }

    }

    // Walks up the parents until reaching the direct child of the container.
    public final View findRecyclerChild(View view) {
        // Returns null for null input, or when the parent chain reaches a non-View parent without
        // meeting the container. Example: a TextView inside a row layout resolves to that row
        // layout.
        if (view == null) {
            return null;
        } else {
            View result;
            if (view.getParent() == this.getContainer()) {
                result = view;
                return result;
            } else {
                if (view.getParent() instanceof View) {
                    result = this.findRecyclerChild((View) view.getParent());
                    return result;
                } else {
                    result = null;
                    return result;
                }
            }
        }
    }

    /**
     * Only the scroll relay is removed from the container. The fling and intercept relays stay
     * installed but have empty lists. Drag listeners are not touched.
     */
    final public void clearListeners() {
        if (this.scrollListener != null && this.getContainer() != null) {
            this.getContainer().removeOnScrollListener(this.scrollListener);
        }

        if (this.scrollListeners != null) {
            this.scrollListeners.clear();
        }

        if (this.flingListeners != null) {
            this.flingListeners.clear();
        }

        if (this.interceptListeners != null) {
            this.interceptListeners.clear();
        }

    }

    final public void blockDescendantFocus() {
        if (this.getContainer() != null) {
            // FOCUS_BLOCK_DESCENDANTS
            this.getContainer().setDescendantFocusability(393216);
        }

    }

    /**
     * Only a SectionLayoutManager handles this; other layout managers ignore it. A container must
     * be attached.
     */
    @Override
    final public void scrollToPosition(int position, int offset, boolean isSmooth) {
        if (this.getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            ((SectionLayoutManager) this.getContainer().getLayoutManager()).scrollToPosition(position, offset, isSmooth);
        }

    }

    /**
     * Like onAgentAttached, setAgentCallback and setItemCallbacks, this callback has an empty
     * body.
     */
    @Override
    final public void setItemAgents(@NotNull SparseArray<ItemAgent> itemAgents) {
    }

    /**
     * Reports positions without header rows. Example: with 1 header and the layout manager's first
     * visible position at 4, it returns 3. A result of 0 or -1 is returned unchanged. A section
     * layout manager answers directly, and any other layout manager gives 0.
     */
    @Override
    final public int getFirstVisiblePosition(boolean isFully) {
        int firstItemPosition = -1;
        int headerCount;
        if (isFully) {
            headerCount = 0;
            if (this.getContainer() != null) {
                headerCount = this.getContainer().getHeaderCounts();
            }

            if (this.getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
                firstItemPosition = ((LinearLayoutManagerWithSmoothOffset) this.getContainer().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                return firstItemPosition > 0 ? firstItemPosition - headerCount : firstItemPosition;
            } else if (this.getContainer().getLayoutManager() instanceof LinearLayoutManager) {
                firstItemPosition = ((LinearLayoutManager) this.getContainer().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                return firstItemPosition > 0 ? firstItemPosition - headerCount : firstItemPosition;
            } else {
                return this.getContainer().getLayoutManager() instanceof SectionLayoutManager ? ((SectionLayoutManager) this.getContainer().getLayoutManager()).getFirstVisiblePosition(true) : 0;
            }
        } else {
            headerCount = 0;
            if (this.getContainer() != null) {
                headerCount = this.getContainer().getHeaderCounts();
            } else {
                // With no container attached and the findFirstVisibleItemPosition_npe switch
                // enabled in ShieldConfig, this returns -1 before the layout manager is read.
                boolean openStrictMode = ShieldConfig.getInstance().isEnabled("findFirstVisibleItemPosition_npe");
                if (openStrictMode) {
                    return -1;
                }
            }

            if (this.getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
                firstItemPosition = ((LinearLayoutManagerWithSmoothOffset) this.getContainer().getLayoutManager()).findFirstVisibleItemPosition();
                return firstItemPosition > 0 ? firstItemPosition - headerCount : firstItemPosition;
            } else if (this.getContainer().getLayoutManager() instanceof LinearLayoutManager) {
                firstItemPosition = ((LinearLayoutManager) this.getContainer().getLayoutManager()).findFirstVisibleItemPosition();
                return firstItemPosition > 0 ? firstItemPosition - headerCount : firstItemPosition;
            } else {
                return this.getContainer().getLayoutManager() instanceof SectionLayoutManager ? ((SectionLayoutManager) this.getContainer().getLayoutManager()).getFirstVisiblePosition(false) : 0;
            }
        }
    }

    /**
     * Same choice of layout manager as getFirstVisiblePosition. The header count is subtracted
     * with no special case for 0 or -1. Example: last visible position 10 with 2 headers gives 8.
     */
    @Override
    final public int getLastVisiblePosition(boolean isFully) {
        int lastItemPosition;
        int headerCount;
        if (isFully) {
            headerCount = 0;
            if (this.getContainer() != null) {
                headerCount = this.getContainer().getHeaderCounts();
            }

            if (this.getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
                lastItemPosition = ((LinearLayoutManagerWithSmoothOffset) this.getContainer().getLayoutManager()).findLastCompletelyVisibleItemPosition();
                return lastItemPosition - headerCount;
            } else if (this.getContainer().getLayoutManager() instanceof LinearLayoutManager) {
                lastItemPosition = ((LinearLayoutManager) this.getContainer().getLayoutManager()).findLastCompletelyVisibleItemPosition();
                return lastItemPosition - headerCount;
            } else {
                return this.getContainer().getLayoutManager() instanceof SectionLayoutManager ? ((SectionLayoutManager) this.getContainer().getLayoutManager()).getLastVisiblePosition(true) : 0;
            }
        } else {
            headerCount = 0;
            if (this.getContainer() != null) {
                headerCount = this.getContainer().getHeaderCounts();
            }

            if (this.getContainer().getLayoutManager() instanceof LinearLayoutManagerWithSmoothOffset) {
                lastItemPosition = ((LinearLayoutManagerWithSmoothOffset) this.getContainer().getLayoutManager()).findLastVisibleItemPosition();
                return lastItemPosition - headerCount;
            } else if (this.getContainer().getLayoutManager() instanceof LinearLayoutManager) {
                lastItemPosition = ((LinearLayoutManager) this.getContainer().getLayoutManager()).findLastVisibleItemPosition();
                return lastItemPosition - headerCount;
            } else {
                return this.getContainer().getLayoutManager() instanceof SectionLayoutManager ? ((SectionLayoutManager) this.getContainer().getLayoutManager()).getLastVisiblePosition(false) : 0;
            }
        }
    }

    /**
     * Does nothing if the listener is absent or no scroll listener was ever added.
     */
    @Override
    final public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        if (this.scrollListeners != null) {
            this.scrollListeners.remove(listener);
        }

    }

    /**
     * Follows the rule on scrollDistance. reset sets it back to 0.
     */
    final public int getScrollDistance() {
        return this.scrollDistance;
    }

    /**
     * Passes section and row coordinates to a SectionLayoutManager. With any other layout manager
     * it does nothing, and a container must be attached.
     */
    @Override
    final public void scrollToItem(int sectionPosition, int rowPosition, boolean isSmooth, float duration, @Nullable ArrayList<OffsetAccessory> offsetSectionBodyAccessories) {
        if (this.getContainer().getLayoutManager() instanceof SectionLayoutManager) {
            ((SectionLayoutManager) this.getContainer().getLayoutManager()).scrollToItem(sectionPosition, rowPosition, isSmooth, duration, offsetSectionBodyAccessories);
        }

    }

    @Override
    final public void onAgentAttached(@NotNull AgentModule agentModule) {
    }

    @Override
    final public void setAgentCallback(@NotNull AgentModule.LayoutChangeListener agentLayoutChangeListener) {
    }

    @Override
    final public void setItemCallbacks(@NotNull ContentOffsetListener layoutCallback) {
    }

    @Nullable
    final public Refreshable getDidInterceptTouchListener() {
        return this.didInterceptTouchListener;
    }
}
