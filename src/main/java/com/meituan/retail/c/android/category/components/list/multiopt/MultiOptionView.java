/*
 * Builds a slide-in filter panel for a goods list. It has a price range section (two text inputs
 * plus optional preset price chips) and one grid of toggleable choices per sift group, and all of
 * them write into a shared AggregationItemList, where prices are stored as the typed whole number
 * times 100. Callers pass data through setDataWithIndex, which stores it and calls refresh to
 * rebuild the panel, and then call show. hide puts a reversed price range in order, saves the
 * scroll position and expanded groups per option index, animates out and tells each registered
 * OnOptionChangeListener whether anything was touched. Touches anywhere in the panel also go
 * through a GestureDetector, so a rightward swipe closes the panel and a tap dismisses the
 * keyboard. Most methods first ask PatchProxy whether to hand the call to accessDispatch, and when
 * it does they skip their own body.
 */
package com.meituan.retail.c.android.category.components.list.multiopt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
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

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.components.label.LabelUtils;
import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.list.model.LabelBanner;
import com.meituan.retail.c.android.category.model.MultiOptInfo;
import com.meituan.retail.commerce.android.report.CategoryFilterReporter;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnGestureListener itself, so the detector created in initViews reports scrolls and
 * taps straight back to this view.
 */
public class MultiOptionView extends LinearLayout implements GestureDetector.OnGestureListener {
    /**
     * Passed to every PatchProxy check in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Root of the inflated panel. Its visibility is what isHidden reports, hide fades its alpha to
     * 0 and show restores it to 1.
     */
    private LinearLayout detailSelector;
    /**
     * Sliding part of the panel. show and hide move it along translationX, and show's pre-draw
     * pass sets its top padding.
     */
    private View content;
    /**
     * Container that refresh empties and refills with the price section plus one view per sift
     * group.
     */
    private LinearLayout scrollView;
    private NestedScrollView nestedScrollView;
    private TextView resetButton;
    private EditText lowestPriceInput, highestPriceInput;
    private GestureDetector gestureDetector;
    /**
     * State for the current option index. It stays null until setDataWithIndex gets an index other
     * than -1, and it is written into optionStates only when hide runs.
     */
    private OptionState optionState;
    private View priceView;
    private AggregationItemList aggregationItemList;
    /**
     * Option index set by setIndex; the reset button passes it back to setDataWithIndex when it
     * reloads the data.
     */
    private int index;
    private List<OnOptionChangeListener> listeners;

    /**
     * Saved states keyed by option index, so that returning to an index restores its scroll
     * position and which sift groups were expanded.
     */
    private SparseArray<OptionState> optionStates;

    /**
     * True from the start of hide until the next show. It keeps hide from running twice, for
     * example when one swipe produces several onScroll calls.
     */
    private boolean closing;

    /**
     * Category and store ids are passed to every CategoryFilterReporter call; setData sets both to
     * -2.
     */
    private long categoryId;
    private long storeId;
    /**
     * Source of the preset prices and the sift groups that refresh turns into views.
     */
    private MultiOptInfo optInfo;

    /**
     * Set by any price text change, preset click or option toggle, cleared by show, and handed to
     * the listeners by hide.
     */
    private boolean priceChanged;
    /**
     * Optional source of the tag name attached to LabelUtils reports; without it getTagName
     * returns null.
     */
    @Nullable
    private LabelBanner labelBanner;

