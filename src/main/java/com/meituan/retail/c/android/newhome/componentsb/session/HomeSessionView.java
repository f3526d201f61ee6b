/*
 * A home-page component view that shows one main banner image above a rounded background strip
 * holding a row of up to four sub-banner slots. The constructors inflate the layout and build the
 * four slots once. Then bindData sizes the main image from the screen width, picks a white or
 * themed background from PoiManager, and loads the first banner's images through bindBanner. It
 * then reports exposure and fills the slots from that banner's children. Every method first runs a
 * PatchProxy guard that can take over the call and skip the body below it.
 */
package com.meituan.retail.c.android.newhome.componentsb.session;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritor.widget.view.NovaRelativeLayout;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.options.shape.RoundedCornerShape;
import com.meituan.retail.c.android.image.placeholder.Placeholders;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collection;
import java.util.List;

public class HomeSessionView extends NovaRelativeLayout implements ComponentView<MiddleBanner> {
    /**
     * Static hook read by every PatchProxy guard in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    static {
        // Runs once when the class loads, passing a fixed tag to PaladinEntry.
        PaladinEntry.record("4e96f23a618301d9e9d3d96835472334");
    }

    private ImageView mainImage;
    private ImageView subBackground;
    private LinearLayout sessionContainer;
    /**
     * Pixel width shared by the main image and the sub-background. It is written on each non-empty
     * bindData and stays zero before that, so bindBanner must run only after it has been computed.
     */
    private int contentWidth;
    private int contentHeight;

