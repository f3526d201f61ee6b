/*
 * Shows a slide-in filter panel where the user sets a price range, by typing bounds or tapping
 * preset ranges, and toggles options in groups laid out as three-column grids. Every choice is
 * written straight into one shared AggregationItemList: typed prices are stored multiplied by 100,
 * with -1 meaning unset, and each option tap adds or removes an item value under its group's
 * optId. bindOptions stores the data and calls renderSelection to rebuild the views. show slides
 * the panel in; dismiss slides it out, saves the scroll and expanded-group state for the current
 * option index, and tells each registered listener whether anything changed since show. A
 * rightward swipe also dismisses the panel.
 */
package com.meituan.retail.c.android.category.list.multiopt;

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

import com.meituan.retail.c.android.category.CategoryResources;
import com.meituan.retail.c.android.category.label.LabelNameReporter;
import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.list.model.LabelBanner;
import com.meituan.retail.c.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiOptionView extends LinearLayout implements GestureDetector.OnGestureListener {
    private View content;
    private NestedScrollView nestedScrollView;
    private LinearLayout selectorLayout;
    private LinearLayout scrollView;
    private TextView resetView;
    private EditText lowestPriceInput;
    private EditText highestPriceInput;
    private GestureDetector gestureDetector;
    private AggregationItemList aggregationItemList;
    private MultiOptInfo optInfo;
    /**
     * Option index that reset rebinds with, so a reset keeps the scroll and expand state stored
     * under the same key.
     */
    private int index;
    /**
     * Scroll position and expanded groups for the option index last bound with a value other than
     * -1. While null, groups start collapsed and no state is saved on dismiss.
     */
    private OptionState currentOption;
    /**
     * State kept per option index across dismiss and rebind; dismiss stores currentOption here
     * under its key.
     */
    private SparseArray<OptionState> savedOptions = new SparseArray<>();
    private long categoryId;
    private long storeId;
    /**
     * Set by dismiss and cleared by show, so a second dismiss from the close, confirm or swipe
     * path does nothing until the panel is shown again.
     */
    private boolean closing = false;
    /**
     * Set by any price or option edit and reset to false in show; dismiss passes it to the
     * listeners. Text rewrites done by renderSelection also set it, which is why show clears it.
     */
    private boolean filterChanged = false;
    @Nullable
    private LabelBanner labelBanner;
    private List<OnFilterChangedListener> listeners = new ArrayList<>();

    public MultiOptionView(@NonNull Context context) {
        this(context, null);
    }

    public MultiOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch event, including ones aimed at child views, reaches the gesture detector
        // here, so a swipe that starts on an option or input can still dismiss the panel. Default
        // interception is then kept by returning the superclass result.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view consumes the event; onDown returns
        // false, so a touch that starts on this view alone is not claimed on its down event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 绑定MultiOptInfo
     *
     * @param optInfo            MultiOptInfo
     * @param aggregationItemList 之前选择的过滤项
     */
    public void bind(MultiOptInfo optInfo, AggregationItemList aggregationItemList) {
        // Passes -1 as the option index, so no saved scroll or expand state is loaded and
        // currentOption keeps its old value.
        bindOptions(-1, optInfo, aggregationItemList, -2L, -2L);
    }

    /**
     * 绑定MultiOptInfo
     *
     * @param optionIndex         选项索引，用于恢复滚动与展开状态（-1 不恢复）
     * @param optInfo            MultiOptInfo
     * @param aggregationItemList 之前选择的过滤项
     * @param categoryId 埋点参数
     * @param storeId 埋点参数
     */
    public void bindOptions(int optionIndex, @NonNull MultiOptInfo optInfo, @Nullable AggregationItemList aggregationItemList,
                            long categoryId, long storeId) {
        this.optInfo = optInfo;
        this.categoryId = categoryId;
        this.storeId = storeId;
        // A null list means a fresh, empty selection; reset relies on this to clear every choice.
        if (aggregationItemList == null) {
            this.aggregationItemList = new AggregationItemList();
        } else {
            this.aggregationItemList = aggregationItemList;
        }

        // Rendering and the price watchers read priceItem without a null check, so one is always
        // created here.
        if (this.aggregationItemList.priceItem == null) {
            this.aggregationItemList.priceItem = new AggregationItemList.PriceItem();
        }
        // With -1 the current option state is left as it was; otherwise the saved state for this
        // index is reused, or a new one is made and stored on the next dismiss.
        if (optionIndex != -1) {
            if (savedOptions.get(optionIndex) == null) {
                currentOption = new OptionState();
            } else {
                currentOption = savedOptions.get(optionIndex);
            }
            currentOption.key = optionIndex;
        }

        renderSelection();
    }

    public void setAggregationItemList(AggregationItemList aggregationItemList) {
        this.aggregationItemList = aggregationItemList;
    }

    public AggregationItemList getAggregationItemList() {
        // When both bounds are -1 the price item is dropped, so callers see no price filter rather
        // than an empty one. The view's own list is changed by this, not a copy.
        if (aggregationItemList.priceItem != null && aggregationItemList.priceItem.highPrice == -1L
                && aggregationItemList.priceItem.lowPrice == -1L) {
            aggregationItemList.priceItem = null;
        }
        return aggregationItemList;
    }

    private void initViews() {
        // Clicks on the root view close the panel; clicks on the cover only hide the keyboard.
        setOnClickListener(this::onCloseClick);
        gestureDetector = new GestureDetector(getContext(), this);
        LayoutInflater.from(getContext()).inflate(CategoryResources.layout.fragment_goods_list_selector, this);
        selectorLayout = findViewById(CategoryResources.id.detail_selector_layout);
        content = findViewById(CategoryResources.id.content);
        View cover = findViewById(CategoryResources.id.cover);
        scrollView = findViewById(CategoryResources.id.scroll_view);
        nestedScrollView = findViewById(CategoryResources.id.nested_scroll_view);
        TextView confirmView = findViewById(CategoryResources.id.confirm);
        resetView = findViewById(CategoryResources.id.reset);
        confirmView.setOnClickListener(this::onConfirmClick);
        resetView.setOnClickListener(this::onResetClick);
        lowestPriceInput = findViewById(CategoryResources.id.lowest_price);
        View.OnFocusChangeListener onFocusChangeListener = this::onFocusChanged;
        lowestPriceInput.setOnFocusChangeListener(onFocusChangeListener);
        lowestPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher fires on every edit, including text set by renderSelection and by
                // preset taps; it keeps priceItem in step with the field. Example: typing "25"
                // stores 2500, clearing the field stores -1.
                if (aggregationItemList == null || aggregationItemList.priceItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    aggregationItemList.priceItem.lowPrice = Long.valueOf(s.toString()) * 100;
                } else {
                    aggregationItemList.priceItem.lowPrice = -1;
                }
                filterChanged = true;
                // Highlighting runs only while the user types in this field. Preset taps and
                // renderSelection clear focus first, so their text writes never rerun the
                // highlight between the low and the high bound.
                if (lowestPriceInput.isFocused()) {
                    highlightSelectedPrice();
                }
            }
        });

        highestPriceInput = findViewById(CategoryResources.id.highest_price);

        highestPriceInput.setOnFocusChangeListener(onFocusChangeListener);
        highestPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (aggregationItemList == null || aggregationItemList.priceItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    // Same scaling as the lowest bound: "80" is stored as 8000, an empty field as
                    // -1.
                    aggregationItemList.priceItem.highPrice = Long.valueOf(s.toString()) * 100;
                } else {
                    aggregationItemList.priceItem.highPrice = -1;
                }
                filterChanged = true;
                if (highestPriceInput.isFocused()) {
                    highlightSelectedPrice();
                }
            }
        });
        // Tapping the cover only dismisses the keyboard and leaves the panel open.
        cover.setOnClickListener(this::onCoverClick);
    }

    private void onCoverClick(View v) {
        hideKeyboard();
    }

    private void onConfirmClick(View v) {
        // Confirm and close end the same way; only the tracked event differs.
        MultiOptTracker.trackDismiss(categoryId, storeId);
        dismiss();
    }

    private void onResetClick(View v) {
        MultiOptTracker.trackReset(categoryId, storeId);
        // Passing a null list starts from an empty selection and a fresh price item, then
        // re-renders every section for the same option index.
        bindOptions(index, optInfo, null,categoryId, storeId);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Reports a price entry once the field loses focus with text in it, not on each keystroke.
        if (!hasFocus && !TextUtils.isEmpty(((EditText) v).getText().toString())) {
            MultiOptTracker.trackPriceInput(categoryId, storeId);
        }
    }

    private void onCloseClick(View v) {
        MultiOptTracker.trackClose(categoryId, storeId);
        dismiss();
    }

    /**
     * 将最低与最高价格从小到大规划
     */
    private void normalizePriceRange() {
        // Runs only when both bounds are set. Example: low 5000 and high 2000 are swapped to low
        // 2000 and high 5000 before listeners read them.
        if (aggregationItemList.priceItem != null && aggregationItemList.priceItem.highPrice != -1 && aggregationItemList.priceItem.lowPrice != -1) {
            if (aggregationItemList.priceItem.lowPrice > aggregationItemList.priceItem.highPrice) {
                long tempPrice = aggregationItemList.priceItem.lowPrice;
                aggregationItemList.priceItem.lowPrice = aggregationItemList.priceItem.highPrice;
                aggregationItemList.priceItem.highPrice = tempPrice;
            }
        }
    }

    /**
     * 清空价格输入框Focus状态并收起键盘
     */
    private void clearPriceFocus() {
        lowestPriceInput.clearFocus();
        highestPriceInput.clearFocus();
        hideKeyboard();
    }

    private void highlightSelectedPrice() {
        LinearLayout priceLayout = findViewById(CategoryResources.id.price_layout);
        // Nothing to mark while the preset row is hidden.
        if (priceLayout.getVisibility() != GONE) {
            int childCount = priceLayout.getChildCount();
            if (optInfo == null || optInfo.priceList == null) {
                return;
            }
            // All presets are cleared first, then any preset whose bounds equal the stored ones
            // exactly is marked. Only the first min(childCount, priceList size) children take
            // part.
            for (int index = 0; index < childCount; index++) {
                priceLayout.getChildAt(index).setSelected(false);
            }
            for (int index = 0; index < childCount; index++) {
                if (optInfo.priceList.size() > index) {
                    MultiOptInfo.Price price = optInfo.priceList.get(index);
                    if (price.lowPrice == this.aggregationItemList.priceItem.lowPrice && price.highPrice == this.aggregationItemList.priceItem.highPrice) {
                        priceLayout.getChildAt(index).setSelected(true);
                    }
                }
            }
        }
    }

    public void renderSelection() {
        // Highlighting runs before the input text is rewritten; it reads the stored bounds, which
        // already hold the values being shown.
        highlightSelectedPrice();
        clearPriceFocus();
        if (optInfo == null) {
            return;
        }

        //render prices
        LinearLayout priceLayout = findViewById(CategoryResources.id.price_layout);
        int childCount = priceLayout.getChildCount();
        // Stored bounds are turned back into field text by integer division by 100, so 2599 shows
        // as "25"; -1 leaves the field empty.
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
        if (optInfo != null && optInfo.priceList != null) {
            priceLayout.setVisibility(VISIBLE);
            // Preset labels and click handlers are set on the existing children of the price row;
            // children beyond the size of priceList are left untouched.
            for (int index = 0; index < childCount; index++) {
                if (optInfo.priceList.size() > index) {
                    MultiOptInfo.Price range = optInfo.priceList.get(index);
                    String priceText = getContext().getString(CategoryResources.string.price_item, range.lowPrice / 100, range.highPrice / 100);
                    TextView priceItem = (TextView) priceLayout.getChildAt(index);
                    priceItem.setText(priceText);
                    final int position = index;
                    priceItem.setOnClickListener(v -> onPriceItemClick(priceItem, childCount, priceLayout, priceText, position, range, v));
                }
            }
            MultiOptTracker.trackShow(categoryId, storeId);
        } else {
            priceLayout.setVisibility(GONE);
        }

        // The first three children of the scroll container are fixed content; every sift section
        // added by an earlier render is removed before one section per sift entry is added again.
        scrollView.removeViews(3, scrollView.getChildCount() - 3);
        if (optInfo != null && optInfo.siftList != null) {
            for (int i = 0; i < optInfo.siftList.size(); i++) {
                scrollView.addView(createSiftView(i, getContext(), optInfo.siftList.get(i)));
            }
        }
    }

    /**
     * Tapping a selected preset deselects it and clears both inputs; tapping another moves the
     * selection. The inputs are written after focus is cleared, so the watchers store the bounds
     * without re-highlighting.
     */
    private void onPriceItemClick(TextView priceItem, int childCount, LinearLayout priceLayout, String priceText, int index, MultiOptInfo.Price range, View v) {
        filterChanged = true;
        highestPriceInput.clearFocus();
        lowestPriceInput.clearFocus();
        // The state is read before every preset is cleared, so a second tap on the same preset
        // turns it off.
        boolean isSelected = priceItem.isSelected();
        for (int i = 0; i < childCount; i++) {
            priceLayout.getChildAt(i).setSelected(false);
        }
        priceItem.setSelected(!isSelected);
        if (priceItem.isSelected()) {
            MultiOptTracker.trackPriceSelect(priceText, index, categoryId, storeId);
            // Preset bounds are shown divided by 100; the watchers multiply them back when
            // storing.
            lowestPriceInput.setText(String.valueOf(range.lowPrice / 100));
            highestPriceInput.setText(String.valueOf(range.highPrice / 100));
        } else {
            MultiOptTracker.trackPriceDeselect(priceText, index, categoryId, storeId);
            lowestPriceInput.setText("");
            highestPriceInput.setText("");
        }
        LabelNameReporter.report("", priceText, getTagName());
    }

    public void show() {
        // Restores where the user had scrolled the last time this option index was dismissed.
        if (currentOption != null) {
            nestedScrollView.setScrollY(currentOption.scrollY);
        }
        filterChanged = false;
        closing = false;
        selectorLayout.setAlpha(1f);
        // The slide-in waits for the next pre-draw, when the content's width is known; the
        // listener removes itself so it runs once. Returning false cancels that frame, so the
        // panel is not drawn once at rest before the animation starts from its full width.
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationX", content.getWidth(), 0);
                animator.setInterpolator(new DecelerateInterpolator(1.7f));
                animator.setDuration(600);
                animator.start();
                return false;
            }
        });
        selectorLayout.setVisibility(VISIBLE);
        LabelNameReporter.report("", getTagName());
    }

    public void dismiss() {
        // A second dismiss during or after the slide-out returns at once.
        if (closing || selectorLayout == null) {
            return;
        }
        closing = true;
        normalizePriceRange();
        if (currentOption != null) {
            // Saved before the view is hidden so show can restore the same scroll offset for this
            // key.
            currentOption.scrollY = nestedScrollView.getScrollY();
            savedOptions.put(currentOption.key, currentOption);
        }
        View content = selectorLayout.findViewById(CategoryResources.id.content);
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationX", 0, content.getWidth());
        animator.setInterpolator(new DecelerateInterpolator(1.7f));
        animator.setDuration(500);
        animator.start();
        // The panel is hidden only when the slide ends, so isHidden stays false during the 500 ms
        // animation.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                selectorLayout.setVisibility(GONE);
            }
        });
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(selectorLayout, "alpha", 1.0f, 0f);
        // The fade starts 300 ms in and lasts 200 ms, so it ends with the 500 ms slide.
        fadeAnim.setStartDelay(300);
        fadeAnim.setDuration(200);
        fadeAnim.start();

        // Listeners are told at once, not after the animation, with whether any filter was edited
        // since show.
        if (listeners != null && listeners.size() != 0) {
            for (OnFilterChangedListener listener : listeners) {
                listener.onChanged(filterChanged);
            }
        }
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Hides the keyboard for whichever field in this window holds it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }


    /** Whether the option panel is shut (isHidden, under the name the category page calls it). */
    public boolean isClosed() {
        // Also true when the layout had no selector panel, in which case isHidden would not be
        // safe to call.
        return selectorLayout == null || isHidden();
    }

    /** Shuts the option panel (dismiss, under the name the category page calls it). */
    public void close() {
        dismiss();
    }

    public boolean isHidden() {
        return selectorLayout.getVisibility() == GONE;
    }

    /**
     * Builds one option group: a title, an optional expand button and a three-column grid whose
     * adapter edits the shared selection. Groups with more than 6 options start with 6 shown, two
     * rows of three, unless the saved state marks them as expanded.
     */
    private View createSiftView(int position, Context context, MultiOptInfo.Sift radios) {
        LinearLayout wrapItemView = (LinearLayout) View.inflate(context, CategoryResources.layout.multi_opt_item, null);
        TextView titleView = wrapItemView.findViewById(CategoryResources.id.title);
        View expandBtn = wrapItemView.findViewById(CategoryResources.id.expand_btn);
        RecyclerView multiOptRv = wrapItemView.findViewById(CategoryResources.id.multi_opt_rv);
        multiOptRv.setNestedScrollingEnabled(false);
        titleView.setText(radios.screenItem.itemValue);
        final OptionAdapter adapter = new OptionAdapter(radios.radioList, position,
                radios.screenItem.itemId, radios.screenItem.itemValue, aggregationItemList);
        expandBtn.setVisibility(radios.radioList.size() > 6 ? VISIBLE : GONE);
        View arrow = expandBtn.findViewById(CategoryResources.id.arrow);
        // Arrow rotation of 180 marks a group as expanded; the click handler reads the rotation to
        // decide which way to toggle.
        if (currentOption != null) {
            //expanded items
            if (currentOption.expandedItems.contains(position)) {
                arrow.setRotation(180);
            } else {
                arrow.setRotation(0);
            }
        }
        expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the arrow animation ends, so a quick second tap
                // cannot toggle while the rotation is still under way.
                expandBtn.setEnabled(false);
                if (arrow.getRotation() == 0) {
                    MultiOptTracker.trackOptionExpand(radios.screenItem.itemValue, categoryId, storeId);
                    if (currentOption != null && !currentOption.expandedItems.contains(position)) {
                        currentOption.expandedItems.add(position);
                    }
                    adapter.setItemCount(radios.radioList.size());
                    // Only the hidden tail is inserted. Example: 10 options insert positions 6 to
                    // 9, four items.
                    adapter.notifyItemRangeInserted(6, radios.radioList.size() - 6);
                    int[] coordinate = new int[2];
                    multiOptRv.getLocationInWindow(coordinate);
                    int screenHeight = DensityUtils.getScreenHeight(getContext());
                    // Space left below the grid, with the reset button's height subtracted,
                    // measured before the new rows are laid out. When it is under 35 dp, the
                    // scroll is posted so it runs after the grid has grown.
                    int bottom = screenHeight - coordinate[1] - multiOptRv.getHeight() - resetView.getHeight();
                    if (bottom < DensityUtils.dp2px(getContext(), 35f)) {
                        multiOptRv.post(new Runnable() {
                            @Override
                            public void run() {
                                nestedScrollView.scrollBy(0, DensityUtils.dp2px(getContext(), 35f));
                            }
                        });
                    }
                } else {
                    MultiOptTracker.trackOptionCollapse(radios.screenItem.itemValue, categoryId, storeId);
                    if (currentOption != null && currentOption.expandedItems.contains(position)) {
                        currentOption.expandedItems.remove(Integer.valueOf(position));
                    }
                    adapter.setItemCount(6);
                    // Mirrors the insert: positions from 6 to the end of the list are removed.
                    adapter.notifyItemRangeRemoved(6, radios.radioList.size() - 6);
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.getRotation(),
                        arrow.getRotation() == 0 ? arrow.getRotation() + 180 : arrow.getRotation() - 180);
                animator.setDuration(500);
                animator.setInterpolator(new OvershootInterpolator());
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        expandBtn.setEnabled(true);
                    }
                });
            }
        });
        if (currentOption != null) {
            // A saved collapsed state only limits groups with more than 6 options; expanded
            // groups, and groups of 6 or fewer, show every option.
            if (!currentOption.expandedItems.contains(position) && radios.radioList.size() > 6) {
                adapter.setItemCount(6);
            } else {
                adapter.setItemCount(radios.radioList.size());
            }
        } else {
            // Without saved state, a group shows at most 6 options.
            adapter.setItemCount(Math.min(radios.radioList.size(), 6));
        }
        multiOptRv.setAdapter(adapter);
        multiOptRv.setLayoutManager(new GridLayoutManager(context, 3));
        // Gives every cell a left and bottom gap of 10 dp, with no left gap in the first column.
        multiOptRv.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(context, 10f)));
        return wrapItemView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap anywhere hides the keyboard and reports the tap as handled.
        hideKeyboard();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any scroll drops focus from the price fields so the keyboard closes while the list is
        // dragged.
        clearPriceFocus();
        // A positive distance means the finger moved left. Example: down at x 100, now at x 140,
        // gives -40; past the touch slop the panel is dismissed as a rightward swipe.
        float distance = e1.getX() - e2.getX();
        if (distance < 0 && Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            MultiOptTracker.trackScroll(categoryId, storeId);
            dismiss();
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

    public interface OnFilterChangedListener {
        void onChanged(boolean changed);
    }

    /** The same as addFilterChangedListener, under the name the coupon add-on page calls. */
    public void setListener(OnFilterChangedListener listener) {
        addFilterChangedListener(listener);
    }

    /** The same as addFilterChangedListener, under the name the add-on page calls. */
    public void setOnOptionSelectedListener(OnFilterChangedListener listener) {
        addFilterChangedListener(listener);
    }

    public void addFilterChangedListener(OnFilterChangedListener listener) {
        // A listener added more than once is kept once, so it is told only once per dismiss.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFilterChangedListener(OnFilterChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Nullable
    private LabelBanner getLabelBanner() {
        return labelBanner;
    }

    public void setLabelBanner(@Nullable LabelBanner labelBanner) {
        this.labelBanner = labelBanner;
    }

    private String getTagName() {
        // The tag name is null when no banner or no label name is set; the reports then carry
        // null.
        if (getLabelBanner() == null || getLabelBanner().labelName == null) {
            return null;
        }
        return getLabelBanner().labelName.text;
    }

    /**
     * Binds one group's options to cells and writes taps straight into the shared selection it was
     * given. The number of cells comes from itemCount, set by the group view, not from the list
     * size.
     */
    public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty so a null option list gives a group with no cells.
         */
        private List<MultiOptInfo.Radio> radios = new ArrayList<>();
        private int optionIndex;
        private AggregationItemList aggregation;
        private int optId;
        private String optName;

        /**
         * Number of cells the grid shows; the expand and collapse handler sets it before notifying
         * the grid.
         */
        public int itemCount;

        public OptionAdapter(List<MultiOptInfo.Radio> radios, int optionIndex,
                             int optId, String optName, AggregationItemList aggregation) {
            if (radios != null) {
                this.radios = radios;
            }
            this.optionIndex = optionIndex;
            this.optId = optId;
            this.optName = optName;
            this.aggregation = aggregation;
        }

        public void setItemCount(int count) {
            itemCount = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View calendarView = View.inflate(viewGroup.getContext(), CategoryResources.layout.multi_opt, null);
            return new OptionViewHolder(calendarView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            OptionViewHolder viewHolder = (OptionViewHolder) holder;
            viewHolder.title.setText(radios.get(holder.getAdapterPosition()).meta.itemValue);
            // recycled holders may still carry the selection of another item
            viewHolder.title.setSelected(false);
            // A cell is selected when any entry with this group's optId holds a value whose itemId
            // matches this option.
            for (int index = 0; index < this.aggregation.aggregationItemList.size(); index++) {
                AggregationItemList.Item item = this.aggregation.aggregationItemList.get(index);
                if (item.optId == optId) {
                    for (AggregationItemList.ItemValue itemValue : item.itemValues) {
                        if (itemValue.itemId == radios.get(holder.getAdapterPosition()).meta.itemId) {
                            viewHolder.title.setSelected(true);
                        }
                    }
                }
            }
            viewHolder.title.setOnClickListener(v -> onOptionClick(viewHolder, holder, v));
        }

        private void onOptionClick(OptionViewHolder viewHolder, RecyclerView.ViewHolder holder, View v) {
            clearPriceFocus();
            filterChanged = true;
            // The cell's selected state is toggled first and then decides whether the option is
            // added or removed.
            viewHolder.title.setSelected(!viewHolder.title.isSelected());
            //de/select
            if (viewHolder.title.isSelected()) {
                MultiOptTracker.trackOptionSelect(optName, radios.get(holder.getAdapterPosition()).meta.itemValue,
                        holder.getAdapterPosition(), optionIndex, categoryId, storeId);
                AggregationItemList.Item sameOptionId = null;
                // Values for one group share a single entry keyed by optId; the first matching
                // entry gets the new value.
                for (AggregationItemList.Item item : aggregation.aggregationItemList) {
                    if (item.optId == optId) {
                        sameOptionId = item;
                        break;
                    }
                }
                if (sameOptionId == null) {
                    //new option id , add new item and item value
                    AggregationItemList.Item item = new AggregationItemList.Item();
                    item.optId = optId;
                    AggregationItemList.ItemValue itemValue = new AggregationItemList.ItemValue();
                    itemValue.itemId = radios.get(holder.getAdapterPosition()).meta.itemId;
                    itemValue.itemType = radios.get(holder.getAdapterPosition()).meta.itemType;
                    item.itemValues.add(itemValue);
                    aggregation.aggregationItemList.add(item);
                } else {
                    //same option id, add item value only
                    AggregationItemList.ItemValue itemValue = new AggregationItemList.ItemValue();
                    itemValue.itemId = radios.get(holder.getAdapterPosition()).meta.itemId;
                    itemValue.itemType = radios.get(holder.getAdapterPosition()).meta.itemType;
                    sameOptionId.itemValues.add(itemValue);
                }
            } else {
                MultiOptTracker.trackOptionDeselect(optName, radios.get(holder.getAdapterPosition()).meta.itemValue,
                        holder.getAdapterPosition(), optionIndex, categoryId, storeId);
                Iterator<AggregationItemList.Item> iterator = aggregation.aggregationItemList.iterator();
                while (iterator.hasNext()) {
                    AggregationItemList.Item item = iterator.next();
                    if (item.optId == optId) {
                        Iterator<AggregationItemList.ItemValue> values = item.itemValues.iterator();
                        while (values.hasNext()) {
                            // Every value with this option's itemId is removed, and an entry left
                            // with no values is dropped, so an empty group never stays in the
                            // selection.
                            if (values.next().itemId == radios.get(holder.getAdapterPosition()).meta.itemId) {
                                values.remove();
                            }
                        }
                        if (item.itemValues.size() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }
            LabelNameReporter.report("", radios.get(holder.getAdapterPosition()).meta.itemValue, getTagName());
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            public OptionViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(CategoryResources.id.opt_item);
            }
        }
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
            // Positions 0, 3, 6 and so on begin a row in the three-column grid, so they get no
            // left gap; every other cell gets the full gap on its left.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
