package com.dianping.shield.component.widgets.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.framework.AgentViewHost;
import com.dianping.agentsdk.pagecontainer.PageInfo;
import com.dianping.agentsdk.pagecontainer.PageInfoContainer;
import com.dianping.shield.component.widgets.ContainerRecyclerView;
import com.dianping.shield.component.widgets.ScrollPositionListener;
import com.dianping.shield.component.widgets.container.delegate.ScrollContainerDelegate;
import com.dianping.shield.manager.ShieldManager;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;

/**
 * The view a shield page lives in: a frame holding the list its cells are laid into. It is built
 * at once, so a page can reach its content before the fragment's view is made.
 */
public class CommonPageContainer implements AgentViewHost<ViewGroup>, PageInfoContainer {
    static final String KEY_LIST_STATE = "shield_page_list_state";

    private final Context context;
    private final FrameLayout content;
    private final ContainerRecyclerView recyclerView;
    private final ScrollContainerDelegate scrollDelegate;
    private ShieldManager manager;
    private PageInfo pageInfo;

    /** How the page's list takes a pull: refresh, none, or none while its offset still counts. */
    public enum PullToRefreshMode {
        PULL_UP_TO_REFRESH, DISABLED, DISABLED_NUM_CHANGE
    }

    /** Told when the page is pulled to refresh. */
    public interface PageRefreshListener {
        void onRefresh();
    }

    public CommonPageContainer(Context context) {
        this.context = context;
        this.content = new FrameLayout(context);
        this.recyclerView = new ContainerRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The scroll delegate hands the list's content offset on to the page's offset listeners.
        this.scrollDelegate = new ScrollContainerDelegate(context);
        scrollDelegate.setRootView(content);
        scrollDelegate.attachContainer(recyclerView);
    }

    /** The view the page's cells are laid into. */
    public View getContentView() {
        return recyclerView;
    }

    public ViewGroup getContainerView() {
        return recyclerView;
    }

    public void addContentOffsetListener(ContentOffsetListener listener) {
        scrollDelegate.addContentOffsetListener(listener);
    }

    public void removeContentOffsetListener(ContentOffsetListener listener) {
        scrollDelegate.removeContentOffsetListener(listener);
    }

    /** A page-layer view follows the content offset like any other offset listener. */
    public void addOffsetListener(ContentOffsetListener listener) {
        addContentOffsetListener(listener);
    }

    /** Puts the item at a position the given offset below the list's top, smoothly or at once. */
    public void scrollToPositionWithOffset(int position, final int offset, boolean isSmooth) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        if (!isSmooth) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + offset - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public Context getContext() {
        return context;
    }

    /** The manager that answers the page's feature calls. */
    public void bindManager(final ShieldManager manager) {
        this.manager = manager;
        // The page header (its title bar) follows the list: the manager finds it at each scroll.
        scrollDelegate.setScrollListener(new ScrollPositionListener() {
            @Override
            public void onFirstItemScrolled(int offset, boolean atTop) {
                manager.getPageHeader().onFirstItemScrolled(offset, atTop);
            }

            @Override
            public void onScrollOffset(int offset) {
                manager.getPageHeader().onScrollOffset(offset);
            }
        });
    }

    public ShieldManager getManager() {
        return manager;
    }

    /** Keeps the info of the page whose marked cells are being made. */
    @Override
    public void applyPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /** An item view made for the page's list without layout params spans the list's width. */
    public void onItemViewCreated(View itemView) {
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public ViewGroup getContent() {
        return content;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment whose view is made again gets the same content, taken from its old parent.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        restoreState(savedInstanceState);
        return content;
    }

    @Override
    public ViewGroup getContainer() {
        return recyclerView;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Parcelable state = savedInstanceState.getParcelable(KEY_LIST_STATE);
        if (state != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && recyclerView.getLayoutManager() != null) {
            savedInstanceState.putParcelable(KEY_LIST_STATE, recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }
}
