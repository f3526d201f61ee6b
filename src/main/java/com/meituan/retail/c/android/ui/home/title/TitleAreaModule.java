/*
 * Serves as a home-screen title bar that, once bind receives an activity, a root view and a
 * callback, finds its location, search, tool box, sign-in and IM views inside that root and
 * forwards their clicks to the callback. It switches between an atmosphere look (an image URL
 * loaded into the drawee view, white status-bar icons, atmosphere drawables) and a normal look;
 * which look applies is decided by the registry entry "titlebar", and the tool box icon also
 * depends on the toolBoxOpened flag. It shows a one-shot location tip popup and can fade and
 * shrink its icons and side areas out and back in. Bus events dismiss the popup or unregister the
 * module from the bus.
 */
package com.meituan.retail.c.android.ui.home.title;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.poi.location.PoiLocationManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.home.atmosphere.HomeModuleCallback;
import com.meituan.retail.c.android.ui.home.atmosphere.HomeModuleRegistry;
import com.meituan.retail.c.android.ui.home.toolbox.ToolBoxLayout;
import com.meituan.retail.c.android.utils.EventBus;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.SearchConfig;
import com.meituan.retail.c.android.utils.event.BusMessage;
import com.meituan.retail.c.android.utils.event.ScreenDestroyEvent;
import com.meituan.retail.c.android.widget.StatusBarUtils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the registry's render target and as a tool box visibility listener; every view-touching
 * method relies on bind having filled the view fields first.
 */
public class TitleAreaModule extends FrameLayout implements HomeModuleCallback, ToolBoxLayout.VisibilityListener {

    private Activity activity;

    private View rootView;
    private PopupWindow locationPopWindow;
    /**
     * Receives every forwarded click and answers the display and location-tip queries; most
     * handlers skip the call when it is null.
     */
    private TitleEventCallback eventCallBack;

    //左侧为位置信息查询，右侧为工具盒入口icon
    private View leftArea;
    private View rightArea;

    //位置信息查询
    private RelativeLayout locationSearchLayout;
    private ImageView locationIcon;
    private TextView searchTipsView;
    private FrameLayout searchTipsLayout;

    //工具盒入口icon
    private ImageView toolBoxIcon;
    private ImageView signInIcon;
    private ImageView imIcon;
    private TextView imMessageCount;
    private String signInText;
    private String imText;
    private String locationTip;

    /**
     * Remembers the tool box state so both theme methods, which run later, pick the opened or
     * closed icon variant.
     */
    private boolean toolBoxOpened = false;
    /**
     * Set to true only by the atmosphere theme and to false only by the normal theme, so it
     * mirrors the status-bar icon colour last applied.
     */
    private boolean isSysIconWhite = false;
    /**
     * Guards the animations so that consecutive hideAnimated or showAnimated calls do nothing
     * after the first one.
     */
    private boolean isAnimatedOut = false;

    private SimpleDraweeView atmosphereView;

    public TitleAreaModule(@NonNull Context context) {
        super(context);
    }

