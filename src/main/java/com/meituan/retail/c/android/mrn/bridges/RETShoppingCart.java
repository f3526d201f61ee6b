/*
 * React Native bridge module, registered under the name "RETShoppingCart", that lets JavaScript
 * play a fly-to-cart red-dot animation and read or write cart counts. animate checks which
 * coordinate keys are present. It then hands off to showAddCartAnimationWithBottom, which converts
 * the values with DisplayUtils.dpToPx and posts the animation to the main-looper HANDLER built in
 * the constructor. The count methods pass straight through to the CartCountManager singleton, and
 * getDeliveryType reads PoiManager; in their own bodies they resolve the Promise with the result
 * or with true. Every method first asks PatchProxy whether to route the call through
 * changeQuickRedirect instead of running its own body.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.widget.cartreddot.CartRedDotAnimator;
import com.meituan.retail.common.utils.DisplayUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.annotation.Nonnull;

public class RETShoppingCart extends ReactContextBaseJavaModule {
    public RETShoppingCart(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // When PatchProxy.isSupport reports a redirect, the constructor argument goes to
        // accessDispatch and HANDLER is not created here.
        if(PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, 3397271)){
            PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, 3397271);
        }else {
            // A Handler on the main looper lets showAddCartAnimationWithBottom run the view
            // animation on the UI thread, whichever thread the bridge call arrives on.
            HANDLER = new Handler(Looper.getMainLooper());
        }
    }

    @Nonnull
    @Override
    public String getName() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10729098)){
            return (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10729098);
        }else {
            // JavaScript looks the module up by this exact string, so changing it breaks every
            // caller.
            return "RETShoppingCart";
        }
    }

    private void showAddCartAnimationWithBottom(ReadableMap params) {
        if(PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, 9087085)){
            PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, 9087085);
        }else {
            // All four coordinates are converted with DisplayUtils.dpToPx before use, while
            // duration is passed on unconverted.
            int fromX = DisplayUtils.dpToPx(getReactApplicationContext(), params.getInt("fromX"));// 起点X坐标
            int fromY = DisplayUtils.dpToPx(getReactApplicationContext(), params.getInt("fromY"));// 起点Y坐标
            int toX = DisplayUtils.dpToPx(getReactApplicationContext(), params.getInt("toX"));// 终点X坐标
            int toY = DisplayUtils.dpToPx(getReactApplicationContext(), params.getInt("toY"));// 终点Y坐标
            int duration = params.getInt("duration");// 动画持续时长
            // Only the start point and the duration are checked. For example, fromX -1 skips the
            // animation, but toX -1 still animates.
            boolean invalidParams = fromX < 0 || fromY < 0 || duration < 0;
            // The parameters are already read before this check; with no current Activity the
            // method returns without animating or reporting anything.
            if (getCurrentActivity() == null) {
                return;
            }
            if (invalidParams) {
                return;
            }
            // The animator is built on the calling thread, and only showAnimation is posted to
            // HANDLER, so it runs later on the main thread.
            final CartRedDotAnimator animator = new CartRedDotAnimator(getCurrentActivity());
            HANDLER.post(() -> animator.showAnimation(
                    R.drawable.maicai_controls_bg_common_shopping_cart_count,
                    fromX,
                    fromY,
                    toX,
                    toY,
                    duration
            ));
        }
    }

    /**
     * 展示动画
     *
     * @param params 动画参数
     */
    @ReactMethod
    public void animate(ReadableMap params, Promise promise) {
        if(PatchProxy.isSupport(new Object[]{params,promise}, this, changeQuickRedirect, 9252446)){
            PatchProxy.accessDispatch(new Object[]{params,promise}, this, changeQuickRedirect, 9252446);
            return;
        }
        // Missing fromX or fromY resolves false. Start keys present but no toX/toY resolves true
        // without animating. True is also resolved when showAddCartAnimationWithBottom returns
        // early for a negative value or a missing Activity.
        boolean hasCoordinateFrom = params.hasKey("fromX") && params.hasKey("fromY");
        if (!hasCoordinateFrom) {
            promise.resolve(false);
            return;
        }
        boolean hasCoordinateTo = params.hasKey("toX") && params.hasKey("toY");
        if (hasCoordinateTo) {
            showAddCartAnimationWithBottom(params);
        }
        promise.resolve(true);
    }

    /**
     * 获取购物车数量
     */
    @ReactMethod
    public void getCountV2(int poiID, Promise promise) {
        if(PatchProxy.isSupport(new Object[]{poiID,promise}, this, changeQuickRedirect, 11197778)){
            PatchProxy.accessDispatch(new Object[]{poiID,promise}, this, changeQuickRedirect, 11197778);
        }else {
            // Resolves whatever count CartCountManager holds for this poiID.
            promise.resolve(CartCountManager.getInstance().getCount(poiID));
        }
    }

    /**
     * 设置购物车数量
     */
    @ReactMethod
    public void setCountV2(int poiID, int count, Promise promise) {
        if(PatchProxy.isSupport(new Object[]{poiID,count,promise}, this, changeQuickRedirect, 2770952)){
            PatchProxy.accessDispatch(new Object[]{poiID,count,promise}, this, changeQuickRedirect, 2770952);
        }else {
            // The count is stored before true is resolved, so a JS caller that awaits the Promise
            // sees the new value on its next getCountV2.
            CartCountManager.getInstance().setCount(poiID, count);
            promise.resolve(true);
        }
    }

    /**
     * 设置所有店铺购物车数量
     */
    @ReactMethod
    public void setSkuCounts(String skuCounts, Promise promise) {
        if(PatchProxy.isSupport(new Object[]{skuCounts,promise}, this, changeQuickRedirect, 12549437)){
            PatchProxy.accessDispatch(new Object[]{skuCounts,promise}, this, changeQuickRedirect, 12549437);
        }else {
            // skuCounts arrives as one raw string; any parsing happens inside CartCountManager.
            CartCountManager.getInstance().setSkuCounts(skuCounts);
            promise.resolve(true);
        }
    }

    /**
     * 获取所有店铺购物车数量
     */
    @ReactMethod
    public void getSkuCounts(Promise promise) {
        if(PatchProxy.isSupport(new Object[]{promise}, this, changeQuickRedirect, 7332407)){
            PatchProxy.accessDispatch(new Object[]{promise}, this, changeQuickRedirect, 7332407);
        }else {
            promise.resolve(CartCountManager.getInstance().getSkuCounts());
        }
    }

    /**
     * 清空所有店铺购物车数量
     */
    @ReactMethod
    public void clearAllCount(Promise promise) {
        if(PatchProxy.isSupport(new Object[]{promise}, this, changeQuickRedirect, 12065412)){
            PatchProxy.accessDispatch(new Object[]{promise}, this, changeQuickRedirect, 12065412);
        }else {
            CartCountManager.getInstance().clearAllCount();
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void getDeliveryType(Promise promise) {
        if(PatchProxy.isSupport(new Object[]{promise}, this, changeQuickRedirect, 2953476)){
            PatchProxy.accessDispatch(new Object[]{promise}, this, changeQuickRedirect, 2953476);
        }else {
            // Resolves the value PoiManager returns unchanged.
            promise.resolve(PoiManager.getInstance().getDeliveryType());
        }
    }

    /**
     * Public and per instance; assigned only in the constructor's non-redirected branch.
     */
    public Handler HANDLER;
    /**
     * Static, so one redirect target is shared by every instance of this module.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
