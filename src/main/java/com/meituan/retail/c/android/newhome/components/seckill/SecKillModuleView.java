/*
 * Renders the home page's sec-kill module: a title bar with an optional "more" entry, a countdown
 * line and a stretchable goods list. loadData creates a SecKillPresenter on first use, giving it
 * this view, and starts it; stopLoad stops it. Data arrives through setModuleData, which records
 * the module type and binds the title, countdown mode, jump target and goods. Ticks arrive through
 * onCountDownTick and reach the countdown view only while the type is 1. Each jump, from either
 * the title panel or the list's more gesture, goes through openProtocol, which records a click
 * before routing the protocol string.
 */
package com.meituan.retail.c.android.newhome.components.seckill;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillGoodsItem;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillModuleData;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.stretchmore.StretchEvents;
import com.meituan.retail.c.android.widget.stretchmore.StretchWithMoreView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;

public class SecKillModuleView extends BaseModuleView implements OrderStatusPusher.Callback {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created lazily by loadData and kept, so repeated loads start the same presenter rather than
     * building a new one.
     */
    private OrderStatusPusher.Listener presenter;

    /**
     * Created on the first visible bind; later binds swap its styles and items instead of
     * replacing the adapter.
     */
    private SecKillGoodsAdapter goodsAdapter;

    /**
     * Module type from the last setModuleData call, or 0 when that data was null; it decides
     * whether ticks update the countdown.
     */
    private int moduleType;

    private TextView titleText;

    private CountDownTimerView countDownView;

    private TextView moreButton;

    private View titlePanel;
    private StretchWithMoreView goodsList;
    /**
     * Click handler picked by whichever constructor ran; each of the three variants ends in
     * handleTitleClick, so clicks behave the same either way.
     */
    private View.OnClickListener clickListener;

