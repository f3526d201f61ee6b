/*
 * Shows a floating list of meal-order statuses in a PopupWindow and keeps it in step with incoming
 * data. The constructor registers on the EventBus, so each posted FastFoodPopData reaches
 * updatePop. updatePop filters the orders and then removes itself from the PopupCallback, offers
 * itself to it, or refreshes a window already on screen. show() builds the window on its first
 * call and reuses it after that, and dismiss() hides it. On the ON_DESTROY lifecycle event,
 * onDestroy leaves the callback, unregisters from the bus and drops the window and anchor
 * references.
 */
package com.meituan.retail.c.android.ui.home.fastfood;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.ui.popup.PopupCallback;
import com.meituan.retail.c.android.ui.retailpopup.RetailPopup;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.EventBus;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class HomeFastFoodPopWindow implements LifecycleObserver, RetailPopup {
    /**
     * Each method first passes this field to PatchProxy.isSupport; when that returns true, the
     * call goes to PatchProxy.accessDispatch and the method's own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PopupCallback callback;
    private FastFoodPopData popData;
    /**
     * Held weakly so the popup does not keep the anchor alive; every entry point checks both the
     * reference and get() for null before using it.
     */
    private WeakReference<View> anchorView;
    private String logTag;
    private HomeFastFoodScreenLayout screenLayout;
    private PopupWindow popWindow;
    /**
     * Vertical pixel offset given to showAtLocation on both show paths, read from a dimension
     * resource in the constructor.
     */
    private int screenOffsetY;

    public HomeFastFoodPopWindow(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "26ff30bf74c6f602da038a03dbdc13fb", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "26ff30bf74c6f602da038a03dbdc13fb", new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.logTag = "HomeFastFoodPopWindow";
        this.screenOffsetY = 0;
        this.anchorView = new WeakReference<>(view);
        // Replaces the 0 set just above; getDimensionPixelOffset truncates the dimension to a
        // whole pixel count.
        this.screenOffsetY = AppContext.getContext().getResources().getDimensionPixelOffset(ResourceIds.DimenRes.home_fast_foot_take_meal_screen_offsetY);
        // This registration is what makes updatePop receive FastFoodPopData posts, and it lasts
        // until onDestroy unregisters.
        EventBus.getInstance().register(this);
    }

    public void setCallback(PopupCallback cb) {
        this.callback = cb;
    }

    /**
     * Edits data.orders in place, dropping null orders and orders whose details list is empty, so
     * orders [A with 2 details, null, B with 0 details] become [A]. Iterator.remove keeps removal
     * legal during the loop, and null data or an empty order list does nothing.
     */
    private void filterEmptyItems(FastFoodPopData data) {
        // 移除没有餐品详情的订单
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "180897bf3f973faa160eac246a4520a8", 4611686018427387904L, new Class[]{FastFoodPopData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "180897bf3f973faa160eac246a4520a8", new Class[]{FastFoodPopData.class}, Void.TYPE);
        } else if (data != null && !CollectionUtils.isEmpty(data.orders)) {
            for (Iterator it = data.orders.iterator(); it.hasNext(); ) {
                FastFoodItem item = (FastFoodItem) it.next();
                if (item == null || CollectionUtils.isEmpty(item.details)) {
                    it.remove();
                }
            }
        }
    }

    @Subscribe
    public void updatePop(FastFoodPopData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "d3ce45bb268376e868eb23e0bf77fee0", 4611686018427387904L, new Class[]{FastFoodPopData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "d3ce45bb268376e868eb23e0bf77fee0", new Class[]{FastFoodPopData.class}, Void.TYPE);
            return;
        }
        // 展位与状态校验
        // 1. 是否有回调告诉我要不要显示弹窗
        // 2. 是否有锚点view用于定位弹窗显示在哪里
        if (this.callback == null || this.anchorView == null || this.anchorView.get() == null) {
            dismiss();
            return;
        }

        // Stored before filtering; because filterEmptyItems edits this same object, popData ends
        // up holding the filtered list.
        this.popData = data;

        // 过滤完没有打饭信息的下单数据
        filterEmptyItems(data);

        // data填充后没有数据，关闭弹窗
        if (this.popData == null || CollectionUtils.isEmpty(this.popData.orders)) {
            this.callback.remove(this);
            return;
        }

        // If the callback already holds this popup, only a window on screen is refreshed. A hidden
        // window keeps the new popData and applies it at the next show(). Otherwise offer hands
        // the popup to the callback, which decides when to display it.
        if (this.callback.contains(this)) {
            if (this.popWindow != null && this.popWindow.isShowing()) {
                this.screenLayout.setData(this.popData); //更新打饭状态信息
                this.popWindow.update();
            }
        } else {
            this.callback.offer(this);
        }
    }

    /**
     * Removing from the callback comes first so the popup cannot be shown again; after anchorView
     * is nulled, both show() and updatePop stop at their anchor checks.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ddc7c6b83ebe708ebcd07df12f61d9b9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ddc7c6b83ebe708ebcd07df12f61d9b9", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.debug(this.logTag, "destroy");
        if (this.callback != null) {
            this.callback.remove(this);
            this.callback = null;
        }
        EventBus.getInstance().unregister(this);
        this.popWindow = null;
        this.anchorView.clear();
        this.anchorView = null;
    }

    @Override
    // 优先级
    public int getPriority() {
        return 1;
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ac8558261920d1cb69ad9bdad3baba40", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ac8558261920d1cb69ad9bdad3baba40", new Class[0], Void.TYPE);
            return;
        }
        if (this.anchorView == null || this.anchorView.get() == null) {
            return;
        }
        if (this.popWindow == null) {
            //--------------- 初始化内容视图 -----------------//
            this.screenLayout = (HomeFastFoodScreenLayout) LayoutInflater.from(this.anchorView.get().getContext()).inflate(ResourceIds.GoodsLayoutIds.layout_fast_food_status, null);

            //--------------- 创建PopWindow -----------------//
            // outSideTouchable = false
            // focusable = false
            // touchable = true
            this.popWindow = new PopupWindow(this.screenLayout, -2, -2, true);
            this.popWindow.setAnimationStyle(ResourceIds.StyleRes.anim_pop_home_new_guest_coupon);
            this.popWindow.setFocusable(false);       //设置弹窗不可获取焦点
            this.popWindow.setTouchable(true);        //设置弹窗触摸可点击
            this.popWindow.setOutsideTouchable(false);//设置弹窗外部不可触摸
            this.popWindow.setBackgroundDrawable(new BitmapDrawable());
            //拦截弹窗外区域的触摸事件
            this.popWindow.setTouchInterceptor(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, "25df2818515b4d0efcae0d994205e2e2", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, "25df2818515b4d0efcae0d994205e2e2", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    } else if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });

            // Binding before showAtLocation means the first frame already shows the current
            // orders.
            HomeFastFoodPopWindow.this.screenLayout.setData(this.popData);
            // The window sits at the top-right of the anchor's window, screenOffsetY pixels down.
            this.popWindow.showAtLocation(this.anchorView.get(), Gravity.TOP | Gravity.RIGHT, 0, this.screenOffsetY);
            Log.i(this.logTag, "first show");
        } else {
            // Reuse path: the same window and layout are rebound with the latest popData and
            // placed again at the same spot.
            HomeFastFoodPopWindow.this.screenLayout.setData(this.popData);
            this.popWindow.showAtLocation(this.anchorView.get(), Gravity.TOP | Gravity.RIGHT, 0, this.screenOffsetY);
            Log.i(this.logTag, "hide --> show " + this.popWindow.isShowing());
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "faf6e829b850819b6d1a4903090be089", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "faf6e829b850819b6d1a4903090be089", new Class[0], Void.TYPE);
        } else if (this.popWindow != null && this.popWindow.isShowing()) {
            this.popWindow.dismiss();
        }
    }
}
