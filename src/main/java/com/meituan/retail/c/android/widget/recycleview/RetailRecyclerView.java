/*
 * Shows a list through its own RetailRecyclerAdapter and coordinates paged loading with a
 * SmartRefreshLayout that must be this view's direct parent. Once setDataSourceFetcher has built a
 * DataFetcherHelper with this view as its listener, the parent's refresh and load-more callbacks
 * ask the helper to load. The helper reports back through onLoadSuccess and onLoadError, which
 * refresh the adapter, tell the parent the load has ended and forward the event to an optional
 * outside listener. A list can also be pushed directly with setDataSource, without a helper. Most
 * methods first offer the call to PatchProxy, which may run it instead of the method's own body.
 */
package com.meituan.retail.c.android.widget.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.widget.view.NovaRecyclerView;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapperFactory;
import com.meituan.retail.c.android.widget.recycleview.b.DataFetchListener;
import com.meituan.retail.c.android.widget.recycleview.b.DataFetcherHelper;
import com.meituan.retail.c.android.widget.recycleview.b.DataSourceFetcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the DataFetchListener of its own helper, so each load result passes through here before
 * any outside listener sees it.
 */
public class RetailRecyclerView extends NovaRecyclerView implements DataFetchListener {

    /**
     * Each guarded method passes this field to PatchProxy.isSupport; when that returns true, the
     * call goes to PatchProxy.accessDispatch, and the method returns without running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Stays null until findRefreshLayout finds a SmartRefreshLayout parent, then is kept for the
     * life of the view.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Created in initLayout and never replaced, so every later dereference relies on construction
     * having run.
     */
    private RetailRecyclerAdapter adapter;

    /**
     * Optional receiver of forwarded load events; each forward is null-checked.
     */
    private DataFetchListener fetchListener;

    /**
     * Null until setDataSource or the first successful load; getDataSource hides the null from
     * callers.
     */
    private List<?> dataSource = null;

    // data operations
    private DataSourceFetcher dataSourceFetcher = null;

    /**
     * Null until setDataSourceFetcher is called; the refresh callbacks skip loading while it is
     * null.
     */
    private DataFetcherHelper fetcherHelper;

    /**
     * Records the last value given to setLoadMoreEnable, whether or not a refresh layout was bound
     * then.
     */
    private boolean loadMoreEnabled;

    /**
     * Records the last value given to setPullRefreshEnable, whether or not a refresh layout was
     * bound then.
     */
    private boolean pullRefreshEnabled;