    public SecKillModuleView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "68dc2603360735929ab8fb10cd81ef8e", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "68dc2603360735929ab8fb10cd81ef8e", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        clickListener = SecKillModuleView::onTitleClick;
    }

    public SecKillModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "a82566aa265a98362f58985304561a81", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "a82566aa265a98362f58985304561a81", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        clickListener = SecKillModuleView::onMoreClick;
    }

    public SecKillModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "edb2f0bb65ee40146bec6bfd41369227", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "edb2f0bb65ee40146bec6bfd41369227", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        clickListener = SecKillModuleView::onPanelClick;
    }

    /**
     * Static accessor that the anonymous stretch listener in bindModule uses to reach the list's
     * context.
     */
    public static StretchWithMoreView getGoodsList(SecKillModuleView secKillModuleView) {
        return secKillModuleView.goodsList;
    }

    /**
     * Public route to the private openProtocol, so jumps from outside also record the click.
     */
    public static void openJumpPage(Context context, String jumpProtocol) {
        openProtocol(context, jumpProtocol);
    }

    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6da6d87a1e5afe9575399e29183be49c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6da6d87a1e5afe9575399e29183be49c", new Class[0], Void.TYPE);
            return;
        }
        // The presenter gets this view and a new data source once; later calls reuse both.
        if (this.presenter == null) {
            this.presenter = new SecKillPresenter(this, new SecKillDataSource());
        }
        // start is called on every loadData, not only the first.
        this.presenter.start();
    }

    public void stopLoad() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bd24937aa81c086c664a1b0ab3460f2c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bd24937aa81c086c664a1b0ab3460f2c", new Class[0], Void.TYPE);
        } else if (this.presenter != null) {
            this.presenter.stop();
        }
    }

    @Override
    public int getLayoutResId() {
        return NewHomeResources.layout.home_sec_kill_module;
    }

    @Override
    public void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "887562d412b316ea196c16ba3d83a1a5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "887562d412b316ea196c16ba3d83a1a5", new Class[0], Void.TYPE);
            return;
        }
        this.titleText = (TextView) findViewById(NewHomeResources.id.tv_module_title);
        // Fake bold draws the title heavier without a separate bold font.
        this.titleText.getPaint().setFakeBoldText(true);
        this.countDownView = (CountDownTimerView) findViewById(NewHomeResources.id.view_sec_kill_count_down_timer);
        this.moreButton = (TextView) findViewById(NewHomeResources.id.btn_view_more);
        this.titlePanel = findViewById(NewHomeResources.id.panel_module_title);
        this.goodsList = (StretchWithMoreView) findViewById(NewHomeResources.id.swmv_sec_kill_goods_list);
        // Both spacings are pixel offsets truncated to int: the start separator becomes the list
        // padding, and the middle separator becomes the gap between items.
        Resources resources = getContext().getResources();
        int padding = resources.getDimensionPixelOffset(NewHomeResources.dimen.home_sec_kill_goods_item_start_sep);
        int margin = resources.getDimensionPixelOffset(NewHomeResources.dimen.home_sec_kill_goods_item_middle_sep);
        this.goodsList.setItemMargin(margin);
        this.goodsList.setPadding(padding);
    }

    /**
     * Null data leaves every view as it was. Data whose show flag is false hides the module and
     * binds nothing else, so the title, list and adapter keep their previous contents.
     */
    private void bindModule(@Nullable final SecKillModuleData moduleData) {
        if (PatchProxy.isSupport(new Object[]{moduleData}, this, patchRedirect, false, "0ebae08cf4db27c84639070e778bdac7", 4611686018427387904L, new Class[]{SecKillModuleData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{moduleData}, this, patchRedirect, false, "0ebae08cf4db27c84639070e778bdac7", new Class[]{SecKillModuleData.class}, Void.TYPE);
        } else if (moduleData != null) {
            if (!moduleData.show) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            // trackExposure is called on every visible bind, not only the first.
            ExposureTracker.trackExposure(this);
            this.titleText.setText(StringUtils.toDisplayText(moduleData.title));
            bindCountDown(moduleData);
            final String jumpProtocol = moduleData.jumpProtocol;
            // A non-empty jumpProtocol turns on the more button, the title panel click and the
            // list's more gesture together. An empty or null value turns off the button and the
            // gesture and makes the panel unclickable.
            boolean hasMore = !TextUtils.isEmpty(jumpProtocol);
            if (hasMore) {
                this.moreButton.setVisibility(View.VISIBLE);
                // The handler is wrapped in a CartAddClickListener; the protocol travels through
                // the view tag, which handleTitleClick reads back on click.
                this.titlePanel.setOnClickListener(new CartAddClickListener(this.clickListener));
                this.titlePanel.setTag(jumpProtocol);
                // The listener captures this bind's jumpProtocol as a final local, so a changed
                // target takes effect only when a later bind with a protocol installs a new
                // listener.
                this.goodsList.setOnStretchListener(new StretchEvents.StretchListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onStretchChanged(boolean isStretch) {
                    }

                    @Override
                    public void onMoreRequested() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f50a5f71d4ce79a63133cccb08aec78f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f50a5f71d4ce79a63133cccb08aec78f", new Class[0], Void.TYPE);
                        } else {
                            SecKillModuleView.openJumpPage(SecKillModuleView.getGoodsList(SecKillModuleView.this).getContext(), jumpProtocol);
                        }
                    }
                });
            } else {
                this.moreButton.setVisibility(View.GONE);
                // Only clickability is switched off; the listener and tag set by an earlier bind
                // stay on the panel.
                this.titlePanel.setClickable(false);
            }
            this.goodsList.setMoreEnable(hasMore);
            List<SecKillGoodsItem> goodsItems = moduleData.secKillGoodsItems;
            Map<String, Style> styleMap = moduleData.styleMap;
            // The first bind creates the adapter and gives it to the list. Later binds set styles
            // before items, scroll back to position 0 and reset the stretch, so a reused view
            // starts from the beginning.
            if (this.goodsAdapter == null) {
                this.goodsAdapter = new SecKillGoodsAdapter(goodsItems, styleMap);
                this.goodsList.setRecyclerAdapter(this.goodsAdapter);
            } else {
                this.goodsAdapter.setStyleMap(styleMap);
                this.goodsAdapter.setGoodsItems(goodsItems);
                this.goodsList.scrollToPosition(0);
                this.goodsList.resetStretch();
            }
        }
    }

    private void bindCountDown(SecKillModuleData moduleData) {
        if (PatchProxy.isSupport(new Object[]{moduleData}, this, patchRedirect, false, "f266f15c2752807c755c54a6d2c84795", 4611686018427387904L, new Class[]{SecKillModuleData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{moduleData}, this, patchRedirect, false, "f266f15c2752807c755c54a6d2c84795", new Class[]{SecKillModuleData.class}, Void.TYPE);
            return;
        }
        // Only the two known types are copied; any other module type stays 0, and
        // CountDownTimerView turns 0 into a hidden view. For example, a module type of 3 yields 0
        // and hides the countdown line.
        int type = 0;
        switch (moduleData.type) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
        }
        // timeText is passed in every case, but only type 2 displays it.
        this.countDownView.setCountDownTimerInfo(new CountDownTimerInfo(type, moduleData.timeText));
    }

    private static void openProtocol(@NonNull Context context, @NonNull String jumpProtocol) {
        // Static, so the patch check is made with no instance.
        if (PatchProxy.isSupport(new Object[]{context, jumpProtocol}, null, patchRedirect, true, "c28e971df33e8314d21ad5df63182851", 4611686018427387904L, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, jumpProtocol}, null, patchRedirect, true, "c28e971df33e8314d21ad5df63182851", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        // The click is recorded before routing, so it is counted whatever UrlRouter.open then
        // does.
        ExposureTracker.trackJumpClick();

        UrlRouter.open(context, jumpProtocol);
    }

    private static void handleTitleClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, null, patchRedirect, true, "71d759dc419c062ac72989995a4c4d02", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            // Acts only on clicks from the title panel, and only when its tag holds a String; a
            // null or non-String tag does nothing.
            PatchProxy.accessDispatch(new Object[]{view}, null, patchRedirect, true, "71d759dc419c062ac72989995a4c4d02", new Class[]{View.class}, Void.TYPE);
        } else if (view.getId() == NewHomeResources.id.panel_module_title) {
            Object protocol = view.getTag();
            if (protocol instanceof String) {
                openProtocol(view.getContext(), (String) protocol);
            }
        }
    }

    @Override
    public void setModuleData(@Nullable SecKillModuleData moduleData) {
        int type;
        if (PatchProxy.isSupport(new Object[]{moduleData}, this, patchRedirect, false, "8029e961dfa246f865775fb3bf12d963", 4611686018427387904L, new Class[]{SecKillModuleData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{moduleData}, this, patchRedirect, false, "8029e961dfa246f865775fb3bf12d963", new Class[]{SecKillModuleData.class}, Void.TYPE);
            return;
        }
        // Null data records type 0, which stops ticks from updating the countdown even though
        // bindModule leaves the views untouched.
        if (moduleData != null) {
            type = moduleData.type;
        } else {
            type = 0;
        }
        this.moduleType = type;
        bindModule(moduleData);
    }

    @Override
    public void onCountDownTick(long countDown) {
        if (PatchProxy.isSupport(new Object[]{new Long(countDown)}, this, patchRedirect, false, "4124db9c1a08ddf4254211457306c1b9", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(countDown)}, this, patchRedirect, false, "4124db9c1a08ddf4254211457306c1b9", new Class[]{Long.TYPE}, Void.TYPE);
        } else if (this.moduleType == 1) {
            this.countDownView.updateCountDown(countDown);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "83ca81541aaf56e4394f2a8be1a3a051", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "83ca81541aaf56e4394f2a8be1a3a051", new Class[0], Void.TYPE);
            return;
        }
        // Adds nothing to the base behaviour apart from the patch check.
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4a909912765f2478620e4816270df6bb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4a909912765f2478620e4816270df6bb", new Class[0], Void.TYPE);
            return;
        }
        // Adds nothing to the base behaviour apart from the patch check.
        super.onDetachedFromWindow();
    }

    /**
     * The three static handlers differ only in name; each one forwards to handleTitleClick.
     */
    public static void onTitleClick(View view) {
        handleTitleClick(view);
    }

    public static void onMoreClick(View view) {
        handleTitleClick(view);
    }

    public static void onPanelClick(View view) {
        handleTitleClick(view);
    }
}
