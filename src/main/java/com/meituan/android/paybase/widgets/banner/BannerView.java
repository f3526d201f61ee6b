/*
 * Displays a paged, auto-scrolling image carousel with radio-button dots as page indicators. The
 * constructor only reads the margin, padding, radius and indicator-mode attributes.
 * onFinishInflate then inflates the children and applies those values, so setData does nothing
 * until inflation has finished. setData builds the adapter and dots, moves the pager to
 * getRealCount()*40 and starts a Handler loop that advances one page per interval. Touch, window
 * focus and detach events pause or resume that loop, and each page selection checks the matching
 * dot and notifies the listener.
 */
package com.meituan.android.paybase.widgets.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.DpUtils;

import java.util.List;

public class BannerView<T extends BannerView.BannerItem> extends RelativeLayout {

    /**
     * The only thing asked of an item type is an image URL.
     */
    public interface BannerItem {
        String getImgUrl();
    }

    /**
     * onItemSelected receives the list element and the index from the modulo in onPageSelected.
     * For a single item it is called directly with index 0.
     */
    public interface BannerListener<T> {
        void loadImage(ImageView imageView, String imgUrl);
        void onItemSelected(T item, int position);
        void onItemClick(T item, int position);
        void onItemImpression(T item, int position);
    }

    private int bannerMarginTop;
    private int bannerMarginBottom;
    private int bannerMarginLeft;
    private int bannerMarginRight;

    private int imagePaddingLeft;
    private int imagePaddingRight;

    private int imageRadius;

    /**
     * 0 makes the dots INVISIBLE and 1 makes them VISIBLE. Any other value leaves the visibility
     * set by the layout.
     */
    private int indicatorMode; // 默认为 VISIBLE

    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private BannerPagerAdapter<T> adapter;

    private List<T> dataList;
    private BannerListener<T> listener;

    /**
     * Size of the last non-empty list given to setData. A value below 2 stops auto-scroll from
     * starting or continuing.
     */
    private int itemCount;

    /**
     * Created lazily in startAutoScroll on the calling thread's Looper, and null until auto-scroll
     * first starts.
     */
    private Handler handler;

    // default auto scroll interval
    private long autoScrollInterval = 4000;

    /**
     * Moves one page and posts itself again, so one queued run keeps the loop alive until
     * removeCallbacks. With 5 pages and current page 4 it wraps to 0; otherwise it moves to
     * current+1. handler is used without a null check because only startAutoScroll posts this
     * task, after creating it.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Returns without posting again, which ends the loop when fewer than two items are
            // shown.
            if (itemCount < 2) {
                return;
            }
            ViewPager vp = viewPager; // local copy
            if (vp != null && vp.getAdapter() != null) {
                int count = vp.getAdapter().getCount();
                int nextPage = vp.getCurrentItem() + 1;
                vp.setCurrentItem(vp.getCurrentItem() == count - 1 ? 0 : nextPage);
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any absent attribute falls back to 0 px, and indicator mode falls back to 1. recycle
        // returns the TypedArray once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.paybase__Banner);

        bannerMarginTop = ta.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginTop, 0);
        bannerMarginBottom = ta.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginBottom, 0);
        bannerMarginLeft = ta.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginLeft, 0);
        bannerMarginRight = ta.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginRight, 0);

        imagePaddingLeft = ta.getDimensionPixelSize(R.styleable.paybase__Banner_imagePaddingLeft, 0);
        imagePaddingRight = ta.getDimensionPixelSize(R.styleable.paybase__Banner_imagePaddingRight, 0);

        imageRadius = ta.getDimensionPixelSize(R.styleable.paybase__Banner_imageRadius, 0);

        indicatorMode = ta.getInt(R.styleable.paybase__Banner_bannerIndicatorMode, 1);

        ta.recycle();
    }

    /**
     * Children are inflated here, not in the constructor, so viewPager and indicatorGroup stay
     * null and isReady stays false until XML inflation completes. Only the two-argument
     * constructor exists.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.paybase__banner_view, this, true);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_banner_item_container);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_banner_indicator);

        // The margins are written into the existing params objects, so they take effect on the
        // next layout pass without a setLayoutParams call.
        if (viewPager.getLayoutParams() != null) {
            LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
            lp.topMargin = bannerMarginTop;
            lp.bottomMargin = bannerMarginBottom;
            lp.leftMargin = bannerMarginLeft;
            lp.rightMargin = bannerMarginRight;
        }

        if (indicatorGroup.getLayoutParams() != null) {
            LayoutParams lp = (LayoutParams) indicatorGroup.getLayoutParams();
            // Places the dots 6dp above the pager's bottom edge by adding that offset to the
            // pager's bottom margin.
            lp.bottomMargin = bannerMarginBottom + DpUtils.dpToPx(getContext(), 6f);
        }

        if (indicatorMode == 0) {
            indicatorGroup.setVisibility(INVISIBLE);
        } else if (indicatorMode == 1) {
            indicatorGroup.setVisibility(VISIBLE);
        }
    }

    private boolean isReady() {
        return viewPager != null && indicatorGroup != null;
    }

    /**
     * Runs on every setData call, replacing the adapter and re-registering the pager listeners.
     * Two pages on each side stay alive offscreen.
     */
    private void setAdapter(BannerPagerAdapter<T> adapter) {
        this.adapter = adapter;
        ViewPager vp = viewPager;
        vp.setAdapter(adapter);
        setViewPagerListener(vp);
        vp.setOffscreenPageLimit(2);
    }

