/*
 * A FrameLayout banner that lays a page indicator over a ViewPager of images, advances by itself
 * every four seconds, and reports exposure and click analytics per item. setBannerItems drives
 * setup: it rebuilds pager and indicator, installs the adapter, fixes the height from the width
 * after layout, and reports the first item as shown. Auto-scroll is a self-reposting Runnable on a
 * Handler. Touches, detach and setAutoPlay(false) stop it, while finger lift, reattach and
 * startAutoPlay restart it through one set of checks. The scrollScheduled and resumeOnAttach flags
 * let a detach pause a running scroll and the next attach resume it.
 */
package com.meituan.retail.c.android.category.list.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.BannerItem;
import com.meituan.retail.c.android.category.utils.analytics.AnalyticsTracker;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class CommonBannerView extends FrameLayout {
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Delay in milliseconds passed to Handler.postDelayed, both before the first auto-scroll step
     * and between later steps.
     */
    public static final int AUTO_SCROLL_INTERVAL = 4000;
    /**
     * Substituted by BannerAdapter.getLoopCount when the base adapter reports Integer.MAX_VALUE.
     */
    public static final int MAX_COUNT = 20000;
    private static final String TAG = "CommonBannerView";
    private ViewPager viewPager;
    private BannerIndicator indicator;
    private BannerAdapter adapter;
    /**
     * The list given to setBannerItems, used as is. Exposure reporting and the auto-scroll modulo
     * index into it, so it must hold at least one item once set.
     */
    private List<BannerItem> bannerItems;
    // source page; selects the analytics event ids
    private String from = "";

    public CommonBannerView(@NonNull Context context) {
        super(context);
        // As in every method with this check, a reported redirect sends the arguments to
        // accessDispatch instead of running the body; in the constructors nothing follows it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, "1b7bf1b50d7eebf5b06fc0b7c89bf3b6", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, "1b7bf1b50d7eebf5b06fc0b7c89bf3b6", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommonBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, "882d246db12210d135615ed6f52c938e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, "882d246db12210d135615ed6f52c938e", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CommonBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeRedirect, false, "e48cefa68706f2dea58fa733092ef3fe", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeRedirect, false, "e48cefa68706f2dea58fa733092ef3fe", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Call before setBannerItems so the first exposure uses the matching event id. A null value
     * would make from.equals throw in reportExposure and handleItemClick.
     */
    public void setFrom(final String from) {
        this.from = from;
    }

    /**
     * Each call rebuilds the whole banner through initBanner. A null or empty list is not handled,
     * because setup reads its size and reports position 0 at once.
     */
    public void setBannerItems(final List<BannerItem> imageList) {
        if (PatchProxy.isSupport(new Object[]{imageList}, this, changeRedirect, false, "8e72f447ee3709c61299de26c263562e", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageList}, this, changeRedirect, false, "8e72f447ee3709c61299de26c263562e", new Class[]{List.class}, Void.TYPE);
        } else {
            this.bannerItems = imageList;
            initBanner();
        }
    }

    private void initBanner() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "a5d02267588ff34e0b6afad72d6c526d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "a5d02267588ff34e0b6afad72d6c526d", new Class[0], Void.TYPE);
        } else {
            // The order matters. setupAdapter uses the viewPager and indicator created here, and
            // the first exposure is reported right after setup, before any page change.
            addChildViews();
            setupAdapter();
            adjustHeightToWidth();
            reportExposure(0);
        }
    }

    private void addChildViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "3e088cc6d7098393d0ee04a7f5b30b31", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "3e088cc6d7098393d0ee04a7f5b30b31", new Class[0], Void.TYPE);
        } else {
            // Clearing first keeps repeated setBannerItems calls from stacking extra pagers and
            // indicators inside this FrameLayout.
            removeAllViews();
            viewPager = new ViewPager(getContext());
            LayoutParams viewPagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(viewPager, viewPagerLp);
            // Added after the pager so it draws on top of it, centred horizontally and 9dp above
            // the bottom edge.
            indicator = new BannerIndicator(getContext());
            LayoutParams indicatorLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorLp.bottomMargin = DensityUtils.dip2px(getContext(), 9f);
            indicatorLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView(indicator, indicatorLp);
            LogUtils.d(TAG, "ChildCount = " + getChildCount());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "65d9d397f7c11cc5e6621b6f58a83d63", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "65d9d397f7c11cc5e6621b6f58a83d63", new Class[0], Void.TYPE);
        } else {
            adapter = new BannerAdapter(bannerItems);
            viewPager.setAdapter(adapter);
            int count = bannerItems.size();
            // With exactly one item the indicator is left unbound; startAutoPlay likewise refuses
            // to scroll a single item.
            if (count != 1) {
                indicator.bindViewPager(viewPager, count);
                indicator.setSelect(0);
            }
            // handleTouch always returns false, so the ViewPager still receives and handles every
            // touch itself.
            viewPager.setOnTouchListener(this::handleTouch);
        }

    }

    private boolean handleTouch(final View v, final MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, event}, this, changeRedirect, false, "73eb043151b922a022151da58ccf1893", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeRedirect, false, "73eb043151b922a022151da58ccf1893", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
        }
        // Any action other than ACTION_UP, including DOWN, MOVE and CANCEL, stops auto-scroll.
        // Only lifting the last finger asks startAutoPlay to restart it, and that method applies
        // its own checks. ACTION_POINTER_UP is a different value and also cancels.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
            default:
                cancelAutoScroll();
                break;
        }
        return false;
    }

    private void adjustHeightToWidth() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "e42177b943fd068e19b8bb8e1e783597", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "e42177b943fd068e19b8bb8e1e783597", new Class[0], Void.TYPE);
        } else {
            // Waits for a layout pass that gives the view a width. Each setBannerItems call
            // registers another such listener.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // changeRedirect here resolves to the outer class's static field, since the
                    // anonymous listener declares none.
                    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "48026bea4825cff4eceed724b09c8977", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "48026bea4825cff4eceed724b09c8977", new Class[0], Void.TYPE);
                    } else if (getWidth() > 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        if (lp == null)
                            lp = new ViewGroup.LayoutParams(0, 0);
                        // The height follows a 3.77 width-to-height ratio, truncated to int: a
                        // banner 1080px wide gets 1080 / 3.77 = 286.47, so 286px.
                        lp.height = (int) (getWidth() / 3.77f);
                        setLayoutParams(lp);
                    }
                }
            });
        }

    }

    /**
     * Created with the constructing thread's Looper, so auto-scroll steps run on that thread.
     */
    private Handler handler = new Handler();
    // true while the auto-scroll task is queued
    private boolean scrollScheduled = false;
    // set when a detach stopped a running auto-scroll, so an attach can start it again
    private boolean resumeOnAttach = false;
    /**
     * Advances one page, then reposts itself before reporting. Once started it keeps stepping
     * every AUTO_SCROLL_INTERVAL until removeCallbacks runs, and scrollScheduled stays true the
     * whole time.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "e0478d889f0d0b1387cb837eafe5e6a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "e0478d889f0d0b1387cb837eafe5e6a7", new Class[0], Void.TYPE);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
                // Maps the looping pager index back to a real item: with 3 items and current item
                // 7, position is 7 % 3 = 1.
                int position = viewPager.getCurrentItem() % bannerItems.size();
                LogUtils.d(TAG, "mImageTimerTask START position = " + position + " ,curItem = " + viewPager.getCurrentItem() + " ,size = " + bannerItems.size() + " ,id = " +
                        bannerItems.get(position).id);
                reportExposure(position);

            }
        }
    };


    private void scheduleAutoScroll() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "05409705c12608ec2cc5d09db4b27b19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "05409705c12608ec2cc5d09db4b27b19", new Class[0], Void.TYPE);
        } else {
            // Removing first keeps at most one copy of the task queued, however often this is
            // called. It also clears resumeOnAttach.
            cancelAutoScroll();
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
            scrollScheduled = true;
        }

    }

    private void cancelAutoScroll() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "97eb9635ccd809be779881a3445d4301", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "97eb9635ccd809be779881a3445d4301", new Class[0], Void.TYPE);
        } else {
            // Both flags are cleared here, so an explicit stop while detached also keeps the next
            // attach from restarting the scroll.
            handler.removeCallbacks(autoScrollTask);
            scrollScheduled = false;
            resumeOnAttach = false;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before cancelAutoScroll, which clears both flags. resumeOnAttach is set afterwards
        // so the cancel cannot wipe it, and a banner that was not scrolling stays stopped after
        // reattach.
        boolean wasScheduled = scrollScheduled;
        cancelAutoScroll();
        resumeOnAttach = wasScheduled;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before startAutoPlay. If the banner is then hidden or has fewer than two items,
        // no scroll starts and the pending resume is dropped.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAutoPlay();
        }
    }

    private void reportExposure(final int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeRedirect, false, "4ee5241550542dbb4fd048d82b0073aa", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{position}, this, changeRedirect, false, "4ee5241550542dbb4fd048d82b0073aa", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The event id is picked by from. position must be a valid index into bannerItems,
            // since the item's id and targetUrl are read from it.
            AnalyticsTracker.reportExposure(
                    from.equals("from_home_major_category") ? "b_ygg68yjc" : "b_im7ga5sh",
                    bannerItems.get(position).id,
                    position,
                    PoiManager.getInstance().getPoiId(),
                    bannerItems.get(position).targetUrl);
        }
    }

    /**
     * true goes through startAutoPlay's checks, so it may start nothing. false always cancels and
     * also drops any pending resume.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAutoPlay ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "74665984d1a4ea21847d7229004ec7d2", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAutoPlay ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "74665984d1a4ea21847d7229004ec7d2", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            if (isAutoPlay) {
                startAutoPlay();
            } else {
                cancelAutoScroll();
            }
        }
    }

    public void startAutoPlay() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "08f6a8e92817b9fa9e39f91d6e193a87", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "08f6a8e92817b9fa9e39f91d6e193a87", new Class[0], Void.TYPE);
        } else if (!CollectionUtils.isEmpty(bannerItems) && bannerItems.size() != 1 && getVisibility() == View.VISIBLE) {
            scheduleAutoScroll();
        }
    }

    /**
     * Supplies item views, image URLs, clip flags and click handling for the pager from the same
     * list as bannerItems; the remaining paging behaviour is inherited from BaseBannerAdapter.
     */
    private class BannerAdapter extends BaseBannerAdapter<BannerItem> {
        public static ChangeQuickRedirect changeRedirect;

        BannerAdapter(List<BannerItem> list) {
            super(list);
            if (PatchProxy.isSupport(new Object[]{CommonBannerView.this, list}, this, changeRedirect, false, "17283913c30086fc6fe23299b75c4ea3", 4611686018427387904L, new Class[]{CommonBannerView.class, List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CommonBannerView.this, list}, this, changeRedirect, false, "17283913c30086fc6fe23299b75c4ea3", new Class[]{CommonBannerView.class, List.class}, Void.TYPE);
            }
        }

        @Override
        public void handleItemClick(final ViewGroup parent, int position) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(position)}, this, changeRedirect, false, "d62c276e4011c87077268be12325b11f", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{parent, new Integer(position)}, this, changeRedirect, false, "d62c276e4011c87077268be12325b11f", new Class[]{ViewGroup.class, Integer.TYPE}, Void.TYPE);
            } else {
                // A null entry is ignored entirely. Otherwise the click is always reported, with
                // an event id picked by from, but navigation happens only when targetUrl is
                // non-empty.
                BannerItem bannerItem = getDataList().get(position);
                if (bannerItem != null) {
                    AnalyticsTracker.reportClick(
                            from.equals("from_home_major_category") ? "b_k665r41i" : "b_sat9d8za",
                            bannerItem.id,
                            position,
                            PoiManager.getInstance().getPoiId(),
                            bannerItem.targetUrl);
                    if (!TextUtils.isEmpty(bannerItem.targetUrl)) {
                        JumpUtils.jumpToUrl(parent.getContext(), bannerItem.targetUrl);
                    }
                }
            }

        }

        @Override
        public String getImageUrl(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeRedirect, false, "33ff0eb17f0b9e494664e346c69ce4d6", 4611686018427387904L, new Class[]{Integer.TYPE}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeRedirect, false, "33ff0eb17f0b9e494664e346c69ce4d6", new Class[]{Integer.TYPE}, String.class);
            } else {
                // position is used directly as an index into getDataList(), as in isNeedClip and
                // handleItemClick.
                return getDataList().get(position).picUrl;
            }
        }

        @Override
        public boolean isNeedClip(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeRedirect, false, "db6568fba56fa7172aed813b37886bb5", 4611686018427387904L, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeRedirect, false, "db6568fba56fa7172aed813b37886bb5", new Class[]{Integer.TYPE}, Boolean.TYPE);
            } else {
                return getDataList().get(position).needClip;
            }
        }

        @Override
        public View createItemView(final ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{parent}, this, changeRedirect, false, "2271e624c5bdb2dfecacb4d986ac112e", 4611686018427387904L, new Class[]{ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{parent}, this, changeRedirect, false, "2271e624c5bdb2dfecacb4d986ac112e", new Class[]{ViewGroup.class}, View.class);
            } else {
                // attachToRoot is false: the parent only supplies layout params, and the view is
                // returned for the caller to add.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_common_banner_image, parent, false);
            }
        }

        @Override
        public void loadImage(View itemView, final SimpleDraweeView imageView, String picUrl, boolean needClip) {
            if (PatchProxy.isSupport(new Object[]{itemView, imageView, picUrl, new Byte(needClip ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "6f388893230185f823d116c12ff423ff", 4611686018427387904L, new Class[]{View.class, SimpleDraweeView.class, String.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{itemView, imageView, picUrl, new Byte(needClip ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "6f388893230185f823d116c12ff423ff", new Class[]{View.class, SimpleDraweeView.class, String.class, Boolean.TYPE}, Void.TYPE);
            } else {
                ImageLoader.display(imageView, picUrl);
            }
        }

        @Override
        public int getLoopCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "b37e554bf1797438336cc220b9fcb462", 4611686018427387904L, new Class[0], Integer.TYPE)) {
                return (int) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "b37e554bf1797438336cc220b9fcb462", new Class[0], Integer.TYPE);
            } else {
                // An unbounded Integer.MAX_VALUE from the base class is replaced by MAX_COUNT,
                // 20000; any other count passes through unchanged.
                return super.getLoopCount() == Integer.MAX_VALUE ? MAX_COUNT : super.getLoopCount();
            }
        }

    }

}
