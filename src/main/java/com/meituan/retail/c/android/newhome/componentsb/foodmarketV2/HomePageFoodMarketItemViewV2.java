/*
 * Shows a titled scene of goods three at a time, using a fixed row of three picture views and a
 * price panel, and turns through the goods on a timer. bind resets to the first page and starts or
 * stops the rotation depending on visibility. resume schedules turnPage only when there are more
 * than three goods, and turnPage reschedules itself while active. pause and leaving the window
 * remove the pending turn. After each bind the view asks the atmosphere presenter, if one is set,
 * for the food-market atmosphere.
 */
package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter2;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.utils.JumpUtil;

import java.util.List;

/**
 * Page B's food market card: the scene's title over its goods, three at a time, each as its
 * picture (FoodMarketSkuItemViewV2) above its prices (FoodMarketSkuItemsCoverPanelV2). While the
 * page is in sight a scene with more goods turns to the next three every few seconds; a tap opens
 * the scene.
 */
public class HomePageFoodMarketItemViewV2 extends LinearLayout implements AtmosphereView {
    private static final int PAGE_SIZE = 3;
    private static final long TURN_INTERVAL_MS = 3000;

    private final TextView titleView;
    private final LinearLayout picturesView;
    private final FoodMarketSkuItemsCoverPanelV2 coverPanel;
    /**
     * A single Runnable instance, so removeCallbacks removes exactly the task that postDelayed
     * queued.
     */
    private final Runnable turnPage = this::turnPage;
    private FoodMarketItem item;
    /**
     * Counts turns since the last bind and keeps growing; showPage maps it onto the list with
     * modulo.
     */
    private int page;
    /**
     * Set by resume and cleared by pause; turnPage checks it so that a run while paused neither
     * turns nor reschedules.
     */
    private boolean active;
    private AtmospherePresenter2 atmospherePresenter;

    public HomePageFoodMarketItemViewV2(Context context) {
        this(context, null);
    }

    public HomePageFoodMarketItemViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
        picturesView = new LinearLayout(context);
        picturesView.setOrientation(HORIZONTAL);
        // The three picture views are built once and reused; showPage only rebinds them or hides
        // them.
        for (int i = 0; i < PAGE_SIZE; i++) {
            picturesView.addView(new FoodMarketSkuItemViewV2(context));
        }
        addView(picturesView);
        coverPanel = new FoodMarketSkuItemsCoverPanelV2(context);
        addView(coverPanel);
        // A tap anywhere on the card opens the scene's link; with no item or an empty link it does
        // nothing.
        setOnClickListener(view -> {
            if (item != null && !TextUtils.isEmpty(item.jumpUrl)) {
                JumpUtil.jump(getContext(), item.jumpUrl);
            }
        });
    }

    public void setAtmospherePresenter(AtmospherePresenter2 atmospherePresenter) {
        this.atmospherePresenter = atmospherePresenter;
    }

    /** Shows the scene from its first goods; the goods turn only while the page is in sight. */
    public void bind(@NonNull FoodMarketItem item, boolean visibleToUser) {
        this.item = item;
        // Rebinding always starts again from the first three goods.
        this.page = 0;
        titleView.setText(item.title);
        showPage();
        if (visibleToUser) {
            resume();
        } else {
            pause();
        }
        if (atmospherePresenter != null) {
            // Asked after every bind, so the atmosphere is requested again each time the card's
            // data changes.
            atmospherePresenter.requestAtmosphere("FOOD_MARKET_KEY");
        }
    }

    public void pause() {
        active = false;
        removeCallbacks(turnPage);
    }

    public void resume() {
        active = true;
        // Removing first keeps repeated resume calls from queuing a second timer.
        removeCallbacks(turnPage);
        // Three or fewer goods fit on one page, so no turn is scheduled.
        if (item != null && item.getSkuItems().size() > PAGE_SIZE) {
            postDelayed(turnPage, TURN_INTERVAL_MS);
        }
    }

    /** The goods shown: the current three. */
    private void showPage() {
        List<FoodMarketItem.SkuItem> goods = item.getSkuItems();
        // The start wraps with modulo. For example, with 7 goods page 0 starts at 0, page 1 at 3,
        // page 2 at 6 (one item shown), and page 3 at 9 % 7 = 2. An empty list starts at 0 so the
        // modulo never divides by zero.
        int from = goods.isEmpty() ? 0 : page * PAGE_SIZE % goods.size();
        // The slice is cut at the end of the list rather than wrapping, so a page near the end can
        // show fewer than three goods.
        List<FoodMarketItem.SkuItem> shown = goods.subList(from, Math.min(from + PAGE_SIZE, goods.size()));
        for (int i = 0; i < PAGE_SIZE; i++) {
            FoodMarketSkuItemViewV2 picture = (FoodMarketSkuItemViewV2) picturesView.getChildAt(i);
            // Unused slots are INVISIBLE rather than GONE, so the remaining pictures keep their
            // positions.
            picture.setVisibility(i < shown.size() ? View.VISIBLE : View.INVISIBLE);
            if (i < shown.size()) {
                picture.bindSkuItem(shown.get(i));
            }
        }
        // The panel gets the same slice, so the prices line up with the pictures above them.
        coverPanel.bindSkuItems(shown, item.getStyle());
    }

    private void turnPage() {
        if (!active || item == null) {
            return;
        }
        page++;
        showPage();
        // Each turn schedules the next, so the rotation runs until pause or leaving the window
        // removes the pending task.
        postDelayed(turnPage, TURN_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending turn is removed and active keeps its value, so after the view is
        // attached again the rotation restarts only when resume is called.
        removeCallbacks(turnPage);
    }
}