    public HomeSessionView(Context context) {
        // Chains through the two-argument constructor to the three-argument one, so initViews runs
        // once. This guard runs only after that whole chain has finished.
        this(context, null);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "1ac5442a265692e861be27ef29d520f1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "1ac5442a265692e861be27ef29d520f1");
            return;
        }
    }

    public HomeSessionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Object[] objArr = {context, attributeSet};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "5d423ce664e6d5da6b9a3d7d92e7ad3e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "5d423ce664e6d5da6b9a3d7d92e7ad3e");
            return;
        }
    }

    public HomeSessionView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Object[] objArr = {context, attributeSet, Integer.valueOf(i)};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        // Returning here skips initViews, which leaves the image and container fields null.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "a7dd853aa4c4ebd934634bbad9d221a6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "a7dd853aa4c4ebd934634bbad9d221a6");
            return;
        }
        initViews(context);
    }

    private void bindBanner(MiddleBanner.Banner middleBanner) {
        Object[] objArr = {middleBanner};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "a928e177142a3df1d23e4157149cba20", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "a928e177142a3df1d23e4157149cba20");
            return;
        }
        // Loads the main picture at exactly contentWidth by contentHeight, with the default
        // placeholder shown until it arrives. It then attaches a click listener built from the
        // same banner.
        ImageLoader.load(new ImageOptions.Builder(mainImage, middleBanner.pic)
                .placeholder(Placeholders.defaultPlaceholder()).size(contentWidth, contentHeight).build());
        mainImage.setOnClickListener(BannerClickListener.of(middleBanner));
        // The sub-background spans the full content width at a fixed 122dp height, with a 10dp
        // corner radius applied according to the shape's flags.
        ImageLoader.load(new ImageOptions.Builder(subBackground, middleBanner.bgPic).shape(
                new RoundedCornerShape(ScreenUtils.dp2px(getContext(), 10.0f), false, false, true, true))
                .size(contentWidth, ScreenUtils.dp2px(subBackground.getContext(), 122.0f)).build());
    }

    /**
     * Static, so it works without an instance. Both banner and view must be non-null, because
     * their fields and context are read directly.
     */
    public static void onBannerClick(MiddleBanner.Banner banner, View view) {
        Object[] objArr = {banner, view};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, true, "c956da751d2d5efd5ada3e05043619ca", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, true, "c956da751d2d5efd5ada3e05043619ca");
            return;
        }
        // A null or empty targetUrl does nothing. The click is reported only after the target has
        // been opened.
        if (!TextUtils.isEmpty(banner.targetUrl)) {
            JumpUtil.open(view.getContext(), banner.targetUrl);
            ExposureReporter.reportClick(banner.id);
        }
    }

    private void initViews(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "e339da05ed82efcfa018337a3538528b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "e339da05ed82efcfa018337a3538528b");
            return;
        }
        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls below can find them.
        inflate(context, PaladinEntry.trace(R.layout.maicai_home_view_session), this);
        this.subBackground = (ImageView) findViewById(R.id.iv_session_sub_background);
        this.mainImage = (ImageView) findViewById(R.id.iv_session_main);
        this.sessionContainer = (LinearLayout) findViewById(R.id.ll_session_container);
        // The value 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the divider drawable appears only
        // between slots, not at the ends.
        this.sessionContainer.setShowDividers(2);
        this.sessionContainer.setDividerDrawable(ContextCompat.getDrawable(context, PaladinEntry.trace(R.drawable.maicai_home_divider_middle_banner)));
        // four equally weighted slots for the sub-banners
        for (int i = 0; i < 4; i++) {
            SessionItemView sessionItemView = new SessionItemView(getContext());
            // A width of 0 with weight 1 gives each of the four slots an equal quarter of the row.
            // The height of -2 is WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            layoutParams.gravity = 14;
            sessionItemView.setLayoutParams(layoutParams);
            this.sessionContainer.addView(sessionItemView);
            Log.d("HomeSessionView", "mSessionContainerLl.addView : " + i);
        }
    }

    @Override
    public void bindData(MiddleBanner middleBanner) {
        Object[] objArr = {middleBanner};
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "2d8aa078131b7f943b5078f9ad55537f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "2d8aa078131b7f943b5078f9ad55537f");
        } else if (middleBanner == null || CollectionUtils.isEmpty((Collection) middleBanner.bannerList)) {
            setVisibility(View.GONE);
        } else {
            // The two 12dp side margins are taken off the screen width. Example: a 1080px screen
            // at density 3 gives 1080 − 72 = 1008px wide, and 1008 / 5.0142856 truncates to a
            // height of 201px.
            this.contentWidth = ScreenUtils.getScreenWidth(getContext()) - (ScreenUtils.dp2px(getContext(), 12.0f) * 2);
            // the main banner keeps a fixed aspect ratio
            this.contentHeight = (int) (this.contentWidth / 5.0142856f);
            ViewGroup.LayoutParams layoutParams = this.mainImage.getLayoutParams();
            layoutParams.width = this.contentWidth;
            layoutParams.height = this.contentHeight;
            // The white style sets a white background (-1) with 5dp top and 7dp bottom padding.
            // The other branch only swaps in the resource colour and leaves the padding as it was.
            if (PoiManager.getInstance().useWhiteStyle()) {
                setBackgroundColor(-1);
                setPadding(0, ScreenUtils.dp2px(getContext(), 5.0f), 0, ScreenUtils.dp2px(getContext(), 7.0f));
            } else {
                setBackgroundResource(R.color.maicai_controls_common_search_bg_color);
            }
            // Only the first banner is displayed; any further entries in bannerList are ignored.
            MiddleBanner.Banner banner = middleBanner.bannerList.get(0);
            bindBanner(banner);
            // Exposure is reported against this view and the parent banner id on every successful
            // bind.
            ExposureReporter.reportExposure(this, banner.id);
            List<MiddleBanner.Banner> list = banner.childrenResource;
            // With no children, the strip and the row are hidden while the main banner stays bound
            // and clickable.
            if (CollectionUtils.isEmpty((Collection) list)) {
                this.subBackground.setVisibility(View.GONE);
                this.sessionContainer.setVisibility(View.GONE);
                return;
            }
            this.subBackground.setVisibility(View.VISIBLE);
            this.sessionContainer.setVisibility(View.VISIBLE);
            // Binds at most four children, matching the slots built in initViews. Slots past
            // list.size() turn invisible, keeping their place, until a later bind fills them again.
            for (int i = 0; i < 4; i++) {
                View childAt = this.sessionContainer.getChildAt(i);
                // The instanceof check skips any child that is not a slot, including a null from
                // getChildAt when fewer than four children exist.
                if (childAt instanceof SessionItemView) {
                    childAt.setVisibility(i < list.size() ? View.VISIBLE : View.INVISIBLE);
                    if (i >= list.size()) {
                        continue;
                    }
                    SessionItemView sessionItemView = (SessionItemView) childAt;
                    // Each slot receives the parent banner's id and its own position before
                    // binding its child.
                    sessionItemView.setBannerId(banner.id);
                    sessionItemView.setIndex(i);
                    sessionItemView.bind(list.get(i));
                }
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void hide() {
        // hide() and show() only toggle this view's visibility, each behind the same PatchProxy
        // guard as the other methods.
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "0b75e72c58e59d0fbcc276c5ab690a72", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "0b75e72c58e59d0fbcc276c5ab690a72");
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "6b6c197601c5932f9e4020f61fc37386", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "6b6c197601c5932f9e4020f61fc37386");
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
