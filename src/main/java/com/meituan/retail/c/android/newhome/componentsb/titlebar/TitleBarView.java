/*
 * Drives the home page title bar: a location label with arrow, a search tip box, a message entry
 * with an unread badge, a store toggle icon and optional back icons. onFinishInflate must run
 * first, because it inflates the layout and initViews builds every child view and both helpers
 * that later calls use. setAddress stores the HomeAddress; updateAddressTip turns it into the
 * label and an addressStatus that the view and click reports send, and onClick uses the same model
 * to choose between the address chooser and the location pop. The bar's look is driven by barStyle
 * (dark or light); while fadeOutBar has hidden the bar, setBarStyle only records the requested
 * style and fadeInBar applies it. The unread count reaches the bar through the news service, which
 * the view registers with on attach and leaves on detach.
 */
package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.model.search.SearchTips;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmosphereListener;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter2;
import com.meituan.retail.c.android.newhome.componentsb.home.HomeBarHelper;
import com.meituan.retail.c.android.newhome.components.shippingaddress.ChooseShoppingAddressActivity;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.C3ContainerView;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.newhome.model.TitleBarInfo;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.newhome.report.HomeReporter;
import com.meituan.retail.c.android.newhome.helper.HomeDialogHelper;
import com.meituan.retail.c.android.newhome.utils.HomeLayoutUtils;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiBaseUtils;
import com.meituan.retail.c.android.poi.PoiLocationManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.c.android.report.ReportHelper;
import com.meituan.retail.c.android.report.ReportUtils;
import com.meituan.retail.c.android.skin.SkinColors;
import com.meituan.retail.c.android.spi.SpiManager;
import com.meituan.retail.c.android.spi.news.NewsListener;
import com.meituan.retail.c.android.spi.news.NewsService;
import com.meituan.retail.c.android.utils.AbTestUtils;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler and as the callback for atmosphere data, the presenter, the
 * contract and the news service, so each of those paths ends in methods of this one view.
 */
