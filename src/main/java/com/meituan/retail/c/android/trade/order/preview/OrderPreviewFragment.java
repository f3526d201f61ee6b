/*
 * Drives an order confirmation screen: it turns an OnlinePreview into a flat list of AddressItem
 * rows in one AddressAdapter, routes every tap, toggle, focus and text change to a
 * PreviewPresenter, and reacts to results from the address, coupon, coupon-package and cashier
 * screens. The presenter is built in onViewCreated from a PresenterFactory and talks back through
 * the inner PreviewViewHolder, which implements PreviewView and re-runs bindPreview each time a
 * new preview arrives. The row objects, listeners and AdapterConfig are made in the constructor,
 * the listeners are copied into AdapterConfig in onCreate, and the view side attaches in
 * onViewCreated, so the presenter exists only from then until onDestroyView. Leaving the screen
 * always goes through finishWithResult, which either reopens the main page or starts a target
 * intent and then finishes the activity; flags such as openedFromCart and orderSplit, set along
 * the way, decide which route is taken.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.adapter.AddressAdapter;
import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.RootViewHolder;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.trade.bean.UserCouponItem;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.selection.PoiSelectionHolder;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.commerce.android.report.ReportManager2;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;
import com.meituan.retail.c.android.trade.model.order.CouponPackage;
import com.meituan.retail.c.android.trade.model.order.DeliveryDate;
import com.meituan.retail.c.android.trade.model.order.DeliveryTime;
import com.meituan.retail.c.android.trade.model.order.OnlinePreview;
import com.meituan.retail.c.android.trade.bean.order.OrderCoupon;
import com.meituan.retail.c.android.trade.bean.order.OrderGiftCoupon;
import com.meituan.retail.c.android.trade.model.order.OrderPackage;
import com.meituan.retail.c.android.trade.model.order.OrderPoints;
import com.meituan.retail.c.android.trade.bean.order.OrderPrice;
import com.meituan.retail.c.android.trade.bean.order.OrderRule;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.trade.model.order.OrderVoucher;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.bean.order.PreviewDiscount;
import com.meituan.retail.c.android.trade.bean.order.PreviewPrice;
import com.meituan.retail.c.android.trade.model.order.PreviewTakeout;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorButtonView;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorReason;
import com.meituan.retail.c.android.trade.bean.order.SoldOutItem;
import com.meituan.retail.c.android.trade.bean.order.SoldOutList;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;
import com.meituan.retail.c.android.trade.order.OrderLogger;
import com.meituan.retail.c.android.trade.order.address.AddressCache;
import com.meituan.retail.c.android.trade.order.coupon.CouponPackageAction;
import com.meituan.retail.c.android.trade.order.coupon.SelectCouponActivity;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.trade.order.list.OrderListActivity;
import com.meituan.retail.c.android.trade.order.packeagedetail.PackageDetailActivity;
import com.meituan.retail.c.android.trade.order.url.OrderUrls;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.trade.util.CardStyles;
import com.meituan.retail.c.android.trade.util.CastUtils;
import com.meituan.retail.c.android.trade.widget.CardItemDecoration;
import com.meituan.retail.c.android.trade.widget.ItemDecorationBuilder;
import com.meituan.retail.c.android.trade.widget.LoadingLayout;
import com.meituan.retail.c.android.trade.widget.notifybar.NotificationBarView;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class OrderPreviewFragment extends Fragment implements BackHandleFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared placeholder preview copied from OnlinePreview.sInstance in the static initializer;
     * onCreate binds it so the list has rows before the presenter delivers real data.
     */
    private static OnlinePreview EMPTY_PREVIEW;
    private AdapterConfig adapterConfig;
    /**
     * Last preview handed to bindPreview; openCouponSelect passes it to the coupon picker, so it
     * reflects whatever was bound most recently, including the placeholder.
     */
    @Nullable
    private OnlinePreview preview;
    private PreviewPresenter presenter;
    private SpacerDecoration spacer;
    /**
     * The row objects below are made once and reused on every bind; bindPreview only changes their
     * data and their order in the list, while rule, price, divider and coupon-package rows are
     * built new each time.
     */
    private ShippingAddressItem addressItem;
    private GiftCouponItem giftCouponItem;
    private CouponItem couponItem;
    private CardEdgeItem topCard;
    private AddressAdapter adapter;
    private CardEdgeItem bottomCard;
    private VoucherItem voucherItem;
    private PointsItem pointsItem;
    /**
     * Only set to true in onPoiChanged; once true, finishWithResult goes back through the main
     * page (unless the launch extras say the cart came from source 1) and onOrderCreated stops
     * caching the order address.
     */
    private boolean openedFromCart;
    /**
     * True when the created order came back as more than one order; restored from and saved to the
     * "key_saved_order_split" key so it survives recreation, and reset after the cashier result is
     * handled.
     */
    private boolean orderSplit;
    private SoldOutBarItem soldOutItem;
    private DeliveryItem deliveryItem;
    /**
     * Read from the launch extras in onCreate; when true the coupon row is left out of the list
     * and the rights card may be dropped entirely.
     */
    private boolean hideCoupon;
    private RecyclerView.OnScrollListener scrollListener;
    private View.OnClickListener clickListener;
    private TabLayout.OnTabSelectedListener tabListener;
    private AddressItem.OnChangeListener itemChangeListener;
    /**
     * Scratch list that bindPreview fills in display order, hands to the adapter and then empties,
     * so each bind starts from nothing.
     */
    private List<AddressItem> items;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnFocusChangeListener focusListener;
    private DialogInterface.OnDismissListener dismissListener;
    private TextWatcher textWatcher;
    /**
     * Package rows keyed by package id, rebuilt on every bind; refreshPackage looks rows up here,
     * and its size tells the cashier result handler whether more than one package was shown.
     */
    private android.support.v4.util.LongSparseArray<PackageItem> packageCache;
    private ReportManager2 report;

    /**
     * Builds all row objects and listeners without touching any view or context; the listeners
     * forward into this.presenter, so they must not fire before onViewCreated has created it.
     */
    public OrderPreviewFragment() {
        // Most methods in this file open with this guard: when PatchProxy.isSupport reports a
        // redirect, PatchProxy.accessDispatch runs with the same arguments and the body below is
        // skipped, with the dispatched value returned where the method returns one.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "898b93fdb8790ecfc16f625903df4314", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "898b93fdb8790ecfc16f625903df4314", new Class[0], Void.TYPE);
            return;
        }
        this.adapter = new AddressAdapter();
        this.adapterConfig = new AdapterConfig();
        this.addressItem = new ShippingAddressItem(this.adapterConfig);
        this.couponItem = new CouponItem(this.adapterConfig);
        this.soldOutItem = new SoldOutBarItem(this.adapterConfig);
        this.deliveryItem = new DeliveryItem(this.adapterConfig);
        this.voucherItem = new VoucherItem(this.adapterConfig);
        this.pointsItem = new PointsItem(this.adapterConfig);
        this.giftCouponItem = new GiftCouponItem(this.adapterConfig);
        this.topCard = new CardEdgeItem(R.layout.trade_item_card_top);
        this.bottomCard = new CardEdgeItem(R.layout.trade_item_card_bottom);
        // The numbers here are only starting capacities; the list and the sparse array both grow
        // as needed.
        this.items = new ArrayList<>(10);
        this.packageCache = new android.support.v4.util.LongSparseArray<>(10);
        // One click handler for every clickable view in every row; onViewClick tells them apart by
        // view id.
        this.clickListener = this::onViewClick;
        this.tabListener = new TabLayout.OnTabSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "99c13ae8325ada570471692d68156fe1", 4611686018427387904L, new Class[]{TabLayout.Tab.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "99c13ae8325ada570471692d68156fe1", new Class[]{TabLayout.Tab.class}, Void.TYPE);
                    return;
                }
                // The tab's tag is expected to be a PackageTab; when it is missing only the report
                // is skipped and the tab is still selected in the presenter.
                PackageTab item = (PackageTab) tab.getTag();
                if (item != null) {
                    OrderPreviewFragment.this.report.put("sku_list", OrderPreviewFragment.getAllSkuIds(item.packages)).clickWithParams("b_9t2t27s9");
                }
                OrderPreviewFragment.this.presenter.selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab re-runs the same presenter selection as a first selection, but
                // without the click report.
                if (PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "d4b84754f00c653ebb0880c318ee5e9d", 4611686018427387904L, new Class[]{TabLayout.Tab.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "d4b84754f00c653ebb0880c318ee5e9d", new Class[]{TabLayout.Tab.class}, Void.TYPE);
                } else {
                    OrderPreviewFragment.this.presenter.selectTab(tab.getPosition());
                }
            }
        };
        // Used by rows to ask for a rebind of themselves; onItemChanged turns the row into an
        // adapter position.
        this.itemChangeListener = this::onItemChanged;
        this.scrollListener = new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "9d17219950bf0b527bf6d0dbf6929368", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "9d17219950bf0b527bf6d0dbf6929368", new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the report fires once each time a scroll
                // comes to rest rather than on every scroll step.
                if (newState == 0) {
                    OrderPreviewFragment.this.report.click("b_ugwzybp6");
                }
            }
        };
        this.checkedListener = new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean pointsSwitch = true;
                if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "157070c0276d9b0d9ebb6ed16c6fc3fc", 4611686018427387904L, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "157070c0276d9b0d9ebb6ed16c6fc3fc", new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
                } else if (((long) buttonView.getId()) == R.id.voucher_switch) {
                    // The same switch layout serves both the points and the voucher row; a tag
                    // keyed by the view id of 0 (or a missing or non-Integer tag, which tagToInt
                    // maps to 0) means voucher, any other integer means points.
                    int type = OrderPreviewFragment.tagToInt(buttonView.getTag(buttonView.getId()), 0);
                    if (type == 0) {
                        pointsSwitch = false;
                    }
                    if (pointsSwitch) {
                        OrderPreviewFragment.this.presenter.setPointsChecked(isChecked);
                        OrderPreviewFragment.this.report.put("open", Boolean.valueOf(isChecked)).clickWithParams("b_elppwt86");
                        return;
                    }
                    OrderPreviewFragment.this.presenter.setVoucherChecked(isChecked);
                }
            }
        };
        // Gaining focus on the remark field or the pickup phone field is treated as a click on it,
        // so the same report is sent whether the user taps or tabs into the field; losing focus
        // does nothing.
        this.focusListener = new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "9b4c9111637c41c863ce636b36134131", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "9b4c9111637c41c863ce636b36134131", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                long id = (long) v.getId();
                if (id == R.id.et_mark && hasFocus) {
                    OrderPreviewFragment.this.clickListener.onClick(v);
                } else if (id == R.id.phone_take_out && hasFocus) {
                    OrderPreviewFragment.this.clickListener.onClick(v);
                }
            }
        };
        // Any dialog given this listener through AdapterConfig tells the presenter when it closes,
        // however it was closed.
        this.dismissListener = new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, "18d1f6c6d6ace1c14c996e7c5c913937", 4611686018427387904L, new Class[]{DialogInterface.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, "18d1f6c6d6ace1c14c996e7c5c913937", new Class[]{DialogInterface.class}, Void.TYPE);
                } else {
                    OrderPreviewFragment.this.presenter.onDialogDismissed();
                }
            }
        };
        // Only afterTextChanged is used: each edit pushes the full current remark text to the
        // presenter, so the presenter always holds the latest value rather than a diff.
        this.textWatcher = new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "fb891315de572bead4abd28f0ee4c812", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "fb891315de572bead4abd28f0ee4c812", new Class[]{Editable.class}, Void.TYPE);
                } else {
                    OrderPreviewFragment.this.presenter.setRemark(s.toString());
                }
            }
        };
    }

    static {
        // Runs once when the class loads; the placeholder preview is captured here so emptyPreview
        // never has to reach OnlinePreview again.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "b5079ff12c2e24d9d794a5677c2ce7a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "b5079ff12c2e24d9d794a5677c2ce7a3", new Class[0], Void.TYPE);
        } else {
            EMPTY_PREVIEW = OnlinePreview.sInstance;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0b57918f22dfe7a3e873151e96b7ae3d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0b57918f22dfe7a3e873151e96b7ae3d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The report singleton is taken here, so click handlers that use this.report must not run
        // before onCreate.
        this.report = ReportManager2.getInstance();
        // Adds extra spacing of 10 dp around rows using the simple single-sku layout; the
        // decoration is attached to the RecyclerView later in PreviewViewHolder.
        this.adapterConfig.itemDecoration = new ItemDecorationBuilder().addItem(R.layout.trade_item_order_preview_sku_simple, null, DensityUtils.dp2px(getActivity(), 10.0f));
        this.adapterConfig.clickListener = this.clickListener;
        this.adapterConfig.tabListener = this.tabListener;
        this.adapterConfig.scrollListener = this.scrollListener;
        this.adapterConfig.checkedListener = this.checkedListener;
        // Unlike the other listeners, the touch listener is created here because
        // PreviewListListener is given the fragment itself.
        this.adapterConfig.listListener = createScrollListener();
        this.adapterConfig.focusListener = this.focusListener;
        this.adapterConfig.dismissListener = this.dismissListener;
        this.adapterConfig.textWatcher = this.textWatcher;
        // Shared spacer row placed after each card; bindPreview adds this same object several
        // times.
        this.spacer = new SpacerDecoration(DensityUtils.dp2px(getActivity(), 5.0f), 0);
        // The placeholder is bound before hideCoupon is read from the extras, so this first list
        // is built with hideCoupon still false; the next real preview uses the read value.
        bindPreview(emptyPreview());
        Bundle arguments = getActivity().getIntent().getExtras();
        this.hideCoupon = BundleUtils.getBoolean(arguments, "key_coupon_hide", false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "776dd3e1c4c6a43f0b457e0e52ada6dc", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "776dd3e1c4c6a43f0b457e0e52ada6dc", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Inflated without attaching; onViewCreated looks up all child views in this layout.
        return inflater.inflate(R.layout.trade_fragment_order_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "c9d547f81e00c3382a81c38f32be9f72", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "c9d547f81e00c3382a81c38f32be9f72", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The presenter's arguments are the launch extras; when the fragment is recreated, the
        // saved state is merged over them so saved keys win over the launch values. With no launch
        // extras the bundle stays null and the saved state is not read.
        Bundle bundle = getActivity() == null ? null : getActivity().getIntent().getExtras();
        if (!(bundle == null || savedInstanceState == null)) {
            bundle.putAll(savedInstanceState);
        }
        // Restores the split flag written by onSaveInstanceState; false on first launch.
        this.orderSplit = BundleUtils.getBoolean(bundle, "key_saved_order_split", false);
        PresenterFactory presenterFactory = createPresenterFactory(bundle);
        // The view wrapper is created first and given to the presenter; start is called only after
        // both exist, so presenter callbacks into the view always find it built.
        this.presenter = presenterFactory.createPresenter(presenterFactory.createView(view));
        this.presenter.start();
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "610e13a6ad3cae219f5a7f40e0000411", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "610e13a6ad3cae219f5a7f40e0000411", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        // The presenter's life matches the view's: it is created in onViewCreated and destroyed
        // here, not in onDestroy.
        this.presenter.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean z = false;
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "d33cf4c7886c71222c1dbcae7ccf7647", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "d33cf4c7886c71222c1dbcae7ccf7647", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        OrderLogger.log("OrderPreviewFragment", "onActivityResult: req=%d, ret=%d, data=%s", Integer.valueOf(requestCode), Integer.valueOf(resultCode), data == null ? "" : data);
        // -1 is Activity.RESULT_OK; z records whether the started screen reported success, and
        // some branches act on the data even when it did not.
        if (resultCode == -1) {
            z = true;
        }
        Object serializableExtra;
        switch (requestCode) {
            // Result of the new-address screen opened by openCreateAddress: on success the saved
            // address is applied, which may reopen the picker if it does not serve the current
            // shop.
            case 100:
                if (z) {
                    ToastUtils2.show(getActivity(), R.string.trade_shipping_address_save_address_success);
                    if (data != null) {
                        applyAddress((ShippingAddress) data.getSerializableExtra("extra_shipping_address"));
                        return;
                    }
                    return;
                }
                return;
            // Result of the address picker from openAddressPicker; handled whatever the result
            // code was, as long as data came back.
            case 101:
                if (data != null) {
                    // A non-zero id means the picker switched the shop; 0 means the shop stayed
                    // the same.
                    long poiIdBeforeChange = data.getLongExtra("key_poi_before_changed", 0);
                    ShippingAddress address = (ShippingAddress) data.getSerializableExtra("key_select_result_address");
                    // With the same shop, reselecting the current address only rebinds the address
                    // row; any other choice, including a null address, goes through saveAddress to
                    // the presenter. With a new shop the presenter is told both the address and
                    // the previous shop id.
                    if (address == null || poiIdBeforeChange == 0) {
                        // Same address picked again: only refresh the address row
                        if (ShippingAddress.getAddressId(this.presenter.getAddress()) == ShippingAddress.getAddressId(address) && address != null) {
                            this.addressItem.setAddress(address);
                            this.itemChangeListener.onChanged(this.addressItem, 0);
                            return;
                        }
                        saveAddress(address);
                        return;
                    }
                    ToastUtils2.show(getActivity(), R.string.trade_order_preview_poi_change_tip);
                    this.presenter.changePoiAddress(address, poiIdBeforeChange);
                    return;
                }
                return;
            // Result of the coupon picker opened with request 102: "is_select_coupon" false clears
            // the coupon, true with a coupon applies it, and true without one leaves things
            // unchanged.
            case 102:
                if (z) {
                    Bundle bundle = data == null ? null : data.getExtras();
                    // A missing flag counts as true, so a result with a coupon but no flag still
                    // applies that coupon.
                    boolean isSelect = BundleUtils.getBoolean(bundle, "is_select_coupon", true);
                    if (bundle != null) {
                        serializableExtra = (OrderCoupon) bundle.getSerializable("key_select_coupon");
                    } else {
                        serializableExtra = null;
                    }
                    if (!isSelect) {
                        applyCoupon(null);
                        return;
                    } else if (serializableExtra != null) {
                        applyCoupon((OrderCoupon) serializableExtra);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            // Reached from the cashier opened by openCashier and also called directly from
            // onOrderCreated with RESULT_OK when nothing has to be paid.
            case 103:
                // The order list opens when the order was split, when packageCache.size() exceeds 1,
                // or when the presenter has no order id yet. Otherwise the detail page of that one
                // order opens. The flag z carries whether the cashier returned Activity.RESULT_OK.
                if (orderSplit || this.packageCache.size() > 1 || this.presenter.getOrderId() == 0) {
                    openOrderList(z);
                } else {
                    openOrderDetail(this.presenter.getOrderId(), z);
                }
                // Cleared so that a later cashier result does not reuse the split state of this
                // order.
                orderSplit = false;
                return;
            // Result of the coupon-package page opened from the package detail link; any positive
            // refresh type makes the presenter reload the preview, while 0 or a missing value does
            // nothing.
            case 104:
                int refreshType = data == null ? 0 : data.getIntExtra("key_coupon_package_result", 0);
                if (refreshType > 0) {
                    this.presenter.refresh();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, "042e3008687dda51baaa36464cbf2efb", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false, "042e3008687dda51baaa36464cbf2efb", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        // The presenter writes its own keys first; the split flag is added after so onViewCreated
        // can read it back from the merged bundle.
        this.presenter.saveState(outState);
        outState.putBoolean("key_saved_order_split", this.orderSplit);
    }

    @Override
    public boolean onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f86d121f81be6ff8c5d2df58e10b721c", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f86d121f81be6ff8c5d2df58e10b721c", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Back is always consumed here: the activity is finished through finishWithResult with no
        // target intent.
        finishWithResult(null);
        return true;
    }

    /**
     * The three getters below are public and final so that code outside this class can reach the
     * presenter, the shared row config and the report object; getPresenter returns null before
     * onViewCreated.
     */
    public final PreviewPresenter getPresenter() {
        return this.presenter;
    }

    public final AdapterConfig getAdapterConfig() {
        return this.adapterConfig;
    }

    public final ReportManager2 getReport() {
        return this.report;
    }

    /**
     * Public and overridable so a subclass can supply its own view wrapper or presenter; the
     * default builds a PreviewViewHolder over the fragment view and a PreviewPresenter with the
     * merged argument bundle captured from the caller.
     */
    public PresenterFactory createPresenterFactory(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "8b165978781465755caa95759cc665ff", 4611686018427387904L, new Class[]{Bundle.class}, PresenterFactory.class)) {
            return (PresenterFactory) PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "8b165978781465755caa95759cc665ff", new Class[]{Bundle.class}, PresenterFactory.class);
        }
        return new PresenterFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public PreviewView createView(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "40aca0c40bad41a918783df4023d23d7", 4611686018427387904L, new Class[]{View.class}, PreviewView.class)) {
                    return (PreviewView) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "40aca0c40bad41a918783df4023d23d7", new Class[]{View.class}, PreviewView.class);
                }
                return new PreviewViewHolder(view);
            }

            @Override
            public PreviewPresenter createPresenter(PreviewView view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "51bc4d3eea25196ee443753095f6b947", 4611686018427387904L, new Class[]{PreviewView.class}, PreviewPresenter.class)) {
                    return (PreviewPresenter) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "51bc4d3eea25196ee443753095f6b947", new Class[]{PreviewView.class}, PreviewPresenter.class);
                }
                return new PreviewPresenter(view, bundle);
            }
        };
    }

    /**
     * Rebuilds the whole list in a fixed order: address row, a card of package rows, an optional
     * card of coupon, coupon-package, voucher and points rows, an optional card of gift coupon and
     * rules, the delivery row, then a card of price rows. Cards are made by wrapping rows between
     * topCard and bottomCard, each followed by the spacer.
     */
    private void bindPreview(OnlinePreview preview) {
        if (PatchProxy.isSupport(new Object[]{preview}, this, changeQuickRedirect, false, "e9e9e41ee1cb1fca03f723f87c2f5f5a", 4611686018427387904L, new Class[]{OnlinePreview.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{preview}, this, changeQuickRedirect, false, "e9e9e41ee1cb1fca03f723f87c2f5f5a", new Class[]{OnlinePreview.class}, Void.TYPE);
            return;
        }
        this.preview = preview;
        // The address row is updated in place; it is the same object on every bind.
        this.addressItem.addressSelect = preview.addressSelect;
        this.addressItem.setAddress(preview.shippingAddress);
        this.items.add(this.addressItem);
        this.items.add(this.topCard);
        bindPackages(preview);
        this.items.add(this.bottomCard);
        this.items.add(this.spacer);
        OrderVoucher voucher = preview.getVoucher();
        OrderPoints points = preview.getPoints();
        CouponPackage couponPackage = preview.getCouponPackage();
        // The card is skipped only when the coupon row is hidden and there is no coupon package, voucher or points row
        boolean hasUserRight = !(this.hideCoupon && couponPackage == null && voucher == null && points == null);
        // Example: hideCoupon false with nothing else gives a card holding only the coupon row;
        // hideCoupon true with a voucher gives a card holding only the voucher row; hideCoupon
        // true with none of the three skips the card.
        if (hasUserRight) {
            this.items.add(this.topCard);
        }
        if (!this.hideCoupon) {
            this.items.add(this.couponItem);
        }
        if (couponPackage != null) {
            // A new coupon-package row is made on every bind, unlike the shared coupon, voucher
            // and points rows.
            this.items.add(new CouponPackageItem(this.adapterConfig, couponPackage));
        }
        if (voucher != null) {
            this.items.add(this.voucherItem);
            this.voucherItem.setVoucher(preview.getVoucher());
        }
        if (points != null) {
            this.items.add(this.pointsItem);
            this.pointsItem.setPoints(points);
        }
        if (hasUserRight) {
            this.items.add(this.bottomCard);
            this.items.add(this.spacer);
        }
        OrderGiftCoupon giftCoupon = preview.getGiftCoupon();
        List<OrderRule> rules = preview.getRules();
        // The flag is reused for the second card, which appears when the gift coupon is present
        // and valid or when there is at least one rule.
        hasUserRight = (giftCoupon != null && giftCoupon.valid()) || rules.size() > 0;
        if (hasUserRight) {
            this.items.add(this.topCard);
            this.giftCouponItem.setGiftCoupon(preview.getGiftCoupon());
            this.items.add(this.giftCouponItem);
            // The divider goes between the gift coupon row and the rules only when both are
            // present.
            if (!(giftCoupon == null || !giftCoupon.valid() || rules.size() <= 0)) {
                this.items.add(new DividerItem(DensityUtils.dp2px(getActivity(), 5.0f)));
            }
        }
        // When rules exist the card above is open, so these rows land inside it; with an empty
        // list the loop adds nothing.
        for (OrderRule rule : rules) {
            this.items.add(new RuleItem(rule, this.adapterConfig));
        }
        if (hasUserRight) {
            this.items.add(this.bottomCard);
            this.items.add(this.spacer);
        }
        // The same sold-out list feeds both the sold-out bar and the delivery row's tab bar, so
        // both show the same state.
        this.soldOutItem.setSoldOutList(preview.soldOutList);
        this.deliveryItem.tabBar.setSoldOutList(preview.soldOutList);
        this.items.add(this.deliveryItem);
        this.items.add(this.topCard);
        // A new 5 dp spacer (not the shared one) pads the top of the price card.
        this.items.add(new SpacerDecoration(DensityUtils.dp2px(getActivity(), 5.0f)));
        List<PreviewPrice> previewPriceList = preview.getPriceList();
        // Entries with type greater than 1 are pulled out before the loop, so only type 1 and
        // lower reach it. Example: types [0, 1, 2, 3] leave a PriceItem for 0 and a TotalPriceItem
        // for 1 that carries the entries of types 2 and 3.
        List<OrderPrice> extraPriceList = takeExtraPrices(previewPriceList);
        for (PreviewPrice price : previewPriceList) {
            AddressItem item;
            if (price.type == 1) {
                item = new TotalPriceItem(this.adapterConfig, price, extraPriceList);
            } else {
                item = new PriceItem(price);
            }
            this.items.add(item);
        }
        this.items.add(this.bottomCard);
        this.items.add(this.spacer);
        // Subclass hook that can edit the finished list before it reaches the adapter.
        onPreviewItems(this.items, preview);
        // The adapter is given the list and fully refreshed, then the scratch list is emptied for
        // the next bind.
        this.adapter.setItems(this.items);
        this.adapter.notifyDataSetChanged();
        this.items.clear();
    }

    /**
     * Moves every entry with type greater than 1 from the given list into a new list, keeping
     * their order; the iterator's remove is used so the list can be changed while being walked.
     * Entries of type 1 or lower stay where they are.
     */
    private List<OrderPrice> takeExtraPrices(List<PreviewPrice> previewPriceList) {
        if (PatchProxy.isSupport(new Object[]{previewPriceList}, this, changeQuickRedirect, false, "260587ddf26540e565afd47b6619fdd3", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{previewPriceList}, this, changeQuickRedirect, false, "260587ddf26540e565afd47b6619fdd3", new Class[]{List.class}, List.class);
        }
        List<OrderPrice> extraList = new ArrayList<>(5);
        Iterator<PreviewPrice> it = previewPriceList.iterator();
        while (it.hasNext()) {
            PreviewPrice previewPrice = it.next();
            if (previewPrice.type > 1) {
                extraList.add(previewPrice);
                it.remove();
            }
        }
        return extraList;
    }

    /**
     * Adds one row per package to the scratch list and records each row in packageCache by package
     * id; the cache is cleared first so ids from an earlier preview do not linger, and a repeated
     * id keeps only the later row.
     */
    private void bindPackages(OnlinePreview preview) {
        if (PatchProxy.isSupport(new Object[]{preview}, this, changeQuickRedirect, false, "5554a131e19883dc2728e98315eec094", 4611686018427387904L, new Class[]{OnlinePreview.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{preview}, this, changeQuickRedirect, false, "5554a131e19883dc2728e98315eec094", new Class[]{OnlinePreview.class}, Void.TYPE);
            return;
        }
        List<OrderPackage> packageList = preview.getPackages();
        this.packageCache.clear();
        int groupCount = packageList.size();
        for (OrderPackage item : packageList) {
            PackageItem packageItem;
            // One package gets the single-package layout; two or more get the regular package
            // layout.
            if (groupCount > 1) {
                packageItem = new PackageItem(this.adapterConfig, preview, item);
            } else {
                packageItem = new SinglePackageItem(this.adapterConfig, preview, item);
            }
            // The last flag is set by identity with the final element, so only the row for that
            // exact object is marked last.
            packageItem.setLast(item == packageList.get(groupCount - 1));
            packageItem.setSkuItems(buildSkuItems(item, preview));
            packageItem.setOnChangeListener(this.itemChangeListener);
            // The same change listener is given to every package row, so any of them can ask for
            // its own rebind through onItemChanged.
            this.packageCache.put(item.getPackageId(), packageItem);
            this.items.add(packageItem);
        }
    }

    /**
     * Builds the sku rows inside one package: with two or more skus each gets a SkuItem, with
     * exactly one it gets a SingleSkuItem that also carries the preview label looked up by the
     * sku's labelKey. An empty sku list gives an empty row list.
     */
    private List<AddressItem> buildSkuItems(OrderPackage itemPackage, OnlinePreview preview) {
        if (PatchProxy.isSupport(new Object[]{itemPackage, preview}, this, changeQuickRedirect, false, "89f5fea8b3a6d6538a09d19a20baea5e", 4611686018427387904L, new Class[]{OrderPackage.class, OnlinePreview.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{itemPackage, preview}, this, changeQuickRedirect, false, "89f5fea8b3a6d6538a09d19a20baea5e", new Class[]{OrderPackage.class, OnlinePreview.class}, List.class);
        }
        List<OrderSku> skuList = itemPackage.getSkuList();
        int count = skuList.size();
        List<AddressItem> skuHolders = new ArrayList<>();
        for (OrderSku sku : skuList) {
            AddressItem skuHolder;
            if (count > 1) {
                skuHolder = new SkuItem(sku);
            } else {
                skuHolder = new SingleSkuItem(sku, preview.getLabel(sku.labelKey));
            }
            skuHolders.add(skuHolder);
        }
        return skuHolders;
    }

    /**
     * Returns the shared placeholder; no new preview is built.
     */
    private OnlinePreview emptyPreview() {
        return EMPTY_PREVIEW;
    }

    /**
     * Single dispatcher for all clickable views, keyed on view id: each branch sends its report
     * and then opens a screen, shows a dialog or calls the presenter. Data for a branch travels in
     * the view's tags, set by the rows when they bind.
     */
    private void onViewClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b2ce8f681933d4f800b3a02595c481fc", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b2ce8f681933d4f800b3a02595c481fc", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_create_address) {
            this.report.click("b_cyfb1cwx");
            openCreateAddress();
        } else if (id == R.id.layout_address_container) {
            this.report.click("b_935ks96g");
            openAddressPicker();
        } else if (id == R.id.tv_empty_address) {
            openAddressPicker();
        } else if (id == R.id.tv_delivery_time) {
            // Mode 2 adds an extra view report before the usual handling.
            if (this.presenter.getMode() == 2) {
                this.report.view("b_qjh1y8ut");
            }
            // The package comes from the plain tag; with no tag the report is skipped and the
            // presenter is asked for package id 0.
            OrderPackage pkg = (OrderPackage) v.getTag();
            if (pkg != null) {
                this.report.put("sku_list", getSkuIds(pkg)).put("package_id", Long.valueOf(pkg.getPackageId())).put("shiptype", Integer.valueOf(pkg.getShipType())).put("package_type", Integer.valueOf(pkg.getPackageType())).clickWithParams("b_15pk3s0z");
            }
            this.presenter.pickDeliveryTime(pkg == null ? 0L : pkg.getPackageId());
        } else if (id == R.id.ll_coupon_container) {
            openCouponSelect();
        } else if (id == R.id.tv_delivery_date) {
            // A date row without a tag is ignored.
            DeliveryDate pickDate = (DeliveryDate) v.getTag();
            if (pickDate != null) {
                this.presenter.selectDate(pickDate.dateTime);
            }
        } else if (id == R.id.delivery_time_container) {
            // The time row reads preSell from its tag before reporting, so the row must set a
            // DeliveryTime tag.
            DeliveryTime pickTime = (DeliveryTime) v.getTag();
            if (pickTime.preSell) {
                this.report.click("b_0wyoucc1");
            }
            this.report.click("b_4tpbw2v8");
            this.presenter.selectTime(pickTime);
        } else if (id == R.id.bt_pay_submit) {
            if (this.presenter.getMode() == 2) {
                this.report.click("b_ak2efcax");
            }
            submitOrder();
        } else if (id == R.id.item_list || id == R.id.container_sku_detail) {
            long packageId = 0L;
            OrderPackage pkg = (OrderPackage) v.getTag(R.id.container_sku_detail);
            if (pkg != null) {
                packageId = pkg.getPackageId();
            }
            this.report.put("package_id", Long.valueOf(packageId)).clickWithParams("b_xvfhbcjl");
            PackageDetailActivity.start(v.getContext(), CastUtils.cast(v.getTag()), packageId);
        } else if (id == R.id.dimmer_sold_out) {
            // Tapping the dim layer only collapses the sold-out bar; tapping its text toggles it
            // and reports only when opening.
            this.soldOutItem.setExpanded(false);
        } else if (id == R.id.text_sold_out) {
            if (!this.soldOutItem.isExpanded()) {
                this.report.click("b_7boz8que");
            }
            this.soldOutItem.toggle();
        } else if (id == R.id.sold_text) {
            // Choosing a sold-out option reports its text and passes its id to the presenter; a
            // missing tag is ignored.
            SoldOutItem item = (SoldOutItem) v.getTag();
            if (item != null) {
                this.report.put("message", (Object) item.getDesc()).clickWithParams("b_dyvu31d4");
                this.presenter.selectSoldOutOption(item.getSoldOutId());
            }
        } else if (id == R.id.layout_preview_sold_out) {
            SoldOutList list = (SoldOutList) v.getTag();
            // The parent type is stored in a tag keyed by this view's own id and defaults to 0;
            // the dialog opens only if the sold-out list tag is set, though the click is reported
            // either way.
            int parentType = tagToInt(v.getTag(id), 0);
            this.report.click("b_7boz8que");
            if (list != null) {
                SoldOutDialog.show(v.getContext(), this.adapterConfig, list, parentType);
            }
        } else if (id == R.id.select_done) {
            this.report.click("b_558zeex1");
            this.presenter.confirmSelection();
        } else if (id == R.id.et_mark) {
            this.report.click("b_xyjdnios");
        } else if (id == R.id.item_order_price) {
            PreviewPrice price = (PreviewPrice) v.getTag();
            // The price goes in the plain tag and its breakdown in a tag keyed by
            // item_order_price; the dialog needs both.
            List extra = (List) v.getTag(R.id.item_order_price);
            if (!(price == null || extra == null)) {
                PriceDetailDialog.show(v.getContext(), price.priceString, extra);
            }
        } else if (id == R.id.total_reduced) {
            PreviewDiscount discount = (PreviewDiscount) v.getTag();
            this.report.click("b_krb4b0e3");
            if (discount != null) {
                String total = StringUtils.formatPrice(discount.total);
                // Reuses the price detail dialog for the discount breakdown and swaps its title,
                // if the dialog layout has one.
                TextView titleView = (TextView) PriceDetailDialog.show(v.getContext(), total, discount.getDiscountItems()).findViewById(R.id.dialog_title);
                if (titleView != null) {
                    titleView.setText(R.string.trade_dialog_coupon_detail_title);
                }
            }
        } else if (id == R.id.rule_content || id == R.id.rule_title) {
            OrderRule rule = (OrderRule) v.getTag();
            // Opens the host plus the path for the rule's type; with no rule tag only the host is
            // opened.
            UrlRouter.open(v.getContext(), ruleText(rule));
        } else if (id == R.id.tv_amount) {
            String url = UrlConfig.getHost() + OrderUrls.amountPath();
            UrlRouter.open(v.getContext(), url);
            this.report.click("b_2dvfiuck");
        } else if (id == R.id.user_agree) {
            // The checkbox state lives in the view's selected flag; each tap flips it and pushes
            // the new value to the presenter.
            boolean agree = !v.isSelected();
            v.setSelected(agree);
            this.presenter.setAgreement(agree);
            this.report.put("agree", Boolean.valueOf(agree)).clickWithParams("b_zs9bhifq");
        } else if (id == R.id.user_agreement) {
            String selfLiftUrl = UrlConfig.getHost() + "/document/maicai/selfLifting.html";
            UrlRouter.open(v.getContext(), selfLiftUrl);
            this.report.click("b_h94jgh3w");
        } else if (id == R.id.distance_take_out) {
            // A type of 1 in the id-keyed tag asks for location access; any other type opens the
            // map for the pickup point, if the tag carries one.
            int type = tagToInt(v.getTag(v.getId()), 0);
            this.report.click("b_lne0lnlj");
            TakeoutInfo item = (TakeoutInfo) v.getTag();
            PreviewTakeout takeout = item == null ? null : item.takeout;
            if (type == 1) {
                LocationHelper.requestLocation(v.getContext());
            } else if (takeout != null) {
                openMap(v.getContext(), takeout);
            }
        } else if (id == R.id.phone_take_out) {
            this.report.click("b_rs564l2u");
        } else if (id == R.id.ship_online) {
            this.report.put("poi_id", Long.valueOf(PoiManager.getInstance().getPoiId())).clickWithParams("b_xnlpwybo");
            // 0 switches to online delivery and 1 to pickup, both reporting the current shop id.
            this.presenter.switchShipType(0);
        } else if (id == R.id.ship_take_out) {
            this.report.put("poi_id", Long.valueOf(PoiManager.getInstance().getPoiId())).clickWithParams("b_lfxodv2p");
            this.presenter.switchShipType(1);
        } else if (id == R.id.tv_detail) {
            CouponPackage couponPackage = (CouponPackage) v.getTag();
            if (couponPackage != null) {
                this.report.put("content_id", (Object) couponPackage.getPkgId()).clickWithParams("b_chaoshi_ov55ctb5_mc");
                CouponPackageAction action = new CouponPackageAction();
                // Opens the coupon-package page with request code 104; its result is handled in
                // onActivityResult.
                action.go(this, couponPackage.getCacheId(), 104);
            }
        } else if (id == R.id.use_select) {
            // Same pattern as the agreement box: the selected flag is flipped first and the new
            // state is reported and sent to the presenter.
            boolean using = !v.isSelected();
            v.setSelected(using);
            CouponPackage couponPackage = (CouponPackage) v.getTag();
            if (couponPackage != null) {
                this.report.put("content_id", (Object) couponPackage.getPkgId()).put("is_selected", Integer.valueOf(using ? 1 : 0)).clickWithParams("b_chaoshi_w7kf01jh_mc");
            }
            this.presenter.selectCouponPackage(using);
        }
    }

    /**
     * Rebinds a single row in place: the row is looked up in the adapter and only that position is
     * redrawn; rows not currently in the adapter give a negative index and are skipped.
     */
    private void onItemChanged(AddressItem item, int type) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(type)}, this, changeQuickRedirect, false, "01387823079305f234dacce368313af7", 4611686018427387904L, new Class[]{AddressItem.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(type)}, this, changeQuickRedirect, false, "01387823079305f234dacce368313af7", new Class[]{AddressItem.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        int pos = this.adapter.indexOf(item);
        Logger.debug("OrderPreviewFragment", "OnChangeListener: pos=%d", Integer.valueOf(pos));
        if (pos >= 0) {
            this.adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Reads an Integer tag; a null tag or a tag of any other type throws inside the try and yields
     * defValue instead.
     */
    private static int tagToInt(Object tag, int defValue) {
        if (PatchProxy.isSupport(new Object[]{tag, new Integer(defValue)}, null, changeQuickRedirect, true, "1f469741d37beb43bf407d174be6487b", 4611686018427387904L, new Class[]{Object.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{tag, new Integer(defValue)}, null, changeQuickRedirect, true, "1f469741d37beb43bf407d174be6487b", new Class[]{Object.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        try {
            return ((Integer) tag).intValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Scans only the children currently laid out in the RecyclerView and returns the first whose
     * view type equals the given value; rows scrolled out of view are not found and give null.
     */
    @Nullable
    private static RecyclerView.ViewHolder findViewHolderByType(RecyclerView view, int type) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(type)}, null, changeQuickRedirect, true, "aed50e39e89be56a98408958b74664a0", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{view, new Integer(type)}, null, changeQuickRedirect, true, "aed50e39e89be56a98408958b74664a0", new Class[]{RecyclerView.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            if (holder.getItemViewType() == type) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Finds where the given address sits in the list by comparing address ids, both cast to int;
     * returns -1 when none matches, including for an empty list.
     */
    private static int findAddressIndex(ShippingAddress address, List<ShippingAddress> addressList) {
        if (PatchProxy.isSupport(new Object[]{address, addressList}, null, changeQuickRedirect, true, "ecb819fbbad0927d664fa76613088973", 4611686018427387904L, new Class[]{ShippingAddress.class, List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{address, addressList}, null, changeQuickRedirect, true, "ecb819fbbad0927d664fa76613088973", new Class[]{ShippingAddress.class, List.class}, Integer.TYPE)).intValue();
        }
        int selectedId = (int) ShippingAddress.getAddressId(address);
        for (int i = 0; i < addressList.size(); i++) {
            if (selectedId == (int) addressList.get(i).id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the sku ids of one package into a list sized to the package's sku count.
     */
    private static List<Long> getSkuIds(OrderPackage pkg) {
        if (PatchProxy.isSupport(new Object[]{pkg}, null, changeQuickRedirect, true, "48416ce7c24e353ce3eaa92e465a220a", 4611686018427387904L, new Class[]{OrderPackage.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{pkg}, null, changeQuickRedirect, true, "48416ce7c24e353ce3eaa92e465a220a", new Class[]{OrderPackage.class}, List.class);
        }
        List<OrderSku> orderSkuList = pkg.getSkuList();
        return collectSkuIds(pkg, new ArrayList<>(orderSkuList.size()));
    }

    /**
     * Appends the sku ids of all packages in order into one list; ids repeated across packages
     * appear more than once.
     */
    private static List<Long> getAllSkuIds(List<OrderPackage> packageList) {
        if (PatchProxy.isSupport(new Object[]{packageList}, null, changeQuickRedirect, true, "d57683ad45e63f8b5f8c0f06f9f691e5", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{packageList}, null, changeQuickRedirect, true, "d57683ad45e63f8b5f8c0f06f9f691e5", new Class[]{List.class}, List.class);
        }
        List<Long> skuIds = new ArrayList<>(20);
        for (OrderPackage orderPackage : packageList) {
            skuIds = collectSkuIds(orderPackage, skuIds);
        }
        return skuIds;
    }

    /**
     * Adds the id of each sku in the package to the end of the given list and returns that same
     * list, so callers can chain it.
     */
    private static List<Long> collectSkuIds(OrderPackage pkg, List<Long> ids) {
        if (PatchProxy.isSupport(new Object[]{pkg, ids}, null, changeQuickRedirect, true, "693ebf6064973986b1cfab75c6da040c", 4611686018427387904L, new Class[]{OrderPackage.class, List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{pkg, ids}, null, changeQuickRedirect, true, "693ebf6064973986b1cfab75c6da040c", new Class[]{OrderPackage.class, List.class}, List.class);
        }
        for (OrderSku orderSku : pkg.getSkuList()) {
            ids.add(Long.valueOf(orderSku.id));
        }
        return ids;
    }

    /**
     * Opens the coupon picker with the current preview and the id of the default coupon in the
     * coupon row's data, or -1 when there is none; the answer comes back under request code 102.
     */
    private void openCouponSelect() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0956c2f3afeeb65469e5cf63221d31ae", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0956c2f3afeeb65469e5cf63221d31ae", new Class[0], Void.TYPE);
            return;
        }
        this.report.view("b_jp0o1ofy");
        UserCouponItem selectCoupon = UserSelectCouponList.getDefaultCoupon(this.couponItem.getCouponData());
        SelectCouponActivity.start(this, this.preview, selectCoupon == null ? -1L : selectCoupon.couponId, 102);
    }

    /**
     * A null coupon is sent to the presenter as id 0, which is how the no-coupon choice from the
     * picker is passed on.
     */
    private void applyCoupon(OrderCoupon coupon) {
        if (PatchProxy.isSupport(new Object[]{coupon}, this, changeQuickRedirect, false, "89d13ebcee7c3b748c73f145b74db0a5", 4611686018427387904L, new Class[]{OrderCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon}, this, changeQuickRedirect, false, "89d13ebcee7c3b748c73f145b74db0a5", new Class[]{OrderCoupon.class}, Void.TYPE);
            return;
        }
        this.presenter.selectCoupon(coupon == null ? 0L : coupon.couponId);
    }

    /**
     * Opens the address picker page for request 101, passing the current address id (cast to int)
     * as the preselection and forwarding the compat flag and the "sku_products" string from the
     * launch extras.
     */
    private void openAddressPicker() {
        boolean compat = false;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c05e1351bbb92eacce0676be623c5c97", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c05e1351bbb92eacce0676be623c5c97", new Class[0], Void.TYPE);
            return;
        }
        Bundle arguments = getActivity() == null ? null : getActivity().getIntent().getExtras();
        boolean useCompat = BundleUtils.getBoolean(arguments, "key_use_compat_request", false);
        // The page layout, the report page id and the current address id are set first, then the
        // compat flag and products below.
        ShellActivity.IntentBuilder withInt = new ShellActivity.IntentBuilder().withInt("key_content_view_id", R.layout.trade_activity_preview_address).withString("key_page_report_id", "c_t962lpo").withInt("key_selected_address_id", (int) ShippingAddress.getAddressId(this.presenter.getAddress()));
        if (useCompat) {
            compat = true;
        }
        // The compat flag is sent as 1 or 0, and a missing "sku_products" extra is sent as an
        // empty string.
        withInt.withInt("key_use_compat_request", compat ? 1 : 0).withString("sku_products", BundleUtils.getString(arguments, "sku_products", "")).startForResult(this, 101);
    }

    /**
     * Accepts an address only if its shop list holds the current shop id; a null address counts as
     * having no shops, so in that case and for addresses of other shops the picker is reopened
     * instead.
     */
    private void applyAddress(@Nullable ShippingAddress address) {
        List<Long> poiIds;
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "d3ab1e2111bdf53e0e126744c979e227", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "d3ab1e2111bdf53e0e126744c979e227", new Class[]{ShippingAddress.class}, Void.TYPE);
            return;
        }
        if (address != null) {
            poiIds = address.getPoiIds();
        } else {
            poiIds = Collections.emptyList();
        }
        if (poiIds.contains(Long.valueOf(PoiManager.getInstance().getPoiId()))) {
            this.presenter.selectAddress(address);
            // The accepted address is cached with 1 as the second argument, whereas onOrderCreated
            // caches with 0.
            AddressCache.getInstance().put(address, 1);
            return;
        }
        openAddressPicker();
    }

    /**
     * Passes the address to the presenter unchanged, with no shop check, unlike applyAddress.
     */
    private void saveAddress(ShippingAddress address) {
        if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "36356284c8930295ca2dbf7c41cbdf49", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "36356284c8930295ca2dbf7c41cbdf49", new Class[]{ShippingAddress.class}, Void.TYPE);
        } else {
            this.presenter.selectAddress(address);
        }
    }

    /**
     * Opens the new-address flow for request code 100; the result is handled in onActivityResult.
     */
    private void openCreateAddress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2e793dd7d3b5fd00474b72cfd949a2e1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2e793dd7d3b5fd00474b72cfd949a2e1", new Class[0], Void.TYPE);
        } else {
            ShoppingCartRouter.startForResult((Fragment) this, 100, null);
        }
    }

    /**
     * Handles a hard response error: a reason with exactly one button of code 7 shows the error
     * dialog and keeps the screen; in every other case the code, message and reason are put into
     * the activity result as RESULT_OK and the screen closes.
     */
    private void showResponseError(Message2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "d5722f5e0039eb628a9fe208db6e1f2b", 4611686018427387904L, new Class[]{Message2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "d5722f5e0039eb628a9fe208db6e1f2b", new Class[]{Message2.class}, Void.TYPE);
            return;
        }
        ResponseErrorReason errorReason = message.getReason();
        List<ResponseErrorButtonView> buttons = ResponseErrorReason.buttons(errorReason);
        // buttons(errorReason) is given the reason as is, which may be null when the message has
        // none.
        if (buttons.size() == 1 && buttons.get(0).code == 7) {
            showErrorDialog(message);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", message.code);
        bundle.putString("error_message", message.getErrorMessage());
        if (errorReason != null) {
            bundle.putSerializable("error_reason", errorReason);
        }
        if (getActivity() != null) {
            // The result is set before finishWithResult so the caller receives it when the
            // activity finishes.
            getActivity().setResult(-1, new Intent().putExtras(bundle));
        }
        finishWithResult(null);
    }

    /**
     * Routes recoverable errors by code; cases not listed fall to the default, which shows a
     * dialog when the server sent buttons and a toast otherwise.
     */
    private void handleError(Message2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "15af88077d7d08940183055d832864c5", 4611686018427387904L, new Class[]{Message2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "15af88077d7d08940183055d832864c5", new Class[]{Message2.class}, Void.TYPE);
            return;
        }
        switch (message.code) {
            // Code 5 starts a login and submits again once it succeeds.
            case 5:
                loginThenRefresh();
                return;
            case 1005:
                showToast(message.getErrorMessage());
                return;
            case 1006:
                // Code 1006 shows the message in an alert whose only button just closes it.
                new AlertDialogBuilder(getContext()).setMessage(message.getErrorMessage()).setPositiveButton(R.string.trade_dialog_sell_time_button, OrderPreviewFragment::dismissDialog).show();
                return;
            // Code 3006 leaves the screen for the order list when no order id is known yet,
            // otherwise for that order's detail page, both flagged as not paid.
            case 3006:
                if (this.presenter.getOrderId() == 0) {
                    openOrderList(false);
                } else {
                    openOrderDetail(this.presenter.getOrderId(), false);
                }
                return;
            // Codes 5008 and 5009 build a local two-button reason: index 0 keeps the order and
            // only closes the dialog, any other index reports and reopens the address picker.
            case 5008:
            case 5009:
                ResponseErrorReason errorReason = new ResponseErrorReason();
                errorReason.buttonViews = new ArrayList<>(2);
                errorReason.buttonViews.add(new ResponseErrorButtonView(0, getString(R.string.trade_order_address_drop)));
                errorReason.buttonViews.add(new ResponseErrorButtonView(1, getString(R.string.trade_order_address_select)));
                ReportManager2 addressReport = ReportManager2.getInstance();
                ErrorDialog.show(getActivity(), new Message2(message.code, message.getErrorMessage(), errorReason), new ErrorDialog.OnButtonClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view, int index) {
                        if (PatchProxy.isSupport(new Object[]{view, new Integer(index)}, this, changeQuickRedirect, false, "23b5616a8e961af84fc17ff8cfaffe34", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view, new Integer(index)}, this, changeQuickRedirect, false, "23b5616a8e961af84fc17ff8cfaffe34", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                        } else if (index != 0) {
                            addressReport.click("b_chaoshi_mb6g47bx_mc");
                            OrderPreviewFragment.this.openAddressPicker();
                        }
                    }
                });
                // The view report is sent once the dialog has been asked to show.
                addressReport.view("b_chaoshi_sp8ndphm_mv");
                return;
            default:
                // Server buttons take priority over a toast; an empty button list counts as none.
                ResponseErrorReason reason = message.getReason();
                if (reason != null && !CollectionUtils.isEmpty(reason.buttonViews)) {
                    showErrorDialog(message);
                    return;
                }
                // An empty error text falls back to the generic network failure string before
                // showing; onErrorMessage is then called as a hook for subclasses.
                String toast = TextUtils.isEmpty(message.getErrorMessage()) ? getString(R.string.app_request_net_failed) : message.getErrorMessage();
                showToast(toast);
                onErrorMessage(message);
                return;
        }
    }

    /**
     * Registers a one-shot account listener and starts a login; on success the order is submitted
     * again, on cancel nothing else happens.
     */
    private void loginThenRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9644bcac9beed450ffa1ec33b86a31e0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9644bcac9beed450ffa1ec33b86a31e0", new Class[0], Void.TYPE);
            return;
        }
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        accountManager.addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLogin(RetailAccount account) {
                if (PatchProxy.isSupport(new Object[]{account}, this, changeQuickRedirect, false, "4dd500c27dc0db19f4f8fac4a9336b68", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{account}, this, changeQuickRedirect, false, "4dd500c27dc0db19f4f8fac4a9336b68", new Class[]{RetailAccount.class}, Void.TYPE);
                } else {
                    onLoginResult(true);
                }
            }

            @Override
            public void onLoginCanceled() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9df4280aea14d2d48d91c0af8c2c1f49", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9df4280aea14d2d48d91c0af8c2c1f49", new Class[0], Void.TYPE);
                } else {
                    onLoginResult(false);
                }
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onUpdate(RetailAccount account) {
            }

            private void onLoginResult(boolean success) {
                if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "da30eebf015afab4d917a2541c43de0c", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "da30eebf015afab4d917a2541c43de0c", new Class[]{Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // The listener removes itself on both login and cancel, so it fires for one login
                // attempt only and does not stay registered.
                accountManager.removeOnAccountChangeListener(this);
                if (success) {
                    OrderPreviewFragment.this.submitOrder();
                }
            }
        });
        // The listener is added before login is called so a result that arrives at once is not
        // missed.
        accountManager.login();
    }

    /**
     * Asks the presenter to check and submit with the delivery row's current state, shows the
     * check's message if it has one, reports the outcome, and collapses the sold-out bar.
     */
    private void submitOrder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6ded4dbb21ca7e4a1faf5812741429e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6ded4dbb21ca7e4a1faf5812741429e3", new Class[0], Void.TYPE);
            return;
        }
        PreviewConst.SubmitCheck check = this.presenter.submit(this.deliveryItem.getDeliveryState());
        // A message of 0 means there is nothing to tell the user.
        if (check.message != 0) {
            ToastUtils2.show(check.message);
        }
        // The outcome is reported by the enum's ordinal, so reordering SubmitCheck changes the
        // reported values.
        this.report.put("event_type", Integer.valueOf(check.ordinal())).clickWithParams("b_41opnbw8");
        // Location data is reported for every outcome except a missing shipping address; each part
        // is added only when known, given as longitude then latitude.
        if (check != PreviewConst.SubmitCheck.NO_SHIPPING_ADDRESS) {
            ShippingAddress address = this.presenter.getAddress();
            if (address != null) {
                this.report.put("addressLocation", (Object) (address.longitude + "," + address.latitude));
            }
            Location location = PoiSelectionHolder.getInstance().getLocation();
            if (location != null) {
                this.report.put("userLocation", (Object) (location.getLongitude() + "," + location.getLatitude()));
            }
            this.report.clickWithParams("b_7hoh35wx");
        }
        this.soldOutItem.setExpanded(false);
    }

    /**
     * Empty hook run after a toast-only error in handleError; subclasses can add their own
     * handling.
     */
    public void onErrorMessage(Message2 message) {
    }

    /**
     * Reports which kind of error dialog is shown, keyed on the number of buttons (none sends no
     * report), then shows it and hands each button press to handleAction.
     */
    private void showErrorDialog(final Message2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "61e6eb1cdb65f814ce3a002823b477ee", 4611686018427387904L, new Class[]{Message2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "61e6eb1cdb65f814ce3a002823b477ee", new Class[]{Message2.class}, Void.TYPE);
            return;
        }
        List<ResponseErrorButtonView> buttons = message.getButtons();
        String msg = message.getErrorMessage();
        int size = buttons.size();
        if (size > 1) {
            this.report.put("message", (Object) msg).viewWithParams("b_311jutyh");
        } else if (size == 1) {
            this.report.put("message", (Object) msg).viewWithParams("b_edmznba9");
        }
        ErrorDialog.show(getContext(), message, new ErrorDialog.OnButtonClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v, int which) {
                if (PatchProxy.isSupport(new Object[]{v, new Integer(which)}, this, changeQuickRedirect, false, "3998a23e1f2954c44c027700bd0b7c60", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v, new Integer(which)}, this, changeQuickRedirect, false, "3998a23e1f2954c44c027700bd0b7c60", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                } else {
                    // The value from the dialog is treated by handleAction as an action code, not
                    // as a list position.
                    OrderPreviewFragment.this.handleAction(which);
                }
            }
        });
    }

    /**
     * Maps action codes to presenter calls: 2 retries, 3 retries the submit with the current
     * delivery state, 5 closes the screen towards the shopping cart, 7 continues the submit; any
     * other code is ignored.
     */
    private void handleAction(int action) {
        if (PatchProxy.isSupport(new Object[]{new Integer(action)}, this, changeQuickRedirect, false, "78ec8a4cbda683fea8b14aa8410eb7e4", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(action)}, this, changeQuickRedirect, false, "78ec8a4cbda683fea8b14aa8410eb7e4", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        switch (action) {
            case 2:
                this.presenter.retry(action);
                break;
            case 3:
                this.presenter.retrySubmit(action, this.deliveryItem.getDeliveryState());
                break;
            case 5:
                finishWithResult(buildCartIntent());
                break;
            case 7:
                this.presenter.continueSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Button handler for the 1006 alert; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, null, changeQuickRedirect, true, "7cb3b85d674b40ad10cb5f52c17e0b11", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, null, changeQuickRedirect, true, "7cb3b85d674b40ad10cb5f52c17e0b11", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Builds the order detail intent and leaves the screen towards it; a successful payment also
     * asks the detail page to show a coupon with take type 2.
     */
    private void openOrderDetail(long orderId, boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c5655a267b505fdd54b99a78be84b8e9", 4611686018427387904L, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c5655a267b505fdd54b99a78be84b8e9", new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("is_pay_success", success);
        intent.putExtra("is_show_push", success);
        // The pay, push and coupon extras all follow the same success flag, so a failed or skipped
        // payment shows none of them.
        if (success) {
            intent.putExtra("is_show_coupon", true);
            intent.putExtra("coupon_take_type", 2);
        }
        finishWithResult(intent);
    }

    /**
     * Launches the cashier through a VIEW intent carrying the trade number and pay token as query
     * parameters, bound to this app's own package; the result comes back under request code 103.
     */
    private void openCashier(String tradeno, String token) {
        if (PatchProxy.isSupport(new Object[]{tradeno, token}, this, changeQuickRedirect, false, "f45d934ebe63167e2cb64afb78c6b479", 4611686018427387904L, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tradeno, token}, this, changeQuickRedirect, false, "f45d934ebe63167e2cb64afb78c6b479", new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("meituanpayment://cashier/launch").buildUpon().appendQueryParameter("trade_number", tradeno).appendQueryParameter("pay_token", token).build());
        // Without an activity the package is set to an empty string.
        intent.setPackage(getActivity() == null ? "" : getActivity().getPackageName());
        startActivityForResult(intent, 103);
    }

    /**
     * Leaves the screen towards the order list, passing the same payment flag for the pay and push
     * extras.
     */
    private void openOrderList(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "48a47b6587bf5075e3bb8aed38c3f0d6", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "48a47b6587bf5075e3bb8aed38c3f0d6", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getContext(), OrderListActivity.class);
        intent.putExtra("is_pay_success", success);
        intent.putExtra("is_show_push", success);
        finishWithResult(intent);
    }

    /**
     * Opens the in-app map at the pickup point; any exception from the router is caught and
     * dropped, so a failed open leaves the screen as it is.
     */
    private void openMap(Context context, PreviewTakeout takeout) {
        if (PatchProxy.isSupport(new Object[]{context, takeout}, this, changeQuickRedirect, false, "57ab9ea0dbecc54a6cc69ad765ed24f4", 4611686018427387904L, new Class[]{Context.class, PreviewTakeout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, takeout}, this, changeQuickRedirect, false, "57ab9ea0dbecc54a6cc69ad765ed24f4", new Class[]{Context.class, PreviewTakeout.class}, Void.TYPE);
            return;
        }
        // Locale.US keeps a dot as the decimal mark in the coordinates whatever the device locale,
        // and the address is URI-encoded so spaces and symbols fit in the query.
        String url = String.format(Locale.US, "/order/map?target_latitude=%f&target_longitude=%f&target_address=%s", new Object[]{Double.valueOf(takeout.latitude), Double.valueOf(takeout.longitude), Uri.encode(takeout.address)});
        try {
            UrlRouter.open(context, url);
        } catch (Exception e) {
        }
    }

    /**
     * Ends the screen. When opened from the cart and the cart source extra is not 1, it reopens
     * the main page with the intent; otherwise it starts the intent only if the intent's finish
     * target is 2. The activity is finished in every case where it exists.
     */
    private void finishWithResult(@Nullable Intent intent) {
        boolean viaMainPage = true;
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, "c9b1baffbec13f299d1f6bcf0e5b1a47", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, "c9b1baffbec13f299d1f6bcf0e5b1a47", new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Bundle arguments = activity.getIntent().getExtras();
            int cartFrom = BundleUtils.getInt(arguments, "key_shopping_cart_from", 0);
            // A null intent gives target 0, so nothing is started; an intent without the extra
            // defaults to 2. Example: openOrderList's intent has no extra, gives 2 and is started;
            // buildCartIntent's gives 1 and is not started here.
            int finishTarget = intent == null ? 0 : intent.getIntExtra("key_finish_target", 2);
            // Example: openedFromCart true with cart source 0 goes through the main page;
            // openedFromCart false or cart source 1 starts the intent directly.
            if (!this.openedFromCart || cartFrom == 1) {
                viaMainPage = false;
            }
            // Go back through the main page instead of starting the target directly
            if (viaMainPage) {
                openMainPage(activity, intent);
            } else if (finishTarget == 2) {
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }

    /**
     * Opens the main page with a bundle chosen by the intent's finish target: 1 selects the
     * shopping cart tab, 2 (also the default when the extra is missing) passes the intent on as
     * the jump to make, and anything else or a null intent opens the main page with an empty
     * bundle.
     */
    public static void openMainPage(Context context, @Nullable Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, null, changeQuickRedirect, true, "4a5caa0fa4398663887103c4cd223580", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, null, changeQuickRedirect, true, "4a5caa0fa4398663887103c4cd223580", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        if (intent != null) {
            switch (intent.getIntExtra("key_finish_target", 2)) {
                case 1:
                    bundle.putString("tab", "SHOPPING_CART");
                    break;
                case 2:
                    bundle.putParcelable("main_page_jump_intent", intent);
                    break;
                default:
                    break;
            }
        }
        UrlRouter.open(context, "/main", bundle);
    }

    /**
     * An intent that carries only finish target 1, so finishing with it leads back to the cart tab
     * through openMainPage, or to nothing being started when the screen finishes directly.
     */
    private Intent buildCartIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a6caed46e7baddb2d4d4330ebe3d0498", 4611686018427387904L, new Class[0], Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a6caed46e7baddb2d4d4330ebe3d0498", new Class[0], Intent.class);
        }
        return new Intent().putExtra("key_finish_target", 1);
    }

    /**
     * Reports the message text before showing it, with a duration argument of 2500.
     */
    public final void showToast(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "c50c6bcad9a3464f0e7522d760df3918", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "c50c6bcad9a3464f0e7522d760df3918", new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.report.put("message", (Object) msg).viewWithParams("b_vqlfqecl");
        ToastUtils2.show(msg, 2500);
    }

    /**
     * Builds the touch listener stored in AdapterConfig; it is given this fragment.
     */
    private RecyclerView.OnItemTouchListener createScrollListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1e57afd62fee096765bc5540dbab6958", 4611686018427387904L, new Class[0], RecyclerView.OnItemTouchListener.class)) {
            return (RecyclerView.OnItemTouchListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1e57afd62fee096765bc5540dbab6958", new Class[0], RecyclerView.OnItemTouchListener.class);
        }
        return new PreviewListListener(this);
    }

    /**
     * Joins the host with the path for the rule's type; a null rule gives just the host.
     */
    private String ruleText(OrderRule rule) {
        if (PatchProxy.isSupport(new Object[]{rule}, this, changeQuickRedirect, false, "b0de3c70adc46661ef0bb40982fd4795", 4611686018427387904L, new Class[]{OrderRule.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{rule}, this, changeQuickRedirect, false, "b0de3c70adc46661ef0bb40982fd4795", new Class[]{OrderRule.class}, String.class);
        }
        return UrlConfig.getHost() + (rule == null ? "" : OrderUrls.rulePath(rule.type));
    }

    /**
     * Empty hook called by bindPreview before the list reaches the adapter; subclasses can add,
     * remove or reorder rows here.
     */
    public void onPreviewItems(List<AddressItem> items, OnlinePreview preview) {
    }

    /**
     * Styles the window and toolbar: a gradient window background, no toolbar background, a tinted
     * back icon and dark text for both title views; every lookup is null-checked, so a layout
     * without some of these parts is tolerated.
     */
    public void initToolbar(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "66226a6e365d63f5bb9816e067779a44", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "66226a6e365d63f5bb9816e067779a44", new Class[]{View.class}, Void.TYPE);
            return;
        }
        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.trade_gradient_gray_light);
        }
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.tool_bar);
        if (toolBar != null) {
            toolBar.setBackground(null);
            if (toolBar.getNavigationIcon() != null) {
                int navColor = android.support.v4.content.ContextCompat.getColor(toolBar.getContext(), R.color.skin_toolbar_navigation_color);
                // The icon is wrapped and mutated before tinting so the tint applies to this
                // toolbar's copy only.
                android.support.v4.graphics.drawable.DrawableCompat.setTint(android.support.v4.graphics.drawable.DrawableCompat.wrap(toolBar.getNavigationIcon()).mutate(), navColor);
            }
        }
        int textColor = android.support.v4.content.ContextCompat.getColor(view.getContext(), R.color.skin_tag_dark_text_color);
        TextView titleText = toolBar == null ? null : (TextView) toolBar.findViewById(R.id.tv_title_toolbar);
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }
        titleText = toolBar == null ? null : (TextView) toolBar.findViewById(R.id.address_title);
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }
    }

    /**
     * View side of the presenter contract over the inflated fragment layout: it binds the shared
     * adapter, the bottom pay bar, the toolbar title, the loading layer and the notification bar,
     * and turns each presenter call into row updates, dialogs, toasts and reports.
     */
    private class PreviewViewHolder implements PreviewView {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * These three flags make each of their view reports fire at most once per view holder,
         * however many previews arrive.
         */
        private boolean previewReported;
        private boolean giftCouponReported;
        private boolean voucherReported;
        /**
         * Set by showTakeout; while true, showPreview skips its server toast so the ship fee toast
         * is not followed by a second one.
         */
        private boolean shipFeeChanged;
        /**
         * The sold-out bar sits outside the list, so its changes are bound straight into the root
         * view holder instead of going through the adapter.
         */
        private AddressItem.OnChangeListener soldOutChangeListener;
        private RecyclerView.OnScrollListener titleScrollListener;
        private RecyclerView recyclerView;
        private TextView messageView;
        private NotificationBarView notificationBar;
        private TextView submitButton;
        private TextView totalPayView;
        private TextView totalReducedView;
        private RootViewHolder rootViewHolder;
        private View titleView;
        private TextView addressTitleView;
        private LoadingLayout loadingLayout;

        public PreviewViewHolder(View view) {
            if (PatchProxy.isSupport(new Object[]{OrderPreviewFragment.this, view}, this, changeQuickRedirect, false, "c1d688bb0d9b17cc1036dc9f540fd2ab", 4611686018427387904L, new Class[]{OrderPreviewFragment.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderPreviewFragment.this, view}, this, changeQuickRedirect, false, "c1d688bb0d9b17cc1036dc9f540fd2ab", new Class[]{OrderPreviewFragment.class, View.class}, Void.TYPE);
                return;
            }
            // Rebinds the changed item at position 0 of the root view holder.
            this.soldOutChangeListener = new AddressItem.OnChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onChanged(AddressItem item, int type) {
                    if (PatchProxy.isSupport(new Object[]{item, new Integer(type)}, this, changeQuickRedirect, false, "0a4f913dfa67c5a5bffa1ed45f794e86", 4611686018427387904L, new Class[]{AddressItem.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{item, new Integer(type)}, this, changeQuickRedirect, false, "0a4f913dfa67c5a5bffa1ed45f794e86", new Class[]{AddressItem.class, Integer.TYPE}, Void.TYPE);
                    } else {
                        item.bindViewHolder(PreviewViewHolder.this.rootViewHolder, 0);
                    }
                }
            };
            // Swaps the toolbar between the page title and the address name as the address row
            // scrolls.
            this.titleScrollListener = new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{view, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "4a5a9334a378258f9c1fc6916c857583", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "4a5a9334a378258f9c1fc6916c857583", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(view, dx, dy);
                    // The layout manager is assumed to be the LinearLayoutManager set below.
                    int firstVisible = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder holder = OrderPreviewFragment.findViewHolderByType(view, OrderPreviewFragment.this.addressItem.getLayoutId());
                    int position = holder == null ? -1 : holder.getAdapterPosition();
                    // While the address row is laid out at or below the first visible position,
                    // the page title shows and the address name hides; otherwise the page title is
                    // fully transparent and the address name shows.
                    if (position >= 0 && position >= firstVisible) {
                        // Fade the page title out while the address row scrolls under the toolbar
                        PreviewViewHolder.this.addressTitleView.setVisibility(View.INVISIBLE);
                        View itemView = holder.itemView;
                        int top = itemView.getTop();
                        int height = itemView.getHeight();
                        // Example: a row 200 px high with top padding 0 and top at -50 gives
                        // offset -50 and alpha 1 - 50/200 = 0.75; at top -300 the ratio is capped
                        // at 1 and alpha is 0; any top at or below the padding keeps alpha 1.
                        int offset = top - view.getPaddingTop();
                        float alpha;
                        if (offset < 0) {
                            alpha = 1.0f - Math.min(-offset * 1.0f / height, 1.0f);
                        } else {
                            alpha = 1.0f;
                        }
                        PreviewViewHolder.this.titleView.setAlpha(alpha);
                        Logger.debug("OrderPreviewFragment", "onScrolled: dy=%d, top=%d, height=%d, offset=%d, alpha=%f", Integer.valueOf(dy), Integer.valueOf(top), Integer.valueOf(height), Integer.valueOf(offset), Float.valueOf(alpha));
                    } else {
                        PreviewViewHolder.this.titleView.setAlpha(0.0f);
                        PreviewViewHolder.this.addressTitleView.setVisibility(View.VISIBLE);
                    }
                }
            };
            this.recyclerView = (RecyclerView) view.findViewById(R.id.item_list);
            this.messageView = (TextView) view.findViewById(R.id.preview_message);
            this.notificationBar = (NotificationBarView) view.findViewById(R.id.nbv_notification_bar);
            // The fragment's single adapter is shared, so rows bound before this point show up as
            // soon as it is attached.
            this.recyclerView.setAdapter(OrderPreviewFragment.this.adapter);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The sku spacing decoration built in onCreate is added first, then the card
            // decoration.
            this.recyclerView.addItemDecoration(OrderPreviewFragment.this.adapterConfig.itemDecoration);
            this.recyclerView.addItemDecoration(new CardItemDecoration(CardStyles.DEFAULT));
            View payContainer = view.findViewById(R.id.ll_pay_container);
            this.submitButton = (TextView) payContainer.findViewById(R.id.bt_pay_submit);
            this.submitButton.setOnClickListener(OrderPreviewFragment.this.adapterConfig.clickListener);
            this.totalPayView = (TextView) payContainer.findViewById(R.id.tv_total_pay_submit);
            this.totalReducedView = (TextView) payContainer.findViewById(R.id.total_reduced);
            this.rootViewHolder = RootViewHolder.of(view);
            // The sold-out row uses the root-binding listener above, while the delivery row uses
            // the fragment's adapter listener.
            OrderPreviewFragment.this.soldOutItem.setOnChangeListener(this.soldOutChangeListener);
            OrderPreviewFragment.this.deliveryItem.setOnChangeListener(OrderPreviewFragment.this.itemChangeListener);
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
            // The toolbar's back arrow reports its own click and then follows the same path as the
            // system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "64961af32d8df9ed0bf0e193dbc36163", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "64961af32d8df9ed0bf0e193dbc36163", new Class[]{View.class}, Void.TYPE);
                    } else {
                        OrderPreviewFragment.this.report.click("b_olpoh88t");
                        OrderPreviewFragment.this.onBackPressed();
                    }
                }
            });
            TextView titleText = (TextView) toolbar.findViewById(R.id.tv_title_toolbar);
            titleText.setText(R.string.trade_order_confirm_title);
            this.titleView = titleText;
            this.addressTitleView = (TextView) toolbar.findViewById(R.id.address_title);
            this.loadingLayout = new LoadingLayout(view);
            // Toolbar styling runs last, after the title views are set up.
            OrderPreviewFragment.this.initToolbar(view);
        }

        /**
         * Only toggles the loading layer; the list underneath is left as it is.
         */
        @Override
        public void setLoading(boolean loading) {
            if (PatchProxy.isSupport(new Object[]{new Byte(loading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "170c502496a28c4fdd5149389f3127e4", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(loading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "170c502496a28c4fdd5149389f3127e4", new Class[]{Boolean.TYPE}, Void.TYPE);
                return;
            }
            this.loadingLayout.setLoading(loading);
        }

        /**
         * Main refresh path: the notification bar is updated and the list rebuilt first, then the
         * pay bar, discount and message, then the one-time reports, the address dialog and the
         * title scroll behaviour, and finally a server toast.
         */
        @Override
        public void showPreview(OnlinePreview preview) {
            if (PatchProxy.isSupport(new Object[]{preview}, this, changeQuickRedirect, false, "e0ff12d6c7236163f62d7b7437058484", 4611686018427387904L, new Class[]{OnlinePreview.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{preview}, this, changeQuickRedirect, false, "e0ff12d6c7236163f62d7b7437058484", new Class[]{OnlinePreview.class}, Void.TYPE);
                return;
            }
            showNotification(preview);
            OrderPreviewFragment.this.bindPreview(preview);
            // The adapter change listener is set only once a real preview has been bound.
            OrderPreviewFragment.this.adapterConfig.changeListener = OrderPreviewFragment.this.itemChangeListener;
            showTotal(preview.totalPay, preview.diffPriceThreshold, preview.isEnoughForPayLimit());
            boolean reduced = preview.totalReduced > 0L;
            // With no reduction the text is cleared by passing null.
            this.totalReducedView.setText(reduced ? this.totalReducedView.getResources().getString(R.string.trade_blg_cart_reduce_price, StringUtils.formatPrice(preview.totalReduced)) : null);
            showDiscount(preview.getDiscount());
            showMessage(preview.returnMessage);
            // The package_num parameter is 1 when there are two or more packages and 0 otherwise.
            if (!this.previewReported) {
                this.previewReported = true;
                OrderPreviewFragment.this.report.put("sku_list", OrderPreviewFragment.getAllSkuIds(preview.getPackages())).put("package_num", Integer.valueOf(preview.getPackages().size() > 1 ? 1 : 0)).viewWithParams("b_0uhqnzht");
            }
            OrderGiftCoupon giftCoupon = preview.getGiftCoupon();
            if (!this.giftCouponReported && giftCoupon != null && giftCoupon.valid()) {
                this.giftCouponReported = true;
                OrderPreviewFragment.this.report.view("b_pnc7lltn");
            }
            if (!this.voucherReported && preview.getVoucher() != null) {
                this.voucherReported = true;
                OrderPreviewFragment.this.report.put("sellPrice", Long.valueOf(preview.getVoucher().amount)).viewWithParams("b_f7vtbvpc");
            }
            List<ShippingAddress> addressList = preview.getAddressList();
            // A non-empty address list from the server asks the user to pick among those addresses
            // in a dialog.
            if (!addressList.isEmpty()) {
                showAddressDialog(preview.shippingAddress, addressList);
            }
            // The listener is removed first so repeated previews never stack copies; it is added
            // back only when there is an address name to show in the title.
            this.recyclerView.removeOnScrollListener(this.titleScrollListener);
            String addressName = preview.shippingAddress == null ? null : preview.shippingAddress.addressName;
            if (!TextUtils.isEmpty(addressName)) {
                this.addressTitleView.setText(addressName);
                this.recyclerView.addOnScrollListener(this.titleScrollListener);
            }
            OrderPoints points = preview.getPoints();
            if (points != null) {
                OrderPreviewFragment.this.report.view("b_eeqk0y8z");
                // The second points report is sent only when the amount is not negative.
                if (points.amount >= 0L) {
                    OrderPreviewFragment.this.report.view("b_bay8edeo");
                }
            }
            CouponPackage couponPackage = preview.getCouponPackage();
            if (couponPackage != null) {
                OrderPreviewFragment.this.report.put("content_id", (Object) couponPackage.getPkgId()).viewWithParams("b_chaoshi_3ks0rbfp_mv");
            }
            // The server toast is skipped once a ship fee change toast has been shown, since
            // shipFeeChanged stays set until showTakeout clears it.
            if (!this.shipFeeChanged && !StringUtils.isEmpty(preview.toastMessage)) {
                ToastUtils2.show(preview.toastMessage);
            }
        }

        /**
         * The reduced-amount text is made tappable only when the total is above 0 and there is at
         * least one discount line; otherwise the icon and click listener are removed. The discount
         * is kept in the tag for the total_reduced branch of onViewClick.
         */
        private void showDiscount(PreviewDiscount discount) {
            if (PatchProxy.isSupport(new Object[]{discount}, this, changeQuickRedirect, false, "d159ba6245e9a1661042f134c76bc39f", 4611686018427387904L, new Class[]{PreviewDiscount.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{discount}, this, changeQuickRedirect, false, "d159ba6245e9a1661042f134c76bc39f", new Class[]{PreviewDiscount.class}, Void.TYPE);
                return;
            }
            List list = discount == null ? Collections.emptyList() : discount.getDiscountItems();
            // Example: a total of 500 with two lines is clickable; a total of 0, or any total with
            // an empty or missing list, is not.
            boolean clickable = (discount == null ? 0L : discount.total) > 0L && list.size() > 0;
            int icon = clickable ? R.drawable.trade_ic_coupon_list_desc_gray : 0;
            this.totalReducedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            this.totalReducedView.setOnClickListener(clickable ? OrderPreviewFragment.this.adapterConfig.clickListener : null);
            this.totalReducedView.setTag(discount);
        }

        /**
         * Shows a single-choice dialog of server-provided addresses with the current one
         * preselected (-1 when it is not in the list).
         */
        private void showAddressDialog(ShippingAddress address, List<ShippingAddress> addressList) {
            if (PatchProxy.isSupport(new Object[]{address, addressList}, this, changeQuickRedirect, false, "0158e1885f5d06e6c30b860b04b8bb8a", 4611686018427387904L, new Class[]{ShippingAddress.class, List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{address, addressList}, this, changeQuickRedirect, false, "0158e1885f5d06e6c30b860b04b8bb8a", new Class[]{ShippingAddress.class, List.class}, Void.TYPE);
                return;
            }
            final int selected = OrderPreviewFragment.findAddressIndex(address, addressList);
            AddressSelectDialog.show(this.recyclerView.getContext(), addressList, selected, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "d760f0e975450afb718393967f3da21f", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "d760f0e975450afb718393967f3da21f", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else if (which < 0) {
                        OrderPreviewFragment.this.openAddressPicker();
                    } else if (which != selected) {
                        ShippingAddress picked = addressList.get(which);
                        OrderPreviewFragment.this.presenter.selectAddress(picked);
                    }
                }
            });
        }

        /**
         * Fills the pay bar: the total pay text, and a submit button that is enabled only when the
         * pay limit is met. Otherwise the button shows how much is still missing, in the tertiary
         * text colour, and a view report is sent.
         */
        private void showTotal(long totalPay, long diffThreshold, boolean enough) {
            if (PatchProxy.isSupport(new Object[]{new Long(totalPay), new Long(diffThreshold), new Byte(enough ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e8ae2fe2367bee7d1a17ac9156fe02d4", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(totalPay), new Long(diffThreshold), new Byte(enough ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e8ae2fe2367bee7d1a17ac9156fe02d4", new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            this.totalPayView.setText(StringUtils.formatTotal((int) totalPay));
            this.submitButton.setEnabled(enough);
            // Both amounts are narrowed to int before formatting.
            String text = enough ? this.submitButton.getResources().getString(R.string.trade_order_confirm_pay) : this.submitButton.getResources().getString(R.string.trade_shopping_cart_delivery_price_delta, StringUtils.formatDiff((int) diffThreshold));
            this.submitButton.setText(text);
            this.submitButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this.submitButton.getContext(), enough ? R.color.trade_colorWhite : R.color.trade_textColorTertiary));
            if (!enough) {
                OrderPreviewFragment.this.report.view("b_xbjcccwv");
            }
        }

        /**
         * Wires the notification bar to the list's top padding and then updates it with the
         * preview's push message under the "PREORDER" key.
         */
        private void showNotification(OnlinePreview preview) {
            if (PatchProxy.isSupport(new Object[]{preview}, this, changeQuickRedirect, false, "2a00eb10132a373d2163a440107ee0be", 4611686018427387904L, new Class[]{OnlinePreview.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{preview}, this, changeQuickRedirect, false, "2a00eb10132a373d2163a440107ee0be", new Class[]{OnlinePreview.class}, Void.TYPE);
                return;
            }
            NotificationBarView bar = this.notificationBar;
            final RecyclerView list = this.recyclerView;
            bar.setOnDismissListener(new NotificationBarView.DismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismissed() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "69c6423d4f456f9139060842bbc43056", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "69c6423d4f456f9139060842bbc43056", new Class[0], Void.TYPE);
                        return;
                    }
                    // Once the bar is gone the padding is removed and clipping turned back on.
                    list.setClipToPadding(true);
                    list.setPadding(0, 0, 0, 0);
                }

                @Override
                public void onShown(int height) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "d95737e86380747db04cc46ed438956b", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "d95737e86380747db04cc46ed438956b", new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Leave room for the bar above the list
                    list.setClipToPadding(false);
                    // The list is padded by the bar's height with clipping off, so rows can scroll
                    // under the bar, and scrolled by the same height so the visible content lines
                    // up with the padding.
                    list.setPadding(0, height, 0, 0);
                    list.scrollBy(0, -height);
                }
            });
            bar.update(preview.pushMsg, "PREORDER");
        }

        /**
         * Shows the server's message line and sends a view report only when it has text.
         */
        private void showMessage(String message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "23285caa92b995ea69a8110986ebc8ee", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "23285caa92b995ea69a8110986ebc8ee", new Class[]{String.class}, Void.TYPE);
                return;
            }
            this.messageView.setText(message);
            // The message line takes no space when empty.
            this.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                OrderPreviewFragment.this.report.view("b_gikr69jq");
            }
        }

        /**
         * A null address is still passed to the row, after a report that no address is set.
         */
        @Override
        public void showAddress(@Nullable ShippingAddress address) {
            if (PatchProxy.isSupport(new Object[]{address}, this, changeQuickRedirect, false, "a6973a4138d1a5851594da9a05cfd298", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{address}, this, changeQuickRedirect, false, "a6973a4138d1a5851594da9a05cfd298", new Class[]{ShippingAddress.class}, Void.TYPE);
                return;
            }
            if (address == null) {
                OrderPreviewFragment.this.report.view("b_e4e9up0x");
            }
            OrderPreviewFragment.this.addressItem.setAddress(address);
        }

        /**
         * Refreshes only the row recorded for that package id in packageCache; an unknown id is
         * ignored.
         */
        @Override
        public void refreshPackage(long packageId) {
            if (PatchProxy.isSupport(new Object[]{new Long(packageId)}, this, changeQuickRedirect, false, "eaa84a232f679ebe1ae0b5a6e1bededc", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(packageId)}, this, changeQuickRedirect, false, "eaa84a232f679ebe1ae0b5a6e1bededc", new Class[]{Long.TYPE}, Void.TYPE);
                return;
            }
            PackageItem packageItem = OrderPreviewFragment.this.packageCache.get(packageId);
            if (packageItem != null) {
                packageItem.refresh(0);
            }
        }

        /**
         * Reports the picker view and returns the dialog from the factory so the presenter can
         * keep a handle on it.
         */
        @Override
        public PickerDialog showPicker(PickerOptions options) {
            if (PatchProxy.isSupport(new Object[]{options}, this, changeQuickRedirect, false, "c720b2b1b6304a62b303efe5c9380b36", 4611686018427387904L, new Class[]{PickerOptions.class}, PickerDialog.class)) {
                return (PickerDialog) PatchProxy.accessDispatch(new Object[]{options}, this, changeQuickRedirect, false, "c720b2b1b6304a62b303efe5c9380b36", new Class[]{PickerOptions.class}, PickerDialog.class);
            }
            OrderPreviewFragment.this.report.view("b_6yyfcqdd");
            return PickerDialogFactory.show(OrderPreviewFragment.this.getContext(), OrderPreviewFragment.this.adapterConfig, options);
        }

        /**
         * The coupon row always takes the new info; the coupon report is sent only when coupon
         * data is present, with id 0 when no default coupon is found.
         */
        @Override
        public void showCoupon(CouponInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "b0b6c2a716c9d1dca4629fc12a62f26d", 4611686018427387904L, new Class[]{CouponInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "b0b6c2a716c9d1dca4629fc12a62f26d", new Class[]{CouponInfo.class}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.couponItem.setCouponInfo(info);
            if (!TextUtils.isEmpty(info.getCouponData())) {
                OrderCoupon defaultCoupon = UserSelectCouponList.getDefaultCoupon(info.couponData);
                long couponId = defaultCoupon == null ? 0L : defaultCoupon.couponId;
                OrderPreviewFragment.this.report.put("coupon_id", Long.valueOf(couponId)).viewWithParams("b_s6cfcyww");
            }
        }

        /**
         * Sets the discount amount shown on the coupon row.
         */
        @Override
        public void showCouponDiscount(long amount) {
            if (PatchProxy.isSupport(new Object[]{new Long(amount)}, this, changeQuickRedirect, false, "ca095183baa96e0bd9a94e5d34519516", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(amount)}, this, changeQuickRedirect, false, "ca095183baa96e0bd9a94e5d34519516", new Class[]{Long.TYPE}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.couponItem.setDiscountAmount(amount);
        }

        /**
         * Overrides the enabled state set by showTotal; whichever call comes last wins.
         */
        @Override
        public void setSubmitEnabled(boolean enabled) {
            if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b646a51a5e0c4f5cef1a5db1649e2dde", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b646a51a5e0c4f5cef1a5db1649e2dde", new Class[]{Boolean.TYPE}, Void.TYPE);
                return;
            }
            this.submitButton.setEnabled(enabled);
        }

        /**
         * After an order is created: report it, cache its address when the screen was not opened
         * from the cart, record whether it split into several orders, then pay or finish.
         */
        @Override
        public void onOrderCreated(PayInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "6bfae54d468e541fe627569c1cf28bff", 4611686018427387904L, new Class[]{PayInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "6bfae54d468e541fe627569c1cf28bff", new Class[]{PayInfo.class}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.report.put("order_id", Long.valueOf(info.orderId)).order("b_zlf477w4");
            // The address is cached with 0 as the second argument, whereas applyAddress caches
            // with 1.
            if (!OrderPreviewFragment.this.openedFromCart && info.address != null) {
                AddressCache.getInstance().put(info.address, 0);
            }
            // The split flag is set here so that the cashier result, or the direct call below, can
            // choose between the order list and the detail page.
            OrderPreviewFragment.this.orderSplit = info.getOrderList().size() > 1;
            // If either the trade number or the pay token is "NO_NEED_TO_PAY", no cashier is
            // opened and the cashier result path runs at once as a success.
            if (!"NO_NEED_TO_PAY".equals(info.tradeno) && !"NO_NEED_TO_PAY".equals(info.payToken)) {
                OrderPreviewFragment.this.openCashier(info.tradeno, info.payToken);
            } else {
                // Nothing to pay: handle it as a finished payment
                OrderPreviewFragment.this.onActivityResult(103, -1, null);
            }
        }

        /**
         * Type 1 is a hard error that may close the screen, type 2 a toast with a fallback text,
         * type 3 goes through handleError's per-code rules; other types are ignored.
         */
        @Override
        public void showError(Message2 message, int type) {
            if (PatchProxy.isSupport(new Object[]{message, new Integer(type)}, this, changeQuickRedirect, false, "20910f3264f41e0dca6a4e25ebec72bc", 4611686018427387904L, new Class[]{Message2.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message, new Integer(type)}, this, changeQuickRedirect, false, "20910f3264f41e0dca6a4e25ebec72bc", new Class[]{Message2.class, Integer.TYPE}, Void.TYPE);
            } else if (type == 1) {
                OrderPreviewFragment.this.showResponseError(message);
            } else if (type == 2) {
                String text = TextUtils.isEmpty(message.getErrorMessage()) ? OrderPreviewFragment.this.getString(R.string.app_request_net_failed) : message.getErrorMessage();
                OrderPreviewFragment.this.showToast(text);
            } else if (type == 3) {
                OrderPreviewFragment.this.handleError(message);
            }
        }

        /**
         * Only state 2 is reported; other states need no action here.
         */
        @Override
        public void onStateChanged(int state) {
            if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "b7d89dbd85e244fab791524a7b013240", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "b7d89dbd85e244fab791524a7b013240", new Class[]{Integer.TYPE}, Void.TYPE);
            } else if (state == 2) {
                OrderPreviewFragment.this.report.view("b_20y9h66g");
            }
        }

        /**
         * Moves the delivery row's tab bar to the given index.
         */
        @Override
        public void selectPackageTab(int index) {
            if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "90f8da13fd4855266663fa31d7b516d9", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "90f8da13fd4855266663fa31d7b516d9", new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.deliveryItem.tabBar.select(index);
        }

        /**
         * Reports the sell price of the selected voucher.
         */
        @Override
        public void onVoucherSelected(long sellPrice) {
            if (PatchProxy.isSupport(new Object[]{new Long(sellPrice)}, this, changeQuickRedirect, false, "11f50e6769f2dd7fb487ee835b95ca93", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(sellPrice)}, this, changeQuickRedirect, false, "11f50e6769f2dd7fb487ee835b95ca93", new Class[]{Long.TYPE}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.report.put("sellPrice", Long.valueOf(sellPrice)).clickWithParams("b_5gsc2ljl");
        }

        /**
         * Called after the presenter switches shops: marks the screen as opened from the cart, so
         * later exits go through the main page, then either returns to the cart when the address
         * can ship only part of the order or passes the address to the presenter.
         */
        @Override
        public void onPoiChanged(long poiBeforeChange, ShippingAddress address) {
            if (PatchProxy.isSupport(new Object[]{new Long(poiBeforeChange), address}, this, changeQuickRedirect, false, "49a1e6cbad6e21326197b3a1ea2d427e", 4611686018427387904L, new Class[]{Long.TYPE, ShippingAddress.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(poiBeforeChange), address}, this, changeQuickRedirect, false, "49a1e6cbad6e21326197b3a1ea2d427e", new Class[]{Long.TYPE, ShippingAddress.class}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.openedFromCart = true;
            // Only a PreviewAddressItem can report part shipping; any other address, or null, goes
            // to saveAddress.
            if (address instanceof PreviewAddressItem && ((PreviewAddressItem) address).isPartShip()) {
                OrderPreviewFragment.this.finishWithResult(OrderPreviewFragment.this.buildCartIntent());
            } else {
                OrderPreviewFragment.this.saveAddress(address);
            }
        }

        /**
         * Passes pickup data to the address row and shows a toast when pickup now has a fee.
         */
        @Override
        public void showTakeout(TakeoutInfo info) {
            if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "1719158323b9c44e6651a6097177bca5", 4611686018427387904L, new Class[]{TakeoutInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "1719158323b9c44e6651a6097177bca5", new Class[]{TakeoutInfo.class}, Void.TYPE);
                return;
            }
            OrderPreviewFragment.this.addressItem.setTakeout(info);
            // Example: shipType 1 with a fee of 300 sets the flag and shows the toast; type 0, or
            // a fee of 0, clears it, so the next server toast shows again.
            this.shipFeeChanged = info.shipType == 1 && info.shipFee > 0L;
            if (this.shipFeeChanged) {
                ToastUtils2.show(R.string.trade_preview_ship_fee_changed);
            }
        }
    }
}
