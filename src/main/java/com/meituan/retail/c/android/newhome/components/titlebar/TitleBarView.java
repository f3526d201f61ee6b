/*
 * Drives the home page title bar, which shows the delivery address, a search box with a tip line,
 * an optional row of hot search words, a message icon with an unread count, and a POI service
 * badge. Content arrives through the overridden TitleBarContract.TitleView methods and through the
 * public setters such as setAddress. The hidden flag and barStyle are shared state. While the bar
 * is hidden, style and width updates are recorded but not applied, and showContent applies them
 * again. Widths for the collapse and expand animation are cached as view tags under
 * title_area_width, and updateTipWidth and animateTags both rely on those tags.
 */
package com.meituan.retail.c.android.newhome.components.titlebar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.android.network.callback.ResponseHandler;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.model.search.SearchTips;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.shippingaddress.ChooseShoppingAddressActivity;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.newhome.helper.HomeDialogHelper;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.statistics.HomeTracker;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.selection.PoiSelectionHolder;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.callback.SpiCallback;
import com.meituan.retail.c.android.spi.callback.SpiCallbackHost;
import com.meituan.retail.client.android.utils.ClickTagUtils;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.LinearFlowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as an SpiCallbackHost. It registers with the SPI callback when attached to a window
 * and unregisters when detached, so refresh notifications only reach it while it is on screen.
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener, TitleBarContract.TitleView, SpiCallbackHost {
    private TitleBarPresenter presenter;

    private PoiServiceView poiServiceView;

    private TextView locationText;
    private ImageView locationArrow;
    private ViewGroup searchTipsContainer;
    private TextView searchTipsText;
    private ViewGroup rightArea;
    private TextView imMessageCount;
    private ImageView imIcon;
    private LinearLayout hotSearchContainer;
    private TextView hotSearchHead;
    private LinearFlowLayout hotSearchWordsLayout;

    private TextView largeTipView;
    private TextView smallTipView;

    /**
     * True between hideContent and showContent. While set, barStyle changes, tip width changes and
     * hot search words are kept out of the visible layout.
     */
    private boolean hidden;

    /**
     * 1 selects the light style (white background, primary text colour) and 2 selects the dark
     * style (transparent background, white text). The value is remembered while the bar is hidden
     * so that showContent can apply it again.
     */
    private int barStyle = 1;

    private String messageJumpUrl;
    private Address address;
    private boolean inDeliveredArea;
    /**
     * Cleared in onDetachedFromWindow, so a listener set before detaching is not called after it.
     */
    private OnLayoutHeightChangeListener heightChangeListener;

    /**
     * Limits bar style arguments to the two values that setViewStyleImpl and applyWordStyle
     * handle.
     */
    @IntDef({1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarStyle {
    }

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the layout into this view. It must run before initViews, because every
        // findViewById there expects these children to exist.
        inflate(getContext(), NewHomeResources.layout.home_view_home_title_bar, this);

        initViews();

        // A clickable view consumes touch events, so taps on empty parts of the bar do not reach
        // views underneath it.
        setClickable(true);
    }

    private void initViews() {
        poiServiceView = (PoiServiceView) findViewById(NewHomeResources.id.view_poi_service_icon);
        // Presets a 65dp width tag. animateTags then restores this fixed width instead of reading
        // a measured width that may already have been animated.
        poiServiceView.setTag(NewHomeResources.id.title_area_width, DensityUtils.dp2px(getContext(), 65));

        locationText = (TextView) findViewById(NewHomeResources.id.tv_location);
        locationArrow = (ImageView) findViewById(NewHomeResources.id.iv_location_arrow);

        searchTipsText = (TextView) findViewById(NewHomeResources.id.tv_search_tips);

        imMessageCount = (TextView) findViewById(NewHomeResources.id.tv_im_message_count);
        imIcon = (ImageView) findViewById(NewHomeResources.id.iv_im_icon);

        rightArea = (ViewGroup) findViewById(NewHomeResources.id.fl_title_right);
        // The right area gets a fixed 40dp width tag for the same reason as the POI service view.
        rightArea.setTag(NewHomeResources.id.title_area_width, DensityUtils.dp2px(getContext(), 40));

        searchTipsContainer = (ViewGroup) findViewById(NewHomeResources.id.fl_search_tips);
        hotSearchHead = (TextView) findViewById(NewHomeResources.id.tv_hot_search_head);
        hotSearchWordsLayout = (LinearFlowLayout) findViewById(NewHomeResources.id.lfl_hot_search_words);
        hotSearchContainer = (LinearLayout) findViewById(NewHomeResources.id.ll_hot_search_words_container);

        locationText.setOnClickListener(this);
        locationArrow.setOnClickListener(this);
        // A tap on the search box goes to showPoiDialogIfNeeded, not to onClick.
        searchTipsContainer.setOnClickListener(this::showPoiDialogIfNeeded);

        // These two views are measuring tools and are never added to the layout. The 132dp, 16sp
        // one is used when the POI badge is hidden, and the 101dp, 14sp one when it is visible,
        // leaving room for the badge.
        this.largeTipView = createTipView(132, 16);
        this.smallTipView = createTipView(101, 14);

        // The presenter is created only after every child view has been looked up, so any callback
        // it makes can reach initialised fields.
        presenter = new TitleBarPresenter(this, TitleBarModel.create());
    }

    /**
     * Builds a single-line, end-ellipsized text view with a capped width. Measuring text in it
     * gives the width the location text would take, up to maxWidth dp.
     */
    private TextView createTipView(int maxWidth, float textSize) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(textSize);
        textView.setMaxWidth(DensityUtils.dp2px(getContext(), maxWidth));
        textView.setIncludeFontPadding(false);
        // Copies the location text's horizontal padding so the measured width includes it. This
        // needs locationText to be found first, which initViews does before calling this.
        textView.setPadding(locationText.getPaddingLeft(), 0, locationText.getPaddingRight(), 0);
        return textView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerCallback();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterCallback();
        // Detaches the presenter and drops the height listener so neither is used while the view
        // is off-screen.
        presenter.detach();
        heightChangeListener = null;
    }

    private void registerCallback() {
        SpiCallback spiCallback = ServiceManager.getSpiCallback();
        if (spiCallback != null) {
            spiCallback.register(this);
        }
    }

    private void unregisterCallback() {
        SpiCallback spiCallback = ServiceManager.getSpiCallback();
        if (spiCallback != null) {
            spiCallback.unregister(this);
        }
    }

    /**
     * Only two kinds of view are routed here: the location text or arrow, and the right message
     * area. The right area is wired only once setMessageJumpUrl has a URL and the user is logged
     * in.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == NewHomeResources.id.tv_location ||
                id == NewHomeResources.id.iv_location_arrow) {
            HomeTracker.trackLocationClick();
            if (PoiSelectionHolder.getInstance().getSelectedPoi() != null) {
                ReportUtils.reportClick("b_plhkcmwp");
            }
            // Opens the address chooser with the current address and a flag that is true when the
            // address is outside the delivered area.
            ChooseShoppingAddressActivity.start(UrlRouter.getActivity(this), address,
                    !inDeliveredArea, 1);
        } else if (id == NewHomeResources.id.fl_title_right) {
            ReportUtils.reportClick("b_mpk82zk4");
            UrlRouter.open(UrlRouter.getActivity(view), messageJumpUrl);
        }
    }

    public void setOnLayoutHeightChangeListener(OnLayoutHeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    /**
     * Refreshes presenter data and tells the SPI callback to refresh as well.
     */
    public void refresh() {
        presenter.refresh();
        notifySpiRefresh();
    }

    private void notifySpiRefresh() {
        SpiCallback spiCallback = ServiceManager.getSpiCallback();
        if (spiCallback != null) {
            spiCallback.refresh();
        }
    }

    @Override
    public void setMessageJumpUrl(String url) {
        // The message area is hidden when there is no URL or no logged-in user. Once it is GONE,
        // updateImMessageCount ignores later counts.
        if (TextUtils.isEmpty(url) || !RetailAccountManager.getInstance().isLogin()) {
            rightArea.setVisibility(GONE);
        } else {
            this.messageJumpUrl = url;
            rightArea.setVisibility(VISIBLE);

            rightArea.setOnClickListener(this);
        }
    }

    private void setAddressTip(String tip) {
        locationText.setText(tip);
        updateTipWidth(tip);
    }

    private boolean isPoiServiceVisible() {
        return poiServiceView.getVisibility() == VISIBLE;
    }

    /**
     * Sizes locationText to the measured width of the tip. The font drops to 14sp when the POI
     * badge shows and is 16sp otherwise, so the size always matches the measuring view that is
     * picked.
     */
    private void updateTipWidth(String tip) {
        // measure the tip with an off-screen view to size the location text
        TextView measureTipView = largeTipView;
        if (isPoiServiceVisible()) {
            measureTipView = smallTipView;
            locationText.setTextSize(14);
        } else {
            locationText.setTextSize(16);
        }

        measureTipView.setText(tip);
        // The AT_MOST width spec caps the result. With a 132dp cap at density 3 (396px), a tip
        // that needs 500px measures as 396px and is ellipsized.
        measureTipView.measure(MeasureSpec.makeMeasureSpec(measureTipView.getMaxWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int measuredWidth = measureTipView.getMeasuredWidth();

        // The tag is updated even while hidden. showContent's animateTags expands the location
        // text to this value, so a tip that changes while hidden still ends up at the right width.
        locationText.setTag(NewHomeResources.id.title_area_width, measuredWidth);
        // While hidden, animateTags has collapsed the width to 0, so it is left alone here to keep
        // the bar collapsed.
        if (!hidden) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) locationText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = measuredWidth;
                locationText.requestLayout();
            }
        }
    }

    /**
     * 显示服务的Poi地址
     */
    public void setAddress(HomeAddress homeAddress) {
        Logger.log("TitleBarView", "setAddress start");
        // homeAddress must not be null. Its address may be null, and that case is handled below.
        this.address = homeAddress.getAddress();
        this.inDeliveredArea = homeAddress.isInDeliveredArea();
        // The badge visibility is set before the tip, because updateTipWidth picks the font size
        // and measuring view from whether the badge is visible.
        showPoiService(homeAddress.getHomePoiServiceEntity());
        Logger.log("TitleBarView", "showPoiService end");

        // Tip selection: state 0 shows the locating text. A null address or empty tip shows the
        // failure text. Status 0 with a house number appends the house number to the tip. Anything
        // else shows the tip alone.
        if (homeAddress.getState() == 0) {
            setAddressTip(getContext().getString(NewHomeResources.string.home_title_bar_locating));
        } else if (address == null || TextUtils.isEmpty(address.shippingAddressTip)) {
            setAddressTip(getContext().getString(NewHomeResources.string.home_title_bar_location_failed));
        } else if (address.status == 0 && !TextUtils.isEmpty(address.houseNumber)) {
            // For a tip "Park Rd" and house number "5", the label becomes "Park Rd5", because no
            // separator is inserted.
            String textBuilder = address.shippingAddressTip +
                    address.houseNumber;
            setAddressTip(textBuilder);
        } else {
            setAddressTip(address.shippingAddressTip);
        }
        Logger.log("TitleBarView", "setAddress end");
    }

    private void showPoiService(HomePoiServiceEntity homePoiServiceEntity) {
        // The badge shows only for a non-null entity that reports itself valid. Showing it also
        // records an exposure for the current POI id.
        if (homePoiServiceEntity != null && homePoiServiceEntity.isValid()) {
            Logger.log("TitleBarView", "showPoiService start");
            poiServiceView.setVisibility(VISIBLE);
            poiServiceView.setPoiServiceEntity(homePoiServiceEntity);
            ExposureTracker.trackPoiServiceExposure(poiServiceView, PoiManager.getInstance().getPoiId());
            // When the entity asks to pop up initially, the badge starts loading its data right
            // away.
            if (homePoiServiceEntity.isInitPoppedUp()) {
                poiServiceView.requestPoiData();
            }
        } else {
            Logger.log("TitleBarView", "showPoiService false");
            poiServiceView.setVisibility(GONE);
            // A hidden badge is also collapsed, so it does not reappear expanded later.
            poiServiceView.updateExpanded(false);
        }
    }

    public void onPageStart() {
        poiServiceView.setPageStart(true);
    }

    public void onPageEnd() {
        poiServiceView.setPageStart(false);
    }

    /**
     * Becoming visible triggers an SPI refresh. The badge is told about both visibility changes.
     */
    public void setVisibleToUser(boolean userVisibleHint) {
        if (userVisibleHint) {
            notifySpiRefresh();
        }
        poiServiceView.setVisibleToUser(userVisibleHint);
    }

    @Override
    public void setDefaultSearchTip(final SearchTips searchTips) {
        // Posted so that it runs after layout, when searchTipsContainer.getWidth() returns a real
        // width instead of 0.
        this.searchTipsContainer.post(new Runnable() {
            @Override
            public void run() {
                // Available width is the container width minus the text padding, the drawable
                // padding, 2dp of slack and each drawable's width. For example, 300 − 10 − 10 − 8
                // − 6 (2dp at density 3) − 42 (icon) leaves 224px.
                int containerWidth = searchTipsContainer.getWidth() - searchTipsText.getPaddingLeft()
                        - searchTipsText.getPaddingRight()
                        - searchTipsText.getCompoundDrawablePadding()
                        - DensityUtils.dp2px(getContext(), 2);

                // Null slots and drawables with no intrinsic width take no space and are skipped.
                for (Drawable drawable : searchTipsText.getCompoundDrawables()) {
                    if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
                        continue;
                    }
                    containerWidth -= drawable.getIntrinsicWidth();
                }

                // fall back to the default hint when the tip doesn't fit
                if (searchTips == null || TextUtils.isEmpty(searchTips.showText)
                        || measureTextWidth(searchTips.showText) > containerWidth) {
                    searchTipsText.setText(NewHomeResources.string.search_hint);
                } else {
                    searchTipsText.setText(searchTips.showText);
                }

            }
        });
    }

    /**
     * Measures in a copy of the search text's paint, with the same typeface and size, so the
     * result matches how the text would draw without changing the view's own paint.
     */
    private float measureTextWidth(String text) {
        TextPaint paint = new TextPaint();
        paint.set(searchTipsText.getPaint());
        paint.setTextSize(searchTipsText.getTextSize());
        return paint.measureText(text);
    }

    /**
     * 响应首页顶部导航响应
     */
    private void showPoiDialogIfNeeded(View view) {
        // The click is tracked on every tap. Search opens only when an activity is found and a POI
        // is available.
        HomeTracker.trackSearchClick();
        Activity context = UrlRouter.getActivity(view);
        if (context != null && PoiManager.getInstance().isPoiAvailable()) {
            HomeDialogHelper.openSearch(context, PoiManager.getInstance().getPoiId());
        }
    }

    private void notifyHeightChanged(int newHeight) {
        if (heightChangeListener != null) {
            heightChangeListener.onHeightChanged(newHeight);
        }
    }

    /**
     * A non-null array while visible fills the row and reports an 81dp bar height. A null array,
     * or any call while hidden, hides the row and reports 46dp. An empty array still shows the
     * row, with no words in it.
     */
    @Override
    public void setHotSearchTips(SearchHotWord[] words) {
        if (words != null && !hidden) {
            notifyHeightChanged(DensityUtils.dp2px(getContext(), 81));
            hotSearchContainer.setVisibility(VISIBLE);
            // Old word views are removed first, so repeated calls replace the row instead of
            // adding to it.
            hotSearchWordsLayout.removeAllViews();
            for (int index = 0; index < words.length; index++) {
                SearchHotWord word = words[index];
                TextView wordView = (TextView) LayoutInflater.from(getContext()).inflate(NewHomeResources.layout.home_view_title_bar_hot_search_word, hotSearchWordsLayout, false);
                wordView.setText(word.showText);
                wordView.setOnClickListener(new HotSearchWordClickListener(word, index));
                // Each new word takes the current barStyle, so its look matches the bar even if
                // the style was set before the words arrived.
                applyWordStyle(wordView, barStyle);
                hotSearchWordsLayout.addView(wordView);
            }
            hotSearchWordsLayout.notifyItemsChanged();
            // Exposure reporting is attached after the children are added and notifyItemsChanged
            // has run, so reported indices refer to this set of words.
            hotSearchWordsLayout.setOnItemsRealShowListener(new HotSearchWordsItemsListener(hotSearchWordsLayout, words));
        } else {
            hotSearchContainer.setVisibility(GONE);
            notifyHeightChanged(DensityUtils.dp2px(getContext(), 46));
        }
    }

    /**
     * Records an exposure for each word index the flow layout reports as actually shown. It keeps
     * the array and layout it was built with.
     */
    private static class HotSearchWordsItemsListener implements LinearFlowLayout.ItemsRealShowListener {
        private LinearFlowLayout flowLayout;
        private SearchHotWord[] words;

        public HotSearchWordsItemsListener(LinearFlowLayout flowLayout, SearchHotWord[] words) {
            this.flowLayout = flowLayout;
            this.words = words;
        }

        @Override
        public void onItemsRealShow(List<Integer> indexList) {
            // Nothing is reported for a null or empty index list or an empty word array.
            if (CollectionUtils.isEmpty(indexList) || words.length == 0) {
                return;
            }
            for (int i = 0; i < indexList.size(); i++) {
                int index = indexList.get(i);
                // Indices outside the word array are skipped.
                if (index >= 0 && index < words.length) {
                    Map<String, Object> valLab = new HashMap<>();
                    valLab.put("title", words[index].showText);
                    valLab.put("bid", "b_chaoshi_o4412v18_mv");
                    valLab.put("index", index);
                    View view = flowLayout.getChildAt(index);
                    // A missing child ends reporting for the rest of the list, not just for this
                    // index.
                    if (view == null) {
                        return;
                    }
                    ExposureTracker.trackItemExposure(view, valLab, index);
                }
            }

        }
    }

    /**
     * Opens search with the word's searchText and reports a click with its showText and position.
     * The click report is sent even when search cannot open.
     */
    private static class HotSearchWordClickListener implements View.OnClickListener {
        private SearchHotWord word;
        private int index;

        public HotSearchWordClickListener(SearchHotWord word, int index) {
            this.word = word;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Activity context = UrlRouter.getActivity(view);
            // Search opens only when an activity is found and a POI is available.
            if (context != null && PoiManager.getInstance().isPoiAvailable()) {
                HomeDialogHelper.openSearchWithKeyword(context, PoiManager.getInstance().getPoiId(), word.searchText);
            }
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("title", word.showText);
            valLab.put("index", index);
            ReportUtils.reportClick("b_chaoshi_q7qplr4a_mc", valLab);
        }
    }

    /**
     * Only styles 1 and 2 change the view. Any other value leaves the inflated default colour and
     * background.
     */
    private void applyWordStyle(TextView wordView, int barStyle) {
        if (barStyle == 1) {
            wordView.setTextColor(ContextCompat.getColor(getContext(), NewHomeResources.color.textColorPrimary));
            ClickTagUtils.setBackground(wordView, NewHomeResources.drawable.home_bg_title_bar_hot_search_word_normal);
        } else if (barStyle == 2) {
            wordView.setTextColor(ContextCompat.getColor(getContext(), NewHomeResources.color.white));
            ClickTagUtils.setBackground(wordView, NewHomeResources.drawable.home_bg_title_bar_hot_search_word_white);
        }
    }

    /**
     * While hidden, the style is only stored. showContent applies it later, because hideContent
     * keeps the light style in force.
     */
    @Override
    public void setBarStyle(@BarStyle int barStyle) {
        this.barStyle = barStyle;
        if (!hidden) {
            setViewStyleImpl(barStyle);
        }
    }

    /**
     * Styles other than 1 and 2 change nothing.
     */
    private void setViewStyleImpl(int barStyle) {
        if (barStyle == 2) {
            applyDarkStyle();
        } else if (barStyle == 1) {
            applyLightStyle();
        }
    }

    /**
     * Restyles every themed child, including existing hot word views, to dark text on light
     * backgrounds, and makes the bar white.
     */
    private void applyLightStyle() {
        int textColor = ContextCompat.getColor(getContext(), NewHomeResources.color.textColorPrimary);
        locationText.setTextColor(textColor);
        searchTipsText.setTextColor(textColor);
        hotSearchHead.setTextColor(textColor);

        poiServiceView.setBarStyle(1);
        locationArrow.setImageResource(NewHomeResources.drawable.home_ic_location_arrow);
        searchTipsContainer.setBackgroundResource(NewHomeResources.drawable.home_bg_title_bar_search_normal);
        Drawable searchDrawable = ContextCompat.getDrawable(getContext(), NewHomeResources.drawable.home_ic_title_bar_search);
        searchTipsText.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        imIcon.setImageResource(NewHomeResources.drawable.home_ic_message);
        int childCount = hotSearchWordsLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            TextView child = (TextView) hotSearchWordsLayout.getChildAt(index);
            child.setTextColor(textColor);
            ClickTagUtils.setBackground(child, NewHomeResources.drawable.home_bg_title_bar_hot_search_word_normal);
        }
        // An opaque white bar. The dark style uses a transparent one.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Mirrors applyLightStyle with white variants and a transparent background. Unlike the light
     * style it is public, so it can be called directly even while hidden.
     */
    public void applyDarkStyle() {
        int textColor = ContextCompat.getColor(getContext(), NewHomeResources.color.white);

        locationText.setTextColor(textColor);
        searchTipsText.setTextColor(textColor);
        hotSearchHead.setTextColor(textColor);

        poiServiceView.setBarStyle(2);
        locationArrow.setImageResource(NewHomeResources.drawable.home_ic_location_arrow_white);
        searchTipsContainer.setBackgroundResource(NewHomeResources.drawable.home_bg_title_bar_search_white);
        Drawable searchDrawable = ContextCompat.getDrawable(getContext(), NewHomeResources.drawable.home_ic_title_bar_search_white);
        searchTipsText.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        imIcon.setImageResource(NewHomeResources.drawable.home_ic_message_white);

        int childCount = hotSearchWordsLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            TextView child = (TextView) hotSearchWordsLayout.getChildAt(index);
            child.setTextColor(textColor);
            ClickTagUtils.setBackground(child, NewHomeResources.drawable.home_bg_title_bar_hot_search_word_white);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs only once per hidden period. It fades out and disables the location, badge and message
     * views, shrinks their widths to 0, hides the hot words, and forces the light style without
     * changing barStyle.
     */
    public void hideContent() {
        if (!hidden) {
            hidden = true;
            animateViews(true,
                    poiServiceView,
                    locationText,
                    locationArrow,
                    imMessageCount,
                    imIcon,
                    rightArea);
            // With target 2, only indices 2 and 3 (locationArrow and rightArea) get the second
            // animation phase.
            animateTags(true, 2,
                    poiServiceView,
                    locationText,
                    locationArrow,
                    rightArea);
            hotSearchContainer.setVisibility(GONE);
            // The light style is forced even if barStyle is 2. barStyle is kept so showContent can
            // restore it.
            applyLightStyle();
        }
    }

    /**
     * Reverses hideContent. It fades in and re-enables the views, expands the widths back to their
     * cached tags, shows the hot words if any are present, and applies the stored barStyle.
     */
    public void showContent() {
        if (hidden) {
            hidden = false;
            animateViews(false,
                    poiServiceView,
                    locationText,
                    locationArrow,
                    imMessageCount,
                    imIcon,
                    rightArea);
            animateTags(false, 2,
                    poiServiceView,
                    locationText,
                    locationArrow,
                    rightArea);
            // The hot word row is shown again only when words were loaded earlier, since a null
            // array leaves no children.
            if (hotSearchWordsLayout.getChildCount() > 0) {
                hotSearchContainer.setVisibility(VISIBLE);
            }
            setViewStyleImpl(barStyle);
        }
    }

    /**
     * Fades each view over 500ms. Views are disabled before fading out, so they stop taking clicks
     * immediately, and enabled again when fading in.
     */
    private void animateViews(boolean hide, View... views) {
        for (View view : views) {
            ObjectAnimator animator;
            if (hide) {
                view.setEnabled(false);
                animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            } else {
                view.setEnabled(true);
                animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            }
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * 首页UI变化
     * 向内的图标慢慢变小，直到消失
     */
    private void animateTags(boolean hide, int target, final View... views) {
        // For each view, animator1 drives the layout width over 300ms. Views at index target or
        // above also get animator2, which starts once animator1 ends.
        for (int i = 0; i < views.length; i++) {
            final View targetView = views[i];
            //先缓存 width
            Object tag = targetView.getTag(NewHomeResources.id.title_area_width);
            // A missing or zero tag is replaced by the current width, which caches the expanded
            // width before the first collapse. Views with preset tags keep those.
            if (tag == null || (tag instanceof Integer && (int) tag == 0)) {
                targetView.setTag(NewHomeResources.id.title_area_width, targetView.getWidth());
            }

            // y0 is the full width to collapse from or expand back to.
            int y0 = (int) targetView.getTag(NewHomeResources.id.title_area_width);
            int y2;
            ValueAnimator animator1;
            ValueAnimator animator2;
            if (hide) {
                y2 = 0;
                animator1 = ValueAnimator.ofInt(y0, y2).setDuration(300);
                animator1.setInterpolator(new AccelerateInterpolator(0.4f));
                // On hide, later views collapse to 0 and then grow to 3dp over 200ms, leaving a
                // small sliver.
                if (i >= target) {
                    int y1 = DensityUtils.dp2px(targetView.getContext(), 3);
                    animator2 = ValueAnimator.ofInt(y2, y1).setDuration(200);
                } else {
                    animator2 = null;
                }
            } else {
                y2 = DensityUtils
                        .dp2px(targetView.getContext(), 3);
                animator1 = ValueAnimator.ofInt(y2, y0).setDuration(300);
                animator1.setInterpolator(new AccelerateInterpolator(0.4f));
                if (i >= target) {
                    int y1 = DensityUtils.dp2px(targetView.getContext(), 2);
                    // On show, later views expand from 3dp to y0 and then swing out by 2dp and
                    // back. With y0 = 120px at density 3, the second phase runs 120 → 126 → 120.
                    animator2 = ValueAnimator.ofInt(y0, y0 + y1, y0)
                            .setDuration(200);
                } else {
                    animator2 = null;
                }
            }
            if (animator2 != null) {
                // The delay equals animator1's 300ms, so the two animations never write the width
                // at the same time.
                animator2.setStartDelay(animator1.getDuration());
                animator2.setInterpolator(new AccelerateInterpolator(0.5f));
                animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        targetView.getLayoutParams().width = (int) animation.getAnimatedValue();
                        targetView.requestLayout();
                    }
                });
                animator2.start();
            }
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    targetView.getLayoutParams().width = (int) animation.getAnimatedValue();
                    targetView.requestLayout();
                }
            });
            animator1.start();
        }
    }

    /**
     * Gives the SPI host no response handler. The transformer below returns null in the same way.
     */
    @Override
    public <E> ResponseHandler<E> getResponseHandler(E logTag) {
        return null;
    }

    @Override
    public <T> rx.Observable.Transformer<? super T, ? extends T> getTransformer(Object loading) {
        return null;
    }

    /**
     * Receives the bar's new total height in pixels whenever hot search words are shown or hidden.
     */
    public interface OnLayoutHeightChangeListener {
        void onHeightChanged(int newHeight);
    }

    @Override
    public void updateImMessageCount(int count){
        // Counts are ignored while the message area is hidden, so they never show without a
        // message entry point.
        if(rightArea.getVisibility() == GONE){
            return;
        }
        // Zero or negative counts hide the badge. Counts up to 99 show as numbers. Above 99, for
        // example 150, the badge shows the fixed max-count string.
        if(count <= 0){
            imMessageCount.setVisibility(GONE);
        } else if(count > 99) {
            imMessageCount.setText(NewHomeResources.string.home_title_bar_message_max_count);
            imMessageCount.setVisibility(VISIBLE);
        } else {
            imMessageCount.setVisibility(VISIBLE);
            imMessageCount.setText(String.valueOf(count));
        }
    }
}