    public TitleAreaModule(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleAreaModule(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void render(Object data) {
        // The registry hands over an untyped payload; anything other than a String (or null)
        // throws ClassCastException here.
        renderAtmosphere((String) data);
    }

    /**
     * Must run before any other method, because it resolves the view fields from rootView rather
     * than from this layout, then subscribes to the event bus and registers under "titlebar" so
     * the registry can call render, renderDefault and canRender.
     */
    public void bind(Activity activity, View rootView, TitleEventCallback eventCallBack) {
        this.activity = activity;
        this.rootView = rootView;
        this.eventCallBack = eventCallBack;
        this.atmosphereView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_home_titlebar_atmosphere);

        locationSearchLayout = (RelativeLayout) rootView.findViewById(R.id.ll_location_search);

        toolBoxIcon = (ImageView) rootView.findViewById(R.id.iv_titlebar_toolbox_icon);
        locationIcon = (ImageView) rootView.findViewById(R.id.iv_location);
        signInIcon = (ImageView) rootView.findViewById(R.id.iv_titlebar_sign_in_icon);
        imIcon = (ImageView) rootView.findViewById(R.id.iv_titlebar_im_icon);
        imMessageCount = (TextView) rootView.findViewById(R.id.iv_titlebar_im_message_count);

        searchTipsView = (TextView) rootView.findViewById(R.id.tv_search_tips);
        searchTipsLayout = (FrameLayout) rootView.findViewById(R.id.fl_search_tips);

        leftArea = rootView.findViewById(R.id.left_area);
        rightArea = rootView.findViewById(R.id.right_area);
        EventBus.getDefault().register(this);
        HomeModuleRegistry.getInstance().register("titlebar", this);
        // Listeners are attached last because they reference the view fields resolved above.
        initClickListeners();
    }

    private void initClickListeners() {
        // Each lambda goes through a public static dispatch method, which then reaches the
        // matching private handler on this instance.
        toolBoxIcon.setOnClickListener(v -> dispatchToolBoxClick(this, v));
        locationIcon.setOnClickListener(v -> dispatchLocationClick(this, v));
        searchTipsLayout.setOnClickListener(v -> dispatchSearchClick(this, v));
        signInIcon.setOnClickListener(v -> dispatchSignInClick(this, v));
        imIcon.setOnClickListener(v -> dispatchImClick(this, v));
    }

    private void onToolBoxClick(View v) {
        if (eventCallBack != null) {
            // The tool box icon is routed to the location-popup callback rather than to a
            // dedicated tool box method.
            eventCallBack.onLocationPopShow();
        }
    }

    private void onLocationClick(View v) {
        if (eventCallBack != null) {
            eventCallBack.onLocationClick();
        }
    }

    private void onSearchClick(View v) {
        if (eventCallBack != null) {
            eventCallBack.onSearchClick();
        }
    }

    private void onSignInClick(View v) {
        // The visibility check means a click arriving after setSignInState hid the icon is
        // ignored; the text passed along is the one most recently stored by setSignInState.
        if (eventCallBack != null && v.getVisibility() == View.VISIBLE)
            eventCallBack.onSignInClick(signInText);
    }

    private void onImClick(View v) {
        // Same visibility rule as sign-in; imText comes from the last setImState call.
        if (eventCallBack != null && v.getVisibility() == View.VISIBLE)
            eventCallBack.onImClick(imText);
    }

    /**
     * Hiding uses GONE, so the icon frees its space in the layout.
     */
    public void setSignInState(boolean isVisible, String signInText) {
        this.signInText = signInText;
        signInIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setImState(boolean isVisible, String imText) {
        this.imText = imText;
        imIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The badge caps its text at "99+": a count of 150 shows "99+", 7 shows "7", and 0 or any
     * negative count hides it; for positive counts the badge is made visible only while the IM
     * icon is visible, otherwise its visibility is left as it was.
     */
    public void setImMessageCount(int count) {
        if (count <= 0) {
            imMessageCount.setVisibility(GONE);
        } else if (count > 99) {
            imMessageCount.setText("99+");
            if (imIcon.getVisibility() == View.VISIBLE) {
                imMessageCount.setVisibility(VISIBLE);
            }
        } else {
            imMessageCount.setText("" + count);
            if (imIcon.getVisibility() == View.VISIBLE) {
                imMessageCount.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean canRender() {
        // Rendering of the atmosphere is allowed only when the callback says content is displayed.
        boolean displayContent = eventCallBack.isDisplayContent();
        LogUtils.info("atmosphere", "Titlebar#canRender#mEventCallBack.isDisplayContent()= " + displayContent);
        return displayContent;
    }

    @Override
    public void renderDefault() {
        LogUtils.info("atmosphere", "Titlebar#renderDefault");
        // Passing an empty URI clears whatever atmosphere image was loaded before the normal theme
        // is reapplied.
        atmosphereView.setImageURI("");
        applyNormalTheme();
    }

    /**
     * Resets the status-bar icons to the non-white colour and swaps location icon, tool box icon
     * (opened or closed by toolBoxOpened) and search background to their normal drawables.
     */
    private void applyNormalTheme() {
        isSysIconWhite = false;
        StatusBarUtils.setSysIconWhite(activity, isSysIconWhite);
        locationIcon.setImageResource(R.drawable.skin_ic_home_top_left_address);
        if (toolBoxOpened) {
            toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_opened);
        } else {
            toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box);
        }

        searchTipsLayout.setBackgroundResource(R.drawable.skin_shape_title_search_home_background_normal);
    }

    /**
     * Stores the text only; nothing appears until showLocationPop runs, which also consumes it.
     */
    public void setLocationTip(String tip) {
        locationTip = tip;
    }

    public void showLocationPop() {
        // Nothing is shown when there is no pending tip, no callback, or the callback refuses.
        if (TextUtils.isEmpty(locationTip) || eventCallBack == null || !eventCallBack.canShowLocationTip()) {
            return;
        }
        // The popup is created once and reused; later calls either refresh the text of a showing
        // popup or reattach a dismissed one.
        if (locationPopWindow == null) { //初始化 mPopWindow
            LogUtils.debug("LocationPop", "init mPopWindow");
            View popupView = LayoutInflater.from(locationIcon.getContext()).inflate(R.layout.home_top_left_location_layout, null);
            locationPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Overrides the focusable flag passed to the constructor so the popup does not take
            // focus from the activity.
            locationPopWindow.setFocusable(false);
            locationPopWindow.setTouchable(true);
            locationPopWindow.setOutsideTouchable(true);
            // With outside touch enabled, a background drawable lets a touch outside the popup
            // dismiss it.
            locationPopWindow.setBackgroundDrawable(new BitmapDrawable());
            ((TextView) locationPopWindow.getContentView().findViewById(R.id.tv_coupon_tip)).setText(locationTip);
            // The negative vertical offset pulls the popup up by 10dp so it overlaps the bottom of
            // the location icon instead of sitting below it.
            locationPopWindow.showAsDropDown(locationIcon, 0, -DensityUtils.dipToPx(locationPopWindow.getContentView().getContext(), 10));
        } else if (locationPopWindow.isShowing()) {
            LogUtils.debug("LocationPop", "update mPopWindow");
            ((TextView) locationPopWindow.getContentView().findViewById(R.id.tv_coupon_tip)).setText(locationTip);
            // The popup is already on screen, so only its content is refreshed and re-laid-out
            // instead of showing it again.
            locationPopWindow.update();
        } else {
            LogUtils.debug("LocationPop", "reset mPopWindow");
            ((TextView) locationPopWindow.getContentView().findViewById(R.id.tv_coupon_tip)).setText(locationTip);
            locationPopWindow.showAsDropDown(locationIcon, 0, -DensityUtils.dipToPx(locationPopWindow.getContentView().getContext(), 10));
        }
        // Clearing the tip makes the next call a no-op until setLocationTip supplies a new one, so
        // each tip is shown once.
        locationTip = "";
    }

    private void dismissLocationPop() {
        // Skips dismissal when the activity is finishing or the popup was never created or is
        // already hidden.
        if (activity == null || activity.isFinishing() || locationPopWindow == null || !locationPopWindow.isShowing()) {
            return;
        }
        locationPopWindow.dismiss();
    }

    /**
     * Sets the image first and then applies the atmosphere colours, so icons and status bar switch
     * to their light variants together with the background.
     */
    public void renderAtmosphere(String imageUrl) {
        LogUtils.info("atmosphere", "Titlebar#renderAtmosphere# imageUrl = " + imageUrl);
        atmosphereView.setImageURI(imageUrl);
        applyAtmosphereTheme();
    }

    public boolean getIsSysIconWhite() {
        return isSysIconWhite;
    }

    /**
     * Mirror of applyNormalTheme with white status-bar icons and the atmosphere drawables; the
     * same toolBoxOpened rule picks the tool box variant.
     */
    private void applyAtmosphereTheme() {
        isSysIconWhite = true;
        StatusBarUtils.setSysIconWhite(activity, isSysIconWhite);
        locationIcon.setImageResource(R.drawable.skin_ic_home_top_left_address_atmosphere);
        if (toolBoxOpened) {
            toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_opened_atmosphere);
        } else {
            toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_atmosphere);
        }
        searchTipsLayout.setBackgroundResource(R.drawable.skin_shape_title_search_home_background_atmosphere);
    }

    public void updateSearchHint() {
        // Uses the configured hint text when a config with non-empty showText exists, otherwise
        // falls back to the default hint string.
        if (SearchConfig.config != null && !TextUtils.isEmpty(SearchConfig.config.showText)) {
            searchTipsView.setText(SearchConfig.config.showText);
        } else {
            searchTipsView.setText(searchTipsView.getResources().getString(R.string.search_hint));
        }
    }

    public void show() {
        // Only GONE is turned into VISIBLE; an INVISIBLE bar stays as it is.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Only VISIBLE is turned into GONE, leaving INVISIBLE untouched.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Reverses hideAnimated; after fading views back in and widening the side areas, the theme is
     * chosen from the registry instead of being restored from before the hide.
     */
    public void showAnimated() {
        if (isAnimatedOut) {
            isAnimatedOut = false;
            View[] views = {atmosphereView, locationIcon, signInIcon, imIcon, imMessageCount, toolBoxIcon};
            animateAlpha(false, views);
            animateWidth(false, leftArea, rightArea);
            if (HomeModuleRegistry.getInstance().isEnabled("titlebar")) {
                applyAtmosphereTheme();
            } else {
                applyNormalTheme();
            }
        }
    }

    public void hideAnimated() {
        // Does nothing when the bar is already animated out or is GONE, so a hidden bar never
        // records an animated-out state.
        if (!isAnimatedOut && getVisibility() != View.GONE) {
            isAnimatedOut = true;
            View[] views = {atmosphereView, locationIcon, signInIcon, imIcon, imMessageCount, toolBoxIcon};
            animateAlpha(true, views);
            animateWidth(true, leftArea, rightArea);
            // While collapsed the bar always uses the normal theme, whatever atmosphere was
            // active.
            applyNormalTheme();
        }
    }

    /**
     * Fades every view over 500ms; disabling on the way out stops clicks on views that are fading
     * or already transparent, and re-enabling comes before the fade-in starts.
     */
    private void animateAlpha(boolean isDisappear, final View... views) {
        for (final View view : views) {
            ObjectAnimator a;
            if (isDisappear) {
                view.setEnabled(false);
                a = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            } else {
                view.setEnabled(true);
                a = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            }
            a.setDuration(500);
            a.start();
        }
    }

    /**
     * Collapses or expands each view in two phases that both write the same layout width: a 300ms
     * main tween, then a 200ms tween starting at 300ms. For a cached width of 120px and, say, 3dp
     * converting to 9px and 2dp to 6px, hiding runs 120 to 0 then 0 to 9, ending at 9px; showing
     * runs 9 to 120 then 120 to 126 to 120, a small overshoot.
     */
    private void animateWidth(boolean isDisappear, final View... views) {
        for (final View view : views) {
            final RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // the original width is cached on the view so repeated animations restore it
            if (view.getTag(R.id.title_area_width) == null) {
                // The width is captured only once, on the first call, so a view measured while
                // collapsed later would keep the first value; a view not yet laid out caches 0.
                view.setTag(R.id.title_area_width, view.getWidth());
            }
            // The tag holds an Integer, so the cast unboxes it.
            final int width = (int) view.getTag(R.id.title_area_width);
            ValueAnimator animator;
            if (isDisappear) {
                animator = ValueAnimator.ofInt(width, 0).setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator(0.4f));
                ValueAnimator a = ValueAnimator.ofInt(0, DensityUtils.dipToPx(view.getContext(), 3)).setDuration(200);
                // The delay equals the main animator's duration, so this phase starts where the
                // main tween ends.
                a.setStartDelay(300);
                a.setInterpolator(new AccelerateInterpolator(0.5f));
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.getLayoutParams().width = (int) animation.getAnimatedValue();
                        view.requestLayout();
                    }
                });
                a.start();
            } else {
                // Expansion starts from the 3dp stub that hiding leaves behind, not from zero.
                animator = ValueAnimator.ofInt(DensityUtils.dipToPx(view.getContext(), 3), width).setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator(0.4f));
                // Three values make the width rise 2dp past the cached width and fall back to it.
                ValueAnimator a = ValueAnimator.ofInt(width, width + DensityUtils.dipToPx(view.getContext(), 2), width).setDuration(200);
                a.setStartDelay(300);
                a.setInterpolator(new AccelerateInterpolator(0.5f));
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.getLayoutParams().width = (int) animation.getAnimatedValue();
                        view.requestLayout();
                    }
                });
                a.start();
            }
            mLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            mLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.getLayoutParams().width = (int) animation.getAnimatedValue();
                    view.requestLayout();
                }
            });
            animator.start();
        }
    }

    @Subscribe
    public void handleIBusMessage(BusMessage message) {
        // Only message type 9 has an effect, closing the location popup; every other type is
        // ignored.
        switch (message.getType()) {
            case 9:
                dismissLocationPop();
                break;
            default:
                break;
        }
    }

    @Override
    public void setToolBoxOpened(boolean toolBoxOpened) {
        // The stored flag is read later by both theme methods; the icon is also swapped
        // immediately here.
        this.toolBoxOpened = toolBoxOpened;
        // The icon set follows the registry's "titlebar" state, not isSysIconWhite, so it can
        // differ from the theme applied by hideAnimated.
        if (HomeModuleRegistry.getInstance().isEnabled("titlebar")) {
            if (this.toolBoxOpened) {
                toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_opened_atmosphere);
            } else {
                toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_atmosphere);
            }
        } else {
            if (this.toolBoxOpened) {
                toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box_opened);
            } else {
                toolBoxIcon.setImageResource(R.drawable.ic_home_top_right_tool_box);
            }
        }
        // Every call is reported, including one that sets the same state again.
        reportButtonStatus(this.toolBoxOpened);
    }

    private void reportButtonStatus(boolean boxState) {
        Map<String, Object> valLab = new HashMap<>();
        // Opened is reported as 1 and closed as 2; is_near is 1 when a location is known and 2
        // otherwise.
        valLab.put("button_status", boxState ? 1 : 2);
        valLab.put("is_near", !PoiLocationManager.getInstance().isLocated() ? 2 : 1);
        Analytics.track("b_3vuhutkl", valLab);
    }

    /**
     * Unsubscribes from the bus when the screen is destroyed; the registry entry made in bind is
     * left in place here.
     */
    @Subscribe
    public void handleIBusMessage(ScreenDestroyEvent event) {
        EventBus.getDefault().unregister(this);
    }
    //region event callback

    public interface TitleEventCallback extends LocationCallback {
        boolean isDisplayContent();

        void onSearchClick();

        boolean canShowLocationTip();

        void onImClick(String imText);

        void onLocationClick();

        void onSignInClick(String signInText);
    }

    public interface LocationCallback {
        void onLocationPopShow();
    }

    /**
     * Each static dispatcher simply forwards to the private handler of the given module, so a null
     * module throws NullPointerException.
     */
    public static void dispatchToolBoxClick(TitleAreaModule module, View v) {
        module.onToolBoxClick(v);
    }

    public static void dispatchLocationClick(TitleAreaModule module, View v) {
        module.onLocationClick(v);
    }

    public static void dispatchSearchClick(TitleAreaModule module, View v) {
        module.onSearchClick(v);
    }

    public static void dispatchSignInClick(TitleAreaModule module, View v) {
        // The handler, not the dispatcher, applies the visibility check.
        module.onSignInClick(v);
    }

    public static void dispatchImClick(TitleAreaModule module, View v) {
        // Like the sign-in path, this reaches a handler that ignores clicks while the IM icon is
        // not visible.
        module.onImClick(v);
    }
    //endregion
}