    /**
     * Each item gets one disabled, non-clickable RadioButton with no button graphic or text.
     * indicatorRes is drawn below it, so the group's checked state alone changes the dot image.
     * For zero or one item the group is emptied and no dot is shown.
     */
    private void setupIndicators(@DrawableRes int indicatorRes, int count) {
        RadioGroup indicatorGroup = this.indicatorGroup; // local copy
        if (count <= 1) {
            indicatorGroup.removeAllViews();
        } else {
            indicatorGroup.removeAllViewsInLayout();

            for (int i = 0; i < count; i++) {
                RadioButton indicator = new RadioButton(getContext());
                indicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, indicatorRes);
                indicatorGroup.addView(indicator);

                RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) indicator.getLayoutParams();
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

                indicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                indicator.setButtonDrawable(null);
                indicator.setChecked(false);
                indicator.setClickable(false);
                indicator.setEnabled(false);
                indicator.setFocusable(false);
                indicator.setFocusableInTouchMode(false);
                indicator.setGravity(Gravity.CENTER);
                indicator.setPadding(getResources().getDimensionPixelOffset(R.dimen.paybase__banner_indicator_item_padding),
                        0, getResources().getDimensionPixelOffset(R.dimen.paybase__banner_indicator_item_padding), 0);
                indicator.setText("");
            }
        }
    }

    private void setViewPagerListener(ViewPager vp) {
        // Clearing first stops repeated setData calls from stacking duplicate page listeners.
        vp.clearOnPageChangeListeners();

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run far past the list size, so the modulo maps them back. With 3
                // items, position 121 gives index 1, which picks both the dot child and the list
                // element.
                position = position % adapter.getRealCount();
                indicatorGroup.check(indicatorGroup.getChildAt(position).getId());

                BannerListener<T> l = listener; // local copy
                if (null != l) {
                    l.onItemSelected(dataList.get(position), position);
                }
            }
        });

        vp.setOnTouchListener(this::onPagerTouch);
    }

    /**
     * Dragging pauses auto-scroll, and lifting or cancelling restarts it with a full interval.
     * Returning false leaves the event to the pager so swiping still works.
     */
    boolean onPagerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            stopAutoScroll();
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            startAutoScroll();
        return false;
    }

    /**
     * Needs inflated views and at least two items. Pending runs are removed before posting, so at
     * most one task is queued and repeated focus or touch events don't speed up scrolling.
     */
    private void startAutoScroll() {
        if (!isReady() || itemCount < 2) {
            return;
        }
        stopAutoScroll();
        if (null == handler) {
            handler = new Handler();
        }
        handler.postDelayed(autoScrollTask, autoScrollInterval);
    }

    private void stopAutoScroll() {
        if (null != handler) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    public void setData(List<T> list, long autoScrollInterval, BannerListener<T> listener) {
        setData(list, R.drawable.paybase__banner_indicator_rect_light, autoScrollInterval, listener);
    }

    /**
     * An empty list stops scrolling, hides the banner and keeps the previous data. A non-positive
     * interval keeps the previous value, which starts at 4000 ms. The list object itself is stored
     * and handed to the adapter.
     */
    public void setData(List<T> list, @DrawableRes int indicatorRes, long autoScrollInterval, BannerListener<T> listener) {
        if (!isReady()) {
            return;
        }
        CollectionUtils.removeNulls(list);
        if (CollectionUtils.isEmpty(list)) {
            stopAutoScroll();
            setVisibility(GONE);
            return;
        }
        dataList = list;
        itemCount = list.size();
        this.listener = listener;
        if (autoScrollInterval > 0) {
            this.autoScrollInterval = autoScrollInterval;
        }
        setVisibility(VISIBLE);
        setAdapter(new BannerPagerAdapter<>(getContext(), list, listener, imagePaddingLeft, imagePaddingRight, imageRadius));
        setupIndicators(indicatorRes, list.size());
        if (list.size() > 1) {
            // Any multiple of getRealCount reduces to index 0 under the modulo in onPageSelected,
            // so the first item shows first. For example, 3 items start at position 120, and 120 %
            // 3 = 0.
            int position = adapter.getRealCount() * 40; // a big number depending on real item count
            viewPager.setCurrentItem(position);
        } else {
            // setCurrentItem isn't called for a single item, so onPageSelected never reports it;
            // the callback is sent here with index 0 instead.
            if (null != listener) {
                listener.onItemSelected(list.get(0), 0);
            }
        }
        startAutoScroll();
    }

    public int getImagePaddingLeft() {
        return imagePaddingLeft;
    }

    public int getImagePaddingRight() {
        return imagePaddingRight;
    }

    /**
     * Scrolling runs only while this window has focus and resumes when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Removes the pending task so the Handler stops moving pages of a view that is no longer
     * attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }
}
