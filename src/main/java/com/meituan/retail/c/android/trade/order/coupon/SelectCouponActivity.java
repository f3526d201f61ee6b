/*
 * Shows the coupons that apply to an order preview and returns the user's choice to the launching
 * fragment as an activity result. The screen first requests the coupon description, and when it
 * arrives through CouponDescriptionCallback, showCoupons reads the preview and the selected id
 * from the launch intent, fills couponItems and attaches them to a RecyclerView with a footer.
 * Tapping a coupon row returns that coupon, the un-use button returns a result saying no coupon is
 * chosen, and the footer and empty-view buttons open the user's own coupon list. Most methods
 * forward to PatchProxy.accessDispatch when a replacement is registered instead of running their
 * body.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.content.Intent;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.bean.UserCouponItem;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.trade.bean.CouponDescription;
import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;
import com.meituan.retail.c.android.trade.bean.order.OrderCoupon;
import com.meituan.retail.c.android.trade.bean.order.OrderPreview;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.trade.other.coupon.MineCouponActivity;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.c.android.widget.adapter.HeaderFooterAdapter;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SelectCouponActivity extends RetailBaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Rows in display order, filled by showCoupons and read by the click listener by row position;
     * the same list object is passed to the adapter.
     */
    private List<CouponSelectAdapter.CouponUnit> couponItems;
    /**
     * Set on the inner CouponSelectAdapter in showCoupons, so the index it receives is taken as a
     * position in couponItems.
     */
    private OnItemClickListener itemClickListener;

    public SelectCouponActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "334de136ff2899713d54f9733c93ea5c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "334de136ff2899713d54f9733c93ea5c", new Class[0], Void.TYPE);
            return;
        }
        this.couponItems = new ArrayList<>();
        this.itemClickListener = new OnItemClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onItemClick(View view, int i) {
                if (!PatchProxy.isSupport(new Object[]{view, new Integer(i)}, this, patchRedirect, false, "fbad1ba7daefd8573597c56ec6a6ed05", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                    // An empty list, or an index at or past the end of couponItems, ends the click
                    // without setting a result.
                    if (!CollectionUtils.isEmpty((Collection) SelectCouponActivity.this.couponItems) && i < SelectCouponActivity.this.couponItems.size()) {
                        CouponSelectAdapter.CouponUnit couponUnit = SelectCouponActivity.this.couponItems.get(i);
                        // type 3 is the header row of the unusable coupons
                        if (couponUnit.type != 3) {
                            ReportUtils.reportClick("b_gjep1ggb");
                            Intent data = new Intent();
                            data.putExtra("key_select_coupon", couponUnit.coupon);
                            // -1 is Activity.RESULT_OK; the chosen coupon travels under
                            // key_select_coupon to the caller's onActivityResult.
                            SelectCouponActivity.this.setResult(-1, data);
                            SelectCouponActivity.this.finish();
                            return;
                        }
                        return;
                    }
                    return;
                }
                PatchProxy.accessDispatch(new Object[]{view, new Integer(i)}, this, patchRedirect, false, "fbad1ba7daefd8573597c56ec6a6ed05", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            }
        };
    }

    /**
     * Starts the screen from a fragment, so the result comes back to that fragment with
     * requestCode. The preview goes in as a Serializable extra and is read back and cast in
     * showCoupons. The selected id is passed on to the adapter.
     */
    public static void start(Fragment fragment, OrderPreview orderPreview, long selectedCouponId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{fragment, orderPreview, new Long(selectedCouponId), new Integer(requestCode)}, null, patchRedirect, true, "8b3651e38852b1e9a2fadf19de9e6b51", 4611686018427387904L, new Class[]{Fragment.class, OrderPreview.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment, orderPreview, new Long(selectedCouponId), new Integer(requestCode)}, null, patchRedirect, true, "8b3651e38852b1e9a2fadf19de9e6b51", new Class[]{Fragment.class, OrderPreview.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent couponIntent = new Intent(fragment.getContext(), SelectCouponActivity.class);
        couponIntent.putExtra("key_coupon", orderPreview);
        couponIntent.putExtra("key_select_coupon_id", selectedCouponId);
        fragment.startActivityForResult(couponIntent, requestCode);
    }

    @Override
    public View createContentView() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9315fc98423b62c891c1f52f4a3bc27d", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9315fc98423b62c891c1f52f4a3bc27d", new Class[0], View.class) : View.inflate(this, TradeResources.Layout2.trade_activity_select_coupon, null);
    }

    @Override
    public void initViews() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b9a1bf1fa35d338d84b7ef0578fae308", 4611686018427387904L, new Class[0], Void.TYPE)) {
            setupUnUseButton();
        } else {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b9a1bf1fa35d338d84b7ef0578fae308", new Class[0], Void.TYPE);
        }
    }

    @Override
    public View createEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2549b3e56c49fc8a493637ea2ee2373d", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2549b3e56c49fc8a493637ea2ee2373d", new Class[0], View.class);
        }
        View emptyView = View.inflate(this, TradeResources.Layout2.trade_activity_user_coupon_empty, null);
        // This request carries the empty view's text view, so the callback only fills that line
        // and does not build the list again.
        loadDescription((TextView) emptyView.findViewById(TradeResources.Id.tv_coupon_list_desc));
        emptyView.findViewById(TradeResources.Id.invalid_btn).setOnClickListener(this::onMineCouponsClick);
        return emptyView;
    }

    @Override
    public void setupToolbar(TitleBar titleBar) {
        if (!PatchProxy.isSupport(new Object[]{titleBar}, this, patchRedirect, false, "113f5995e2dce839518dae1a9260d71f", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            titleBar.setTitle(TradeResources.StringRes.trade_coupon_title).setBackVisible(true);
        } else {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, patchRedirect, false, "113f5995e2dce839518dae1a9260d71f", new Class[]{TitleBar.class}, Void.TYPE);
        }
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Indexes the order's SKUs by id for the adapter. The array is sized to the list up front, and
     * a later SKU with a repeated id replaces the earlier one. A null list would throw, which is
     * why showCoupons passes an empty list when there is no preview.
     */
    private static android.support.v4.util.LongSparseArray<OrderSku> buildSkuMap(List<OrderSku> datas) {
        if (PatchProxy.isSupport(new Object[]{datas}, null, patchRedirect, true, "241450fa93a5a6f5c22e4419deae2dfe", 4611686018427387904L, new Class[]{List.class}, android.support.v4.util.LongSparseArray.class)) {
            return (android.support.v4.util.LongSparseArray) PatchProxy.accessDispatch(new Object[]{datas}, null, patchRedirect, true, "241450fa93a5a6f5c22e4419deae2dfe", new Class[]{List.class}, android.support.v4.util.LongSparseArray.class);
        }
        android.support.v4.util.LongSparseArray<OrderSku> map = new android.support.v4.util.LongSparseArray<>(datas.size());
        for (OrderSku sku : datas) {
            map.put(sku.id, sku);
        }
        return map;
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_d1mjeghv";
    }

    /**
     * Opens the user's coupon list rather than declining a coupon; the list footer button is bound
     * to it.
     */
    private void invokeUnUseClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "22f1d297c9cf3351f158ba5764b23f8f", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            openMineCoupons();
        } else {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "22f1d297c9cf3351f158ba5764b23f8f", new Class[]{View.class}, Void.TYPE);
        }
    }

    private void setupUnUseButton() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ad4d13876d5ea0e79fccb1948621aa18", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // Passing null puts the callback on the list path, so the coupon list is built only
            // after this request succeeds.
            loadDescription(null);
            ((Button) findViewById(TradeResources.Id.bt_un_use)).setOnClickListener(this::onUnUseClick);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ad4d13876d5ea0e79fccb1948621aa18", new Class[0], Void.TYPE);
    }

    private void onMineCouponsClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "aa4a1e6d0ca21d908ea47d57bf032427", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            openMineCoupons();
        } else {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "aa4a1e6d0ca21d908ea47d57bf032427", new Class[]{View.class}, Void.TYPE);
        }
    }

    private void onUnUseClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "6b3a1bd7c877e0df34a28dd4cac70056", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            ReportUtils.reportClick("b_b2urra0q");
            Intent data = new Intent();
            // No coupon extra is sent: RESULT_OK with is_select_coupon false tells the caller the
            // user chose not to use a coupon.
            data.putExtra("is_select_coupon", false);
            setResult(-1, data);
            finish();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "6b3a1bd7c877e0df34a28dd4cac70056", new Class[]{View.class}, Void.TYPE);
    }

    /**
     * Requests the coupon description. Without a view the coupon list is shown once the
     * description arrives; with a view the description is shown in it.
     */
    public void loadDescription(TextView descView) {
        if (!PatchProxy.isSupport(new Object[]{descView}, this, patchRedirect, false, "1e8cf6e60dbb8742780618f697615b5c", 4611686018427387904L, new Class[]{TextView.class}, Void.TYPE)) {
            // Results move to the main thread because the callback changes views.
            // bindUntilEvent(DESTROY) drops them once the activity is destroyed, so the callback
            // touches no views after that.
            ApiClient.getInstance().create(CouponApi.class).getCouponDescription().observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new CouponDescriptionCallback(this, descView));
            return;
        }
        PatchProxy.accessDispatch(new Object[]{descView}, this, patchRedirect, false, "1e8cf6e60dbb8742780618f697615b5c", new Class[]{TextView.class}, Void.TYPE);
    }

    private void openMineCoupons() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c4db008cf160b084265dcab4b8b78871", 4611686018427387904L, new Class[0], Void.TYPE)) {
            ReportUtils.reportClick("b_03hund28");
            Intent myCoupons = new Intent(this, MineCouponActivity.class);
            myCoupons.putExtra("status", 3);
            startActivity(myCoupons);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c4db008cf160b084265dcab4b8b78871", new Class[0], Void.TYPE);
    }

    /**
     * Builds the rows in a fixed order: an optional description row (type 4), usable coupons (type
     * 1), then, if any exist, a header row (type 3) followed by the unusable coupons (type 2).
     */
    private void showCoupons(CouponDescription description) {
        if (!PatchProxy.isSupport(new Object[]{description}, this, patchRedirect, false, "e24645356bffa49358f45ad9afefd680", 4611686018427387904L, new Class[]{CouponDescription.class}, Void.TYPE)) {
            // Added first so it sits above every coupon. A null description, which the callback
            // passes on when the request returns no data, simply leaves this row out.
            if (description != null && description.enable == 1) {
                this.couponItems.add(new CouponSelectAdapter.CouponUnit(null, 4, 0, description));
            }
            Intent intent = getIntent();
            OrderPreview orderPreview = (OrderPreview) intent.getSerializableExtra("key_coupon");
            // A missing preview gives an empty SKU map and passes null as the coupon source to
            // getCouponUserList.
            android.support.v4.util.LongSparseArray<OrderSku> skuMap = buildSkuMap(orderPreview == null ? Collections.emptyList() : orderPreview.getSkuList());
            List<OrderCoupon> coupons = UserSelectCouponList.getCouponUserList(orderPreview == null ? null : orderPreview.coupons);
            // -1 is the fallback when the extra is absent; start always supplies it.
            long selectedCouponId = intent.getLongExtra("key_select_coupon_id", -1L);
            List<CouponSelectAdapter.CouponUnit> usableCoupons = new ArrayList<>();
            List<CouponSelectAdapter.CouponUnit> unUsableCoupons = new ArrayList<>();
            // Here the description row may already be in couponItems, but showState(2) is taken
            // instead and no adapter is created.
            if (CollectionUtils.isEmpty((Collection) coupons)) {
                showState(2);
                return;
            }
            // Each coupon goes into one bucket by isUsable, keeping the order of coupons within
            // each bucket.
            for (UserCouponItem orderCoupon : coupons) {
                if (orderCoupon.isUsable()) {
                    usableCoupons.add(new CouponSelectAdapter.CouponUnit(orderCoupon, 1, 0, null));
                } else {
                    unUsableCoupons.add(new CouponSelectAdapter.CouponUnit(orderCoupon, 2, 0, null));
                }
            }
            this.couponItems.addAll(usableCoupons);
            // Example: 3 usable and 2 unusable coupons with an enabled description give 7 rows:
            // the description at 0, usable at 1 to 3, the header with count 2 at 4, and unusable
            // at 5 and 6. With no unusable coupons the header is left out.
            if (unUsableCoupons.size() != 0) {
                // header row carrying the number of unusable coupons
                this.couponItems.add(new CouponSelectAdapter.CouponUnit(null, 3, unUsableCoupons.size(), null));
                this.couponItems.addAll(unUsableCoupons);
            }
            RecyclerView couponRecycle = (RecyclerView) findViewById(TradeResources.Id.rv_coupon_list);
            couponRecycle.setLayoutManager(new LinearLayoutManager(this));
            // Receives the selected id, the shared rows, the SKU map and the preview; the click
            // listener is set on this inner adapter, not on the wrapper.
            CouponSelectAdapter couponSelectAdapterHz = new CouponSelectAdapter(this, this, selectedCouponId, this.couponItems, skuMap, orderPreview);
            couponSelectAdapterHz.setOnItemClickListener(this.itemClickListener);
            // Inflated against the content view with attachToRoot false, so its layout params come
            // from that parent without adding it there; the wrapper below places it after the
            // rows.
            View footerView = LayoutInflater.from(this).inflate(TradeResources.Layout2.trade_view_footer_user_coupon_list, (ViewGroup) findViewById(android.R.id.content), false);
            footerView.findViewById(TradeResources.Id.invalid_btn).setOnClickListener(this::invokeUnUseClick);
            HeaderFooterAdapter empCouponSelectAdapter = new HeaderFooterAdapter<>(couponSelectAdapterHz);
            empCouponSelectAdapter.addFooterView(footerView);
            couponRecycle.setAdapter(empCouponSelectAdapter);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{description}, this, patchRedirect, false, "e24645356bffa49358f45ad9afefd680", new Class[]{CouponDescription.class}, Void.TYPE);
    }

    /**
     * Static entry that lets CouponDescriptionCallback reach the private showCoupons on the list
     * path.
     */
    public static void bindCouponDescription(SelectCouponActivity activity, CouponDescription description) {
        activity.showCoupons(description);
    }
}
