/*
 * Hosts a tabbed, pull-to-refresh list of orders and routes what the user and other screens do
 * with it through an OrderPresenter. onViewCreated builds the tab set from launch extras, saved
 * state or arguments, then creates the presenter. The inner OrderListHolder acts as the
 * presenter's view: it takes loaded pages, single-order updates, errors and action results and
 * turns them into adapter changes through OrderListManager and AddressAdapter. One click listener,
 * shared with list rows through TabState, dispatches by view id, while local broadcasts and
 * activity results from the detail, cashier and router screens come back as refreshes or
 * single-order updates. Most methods first call PatchProxy.isSupport and, when it returns true,
 * forward to PatchProxy.accessDispatch and skip their own body.
 */
package com.meituan.retail.c.android.trade.order.list;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.adapter.AdapterItem;
import com.meituan.retail.c.android.adapter.AddressAdapter;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.commerce.android.report.ReportManager2;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.model.order.OrderButton;
import com.meituan.retail.c.android.trade.model.order.OrderEmpty;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.model.order.OrderType;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.order.FeedbackDialog;
import com.meituan.retail.c.android.trade.order.OrderLogger;
import com.meituan.retail.c.android.trade.order.OrderRouter;
import com.meituan.retail.c.android.trade.order.PushGuideDialog;
import com.meituan.retail.c.android.trade.order.action.OrderButtonHandler;
import com.meituan.retail.c.android.trade.order.contact.ContactInfo;
import com.meituan.retail.c.android.trade.order.contact.ContactServiceHelper;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.trade.util.TabLayoutHelper;
import com.meituan.retail.c.android.trade.widget.PageStateController;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter field stays null until onViewCreated runs, so every listener and holder callback
 * that uses it depends on the view having been created first.
 */
public class OrderTabFragment extends Fragment {
    /**
     * Passed to every PatchProxy.isSupport and accessDispatch call in this class; it is not
     * assigned anywhere in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default tab order, filled in by the static block. onViewCreated also compares the array it
     * reads against this one by identity to tell whether the defaults are in use.
     */
    private static int[] tabTypeOrdinals;
    /**
     * Created in onViewCreated from the view holder and the tab types, and destroyed in
     * onDestroyView; it owns the order data, the current tab and all reloads.
     */
    private OrderPresenter presenter;
    /**
     * Set together with requestOrderId in launchCashier. onActivityResult compares the two to
     * learn whether the payment was for the same order the button acted on.
     */
    private long payOrderId;
    private long requestOrderId;
    /**
     * Read from the key_from_page_id extra, with a fixed page id as the default, and attached as
     * page_source to several click reports.
     */
    private String fromPageId;
    /**
     * Set to true by either pull gesture before the presenter is asked for data and cleared in
     * hideLoading. While it is true, onBindLoadingDialog hides the dialog's animation view.
     */
    private boolean loadingMore;
    /**
     * One object shared with OrderListManager. The click listener is added in onCreate and the
     * view pool and button handler in onViewCreated, so the converter sees them through this
     * reference.
     */
    private TabState tabState;
    /**
     * Converts each OrderItem into an AdapterItem; it is initialised with a context in onCreate
     * before any conversion happens.
     */
    private OrderListManager itemConverter;
    /**
     * After a full reload, index 0 holds headerItem and the orders start at index 1, which is the
     * offset toListPosition applies.
     */
    private AddressAdapter adapter;
    private ReportManager2 reporter;
    /**
     * The same instance is put back at index 0 on every full reload, so notice text set through
     * showNotice survives reloads.
     */
    private HeaderItem headerItem;
    /**
     * The listeners are built once in the constructor so that the same instance can be registered
     * and later unregistered, most importantly orderUpdateReceiver.
     */
    private FeedbackDialog.OrderActionListener orderActionListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private View.OnClickListener clickListener;
    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener;
    private BroadcastReceiver orderUpdateReceiver;