public class TitleBarView extends NovaConstraintLayout implements
        View.OnClickListener,
        AtmosphereListener,
        TitleBarPresenter.Listener,
        TitleBarContract.Callback,
        NewsListener {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Values accepted by setBarStyle: dark means a white background with dark text and icons,
     * light means a transparent background with white ones; any other value leaves the views as
     * they are.
     */
    private static final int STYLE_DARK = 1;
    private static final int STYLE_LIGHT = 2;
    /**
     * Result of the last updateAddressTip pass, sent as the report "status": LIGHT becomes 1, DARK
     * becomes 2 and UNKNOWN becomes 3.
     */
    private static final int ADDRESS_STATUS_UNKNOWN = -1;
    private static final int ADDRESS_STATUS_DARK = 0;
    private static final int ADDRESS_STATUS_LIGHT = 1;

    private TextView locationText;
    private ImageView locationArrow;
    private TextView searchTipsText;
    private ViewGroup titleRightLayout;
    private ImageView rightIcon;
    private ImageView storeIcon;
    private TextView messageCountView;
    private ViewGroup searchTipsLayout;
    /**
     * Text last placed in the search box, either the server tip or the default hint; jumpToSearch
     * reports it on tap.
     */
    private String searchTip;
    /**
     * Flipped by the store icon; it picks the expanded or closed store drawable and is passed to
     * the ToolBoxListener on each setStoreExpanded call.
     */
    private boolean storeExpanded;
    /**
     * Only replaced when setMessageJumpUrl gets a non-empty URL with the switch on; otherwise the
     * previous value stays.
     */
    private String messageJumpUrl;
    /**
     * Last count from the news service, kept so restyling can redraw the badge without asking the
     * service again.
     */
    private int messageCount;
    /**
     * Requested style, recorded even while the bar is faded so fadeInBar can restore it.
     */
    private int barStyle = STYLE_DARK;
    private int addressStatus = ADDRESS_STATUS_UNKNOWN;
    /**
     * When false, address view reports and the automatic location pop are skipped.
     */
    private boolean visibleToUser = true;
    private ImageView backIcon;
    private ImageView maicaiIcon;
    /**
     * True from fadeOutBar until fadeInBar; both methods check it so repeated calls neither
     * animate twice nor flip the state.
     */
    private boolean viewsFaded;
    /**
     * When true the search box keeps the extend background instead of the skin drawable after
     * fading back in.
     */
    private boolean forceSearchBarColor;
    private AtmospherePresenter atmospherePresenter;
    /**
     * Null until setAddress runs; isAddressUnavailable counts null as unavailable, so early taps
     * open the address chooser.
     */
    private HomeAddress addressModel;

    /**
     * Host that shows the location and POI pops anchored to the location label; while unset, pop
     * requests do nothing.
     */
    private C3ContainerView poiSelectPop;

    public HomeBarHelper homeBarHelper;
    private ToolBoxListener toolBoxListener;

    /**
     * Receives the store expanded state together with the helper's assistant model on every
     * setStoreExpanded call, even when the state did not change.
     */
    public interface ToolBoxListener {
        void onToolBoxChanged(boolean enabled, AssistantModel assistantModel);
    }

    public void setOnToolBoxListener(ToolBoxListener toolBoxListener) {
        this.toolBoxListener = toolBoxListener;
    }

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout depends on the build flavor; both layouts must hold the ids initViews looks
        // up, except the two back icons, which are null-checked.
        int barLayoutId = com.meituan.android.paladin.PaladinEntry.trace(
                AppConfig.isGroupBuild() ? R.layout.maicai_home_new_view_home_title_bar_for_group_b : R.layout.maicai_home_new_view_home_title_bar_b);
        // Inflates into this view, so the layout's children become direct children of the bar.
        inflate(getContext(), barLayoutId, this);
        initViews();
        // A clickable view consumes its touches, so taps on empty parts of the bar do not fall
        // through to the content underneath.
        setClickable(true);
    }

    public void setIHomePoiSelectPop(C3ContainerView iHomePoiSelectPop) {
        this.poiSelectPop = iHomePoiSelectPop;
    }

    private void initViews() {
        locationText = (TextView) findViewById(R.id.tv_location);
        searchTipsText = (TextView) findViewById(R.id.tv_search_tips);
        messageCountView = (TextView) findViewById(R.id.tv_im_message_count);
        rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        storeIcon = (ImageView) findViewById(R.id.iv_store);
        titleRightLayout = (ViewGroup) findViewById(R.id.fl_title_right);
        // Stores 40dp converted to pixels under the width tag key on the right area, for code that
        // reads the tag.
        titleRightLayout.setTag(R.id.maicai_home_title_area_width, ScreenUtils.dp2px(getContext(), 40.0f));
        searchTipsLayout = (ViewGroup) findViewById(R.id.fl_search_tips);
        locationArrow = (ImageView) findViewById(R.id.iv_location_arrow);
        locationArrow.setOnClickListener(this);
        locationText.setOnClickListener(this);
        // The search box is handled by its own method reference and does not pass through onClick.
        searchTipsLayout.setOnClickListener(this::jumpToSearch);
        titleRightLayout.setOnClickListener(this);
        storeIcon.setOnClickListener(this);
        // Both helpers exist only after inflation; onDetachedFromWindow, refreshAll and pause call
        // them without null checks.
        atmospherePresenter = new AtmospherePresenter(this, TitleBarHelper.create());
        homeBarHelper = new HomeBarHelper(this);
        maicaiIcon = (ImageView) findViewById(R.id.iv_meituan_maicai);
        backIcon = (ImageView) findViewById(R.id.iv_meituan_maicai_back);
        // Back and logo icons exist only in some layouts, so clicks are wired only when found.
        if (backIcon != null) {
            backIcon.setOnClickListener(this);
        }
        if (maicaiIcon != null) {
            maicaiIcon.setOnClickListener(this);
        }
    }

    /**
     * The request returns nothing here; the answer arrives later through onMessageCountChanged.
     */
    public void refreshMessageCount() {
        requestMessageCount();
    }

    @Override
    public <T> rx.Observable.Transformer<? super T, ? extends T> getTransformer(Object tag) {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerNews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNews();
        // Detaching also ends the atmosphere binding and the helper; refreshAll calls bind and
        // refresh again when the bar is reused.
        atmospherePresenter.unbind();
        homeBarHelper.destroy();
    }

    private void registerNews() {
        // The news service may be absent, in which case no unread count is ever requested or
        // delivered.
        NewsService newsService = SpiManager.getNewsService();
        if (newsService != null) {
            newsService.register(this);
        }
    }

    private void unregisterNews() {
        NewsService newsService = SpiManager.getNewsService();
        if (newsService != null) {
            newsService.unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the label and its arrow behave the same: one click report carrying
        // addressStatus, plus a second report when a location fix exists.
        if (id == R.id.tv_location || id == R.id.iv_location_arrow) {
            reportLocationClick();
            if (PoiLocationManager.getInstance().getLocation() != null) {
                ReportUtils.sendCustomClick(ReportHelper.getInstance().getPageInfo(), "", "", null);
            }

            // Without a usable address the chooser opens with the current address (or null) and an
            // out-of-area flag that is true when no model exists; with one, the location pop opens
            // instead.
            if (isAddressUnavailable()) {
                Activity activity = JumpUtil.getActivity(v.getContext());
                ChooseShoppingAddressActivity.start(activity, addressModel == null ? null : addressModel.getAddress(),
                        addressModel == null || !addressModel.isInDeliveredArea(), 1);
            } else {
                openLocationPop();
            }
        } else if (id == R.id.fl_title_right) {
            // The exposure report carries the unread count at tap time before jumping to the
            // stored URL.
            ExposureReporter.reportExposure(messageCount);
            JumpUtil.jump(JumpUtil.getActivity(v), messageJumpUrl);
        } else if (id == R.id.iv_store) {
            // 点击事件
            setStoreExpanded(!storeExpanded);
        } else if (id == R.id.iv_meituan_maicai_back || id == R.id.iv_meituan_maicai) {
            Activity activity = JumpUtil.getActivity(v.getContext());
            if (activity != null) {
                // Back and logo icons both act as the system back press of the hosting activity,
                // if one is found.
                activity.onBackPressed();
            }
        }
    }


    /**
     * Does nothing until setOnToolBoxListener has supplied a listener.
     */
    private void notifyToolBox(boolean enable, AssistantModel toolBox) {
        if (toolBoxListener == null) {
            return;
        }
        toolBoxListener.onToolBoxChanged(enable, toolBox);
    }

    /**
     * Public way to show the POI pop; needs setIHomePoiSelectPop to have run first.
     */
    public void openPoiSelectPop() {
        if (poiSelectPop == null) {
            return;
        }

        poiSelectPop.showPoiSelectPop(locationText);

    }

    /**
     * Needs both the label, as anchor, and the pop host; without either the tap shows nothing.
     */
    private void openLocationPop() {
        if (locationText == null) {
            return;
        }

        if (poiSelectPop == null) {
            return;
        }

        poiSelectPop.showLocationPop(locationText);
    }

    /**
     * An address is usable only when the model and its address exist and status is 0; every other
     * status counts as unavailable, which also selects the "locate" arrow drawable in both styles.
     */
    private boolean isAddressUnavailable() {
        return addressModel == null
                || addressModel.getAddress() == null
                || addressModel.getAddress().status != 0;
    }

    /**
     * Used by resume; binds the atmosphere presenter, refreshes the helper and asks for the unread
     * count.
     */
    public void refreshAll() {
        // 刷新所有该刷新的
        atmospherePresenter.bind();
        homeBarHelper.refresh();

        //读取消息小红点
        requestMessageCount();
    }


    private void requestMessageCount() {
        NewsService newsService = SpiManager.getNewsService();
        if (newsService != null) {
            newsService.requestUnreadCount();
        }
    }

    public void setMessageJumpUrl(String jumpUrl) {
        // An empty URL or a disabled switch hides the whole message area, and updateMessageCount
        // then stops touching the badge.
        if (!TextUtils.isEmpty(jumpUrl) && AppConfig.getSwitches().isEnabled()) {
            messageJumpUrl = jumpUrl;
            titleRightLayout.setVisibility(VISIBLE);
            titleRightLayout.setOnClickListener(this);
        } else {
            titleRightLayout.setVisibility(GONE);
        }
    }

    /**
     * Restyles icons with barStyle so the store drawable matches the current style, then collapses
     * the store when hidden: visible false gives false, visible true keeps the old state but still
     * notifies the listener.
     */
    public void setStoreIconVisible(boolean visible) {
        if (visible) {
            storeIcon.setVisibility(VISIBLE);
        } else {
            storeIcon.setVisibility(GONE);
        }
        if (barStyle == STYLE_DARK) {
            applyDarkIcons();
        } else {
            applyLightIcons();
        }
        setStoreExpanded(visible && storeExpanded);
    }

    @Override
    public boolean isStoreExpanded() {
        return storeExpanded;
    }

    @Override
    public void setStoreExpanded(boolean expanded) {
        this.storeExpanded = expanded;
        notifyToolBox(storeExpanded, homeBarHelper.getAssistantModel());
    }

    @Override
    public void updateStoreIcon(boolean visible) {
        if (AppConfig.isGroupBuild()) {
            return;
        }
        setStoreIconVisible(visible);
    }

    private void setAddressTip(String address) {
        locationText.setText(address);
    }

    /**
     * Opens the location pop on its own only when the bar is visible, the stored address is
     * usable, the service entity is valid and marks an initial pop-up.
     */
    private void checkHomePoiPop(HomeAddress model) {
        if (!visibleToUser) {
            return;
        }

        if (isAddressUnavailable()) {
            return;
        }

        if (model == null) {
            return;
        }
        HomePoiServiceEntity homePoiServiceEntity = model.getHomePoiServiceEntity();
        if (homePoiServiceEntity == null || !homePoiServiceEntity.isValid()) {
            return;
        }

        if (homePoiServiceEntity.isInitPoppedUp()) {
            openLocationPop();
        }
    }

    /**
     * addressModel must be non-null because updateAddressTip reads it directly; the field is set
     * first since checkHomePoiPop tests the stored model through isAddressUnavailable.
     */
    public void setAddress(HomeAddress addressModel) {
        this.addressModel = addressModel;
        LogUtils.log("TitleBarView", "setAddress start");
        updateAddressTip(addressModel);
        checkHomePoiPop(addressModel);
        LogUtils.log("TitleBarView", "setAddress end");
    }

    /**
     * State 0 shows "locating", state 1 is a resolved result and any other state shows "failed".
     * In state 1 the status starts as UNKNOWN: a usable address in a deliverable POI shows the POI
     * name (LIGHT); otherwise a non-empty shipping tip is shown, with the formatted house number
     * and DARK only when status is 0; no tip shows "failed". Example: status 0, POI not
     * deliverable, tip present gives DARK, reported as 2.
     */
    private void updateAddressTip(HomeAddress addressModel) {
        Address address = addressModel.getAddress();
        LogUtils.log("TitleBarView", "showPoiService end");
        if (addressModel.getState() == 0) {
            setAddressTip(getContext().getString(R.string.maicai_home_title_bar_locating));
        } else if (addressModel.getState() == 1) {
            addressStatus = ADDRESS_STATUS_UNKNOWN;
            if (address == null) {
                setAddressTip(getContext().getString(R.string.maicai_home_title_bar_location_failed));
            } else if (address.status == 0 && isCurrentPoiDeliverable()) {
                setAddressTip("" + PoiManager.getInstance().getPoiName());
                addressStatus = ADDRESS_STATUS_LIGHT;
            } else {
                if (!TextUtils.isEmpty(address.shippingAddressTip)) {
                    if (address.status == 0) {
                        String areaName = address.transportTabShowPoiName ? "" : "";
                        String houseNumber = AbTestUtils.formatHouseNumber(address.houseNumber);
                        setAddressTip(areaName + address.shippingAddressTip + houseNumber);
                        addressStatus = ADDRESS_STATUS_DARK;
                    } else {
                        setAddressTip(address.shippingAddressTip);
                    }
                } else {
                    setAddressTip(getContext().getString(R.string.maicai_home_title_bar_location_failed));
                }
            }
            // Only state 1 reports, so the "locating" and "failed" states send no view report.
            reportAddressStatus();
        } else {
            setAddressTip(getContext().getString(R.string.maicai_home_title_bar_location_failed));
        }
    }

    private void reportAddressStatus() {
        if (!visibleToUser) {
            return;
        }

        // Default 3 covers UNKNOWN and any value other than LIGHT or DARK.
        int status = 3;
        if (addressStatus == ADDRESS_STATUS_LIGHT) {
            status = 1;
        } else if (addressStatus == ADDRESS_STATUS_DARK) {
            status = 2;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        ReportUtils.sendCustomView(ReportHelper.getInstance().getPageInfo(), "", "", params);
    }

    private void reportLocationClick() {
        // Same 1/2/3 mapping as reportAddressStatus, but sent as a click and not gated by
        // visibility.
        int status = 3;
        if (addressStatus == ADDRESS_STATUS_LIGHT) {
            status = 1;
        } else if (addressStatus == ADDRESS_STATUS_DARK) {
            status = 2;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        ReportUtils.sendCustomClick(ReportHelper.getInstance().getPageInfo(), "", "", params);

    }

    /**
     * POI type 1 is deliverable when the manager holds a type 1 POI; type 0 never is; type 1
     * without one, and all other types, fall back to a delivery status of 1.
     */
    private boolean isCurrentPoiDeliverable() {
        int poiType = PoiBaseUtils.getPoiType(PoiManager.getInstance().getPoiId());
        if (poiType == 1) {
            if (PoiManager.getInstance().hasPoiType(1)) {
                return true;
            }
        } else if (poiType == 0) {
            return false;
        }
        return PoiManager.getInstance().getDeliveryStatus() == 1;
    }

    /**
     * Becoming visible refreshes the badge; becoming hidden only mutes reports and the automatic
     * pop.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            requestMessageCount();
        }
    }

    private float measureText(String text) {
        // Copies the label's paint and size into a fresh TextPaint, so the measurement matches
        // what would render without changing the view's own paint.
        TextPaint textPaint = new TextPaint();
        textPaint.set(searchTipsText.getPaint());
        textPaint.setTextSize(searchTipsText.getTextSize());
        return textPaint.measureText(text);
    }

    @Override
    public void setDefaultSearchTip(SearchTips searchTips) {
        // Posted so the width is read after layout; before the first layout the width is 0, which
        // makes the limit negative and forces the default hint.
        searchTipsLayout.post(() -> updateSearchTip(this, searchTips));
    }

    /**
     * Static, taking the bar explicitly so it can run from the posted lambda. The limit is the box
     * width minus text padding, drawable padding, 2dp and each compound drawable's intrinsic
     * width. Example: 300px box, 10px paddings, 8px drawable padding, 2dp as 6px and one 42px icon
     * give 224px; a tip that measures wider than 224px, or a null or empty one, is replaced by the
     * default hint.
     */
    public static void updateSearchTip(@NonNull TitleBarView titleBarView, SearchTips searchTips) {
        int maxWidth = titleBarView.searchTipsLayout.getWidth()
                - (titleBarView.searchTipsText.getPaddingLeft()
                + titleBarView.searchTipsText.getPaddingRight())
                - titleBarView.searchTipsText.getCompoundDrawablePadding()
                - ScreenUtils.dp2px(titleBarView.getContext(), 2.0f);

        for (Drawable drawable : titleBarView.searchTipsText.getCompoundDrawables()) {
            if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
                continue;
            }
            maxWidth -= drawable.getIntrinsicWidth();
        }

        if (searchTips == null || TextUtils.isEmpty(searchTips.showText)
                || titleBarView.measureText(searchTips.showText) > maxWidth) {
            titleBarView.searchTip = titleBarView.getResources().getString(R.string.maicai_home_search_hint);
        } else {
            titleBarView.searchTip = searchTips.showText;
        }
        titleBarView.searchTipsText.setText(titleBarView.searchTip);
        HomeReporter.reportSearchTipView(titleBarView, titleBarView.searchTip);
    }

    private void jumpToSearch(@NonNull View v) {
        // The click is reported with the current tip even when no search opens.
        HomeReporter.reportSearchTipClick(searchTip);
        Activity activity = JumpUtil.getActivity(v);
        // Search opens only with a hosting activity and a selected POI, whose id is passed on.
        if (activity != null && PoiManager.getInstance().hasSelectedPoi()) {
            HomeDialogHelper.openSearch(activity, PoiManager.getInstance().getPoiId());
        }
    }

    public void setBarStyle(int barStyle) {
        // The style is stored before the faded check, so a call made while faded takes effect in
        // fadeInBar.
        this.barStyle = barStyle;
        if (viewsFaded) {
            return;
        }
        setViewStyleImpl(barStyle);
    }

    private void setViewStyleImpl(int barStyle) {
        if (barStyle == STYLE_LIGHT) {
            applyLightStyle();
        } else if (barStyle == STYLE_DARK) {
            applyDarkStyle();
        }
    }

    /**
     * Back icons exist only in some layouts; the back-icon styling steps do nothing without both.
     */
    private boolean isSkinViewMissing() {
        return backIcon == null || maicaiIcon == null;
    }

    private void applyDarkBackIcons() {
        if (isSkinViewMissing()) {
            return;
        }

        SkinColors.applyDrawable(backIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_controls_ic_common_toolbar_back_2x));
        SkinColors.applyDrawable(maicaiIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_group_maicai));
    }

    private void applyLightBackIcons() {
        if (isSkinViewMissing()) {
            return;
        }

        SkinColors.applyDrawable(backIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_back_group_maicai_white));
        SkinColors.applyDrawable(maicaiIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_group_maicai_white));
    }

    /**
     * Sets text colour, then the arrow (locate arrow when the address is unusable, down arrow
     * otherwise), icons and back icons, then an opaque white background.
     */
    private void applyDarkStyle() {
        SkinColors.applyColor(locationText, R.color.maicai_home_textColorPrimary);
        if (isAddressUnavailable()) {
            SkinColors.applyDrawable(locationArrow, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_location_arrow));
        } else {
            SkinColors.applyDrawable(locationArrow, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_vertical_black_arrow_down));
        }

        applyDarkIcons();

        applyDarkBackIcons();

        setBackgroundColor(0xFFFFFFFF);
    }

    private void applyDarkIcons() {
        if (storeExpanded) {
            SkinColors.applyDrawable(storeIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_store_expand));
        } else {
            SkinColors.applyDrawable(storeIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_store_close));
        }

        // The badge is refreshed before colouring, so only a badge that ends up visible gets the
        // dark background and white text.
        updateMessageCount(messageCount);
        if (messageCountView.getVisibility() == View.VISIBLE) {
            SkinColors.applyBackground((View) messageCountView, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_normal_im_messages));
            SkinColors.applyColor(messageCountView, R.color.maicai_home_textColorWhite);
        }
        SkinColors.applyDrawable(rightIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_message));
    }

    private void applyLightIcons() {
        if (storeExpanded) {
            SkinColors.applyDrawable(storeIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_store_expand_white));
        } else {
            SkinColors.applyDrawable(storeIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_store_close_white));
        }

        // Same order as the dark icons: badge refresh first, then colouring only when it is
        // visible.
        updateMessageCount(messageCount);
        if (messageCountView.getVisibility() == View.VISIBLE) {
            SkinColors.applyBackground((View) messageCountView, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_white_im_messages));
            SkinColors.applyColor(messageCountView, R.color.maicai_home_torch_red);
        }
        SkinColors.applyDrawable(rightIcon, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_message_white));
    }

    /**
     * White text and arrows over a transparent background, so whatever is drawn behind the bar
     * shows through.
     */
    public void applyLightStyle() {
        SkinColors.applyColor(locationText, R.color.white);
        if (isAddressUnavailable()) {
            SkinColors.applyDrawable(locationArrow, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_location_arrow_white));
        } else {
            SkinColors.applyDrawable(locationArrow, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_vertical_white_arrow_down));
        }

        applyLightIcons();

        applyLightBackIcons();

        setBackgroundColor(0x00000000);
    }

    public void fadeOutBar() {
        // The store collapses even when the bar is already faded, because this runs before the
        // faded check.
        setStoreExpanded(false);

        if (viewsFaded) {
            return;
        }

        // Fades and disables five views, pulls the search box up and forces the dark style
        // whatever barStyle holds; the store icon is not in the faded list.
        viewsFaded = true;
        // 处理隐藏逻辑
        animateViews(true,
                locationText,
                locationArrow,
                messageCountView,
                rightIcon,
                titleRightLayout);
        animateSearchBox(true);
        applyDarkStyle();
    }

    public void fadeInBar() {
        if (!viewsFaded) {
            return;
        }
        // Reverses fadeOutBar: views fade back and re-enable, the search box returns to its normal
        // margin, and the recorded barStyle is applied.
        viewsFaded = false;
        // 处理显示逻辑
        animateViews(false,
                locationText,
                locationArrow,
                messageCountView,
                rightIcon,
                titleRightLayout);
        animateSearchBox(false);
        setViewStyleImpl(barStyle);
    }

    private void animateViews(boolean hide, View... views) {
        for (View view : views) {
            ObjectAnimator alphaAnimator;
            if (hide) {
                // Views are disabled before fading, so they ignore taps while invisible; each fade
                // takes 300ms and starts from full or zero alpha.
                view.setEnabled(false);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            } else {
                view.setEnabled(true);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
            }
            alphaAnimator.setDuration(300);
            alphaAnimator.start();
        }
    }

    private void animateSearchBox(boolean extend) {
        int startTopMargin;
        int endTopMargin;
        // extend is true when the bar fades out: the search box takes the extend background and
        // moves from the normal top margin to the closed one; false reverses the margins and picks
        // the forced or skin background.
        if (extend) {
            searchTipsLayout.setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_controls_new_home_bg_title_bar_search_extend));
            startTopMargin = HomeLayoutUtils.getSearchBoxTopMargin(getContext());
            endTopMargin = getResources().getDimensionPixelOffset(R.dimen.maicai_home_title_bar_search_box_top_close);
        } else {
            if (forceSearchBarColor) {
                searchTipsLayout.setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_controls_new_home_bg_title_bar_search_extend));
            } else {
                searchTipsLayout.setBackground(SkinColors.getSkinDrawable(getContext(),
                        com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_controls_new_home_bg_title_bar_search_normal)));
            }

            startTopMargin = getResources().getDimensionPixelOffset(R.dimen.maicai_home_title_bar_search_box_top_close);
            endTopMargin = HomeLayoutUtils.getSearchBoxTopMargin(getContext());
        }
        // The animator drives the "topMargin" property of this view, which reaches
        // setTopMargin(int) by reflection; renaming that method or changing its parameter type
        // stops the search box from moving.
        ObjectAnimator topMarginAnimator = ObjectAnimator.ofPropertyValuesHolder(TitleBarView.this,
                PropertyValuesHolder.ofInt("topMargin", startTopMargin, endTopMargin));
        topMarginAnimator.setDuration(300);
        topMarginAnimator.start();
    }

    public void setForceSearchBarColor(boolean forceSearchBarColor) {
        this.forceSearchBarColor = forceSearchBarColor;
        // Turning it on swaps the background at once; turning it off changes nothing until the
        // next fade-in picks the skin drawable.
        if (this.forceSearchBarColor) {
            searchTipsLayout.setBackgroundResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_controls_new_home_bg_title_bar_search_extend));
        }
    }

    public void setTopMargin(int topMargin) {
        // The cast requires the search box's layout params to be ConstraintLayout.LayoutParams.
        ConstraintLayout.LayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) searchTipsLayout.getLayoutParams();
        marginLayoutParams.topMargin = topMargin;
        searchTipsLayout.setLayoutParams(marginLayoutParams);
        searchTipsLayout.requestLayout();
    }

    public void applyTitleBarInfo(TitleBarInfo titleBarInfo) {
        // A null info falls back to a fresh TitleBarInfo set to the dark style, so the message URL
        // then comes from that default object.
        if (titleBarInfo == null) {
            titleBarInfo = new TitleBarInfo();
            titleBarInfo.setBarStyle(STYLE_DARK);
        }
        setBarStyle(titleBarInfo.getBarStyle());
        setMessageJumpUrl(titleBarInfo.getMessageJumpUrl());
    }

    public void setAtmospherePresenter(@NonNull AtmospherePresenter2 atmospherePresenter) {
    }


    @Override
    public void onMessageCountChanged(int count) {
        // Stored before drawing so later restyles redraw the same count.
        this.messageCount = count;
        updateMessageCount(messageCount);
    }

    private void updateMessageCount(int messageCount) {
        if (titleRightLayout == null || messageCountView == null) {
            return;
        }

        // A hidden message area leaves the badge untouched and sends no exposure report.
        if (titleRightLayout.getVisibility() == View.GONE) {
            return;
        }

        //曝光上报
        ExposureReporter.reportExposure(titleRightLayout, messageCount);

        // Zero or negative hides the badge, 1 to 99 shows the number, and above 99 shows a fixed
        // max-count text; for example 5 shows "5" and 120 shows the max text.
        if (messageCount <= 0) {
            messageCountView.setVisibility(View.GONE);
        } else if (messageCount > 99) {
            messageCountView.setText(R.string.maicai_home_title_bar_message_max_count);
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(messageCount));
        }
    }

    @Override
    public void onPoiSelected(PoiInfo poiInfo, Integer index) {
        // Ignored until setAddress has run or when no POI was chosen.
        if (addressModel == null) {
            return;
        }

        if (poiInfo == null) {
            return;
        }

        // The chosen id and its index are stored first, so the label refresh that follows reads
        // the new choice.
        PoiBaseUtils.setPoiIdAndSource(poiInfo.poiId, index);
        updateAddressTip(addressModel);

        HomePoiServiceEntity homePoiServiceEntity = addressModel.getHomePoiServiceEntity();

        if (homePoiServiceEntity != null && homePoiServiceEntity.isValid()) {
            // With a valid service entity the POI list is stored with the chosen id; a POI
            // differing from the manager's current one triggers an update request copied from the
            // current one, holding only the chosen POI and asking for location extras.
            PoiBaseUtils.setPoiList(homePoiServiceEntity.getPoiInfoList(), poiInfo.poiId);
            if (poiInfo.poiId != PoiManager.getInstance().getPoiId()) {
                PoiRequest newPoiModel = PoiRequest.copyOf(PoiManager.getInstance().getPoiRequest());
                newPoiModel.getPoiLocation().poiInfoList = new ArrayList<>();
                newPoiModel.getPoiLocation().poiInfoList.add(poiInfo);
                newPoiModel.setNeedPoiLocationExtraInfo(true);
                newPoiModel.setFrom("FROM_HOME_CHOOSE_POI");
                PoiManager.getInstance().updatePoi(newPoiModel);
            }

        }

    }

    @Override
    public void onPopStateChanged(boolean enable) {
        // The arrow points up while the pop is open and down when closed; black under the dark
        // style, white under any other.
        int liteDarkArrow = com.meituan.android.paladin.PaladinEntry.trace(
                enable ? R.drawable.maicai_home_ic_vertical_black_arrow_up : R.drawable.maicai_home_ic_vertical_black_arrow_down);
        int liteWhiteArrow = com.meituan.android.paladin.PaladinEntry.trace(
                enable ? R.drawable.maicai_home_ic_vertical_white_arrow_up : R.drawable.maicai_home_ic_vertical_white_arrow_down);
        int resId = barStyle == STYLE_DARK ? liteDarkArrow : liteWhiteArrow;
        locationArrow.setImageResource(resId);
    }


    @Override
    public boolean applyAtmosphere(@NonNull AtmosphereData atmosphereData) {
        // Any atmosphere data switches the bar to the light style and reports it as applied.
        setBarStyle(STYLE_LIGHT);
        return true;
    }

    public void release() {
    }

    /** The page is started: the bar loads its store's looks and words again. */
    public void resume() {
        refreshAll();
    }

    /** The page is stopped: the bar's pending atmosphere load ends. */
    public void pause() {
        atmospherePresenter.unbind();
    }

    /** Before the page loads again: the bar shows in full, in its first style. */
    public void reset() {
        // Fading in first clears viewsFaded, so the following setBarStyle applies the dark style
        // at once instead of only recording it.
        fadeInBar();
        setForceSearchBarColor(false);
        setBarStyle(STYLE_DARK);
    }

    /** A C3 store's home shows its own header: the bar's search box gives way (true) or shows. */
    public void showC3Style(boolean c3Style) {
        // Only the search box changes visibility; the other views of the bar keep theirs.
        searchTipsLayout.setVisibility(c3Style ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores the search box hidden by showC3Style(true).
     */
    public void showNormalStyle() {
        showC3Style(false);
    }
}
