/*
 * A banner that shows one pushed message (PushMsg) and reacts to taps on the bar and on its
 * trailing icon. update() fills in the text, picks the icon from msgType and cycleType, shows the
 * bar and reports a show event for the "CART" or "PREORDER" source. The setVisibility override
 * tells a registered DismissListener about each change: onShown gets a measured height when the
 * bar goes from GONE to VISIBLE, and onDismissed fires when it becomes GONE. A tap on a type 1
 * message opens a confirm dialog, and a tap on a type 2 message opens its link. Dismissing hides
 * the bar and notifies the server, except for cycleType 2 messages.
 */
package com.meituan.retail.c.android.trade.widget.notifybar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CartApi;
import com.meituan.retail.c.android.trade.model.shoppingcart.PushMsg;
import com.meituan.retail.c.android.trade.shoppingcart.CartTracker;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.Subscriber;

public class NotificationBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Read by every PatchProxy check in this class; when it reports a replacement, that runs and
     * the method body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String tag = NotificationBarView.class.getSimpleName();
    private TextView contentText;
    private ImageView closeButton;
    private ImageView alarmIcon;
    private DismissListener dismissListener;
    /**
     * The message from the last non-null update(); it stays null until then, and onClick reads it.
     */
    private PushMsg pushMsg;
    /**
     * Selects which analytics events fire; only "CART" and "PREORDER" report anything.
     */
    private String opSource;

    public NotificationBarView(Context context) {
        super(context);
        // If the patch path is taken, initView is skipped and the child view fields stay null; the
        // same holds in every constructor.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b25985acb74aa1f7e3eb9a1322e66585", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b25985acb74aa1f7e3eb9a1322e66585", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.initView();
    }

    public NotificationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "8534c71c124765947a1d199a74b12632", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "8534c71c124765947a1d199a74b12632", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.initView();
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09718cc3cd87ac2d4d48509b3f64d6ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09718cc3cd87ac2d4d48509b3f64d6ba", new Class[0], Void.TYPE);
            return;
        }
        // The layout is inflated with this view as its root, so the lookups below find its
        // children. The bar and the close icon share one listener, and onClick tells them apart by
        // view id.
        inflate(getContext(), TradeResources.Layout2.trade_view_notification_bar, this);
        alarmIcon = findViewById(TradeResources.Id.iv_alarm_icon);
        closeButton = findViewById(TradeResources.Id.iv_close);
        contentText = findViewById(TradeResources.Id.tv_content);
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public NotificationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0a08bca897e30297ad86de358324d3b6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0a08bca897e30297ad86de358324d3b6", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotificationBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "2709f3ae03be77896cc9eeb683a387fb", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "2709f3ae03be77896cc9eeb683a387fb", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.initView();
    }

    /**
     * Only setVisibility reads the listener, so set it before update() if the first onShown should
     * be delivered.
     */
    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void update(PushMsg pushMsg, String opSource) {
        if (PatchProxy.isSupport(new Object[]{pushMsg, opSource}, this, changeQuickRedirect, false, "14dad25a8c64a3149d51a2621412ee7b", 4611686018427387904L, new Class[]{PushMsg.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pushMsg, opSource}, this, changeQuickRedirect, false, "14dad25a8c64a3149d51a2621412ee7b", new Class[]{PushMsg.class, String.class}, Void.TYPE);
            return;
        }
        Logger.debug(tag, "update() called with pushMsg = [" + pushMsg + "], opSource = [" + opSource + "]");
        // A null message hides the bar, firing onDismissed if the bar was showing. It keeps the
        // previous pushMsg and opSource.
        if (pushMsg == null) {
            setVisibility(View.GONE);
            return;
        }
        this.opSource = opSource;
        this.pushMsg = pushMsg;
        contentText.setText(pushMsg.msg);
        // The default background applies only when none is set yet, so a background from XML or
        // from the caller is kept.
        if (getBackground() == null) {
            setBackgroundResource(TradeResources.TradeColor.skin_notice_cart_color_background);
        }
        // For type 0 (a plain notice) the icon is an X, hidden for cycleType 2 so that message
        // cannot be closed. Types 1 and 2 get an arrow. Any other type keeps the icon state from
        // an earlier update.
        if (pushMsg.msgType == 0) {
            if (2 == pushMsg.cycleType) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
            closeButton.setImageResource(TradeResources.TradeDrawable.skin_ic_cart_notify_close_white);
        } else if (pushMsg.msgType == 1 || pushMsg.msgType == 2) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(TradeResources.TradeDrawable.skin_img_icon_arrow_left);
        }
        // This goes through the override below, so onShown fires only if the bar was GONE before.
        setVisibility(View.VISIBLE);
        // The show event is reported on every non-null update, even when the bar was already
        // visible.
        if (TextUtils.equals(opSource, "CART")) {
            CartTracker.reportNotifyBarShown();
        } else if (TextUtils.equals(opSource, "PREORDER")) {
            ReportUtils.reportEvent("b_4zhapdue");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, "da9f2d0ecab46c545802610250d5f9db", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, "da9f2d0ecab46c545802610250d5f9db", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Both checks compare the requested value with the current one before super applies it.
        // For example, VISIBLE or INVISIBLE to GONE fires onDismissed, GONE to GONE fires nothing,
        // and INVISIBLE to VISIBLE fires no onShown.
        if (dismissListener != null) {
            if (visibility == View.GONE && getVisibility() != View.GONE) {
                dismissListener.onDismissed();
            } else if (visibility == View.VISIBLE && getVisibility() == View.GONE) {
                // Subtracting the margins from the packed spec lowers its size: a parent 1080 px
                // wide with 24 px margins on each side gives EXACTLY 1032. With UNSPECIFIED
                // height, getMeasuredHeight is the content height, available before any layout
                // pass.
                int width = View.MeasureSpec.makeMeasureSpec(((ViewGroup) getParent()).getWidth(), View.MeasureSpec.EXACTLY);
                RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
                measure(width - lp.leftMargin - lp.rightMargin, View.MeasureSpec.UNSPECIFIED);
                int height = getMeasuredHeight();
                dismissListener.onShown(height);
            }
        }
        // The base method runs last, so getVisibility above still returns the old state.
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "e155d18deca8972d28dd900af5d60cf4", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "e155d18deca8972d28dd900af5d60cf4", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The close icon has its own listener, so a tap on it never reaches the body branches
        // below. For types 1 and 2 (arrow icon) such a tap does nothing.
        if (v.getId() == TradeResources.Id.iv_close) {
            if(pushMsg.msgType == 0){
                dismissMessage();
                if(TextUtils.equals(opSource, "CART")) {
                    CartTracker.reportNotifyBarCloseClick();
                } else if (TextUtils.equals(opSource, "PREORDER")) {
                    ReportUtils.reportEvent("b_hj34zxmx");
                }
            }
            return;
        }
        // A tap on the bar before any message was set just hides it.
        if (pushMsg == null) {
            setVisibility(View.GONE);
            return;
        }
        // A type 1 message is dismissed only when the dialog's confirm button is pressed; the
        // click event is reported as soon as the dialog opens.
        if (pushMsg.msgType == 1) {
            showPopDialog();
            if(TextUtils.equals(opSource, "CART")) {
                CartTracker.reportNotifyBarClick();
            } else if (TextUtils.equals(opSource, "PREORDER")) {
                ReportUtils.reportEvent("b_jeh71k58");
            }
        } else if (pushMsg.msgType == 2) {
            if(TextUtils.equals(opSource, "CART")) {
                CartTracker.reportNotifyBarClick();
            } else if (TextUtils.equals(opSource, "PREORDER")) {
                ReportUtils.reportEvent("b_jeh71k58");
            }
            UrlRouter.open(getContext(), pushMsg.linkUrl);
            dismissMessage();
        } else if (pushMsg.msgType != 0) {
            setVisibility(View.GONE);
        }
    }

    private void dismissMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "14092e3f445f5b70e8ec85d3ef8a5d3c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "14092e3f445f5b70e8ec85d3ef8a5d3c", new Class[0], Void.TYPE);
            return;
        }
        // cycleType 2 messages are neither hidden nor reported. Otherwise the bar hides first,
        // which fires onDismissed, and then the server is told. The subscriber ignores results and
        // errors, so the bar stays hidden locally even if the request fails.
        if (pushMsg.cycleType != 2) {
            setVisibility(View.GONE);
            ApiClient.getInstance().create(CartApi.class).dismissPushMsg(pushMsg.msgId, opSource).subscribe(new Subscriber<ApiResponse>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(ApiResponse apiResponse) {}
            });
        }
    }

    private void showPopDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bbd506eca23d07ce334c41723e38ab2c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bbd506eca23d07ce334c41723e38ab2c", new Class[0], Void.TYPE);
            return;
        }
        // Turning off cancel-on-outside-touch stops an outside tap from closing the dialog without
        // handlePopConfirm running.
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage(pushMsg.popMsg).setPositiveButton(TradeResources.StringRes.trade_shopping_cart_i_know, this::handlePopConfirm);
        Dialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Closes the dialog, then dismisses the message; for cycleType 2 the bar stays shown.
     */
    private void handlePopConfirm(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "2b29ede78e14bff21b2c14435ed3e1f4", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "2b29ede78e14bff21b2c14435ed3e1f4", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dialog.dismiss();
        dismissMessage();
    }

    /**
     * Callbacks come only from setVisibility transitions. onShown passes the measured height in
     * pixels so a host can make room for the bar.
     */
    public interface DismissListener {
        void onDismissed();

        void onShown(int viewHeight);
    }
}