    /**
     * All fields are initialised here so they exist before onCreate and onViewCreated use them. If
     * the PatchProxy branch returns early, they stay null.
     */
    public OrderTabFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "94ff1e1d63086e3add3794606551b25a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "94ff1e1d63086e3add3794606551b25a", new Class[0], Void.TYPE);
            return;
        }
        this.tabState = new TabState();
        this.itemConverter = new OrderListManager(this.tabState);
        this.adapter = new AddressAdapter();
        this.reporter = ReportManager2.getInstance();
        this.headerItem = new HeaderItem();
        // Passed to FeedbackDialog.show by showFeedbackDialog. Each of the three buttons reports
        // its own click id, and only the positive button opens a page.
        this.orderActionListener = new FeedbackDialog.OrderActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNegativeClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cea7794c373f3605f0121a5b6c5535e1", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cea7794c373f3605f0121a5b6c5535e1", new Class[0], Void.TYPE);
                } else {
                    OrderTabFragment.this.reporter.reportClick("b_8n2kpmjt");
                }
            }

            @Override
            public void onPositiveClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b11ebeee198f458c840c7e1f38897092", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b11ebeee198f458c840c7e1f38897092", new Class[0], Void.TYPE);
                    return;
                }
                OrderTabFragment.this.reporter.reportClick("b_6rieaghc");
                // getContext is null once the fragment is detached; in that case the click is
                // still reported but no page is opened.
                Context context = OrderTabFragment.this.getContext();
                if (context != null) {
                    UrlRouter.open(context, buildUrl(context));
                }
            }

            @Override
            public void onCloseClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b332f540337627c7acc2ec637d0e718f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b332f540337627c7acc2ec637d0e718f", new Class[0], Void.TYPE);
                } else {
                    OrderTabFragment.this.reporter.reportClick("b_yauopm0q");
                }
            }

            @NonNull
            private String buildUrl(@NonNull Context context) {
                if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "c8b4026f6ebc66eec57d1e9d02c37de8", 4611686018427387904L, new Class[]{Context.class}, String.class)) {
                    return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "c8b4026f6ebc66eec57d1e9d02c37de8", new Class[]{Context.class}, String.class);
                }
                String url = UrlConfig.Feedback.getUrl();
                Map<String, String> params = new HashMap<>(6);
                params.put("appName", "ZHANGYU_APP");
                params.put("accessToken", RetailAccountManager.getInstance().getToken());
                params.put("sysName", "android");
                params.put("appVer", AppContext.getInstance().getVersionName());
                params.put("buExt", "{\"orderStatus\":0,\"screenshotPage\":\"\",\"screenshotUrl\":\"\"}");
                return UriUtils.appendParams(url, params).toString();
            }
        };
        // TabLayout calls this both for user taps and for programmatic selection, including
        // OrderListHolder.selectTab and the initial addTab in onViewCreated. Unselect and reselect
        // are ignored, so tapping the current tab does not reload it.
        this.tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "5a542f91b5a52c02d95396d8938104bc", 4611686018427387904L, new Class[]{TabLayout.Tab.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "5a542f91b5a52c02d95396d8938104bc", new Class[]{TabLayout.Tab.class}, Void.TYPE);
                    return;
                }
                // The tab's type ordinal is reported before the presenter switches, and it is read
                // through the presenter so that it matches the tab order built in onViewCreated.
                OrderTabFragment.this.reporter.put("tab_name", Integer.valueOf(OrderTabFragment.this.presenter.getTabType(tab.getPosition()).ordinal())).reportInPage("c_rf17qxo", "b_chaoshi_blnk4gc5_mc");
                OrderTabFragment.this.presenter.selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // A single shared instance. TabState hands it to list rows, and the error and empty-state
        // buttons attach it too, so handleClick can tell every source apart only by view id.
        this.clickListener = view -> handleClick(view);
        // Both pull directions mark loadingMore first, so a loading dialog bound during the
        // request hides its animation next to the pull indicator.
        this.refreshListener = new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> pullRecyclerView) {
                if (PatchProxy.isSupport(new Object[]{pullRecyclerView}, this, changeQuickRedirect, false, "b27aa25fe9098def8f0bd09a1fb7608c", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{pullRecyclerView}, this, changeQuickRedirect, false, "b27aa25fe9098def8f0bd09a1fb7608c", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                    return;
                }
                OrderTabFragment.this.loadingMore = true;
                OrderTabFragment.this.presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> pullRecyclerView) {
                if (PatchProxy.isSupport(new Object[]{pullRecyclerView}, this, changeQuickRedirect, false, "5a27c0d1b33df34435daaf08518b0b15", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{pullRecyclerView}, this, changeQuickRedirect, false, "5a27c0d1b33df34435daaf08518b0b15", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                    return;
                }
                OrderTabFragment.this.loadingMore = true;
                // When loadMore returns false, a no-more-data toast is shown instead. loadingMore
                // stays true until a later hideLoading clears it.
                if (!OrderTabFragment.this.presenter.loadMore()) {
                    ToastUtils2.show(R.string.trade_app_loading_no_more_data);
                }
            }
        };
        // Registered with LocalBroadcastManager in onViewCreated and unregistered in
        // onDestroyView, so it only receives broadcasts sent within this app while the view
        // exists.
        this.orderUpdateReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "fa9035de61c8a773f988f23f092a8636", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "fa9035de61c8a773f988f23f092a8636", new Class[]{Context.class, Intent.class}, Void.TYPE);
                    return;
                }
                Logger.log("OrderTabFragment", "BroadcastReceiver: intent=" + intent, new Object[0]);
                if ("com.meituan.retail.c.android.order.UPDATE_ORDER_ITEM".equals(intent.getAction())) {
                    // A broadcast without an orderId extra yields 0, and that 0 is still passed to
                    // the presenter.
                    long orderId = intent.getLongExtra("orderId", 0L);
                    OrderTabFragment.this.presenter.updateOrder(orderId);
                } else if ("com.meituan.retail.c.android.order.UPDATE_COMMENT_ORDER".equals(intent.getAction())) {
                    long orderId = intent.getLongExtra("orderId", 0L);
                    // The comment action only triggers an update when this list already holds the
                    // order, while the item-update action above passes every id to the presenter
                    // unchecked.
                    OrderModel.OrderItem item = OrderTabFragment.this.presenter.findOrder(orderId);
                    if (item != null) {
                        OrderTabFragment.this.presenter.updateOrder(orderId);
                    }
                }
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "d86ef614ea3914527375179c6a5f3519", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "d86ef614ea3914527375179c6a5f3519", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.tabState.clickListener = this.clickListener;
        this.itemConverter.init(getContext());
    }

    @Nullable
    @Override // android.support.v4.app.Fragment
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "904a13b7a0da0cc986fc43846395ba50", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "904a13b7a0da0cc986fc43846395ba50", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) : inflater.inflate(R.layout.trade_fragment_order_tab, container, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle argumentsOrData;
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "5b1596f7417331788f93b9056f7626ee", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "5b1596f7417331788f93b9056f7626ee", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The holder constructor looks up the tab strip and the pull-to-refresh list, then sets
        // the shared adapter, refreshListener and divider on the list.
        OrderListHolder orderListHolder = new OrderListHolder(view);
        TabLayout tabContainer = orderListHolder.tabLayout;
        TabLayoutHelper.setup(tabContainer);
        // The listener is added before any tab exists, so it also receives the initial selection
        // made by addTab further down.
        tabContainer.addOnTabSelectedListener(this.tabSelectedListener);
        // Exposing the list's recycled view pool through tabState lets other views reuse view
        // holders from this list.
        this.tabState.viewPool = orderListHolder.recyclerView.getRecycledViewPool();
        // The host activity's intent extras take priority; if they are absent, saved state is used
        // when present, and otherwise the fragment arguments. Intent extras win even after
        // recreation.
        Bundle argument = getActivity() == null ? null : getActivity().getIntent().getExtras();
        if (argument == null) {
            if (savedInstanceState == null) {
                argumentsOrData = getArguments();
            } else {
                argumentsOrData = savedInstanceState;
            }
        } else {
            argumentsOrData = argument;
        }
        OrderType[] types = OrderType.values();
        // Without a key_tab_type_ordinals entry, the static default array is used, which makes the
        // identity check below true.
        int[] ordinals = BundleUtils.getIntArray(argumentsOrData, "key_tab_type_ordinals", tabTypeOrdinals);
        int tabCount = ordinals.length;
        // Defaults to 0. With the default tabs this value is treated as an OrderType ordinal and
        // mapped to a tab index in the loop below.
        int currentTabOrdinal = BundleUtils.getInt(argumentsOrData, "key_tab_position", 0);
        // with the default tabs the position extra holds an order type ordinal; map it to its tab index
        if (ordinals == tabTypeOrdinals) {
            int length = ordinals.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (types[ordinals[i]].ordinal() == currentTabOrdinal) {
                    currentTabOrdinal = i;
                    break;
                } else {
                    i++;
                }
            }
        }
        // Clamps into the tab range. With 4 tabs, a value of 7 becomes 3 and -2 becomes 0. With no
        // tabs at all, min gives -1 and max returns 0.
        int selectedTab = Math.max(0, Math.min(currentTabOrdinal, tabCount - 1));
        OrderType[] orderTabTypes = new OrderType[tabCount];
        for (int i = 0; i < tabCount; i++) {
            // An ordinal outside OrderType's range throws ArrayIndexOutOfBoundsException here,
            // because each value indexes OrderType.values() directly.
            orderTabTypes[i] = types[ordinals[i]];
        }
        // Must come before the addTab loop, because selecting the initial tab calls
        // tabSelectedListener, which reads presenter.
        this.presenter = new OrderPresenter(orderListHolder, orderTabTypes);
        this.tabState.buttonHandler = new OrderButtonHandler(this.presenter, 1);
        // Read from the same bundle as the tabs, so a page id supplied by the launching screen
        // follows the same priority order.
        this.fromPageId = BundleUtils.getString(argumentsOrData, "key_from_page_id", "c_rf17qxo");
        for (int i = 0; i < tabCount; i++) {
            OrderType type = orderTabTypes[i];
            // Passing true for exactly one index selects that tab. This reports the tab view and
            // calls presenter.selectTab through the listener.
            tabContainer.addTab(tabContainer.newTab().setText(type.textId), i == selectedTab);
        }
        // With one tab or none, the strip is hidden; the single list is still shown.
        tabContainer.setVisibility(tabCount <= 1 ? View.GONE : View.VISIBLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meituan.retail.c.android.order.UPDATE_ORDER_ITEM");
        filter.addAction("com.meituan.retail.c.android.order.UPDATE_COMMENT_ORDER");
        // Paired with the unregister in onDestroyView. A view recreated later registers the same
        // receiver instance again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.orderUpdateReceiver, filter);
        loadOrdersForUser(view.getContext());
    }

    /**
     * Hands the account's user id to the presenter only when the id is a non-empty string of
     * digits; otherwise setUserId is not called at all.
     */
    private void loadOrdersForUser(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "fd537c62ca7e1f932911be6ec75ee9a8", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "fd537c62ca7e1f932911be6ec75ee9a8", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        String userId = RetailAccountManager.getInstance().getUserIdAsString();
        // isEmpty is checked first because TextUtils.isDigitsOnly returns true for an empty
        // string.
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            long userIdStr = StringUtils.parseLong(userId);
            this.presenter.setUserId(userIdStr);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "b027fb9ab5f946c24decc8a276738705", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "b027fb9ab5f946c24decc8a276738705", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        showPushDialog();
    }

    private void showPushDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cc93e7a33884a379e6af9b698afe3525", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cc93e7a33884a379e6af9b698afe3525", new Class[0], Void.TYPE);
        } else if (BundleUtils.getBoolean(getActivity() == null ? null : getActivity().getIntent().getExtras(), "is_show_push", false)) {
            PushGuideDialog.Config controller = new PushGuideDialog.Config();
            controller.showListener = new DialogInterface.OnShowListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onShow(DialogInterface dialog) {
                    if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, "a79e32542885ee3cd177f0e5679683fe", 4611686018427387904L, new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, "a79e32542885ee3cd177f0e5679683fe", new Class[]{DialogInterface.class}, Void.TYPE);
                    } else {
                        OrderTabFragment.this.reporter.reportView("b_nryzui3f");
                    }
                }
            };
            controller.clickListener = new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "b457cbbc4a4bca8dd4a2faabd0ff59ec", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "b457cbbc4a4bca8dd4a2faabd0ff59ec", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else {
                        // -1 is DialogInterface.BUTTON_POSITIVE; every other button reports the
                        // second id.
                        OrderTabFragment.this.reporter.reportClick(which == -1 ? "b_bhvyqmjs" : "b_1pvr3ew9");
                    }
                }
            };
            PushGuideDialog.show(getActivity(), controller);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e57f2c6db14973dd17d3d10533bb0017", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e57f2c6db14973dd17d3d10533bb0017", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        this.presenter.destroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.orderUpdateReceiver);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "b5700415694885956902d3144a619db8", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "b5700415694885956902d3144a619db8", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                // A null result intent is logged with id -1 and an empty string; either way only
                // result code 1 triggers a full refresh.
                OrderLogger.log("OrderTabFragment", "onActivityResult: id=%d, i=%s", Long.valueOf(data == null ? -1L : data.getLongExtra("order_id", -1L)), data == null ? "" : data);
                this.presenter.refresh();
            }
        } else if (requestCode == 2) {
            // Example: a button acts on order 100 and the cashier reports payInfo.orderId 100, so
            // the orders match. A result of RESULT_OK (-1) updates order 100 in place and opens
            // its detail with coupon extras. If payInfo.orderId were 200, OK switches to the
            // ONGOING tab instead.
            boolean isCurrentOrder = this.requestOrderId == this.payOrderId;
            if (resultCode == -1) {
                if (isCurrentOrder) {
                    this.presenter.updateOrder(this.requestOrderId);
                    openOrderDetailAfterPay(this.payOrderId);
                    return;
                }
                this.presenter.switchTo(OrderType.ONGOING);
            } else if (!isCurrentOrder) {
                this.presenter.refresh();
            } else {
                this.presenter.updateOrder(this.requestOrderId);
            }
        } else if (requestCode == 3) {
            this.presenter.refresh();
        }
    }

    /**
     * Serves as the presenter's view and as the page-state controller for the loading, empty and
     * error screens. Being an inner class, it reads the fragment's adapter, listeners and
     * loadingMore directly. It is built in onViewCreated, after the constructor has created those
     * fields.
     */
    private class OrderListHolder extends PageStateController implements OrderListView {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Nullable
        private OrderEmpty emptyModel;
        private TabLayout tabLayout;
        private PullToRefreshRecyclerView refreshRecyclerView;
        private RecyclerView recyclerView;
        private DividerDecoration dividerDecoration;

        public OrderListHolder(View itemView) {
            super(itemView);
            if (PatchProxy.isSupport(new Object[]{OrderTabFragment.this, itemView}, this, changeQuickRedirect, false, "43c75090a4f3d15b6a5e20e5e683052f", 4611686018427387904L, new Class[]{OrderTabFragment.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderTabFragment.this, itemView}, this, changeQuickRedirect, false, "43c75090a4f3d15b6a5e20e5e683052f", new Class[]{OrderTabFragment.class, View.class}, Void.TYPE);
                return;
            }
            this.tabLayout = (TabLayout) itemView.findViewById(R.id.tab_container);
            this.refreshRecyclerView = (PullToRefreshRecyclerView) itemView.findViewById(R.id.item_list);
            // Starts with both pull directions. onOrdersLoaded narrows this to pull-from-start
            // once the presenter signals the last page.
            this.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            this.refreshRecyclerView.setOnRefreshListener(OrderTabFragment.this.refreshListener);
            this.recyclerView = this.refreshRecyclerView.getRefreshableView();
            this.recyclerView.setAdapter(OrderTabFragment.this.adapter);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            this.dividerDecoration = new DividerDecoration(this.recyclerView.getContext());
            this.recyclerView.addItemDecoration(this.dividerDecoration);
        }

        /**
         * Despite its name, it sets whether the divider decoration draws its header part, and
         * showNotice passes whether the notice text is non-empty. Decorations are invalidated only
         * when setHeaderVisible returns true.
         */
        private void updateLoading(boolean isLoading) {
            if (PatchProxy.isSupport(new Object[]{new Byte(isLoading ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "688d9fe0f2bb83b6cb59cf50465a5eed", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(isLoading ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "688d9fe0f2bb83b6cb59cf50465a5eed", new Class[]{Boolean.TYPE}, Void.TYPE);
            } else if (this.dividerDecoration.setHeaderVisible(isLoading)) {
                this.recyclerView.invalidateItemDecorations();
            }
        }

        @Override // com.meituan.retail.c.android.trade.widget.PageStateController
        public void onBindErrorView(View emptyView, int emptyTextId) {
            if (PatchProxy.isSupport(new Object[]{emptyView, new Integer(emptyTextId)}, this, changeQuickRedirect, false, "15bc8bfa143f9d0e135aa18f674f9dc9", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{emptyView, new Integer(emptyTextId)}, this, changeQuickRedirect, false, "15bc8bfa143f9d0e135aa18f674f9dc9", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            super.onBindErrorView(emptyView, emptyTextId);
            TextView error = (TextView) emptyView.findViewById(R.id.tv_error_action);
            ImageView img = (ImageView) emptyView.findViewById(R.id.iv_net_error);
            TextView text = (TextView) emptyView.findViewById(R.id.tv_text);
            if (emptyTextId == 5) {
                img.setImageResource(R.drawable.ic_order_list_token_error_front);
                text.setText(R.string.trade_order_list_token_error);
                error.setText(R.string.trade_order_list_token_error_btn_text);
            } else {
                img.setImageResource(R.drawable.skin_img_network);
                text.setText(Message2.textOf(emptyTextId));
                error.setText(R.string.trade_app_loading_retry);
            }
            error.setTag(Integer.valueOf(emptyTextId));
            error.setOnClickListener(OrderTabFragment.this.clickListener);
        }

        @Override // com.meituan.retail.c.android.trade.widget.PageStateController
        public void onBindEmptyView(View emptyView) {
            if (PatchProxy.isSupport(new Object[]{emptyView}, this, changeQuickRedirect, false, "58cc5f93cc05810394332b0025cadbeb", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{emptyView}, this, changeQuickRedirect, false, "58cc5f93cc05810394332b0025cadbeb", new Class[]{View.class}, Void.TYPE);
                return;
            }
            super.onBindEmptyView(emptyView);
            TextView actionBtn = (TextView) emptyView.findViewById(R.id.tv_empty_action);
            actionBtn.setTag(this.emptyModel);
            if (this.emptyModel == null || TextUtils.isEmpty(this.emptyModel.getName())) {
                actionBtn.setText(R.string.trade_btn_activity_coupon);
            } else {
                actionBtn.setText(this.emptyModel.getName());
            }
            actionBtn.setOnClickListener(OrderTabFragment.this.clickListener);
        }

        @Override // com.meituan.retail.c.android.trade.widget.PageStateController
        public void onBindLoadingDialog(Dialog dialog) {
            if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, "0384ab6d84b67c04499af5fc87464b68", 4611686018427387904L, new Class[]{Dialog.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, "0384ab6d84b67c04499af5fc87464b68", new Class[]{Dialog.class}, Void.TYPE);
                return;
            }
            super.onBindLoadingDialog(dialog);
            View loadingView = dialog.findViewById(R.id.animView);
            if (loadingView != null) {
                loadingView.setVisibility(OrderTabFragment.this.loadingMore ? View.GONE : View.VISIBLE);
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void selectTab(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "6f7c52369794f535160062b88b24b927", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "6f7c52369794f535160062b88b24b927", new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            TabLayout.Tab tab = this.tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void showLoading() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b3d288b81b1b8848d72691a11649c008", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b3d288b81b1b8848d72691a11649c008", new Class[0], Void.TYPE);
            } else {
                setLoading(true);
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void hideLoading() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "44bdbe4af68341cb49fed6f97c908e64", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "44bdbe4af68341cb49fed6f97c908e64", new Class[0], Void.TYPE);
                return;
            }
            setLoading(false);
            OrderTabFragment.this.loadingMore = false;
            this.refreshRecyclerView.onRefreshComplete();
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void onLoadFailed(Message2 message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "9bf80afdb9598b37400ceed358e1f8b6", 4611686018427387904L, new Class[]{Message2.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "9bf80afdb9598b37400ceed358e1f8b6", new Class[]{Message2.class}, Void.TYPE);
                return;
            }
            this.emptyModel = null;
            setEmpty(false);
            setErrorCode(message.code);
            ToastUtils2.show(message.getMessage());
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void onOrdersLoaded(OrderModel model, int flag) {
            if (PatchProxy.isSupport(new Object[]{model, new Integer(flag)}, this, changeQuickRedirect, false, "2d57ac81f213c9d40bec650fe5eb584a", 4611686018427387904L, new Class[]{OrderModel.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{model, new Integer(flag)}, this, changeQuickRedirect, false, "2d57ac81f213c9d40bec650fe5eb584a", new Class[]{OrderModel.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            List<OrderModel.OrderItem> orders = model.getOrders();
            int count = orders.size();
            OrderTabFragment.this.appendOrders(orders, flag);
            this.emptyModel = model.orderEmpty;
            // Emptiness is judged from this page's order count alone, whether or not appendOrders
            // appended the page or replaced the list.
            setEmpty(count == 0);
            setErrorCode(0);
            this.refreshRecyclerView.setMode((flag & 2) != 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void showNotice(String content) {
            if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, "be63e3da60714d4a932418b1e325fa68", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, "be63e3da60714d4a932418b1e325fa68", new Class[]{String.class}, Void.TYPE);
                return;
            }
            OrderTabFragment.this.headerItem.setText(content);
            // A null or empty notice hides the header part of the divider decoration; any other
            // text shows it.
            updateLoading(!TextUtils.isEmpty(content));
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void showFeedbackDialog() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d987260326114718b023074a1c72483b", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d987260326114718b023074a1c72483b", new Class[0], Void.TYPE);
                return;
            }
            FragmentActivity activity = OrderTabFragment.this.getActivity();
            if (activity != null) {
                FeedbackDialog.show(activity, OrderTabFragment.this.orderActionListener);
                OrderTabFragment.this.reporter.reportView("b_vjut5cqz");
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void updateOrder(OrderModel.OrderItem item, int position) {
            if (PatchProxy.isSupport(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "0143968203e71d3650e2c97a83353ce8", 4611686018427387904L, new Class[]{OrderModel.OrderItem.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, "0143968203e71d3650e2c97a83353ce8", new Class[]{OrderModel.OrderItem.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            int size = item.getOrderItems().size();
            AdapterItem itemHolder = OrderTabFragment.this.itemConverter.convert(new ArrayList<>(size), item);
            int index = OrderTabFragment.this.toListPosition(position);
            OrderTabFragment.this.adapter.setItem(index, itemHolder);
            OrderTabFragment.this.adapter.notifyItemChanged(index);
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void onOrderActionSuccess(long orderId, int what, Object info) {
            if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(what), info}, this, changeQuickRedirect, false, "4f848a746ed442af23dc073e6c773a17", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(what), info}, this, changeQuickRedirect, false, "4f848a746ed442af23dc073e6c773a17", new Class[]{Long.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            if (what == 3) {
                PayInfo payInfo = (PayInfo) info;
                OrderTabFragment.this.launchCashier(orderId, payInfo);
            } else if (what == 1 || what == 2) {
                OrderModel.OrderItem item = OrderTabFragment.this.presenter.findOrder(orderId);
                if (item != null && item.isSplitChild) {
                    OrderTabFragment.this.presenter.refresh();
                } else {
                    OrderTabFragment.this.presenter.updateOrder(orderId);
                }
                // The status is read from the item found before the update call. The cancel toast
                // appears only when what is 1 and that status reads 10.
                if (what == 1 && OrderModel.OrderItem.getStatus(item) == 10) {
                    ToastUtils2.show(R.string.trade_order_cancel_success);
                }
            } else if (what == 4) {
                OrderTabFragment.this.presenter.refresh();
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void reportOrderAction(long orderId, int what) {
            if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(what)}, this, changeQuickRedirect, false, "ea4fd408f87b6acb217ec144e8989f1d", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(what)}, this, changeQuickRedirect, false, "ea4fd408f87b6acb217ec144e8989f1d", new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            } else if (what == 1) {
                OrderTabFragment.this.reporter.put("order_id", Long.valueOf(orderId)).put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).put("page_source", (Object) OrderTabFragment.this.fromPageId).report("b_5vtr8j0a");
            } else if (what == 3) {
                OrderTabFragment.this.reporter.put("order_id", Long.valueOf(orderId)).put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).report("b_dbfyf0j9");
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void onOrderActionFailed(long orderId, int what, Message2 message) {
            if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(what), message}, this, changeQuickRedirect, false, "31bd5e647d58311489aa2a30d6593ced", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Message2.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(what), message}, this, changeQuickRedirect, false, "31bd5e647d58311489aa2a30d6593ced", new Class[]{Long.TYPE, Integer.TYPE, Message2.class}, Void.TYPE);
            } else if (ContactServiceHelper.isServiceError(message.code) && OrderTabFragment.this.getActivity() != null) {
                OrderModel.OrderItem order = OrderTabFragment.this.presenter.findOrder(orderId);
                if (order != null) {
                    ContactServiceHelper.showDialog(OrderTabFragment.this.getActivity(), message.getMessage(), new ContactInfo(order.orderId, order.poiId, order.serviceUrl));
                }
            } else {
                ToastUtils2.show(message.getMessage());
            }
        }

        @Override // com.meituan.retail.c.android.trade.order.list.OrderListView
        public void navigateToOrder(long orderViewId, int what) {
            if (PatchProxy.isSupport(new Object[]{new Long(orderViewId), new Integer(what)}, this, changeQuickRedirect, false, "00fa85963cee3120da2cd58bb99c2b43", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(orderViewId), new Integer(what)}, this, changeQuickRedirect, false, "00fa85963cee3120da2cd58bb99c2b43", new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            } else {
                OrderRouter.open(OrderTabFragment.this, orderViewId, 3);
            }
        }
    }

    // position 0 of the adapter holds the header item
    private int toListPosition(int itemIndex) {
        return itemIndex + 1;
    }

    /**
     * Bit value 1 in flag means append and bit value 2 marks the last page. Example: 10 orders
     * with flag 3 become 11 rows, a footer included, inserted after the current rows. With flag 0
     * they become a new list with the header at index 0.
     */
    private void appendOrders(List<OrderModel.OrderItem> items, int flag) {
        if (PatchProxy.isSupport(new Object[]{items, new Integer(flag)}, this, changeQuickRedirect, false, "c76d243306f89b740d175a1208624637", 4611686018427387904L, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items, new Integer(flag)}, this, changeQuickRedirect, false, "c76d243306f89b740d175a1208624637", new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        int count = items.size();
        List<AdapterItem> wrappers = new ArrayList<>(count + 1);
        // One list is passed to every convert call in this loop, unlike updateOrder, which gives
        // each conversion its own new list.
        ArrayList<AdapterItem> flowIcons = new ArrayList<>(5);
        for (OrderModel.OrderItem item : items) {
            wrappers.add(this.itemConverter.convert(flowIcons, item));
        }
        // The footer is added only for a non-empty page. count is increased so the inserted range
        // passed to the adapter covers it.
        if (count > 0 && (flag & 2) != 0) {
            wrappers.add(new FooterItem());
            count++;
        }
        boolean append = (flag & 1) != 0;
        if (append) {
            // The old item count is the start of the inserted range. No header is added on this
            // path because the list being extended already has one.
            int posStart = this.adapter.getItemCount();
            this.adapter.appendItems(wrappers);
            this.adapter.notifyItemRangeInserted(posStart, count);
            return;
        }
        // Inserting the header at index 0 keeps the one-row offset that toListPosition relies on
        // when single rows are replaced later.
        wrappers.add(0, this.headerItem);
        this.adapter.setItems(wrappers);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Request code 1 makes onActivityResult refresh the list when the detail screen returns result
     * code 1.
     */
    private void openOrderDetail(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "2490f5e026f9c0088eba6e07c8a761e8", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "2490f5e026f9c0088eba6e07c8a761e8", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a VIEW intent carrying the trade number and pay token, limited to this app's own
     * package. Both ids are stored before starting so the result for request code 2 can compare
     * them.
     */
    private void launchCashier(long orderId, PayInfo info) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId), info}, this, changeQuickRedirect, false, "1de72835c952d5bbce63d5b579a2a3b5", 4611686018427387904L, new Class[]{Long.TYPE, PayInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId), info}, this, changeQuickRedirect, false, "1de72835c952d5bbce63d5b579a2a3b5", new Class[]{Long.TYPE, PayInfo.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri.Builder uriBuilder = Uri.parse("meituanpayment://cashier/launch").buildUpon();
        uriBuilder.appendQueryParameter("trade_number", info.tradeno);
        uriBuilder.appendQueryParameter("pay_token", info.payToken);
        intent.setData(uriBuilder.build());
        intent.setPackage(getActivity().getPackageName());
        this.requestOrderId = orderId;
        this.payOrderId = info.orderId;
        startActivityForResult(intent, 2);
    }

    /**
     * Started without a request code, so returning from this detail screen does not reach
     * onActivityResult.
     */
    private void openOrderDetailWithCoupon(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "2b463e7991648baebd985105760ab31a", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "2b463e7991648baebd985105760ab31a", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("is_show_coupon", true);
        intent.putExtra("coupon_take_type", 2);
        intent.putExtra("is_pay_success", true);
        startActivity(intent);
    }

    /**
     * Used only after a successful cashier result for the order that was acted on; it forwards to
     * the coupon variant of the detail screen.
     */
    private void openOrderDetailAfterPay(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "991f2df25f0123128da201d8168fced6", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, changeQuickRedirect, false, "991f2df25f0123128da201d8168fced6", new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            openOrderDetailWithCoupon(orderId);
        }
    }

    /**
     * Called after the empty-state link is opened, closing the screen that hosts this list; a
     * detached fragment does nothing.
     */
    private void finishHost() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4affcb7c5741e21499a1999661448f73", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4affcb7c5741e21499a1999661448f73", new Class[0], Void.TYPE);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A null tag fails when unboxed and a tag of another type fails the cast; both exceptions are
     * caught. Example: tag Integer 5 returns 5, tag null or "5" returns defValue.
     */
    private static int toIntOrDefault(Object tag, int defValue) {
        if (PatchProxy.isSupport(new Object[]{tag, new Integer(defValue)}, null, changeQuickRedirect, true, "c25a3ab7d349e9e809a6cb0e0d036449", 4611686018427387904L, new Class[]{Object.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{tag, new Integer(defValue)}, null, changeQuickRedirect, true, "c25a3ab7d349e9e809a6cb0e0d036449", new Class[]{Object.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        try {
            return ((Integer) tag).intValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Registers a one-shot account listener before starting login. A login or a cancel removes it,
     * and only a successful login refreshes the list; logout and update events leave it
     * registered.
     */
    private void requestLogin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "00b1d81d78cf4745e1f3a2e38d836109", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "00b1d81d78cf4745e1f3a2e38d836109", new Class[0], Void.TYPE);
            return;
        }
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        accountManager.addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.meituan.retail.c.android.account.IAccountManager.OnAccountChangedListener
            public void onLogin(RetailAccount account) {
                if (PatchProxy.isSupport(new Object[]{account}, this, changeQuickRedirect, false, "8fcea2c76453b90a074269108c0742fd", 4611686018427387904L, new Class[]{RetailAccount.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{account}, this, changeQuickRedirect, false, "8fcea2c76453b90a074269108c0742fd", new Class[]{RetailAccount.class}, Void.TYPE);
                } else {
                    onLoginResult(true);
                }
            }

            @Override // com.meituan.retail.c.android.account.IAccountManager.OnAccountChangedListener
            public void onLogout() {
            }

            @Override // com.meituan.retail.c.android.account.IAccountManager.OnAccountChangedListener
            public void onUpdate(RetailAccount account) {
            }

            @Override // com.meituan.retail.c.android.account.IAccountManager.OnAccountChangedListener
            public void onLoginCanceled() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ebf8217bf8199f764a66361d651922bf", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ebf8217bf8199f764a66361d651922bf", new Class[0], Void.TYPE);
                } else {
                    onLoginResult(false);
                }
            }

            private void onLoginResult(boolean succeed) {
                if (PatchProxy.isSupport(new Object[]{new Byte(succeed ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "c20828e7b9de0fb5b28b51ebad898406", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(succeed ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "c20828e7b9de0fb5b28b51ebad898406", new Class[]{Boolean.TYPE}, Void.TYPE);
                    return;
                }
                accountManager.removeOnAccountChangeListener(this);
                if (succeed) {
                    OrderTabFragment.this.presenter.refresh();
                }
            }
        });
        accountManager.login();
    }

    /**
     * Dispatches on view id alone. Each branch reads a different tag layout that the code setting
     * up that view must provide.
     */
    private void handleClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "457c8f5c5e59f2e7200b63b1c8d22fef", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "457c8f5c5e59f2e7200b63b1c8d22fef", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_order_status_item) {
            OrderButton reaction = (OrderButton) v.getTag();
            // The order button carries its OrderButton as the plain tag and the order under the
            // button_container key. Without the order, nothing is reported or handled.
            OrderModel.OrderItem order = (OrderModel.OrderItem) v.getTag(R.id.button_container);
            if (order != null) {
                // Only button types 3 and 6 are reported, each with its own id; every button with
                // an order then goes to the shared button handler.
                if (reaction.type == 3) {
                    this.reporter.put("order_id", Long.valueOf(order.orderId)).put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).report("b_inu5ehy2");
                } else if (reaction.type == 6) {
                    this.reporter.put("order_id", Long.valueOf(order.orderId)).put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).report("b_itz7bp8u");
                }
                this.tabState.buttonHandler.handle(v, order);
            }
        } else if (viewId == R.id.item_list) {
            // Rows that carry this id hold their OrderItem as the tag; a click is reported with
            // page_source and opens the detail screen for result.
            OrderModel.OrderItem item = (OrderModel.OrderItem) v.getTag();
            if (item != null) {
                this.reporter.put("order_id", Long.valueOf(item.orderId)).put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).put("page_source", (Object) this.fromPageId).report("b_irqn4uwa");
                openOrderDetail(item.orderId);
            }
        } else if (viewId == R.id.tv_error_action) {
            // The tag is the error code stored by onBindErrorView. A missing or non-integer tag
            // counts as 0, which leads to a refresh.
            int errorCode = toIntOrDefault(v.getTag(), 0);
            if (errorCode == 5) {
                requestLogin();
            } else {
                this.presenter.refresh();
            }
        } else if (viewId == R.id.tv_empty_action) {
            OrderEmpty btnInfo = (OrderEmpty) v.getTag();
            // The click is reported even when no empty model is attached; only a present model
            // opens its link and closes the host screen.
            this.reporter.put("tab_name", (Object) ("" + OrderTabFragment.this.presenter.getCurrentType().ordinal())).put("page_source", (Object) this.fromPageId).report("b_a58qk7ye");
            if (btnInfo != null) {
                UrlRouter.open(v.getContext(), btnInfo.getLink());
                finishHost();
            }
        }
    }

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "30aedb84e98b4fe64b09b131fa03eef2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "30aedb84e98b4fe64b09b131fa03eef2", new Class[0], Void.TYPE);
        } else {
            // Default tabs in this order: all, to pay, ongoing, to comment. Launch extras without
            // key_tab_type_ordinals get exactly these four.
            tabTypeOrdinals = new int[]{OrderType.ALL.ordinal(), OrderType.TO_PAY.ordinal(), OrderType.ONGOING.ordinal(), OrderType.TO_COMMENT.ordinal()};
        }
    }
}
