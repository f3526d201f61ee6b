/*
 * Inflates a promotional coupon panel into this FrameLayout and lets a caller fill it with a
 * coupon list in a RecyclerView, a front image, background and button colours, and a button whose
 * label and click action depend on the source type. Both constructors run initViews, which looks
 * up every child view, so all setters assume the layout is already inflated. Callers should call
 * setSourceType before setItems, because setItems reads sourceType to decide whether the button
 * routes to the coupon popup and finishes the Activity or is made unclickable. setBtnLabel and
 * setButtonAction, called afterwards, override the text and listener that setItems chose.
 */
package com.meituan.retail.c.android.trade.other.promotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.coupon.UserCouponItem;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.function.router.RouterConstants;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class PromotionCouponView extends FrameLayout {

    //Robust 热修复补丁入口
    public static ChangeQuickRedirect quickRedirect;
    private View containerView;
    private Button actionButton;
    private PaintView frontImage;
    private CouponAdapter couponAdapter;
    private RecyclerView couponRecyclerView;
    /**
     * Read only by setItems: 2 selects the routing button, and any other value, including the
     * default 0, leaves the button unclickable.
     */
    private int sourceType;
    /**
     * Context given to the constructor, used as the origin for every UrlRouter.open call in this
     * view.
     */
    private Context hostContext;
    /**
     * inflate with attachToRoot true returns the parent passed in, so this field refers to this
     * view itself and not to the layout's own top element.
     */
    private View rootView;


    public PromotionCouponView(Context context) {
        super(context);
        // When a Robust patch is installed for this constructor, the patch runs instead and
        // initViews is skipped, so every child view field stays null.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "0ed101bd2089919189e17234a99c989d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "0ed101bd2089919189e17234a99c989d", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initViews(context);
    }

    public PromotionCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "bbba92a2742b5b1c2a11ddde08b26895", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "bbba92a2742b5b1c2a11ddde08b26895", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        initViews(context);
    }


    public void setSourceType(int sourceType) {//设置数据来源类型
        if (PatchProxy.isSupport(new Object[]{sourceType}, this, quickRedirect, false, "4f07f0915a0f62ee7b3a4016eff8a991", 4611686018427387904L, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sourceType}, this, quickRedirect, false, "4f07f0915a0f62ee7b3a4016eff8a991", new Class[]{int.class}, Void.TYPE);
            return;
        }
        Logger.log("throwable", "setSourceType:" + sourceType);
        this.sourceType = sourceType;
    }

    public void setItems(List<UserCouponItem> items) {//设置优惠券列表
        if (PatchProxy.isSupport(new Object[]{items}, this, quickRedirect, false, "cd4defbe1c64ddb2d792ce64a8324321", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, quickRedirect, false, "cd4defbe1c64ddb2d792ce64a8324321", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // items must be non-null because size() is called on it. Three or more coupons fix the
        // list at 223dp (converted to pixels for the screen density) so it scrolls instead of
        // growing. With fewer coupons the layout's height is left as is, including a 223dp height
        // set by an earlier call.
        if (items.size() >= 3) {//设置优惠券列表的高度
            ViewGroup.LayoutParams layoutParams = couponRecyclerView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getContext(), 223.0F);
            couponRecyclerView.setLayoutParams(layoutParams);
        }

        couponAdapter.setCoupons(items);//设置优惠券数据源
        // A fresh layout manager from the adapter is installed on every call, after the new data
        // has been handed over.
        couponRecyclerView.setLayoutManager(couponAdapter.createLayoutManager());
        // Type 2 shows the popup label and routes on click, and setOnClickListener also makes the
        // button clickable. Other types show the activity label and disable clicks until
        // setButtonAction is called.
        if (this.sourceType == 2) {
            Logger.log("throwable", "mSourceType:" + sourceType);
            actionButton.setText(rootView.getContext().getString(TradeResources.StringRes.trade_coupon_popup_button));
            actionButton.setOnClickListener(v -> finishWithRoute(v));
        } else {
            actionButton.setText(rootView.getContext().getString(TradeResources.StringRes.trade_btn_activity_coupon));
            actionButton.setClickable(false);
        }
    }

    private void finishWithRoute(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "09b2e7ac8e04a768cc525528b2cf42cc", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "09b2e7ac8e04a768cc525528b2cf42cc", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Opens the coupon popup route from hostContext, then finishes the hosting screen. The
        // cast requires this view's context to be an Activity, or it throws ClassCastException.
        UrlRouter.open(hostContext, RouterConstants.COUPON_POPUP_ROUTE);
        ((Activity) getContext()).finish();
    }

    public void setFrontImage(String urlLink) {//设置图片
        if (PatchProxy.isSupport(new Object[]{urlLink}, this, quickRedirect, false, "6e54cbdf0466e22b55fbede1908befe9", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{urlLink}, this, quickRedirect, false, "6e54cbdf0466e22b55fbede1908befe9", new Class[]{String.class}, Void.TYPE);
            return;
        }

        ImageLoader.load(frontImage, urlLink);
    }

    public void setBackgroundColor(String hexColor) {//设置背景
        if (PatchProxy.isSupport(new Object[]{hexColor}, this, quickRedirect, false, "8d10abcfccd2df0943a121957a0df26d", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hexColor}, this, quickRedirect, false, "8d10abcfccd2df0943a121957a0df26d", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Null, empty or unparsable strings fall back to opaque white through parseColor.
        containerView.setBackgroundColor(parseColor(hexColor));
    }

    public void setBtnColor(String hexColor) {//设置按钮背景颜色
        if (PatchProxy.isSupport(new Object[]{hexColor}, this, quickRedirect, false, "64866b0f22e6905c4cc94250f7ca146d", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hexColor}, this, quickRedirect, false, "64866b0f22e6905c4cc94250f7ca146d", new Class[]{String.class}, Void.TYPE);
            return;
        }
        actionButton.setBackgroundColor(parseColor(hexColor));
    }

    public void setBtnLabel(String label) {//设置按钮文字,过长时截断
        if (PatchProxy.isSupport(new Object[]{label}, this, quickRedirect, false, "0e18264274d28471b35a82f0c813a8f3", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label}, this, quickRedirect, false, "0e18264274d28471b35a82f0c813a8f3", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // label must be non-null. Labels of 15 or more characters keep their first 15 characters
        // followed by "...", so a 20-character label becomes 18 characters and a 15-character one
        // becomes 18 as well.
        if (label.length() >= 15) {
            label = label.substring(0, 15) + "...";
        }
        actionButton.setText(label);
    }

    public void setButtonAction(final String action, final PopupWindow bottomWindow) {//设置按钮的点击事件
        if (PatchProxy.isSupport(new Object[]{action, bottomWindow}, this, quickRedirect, false, "f68ef5640762e394770f9f24d3a82d9e", 4611686018427387904L, new Class[]{String.class, PopupWindow.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, bottomWindow}, this, quickRedirect, false, "f68ef5640762e394770f9f24d3a82d9e", new Class[]{String.class, PopupWindow.class}, Void.TYPE);
            return;
        }
        // Re-enables clicks that setItems may have turned off and replaces any listener it set, so
        // it must run after setItems to take effect.
        actionButton.setClickable(true);
        actionButton.setOnClickListener(v -> navigateAndDismiss(action, bottomWindow, v));
    }

    private void navigateAndDismiss(String action, PopupWindow bottomWindow, View v) {
        if (PatchProxy.isSupport(new Object[]{action, bottomWindow, v}, this, quickRedirect, false, "fec05f4d1d75a246aa3d78baa3e90991", 4611686018427387904L, new Class[]{String.class, PopupWindow.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, bottomWindow, v}, this, quickRedirect, false, "fec05f4d1d75a246aa3d78baa3e90991", new Class[]{String.class, PopupWindow.class, View.class}, Void.TYPE);
            return;
        }
        // Routes to the caller's action URL, then dismisses the popup if one was given. A null
        // window only skips the dismiss.
        UrlRouter.open(hostContext, action);
        if (bottomWindow != null) {
            bottomWindow.dismiss();
        }
    }

    public int parseColor(String hexColor) {
        if (PatchProxy.isSupport(new Object[]{hexColor}, this, quickRedirect, false, "29026d62fc5232194ab3651fa5d7fa09", 4611686018427387904L, new Class[]{String.class}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{hexColor}, this, quickRedirect, false, "29026d62fc5232194ab3651fa5d7fa09", new Class[]{String.class}, Integer.TYPE);
        }

        // Opaque white is the fallback. For example, "#FF0000" yields 0xFFFF0000, while "red!"
        // makes Color.parseColor throw, the error is logged, and 0xFFFFFFFF is returned.
        int color = 0xffffffff;
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                color = Color.parseColor(hexColor);
            } catch (Exception e) {
                Logger.error("throwable", "color error!!!" + e.getMessage());
            }
        }
        return color;
    }


    private void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "ef6e4801a05dc37c1efbf13eb5eeef68", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "ef6e4801a05dc37c1efbf13eb5eeef68", new Class[]{Context.class}, Void.TYPE);
            return;
        }

        // This runs from the constructors before any setter, so the sourceType logged here is
        // always the default 0.
        Logger.log("throwable", "init + type:" + sourceType);

        // Attaches the layout to this view. Each findViewById below depends on that id existing in
        // this layout, or the field stays null and later setters throw.
        rootView = LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_view_user_activity_coupon, this, true);
        containerView = rootView.findViewById(TradeResources.Id.fl_container);

        hostContext = context;

        couponRecyclerView = (RecyclerView) rootView.findViewById(TradeResources.Id.rv_coupon);
        // setItems later supplies the coupons through setCoupons.
        couponAdapter = new CouponAdapter(context, null);
        couponRecyclerView.setAdapter(couponAdapter);

        frontImage = (PaintView) rootView.findViewById(TradeResources.Id.iv);
        actionButton = (Button) rootView.findViewById(TradeResources.Id.btn);
    }
}
