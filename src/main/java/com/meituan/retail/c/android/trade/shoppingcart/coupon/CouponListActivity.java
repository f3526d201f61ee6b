/*
 * Shows a pageable list of coupons in a window pinned to the bottom of the screen, and closes when
 * v_bottom is clicked or the presenter asks it to. onCreate sizes the window, binds the views and
 * the MultiTypeAdapter, and only then creates a CouponListPresenter with this activity as its
 * callback. From there the presenter drives the screen through the CouponListCallback methods: it
 * replaces or extends the shared item list, swaps the list for the empty view, signals the end of
 * data and reports coupon exposures. Every method defers to PatchProxy.accessDispatch whenever
 * PatchProxy.isSupport reports a redirect.
 */
package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaRecyclerView;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.statistics.CouponExposureTracker;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListItemData;
import com.meituan.retail.c.android.trade.model.shoppingcart.EmptyItemData;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CouponListActivity extends BaseActivity implements CouponListView.CouponListCallback, CouponItemViewBinder.ItemClickListener {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Created last in onCreate, and refreshData calls it, so no refresh may fire before
     * initPresenter has run.
     */
    private CouponListPresenter presenter;

    private MultiTypeAdapter adapter;
    private NovaRecyclerView listView;
    private View bottomView;
    /**
     * The same list object that the adapter holds. appendItems grows it in place, and showItems
     * swaps in a new list that it also hands to the adapter, so the field and the adapter's data
     * never diverge.
     */
    private Items items;
    private FrameLayout emptyViewContainer;
    private SmartRefreshLayout refreshLayout;
    public CouponListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "24cf123125b4c5c13c3fdf5c570339c7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "24cf123125b4c5c13c3fdf5c570339c7", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "f055e47dbcc0547aa925e97c6e89372b", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "f055e47dbcc0547aa925e97c6e89372b", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.trade_activity_coupon_list);
            // Views and the adapter are ready before the presenter exists, so any callback the
            // presenter makes finds listView, adapter and items already set.
            initWindow();
            initViews();
            initPresenter();
        }
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_c3ngiv1";
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "59cf69881428b2a4f977a7f4430a0b0a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "59cf69881428b2a4f977a7f4430a0b0a", new Class[0], Void.TYPE);
        } else {
            presenter = new CouponListPresenter(this);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "29660b44416762e311f273ac54104f59", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "29660b44416762e311f273ac54104f59", new Class[0], Void.TYPE);
        } else {
            bottomView = findViewById(R.id.v_bottom);
            listView = findViewById(R.id.rv_list);
            emptyViewContainer = findViewById(R.id.empty_view_container);
            refreshLayout = findViewById(R.id.srl_list);
            // Clicking v_bottom finishes the activity through closePage, which ignores the view it
            // is given.
            bottomView.setOnClickListener(view -> closePage(view));
            initRecyclerView();
        }
    }

    private void closePage(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "7d61f6ae2250150e5d5ca89ad14261ff", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "7d61f6ae2250150e5d5ca89ad14261ff", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b528aa5f81268e3d0f1c1da9ff527e4e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b528aa5f81268e3d0f1c1da9ff527e4e", new Class[0], Void.TYPE);
        } else {
            adapter = new MultiTypeAdapter();
            // Only these two item classes have binders, so every object the presenter puts into
            // Items must be an EmptyItemData or a CouponListItemData.
            adapter.register(EmptyItemData.class, new EmptyItemViewBinder());
            // The binder gets this activity as its ItemClickListener.
            adapter.register(CouponListItemData.class, new CouponItemViewBinder(this));
            // Starts empty, and the list stays blank until the presenter calls showItems or
            // appendItems.
            items = new Items();
            adapter.setItems(items);
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(this));
            refreshLayout.e(false);
            refreshLayout.c(false);
            refreshLayout.b(true);
            refreshLayout.d(true);
            refreshLayout.a(new com.scwang.smartrefresh.layout.b.b_2(this));
            // The lambda registered here passes its argument to refreshData, which ignores it and
            // calls presenter.load.
            refreshLayout.a(refreshlayout -> refreshData(refreshlayout));
        }
    }

    private void refreshData(com.scwang.smartrefresh.layout.a.i refreshlayout) {
        if (PatchProxy.isSupport(new Object[]{refreshlayout}, this, patchRedirect, false, "a728795890a62169491e6c7d6fea8f86", 4611686018427387904L, new Class[]{com.scwang.smartrefresh.layout.a.i.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshlayout}, this, patchRedirect, false, "a728795890a62169491e6c7d6fea8f86", new Class[]{com.scwang.smartrefresh.layout.a.i.class}, Void.TYPE);
        } else {
            presenter.load();
        }
    }


    private void initWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "df2471b3e86d39ed572157309cb78c31", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "df2471b3e86d39ed572157309cb78c31", new Class[0], Void.TYPE);
        } else {
            // shown as a bottom sheet covering two thirds of the screen
            final int height = DensityUtils.getScreenHeight(this);
            // Multiplying before dividing truncates only once. A 1920-pixel screen gives 3840 / 3
            // = 1280, and a 1000-pixel screen gives 2000 / 3 = 666.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 2 * height / 3);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void setEmptyState(boolean empty) {
        // The boolean reaches PatchProxy boxed as a Byte of 1 or 0, while the declared parameter
        // type stays Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{new Byte(empty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "70f3af4c1146d9a7e3ee5e4568046da8", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(empty ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "70f3af4c1146d9a7e3ee5e4568046da8", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (empty) {
            refreshLayout.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItems(Items newItems) {
        if (PatchProxy.isSupport(new Object[]{newItems}, this, patchRedirect, false, "a5a476f37af87fdfac65cd4c51f43960", 4611686018427387904L, new Class[]{Items.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newItems}, this, patchRedirect, false, "a5a476f37af87fdfac65cd4c51f43960", new Class[]{Items.class}, Void.TYPE);
        } else {
            // Replaces the whole list: the new object becomes both the field and the adapter's
            // data. notifyDataSetChanged redraws every row, because old and new contents are not
            // compared.
            refreshLayout.h();
            items = newItems;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, "e73211ac150a4a1f428228567f717e90", 4611686018427387904L, new Class[]{Items.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, "e73211ac150a4a1f428228567f717e90", new Class[]{Items.class}, Void.TYPE);
        } else {
            refreshLayout.h();
            // The parameter shadows the field, so this.items is the displayed list and items is
            // the new page. With 10 rows shown and a page of 5, position is 10 and rows 10 to 14
            // are reported inserted. This holds only because this.items is the adapter's own list.
            final int position = this.items.size();
            this.items.addAll(items);
            adapter.notifyItemRangeInserted(position, items.size());
        }
    }


    @Override
    public void onNoMoreData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6cd0b1fb9fd3a8bd223b9409b399c397", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6cd0b1fb9fd3a8bd223b9409b399c397", new Class[0], Void.TYPE);
        } else {
            // Makes the same h() call as the other presenter callbacks, then calls b with false,
            // the opposite of the b(true) set in initRecyclerView.
            refreshLayout.h();
            refreshLayout.b(false);
        }
    }

    @Override
    public void trackCoupons(List<CouponListItemData> coupons) {
        if (PatchProxy.isSupport(new Object[]{coupons}, this, patchRedirect, false, "9d96ed29b77667927dca33f0377b751f", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupons}, this, patchRedirect, false, "9d96ed29b77667927dca33f0377b751f", new Class[]{List.class}, Void.TYPE);
        } else {
            // Passes the coupons to CouponExposureTracker unchanged, so the caller decides which
            // coupons count as exposed.
            CouponExposureTracker.track(coupons);
        }
    }

    @Override
    public void onClose() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a79dac789cd5531892f051430cb6370d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a79dac789cd5531892f051430cb6370d", new Class[0], Void.TYPE);
        } else {
            // Lets the presenter close the page in the same way a click on v_bottom does.
            finish();
        }
    }
}
