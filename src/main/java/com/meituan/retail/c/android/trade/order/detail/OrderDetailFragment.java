/*
 * Drives an order detail screen. onCreate merges the launch extras with saved state and builds the
 * order manager and params holder. onCreateView and onActivityCreated wire the view holder, the
 * two adapters and one shared click listener, and onStart asks for an order refresh. Each loaded
 * order comes back through the info listener, which shows at most one of the voucher or push-guide
 * dialogs, caches the store id and service URL, and may start a status poller. Order actions,
 * pull-to-refresh, the local broadcast receiver and activity results all lead to
 * orderManager.refresh(), while the payment controller and coupon holder handle coupon sharing
 * after payment.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.commerce.android.report.ReportManager2;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.model.ShareCoupon;
import com.meituan.retail.c.android.trade.model.order.OrderDetail;
import com.meituan.retail.c.android.trade.model.order.OrderGiftCoupon;
import com.meituan.retail.c.android.trade.model.order.OrderItem;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.model.order.SelfLiftInfo;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.c.android.trade.order.OrderPages;
import com.meituan.retail.c.android.trade.order.PushGuideDialog;
import com.meituan.retail.c.android.trade.order.action.ActionAdapter;
import com.meituan.retail.c.android.trade.order.action.ActionBinder;
import com.meituan.retail.c.android.trade.order.action.OrderActionListener;
import com.meituan.retail.c.android.trade.order.catering.CateringProgressFragment;
import com.meituan.retail.c.android.trade.order.service.NavigationHelper;
import com.meituan.retail.c.android.trade.order.service.NavigationParams;
import com.meituan.retail.c.android.trade.order.service.OrderNavigator;
import com.meituan.retail.c.android.trade.order.status.StatusCallback;
import com.meituan.retail.c.android.trade.order.status.StatusLoader;
import com.meituan.retail.c.android.trade.order.status.StatusViewBase;
import com.meituan.retail.c.android.trade.other.promotion.PromotionManager;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.base.RetailBaseFragment;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.RequestExecutor;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.ViewUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.AppInstallChecker;
import com.sankuai.android.share.util.ShareUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Fields are filled in lifecycle order: the listeners in the constructor, orderManager and
 * paramsHolder in onCreate, viewHolder in onCreateView and paymentController in onViewCreated.
 * Code that runs before its field's step would read null, so new work that touches these fields
 * belongs at or after the step that creates them.
 */
public class OrderDetailFragment extends RetailBaseFragment implements FragmentCallbacks, BackHandleFragment {
    /**
     * Passed to the PatchProxy.isSupport guard at the top of each of the outer class's own
     * methods. When the guard succeeds, the call goes to PatchProxy.accessDispatch and the
     * method's own body is skipped, returning the dispatched value where the method has one.
     */
    public static ChangeQuickRedirect patchRedirect;
    private OrderViewHolder viewHolder;
    private OrderManager orderManager;
    /**
     * Exists only after the status stub inflates, and StatusViewHolder.onFinished clears it.
     * onResume and onPause start and stop it only when it is non-null.
     */
    @Nullable
    private StatusLoader foodStatusLoader;
    /**
     * Created by startSecondaryLoader when a loaded order has a self-lift QR code. Its callback's
     * onFinished sets it back to null, which lets a later order load create a fresh poller.
     */
    @Nullable
    private StatusLoader secondaryLoader;
    /**
     * Built lazily by the first showPromotionCoupon call and reused for later coupons.
     */
    private PromotionManager promotionHelper;
    /**
     * Store id of the current order. It is seeded in onCreate from the key_saved_order_poi extra,
     * replaced by each loaded order and written back under the same key in onSaveInstanceState.
     * Together with serviceUrl it builds the NavigationParams for the customer-service dialog
     * after a failed action.
     */
    private long savedOrderPoi;
    private String serviceUrl;
    /**
     * This flag and pushDialogShown each limit their dialog to one showing per fragment instance,
     * even though every order load calls showOrderDialogs again.
     */
    private boolean voucherDialogShown;
    private boolean pushDialogShown;
    private PaymentController paymentController;
    /**
     * Built in onCreate with the merged extras and a DialogController as its loading view. It
     * receives pay-success and pay-dialog events, and onDestroy releases it.
     */
    private ParamsHolder paramsHolder;
    /**
     * The share dialog from the most recent onShareClick. A showing one is dismissed before it is
     * replaced, so two never stack.
     */
    private ShareDialog shareDialog;
    private ReportManager2 reporter;
    private RequestExecutor requestExecutor;
    private View.OnClickListener clickListener;
    private BroadcastReceiver orderUpdateReceiver;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    private OrderActionListener orderActionListener;
    private OrderInfoListener orderInfoListener;
    private ShareDialog.Listener shareDialogListener;
    private ShareMenu.Listener shareMenuListener;
    /**
     * Points at onPayDialogAction and is handed to PayDialog.show by DialogController.
     */
    private PayDialog.Listener payDialogListener;