    public RetailRecyclerView(Context context) {
        this(context, null, 0);
        // In the one- and two-argument constructors the delegated constructor has already run, so
        // this check has nothing left to skip and needs no return.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "04751c3409a63cf175eb8b72e87c6415", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "04751c3409a63cf175eb8b72e87c6415", new Class[]{Context.class}, void.class);
        }
    }

    public RetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "a006490ac99783c2f3d505880601d37a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "a006490ac99783c2f3d505880601d37a", new Class[]{Context.class, AttributeSet.class}, void.class);
        }
    }

    public RetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "81760e20792fd08a0eec3befc2c9e60a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "81760e20792fd08a0eec3befc2c9e60a", new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
            return;
        }
        // Runs only in the three-argument constructor, which the other two delegate to, so each
        // construction path builds the adapter once.
        initLayout(context);
    }

    private void initLayout(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "e450c2c6c8c183f2450f25a9ab3700e0", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "e450c2c6c8c183f2450f25a9ab3700e0", new Class[]{Context.class}, void.class);
            return;
        }
        // Must exist before any setter, because setItemMapperFactory, setDataSource and
        // onLoadSuccess use the adapter without a null check.
        adapter = new RetailRecyclerAdapter(context);
        setAdapter(adapter);
        // A view under construction has no parent yet, so this usually finds nothing;
        // onAttachedToWindow and the refresh setters try again.
        bindRefreshLayout();
    }

    // refreshLayout is assigned here once a SmartRefreshLayout parent is found. Until then, every
    // refresh setter and callback leaves the layout alone.
    private SmartRefreshLayout bindRefreshLayout() {
        if (refreshLayout != null) {
            return refreshLayout;
        }
        // Nothing is cached while the lookup fails, so each later call repeats the search until a
        // parent is found.
        refreshLayout = findRefreshLayout();

        if (refreshLayout != null) {
            // The listener marked for pull-up loading calls loadNext only when a helper exists, so
            // before setDataSourceFetcher the gesture starts no fetch.
            refreshLayout.a(new com.scwang.smartrefresh.layout.f.b_2() {
                @Override
                public void a(@NonNull com.scwang.smartrefresh.layout.a.i refreshLayout) {
                    if (RetailRecyclerView.this.fetcherHelper != null) { // 上拉加载
                        RetailRecyclerView.this.fetcherHelper.loadNext();
                    }

                }
            });
            // On pull-down the helper is restarted before loadNext, so the load follows the
            // restart rather than continuing the old sequence.
            refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.f.d_2() {
                @Override
                public void a_(@NonNull com.scwang.smartrefresh.layout.a.i refreshLayout) {
                    if (RetailRecyclerView.this.fetcherHelper != null) { // 下拉刷新
                        RetailRecyclerView.this.fetcherHelper.restart();
                        RetailRecyclerView.this.fetcherHelper.loadNext();
                    }
                    // The lambda parameter shadows the field, so the outer field is named
                    // explicitly; this call is made even when there is no helper.
                    RetailRecyclerView.this.refreshLayout.f();
                }
            });
        }
        return refreshLayout;
    }

    /**
     * Forwards the factory to the adapter without keeping it here.
     */
    public void setItemMapperFactory(ItemMapperFactory factory) {
        if (PatchProxy.isSupport(new Object[]{factory}, this, quickRedirect, false, "fd6821e5a22237bf73f0d9162a5e31cd", 4611686018427387904L, new Class[]{ItemMapperFactory.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{factory}, this, quickRedirect, false, "fd6821e5a22237bf73f0d9162a5e31cd", new Class[]{ItemMapperFactory.class}, void.class);
            return;
        }
        adapter.setItemMapperFactory(factory);
    }

    public void setLoadMoreEnable(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "a53456884a203a82ba0e3311d774f5fd", 4611686018427387904L, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "a53456884a203a82ba0e3311d774f5fd", new Class[]{boolean.class}, void.class);
            return;
        }
        loadMoreEnabled = enable;
        // Goes through bindRefreshLayout so a parent added since construction is picked up; with
        // no such parent only the field changes.
        if (bindRefreshLayout() != null) {
            // load-more on or off, under the name the refresh layout stand-in gives it
            refreshLayout.b(enable);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "c80344147807ce60985a278d47c18138", 4611686018427387904L, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "c80344147807ce60985a278d47c18138", new Class[]{boolean.class}, void.class);
            return;
        }
        pullRefreshEnabled = enable;
        if (bindRefreshLayout() != null) {
            // pull-to-refresh on or off, under the name the refresh layout stand-in gives it
            refreshLayout.e(enable);
        }
    }

    /**
     * Keeps the caller's list reference and hands the same reference to the adapter, followed by a
     * full redraw. A null list is stored as given, and getDataSource then reports an empty list.
     */
    public void setDataSource(List<?> dataList) {
        if (PatchProxy.isSupport(new Object[]{dataList}, this, quickRedirect, false, "b834d1413e5a45592ab27c6a51cf7608", 4611686018427387904L, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dataList}, this, quickRedirect, false, "b834d1413e5a45592ab27c6a51cf7608", new Class[]{List.class}, void.class);
            return;
        }
        this.dataSource = dataList;
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Redraws every row without changing the items, for use after the list given to setDataSource
     * was changed in place.
     */
    public void refreshAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a1a495b853e3cdf4832e082a24286955", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a1a495b853e3cdf4832e082a24286955", new Class[0], void.class);
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /** The data source was set or changed: the rows are shown afresh (the home tile view's name). */
    public void notifyDataSourceChanged() {
        refreshAdapter();
    }

    /** The data source was cleared: the rows are taken away (the home tile view's name). */
    public void notifyDataSourceCleared() {
        // Performs the same full redraw as notifyDataSourceChanged; dataSource and the adapter's
        // items are left as they are.
        refreshAdapter();
    }

    /**
     * When nothing has been set, each call returns a new empty ArrayList, so additions to it do
     * not reach the view or the adapter.
     */
    public List<?> getDataSource() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "09bad105bd0830fe4ef9395c2546eec3", 4611686018427387904L, new Class[0], List.class)) {
            return (List<?>) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "09bad105bd0830fe4ef9395c2546eec3", new Class[0], List.class);
        }
        return dataSource == null ? new ArrayList<>() : dataSource;
    }

    public void setDataSourceFetcher(@NonNull DataSourceFetcher dataSourceFetcher) {
        if (PatchProxy.isSupport(new Object[]{dataSourceFetcher}, this, quickRedirect, false, "c707a0dbafa786a781a7b7523164274b", 4611686018427387904L, new Class[]{DataSourceFetcher.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dataSourceFetcher}, this, quickRedirect, false, "c707a0dbafa786a781a7b7523164274b", new Class[]{DataSourceFetcher.class}, void.class);
            return;
        }
        this.dataSourceFetcher = dataSourceFetcher;
        this.fetcherHelper = new DataFetcherHelper(this.dataSourceFetcher, this);
    }

    /**
     * Has no PatchProxy guard; passing null stops the forwarding, since every forward checks for
     * null.
     */
    public void setFetchDataListener(DataFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    /**
     * Only the immediate parent is examined, so a SmartRefreshLayout higher up does not count. The
     * do-while(false) runs its body once and uses break as an early exit.
     */
    private SmartRefreshLayout findRefreshLayout() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ce10d92f245be42e21962cb7d6ab440b", 4611686018427387904L, new Class[0], SmartRefreshLayout.class)) {
            return (SmartRefreshLayout) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ce10d92f245be42e21962cb7d6ab440b", new Class[0], SmartRefreshLayout.class);
        }
        SmartRefreshLayout parent = null;
        do {
            if (getParent() == null) {
                break;
            }
            if (getParent() instanceof SmartRefreshLayout) {
                parent = (SmartRefreshLayout) getParent();
                break;
            }
        } while (false);
        return parent;
    }

    /**
     * Has no effect unless a SmartRefreshLayout parent is bound.
     */
    public void setRefreshHeader(com.scwang.smartrefresh.layout.a.f refreshHeader) {
        if (PatchProxy.isSupport(new Object[]{refreshHeader}, this, quickRedirect, false, "c793db87b9aaadfcd138f6d00adca978", 4611686018427387904L, new Class[]{com.scwang.smartrefresh.layout.a.f.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{refreshHeader}, this, quickRedirect, false, "c793db87b9aaadfcd138f6d00adca978", new Class[]{com.scwang.smartrefresh.layout.a.f.class}, void.class);
            return;
        }
        if (bindRefreshLayout() != null) {
            refreshLayout.a(refreshHeader);
        }
    }

    /**
     * Has no effect unless a SmartRefreshLayout parent is bound.
     */
    public void setRefreshFooter(com.scwang.smartrefresh.layout.a.e refreshFooter) {
        if (PatchProxy.isSupport(new Object[]{refreshFooter}, this, quickRedirect, false, "440f3be1f84acd492345bfc779d5e6c1", 4611686018427387904L, new Class[]{com.scwang.smartrefresh.layout.a.e.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{refreshFooter}, this, quickRedirect, false, "440f3be1f84acd492345bfc779d5e6c1", new Class[]{com.scwang.smartrefresh.layout.a.e.class}, void.class);
            return;
        }
        if (bindRefreshLayout() != null) {
            refreshLayout.a(refreshFooter);
        }
    }

    /**
     * Forwards the error first and then informs the parent layout. The adapter and dataSource are
     * left unchanged, so rows from earlier pages stay on screen.
     */
    @Override
    public void onLoadError(int start, Throwable e) {
        if (PatchProxy.isSupport(new Object[]{new Integer(start), e}, this, quickRedirect, false, "70fe3ddb8ab74a3ff88086a141bb3941", 4611686018427387904L, new Class[]{int.class, Throwable.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(start), e}, this, quickRedirect, false, "70fe3ddb8ab74a3ff88086a141bb3941", new Class[]{int.class, Throwable.class}, void.class);
            return;
        }
        if (fetchListener != null) {
            fetchListener.onLoadError(start, e);
        }

        if (refreshLayout != null) {
            // A load starting at fetcherHelper.getFirstStart() is treated as the refresh and is closed with
            // h(false). Any other start closes the load-more with i(false). This assumes
            // fetcherHelper is set, which holds when the helper made in setDataSourceFetcher is
            // the caller.
            if (start == fetcherHelper.getFirstStart()) {
                refreshLayout.h(false);
            } else {
                refreshLayout.i(false);
            }
        }
    }

    /**
     * The outside listener is told first. The parent layout is then informed, using a different
     * call for the first start than for later ones. Finally the adapter is moved to the helper's
     * current list, and only the rows past start are announced as inserted.
     */
    @Override
    public void onLoadSuccess(int start, boolean hasMore) {
        if (PatchProxy.isSupport(new Object[]{new Integer(start), new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "93d186f008d05c87ff565bc260d3e76a", 4611686018427387904L, new Class[]{int.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(start), new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "93d186f008d05c87ff565bc260d3e76a", new Class[]{int.class, boolean.class}, void.class);
            return;
        }
        if (fetchListener != null) {
            fetchListener.onLoadSuccess(start, hasMore);
        }

        if (refreshLayout != null) {
            if (start == fetcherHelper.getFirstStart()) {
                refreshLayout.h(true);
            } else {
                refreshLayout.i(true);
            }
            // Made after the success call on both branches, so a last page is marked the same way
            // whether it was the first load or a later one.
            if (!hasMore) {
                refreshLayout.i();
            }
        }

        // From here dataSource shares the helper's list, so getDataSource returns the list the
        // helper keeps filling.
        dataSource = fetcherHelper.getItems();
        adapter.setItems(dataSource);
        // With start 20 and 35 items, rows 20 to 34 (15 rows) are announced. With 20 items or
        // fewer, no insert is reported even though the adapter already holds the new list.
        if (fetcherHelper.getItems().size() > start) {
            adapter.notifyItemRangeInserted(start, fetcherHelper.getItems().size() - start);
        }
    }

    /**
     * By now the view has a parent, so binding can succeed here. Since a bound layout is cached,
     * attaching again adds no second set of listeners.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindRefreshLayout();
    }

    // on view detached
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c6efda97ff35a4eacfd7cab410b475aa", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c6efda97ff35a4eacfd7cab410b475aa", new Class[0], void.class);
            return;
        }
        super.onDetachedFromWindow();
        adapter.releaseMappers();
    }

    /**
     * Loads nothing itself and only forwards the event; pull-down loading is started by the
     * listener set in bindRefreshLayout.
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "58b1aa2127806d90c2759ffacb68ce79", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "58b1aa2127806d90c2759ffacb68ce79", new Class[0], void.class);
            return;
        }
        if (fetchListener != null) {
            fetchListener.onRefresh();
        }
    }
}