    /**
     * Delegates to the three-argument constructor, where the collections and views are set up.
     */
    public MultiOptionView(@android.support.annotation.NonNull Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public MultiOptionView(@android.support.annotation.NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Creates the listener list and the saved-state array, clears both flags, then inflates and
     * wires the layout through initViews.
     */
    public MultiOptionView(@android.support.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            listeners = new ArrayList<>();
            optionStates = new SparseArray<>();
            closing = false;
            priceChanged = false;
            initViews();
        }
    }

    /**
     * Only stored here; onResetClick reads it when reloading data.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Feeds every event, including those headed for child views, to the gesture detector through
     * onTouchEvent, but still returns the default interception result so children keep receiving
     * their touches. This is how a swipe that starts on a button or grid is still seen.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, patchRedirect, false, "", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            onTouchEvent(ev);
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            return super.performClick();
        }
    }

    /**
     * Hands all touch handling to the gesture detector; swipe-to-close lives in onScroll and tap
     * handling in onSingleTapUp.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, "", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue() : gestureDetector.onTouchEvent(event);
    }

    /**
     * Loads data with option index -1, so the current optionState, if any, is left in place, and
     * with -2 as both category and store id.
     */
    public void setData(MultiOptInfo optInfo, AggregationItemList aggregationItemList) {
        if (PatchProxy.isSupport(new Object[]{optInfo, aggregationItemList}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MultiOptInfo.class, AggregationItemList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{optInfo, aggregationItemList}, this, patchRedirect, false, "", new Class[]{MultiOptInfo.class, AggregationItemList.class}, Void.TYPE);
        } else {
            setDataWithIndex(-1, optInfo, aggregationItemList, -2, -2);
        }
    }

    /**
     * Stores the data, guarantees a non-null list and price item, picks the saved state for
     * optionIndex or a fresh one, then rebuilds the panel through refresh. A fresh state is not
     * added to optionStates here; hide does that.
     */
    public void setDataWithIndex(int optionIndex, @android.support.annotation.NonNull MultiOptInfo optInfo, @Nullable AggregationItemList aggregationItemList, long cateId, long storeId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(optionIndex), optInfo, aggregationItemList, new Long(cateId), new Long(storeId)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE, MultiOptInfo.class, AggregationItemList.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(optionIndex), optInfo, aggregationItemList, new Long(cateId), new Long(storeId)}, this, patchRedirect, false, "", new Class[]{Integer.TYPE, MultiOptInfo.class, AggregationItemList.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        this.optInfo = optInfo;
        this.categoryId = cateId;
        this.storeId = storeId;
        // A null list becomes an empty one, which is how the reset button clears every selection
        // and price at once.
        if (aggregationItemList == null) this.aggregationItemList = new AggregationItemList();
        else
            this.aggregationItemList = aggregationItemList;
        // refresh and both text watchers read priceItem, so a missing one is replaced by a new
        // PriceItem before refresh runs.
        if (this.aggregationItemList.priceItem == null) {
            this.aggregationItemList.priceItem = new AggregationItemList.PriceItem();
        }
        // -1 means no option index, and optionState keeps whatever it held before.
        if (optionIndex != -1) {
            if (optionStates.get(optionIndex) == null) {
                this.optionState = new OptionState();
            } else {
                this.optionState = optionStates.get(optionIndex);
            }
            this.optionState.optionIndex = optionIndex;
        }
        refresh();
    }

    public void setAggregationItemList(AggregationItemList aggregationItemList) {
        this.aggregationItemList = aggregationItemList;
    }

    /**
     * Before handing out the list, drops a price item whose bounds are both -1 (unset), so callers
     * see no price filter at all. This changes the stored list: until setDataWithIndex creates a
     * new price item, the text watchers skip their updates, because they need a non-null
     * priceItem.
     */
    public AggregationItemList getAggregationItemList() {
        if (aggregationItemList.priceItem != null
                && aggregationItemList.priceItem.highPrice == -1
                && aggregationItemList.priceItem.lowPrice == -1) {
            aggregationItemList.priceItem = null;
        }
        return aggregationItemList;
    }

    /**
     * Clicks on the panel background only dismiss the keyboard.
     */
    private void onInnerClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Inflates the selector layout into this view and wires its buttons. Confirm and the cover
     * outside the content both close the panel, and reset reloads empty data. The price section is
     * inflated separately and is only attached to scrollView by refresh.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
        } else {
            setOnClickListener(v -> onInnerClick(v));
            gestureDetector = new GestureDetector(getContext(), this);
            LayoutInflater.from(getContext()).inflate(R.layout.category_fragment_goods_list_selector, this);
            detailSelector = (LinearLayout) findViewById(R.id.detail_selector_layout);
            content = findViewById(R.id.content);
            View cover = findViewById(R.id.cover);

            scrollView = (LinearLayout) findViewById(R.id.scroll_view);
            nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
            TextView confirmButton = (TextView) findViewById(R.id.confirm);
            resetButton = (TextView) findViewById(R.id.reset);
            confirmButton.setOnClickListener(v -> onConfirmClick(v));
            resetButton.setOnClickListener(v -> onResetClick(v));
            cover.setOnClickListener(v -> onCloseClick(v));
            initPriceViews();
        }
    }

    /**
     * Reports the click, then closes. Selections already live in aggregationItemList, so hide only
     * has to notify the listeners.
     */
    private void onConfirmClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
        } else {
            CategoryFilterReporter.reportConfirmClick(categoryId, storeId);
            hide();
        }
    }

    /**
     * Reloads the current option data with a null list, which setDataWithIndex turns into an empty
     * one, so every option and price is cleared while the panel stays open.
     */
    private void onResetClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
        } else {
            CategoryFilterReporter.reportResetClick(categoryId, storeId);
            setDataWithIndex(index, optInfo, null, categoryId, storeId);
        }
    }

    /**
     * Tapping the cover outside the content reports the tap and closes the panel like the confirm
     * button.
     */
    private void onCloseClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
        } else {
            CategoryFilterReporter.reportCoverClick(categoryId, storeId);
            hide();
        }
    }

    /**
     * Inflates the price section without a parent; refresh adds it to scrollView again on each
     * rebuild.
     */
    private void initPriceViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
        } else {
            priceView = inflate(getContext(), R.layout.category_goods_choose_price, null);
            lowestPriceInput = priceView.findViewById(R.id.lowest_price);
            highestPriceInput = priceView.findViewById(R.id.highest_price);
            TextView tvPriceTitle = priceView.findViewById(R.id.tv_filter_price_title);
            TextPaint paint = tvPriceTitle.getPaint();
            paint.setFakeBoldText(true);

            // One listener is shared by both inputs; onPriceFocusChange reads the text of
            // whichever input lost focus.
            final View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> onPriceFocusChange(v, hasFocus);

            lowestPriceInput.setOnFocusChangeListener(onFocusChangeListener);

            lowestPriceInput.addTextChangedListener(new TextWatcher() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, "", new Class[]{Editable.class}, Void.TYPE);
                        return;
                    }
                    // Writes the typed value into priceItem as the number times 100, so "25"
                    // becomes 2500, and an empty field as -1, meaning no lower bound.
                    if (aggregationItemList != null && aggregationItemList.priceItem != null) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            aggregationItemList.priceItem.lowPrice = Long.valueOf(s.toString()) * 100;
                        } else {
                            aggregationItemList.priceItem.lowPrice = -1;
                        }
                        priceChanged = true;
                        // The preset highlight is recomputed only while the user types in this
                        // field. Text set programmatically after focus was cleared, as in refresh
                        // or a preset click, leaves the chips as they were.
                        if (lowestPriceInput.isFocused()) {
                            markSelectedPrice();
                        }

                    }
                }
            });

            highestPriceInput.setOnFocusChangeListener(onFocusChangeListener);

            highestPriceInput.addTextChangedListener(new TextWatcher() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, "", new Class[]{Editable.class}, Void.TYPE);
                        return;
                    }
                    // Same conversion for the upper bound: "80" becomes 8000 and an empty field
                    // becomes -1.
                    if (aggregationItemList != null && aggregationItemList.priceItem != null) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            aggregationItemList.priceItem.highPrice = Long.valueOf(s.toString()) * 100;
                        } else {
                            aggregationItemList.priceItem.highPrice = -1;
                        }
                        priceChanged = true;
                        // As with the lower bound, only typing into a focused field re-runs the
                        // preset highlight.
                        if (highestPriceInput.isFocused()) {

                            markSelectedPrice();
                        }

                    }
                }
            });
        }
    }

    /**
     * Reports a price entry when a price input loses focus while holding text. Gaining focus, or
     * leaving an empty field, reports nothing.
     */
    private void onPriceFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!hasFocus) {
            EditText tempPriceInput = (EditText) v;
            if (!TextUtils.isEmpty(tempPriceInput.getText().toString())) {
                CategoryFilterReporter.reportPriceInput(categoryId, storeId);
            }
        }
    }

    /**
     * Acts only when both bounds are set. For example, low 5000 and high 2000 become low 2000 and
     * high 5000. hide calls it before notifying, so listeners get an ordered range.
     */
    private void swapPricesIfReversed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        if (aggregationItemList.priceItem != null && aggregationItemList.priceItem.highPrice != -1 && aggregationItemList.priceItem.lowPrice != -1) {
            if (aggregationItemList.priceItem.lowPrice > aggregationItemList.priceItem.highPrice) {
                long temp = aggregationItemList.priceItem.lowPrice;
                aggregationItemList.priceItem.lowPrice = aggregationItemList.priceItem.highPrice;
                aggregationItemList.priceItem.highPrice = temp;
            }
        }
    }

    private void clearFocusAndHideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        lowestPriceInput.clearFocus();
        highestPriceInput.clearFocus();
        hideKeyboard();
    }

    /**
     * Highlights the preset chip whose bounds equal the current priceItem bounds exactly,
     * comparing the stored values that are already times 100. Does nothing when the preset row is
     * hidden or there are no presets.
     */
    private void markSelectedPrice() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        LinearLayout price_layout = priceView.findViewById(R.id.price_layout);
        if (price_layout.getVisibility() != View.GONE) {
            int n = price_layout.getChildCount();
            if (optInfo != null && CollectionUtils.isNotEmpty(optInfo.priceList)) {
                //清除所有
                for (int i = 0; i < n; i++) {
                    View child = price_layout.getChildAt(i);
                    child.setSelected(false);
                }
                //比对筛选
                for (int i = 0; i < n; i++) {
                    // Children beyond the number of presets stay unselected, and several presets
                    // with equal bounds would all be selected.
                    if (optInfo.priceList.length > i) {
                        MultiOptInfo.Price price = optInfo.priceList[i];
                        if (price.lowPrice == aggregationItemList.priceItem.lowPrice
                                && price.highPrice == aggregationItemList.priceItem.highPrice) {
                            View tv = price_layout.getChildAt(i);
                            tv.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the panel from optInfo and aggregationItemList. It fills the price inputs, labels
     * the preset chips, then replaces the contents of scrollView with the price section and one
     * view per sift group. aggregationItemList must hold a non-null priceItem first, as
     * setDataWithIndex ensures.
     */
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        markSelectedPrice();
        // Focus is cleared before the setText calls below, so the watchers store the values
        // without re-running the highlight that was just computed.
        clearFocusAndHideKeyboard();
        if (optInfo != null) {
            final LinearLayout price_layout = priceView.findViewById(R.id.price_layout);
            final int n = price_layout.getChildCount();
            // Bounds are shown in whole units by integer division, so lowPrice 2500 shows "25",
            // and -1 on either side leaves that field empty. Each setText also fires a watcher,
            // which stores the parsed text times 100 and sets priceChanged.
            if (aggregationItemList.priceItem.highPrice == -1 && aggregationItemList.priceItem.lowPrice == -1) {
                highestPriceInput.setText("");
                lowestPriceInput.setText("");
            } else if (aggregationItemList.priceItem.highPrice == -1) {
                highestPriceInput.setText("");
                lowestPriceInput.setText(String.valueOf(aggregationItemList.priceItem.lowPrice / 100));
            } else if (aggregationItemList.priceItem.lowPrice == -1) {
                highestPriceInput.setText(String.valueOf(aggregationItemList.priceItem.highPrice / 100));
                lowestPriceInput.setText("");
            } else {
                highestPriceInput.setText(String.valueOf(aggregationItemList.priceItem.highPrice / 100));
                lowestPriceInput.setText(String.valueOf(aggregationItemList.priceItem.lowPrice / 100));
            }
            // Preset chips are bound by position to the children already in the layout. When there
            // are more presets than children, the extra presets get no chip.
            if (optInfo != null && CollectionUtils.isNotEmpty(optInfo.priceList)) {
                price_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < n; i++) {
                    if (optInfo.priceList.length > i) {
                        final MultiOptInfo.Price price = optInfo.priceList[i];
                        // Labels use whole units, for example a preset of 1000 to 3000 formats 10
                        // and 30 into the label string.
                        final String name = getContext().getString(R.string.category_price_item, price.lowPrice / 100, price.highPrice / 100);
                        final TextView tv = (TextView) price_layout.getChildAt(i);
                        tv.setText(name);
                        final int position = i;
                        // Each chip's handler captures its own price and position, replacing the
                        // handler left from the previous refresh.
                        tv.setOnClickListener(v -> onPriceItemClick(tv, n, price_layout, name, position, price, v));
                    }
                }
                CategoryFilterReporter.reportPriceListShow(categoryId, storeId);
            } else {
                price_layout.setVisibility(View.GONE);
            }

            // Removing everything and re-adding the price section discards the previous sift
            // views, so each refresh builds fresh adapters bound to the current
            // aggregationItemList.
            scrollView.removeAllViews();
            scrollView.addView(priceView);

            if (optInfo != null && optInfo.siftList != null) {
                for (int i = 0; i < optInfo.siftList.length; i++) {
                    MultiOptInfo.ScreenItem screenItem = optInfo.siftList[i].screenItem;
                    if (screenItem != null) {
                        // A group whose itemId is -4 is inserted at index 0, ahead of the price
                        // section, and all others follow in list order. With groups A, B (-4) and
                        // C, the order becomes B, price, A, C. Groups without a screenItem are
                        // skipped.
                        if (screenItem.itemId == -4) {
                            scrollView.addView(createSiftView(i, getContext(), optInfo.siftList[i]), 0);
                        } else {
                            scrollView.addView(createSiftView(i, getContext(), optInfo.siftList[i]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the preset chips a single-choice toggle: every chip is cleared, then the clicked chip
     * takes the opposite of its previous state. Selecting fills both inputs with the preset in
     * whole units, and deselecting empties them. Focus is cleared first, so the resulting text
     * changes update priceItem through the watchers without recomputing the highlight.
     */
    private void onPriceItemClick(final TextView tv, final int n, final LinearLayout price_layout, final String name, final int postion, final MultiOptInfo.Price price, View v) {
        if (PatchProxy.isSupport(new Object[]{tv, new Integer(n), price_layout, name, new Integer(postion), price, v}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{TextView.class, Integer.TYPE, LinearLayout.class, String.class, Integer.TYPE, MultiOptInfo.Price.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv, new Integer(n), price_layout, name, new Integer(postion), price, v}, this, patchRedirect, false, "", new Class[]{TextView.class, Integer.TYPE, LinearLayout.class, String.class, Integer.TYPE, MultiOptInfo.Price.class, View.class}, Void.TYPE);
            return;
        }
        priceChanged = true;
        highestPriceInput.clearFocus();
        lowestPriceInput.clearFocus();
        boolean tempSelected = tv.isSelected();
        for (int i = 0; i < n; i++) {
            View child = price_layout.getChildAt(i);
            child.setSelected(false);
        }
        tv.setSelected(!(tempSelected));
        if (tv.isSelected()) {
            CategoryFilterReporter.reportPriceItemSelect(name, postion, categoryId, storeId);
            lowestPriceInput.setText(String.valueOf(price.lowPrice / 100));
            highestPriceInput.setText(String.valueOf(price.highPrice / 100));
        } else {
            CategoryFilterReporter.reportPriceItemUnselect(name, postion, categoryId, storeId);
            lowestPriceInput.setText("");
            highestPriceInput.setText("");
        }
        LabelUtils.reportFilterItemClick("", name, getTagName());

    }

    /**
     * Restores the saved scroll position, resets the closing guard and the change flag, and undoes
     * the fade left by hide. It then makes the panel visible and slides the content in from the
     * right on the next pre-draw pass.
     */
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        if (this.optionState != null) {
            this.nestedScrollView.setScrollY(optionState.scrollY);
        }
        // Anything recorded before show, including text set by refresh, is not reported as a
        // change.
        priceChanged = false;
        closing = false;
        detailSelector.setAlpha(1);

        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onPreDraw() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Boolean.TYPE)).booleanValue();
                }
                // The padding is the status bar height minus this view's top on screen. With a
                // 60px status bar, a top of 0 gives 60, a top of 60 gives 0, and a lower view
                // gives a negative value.
                int[] location = new int[2];
                getLocationOnScreen(location);
                int top = location[1];

                int height = DensityUtils.getStatusBarHeight(getContext()) - top;
                content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(), content.getPaddingBottom());
                // Removing the listener limits the padding and the animation to the first frame
                // after show.
                content.getViewTreeObserver().removeOnPreDrawListener(this);

                ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(content, "translationX", content.getWidth(), 0);
                enterAnimator.setInterpolator(new DecelerateInterpolator(1.7f));
                enterAnimator.setDuration(600);
                enterAnimator.start();
                // Returning false cancels this frame's draw, so the content is not drawn at its
                // resting place before the slide from its full width back to 0 begins.
                return false;
            }
        });
        detailSelector.setVisibility(VISIBLE);
        LabelUtils.reportFilterShow("", getTagName());

    }

    /**
     * Closes the panel once per show. It saves state, slides the content out, fades the
     * background, and notifies listeners right away without waiting for the animation.
     */
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // A second call while closing, or before the layout exists, does nothing.
        if (closing || detailSelector == null) return;
        closing = true;
        // Orders the range before listeners read the list through getAggregationItemList.
        swapPricesIfReversed();
        // Stored under its own optionIndex, so a later setDataWithIndex with that index finds it
        // and show restores its scroll position.
        if (optionState != null) {
            optionState.scrollY = nestedScrollView.getScrollY();
            optionStates.put(optionState.optionIndex, optionState);
        }
        View contentView = detailSelector.findViewById(R.id.content);

        // The slide and the fade both finish at 500 ms, because the fade starts after 300 ms and
        // runs for 200 ms.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(contentView, "translationX", 0, contentView.getWidth());
        exitAnimator.setInterpolator(new DecelerateInterpolator(1.7f));
        exitAnimator.setDuration(500);
        exitAnimator.start();
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, "", new Class[]{Animator.class}, Void.TYPE);
                } else {
                    super.onAnimationEnd(animation);
                    // The panel becomes GONE only here, so isHidden stays false while the content
                    // is still sliding out.
                    detailSelector.setVisibility(GONE);
                }
            }
        });

        ObjectAnimator bgAmin = ObjectAnimator.ofFloat(detailSelector, "alpha", 1, 0);
        bgAmin.setStartDelay(300);
        bgAmin.setDuration(200);
        bgAmin.start();

        // Each listener is told whether any price or option was touched since show.
        if (listeners != null && listeners.size() != 0) {
            for (OnOptionChangeListener onOptionChangeListener : listeners) {
                onOptionChangeListener.onOptionChanged(priceChanged);
            }
        }

        hideKeyboard();
    }

    private void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // Uses this view's window token, so the keyboard of the window holding the panel is
        // hidden.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    public boolean isHidden() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // Reads only visibility, which hide changes at the end of its animation and show
            // changes at once.
            return detailSelector.getVisibility() == View.GONE;
        }
    }

    /**
     * Builds one sift group: a bold title, an expand button that is visible only for more than 6
     * choices, and a three-column grid. Its adapter starts collapsed to 6 items unless the saved
     * state lists this group as expanded.
     */
    private View createSiftView(final int siftIndex, Context context, final MultiOptInfo.Sift sift) {
        if (PatchProxy.isSupport(new Object[]{new Integer(siftIndex), context, sift}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE, Context.class, MultiOptInfo.Sift.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(siftIndex), context, sift}, this, patchRedirect, false, "", new Class[]{Integer.TYPE, Context.class, MultiOptInfo.Sift.class}, View.class);
        } else {
            LinearLayout item = (LinearLayout) View.inflate(context, R.layout.category_multi_opt_item, null);
            TextView title = item.findViewById(R.id.title);
            final View expandButton = item.findViewById(R.id.expand_btn);
            final RecyclerView recyclerView = item.findViewById(R.id.multi_opt_rv);
            recyclerView.setNestedScrollingEnabled(false);
            TextPaint paint = title.getPaint();
            paint.setFakeBoldText(true);
            title.setText(sift.screenItem.itemValue);
            // The adapter keeps this aggregationItemList reference. If setAggregationItemList
            // later replaces the field, existing grids keep writing to the old list until refresh
            // rebuilds them.
            final OptionAdapter adapter = new OptionAdapter(Arrays.asList(sift.radioList), siftIndex, sift.screenItem.itemId, sift.screenItem.itemValue, aggregationItemList);
            expandButton.setVisibility(sift.radioList.length > 6 ? View.VISIBLE : View.GONE);
            final View arrow = expandButton.findViewById(R.id.arrow);
            // Arrow rotation 180 marks an expanded group and 0 a collapsed one. The click handler
            // below reads the rotation to decide which way to toggle.
            if (optionState != null) {
                if (optionState.expandedSiftIndexes.contains(siftIndex)) {
                    arrow.setRotation(180);
                } else {
                    arrow.setRotation(0);
                }
            }
            expandButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Disabled until the arrow animation ends, so a second tap cannot toggle the
                    // group again mid-animation.
                    expandButton.setEnabled(false);
                    if (arrow.getRotation() == 0) {
                        CategoryFilterReporter.reportSiftExpand(sift.screenItem.itemValue, categoryId, storeId);
                        if (optionState != null && !optionState.expandedSiftIndexes.contains(siftIndex)) {
                            optionState.expandedSiftIndexes.add(siftIndex);
                        }
                        // Expanding shows every choice and reports the rest as inserted; with 10
                        // choices that is items 6 to 9.
                        adapter.setItemCount(sift.radioList.length);
                        adapter.notifyItemRangeInserted(6, sift.radioList.length - 6);
                        int[] location = new int[2];
                        recyclerView.getLocationInWindow(location);
                        // Space left below the grid is the screen height minus the grid's top, its
                        // height and the reset button's height. When it is under 35dp, the scroll
                        // view moves down 35dp after the grid has laid out, bringing the new rows
                        // into view.
                        int bottom = DensityUtils.getScreenHeight(getContext()) - location[1] - recyclerView.getHeight() - resetButton.getHeight();
                        if (bottom < DensityUtils.dp2px(getContext(), 35f)) {
                            recyclerView.post(new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], Void.TYPE);
                                    } else {
                                        nestedScrollView.scrollBy(0, DensityUtils.dp2px(getContext(), 35f));
                                    }
                                }
                            });
                        }
                    } else {
                        CategoryFilterReporter.reportSiftCollapse(sift.screenItem.itemValue, categoryId, storeId);
                        if (optionState != null && optionState.expandedSiftIndexes.contains(siftIndex)) {
                            optionState.expandedSiftIndexes.remove((Integer) siftIndex);
                        }
                        // Collapsing goes back to 6 items and reports the rest as removed from
                        // position 6 on.
                        adapter.setItemCount(6);
                        adapter.notifyItemRangeRemoved(6, sift.radioList.length - 6);
                    }
                    // Turns the arrow by 180 degrees from its current angle, in either direction,
                    // with a 500 ms overshoot.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.getRotation(), arrow.getRotation() == 0 ? arrow.getRotation() + 180 : arrow.getRotation() - 180);
                    animator.setDuration(500);
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, "", new Class[]{Animator.class}, Void.TYPE);
                            } else {
                                super.onAnimationEnd(animation);
                                expandButton.setEnabled(true);
                            }
                        }
                    });
                }
            });
            // With a saved state, a group shows all its choices if it was expanded or has 6 or
            // fewer, and otherwise shows 6. Without a state, it shows min(count, 6), so 4 choices
            // show 4 and 9 show 6.
            if (optionState != null) {
                if (!optionState.expandedSiftIndexes.contains(siftIndex) && sift.radioList.length > 6) {
                    adapter.setItemCount(6);
                } else {
                    adapter.setItemCount(sift.radioList.length);
                }
            } else {
                adapter.setItemCount(Math.min(sift.radioList.length, 6));
            }
            recyclerView.setAdapter(adapter);
            // Three columns, matching the column rule in GridSpacingItemDecoration.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(context, 10f)));
            return item;
        }
    }


    /**
     * Returning false leaves the down event unclaimed by this listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap anywhere in the panel dismisses the keyboard and counts as handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, "", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            hideKeyboard();
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (PatchProxy.isSupport(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE, Float.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, patchRedirect, false, "", new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE, Float.TYPE}, Boolean.TYPE)).booleanValue();
        } else {
            clearFocusAndHideKeyboard();
            // disY is the start x minus the current x, so it is negative when the finger moves
            // right. Past the touch slop this closes the panel: with a slop of 24px, a move from x
            // 100 to x 130 gives -30 and hides it. Every scroll step also clears focus, and later
            // steps of the same swipe hit hide's closing guard.
            float disY = e1.getX() - e2.getX();
            if (disY < 0 && Math.abs(disY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                CategoryFilterReporter.reportSwipeClose(categoryId, storeId);
                hide();
            }
            return true;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * A listener already in the list, by equals, is not added twice, so it is notified once per
     * hide.
     */
    public void addListener(OnOptionChangeListener onOptionChangeListener) {
        if (PatchProxy.isSupport(new Object[]{onOptionChangeListener}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{OnOptionChangeListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{onOptionChangeListener}, this, patchRedirect, false, "", new Class[]{OnOptionChangeListener.class}, Void.TYPE);
        } else {
            if (!listeners.contains(onOptionChangeListener)) {
                listeners.add(onOptionChangeListener);
            }
        }
    }

    /**
     * Gives every cell a left and bottom gap, except that the first column of each row gets no
     * left gap. This fits the three-column grid built in createSiftView: positions 0, 3 and 6 get
     * left 0, while 1, 2 and 4 get the spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect patchRedirect;
        private int spacing;

        public GridSpacingItemDecoration(int space) {
            if (PatchProxy.isSupport(new Object[]{new Integer(space)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(space)}, this, patchRedirect, false, "", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                this.spacing = space;

            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, "", new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
                return;
            }
            outRect.left = spacing;
            outRect.bottom = spacing;
            int index = parent.getChildAdapterPosition(view);
            if (index % 3 == 0) {
                outRect.left = 0;//第一个item
            }
        }


    }

    /**
     * Adapter for one sift group's choices. A choice is shown selected when aggregationItemList
     * holds a value with its itemId under this group's optionId, and clicking adds or removes that
     * value. The visible count comes from setItemCount rather than the list size, which is how
     * createSiftView collapses a group to 6.
     */
    public class OptionAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Returned by getItemCount. createSiftView sets it before attaching the adapter, and
         * expand and collapse change it together with the matching notify call.
         */
        public int itemCount;
        private List<MultiOptInfo.Radio> list;
        private int siftIndex;
        private int optionId;
        private String siftName;

        private AggregationItemList aggregationItemList;

        /**
         * A null list leaves an empty list in place.
         */
        public OptionAdapter(List<MultiOptInfo.Radio> list, int siftIndex, int optionId, String sifitName, AggregationItemList aggregationItemList) {
            if (PatchProxy.isSupport(new Object[]{MultiOptionView.this, list, new Integer(siftIndex), new Integer(optionId), sifitName, aggregationItemList}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{MultiOptionView.class, List.class, Integer.TYPE, Integer.TYPE, String.class, AggregationItemList.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{MultiOptionView.this, list, new Integer(siftIndex), new Integer(optionId), sifitName, aggregationItemList}, this, patchRedirect, false, "", new Class[]{MultiOptionView.class, List.class, Integer.TYPE, Integer.TYPE, String.class, AggregationItemList.class}, Void.TYPE);
            } else {
                this.list = new ArrayList<>();
                if (list != null) {
                    this.list = list;
                }
                this.siftIndex = siftIndex;
                this.optionId = optionId;
                this.siftName = sifitName;
                this.aggregationItemList = aggregationItemList;
            }

        }

        public void setItemCount(int count) {
            itemCount = count;
        }

        @android.support.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            return PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class) ? (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, "", new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class) : new OptionViewHolder(View.inflate(parent.getContext(), R.layout.category_multi_opt, null));
        }


        @Override
        public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, final int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, "", new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Choices are read at the holder's adapter position; the selected state is cleared
            // first because recycled holders keep the previous choice's state.
            OptionViewHolder viewHolder = (OptionViewHolder) holder;
            viewHolder.titleView.setText(list.get(holder.getAdapterPosition()).meta.itemValue);
            viewHolder.titleView.setSelected(false);

            // Every Item with this group's optionId is checked, and any value whose itemId matches
            // selects the chip.
            for (int i = 0; i < aggregationItemList.aggregationItemList.size(); i++) {
                AggregationItemList.Item item = aggregationItemList.aggregationItemList.get(i);
                if (item.optId == optionId) {
                    for (AggregationItemList.ItemValue itemValue : item.itemValues) {
                        if (itemValue.itemId == list.get(holder.getAdapterPosition()).meta.itemId) {
                            viewHolder.titleView.setSelected(true);
                        }
                    }
                }
            }
            // The click handler is replaced on each bind, so it always refers to the choice
            // currently held.
            viewHolder.titleView.setOnClickListener(v -> onOptionClick(viewHolder, holder, v));
        }


        /**
         * Toggles the chip and mirrors the change into aggregationItemList. The group's Item is
         * created on its first selection and removed once its last value is removed.
         */
        private void onOptionClick(final OptionViewHolder viewHolder, RecyclerView.ViewHolder holder, View view) {
            if (PatchProxy.isSupport(new Object[]{viewHolder, holder, view}, this, patchRedirect, false, "", 4611686018427387904L, new Class[]{OptionViewHolder.class, RecyclerView.ViewHolder.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{viewHolder, holder, view}, this, patchRedirect, false, "", new Class[]{OptionViewHolder.class, RecyclerView.ViewHolder.class, View.class}, Void.TYPE);
                return;
            }
            clearFocusAndHideKeyboard();
            // Marks the panel as changed, so hide reports true to the listeners.
            priceChanged = true;
            viewHolder.titleView.setSelected(!(viewHolder.titleView.isSelected()));
            if (viewHolder.titleView.isSelected()) {
                CategoryFilterReporter.reportOptionSelect(siftName, list.get(holder.getAdapterPosition()).meta.itemValue, holder.getAdapterPosition(), siftIndex, categoryId, storeId);
                AggregationItemList.Item tempItem = null;
                for (AggregationItemList.Item item : aggregationItemList.aggregationItemList) {
                    if (item.optId == optionId) {
                        tempItem = item;
                        break;
                    }
                }
                // The group has no Item yet, so one is created holding just this value and
                // appended to the list.
                if (tempItem == null) {
                    tempItem = new AggregationItemList.Item();
                    tempItem.optId = optionId;
                    AggregationItemList.ItemValue value = new AggregationItemList.ItemValue();
                    value.itemId = list.get(holder.getAdapterPosition()).meta.itemId;
                    value.itemType = list.get(holder.getAdapterPosition()).meta.itemType;

                    tempItem.itemValues.add(value);
                    aggregationItemList.aggregationItemList.add(tempItem);
                } else {
                    AggregationItemList.ItemValue value = new AggregationItemList.ItemValue();
                    value.itemId = list.get(holder.getAdapterPosition()).meta.itemId;
                    value.itemType = list.get(holder.getAdapterPosition()).meta.itemType;
                    tempItem.itemValues.add(value);
                }
            } else {
                CategoryFilterReporter.reportOptionUnselect(siftName, list.get(holder.getAdapterPosition()).meta.itemValue, holder.getAdapterPosition(), siftIndex, categoryId, storeId);
                // Iterators let matching values, and a group left empty, be removed during the
                // loop. Every value with this itemId is removed, not only the first.
                for (Iterator<AggregationItemList.Item> iterator = aggregationItemList.aggregationItemList.iterator(); iterator.hasNext(); ) {
                    AggregationItemList.Item item = iterator.next();
                    if (item.optId == optionId) {
                        for (Iterator<AggregationItemList.ItemValue> itemValueIterator = item.itemValues.iterator(); itemValueIterator.hasNext(); ) {
                            AggregationItemList.ItemValue value = itemValueIterator.next();
                            if (value.itemId == list.get(holder.getAdapterPosition()).meta.itemId) {
                                itemValueIterator.remove();
                            }
                        }
                        if (item.itemValues.size() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }

            // Reported with the group's tag name, for selection and deselection alike.
            LabelUtils.reportFilterItemClick("", list.get(holder.getAdapterPosition()).meta.itemValue, getTagName());

        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.opt_item);
            }
        }

    }

    /**
     * Called by hide, which passes whether any price or option was touched since show.
     */
    public interface OnOptionChangeListener {
        void onOptionChanged(boolean changed);
    }

    @Nullable
    private LabelBanner getLabelBanner() {
        return labelBanner;
    }

    public void setLabelBanner(@Nullable LabelBanner labelBanner) {
        this.labelBanner = labelBanner;
    }

    /**
     * Returns the label text of the banner set through setLabelBanner, or null when there is no
     * banner or it has no label name.
     */
    private String getTagName() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "", new Class[0], String.class);
        } else if (getLabelBanner() != null && getLabelBanner().labelName != null) {
            return getLabelBanner().labelName.text;
        } else {
            return null;
        }
    }

}