    public OrderDetailFragment() {
        // If the guard dispatches, the constructor returns before any listener is assigned, and
        // every listener field stays null.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1eec08451adbde9c5a368ec7d88f846b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1eec08451adbde9c5a368ec7d88f846b", new Class[0], Void.TYPE);
            return;
        }
        // reporter comes from the shared ReportManager2 instance. requestExecutor is owned by this
        // fragment: it is passed to ActionBinder and loadPromotionInfo, and onDestroy calls
        // cancelAll on it.
        reporter = ReportManager2.getInstance();
        requestExecutor = new RequestExecutor();
        // One listener serves every clickable view and branches on the view id. A new button needs
        // both a setOnClickListener call and a branch here; ids with no branch are ignored.
        clickListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "1ee14245ce8ce47d1cd10bc316ae15f8", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "1ee14245ce8ce47d1cd10bc316ae15f8", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                int id = view.getId();
                // Both back icons call the activity's onBackPressed rather than finishing the
                // activity directly.
                if (id == R.id.iv_catering_back || id == R.id.btn_back) {
                    OrderDetailFragment.this.getActivity().onBackPressed();
                } else if (id == R.id.ll_state_container) {
                    // Opens the status panel, then reports the click with the current order id.
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).showStatusPanel(true);
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).put("order_id", (Object) Long.valueOf(OrderDetailFragment.getOrderManager(OrderDetailFragment.this).getOrderId())).reportClick("b_ia8bggkn");
                } else if (id == R.id.iv_close || id == R.id.blank_area) {
                    // The close icon and the blank area both close the status panel.
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).showStatusPanel(false);
                } else if (id == R.id.iv_customer_service_in_catering_order || id == R.id.iv_in_map_customer_service || id == R.id.iv_right_customer_service) {
                    // The order is read from the clicked view's tag. A null tag skips both the
                    // customer-service navigation and the report, so these icons do nothing until
                    // a loaded OrderDetail has been set as their tag.
                    OrderDetail orderDetail = (OrderDetail) view.getTag();
                    if (orderDetail != null) {
                        OrderNavigator.openCustomerService(view.getContext(), new NavigationParams(orderDetail.orderId, orderDetail.poiId, orderDetail.serviceUrl));
                        OrderDetailFragment.getReporter(OrderDetailFragment.this).put("order_id", (Object) Long.valueOf(orderDetail.orderId)).put("order_st", (Object) Integer.valueOf(orderDetail.detailStatusView.status)).reportEvent("b_llwcbrur");
                    }
                } else if (id == R.id.tv_error_action) {
                    // The retry action on the error view reloads the order.
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
                } else if (view.getId() == R.id.sdv_share_coupon_in_catering_order || view.getId() == R.id.sdv_share_coupon || view.getId() == R.id.sdv_in_map_share_coupon) {
                    // The three share-coupon views, one per layout, are bound in CouponHolder. All
                    // of them report the same button click and start sharing through
                    // paymentController.share().
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick("b_9654m750");
                    OrderDetailFragment.getPaymentController(OrderDetailFragment.this).share();
                }
            }
        };
        // Comment updates reload the order; any other intent (cashier launch) is started for a result.
        orderUpdateReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                String str = null;
                if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "4b29277165e45b22ec6560f7b34654f4", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "4b29277165e45b22ec6560f7b34654f4", new Class[]{Context.class, Intent.class}, Void.TYPE);
                    return;
                }
                // orderId is read from the intent extras. It matters only for the comment-update
                // action, where it is compared with the displayed order.
                long orderId = BundleUtils.getLong(intent == null ? null : intent.getExtras(), "orderId");
                String action = StringUtils.nullToEmpty(intent != null ? intent.getAction() : str);
                Logger.debug("OrderDetailFragment", "BroadcastReceiver: intent=" + intent, new Object[0]);
                if ("com.meituan.retail.c.android.order.UPDATE_COMMENT_ORDER".equals(action)) {
                    // A comment update for another order returns with no refresh, so only the
                    // order on screen reloads.
                    if (orderId == OrderDetailFragment.getOrderManager(OrderDetailFragment.this).getOrderId()) {
                        OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
                        return;
                    }
                    return;
                }
                // Any other action, such as the cashier VIEW intent, starts an activity with
                // request code 1. That code routes its result to the refresh and payment-success
                // branch of onActivityResult.
                OrderDetailFragment.this.startActivityForResult(intent, 1);
            }
        };
        refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (PatchProxy.isSupport(new Object[]{pullToRefreshBase}, this, changeQuickRedirect, false, "eb13f2f802d8a6b1ff3f64dcc33143fe", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{pullToRefreshBase}, this, changeQuickRedirect, false, "eb13f2f802d8a6b1ff3f64dcc33143fe", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                } else {
                    // Pulling down reloads the order through the manager, the same path as the
                    // error retry.
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
                }
            }

            // Pull-up is deliberately empty; only pull-down triggers a refresh.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        };
        // Receives action outcomes from the ActionBinder built in onCreateView. Action codes
        // arrive as plain ints, and this listener only branches on codes 1 and 3.
        orderActionListener = new OrderActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Only action codes 1 and 3 produce a click report, each with its own event id and the
            // order id; any other code reports nothing.
            @Override
            public void onActionClick(long orderId, int action) {
                if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(action)}, this, changeQuickRedirect, false, "838b049d21d852e64a4cc63177b014b7", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(action)}, this, changeQuickRedirect, false, "838b049d21d852e64a4cc63177b014b7", new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
                } else if (action == 1) {
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).put("order_id", (Object) Long.valueOf(orderId)).reportEvent("b_iyi8l9ar");
                } else if (action == 3) {
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).put("order_id", (Object) Long.valueOf(orderId)).reportEvent("b_i7oxfmeu");
                }
            }

            // The message code decides the path. When NavigationHelper says it needs customer
            // service and the fragment is attached, a dialog is built from the cached store id and
            // service URL. Otherwise the message text is shown as an error on the view holder, if
            // one exists.
            @Override
            public void onActionFailed(long orderId, int action, Message2 message) {
                if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(action), message}, this, changeQuickRedirect, false, "e7faea341c19b7892f659879f9be666b", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Message2.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(action), message}, this, changeQuickRedirect, false, "e7faea341c19b7892f659879f9be666b", new Class[]{Long.TYPE, Integer.TYPE, Message2.class}, Void.TYPE);
                } else if (NavigationHelper.needsCustomerService(message.code) && OrderDetailFragment.this.getActivity() != null) {
                    NavigationHelper.showCustomerServiceDialog(OrderDetailFragment.this.getActivity(), message.getMessage(), new NavigationParams(orderId, OrderDetailFragment.getSavedOrderPoi(OrderDetailFragment.this), OrderDetailFragment.getServiceUrl(OrderDetailFragment.this)));
                } else if (OrderDetailFragment.getViewHolder(OrderDetailFragment.this) != null) {
                    OrderDetailFragment.getViewHolder(OrderDetailFragment.this).showError(message.getMessage());
                }
            }

            @Override
            public void onActionSuccess(long orderId, int action, Object result) {
                if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(action), result}, this, changeQuickRedirect, false, "bb2b539ed1436260869bd9a5e7bdc9d4", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(action), result}, this, changeQuickRedirect, false, "bb2b539ed1436260869bd9a5e7bdc9d4", new Class[]{Long.TYPE, Integer.TYPE, Object.class}, Void.TYPE);
                    return;
                }
                // Every action except code 3 reloads the order; code 3 leaves the current data on
                // screen.
                if (action != 3) {
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
                }
                // The view holder is told of the success with the raw action result, whether or
                // not a reload was started.
                if (OrderDetailFragment.getViewHolder(OrderDetailFragment.this) != null) {
                    OrderDetailFragment.getViewHolder(OrderDetailFragment.this).onActionSuccess(action, result);
                }
                // The cancel-success toast appears only when action code 1 succeeds while the
                // manager's current order status is 10. Any other pairing, such as code 1 with
                // status 20, shows no toast.
                int status = OrderDetailFragment.getOrderManager(OrderDetailFragment.this).getOrderStatus();
                if (action == 1 && status == 10) {
                    ToastUtils2.show(R.string.trade_order_cancel_success);
                }
            }

            @Override
            public void onActionNavigate(long orderId, int action) {
                if (PatchProxy.isSupport(new Object[]{new Long(orderId), new Integer(action)}, this, changeQuickRedirect, false, "4d383cdbf2ae016ba6f26be2aeebf15c", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(orderId), new Integer(action)}, this, changeQuickRedirect, false, "4d383cdbf2ae016ba6f26be2aeebf15c", new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
                } else {
                    // Opens another order page with request code 2; its result triggers a refresh
                    // in onActivityResult.
                    OrderPages.open(OrderDetailFragment.this, orderId, 2);
                }
            }
        };
        // Attached to the view holder in onCreateView and detached in onDestroyView, so order
        // loads after the view is gone no longer reach it.
        orderInfoListener = new OrderInfoListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOrderLoaded(OrderDetail orderDetail) {
                SelfLiftInfo selfLiftInfo;
                if (PatchProxy.isSupport(new Object[]{orderDetail}, this, changeQuickRedirect, false, "dd9698728ee19c884569186821876fab", 4611686018427387904L, new Class[]{OrderDetail.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{orderDetail}, this, changeQuickRedirect, false, "dd9698728ee19c884569186821876fab", new Class[]{OrderDetail.class}, Void.TYPE);
                    return;
                }
                // The dialog sequence runs first, before the new store id and service URL are
                // cached.
                OrderDetailFragment.applyOrder(OrderDetailFragment.this, orderDetail);
                // These cached values feed the customer-service dialog in onActionFailed and
                // savedOrderPoi is persisted in onSaveInstanceState.
                OrderDetailFragment.setSavedOrderPoi(OrderDetailFragment.this, orderDetail.poiId);
                OrderDetailFragment.setServiceUrl(OrderDetailFragment.this, orderDetail.serviceUrl);
                // The banner and the gift coupon each report a view event on every load where they
                // appear. For the gift coupon, it must also pass valid().
                if (orderDetail.getBanner() != null) {
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_mve5fkxu");
                }
                OrderGiftCoupon giftCoupon = orderDetail.getGiftCoupon();
                if (giftCoupon != null && giftCoupon.valid()) {
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_fgqi0tte");
                }
                // An order without a delivery block has no self-lift info, which leaves the poller
                // unstarted.
                if (orderDetail.orderDelivery == null) {
                    selfLiftInfo = null;
                } else {
                    selfLiftInfo = orderDetail.orderDelivery.selfLiftInfo;
                }
                // Only a non-empty QR code starts the secondary poller. Repeat loads are harmless,
                // because startSecondaryLoader does nothing while a poller already exists.
                if (selfLiftInfo != null && !TextUtils.isEmpty(selfLiftInfo.getQrCode())) {
                    OrderDetailFragment.ensureSecondaryLoader(OrderDetailFragment.this);
                }
            }
        };
        // Each share target reports its own button click and then hands the share to the payment
        // controller.
        shareDialogListener = new ShareDialog.Listener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShareToFriends() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "257058383b6c86b52dbd4ffe652bd8f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "257058383b6c86b52dbd4ffe652bd8f5", new Class[0], Void.TYPE);
                    return;
                }
                OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick("b_4fwup9u3");
                OrderDetailFragment.getPaymentController(OrderDetailFragment.this).shareToFriends();
            }

            @Override
            public void onShareToMoments() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fa8b26107ab97a7652bb23ac826c8cf2", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fa8b26107ab97a7652bb23ac826c8cf2", new Class[0], Void.TYPE);
                    return;
                }
                OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick("b_psk3kl2k");
                OrderDetailFragment.getPaymentController(OrderDetailFragment.this).shareToMoments();
            }
        };
        // Passed to BitmapShareHelper and CouponShareHelper by CouponHolder, so the share menu's
        // choices come back here.
        shareMenuListener = new ShareMenu.Listener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShareClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4049df4e751e2bbec97a771f37c00d42", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4049df4e751e2bbec97a771f37c00d42", new Class[0], Void.TYPE);
                    return;
                }
                OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick("b_vob5t1ce");
                FragmentActivity activity = OrderDetailFragment.this.getActivity();
                if (activity != null) {
                    // When WeChat is missing, only a toast appears. When the fragment is detached,
                    // nothing happens at all, not even the toast.
                    if (AppInstallChecker.isWeChatInstalled(activity)) {
                        // Dismisses the previous dialog only when one exists and is still showing,
                        // before a new one replaces it.
                        if (!(OrderDetailFragment.getShareDialog(OrderDetailFragment.this) == null || !OrderDetailFragment.getShareDialog(OrderDetailFragment.this).isShowing())) {
                            OrderDetailFragment.getShareDialog(OrderDetailFragment.this).dismiss();
                        }
                        // The new dialog uses shareDialogListener, so its two targets lead to
                        // shareToFriends or shareToMoments.
                        OrderDetailFragment.setShareDialog(OrderDetailFragment.this, new ShareDialog(activity, OrderDetailFragment.getShareDialogListener(OrderDetailFragment.this)));
                        OrderDetailFragment.getShareDialog(OrderDetailFragment.this).show();
                        return;
                    }
                    // Reached only when the activity exists but WeChat is not installed.
                    ToastUtils2.show(R.string.trade_share_error_wechat_not_installed);
                }
            }

            @Override
            public void onCancel() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "930a669eb7006152959ca3ed0afa02ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "930a669eb7006152959ca3ed0afa02ba", new Class[0], Void.TYPE);
                } else {
                    OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick("b_x9oad7r9");
                }
            }
        };
        // A method reference, so PayDialog actions reach paramsHolder.onDialogAction through
        // onPayDialogAction.
        payDialogListener = this::onPayDialogAction;
    }

    /**
     * Static accessors and setters that let the anonymous and inner classes reach private state.
     * Each setter returns the value it stores, so a call can be used as an expression.
     */
    public static long setSavedOrderPoi(OrderDetailFragment orderDetailFragment, long j) {
        orderDetailFragment.savedOrderPoi = j;
        return j;
    }

    public static OrderManager getOrderManager(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.orderManager;
    }

    public static ShareDialog setShareDialog(OrderDetailFragment orderDetailFragment, ShareDialog shareDialog) {
        orderDetailFragment.shareDialog = shareDialog;
        return shareDialog;
    }

    public static StatusLoader setFoodStatusLoader(OrderDetailFragment orderDetailFragment, StatusLoader statusLoader) {
        orderDetailFragment.foodStatusLoader = statusLoader;
        return statusLoader;
    }

    public static String setServiceUrl(OrderDetailFragment orderDetailFragment, String serviceUrl) {
        orderDetailFragment.serviceUrl = serviceUrl;
        return serviceUrl;
    }

    /**
     * Runs only the voucher-or-push dialog choice; it does not render the order.
     */
    public static void applyOrder(OrderDetailFragment orderDetailFragment, OrderDetail orderDetail) {
        orderDetailFragment.showOrderDialogs(orderDetail);
    }

    public static StatusLoader getFoodStatusLoader(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.foodStatusLoader;
    }

    public static StatusLoader setSecondaryLoader(OrderDetailFragment orderDetailFragment, StatusLoader statusLoader) {
        orderDetailFragment.secondaryLoader = statusLoader;
        return statusLoader;
    }

    public static ReportManager2 getReporter(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.reporter;
    }

    public static PaymentController getPaymentController(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.paymentController;
    }

    public static OrderViewHolder getViewHolder(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.viewHolder;
    }

    public static long getSavedOrderPoi(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.savedOrderPoi;
    }

    public static String getServiceUrl(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.serviceUrl;
    }

    /**
     * Forwards to startSecondaryLoader, which does nothing while a poller is already running.
     */
    public static void ensureSecondaryLoader(OrderDetailFragment orderDetailFragment) {
        orderDetailFragment.startSecondaryLoader();
    }

    public static ShareDialog getShareDialog(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.shareDialog;
    }

    public static ShareDialog.Listener getShareDialogListener(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.shareDialogListener;
    }

    public static View.OnClickListener getClickListener(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.clickListener;
    }

    public static ShareMenu.Listener getShareMenuListener(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.shareMenuListener;
    }

    public static PayDialog.Listener getPayDialogListener(OrderDetailFragment orderDetailFragment) {
        return orderDetailFragment.payDialogListener;
    }

    @Override
    public Set<Integer> getHiddenViewIds(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, patchRedirect, false, "bd151ccdb2566c18987355f8cb1442d8", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{set}, this, patchRedirect, false, "bd151ccdb2566c18987355f8cb1442d8", new Class[]{Set.class}, Set.class);
        }
        // The three title layouts are added to the caller's set in place before it goes to the
        // superclass, whose return value is the final set.
        set.add(Integer.valueOf(R.id.title_map_back_layout));
        set.add(Integer.valueOf(R.id.layout_order_detail_title));
        set.add(Integer.valueOf(R.id.layout_catering_order_detail_title));
        return super.getHiddenViewIds(set);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "27649adcc869e4fcf3c0a3c3aeb871d6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "27649adcc869e4fcf3c0a3c3aeb871d6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Fragment arguments take precedence. The activity intent's extras are used only when
        // there are no arguments.
        Bundle extras = getArguments() == null ? getActivity().getIntent().getExtras() : getArguments();
        // After recreation, saved state is merged over the launch extras. Keys such as
        // key_saved_order_poi then come from the saved bundle, and nothing is merged when either
        // bundle is null.
        if (!(extras == null || bundle == null)) {
            extras.putAll(bundle);
        }
        // Both ParamsHolder and OrderManager read the merged bundle, so they must be built after
        // the merge. orderManager must also exist before the order id is read below.
        this.paramsHolder = new ParamsHolder(extras, new DialogController());
        this.orderManager = new OrderManager(extras, this);
        // Seeds the store id so a failed action can open customer service even before the first
        // load completes.
        this.savedOrderPoi = BundleUtils.getLong(extras, "key_saved_order_poi");
        long orderId = this.orderManager.getOrderId();
        // Depending on the extras, may show a promotion coupon or report a completed payment right
        // at creation.
        restorePayState(extras, orderId);
        // Sets result code 1 with the order id up front, so however the activity closes, its
        // caller receives the id.
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);
        getActivity().setResult(1, intent);
        // Catches VIEW intents whose data scheme matches the cashier launch URI. The receiver
        // answers them by starting them for a result with request code 1.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.VIEW");
        intentFilter.addDataScheme(Uri.parse("meituanpayment://cashier/launch").getScheme());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.orderUpdateReceiver, intentFilter);
        // The same receiver is registered a second time for comment updates. The single
        // unregisterReceiver call in onDestroy removes both registrations.
        IntentFilter commentUpdateFilter = new IntentFilter("com.meituan.retail.c.android.order.UPDATE_COMMENT_ORDER");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.orderUpdateReceiver, commentUpdateFilter);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{layoutInflater, viewGroup, bundle}, this, patchRedirect, false, "3902cfbb0d78501ee0e4762a9e82594a", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{layoutInflater, viewGroup, bundle}, this, patchRedirect, false, "3902cfbb0d78501ee0e4762a9e82594a", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Inflated with attachToRoot false; the framework attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.trade_fragment_order_detail, viewGroup, false);
        // The action buttons' adapter shares requestExecutor and reports to orderActionListener.
        this.viewHolder = new OrderViewHolder(inflate, new ActionAdapter(new ActionBinder(this.requestExecutor, this.orderActionListener)));
        // Set after the holder exists and cleared in onDestroyView.
        this.viewHolder.infoListener = this.orderInfoListener;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{view, bundle}, this, patchRedirect, false, "1ecf1804fa3e5d41a8f7288c690071db", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, bundle}, this, patchRedirect, false, "1ecf1804fa3e5d41a8f7288c690071db", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, bundle);
        // CouponHolder binds the three share-coupon views and is handed to PaymentController as
        // its ShareCouponListener.
        CouponHolder couponHolder = new CouponHolder(view);
        this.paymentController = new PaymentController(this.orderManager.getOrderId(), couponHolder);
        // load reads is_pay_success from the activity intent. onActivityResult later sets that
        // extra and calls load(true) after a successful payment.
        this.paymentController.load(BundleUtils.getBoolean(getActivity().getIntent().getExtras(), "is_pay_success", false));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "d0b37b58848725707ca4ad3504107f19", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "d0b37b58848725707ca4ad3504107f19", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(bundle);
        // View state is restored from the saved bundle before the holder is attached to the
        // manager as its view.
        this.viewHolder.restoreState(bundle);
        this.orderManager.setView(this.viewHolder);
        // Both lists get their adapters from the manager, and every button below shares
        // clickListener.
        this.viewHolder.orderList.setAdapter(this.orderManager.getOrderAdapter());
        View closeView = this.viewHolder.rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this.clickListener);
        this.viewHolder.detailList.setAdapter(this.orderManager.getDetailAdapter());
        this.viewHolder.backButton.setOnClickListener(this.clickListener);
        this.viewHolder.closeButton.setOnClickListener(this.clickListener);
        this.viewHolder.customerServiceButton.setOnClickListener(this.clickListener);
        // The catering stub is handled by onCateringStubInflated only when something inflates it.
        this.viewHolder.cateringStub.setOnInflateListener(this::onCateringStubInflated);
        View blankArea = this.viewHolder.rootView.findViewById(R.id.blank_area);
        blankArea.setOnClickListener(this.clickListener);
        this.viewHolder.sideButton.setOnClickListener(this.clickListener);
        this.viewHolder.bottomButton.setOnClickListener(this.clickListener);
        this.viewHolder.refreshLayout.setOnRefreshListener(this.refreshListener);
        // On inflation of the status stub, builds a StatusViewHolder and a foodStatusLoader for
        // the current order. The loader is loaded with the icon's size and started at once.
        // onResume and onPause control it from then on, and StatusViewHolder.onFinished drops it.
        this.viewHolder.stubView.setOnInflateListener(new ViewStub.OnInflateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onInflate(ViewStub viewStub, View view) {
                if (PatchProxy.isSupport(new Object[]{viewStub, view}, this, changeQuickRedirect, false, "5b05235b320a63ef7e0a16c94b96c7b6", 4611686018427387904L, new Class[]{ViewStub.class, View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{viewStub, view}, this, changeQuickRedirect, false, "5b05235b320a63ef7e0a16c94b96c7b6", new Class[]{ViewStub.class, View.class}, Void.TYPE);
                    return;
                }
                long orderId = OrderDetailFragment.getOrderManager(OrderDetailFragment.this).getOrderId();
                StatusViewHolder statusViewHolder = new StatusViewHolder(view);
                OrderDetailFragment.setFoodStatusLoader(OrderDetailFragment.this, new StatusLoader(orderId, statusViewHolder));
                // size[0] and size[1] are passed to load as the requested width and height for the
                // icon.
                int[] size = ViewUtils.getSize(statusViewHolder.iconView, 0);
                // The order id is turned into a string by concatenation with an empty string.
                OrderDetailFragment.getFoodStatusLoader(OrderDetailFragment.this).load(OrderDetailFragment.this.getActivity(), "" + orderId, size[0], size[1]);
                OrderDetailFragment.getFoodStatusLoader(OrderDetailFragment.this).start();
            }
        });
    }

    /**
     * Runs once the catering stub inflates. It binds the two catering buttons and builds the
     * progress panel from the OrderDetail stored as the stub's tag, which showProgressPanel treats
     * as non-null. It also reports a view event and sends tab selections to onTitleSelected with
     * the inflated view.
     */
    private void onCateringStubInflated(ViewStub viewStub, View view) {
        if (PatchProxy.isSupport(new Object[]{viewStub, view}, this, patchRedirect, false, "afeb7d6b08264d3aa4122cd6fa773a2e", 4611686018427387904L, new Class[]{ViewStub.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewStub, view}, this, patchRedirect, false, "afeb7d6b08264d3aa4122cd6fa773a2e", new Class[]{ViewStub.class, View.class}, Void.TYPE);
            return;
        }
        this.viewHolder.primaryButton.setOnClickListener(this.clickListener);
        this.viewHolder.secondaryButton.setOnClickListener(this.clickListener);
        // The tag must already hold the OrderDetail before inflation; it is read here without a
        // check.
        showProgressPanel((OrderDetail) viewStub.getTag());
        this.reporter.reportView("b_mwdbfdz7");
        this.viewHolder.tabLayout.setOnTitleSelectedListener(index -> onTitleSelected(view, index));
    }

    /**
     * Tab 1 shows the inflated catering view. It is reported only when the
     * view was hidden before, so reselecting a visible tab sends no extra view event. Tab 2 hides
     * it. Other indexes are ignored.
     */
    private void onTitleSelected(View view, int i) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(i)}, this, patchRedirect, false, "d0126a89f301fee5ab6f827ed2127b98", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(i)}, this, patchRedirect, false, "d0126a89f301fee5ab6f827ed2127b98", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        switch (i) {
            case 1:
                // isShown is also false when any ancestor is hidden, so the view event can fire
                // even when this view's own visibility was already VISIBLE.
                if (!view.isShown()) {
                    this.reporter.reportView("b_mwdbfdz7");
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
                view.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    private void showProgressPanel(@NonNull OrderDetail orderDetail) {
        if (PatchProxy.isSupport(new Object[]{orderDetail}, this, patchRedirect, false, "2913a36a4d5e1419a8f593376a893f16", 4611686018427387904L, new Class[]{OrderDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderDetail}, this, patchRedirect, false, "2913a36a4d5e1419a8f593376a893f16", new Class[]{OrderDetail.class}, Void.TYPE);
            return;
        }
        // Replaces whatever sits in panel_catering_progress with a new CateringProgressFragment
        // for this order's store and id, and shares the view holder with it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CateringProgressFragment progressFragment = CateringProgressFragment.newInstance(orderDetail.poiId, orderDetail.orderId);
        progressFragment.setOrderView(this.viewHolder);
        transaction.replace(R.id.panel_catering_progress, progressFragment);
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of the change being lost if the fragment is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the push guide at most once per instance, and only when the activity intent has
     * is_show_push set to true. Its show listener reports a view event, and its click listener
     * reports which button was pressed.
     */
    private void showPushDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d7e72ede90460b5a4582610c197c1eaa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d7e72ede90460b5a4582610c197c1eaa", new Class[0], Void.TYPE);
        } else if (!this.pushDialogShown && BundleUtils.getBoolean(getActivity().getIntent().getExtras(), "is_show_push", false)) {
            PushGuideDialog.Config pushDialogConfig = new PushGuideDialog.Config();
            pushDialogConfig.showListener = new DialogInterface.OnShowListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, changeQuickRedirect, false, "1033fc66f3186bdcdc18d71e117f6049", 4611686018427387904L, new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, changeQuickRedirect, false, "1033fc66f3186bdcdc18d71e117f6049", new Class[]{DialogInterface.class}, Void.TYPE);
                    } else {
                        OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_s3vpxg9l");
                    }
                }
            };
            pushDialogConfig.clickListener = new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "82890db411b158e99d65e5a43d526a3f", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "82890db411b158e99d65e5a43d526a3f", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else {
                        // Button -1 is DialogInterface.BUTTON_POSITIVE. Any other button reports
                        // the second event id.
                        OrderDetailFragment.getReporter(OrderDetailFragment.this).reportButtonClick(i == -1 ? "b_1apg1czg" : "b_0qj4nu06");
                    }
                }
            };
            PushGuideDialog.show(getActivity(), pushDialogConfig);
            // The flag is set right after show, so later loads skip the guide even if it was
            // dismissed at once.
            this.pushDialogShown = true;
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9c7f3c2908ebbd93ceb9704bbc704aa7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9c7f3c2908ebbd93ceb9704bbc704aa7", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Every start reloads the order, so returning to the screen always shows fresh data.
        this.orderManager.refresh();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c7027d4ea6a02cdbc50c2dd6bc2474e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c7027d4ea6a02cdbc50c2dd6bc2474e3", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Both pollers run only while the fragment is resumed: onResume starts whichever exists,
        // and onPause stops them.
        this.viewHolder.onResume();
        if (this.foodStatusLoader != null) {
            this.foodStatusLoader.start();
        }
        if (this.secondaryLoader != null) {
            this.secondaryLoader.start();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b442b981e6cc7c318e810d593bde3f15", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b442b981e6cc7c318e810d593bde3f15", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Pollers are stopped but kept, so onResume can start the same instances again.
        this.viewHolder.onPause();
        if (this.foodStatusLoader != null) {
            this.foodStatusLoader.stop();
        }
        if (this.secondaryLoader != null) {
            this.secondaryLoader.stop();
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "965567d020097788a406006cd19726bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "965567d020097788a406006cd19726bc", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        // The info listener and the manager's view are detached as the view goes away, so the
        // manager no longer holds the old holder.
        this.viewHolder.infoListener = null;
        this.viewHolder.destroy();
        this.orderManager.setView((OrderDetailView) null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9542a30febdcfe8d98dc4ab27b2c2596", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9542a30febdcfe8d98dc4ab27b2c2596", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Releases what onCreate and onViewCreated built. cancelAll on requestExecutor drops
        // pending requests such as the pay-info fetch and the action calls.
        this.orderManager.destroy();
        this.requestExecutor.cancelAll();
        this.paymentController.destroy();
        this.paramsHolder.destroy();
        // One unregister covers both filters registered in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.orderUpdateReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "9af5fc689262376c13cc0dcdddd64799", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "9af5fc689262376c13cc0dcdddd64799", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(bundle);
        // Holder and manager save their own state. The store id uses the same key that onCreate
        // reads back after the merge.
        this.viewHolder.saveState(bundle);
        this.orderManager.saveState(bundle);
        bundle.putLong("key_saved_order_poi", this.savedOrderPoi);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, "5d7332def76779fb8b8e4c1e5ce8b12c", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, "5d7332def76779fb8b8e4c1e5ce8b12c", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(i, i2, intent);
        // Request 1 comes from the receiver's cashier launch and request 2 from onActionNavigate.
        // Both reload the order whatever the result code is.
        if (i == 1) {
            this.orderManager.refresh();
            // Only RESULT_OK (-1) on request 1 counts as a successful payment.
            if (i2 == -1) {
                // Marking the activity intent lets later showVoucherDialog checks and
                // paymentController loads see the payment.
                getActivity().getIntent().putExtra("is_pay_success", true);
                long orderId = this.orderManager.getOrderId();
                this.reporter.put("order_id", (Object) Long.valueOf(orderId)).reportClick("b_xhiqyq74");
                this.paramsHolder.onPaySuccess();
                // After a successful payment the coupon is shown with take type 2, then the
                // payment controller reloads with the paid flag.
                showPromotionCoupon(2, orderId);
                this.paymentController.load(true);
            }
        } else if (i == 2) {
            this.orderManager.refresh();
        }
    }

    @Override
    @NonNull
    public String getPageName() {
        return "c_r9ylt2x";
    }

    /**
     * The loading view given to ParamsHolder in onCreate. It shows a PayDialog wired to
     * payDialogListener and keeps it so that dismissDialog can close it.
     */
    private class DialogController implements LoadingView {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Dialog loadingDialog;

        public DialogController() {
            if (PatchProxy.isSupport(new Object[]{OrderDetailFragment.this}, this, changeQuickRedirect, false, "53ed374b71cf54aa0ff9f21dbf20d9e1", 4611686018427387904L, new Class[]{OrderDetailFragment.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderDetailFragment.this}, this, changeQuickRedirect, false, "53ed374b71cf54aa0ff9f21dbf20d9e1", new Class[]{OrderDetailFragment.class}, Void.TYPE);
            }
        }

        @Override
        public void showDialog() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3185041f5a3e3e430a3b9891c218ece6", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3185041f5a3e3e430a3b9891c218ece6", new Class[0], Void.TYPE);
                return;
            }
            // Nothing is shown while detached, and loadingDialog then still holds any earlier
            // dialog. dismissDialog on a controller that never showed one does nothing.
            FragmentActivity activity = OrderDetailFragment.this.getActivity();
            if (activity != null) {
                this.loadingDialog = PayDialog.show(activity, OrderDetailFragment.getPayDialogListener(OrderDetailFragment.this));
            }
        }

        @Override
        public void dismissDialog() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a8408b6f73b164bfa9972d6d8474120e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a8408b6f73b164bfa9972d6d8474120e", new Class[0], Void.TYPE);
            } else if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f6b72b79b206da62cc9a2cc658da37a3", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f6b72b79b206da62cc9a2cc658da37a3", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Back first tries to close the status panel, and showStatusPanel's boolean is returned to
        // the caller.
        return this.orderManager.showStatusPanel(false);
    }

    private void restorePayState(Bundle bundle, long j) {
        if (PatchProxy.isSupport(new Object[]{bundle, new Long(j)}, this, patchRedirect, false, "4d2b27943c3a871c1a67ad298bb1d375", 4611686018427387904L, new Class[]{Bundle.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle, new Long(j)}, this, patchRedirect, false, "4d2b27943c3a871c1a67ad298bb1d375", new Class[]{Bundle.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // paySuccess is read first but matters only when is_show_coupon is false.
        boolean paySuccess = bundle.getBoolean("is_pay_success", false);
        // is_show_coupon takes precedence. When it is true, the coupon of coupon_take_type is
        // shown (-1 when that key is missing) and no payment report is sent. Example:
        // is_show_coupon false and is_pay_success true reports the click with the order id and
        // fetches pay info.
        if (bundle.getBoolean("is_show_coupon", false)) {
            showPromotionCoupon(bundle.getInt("coupon_take_type", -1), j);
        } else if (paySuccess) {
            this.reporter.put("order_id", (Object) Long.valueOf(j)).reportClick("b_xhiqyq74");
            loadPromotionInfo(j);
        }
    }

    private void showPromotionCoupon(int i, long j) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Long(j)}, this, patchRedirect, false, "f94e0452b58a4c34e6079b92fc6c27bd", 4611686018427387904L, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Long(j)}, this, patchRedirect, false, "f94e0452b58a4c34e6079b92fc6c27bd", new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Created on first use and reused for later calls.
        if (this.promotionHelper == null) {
            this.promotionHelper = new PromotionManager();
        }
        // The take type is 2 after an in-screen payment, or the bundle's coupon_take_type when
        // restoring.
        this.promotionHelper.showCoupon(getActivity(), i, j);
    }

    private void loadPromotionInfo(long j) {
        if (PatchProxy.isSupport(new Object[]{new Long(j)}, this, patchRedirect, false, "6e4dfb5865782804e170142b078c8a1a", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(j)}, this, patchRedirect, false, "6e4dfb5865782804e170142b078c8a1a", new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Runs through requestExecutor, so onDestroy cancels it. Failures are ignored, and a
            // successful reply reports only for offline orders.
            RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).getPayInfo(j), new RequestCenter.Callback<PayInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(PayInfo payInfo) {
                    if (PatchProxy.isSupport(new Object[]{payInfo}, this, changeQuickRedirect, false, "536be6775b85075754e7b7e48610e6d5", 4611686018427387904L, new Class[]{PayInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{payInfo}, this, changeQuickRedirect, false, "536be6775b85075754e7b7e48610e6d5", new Class[]{PayInfo.class}, Void.TYPE);
                    } else if (payInfo.isOfflineOrder) {
                        // The event id depends on isOpenWXNoSecretPay. An offline order with it
                        // false reports the first id, and with it true reports the second.
                        String bid = "b_ucldp3m2";
                        if (payInfo.isOpenWXNoSecretPay) {
                            bid = "b_1syceq5s";
                        }
                        OrderDetailFragment.getReporter(OrderDetailFragment.this).reportClick(bid);
                    }
                }

                @Override
                public void onFailure(Message2 message) {
                }
            }, this.requestExecutor);
        }
    }

    private OrderItem findVoucherItem(OrderDetail orderDetail) {
        if (PatchProxy.isSupport(new Object[]{orderDetail}, this, patchRedirect, false, "330767d3b9653aff90ea7389ca6a2bfb", 4611686018427387904L, new Class[]{OrderDetail.class}, OrderItem.class)) {
            return (OrderItem) PatchProxy.accessDispatch(new Object[]{orderDetail}, this, patchRedirect, false, "330767d3b9653aff90ea7389ca6a2bfb", new Class[]{OrderDetail.class}, OrderItem.class);
        }
        // Returns the first item, in getOrderItems order, whose isVoucherCard is true, or null
        // when none matches.
        Iterator<OrderItem> it = orderDetail.getOrderItems().iterator();
        while (it.hasNext()) {
            OrderItem next = it.next();
            if (next.isVoucherCard()) {
                return next;
            }
        }
        return null;
    }

    /**
     * Returns true only when the guide was actually shown. All four gates must pass: not shown
     * before, order type 2, a status VoucherGuide supports, and is_pay_success in the activity
     * intent. Example: a paid type-2 order with no voucher item returns false, so showOrderDialogs
     * falls through to the push guide.
     */
    private boolean showVoucherDialog(OrderDetail orderDetail) {
        if (PatchProxy.isSupport(new Object[]{orderDetail}, this, patchRedirect, false, "1b520094348fdf174606c2ecf15ca98f", 4611686018427387904L, new Class[]{OrderDetail.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{orderDetail}, this, patchRedirect, false, "1b520094348fdf174606c2ecf15ca98f", new Class[]{OrderDetail.class}, Boolean.TYPE)).booleanValue();
        } else if (this.voucherDialogShown || orderDetail.type != 2 || !VoucherGuide.isSupportedStatus(OrderDetail.getStatus(orderDetail)) || !BundleUtils.getBoolean(getActivity().getIntent().getExtras(), "is_pay_success", false)) {
            return false;
        } else {
            OrderItem voucherItem = findVoucherItem(orderDetail);
            // The shown flag is set only when a voucher item exists, so a later load with one can
            // still show the guide.
            boolean found = voucherItem != null;
            if (found) {
                VoucherGuide.show(getActivity(), new VoucherGuide.Params(voucherItem.poiId, voucherItem.skuName));
                this.voucherDialogShown = true;
            }
            return found;
        }
    }

    /**
     * The voucher guide has priority; the push guide is tried only when showVoucherDialog returns
     * false, so one load never shows both.
     */
    private void showOrderDialogs(OrderDetail orderDetail) {
        if (PatchProxy.isSupport(new Object[]{orderDetail}, this, patchRedirect, false, "90b15cf24f4913b160c64e210b0dcee4", 4611686018427387904L, new Class[]{OrderDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderDetail}, this, patchRedirect, false, "90b15cf24f4913b160c64e210b0dcee4", new Class[]{OrderDetail.class}, Void.TYPE);
        } else if (!showVoucherDialog(orderDetail)) {
            showPushDialog();
        }
    }

    // Polls the order status until the order reaches list status 41.
    private void startSecondaryLoader() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5d353119f06e1eb1e9d666487f9fed73", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5d353119f06e1eb1e9d666487f9fed73", new Class[0], Void.TYPE);
        } else if (this.secondaryLoader == null) {
            // The null check keeps one poller at a time. onFinished clears the field and reloads
            // the order, and a reloaded order that still has a QR code can then start a new
            // poller.
            this.secondaryLoader = new StatusLoader(this.orderManager.getOrderId(), new StatusCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFinished() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c74bbed3826496921c696afd4a7bcdfc", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c74bbed3826496921c696afd4a7bcdfc", new Class[0], Void.TYPE);
                        return;
                    }
                    OrderDetailFragment.setSecondaryLoader(OrderDetailFragment.this, (StatusLoader) null);
                    OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
                }

                @Override
                public void onTick(long j) {
                }

                @Override
                public boolean shouldContinue(OrderModel.Order order) {
                    if (PatchProxy.isSupport(new Object[]{order}, this, changeQuickRedirect, false, "3c212641244d8773d17c96022e896165", 4611686018427387904L, new Class[]{OrderModel.Order.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{order}, this, changeQuickRedirect, false, "3c212641244d8773d17c96022e896165", new Class[]{OrderModel.Order.class}, Boolean.TYPE)).booleanValue();
                    }
                    // A null order or a missing listStatusView counts as status 0 and keeps
                    // polling. The result is false only for status 41.
                    return (order == null || order.listStatusView == null ? 0 : order.listStatusView.status) != 41;
                }

                @Override
                public void onIconLoaded(Drawable drawable) {
                }
            });
            this.secondaryLoader.start();
        }
    }

    @Override
    public void scrollToBottom() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "dbe8fc70eeb992e6feb47cbf1a9aa0c7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "dbe8fc70eeb992e6feb47cbf1a9aa0c7", new Class[0], Void.TYPE);
            return;
        }
        // Skips when the list or its adapter is missing; otherwise scrolls smoothly to the
        // adapter's last position.
        RecyclerView recyclerView = this.viewHolder.orderList;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    private void onPayDialogAction() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "281700f139f97aad2d789c9512ed5b86", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "281700f139f97aad2d789c9512ed5b86", new Class[0], Void.TYPE);
        } else {
            // Forwards the pay dialog's action to paramsHolder.
            this.paramsHolder.onDialogAction();
        }
    }

    /**
     * Static bridges that let other code reach the private tab, stub and pay-dialog handlers.
     */
    public static void dispatchTitleSelected(OrderDetailFragment orderDetailFragment, View view, int i) {
        orderDetailFragment.onTitleSelected(view, i);
    }

    public static void bindStubViews(OrderDetailFragment orderDetailFragment, ViewStub viewStub, View view) {
        orderDetailFragment.onCateringStubInflated(viewStub, view);
    }

    public static void dispatchPayDialogAction(OrderDetailFragment orderDetailFragment) {
        orderDetailFragment.onPayDialogAction();
    }

    /**
     * Binds the three share-coupon image views, one per layout, to the shared click listener. It
     * implements ShareCouponListener for PaymentController.
     */
    private class CouponHolder implements ShareCouponListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private PaintView inMapCoupon;
        private PaintView normalCoupon;
        private PaintView cateringCoupon;

        public CouponHolder(@NonNull View view) {
            if (PatchProxy.isSupport(new Object[]{OrderDetailFragment.this, view}, this, changeQuickRedirect, false, "fc5fab4c383bfeb01875e2479d1c2e34", 4611686018427387904L, new Class[]{OrderDetailFragment.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderDetailFragment.this, view}, this, changeQuickRedirect, false, "fc5fab4c383bfeb01875e2479d1c2e34", new Class[]{OrderDetailFragment.class, View.class}, Void.TYPE);
                return;
            }
            // The context comes from the fragment's view and is kept for the share helpers and
            // ShareUtils.
            this.context = view.getContext();
            this.normalCoupon = (PaintView) view.findViewById(R.id.sdv_share_coupon);
            this.normalCoupon.setOnClickListener(OrderDetailFragment.getClickListener(OrderDetailFragment.this));
            this.inMapCoupon = (PaintView) view.findViewById(R.id.sdv_in_map_share_coupon);
            this.inMapCoupon.setOnClickListener(OrderDetailFragment.getClickListener(OrderDetailFragment.this));
            this.cateringCoupon = (PaintView) view.findViewById(R.id.sdv_share_coupon_in_catering_order);
            this.cateringCoupon.setOnClickListener(OrderDetailFragment.getClickListener(OrderDetailFragment.this));
        }

        @Override
        public void showShareCoupon(@Nullable ShareCoupon shareCoupon) {
            if (PatchProxy.isSupport(new Object[]{shareCoupon}, this, changeQuickRedirect, false, "39f0f2dfc6f968f0462b71aa098fc597", 4611686018427387904L, new Class[]{ShareCoupon.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{shareCoupon}, this, changeQuickRedirect, false, "39f0f2dfc6f968f0462b71aa098fc597", new Class[]{ShareCoupon.class}, Void.TYPE);
            } else if (shareCoupon == null || !shareCoupon.shareable) {
                this.normalCoupon.setVisibility(View.GONE);
                this.inMapCoupon.setVisibility(View.GONE);
                this.cateringCoupon.setVisibility(View.GONE);
            } else {
                // A null or non-shareable coupon hides all three views. Otherwise each view loads
                // the same icon at its own measured size, is made visible, and one view event is
                // reported per call.
                String iconUrl = shareCoupon.iconUrl;
                int[] normalSize = ViewUtils.getSize(this.normalCoupon, 0);
                ImageLoader.load(this.normalCoupon, iconUrl, normalSize[0], normalSize[1]);
                this.normalCoupon.setVisibility(View.VISIBLE);
                int[] inMapSize = ViewUtils.getSize(this.inMapCoupon, 0);
                ImageLoader.load(this.inMapCoupon, iconUrl, inMapSize[0], inMapSize[1]);
                this.inMapCoupon.setVisibility(View.VISIBLE);
                int[] cateringSize = ViewUtils.getSize(this.cateringCoupon, 0);
                ImageLoader.load(this.cateringCoupon, iconUrl, cateringSize[0], cateringSize[1]);
                this.cateringCoupon.setVisibility(View.VISIBLE);
                OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_zqf179wy");
            }
        }

        @Override
        public void shareBitmap(@NonNull Bitmap bitmap) {
            if (PatchProxy.isSupport(new Object[]{bitmap}, this, changeQuickRedirect, false, "ddcee4799903bcf1ca210503bc999331", 4611686018427387904L, new Class[]{Bitmap.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{bitmap}, this, changeQuickRedirect, false, "ddcee4799903bcf1ca210503bc999331", new Class[]{Bitmap.class}, Void.TYPE);
                return;
            }
            // Bitmap and coupon sharing report the same view event and pass shareMenuListener, so
            // menu choices return to onShareClick or onCancel.
            OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_s7do436p");
            BitmapShareHelper.show(this.context, bitmap, OrderDetailFragment.getShareMenuListener(OrderDetailFragment.this));
        }

        @Override
        public void shareCoupon(@NonNull ShareCoupon shareCoupon) {
            if (PatchProxy.isSupport(new Object[]{shareCoupon}, this, changeQuickRedirect, false, "12dfa0f575fccbb0b223a54b8e182723", 4611686018427387904L, new Class[]{ShareCoupon.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{shareCoupon}, this, changeQuickRedirect, false, "12dfa0f575fccbb0b223a54b8e182723", new Class[]{ShareCoupon.class}, Void.TYPE);
                return;
            }
            OrderDetailFragment.getReporter(OrderDetailFragment.this).reportView("b_s7do436p");
            CouponShareHelper.show(this.context, shareCoupon, OrderDetailFragment.getShareMenuListener(OrderDetailFragment.this));
        }

        @Override
        public void share(@NonNull IShareBase.ShareType shareType, @NonNull ShareBaseBean shareBaseBean) {
            if (PatchProxy.isSupport(new Object[]{shareType, shareBaseBean}, this, changeQuickRedirect, false, "b9d51e9b8a88b1586ac50a4b55fa5db4", 4611686018427387904L, new Class[]{IShareBase.ShareType.class, ShareBaseBean.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{shareType, shareBaseBean}, this, changeQuickRedirect, false, "b9d51e9b8a88b1586ac50a4b55fa5db4", new Class[]{IShareBase.ShareType.class, ShareBaseBean.class}, Void.TYPE);
            } else {
                // Forwards the share type and content to ShareUtils with null as the last
                // argument.
                ShareUtils.shareInternal(this.context, shareType, shareBaseBean, null);
            }
        }
    }

    private class StatusViewHolder extends StatusViewBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        public StatusViewHolder(View view) {
            super(view);
            if (PatchProxy.isSupport(new Object[]{OrderDetailFragment.this, view}, this, changeQuickRedirect, false, "be0236855771e46adfde3ab2a9a1198d", 4611686018427387904L, new Class[]{OrderDetailFragment.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderDetailFragment.this, view}, this, changeQuickRedirect, false, "be0236855771e46adfde3ab2a9a1198d", new Class[]{OrderDetailFragment.class, View.class}, Void.TYPE);
            }
        }

        @Override
        public void onFinished() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fd9687b0b9358bda63a45fa22a408f49", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fd9687b0b9358bda63a45fa22a408f49", new Class[0], Void.TYPE);
                return;
            }
            // Clears foodStatusLoader so onResume does not restart a finished loader, then reloads
            // the order.
            OrderDetailFragment.setFoodStatusLoader(OrderDetailFragment.this, (StatusLoader) null);
            OrderDetailFragment.getOrderManager(OrderDetailFragment.this).refresh();
        }
    }
}
