/*
 * Builds a slide-in filter panel whose edits drive one shared AggregationItemList: two price
 * fields, a row of preset price chips, and a grid of selectable options for each sift group.
 * setDataAndRefresh stores the data and per-page state, then refresh rebuilds the views;
 * showMultiOptBox slides the panel in, and hideMultiOptBox slides it out, saves scroll and
 * expansion state, and tells hide listeners whether anything changed. Text watchers, chip clicks
 * and option clicks all write into the shared list and set mIsReload. Methods that open with a
 * PatchProxy.isSupport check hand the call to PatchProxy.accessDispatch and skip their own body
 * when it returns true.
 */
package com.meituan.retail.c.android.trade.bean.multiopt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.analytics.EventTracker;
import com.meituan.retail.c.android.trade.bean.LabelBanner;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view is its own GestureDetector listener: touches it intercepts go through the detector, so
 * a rightward drag closes the panel and a tap hides the keyboard.
 */
public class MultiOptionView extends LinearLayout implements GestureDetector.OnGestureListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the price chips and sift groups that refresh renders; refreshPriceLayout and refresh
     * return early while it is null.
     */
    private MultiOptInfo mMultiOptInfo;
    /**
     * Category ids are only passed to MultiOptReporter; the two-argument setDataAndRefresh sets
     * both to -2.
     */
    long mCateId;
    long mSubCateId;
    /**
     * The selection model shared with every OptionAdapter and both price text watchers; after
     * setDataAndRefresh it is never null and its priceItem is non-null.
     */
    private AggregationItemList mAggregationItemList;
    private GestureDetector mGestureDetector;
    NestedScrollView mNestedScrollView;
    TextView mReset;
    private View mContent;
    private EditText mLowestPrice;
    private EditText mHighestPrice;
    private List<OnMultiOptBoxHideListener> mOnMultiOptBoxHideListeners;
    private LinearLayout mMultiOptFilterLayout;
    private LinearLayout mScrollContainer;
    /**
     * Saved panel state keyed by page index; an entry is written only in hideMultiOptBox, so a
     * state that was created but never hidden is not kept.
     */
    private SparseArray<LocalMultiOptState> mLocalMultiOptSateSparseArray;

    /**
     * State for the page currently shown; it supplies the scroll position restored on show and the
     * set of sift indexes whose grids are expanded.
     */
    LocalMultiOptState mCurrentLocalMultiOptSate;
    /**
     * Guard that lets hideMultiOptBox run once per show; showMultiOptBox resets it.
     */
    private boolean mIsHidingAnimRunning;
    /**
     * True once the user edits a price, toggles a chip or toggles an option since the last show;
     * passed to hide listeners.
     */
    private boolean mIsReload;
    /**
     * Page index used by the reset button when it reloads the panel.
     */
    private int mPageIndex;

    @Nullable
    private LabelBanner mLabelBanner;

    /**
     * Delegates to the two-argument constructor with null attributes.
     */
    public MultiOptionView(@NonNull final Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f625ad94bee3aaab0deadbd1747dcea8", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f625ad94bee3aaab0deadbd1747dcea8", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Delegates to the three-argument constructor with default style 0, where the setup happens.
     */
    public MultiOptionView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ac2e10660fc55e84a6ca5e4528892470", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ac2e10660fc55e84a6ca5e4528892470", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The only constructor that initialises fields and inflates the layout; the other two reach it
     * through this(...).
     */
    public MultiOptionView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d62f89e9eb49bcbf038893a37bf0b816", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d62f89e9eb49bcbf038893a37bf0b816", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The listener list and the state map must exist before init(), because init wires
            // callbacks that read them.
            mOnMultiOptBoxHideListeners = new ArrayList<>();
            mLocalMultiOptSateSparseArray = new SparseArray<>();
            mIsHidingAnimRunning = false;
            mIsReload = false;
            init();
        }
    }

    /**
     * Only recorded here; onResetClick passes it as the index when it reloads the panel.
     */
    public void setIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    /**
     * Every touch event is fed to the gesture detector before children see it, but the return
     * value comes from the superclass, so children still receive touches unless LinearLayout
     * itself intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, "a288e36ce8fd5aa180efd5ffbbe0dddf", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, "a288e36ce8fd5aa180efd5ffbbe0dddf", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, "33bbaa40e71631bc12e2a50fca96511f", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, "33bbaa40e71631bc12e2a50fca96511f", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Result comes straight from the detector: true when onSingleTapUp or onScroll consumed
        // the event, false for onDown and onFling.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Index -1 leaves mCurrentLocalMultiOptSate as it is, and -2 stands in for both category ids
     * in reports.
     */
    public void setDataAndRefresh(MultiOptInfo multiOptInfo, AggregationItemList aggregationItemList) {
        if (PatchProxy.isSupport(new Object[]{multiOptInfo, aggregationItemList}, this, changeQuickRedirect, false, "99e6f5dc1847e67d5d31f4571cc106b4", 4611686018427387904L, new Class[]{MultiOptInfo.class, AggregationItemList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{multiOptInfo, aggregationItemList}, this, changeQuickRedirect, false, "99e6f5dc1847e67d5d31f4571cc106b4", new Class[]{MultiOptInfo.class, AggregationItemList.class}, Void.TYPE);
        } else {
            setDataAndRefresh(-1, multiOptInfo, aggregationItemList, -2, -2);
        }
    }

    /**
     * Replaces the panel data, picks or creates the saved state for the page, then rebuilds every
     * view through refresh.
     */
    public void setDataAndRefresh(int index, @NonNull MultiOptInfo multiOptInfo, @Nullable AggregationItemList aggregationItemList,
                                  long cateId, long subCateId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), multiOptInfo, aggregationItemList, new Long(cateId), new Long(subCateId)}, this, changeQuickRedirect, false, "90f3bc55c69add91e6720c90d0be5360", 4611686018427387904L, new Class[]{Integer.TYPE, MultiOptInfo.class, AggregationItemList.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index), multiOptInfo, aggregationItemList, new Long(cateId), new Long(subCateId)}, this, changeQuickRedirect, false, "90f3bc55c69add91e6720c90d0be5360", new Class[]{Integer.TYPE, MultiOptInfo.class, AggregationItemList.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        mMultiOptInfo = multiOptInfo;
        mCateId = cateId;
        mSubCateId = subCateId;
        // A null list means no selections; an empty AggregationItemList is used so adapters and
        // watchers can write into it.
        if (aggregationItemList == null) {
            mAggregationItemList = new AggregationItemList();
        } else {
            mAggregationItemList = aggregationItemList;
        }
        // refresh and refreshPriceLayout read priceItem fields without checks, so it must be
        // non-null before refresh runs.
        if (mAggregationItemList.priceItem == null) {
            mAggregationItemList.priceItem = new AggregationItemList.PriceItem();
        }
        // For a real page index, earlier state is reused when hideMultiOptBox saved one; otherwise
        // a fresh state starts with no expanded groups and default scroll.
        if (index != -1) {
            if (mLocalMultiOptSateSparseArray.get(index) == null) {
                mCurrentLocalMultiOptSate = new LocalMultiOptState();
            } else {
                mCurrentLocalMultiOptSate = mLocalMultiOptSateSparseArray.get(index);
            }
            mCurrentLocalMultiOptSate.mIndex = index;
        }
        refresh();
    }

    /**
     * Replaces the shared list without refreshing; views keep showing the old selection until
     * refresh or setDataAndRefresh runs.
     */
    public void setAggregationItemList(AggregationItemList aggregationItemList) {
        mAggregationItemList = aggregationItemList;
    }

    /**
     * A price range with both bounds at -1 is dropped to null so callers see no price filter.
     * Afterwards priceItem stays null until setDataAndRefresh creates one, and the price text
     * watchers return early meanwhile.
     */
    public AggregationItemList getAggregationItemList() {
        if (mAggregationItemList.priceItem != null && mAggregationItemList.priceItem.highPrice == -1 && mAggregationItemList.priceItem.lowPrice == -1) {
            mAggregationItemList.priceItem = null;
        }
        return mAggregationItemList;
    }

    /**
     * Inflates the panel layout into this view, finds the child views and wires their listeners;
     * it runs once from the constructor.
     */
    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f18b8b6f43831f4533d66e71d792a39e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f18b8b6f43831f4533d66e71d792a39e", new Class[0], Void.TYPE);
            return;
        }
        // A click on the panel root only hides the soft keyboard.
        setOnClickListener(this::onRootClick);
        mGestureDetector = new GestureDetector(getContext(), this);

        // Passing this as root attaches the inflated layout as children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(TradeResources.LayoutRes.fragment_goods_list_selector, this);

        mMultiOptFilterLayout = findViewById(TradeResources.IdRes2.detail_selector_layout);
        mContent = findViewById(TradeResources.IdRes2.content);
        View cover = findViewById(TradeResources.IdRes2.cover);
        mScrollContainer = findViewById(TradeResources.IdRes2.scroll_view);
        mNestedScrollView = findViewById(TradeResources.IdRes2.nested_scroll_view);
        TextView confirmTextView = findViewById(TradeResources.IdRes2.confirm);
        mReset = findViewById(TradeResources.IdRes2.reset);
        confirmTextView.setOnClickListener(this::onConfirmClick);
        mReset.setOnClickListener(this::onResetClick);

        mLowestPrice = findViewById(TradeResources.IdRes2.lowest_price);
        View.OnFocusChangeListener priceFocusChangeListener = this::onPriceFocusChange;
        mLowestPrice.setOnFocusChangeListener(priceFocusChangeListener);
        // Mirrors the lowest-price field into priceItem.lowPrice; an empty field stores -1,
        // meaning no lower bound.
        mLowestPrice.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "ec7146407f68299e6eaf367dd89be054", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "ec7146407f68299e6eaf367dd89be054", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Skips updates while no model or price range exists, for example after
                // getAggregationItemList has nulled priceItem.
                if (mAggregationItemList == null || mAggregationItemList.priceItem == null) {
                    return;
                }
                // prices are kept as the entered value * 100
                if (!TextUtils.isEmpty(s.toString())) {
                    // Example: typing 25 stores 2500, and refresh later shows it again as 2500 /
                    // 100 = 25.
                    mAggregationItemList.priceItem.lowPrice = (Long.valueOf(s.toString())) * 100;
                } else {
                    mAggregationItemList.priceItem.lowPrice = -1;
                }
                // setText calls made in refresh also pass through here and set this flag, which is
                // why showMultiOptBox clears it.
                mIsReload = true;
                // Chip highlighting is recomputed only while the user types in this field;
                // programmatic setText after focus is cleared leaves chip selection to the caller.
                if (mLowestPrice.isFocused()) {
                    refreshPriceLayout();
                }
            }
        });

        mHighestPrice = findViewById(TradeResources.IdRes2.highest_price);
        mHighestPrice.setOnFocusChangeListener(priceFocusChangeListener);
        // Same as the lowest-price watcher, but for priceItem.highPrice; an empty field stores -1
        // for no upper bound.
        mHighestPrice.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "d97f5f4ebb4fdcd7b048e2cd20c1063c", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "d97f5f4ebb4fdcd7b048e2cd20c1063c", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                if (mAggregationItemList == null || mAggregationItemList.priceItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    mAggregationItemList.priceItem.highPrice = Long.valueOf(s.toString()) * 100;
                } else {
                    mAggregationItemList.priceItem.highPrice = -1;
                }
                mIsReload = true;
                if (mHighestPrice.isFocused()) {
                    refreshPriceLayout();
                }
            }
        });
        // A tap on the cover area outside the content reports an empty-area click and closes the
        // panel.
        cover.setOnClickListener(this::onCoverClick);
    }

    final void onRootClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "6e2ed2b2be31d9996d22347468faae91", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "6e2ed2b2be31d9996d22347468faae91", new Class[]{View.class}, Void.TYPE);
        } else {
            hideSoftInput();
        }
    }

    /**
     * Confirm only reports and closes; the hide path swaps reversed price bounds and notifies
     * listeners.
     */
    final void onConfirmClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "43f5bdcbccba688a91b9bef3ac41eb8d", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "43f5bdcbccba688a91b9bef3ac41eb8d", new Class[]{View.class}, Void.TYPE);
        } else {
            MultiOptReporter.reportConfirmOpt(mCateId, mSubCateId);
            hideMultiOptBox();
        }
    }

    /**
     * Reset reloads the same info with a null list, so setDataAndRefresh installs an empty
     * AggregationItemList and the same page state; the caller's old list object is no longer
     * referenced here.
     */
    final void onResetClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b95d882e6580f113a805c033867d27d1", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b95d882e6580f113a805c033867d27d1", new Class[]{View.class}, Void.TYPE);
        } else {
            MultiOptReporter.reportResetOpt(mCateId, mSubCateId);
            setDataAndRefresh(mPageIndex, mMultiOptInfo, null, mCateId, mSubCateId);
        }
    }

    /**
     * Reports a price input only when a price field loses focus while holding text.
     */
    final void onPriceFocusChange(final View v, final boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, "cf90817090bac355713ee81dbe78f4e2", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, "cf90817090bac355713ee81dbe78f4e2", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        } else if (!hasFocus) {
            EditText editText = (EditText) v;
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                MultiOptReporter.reportInputPriceOpt(mCateId, mSubCateId);
            }
        }
    }

    /**
     * The cover sits outside the sliding content; a click on it is reported and closes the panel.
     */
    final void onCoverClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "c6e2d0f943ea4c0ee6431bc7cd2118ab", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "c6e2d0f943ea4c0ee6431bc7cd2118ab", new Class[]{View.class}, Void.TYPE);
        } else {
            MultiOptReporter.reportClickEmptyArea(mCateId, mSubCateId);
            hideMultiOptBox();
        }
    }

    /**
     * ensure that lowPrice is not greater than highPrice
     */
    private void checkPricePosition() {
        // Works on the model only; the price fields still show the old order until refresh runs
        // again.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ea68ce202eabd0cd7b55a75b27d06188", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ea68ce202eabd0cd7b55a75b27d06188", new Class[0], Void.TYPE);
            return;
        }
        // Nothing to order when either bound is open (-1) or there is no price range.
        if (mAggregationItemList.priceItem == null || mAggregationItemList.priceItem.highPrice == -1 || mAggregationItemList.priceItem.lowPrice == -1) {
            return;
        }

        // Example: low 5000 and high 2000 become low 2000 and high 5000.
        if (mAggregationItemList.priceItem.lowPrice > mAggregationItemList.priceItem.highPrice) {
            long temp = mAggregationItemList.priceItem.lowPrice;
            mAggregationItemList.priceItem.lowPrice = mAggregationItemList.priceItem.highPrice;
            mAggregationItemList.priceItem.highPrice = temp;
        }
    }

    /**
     * Clearing focus makes later setText calls skip the focus-gated refreshPriceLayout in the text
     * watchers, and the keyboard is hidden too.
     */
    private void clearPriceViewFocus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "57c3e276bf0850bb2330f7fe31e1f839", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "57c3e276bf0850bb2330f7fe31e1f839", new Class[0], Void.TYPE);
            return;
        }
        mLowestPrice.clearFocus();
        mHighestPrice.clearFocus();
        hideSoftInput();
    }

    /**
     * Highlights the chip whose preset range exactly equals the current priceItem bounds and
     * clears all others. It expects priceItem to be non-null.
     */
    private void refreshPriceLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "68d9ff81ff302ab442f455a324418a8a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "68d9ff81ff302ab442f455a324418a8a", new Class[0], Void.TYPE);
            return;
        }
        final LinearLayout priceLayout = findViewById(TradeResources.IdRes2.price_layout);

        // A hidden chip row needs no highlight update; refresh hides it when there is no price
        // list.
        if (priceLayout.getVisibility() == View.GONE) {
            return;
        }
        final int priceChildCount = priceLayout.getChildCount();
        if (mMultiOptInfo == null || mMultiOptInfo.priceList == null) {
            return;

        }
        // Clears every chip first, so at most one stays selected when no two presets share the
        // same bounds.
        for (int i = 0; i < priceChildCount; i++) {
            priceLayout.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < priceChildCount; i++) {
            // Chips beyond the preset list length have no range and stay unselected.
            if (mMultiOptInfo.priceList.size() <= i) {
                continue;
            }
            MultiOptInfo.Price price = mMultiOptInfo.priceList.get(i);

            // Both bounds must match in the stored units, so a chip of 2000 to 5000 lights up only
            // for typed 20 and 50.
            if (price.lowPrice == mAggregationItemList.priceItem.lowPrice &&
                    (price.highPrice == mAggregationItemList.priceItem.highPrice)) {
                priceLayout.getChildAt(i).setSelected(true);
            }
        }
    }

    /**
     * Rebuilds the panel from mMultiOptInfo and the shared model: chip highlight, price text, chip
     * labels and listeners, then the sift groups.
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "02397a52f4471c305fdb91a0ed59016c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "02397a52f4471c305fdb91a0ed59016c", new Class[0], Void.TYPE);
            return;
        }
        // Runs before focus is cleared and before the fields are rewritten, so chips reflect the
        // model as it is on entry.
        refreshPriceLayout();
        clearPriceViewFocus();
        if (mMultiOptInfo == null) {
            return;
        }

        final LinearLayout priceLayout = findViewById(TradeResources.IdRes2.price_layout);
        final int childCount = priceLayout.getChildCount();

        // -1 marks an open bound and shows as an empty field; values are divided by 100 with
        // integer division, so 2599 shows as 25.
        if (mAggregationItemList.priceItem.highPrice == -1 && mAggregationItemList.priceItem.lowPrice == -1) {
            mHighestPrice.setText("");
            mLowestPrice.setText("");
        } else if (mAggregationItemList.priceItem.highPrice == -1) {
            mHighestPrice.setText("");
            mLowestPrice.setText(String.valueOf(mAggregationItemList.priceItem.lowPrice / 100));
        } else if (mAggregationItemList.priceItem.lowPrice == -1) {
            mHighestPrice.setText(String.valueOf(mAggregationItemList.priceItem.highPrice / 100));
            mLowestPrice.setText("");
        } else {
            mHighestPrice.setText(String.valueOf(mAggregationItemList.priceItem.highPrice / 100));
            mLowestPrice.setText(String.valueOf(mAggregationItemList.priceItem.lowPrice / 100));
        }

        // Repeats the null check above, so only a missing priceList can reach the GONE branch
        // here.
        if (mMultiOptInfo == null || mMultiOptInfo.priceList == null) {
            priceLayout.setVisibility(GONE);
        } else {
            priceLayout.setVisibility(VISIBLE);
            // Chip i is bound to priceList entry i; extra chips keep their old text and listener.
            for (int i = 0; i < childCount; i++) {
                if (mMultiOptInfo.priceList.size() <= i) {
                    continue;
                }
                final MultiOptInfo.Price price = mMultiOptInfo.priceList.get(i);

                // The label is built from both bounds divided by 100, using the price_item string
                // resource format.
                final String priceItemName = getContext().getString(TradeResources.StringRes.price_item, price.lowPrice / 100,
                        price.highPrice / 100);
                final TextView childAt = (TextView) priceLayout.getChildAt(i);
                childAt.setText(priceItemName);

                // A final copy of the loop index is needed for the lambda capture.
                final int priceIndex = i;
                childAt.setOnClickListener(v -> onPriceOptionClick(childAt, childCount, priceLayout,
                        priceItemName, priceIndex, price, v));

            }
            // Reported on each refresh that shows the price row.
            MultiOptReporter.reportShowPriceOpt(mCateId, mSubCateId);
        }
        // the first three children are fixed, the sift items follow them
        mScrollContainer.removeViews(3, mScrollContainer.getChildCount() - 3);
        // With no sift list the fixed children stay and no option groups are added.
        if (mMultiOptInfo == null || mMultiOptInfo.siftList == null) {
            return;
        }
        // The loop index becomes each group's key in mExpandedIndexes and in reports.
        for (int i = 0; i < mMultiOptInfo.siftList.size(); i++) {
            mScrollContainer.addView(itemViewBuilder(i, getContext(), mMultiOptInfo.siftList.get(i)));
        }

    }

    /**
     * Toggles one preset chip; selecting it writes its bounds into the price fields, and
     * deselecting clears both fields.
     */
    final void onPriceOptionClick(final TextView childAt, final int childCount, final LinearLayout priceLayout,
                                  final String priceItemName, final int i, final MultiOptInfo.Price price, final View v1) {
        if (PatchProxy.isSupport(new Object[]{childAt, new Integer(childCount), priceLayout, priceItemName, new Integer(i), price, v1}, this, changeQuickRedirect, false, "cf005fb09cbfe75d5286bfe430618d72", 4611686018427387904L, new Class[]{TextView.class, Integer.TYPE, LinearLayout.class, String.class, Integer.TYPE, MultiOptInfo.Price.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{childAt, new Integer(childCount), priceLayout, priceItemName, new Integer(i), price, v1}, this, changeQuickRedirect, false, "cf005fb09cbfe75d5286bfe430618d72", new Class[]{TextView.class, Integer.TYPE, LinearLayout.class, String.class, Integer.TYPE, MultiOptInfo.Price.class, View.class}, Void.TYPE);
            return;
        }
        // Marked as changed whether the chip is turned on or off.
        mIsReload = true;

        // Focus is cleared before setText so the watchers update priceItem without calling
        // refreshPriceLayout, which could otherwise re-highlight chips mid-update.
        mHighestPrice.clearFocus();
        mLowestPrice.clearFocus();

        // The prior state is read before all chips are cleared, so a second click on a selected
        // chip turns it off.
        boolean selected = childAt.isSelected();

        for (int j = 0; j < childCount; j++) {
            priceLayout.getChildAt(j).setSelected(false);
        }
        childAt.setSelected(!selected);
        if (childAt.isSelected()) {
            MultiOptReporter.reportSelectPriceOpt(priceItemName, i, mCateId, mSubCateId);
            // Setting the text goes through the watchers, so priceItem ends as price.lowPrice /
            // 100 * 100; for example 2000 shows 20 and is stored as 2000.
            mLowestPrice.setText(String.valueOf(price.lowPrice / 100));
            mHighestPrice.setText(String.valueOf(price.highPrice / 100));
        } else {
            MultiOptReporter.reportDeselectPriceOpt(priceItemName, i, mCateId, mSubCateId);
            // Empty text makes both watchers store -1, which removes the price filter.
            mLowestPrice.setText("");
            mHighestPrice.setText("");
        }
        EventTracker.track("b_0bkj5rnj", priceItemName, getTagName());
    }

    /**
     * Restores the saved scroll, resets the reload and hide flags, makes the panel visible and
     * slides the content in from the right.
     */
    public void showMultiOptBox() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fdaba50d7968e99bd5775fbc380a555e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fdaba50d7968e99bd5775fbc380a555e", new Class[0], Void.TYPE);
            return;
        }
        if (mCurrentLocalMultiOptSate != null) {
            mNestedScrollView.setScrollY(mCurrentLocalMultiOptSate.mScrollY);
        }
        // A new showing starts unchanged; setText calls in an earlier refresh set mIsReload
        // through the watchers.
        mIsReload = false;
        mIsHidingAnimRunning = false;
        // The hide animation leaves alpha at 0, so it must be restored before showing.
        mMultiOptFilterLayout.setAlpha(1);
        //播放动画
        mContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onPreDraw() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0a0cf103659850c445767aae71030f73", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0a0cf103659850c445767aae71030f73", new Class[0], Boolean.TYPE)).booleanValue();
                }
                // The listener removes itself so the slide-in starts only once per show.
                mContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // Width is read in the pre-draw pass, after layout, so the start offset is the
                // real content width and the content slides from fully off-screen to 0.
                ObjectAnimator anim = ObjectAnimator.ofFloat(mContent, "translationX", new float[]{mContent.getWidth(), 0});
                anim.setInterpolator(new DecelerateInterpolator(1.7f));
                anim.setDuration(600);
                anim.start();
                // Returning false cancels this frame, so the content is not drawn once at its
                // final position before the animation begins.
                return false;
            }
        });
        mMultiOptFilterLayout.setVisibility(View.VISIBLE);
        EventTracker.track("b_hha638fv", getTagName());
    }

    /**
     * Closes the panel once per show: fixes the price order, saves page state, animates out, then
     * notifies listeners.
     */
    public void hideMultiOptBox() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "695b350fbe92e28d6970c5f02ef13a3c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "695b350fbe92e28d6970c5f02ef13a3c", new Class[0], Void.TYPE);
        } else {
            // Repeated calls during the exit, such as a drag followed by a tap on the cover, do
            // nothing until showMultiOptBox resets the flag.
            if (!mIsHidingAnimRunning && mMultiOptFilterLayout != null) {
                mIsHidingAnimRunning = true;
                //播放动画
                checkPricePosition();
                // Scroll is captured before the panel hides, and the state is stored under its
                // page index so a later setDataAndRefresh for that page restores it.
                if (mCurrentLocalMultiOptSate != null) {
                    mCurrentLocalMultiOptSate.mScrollY = mNestedScrollView.getScrollY();
                    mLocalMultiOptSateSparseArray.put(mCurrentLocalMultiOptSate.mIndex, mCurrentLocalMultiOptSate);
                }
                View content = mMultiOptFilterLayout.findViewById(TradeResources.IdRes2.content);
                // Slides the content from 0 to its full width over 500 ms; the panel becomes GONE
                // only when this animation ends.
                ObjectAnimator anim = ObjectAnimator.ofFloat(content, "translationX", new float[]{0, content.getWidth()});
                anim.setInterpolator(new DecelerateInterpolator(1.7f));
                anim.setDuration(500);
                anim.start();
                anim.addListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, "312f1e5f5e48fac4b551a2077f3c1094", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, "312f1e5f5e48fac4b551a2077f3c1094", new Class[]{Animator.class}, Void.TYPE);
                        } else {
                            super.onAnimationEnd(animation);
                            mMultiOptFilterLayout.setVisibility(View.GONE);
                        }
                    }
                });

                // The fade starts after 300 ms and lasts 200 ms, so it ends together with the 500
                // ms slide.
                final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mMultiOptFilterLayout, "alpha", new float[]{1, 0});
                alphaAnim.setStartDelay(300);
                alphaAnim.setDuration(200);
                alphaAnim.start();
                // Listeners are called right away with the change flag, before either animation
                // finishes.
                if (mOnMultiOptBoxHideListeners != null && mOnMultiOptBoxHideListeners.size() != 0) {
                    for (OnMultiOptBoxHideListener onMultiOptBoxHideListener : mOnMultiOptBoxHideListeners) {
                        onMultiOptBoxHideListener.onMultiOptBoxHide(mIsReload);
                    }
                }
                hideSoftInput();
            }
        }
    }

    /**
     * Uses this view's window token, so it hides the keyboard only while the view is attached to a
     * window.
     */
    private void hideSoftInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aadd5828e01e22ca9398db430f051b74", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aadd5828e01e22ca9398db430f051b74", new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Only GONE counts as closed, so during the 500 ms exit animation this still returns false.
     */
    public boolean isMultiOptBoxClosed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2855b861eb54d6c0ca4ff22d15a66160", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2855b861eb54d6c0ca4ff22d15a66160", new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean isClosed = false;
        if (mMultiOptFilterLayout.getVisibility() == View.GONE) {
            isClosed = true;
        }
        return isClosed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here does not stop onScroll, because onInterceptTouchEvent keeps passing
        // events to the detector.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap anywhere inside the panel hides the keyboard and consumes the tap in onTouchEvent.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, "885ac6abd1b9ce5a1d2b0d0fae7d6c54", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, "885ac6abd1b9ce5a1d2b0d0fae7d6c54", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        hideSoftInput();
        return true;
    }

    /**
     * Any drag clears price focus; a drag to the right past the touch slop closes the panel.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (PatchProxy.isSupport(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, changeQuickRedirect, false, "909558204ef84249c5b53e8dc6b787c5", 4611686018427387904L, new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE, Float.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, changeQuickRedirect, false, "909558204ef84249c5b53e8dc6b787c5", new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE, Float.TYPE}, Boolean.TYPE)).booleanValue();
        }
        clearPriceViewFocus();
        // e1 is the press and e2 the current point; a press at x 100 dragged to x 160 gives -60, a
        // rightward move, which closes the panel if the slop is, say, 24.
        float offx = e1.getX() - e2.getX();
        if (offx < 0 && Math.abs(offx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            MultiOptReporter.reportFlingOpt(mCateId, mSubCateId);
            hideMultiOptBox();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Duplicates are ignored, so each listener is called at most once per hide.
     */
    public void addOnMultiOptBoxHideListener(final OnMultiOptBoxHideListener onMultiOptBoxHideListener) {
        if (PatchProxy.isSupport(new Object[]{onMultiOptBoxHideListener}, this, changeQuickRedirect, false, "cbd931426d1a305fa84ebe2024df350e", 4611686018427387904L, new Class[]{OnMultiOptBoxHideListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{onMultiOptBoxHideListener}, this, changeQuickRedirect, false, "cbd931426d1a305fa84ebe2024df350e", new Class[]{OnMultiOptBoxHideListener.class}, Void.TYPE);
        } else if (!mOnMultiOptBoxHideListeners.contains(onMultiOptBoxHideListener)) {
            mOnMultiOptBoxHideListeners.add(onMultiOptBoxHideListener);
        }
    }

    public void removeOnMultiOptBoxHideListener(final OnMultiOptBoxHideListener onMultiOptBoxHideListener) {
        if (PatchProxy.isSupport(new Object[]{onMultiOptBoxHideListener}, this, changeQuickRedirect, false, "c10076af05ad7df73e38d93b658aa55a", 4611686018427387904L, new Class[]{OnMultiOptBoxHideListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{onMultiOptBoxHideListener}, this, changeQuickRedirect, false, "c10076af05ad7df73e38d93b658aa55a", new Class[]{OnMultiOptBoxHideListener.class}, Void.TYPE);
        } else {
            mOnMultiOptBoxHideListeners.remove(onMultiOptBoxHideListener);
        }
    }

    @Nullable
    private LabelBanner getLabelBanner() {
        return mLabelBanner;
    }

    public void setLabelBanner(@Nullable final LabelBanner labelBanner) {
        mLabelBanner = labelBanner;
    }

    /**
     * The label text of the banner, or null when no banner or label is set; used as the tag in
     * EventTracker calls.
     */
    private String getTagName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fdbe143c26b2b1b8ec2483e543a0a35d", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fdbe143c26b2b1b8ec2483e543a0a35d", new Class[0], String.class);
        }
        if (getLabelBanner() != null && getLabelBanner().labelName != null) {
            return getLabelBanner().labelName.text;
        }
        return null;
    }

    /**
     * Builds one sift group: a title, an expand button and a 3-column option grid that starts
     * collapsed to 6 items unless saved state says expanded.
     */
    private View itemViewBuilder(int index, Context context, final MultiOptInfo.Sift sift) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), context, sift}, this, changeQuickRedirect, false, "ad53d56e22804b29b5c2ca97059bf200", 4611686018427387904L, new Class[]{Integer.TYPE, Context.class, MultiOptInfo.Sift.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(index), context, sift}, this, changeQuickRedirect, false, "ad53d56e22804b29b5c2ca97059bf200", new Class[]{Integer.TYPE, Context.class, MultiOptInfo.Sift.class}, View.class);
        }
        final LinearLayout item = (LinearLayout) View.inflate(context, TradeResources.LayoutRes.multi_opt_item, null);
        TextView title = item.findViewById(TradeResources.IdRes2.title);
        View btn = item.findViewById(TradeResources.IdRes2.expand_btn);
        final RecyclerView recyclerView = item.findViewById(TradeResources.IdRes2.multi_opt_rv);
        // Nested scrolling is off so the grid moves with the outer NestedScrollView instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        title.setText(sift.screenItem.itemValue);
        final OptionAdapter adapter = new OptionAdapter(sift.radioList, index, sift.screenItem.itemId, sift.screenItem.itemValue,
                mAggregationItemList);
        // The expand button appears only when the group has more than 6 options.
        btn.setVisibility(sift.radioList.size() > 6 ? VISIBLE : GONE);
        final View arrow = btn.findViewById(TradeResources.IdRes2.arrow);

        // Arrow rotation is the expanded flag: 180 means expanded and 0 means collapsed. The click
        // handler reads it, so it must match the adapter count set below.
        if (mCurrentLocalMultiOptSate != null) {
            if (mCurrentLocalMultiOptSate.mExpandedIndexes.contains(index)) {
                arrow.setRotation(180f);
            } else {
                arrow.setRotation(0f);
            }
        }
        btn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(final View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "1aca11a39eed6aff9d2b8f1e0ab7f8a4", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "1aca11a39eed6aff9d2b8f1e0ab7f8a4", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The button stays disabled until the arrow animation ends, so rapid clicks cannot
                // toggle while the rotation is in flight.
                btn.setEnabled(false);
                if (arrow.getRotation() == 0) {
                    MultiOptReporter.reportClickExpandOpt(sift.screenItem.itemValue, mCateId, mSubCateId);
                    if (mCurrentLocalMultiOptSate != null) {
                        mCurrentLocalMultiOptSate.mExpandedIndexes.add(index);
                    }
                    // Example: with 10 options, the count grows from 6 to 10 and positions 6 to 9
                    // are announced as inserted.
                    adapter.setCount(sift.radioList.size());
                    adapter.notifyItemRangeInserted(6, sift.radioList.size() - 6);
                    int[] location = new int[2];
                    // The grid's window position is used to check space left below it on screen.
                    recyclerView.getLocationInWindow(location);

                    // scroll a little when the expanded list ends too close to the bottom bar
                    if (DensityUtils.getScreenHeight(getContext()) - location[1] - recyclerView.getHeight()
                            - mReset.getHeight() < DensityUtils.dp2px(getContext(), 35f)) {
                        recyclerView.post(() -> scrollToShowExpandedItems());
                    }
                } else {
                    MultiOptReporter.reportClickCollapseOpt(sift.screenItem.itemValue, mCateId, mSubCateId);
                    if (mCurrentLocalMultiOptSate != null) {
                        mCurrentLocalMultiOptSate.mExpandedIndexes.remove(index);
                    }
                    // Back to the first 6 items; with 10 options, positions 6 to 9 are announced
                    // as removed.
                    adapter.setCount(6);
                    adapter.notifyItemRangeRemoved(6, sift.radioList.size() - 6);
                }

                // Rotates the arrow by 180 from its current angle: from 0 to 180 when expanding,
                // from 180 to 0 when collapsing.
                ObjectAnimator anim = ObjectAnimator.ofFloat(arrow, "rotation", new float[]{arrow.getRotation(), arrow
                        .getRotation() == 0 ? arrow.getRotation() + 180 : arrow.getRotation() - 180});
                anim.setDuration(500);
                anim.setInterpolator(new OvershootInterpolator());
                anim.start();
                anim.addListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, "24025877424d9593cc2af8aeab9f55b6", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, "24025877424d9593cc2af8aeab9f55b6", new Class[]{Animator.class}, Void.TYPE);
                        } else {
                            super.onAnimationEnd(animation);
                            btn.setEnabled(true);
                        }
                    }
                });

            }

            final void scrollToShowExpandedItems() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f13a8079f286f6cae01787e6aae3d65c", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f13a8079f286f6cae01787e6aae3d65c", new Class[0], Void.TYPE);
                } else {
                    mNestedScrollView.scrollBy(0, DensityUtils.dp2px(getContext(), 35f));
                }
            }
        });
        // Without page state a group opens collapsed; with state it opens expanded when its index
        // was saved as expanded or when it has 6 or fewer options.
        if (mCurrentLocalMultiOptSate == null) {
            adapter.setCount(Math.min(sift.radioList.size(), 6));
        } else {
            if (mCurrentLocalMultiOptSate.mExpandedIndexes.contains(index) || sift.radioList.size() <= 6) {
                adapter.setCount(sift.radioList.size());
            } else {
                adapter.setCount(6);
            }
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Pairs with the 3-column grid: items get a 10 dp bottom gap and, except in the first
        // column, a 10 dp left gap.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10f)));
        return item;
    }

    /**
     * Shows one sift group's options as toggle tiles and writes selections into the shared
     * AggregationItemList under this group's id.
     */
    public class OptionAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Number of options shown, set by setCount; it can be below the data size while the group
         * is collapsed.
         */
        public int mCount;
        private List<MultiOptInfo.Radio> mDataList;
        private int mIndex;
        /**
         * The sift item id; selections are stored under the AggregationItemList.Item whose optId
         * equals it.
         */
        private int mId;
        private String mFeature;
        private AggregationItemList mAggregationItemList;

        public OptionAdapter(List<MultiOptInfo.Radio> dataList, int index, int id, String feature,
                             AggregationItemList aggregationItemList) {
            if (PatchProxy.isSupport(new Object[]{MultiOptionView.this, dataList, new Integer(index), new Integer(id), feature, aggregationItemList}, this, changeQuickRedirect, false, "7a85ad3e9dcc7bf853f7c4583cb90702", 4611686018427387904L, new Class[]{MultiOptionView.class, List.class, Integer.TYPE, Integer.TYPE, String.class, AggregationItemList.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{MultiOptionView.this, dataList, new Integer(index), new Integer(id), feature, aggregationItemList}, this, changeQuickRedirect, false, "7a85ad3e9dcc7bf853f7c4583cb90702", new Class[]{MultiOptionView.class, List.class, Integer.TYPE, Integer.TYPE, String.class, AggregationItemList.class}, Void.TYPE);
                return;
            }
            // A null option list becomes an empty one so the list lookups below have a list to
            // read.
            mDataList = new ArrayList<>();
            if (dataList != null) {
                mDataList = dataList;
            }
            this.mIndex = index;
            this.mId = id;
            this.mFeature = feature;
            this.mAggregationItemList = aggregationItemList;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "475102024bb5c8f40e2118f4fd1d0bf0", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
                return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, "475102024bb5c8f40e2118f4fd1d0bf0", new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            }
            return new OptionViewHolder(View.inflate(parent.getContext(), TradeResources.LayoutRes.multi_opt, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
            if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, "0b579e75773550a6224edbc87e0912ec", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, "0b579e75773550a6224edbc87e0912ec", new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            final OptionViewHolder optionViewHolder = (OptionViewHolder) viewHolder;
            optionViewHolder.mOptionItemTextView.setText(mDataList.get(viewHolder.getAdapterPosition()).meta.itemValue);
            // Holders are recycled, so the selected state is reset before it is recomputed from
            // the model.
            optionViewHolder.mOptionItemTextView.setSelected(false);
            for (int i = 0; i < mAggregationItemList.aggregationItemList.size(); i++) {
                final AggregationItemList.Item item = mAggregationItemList.aggregationItemList.get(i);
                if (item.optId != mId) {
                    continue;
                }
                for (final AggregationItemList.ItemValue itemValue : item.itemValues) {
                    if (itemValue.itemId == mDataList.get(viewHolder.getAdapterPosition()).meta.itemId) {
                        optionViewHolder.mOptionItemTextView.setSelected(true);
                    }
                }
            }

            optionViewHolder.mOptionItemTextView.setOnClickListener(v -> onOptionItemClick(optionViewHolder, viewHolder, v));
        }

        /**
         * Toggles one option and updates the model; selecting adds an ItemValue to this group's
         * Item, creating the Item if needed.
         */
        final void onOptionItemClick(final OptionViewHolder optionViewHolder, final RecyclerView.ViewHolder viewHolder,
                                     final View v) {
            if (PatchProxy.isSupport(new Object[]{optionViewHolder, viewHolder, v}, this, changeQuickRedirect, false, "6c1fc36a27ba20d41ab8845a3f8b0d13", 4611686018427387904L, new Class[]{OptionViewHolder.class, RecyclerView.ViewHolder.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{optionViewHolder, viewHolder, v}, this, changeQuickRedirect, false, "6c1fc36a27ba20d41ab8845a3f8b0d13", new Class[]{OptionViewHolder.class, RecyclerView.ViewHolder.class, View.class}, Void.TYPE);
            } else {
                // Clears price focus and hides the keyboard before a grid tap changes the
                // selection.
                clearPriceViewFocus();
                mIsReload = true;
                // The new view state decides which way the model changes below.
                optionViewHolder.mOptionItemTextView.setSelected(!optionViewHolder.mOptionItemTextView.isSelected());

                if (optionViewHolder.mOptionItemTextView.isSelected()) {
                    MultiOptReporter.reportSelectOpt(mFeature, mDataList.get(viewHolder.getAdapterPosition()).meta.itemValue,
                            viewHolder.getAdapterPosition(), mIndex, mCateId, mSubCateId);
                    AggregationItemList.Item res = null;
                    // Only the first Item whose optId matches this group receives the new value.
                    for (final AggregationItemList.Item item : mAggregationItemList.aggregationItemList) {

                        if (item.optId != mId) {
                            continue;
                        }
                        res = item;
                        break;
                    }
                    // First selection in the group: a new Item with this optId and one ItemValue
                    // is appended to the shared list.
                    if (res == null) {
                        AggregationItemList.Item item = new AggregationItemList.Item();
                        item.optId = mId;
                        AggregationItemList.ItemValue itemValue = new AggregationItemList.ItemValue();
                        itemValue.itemId = mDataList.get(viewHolder.getAdapterPosition()).meta.itemId;
                        itemValue.itemType = mDataList.get(viewHolder.getAdapterPosition()).meta.itemType;
                        item.itemValues.add(itemValue);
                        mAggregationItemList.aggregationItemList.add(item);
                    } else {
                        AggregationItemList.ItemValue itemValue = new AggregationItemList.ItemValue();
                        itemValue.itemId = mDataList.get(viewHolder.getAdapterPosition()).meta.itemId;
                        itemValue.itemType = mDataList.get(viewHolder.getAdapterPosition()).meta.itemType;
                        res.itemValues.add(itemValue);
                    }
                } else {
                    MultiOptReporter.reportDeselectOpt(mFeature, mDataList.get(viewHolder.getAdapterPosition()).meta.itemValue,
                            viewHolder.getAdapterPosition(), mIndex, mCateId, mSubCateId);
                    // Removes every ItemValue with this option's itemId from every Item with this
                    // optId, then drops an Item left with no values so no empty groups remain.
                    final Iterator<AggregationItemList.Item> iterator = mAggregationItemList.aggregationItemList.iterator();
                    while (iterator.hasNext()) {
                        final AggregationItemList.Item item = iterator.next();

                        if (item.optId != mId) {
                            continue;
                        }
                        final Iterator<AggregationItemList.ItemValue> itemValueIterator = item.itemValues.iterator();
                        while (itemValueIterator.hasNext()) {
                            final AggregationItemList.ItemValue itemValue = itemValueIterator.next();
                            if (itemValue.itemId == mDataList.get(viewHolder.getAdapterPosition()).meta.itemId) {
                                itemValueIterator.remove();
                            }
                        }
                        if (item.itemValues.size() == 0) {
                            iterator.remove();
                        }

                    }
                }
                EventTracker.track("b_0bkj5rnj",
                        mDataList.get(viewHolder.getAdapterPosition()).meta.itemValue, getTagName());
            }
        }

        /**
         * Returns the shown count, not the size of the data list.
         */
        @Override
        public int getItemCount() {
            return mCount;
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            public static ChangeQuickRedirect changeQuickRedirect;
            public TextView mOptionItemTextView;

            public OptionViewHolder(final View itemView) {
                super(itemView);
                mOptionItemTextView = itemView.findViewById(TradeResources.IdRes2.opt_item);
            }
        }

        public void setCount(final int count) {
            mCount = count;
        }
    }

    public interface OnMultiOptBoxHideListener {
        void onMultiOptBoxHide(boolean isReload);
    }

    /**
     * Adds a bottom gap to every grid item and a left gap to all but the first column of a
     * 3-column grid.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int mSpace;

        public SpaceItemDecoration(final int space) {
            if (PatchProxy.isSupport(new Object[]{new Integer(space)}, this, changeQuickRedirect, false, "b5ef4b335d9477d780fa06af3b4f1fac", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(space)}, this, changeQuickRedirect, false, "b5ef4b335d9477d780fa06af3b4f1fac", new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, "b590925c8bebef0aadeea95aeac03a48", 4611686018427387904L, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, "b590925c8bebef0aadeea95aeac03a48", new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
                return;
            }
            // Every item gets the space as its left and bottom offset.
            outRect.left = mSpace; outRect.bottom = mSpace;
            int pos = parent.getChildLayoutPosition(view);
            // Layout positions 0, 3, 6 and so on start a row in the 3-column grid, so their left
            // offset is removed to keep the first column flush.
            if (pos % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
