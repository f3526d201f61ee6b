/*
 * Drives an address-edit form with these parts: house number, contact name, a pair of gender
 * boxes, a phone number with a suggestion dropdown, tag radio buttons and a save button, all
 * looked up by initView from the inflated layout. Field values reach AddrEditPresenter through the
 * getters, save and validation are handed to it, and setters such as setUserName fill the fields.
 * Much of the code moves the block by animating two top margins, the root view's and the save
 * button's. The block moves up when the popup tracked by AddrPopupHelper would cover the save
 * button, and the block and button move apart to make room for the phone dropdown. Every such
 * animation goes through startAnimator, so callback can take it over. The flags dismissing,
 * reopenPopup and tagSetByCode tell listener callbacks which path started a change. initView must
 * run before the other methods, since they use the views and presenter it sets up.
 */
package com.sankuai.waimai.addrsdk.style2.block;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.retail.v.android.R;
import com.sankuai.waimai.addrsdk.log.AddrLogger;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.mvp.bean.TagBean;
import com.sankuai.waimai.addrsdk.style2.AddrEditPresenter;
import com.sankuai.waimai.addrsdk.style2.AddrPopupHelper;
import com.sankuai.waimai.addrsdk.style2.AnimatorEndListener;
import com.sankuai.waimai.addrsdk.utils.ActivityUtils;
import com.sankuai.waimai.addrsdk.utils.AppContextUtils;
import com.sankuai.waimai.addrsdk.utils.DensityUtils2;
import com.sankuai.waimai.addrsdk.utils.ThemeDrawableUtils;
import com.sankuai.waimai.addrsdk.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EditAddrInfoBlock extends AddrBaseBlock implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AddrPopupHelper.PopupCallback {
    protected View selectAddrView;
    protected LinearLayout houseNumberLayout;
    private EditText houseNumberEdit;
    private ViewGroup tagContainer;
    private RadioGroup tagGroup;
    private EditText unameEdit;
    private CheckBox maleBox;
    private CheckBox femaleBox;
    private AppCompatAutoCompleteTextView phoneEdit;
    private Button saveButton;

    private View editMask;
    private TagBean selectedTag;
    /**
     * Holds 1 or 2: onCheckedChanged writes 2 for the female box and 1 for the male box, and
     * setGender treats any value other than 2 as the male box.
     */
    private int gender = 1;
    /**
     * Set only by markInitialized and read by isInitialized; nothing in this class resets it.
     */
    private boolean initialized = false;
    private View houseNumberClear;
    private View unameClear;
    private View phoneClear;
    private FieldTextWatcher unameWatcher;
    private FieldTextWatcher houseWatcher;
    private FieldTextWatcher phoneWatcher;
    private AddrEditPresenter presenter;
    private View tagDivider;
    /**
     * True only around the tagGroup.check call in selectTag, so the tag's checked listener can
     * tell a programmatic check from a user tap and skip the tap marker.
     */
    private boolean tagSetByCode = false;
    private boolean disabled = false;

    /**
     * Cached pixel values for getTopMarginOffset; 0 means not yet computed, so each is read lazily
     * on first use.
     */
    private int newAddrOffset = 0;
    private int otherOffset = 0;
    /**
     * Baseline top margin of the save button in pixels; showDropDownAnimated pushes the button
     * below it, and restoreSaveButtonPosition, hidePopupAndSlide and resetLayoutMargins bring it
     * back.
     */
    private int saveButtonTop = 0;

    private View editViewRoot;
    private InputMethodManager inputMethodManager;
    private GestureDetector gestureDetector;

    /**
     * Pixel sizes of the phone suggestion dropdown, set by setPhoneSuggestions; dropDownHeight
     * stays 0 until suggestions are set and is the distance the drop-down slides work with.
     */
    private int dropDownWidth = 0;
    private int dropDownItemHeight = 0;
    private int dropDownHeight = 0;

    private AddrPopupHelper popupHelper;
    /**
     * Whether this block is registered as a callback on popupHelper, so that onEditShown adds it
     * only once until onEditHidden or onEditDismissed removes it.
     */
    private boolean popupAttached = false;
    /**
     * True while hidePopupAndSlide closes the dropdown, so the dismiss listener leaves the save
     * button to that method's own animation instead of also running restoreSaveButtonPosition.
     */
    private boolean dismissing = false;
    /**
     * Bound to the looper of the thread that constructs the block; it runs the delayed keyboard
     * display that GlobalLayoutFocusListener schedules.
     */
    Handler handler = new Handler();
    /**
     * The queued keyboard-display task, shared with GlobalLayoutFocusListener and
     * DelayedFocusRunnable; non-null means one is already waiting, and
     * clearPendingFocusAndHideKeyboard cancels it.
     */
    Runnable pendingFocusRunnable;


    public EditAddrInfoBlock(Context context, @Nullable ViewStub rootView) {
        super(context, rootView);
        // Read once here and used as the save button's baseline in every margin reset.
        saveButtonTop = this.context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_save_btn_default_margin_top);
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setEnabled(visible);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.waimai_addrsdk_edit_info_layout;
    }

    @Override
    protected void initView() {
        // Keeps the current top and bottom margins and sets 12dp on both sides; the top margin is
        // later driven by getTopMarginOffset and the slide animations.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(DensityUtils2.dp2px(context, 12), marginLayoutParams.topMargin, DensityUtils2.dp2px(context, 12), marginLayoutParams.bottomMargin);
        }
        editViewRoot = rootView.findViewById(R.id.waimai_addrsdk_address_edit_view_root);
        selectAddrView = rootView.findViewById(R.id.waimai_addrsdk_select_addr_btn);
        houseNumberLayout = (LinearLayout) rootView.findViewById(R.id.waimai_addrsdk_address_house_number_layout);
        houseNumberEdit = (EditText) rootView.findViewById(R.id.waimai_addrsdk_address_house_number);
        houseNumberClear = rootView.findViewById(R.id.waimai_addrsdk_house_number_clear);
        tagContainer = (ViewGroup) rootView.findViewById(R.id.waimai_addrsdk_tag_container);
        tagGroup = (RadioGroup) tagContainer.findViewById(R.id.waimai_addrsdk_tag_list);
        tagDivider = rootView.findViewById(R.id.waimai_addrsdk_tag_container_divider);
        unameEdit = (EditText) rootView.findViewById(R.id.waimai_addrsdk_uname);
        unameClear = rootView.findViewById(R.id.waimai_addrsdk_uname_clear);
        femaleBox = (CheckBox) rootView.findViewById(R.id.waimai_addrsdk_gender_female);
        maleBox = (CheckBox) rootView.findViewById(R.id.waimai_addrsdk_gender_male);
        phoneEdit = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.waimai_addrsdk_phonenumber);
        phoneClear = rootView.findViewById(R.id.waimai_addrsdk_phonenumber_clear);
        saveButton = (Button) rootView.findViewById(R.id.waimai_addrsdk_save);
        editMask = rootView.findViewById(R.id.waimai_addrsdk_edit_layout_mask);

        // Name and house number are capped at 32 characters and phone at 11; for the first two,
        // MaxLengthFilter also opens a warning dialog when input hits the cap.
        unameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(32, Type.USER_NAME)});
        houseNumberEdit.setFilters(new InputFilter[]{new MaxLengthFilter(32, Type.HOUSE_NUMBER)});
        phoneEdit.setFilters(new InputFilter[]{new MaxLengthFilter(11, Type.PHONE_LIST)});
        // An 11-character field never reaches a threshold of 100, so typing never opens the
        // suggestions by itself; they appear only through the explicit showDropDown in
        // showDropDownAnimated.
        phoneEdit.setThreshold(100);
        unameWatcher = new FieldTextWatcher(Type.USER_NAME);
        houseWatcher = new FieldTextWatcher(Type.HOUSE_NUMBER);
        phoneWatcher = new FieldTextWatcher(Type.PHONE_LIST);
        unameEdit.addTextChangedListener(unameWatcher);
        houseNumberEdit.addTextChangedListener(houseWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        selectAddrView.setOnClickListener(this);
        houseNumberClear.setOnClickListener(this);
        unameClear.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editMask.setOnClickListener(this);
        // Clear buttons start hidden; FieldTextWatcher and onFocusChange show them once a field
        // has text.
        setViewVisible(houseNumberClear, false);
        setViewVisible(unameClear, false);
        setViewVisible(phoneClear, false);

        // Each gender box gets both listeners: onCheckedChanged keeps the two mutually exclusive,
        // and onClick re-checks a box the user tried to uncheck.
        maleBox.setOnCheckedChangeListener(this);
        femaleBox.setOnCheckedChangeListener(this);
        maleBox.setOnClickListener(this);
        femaleBox.setOnClickListener(this);
        unameEdit.setOnFocusChangeListener(this);
        houseNumberEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);

        setupPhoneDropDownListeners();

        // The guard means a repeated initView keeps the existing presenter and its state.
        if (presenter == null) {
            presenter = new AddrEditPresenter(this);
        }

        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // One-shot listener: it removes itself on the first layout pass, then focuses the first
        // empty field once the views have sizes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });

        // A scroll over the form while the popup is showing cancels any queued keyboard display
        // and hides the keyboard; other gestures are ignored.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (popupHelper != null && popupHelper.isShowing()) {
                    clearPendingFocusAndHideKeyboard();
                    return true;
                }
                return false;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
        // Returning true for every event, including the down event, keeps the whole gesture stream
        // coming to this root, which the detector needs to recognize a scroll.
        editViewRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The gender box icons and the save button background come from the current theme through
        // ThemeDrawableUtils.
        applyThemeDrawables();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener;

    public void onEditStart(AddressBean addressBean) {
        presenter.startEdit(addressBean);
    }



    /**
     * Stores the initial text, address and exists flag in the presenter, then fills the phone
     * suggestions, directly from the list when it has entries and otherwise by asking the
     * presenter to load them.
     */
    public void bindAddress(AddressBean address, ArrayList<String> list, String text, boolean addrExist) {
        presenter.setInitText(text);
        presenter.setAddress(address);
        presenter.setAddrExist(addrExist);
        if (list == null || list.size() == 0) {
            presenter.loadPhoneList();
        } else {
            setPhoneSuggestions(list);
        }
    }

    /**
     * Tells a filter or watcher which field it serves, and so which warning dialog and which clear
     * button apply.
     */
    private enum Type {
        USER_NAME,
        HOUSE_NUMBER,
        PHONE_LIST
    }

    /**
     * Caps the field length. A name or house number edit made with no room left also opens a
     * warning dialog; the phone field is cut silently.
     */
    class MaxLengthFilter implements InputFilter {
        private final int maxLength;
        private Type inputType;

        public MaxLengthFilter(int maxLength, Type type) {
            this.maxLength = maxLength;
            this.inputType = type;
        }


        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is taken out of the current text. Example: cap 11,
            // the field holds 10 digits, and typing 2 more at the end gives 11 - (10 - 0) = 1.
            final int allowedAfterTrim = maxLength - (dest.length() - (dend - dstart));
            // With no room at all, returning the empty string drops the whole edit; for name or
            // house number a dialog explains why.
            if (allowedAfterTrim <= 0) {
                if (inputType == Type.USER_NAME) {
                    presenter.showDialog(AppContextUtils.getContext().getResources().getString(R.string.waimai_addrsdk_input_username_too_long), AppContextUtils.getContext().getResources().getString(R.string.waimai_addrsdk_got_it));
                } else if (inputType == Type.HOUSE_NUMBER) {
                    presenter.showDialog(AppContextUtils.getContext().getResources().getString(R.string.waimai_addrsdk_input_house_number_too_long), AppContextUtils.getContext().getResources().getString(R.string.waimai_addrsdk_got_it));
                }
                return "";
            }
            // Null tells the framework to keep the source unchanged, which is what happens
            // whenever all inserted characters fit.
            if (allowedAfterTrim >= sourceEnd - sourceStart) return null;
            // Otherwise only the first allowedAfterTrim characters are kept; in the example above
            // only the first of the 2 digits goes in.
            int newEnd = sourceStart + allowedAfterTrim;
            // never cut a surrogate pair in half
            char high = source.charAt(newEnd - 1);
            // A cut ending on a high surrogate drops that character too, and if nothing is left
            // the whole insert is rejected.
            if (Character.isHighSurrogate(high) && --newEnd == sourceStart)
                return "";
            return source.subSequence(sourceStart, newEnd);
        }
    }


    /**
     * Keeps each field's clear button visible exactly while the field has text; only
     * afterTextChanged does any work.
     */
    class FieldTextWatcher implements TextWatcher {
        Type type;


        public FieldTextWatcher(Type type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean empty = TextUtils.isEmpty(s);
            if (type == Type.USER_NAME) {
                setViewVisible(unameClear, !empty);
            } else if (type == Type.HOUSE_NUMBER) {
                setViewVisible(houseNumberClear, !empty);
            } else if (type == Type.PHONE_LIST) {
                setViewVisible(phoneClear, !empty);
            }
        }
    }

    /**
     * Slides the block up and the save button down to open a gap, then opens the phone suggestions
     * and shows editMask over the rest. Nothing happens while the activity is finishing, when the
     * phone field already has text, or when there are no suggestions.
     */
    private void showDropDownAnimated() {
        if (((Activity) context) == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(phoneEdit.getText())
                || phoneEdit.getAdapter() == null || phoneEdit.getAdapter().getCount() <= 0) {
            return;
        }
        ViewGroup.MarginLayoutParams saveAreaLP = (ViewGroup.MarginLayoutParams) saveButton.getLayoutParams();
        final int saveButtonCurrentTop = saveAreaLP.topMargin;
        // Part of the gap may already exist if the save button sits below its baseline. Example:
        // with dropDownHeight 300, a button 100 below the baseline gives offsetItem 200, one 300
        // or more below gives 0, and one at or above it gives the full 300.
        int topOffsetDiff = saveButtonCurrentTop - saveButtonTop;
        final int offsetItem = topOffsetDiff > 0 ? (topOffsetDiff > dropDownHeight ? 0 : dropDownHeight - topOffsetDiff) : dropDownHeight;

        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        final int currentTop = marginLP.topMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Frame by frame, the block's top margin falls by offsetItem and the save button's
                // rises by the same amount; values that have not changed skip setLayoutParams and
                // so avoid needless relayouts.
                int frameTop = currentTop - (int) (offsetItem * value);
                if (frameTop != marginLP.topMargin) {
                    marginLP.setMargins(marginLP.leftMargin, frameTop, marginLP.rightMargin, marginLP.bottomMargin);
                    rootView.setLayoutParams(marginLP);
                }
                int saveButtonFrameTop = saveButtonCurrentTop + (int) (offsetItem * value);
                if (saveButtonFrameTop != saveAreaLP.topMargin) {
                    saveAreaLP.setMargins(saveAreaLP.leftMargin, saveButtonFrameTop, saveAreaLP.rightMargin, saveAreaLP.bottomMargin);
                    saveButton.setLayoutParams(saveAreaLP);
                }
            }
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If showDropDown throws, the save button slide is undone and the mask stays
                // hidden, so the form is not left with an empty gap.
                try {
                    phoneEdit.showDropDown();
                    editMask.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    restoreSaveButtonPosition();
                    editMask.setVisibility(View.GONE);
                }
            }
        });
        // The callback is given the full dropdown height as the offset, not the possibly smaller
        // offsetItem.
        startAnimator(animator, -dropDownHeight);
    }

    /**
     * Package-visible so DelayedFocusRunnable can call it; the input method manager is fetched
     * here too, in case initView has not set it.
     */
    final void showOrHideSoftInput(View view, boolean show) {
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show)
            inputMethodManager.showSoftInput(view, 0);
        else
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Window space left below the save button with the popup shown: root view height minus the
     * save button height dimension, the button's top in the window and the popup height. Negative
     * means the popup would cover the button. Example: root 2000, button height 100, button top
     * 1400 and popup 600 give -100, and callers then move the block up by 100.
     */
    private int getKeyboardHeightOffset(int popupHeight) {
        if (saveButton == null) {
            return 0;
        }
        int[] anchorPos = new int[2];
        saveButton.getLocationInWindow(anchorPos);
        return callback.getContentView().getRootView().getHeight() - context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_save_btn_height) - anchorPos[1] - popupHeight;
    }

    /**
     * The queued keyboard display is cancelled first, because otherwise it could reopen the
     * keyboard right after it is hidden here.
     */
    private void clearPendingFocusAndHideKeyboard() {
        if (pendingFocusRunnable != null) {
            handler.removeCallbacks(pendingFocusRunnable);
            pendingFocusRunnable = null;
        }
        ActivityUtils.hideSoftInput((Activity) context);
    }

    /**
     * Animates the save button back to its baseline and moves the block's top margin the same
     * distance the other way, undoing showDropDownAnimated. Example: a button 200 below the
     * baseline gives offsetItem -200, so the button rises 200 and the block drops 200.
     */
    private void restoreSaveButtonPosition() {
        ViewGroup.MarginLayoutParams saveAreaLP = (ViewGroup.MarginLayoutParams) saveButton.getLayoutParams();
        final int saveButtonCurrentTop = saveAreaLP.topMargin;
        final int offsetItem = saveButtonTop - saveButtonCurrentTop;
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        final int currentTop = marginLP.topMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int frameTop = currentTop - (int) (offsetItem * value);
                if (frameTop != marginLP.topMargin) {
                    marginLP.setMargins(marginLP.leftMargin, frameTop, marginLP.rightMargin, marginLP.bottomMargin);
                    rootView.setLayoutParams(marginLP);
                }
                int saveButtonFrameTop = saveButtonCurrentTop + (int) (offsetItem * value);
                if (saveButtonFrameTop != saveAreaLP.topMargin) {
                    saveAreaLP.setMargins(saveAreaLP.leftMargin, saveButtonFrameTop, saveAreaLP.rightMargin, saveAreaLP.bottomMargin);
                    saveButton.setLayoutParams(saveAreaLP);
                }
            }
        });
        // The callback is given the block's own displacement, which is the negative of offsetItem.
        startAnimator(animator, -offsetItem);
    }


    /**
     * Hook that the one-shot layout listener in initView calls once after the first layout pass.
     */
    protected void onLayoutReady() {
        focusFirstEmptyField();
    }

    /**
     * Shifts the block's top margin by offset pixels, with a negative value moving it up, and runs
     * listener when the slide ends, provided the animator is actually started.
     */
    private void animateByOffset(int offset, Animator.AnimatorListener listener) {
        ValueAnimator animator = createOffsetAnimator(offset);
        if (listener != null) {
            animator.addListener(listener);
        }
        startAnimator(animator, offset);
    }

    /**
     * The start value is the top margin read when the animator is created, not when it starts, so
     * a margin change made in between is overwritten from this value on the first frame.
     */
    private ValueAnimator createOffsetAnimator(final int offset) {
        final ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        final int currentTop = marginLP.topMargin;
        ValueAnimator animator = ValueAnimator.ofInt(currentTop, currentTop + offset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frameTop = (int) animation.getAnimatedValue();
                if (frameTop == marginLP.topMargin) {
                    return;
                }
                marginLP.setMargins(marginLP.leftMargin, frameTop, marginLP.rightMargin, marginLP.bottomMargin);
                rootView.setLayoutParams(marginLP);
            }
        });
        return animator;
    }

    /**
     * Chains the dropdown after a slide so that it opens at the block's final position.
     */
    private Animator.AnimatorListener createDropDownListener() {
        return new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showDropDownAnimated();
            }
        };
    }


    private void setupPhoneDropDownListeners() {
        // Any dismissal while dismissing is false undoes the save button shift here; the mask is
        // hidden in every case, in a task posted to run after this callback returns.
        phoneEdit.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!dismissing) {
                    restoreSaveButtonPosition();
                }
                editMask.post(new Runnable() {
                    @Override
                    public void run() {
                        editMask.setVisibility(View.GONE);
                    }
                });
            }
        });

        phoneEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddrLogger.logPhoneItemClick();
            }
        });
    }

    // the callback may take over the animation; otherwise it is started here
    protected void startAnimator(ValueAnimator animator, int offset) {
        // With a null callback the animator is never started, so the margins stay as they are and
        // its end listeners never run.
        if (callback != null && !callback.interceptAnimation(animator, offset)) {
            animator.start();
        }
    }


    /**
     * Target top margin in pixels. It is the new-address margin when the select-address button is
     * visible, and otherwise the bottom padding plus the selected-address height plus the header
     * height. With ignoreMask true and the phone dropdown showing, dropDownHeight is subtracted so
     * the block stays raised for the suggestions.
     */
    protected int getTopMarginOffset(boolean ignoreMask) {
        int offset = phoneEdit.isPopupShowing() && ignoreMask ? dropDownHeight : 0;
        if (selectAddrView.getVisibility() == View.VISIBLE) {
            // Cached after the first read; a value of 0 counts as not yet read, so it is read
            // again next time.
            if (newAddrOffset == 0) {
                newAddrOffset = context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_new_addr_margin);
            }
            return newAddrOffset - offset;
        } else {
            // The header height is taken from the callback only on the first computation, so a
            // later change in header height does not reach otherOffset.
            if (otherOffset == 0) {
                otherOffset = context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_selected_bottom_padding)
                        + getSelectedAddrHeight()
                        + callback.getHeaderHeight();
            }

            return otherOffset - offset;
        }
    }

    protected int getSelectedAddrHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_selected_addr_height);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) return;
        if (buttonView.getId() == R.id.waimai_addrsdk_gender_female) {
            maleBox.setChecked(false);
            gender = 2;
        } else {
            femaleBox.setChecked(false);
            gender = 1;
        }
    }


    /**
     * Routes clicks by view id: each clear button empties its field and hides itself, and save
     * hands over to the presenter.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.waimai_addrsdk_select_addr_btn) {
            AddrLogger.logSelectAddrClick();
            if (callback != null) {
                callback.onSelectAddressClick();
            }
            // The keyboard is hidden after the callback is told, and any queued keyboard display
            // is cancelled as well.
            clearPendingFocusAndHideKeyboard();
        } else if (v.getId() == R.id.waimai_addrsdk_house_number_clear) {
            houseNumberEdit.setText("");
            setViewVisible(houseNumberClear, false);
        } else if (v.getId() == R.id.waimai_addrsdk_uname_clear) {
            unameEdit.setText("");
            setViewVisible(unameClear, false);
        } else if (v.getId() == R.id.waimai_addrsdk_phonenumber_clear) {
            phoneEdit.setText("");
            setViewVisible(phoneClear, false);
        } else if (v.getId() == R.id.waimai_addrsdk_save) {
            presenter.save();
        } else if (v.getId() == R.id.waimai_addrsdk_gender_male) {
            // CompoundButton toggles before it calls onClick, so a tap on the box that is already
            // checked arrives here unchecked and is checked again. A box can be switched only by
            // tapping the other one.
            if (maleBox.isChecked()) return;
            maleBox.setChecked(true);
        } else if (v.getId() == R.id.waimai_addrsdk_gender_female) {
            if (femaleBox.isChecked()) return;
            femaleBox.setChecked(true);
        }
    }

    /**
     * On gaining focus with text, each field shows only its own clear button and moves the cursor
     * to the end; on losing focus, or when it is empty, its clear button hides.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.waimai_addrsdk_address_house_number) {
            if (hasFocus && !TextUtils.isEmpty(houseNumberEdit.getText())) {
                setViewVisible(houseNumberClear, true);
                setViewVisible(unameClear, false);
                setViewVisible(phoneClear, false);
                houseNumberEdit.setSelection(houseNumberEdit.getText().length());
            } else {
                setViewVisible(houseNumberClear, false);
            }
        } else if (v.getId() == R.id.waimai_addrsdk_uname) {
            // While the popup shows, a focused name field slides the block up if the save button
            // would be covered.
            if (hasFocus && popupHelper != null && popupHelper.isShowing()) {
                int offset = getKeyboardHeightOffset(popupHelper.getHeight());
                if (offset < 0) {
                    animateByOffset(offset, null);
                }
            }
            if (hasFocus && !TextUtils.isEmpty(unameEdit.getText())) {
                setViewVisible(unameClear, true);
                setViewVisible(houseNumberClear, false);
                setViewVisible(phoneClear, false);
                unameEdit.setSelection(unameEdit.getText().length());
            } else {
                setViewVisible(unameClear, false);
            }
        } else if (v.getId() == R.id.waimai_addrsdk_phonenumber) {
            if (hasFocus) {
                AddrLogger.logPhoneFocus();
            }
            // For the phone field, a needed slide is chained with the dropdown, and with no slide
            // needed the dropdown opens at once; the offset check keeps both from running
            // together.
            int offset = 0;
            if (hasFocus && popupHelper != null && popupHelper.isShowing()) {
                offset = getKeyboardHeightOffset(popupHelper.getHeight());
                if (offset < 0) {
                    animateByOffset(offset, createDropDownListener());
                }
            }
            if (hasFocus && popupHelper != null && popupHelper.isShowing() && offset >= 0) {
                showDropDownAnimated();
            }
            if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText())) {
                setViewVisible(phoneClear, true);
                setViewVisible(unameClear, false);
                setViewVisible(houseNumberClear, false);
                phoneEdit.setSelection(phoneEdit.getText().length());
            } else {
                setViewVisible(phoneClear, false);
            }

        }
    }

    /**
     * Setting text runs houseWatcher, so the clear button appears whenever the new text is
     * non-empty.
     */
    public void setHouseNumber(String houseNumber) {
        houseNumberEdit.setText(houseNumber);
    }

    /**
     * This visibility selects one of the two branches of getTopMarginOffset, so the margin is
     * reapplied at once, without animation.
     */
    public void setSelectAddrVisibility(int visible) {
        this.selectAddrView.setVisibility(visible);
        ViewGroup.MarginLayoutParams marginLP =
                (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        marginLP.setMargins(marginLP.leftMargin, getTopMarginOffset(true), marginLP.rightMargin, marginLP.bottomMargin);
        rootView.setLayoutParams(marginLP);
    }

    /**
     * Inflates one radio button per tag. The tag's id becomes the view id, which selectTag relies
     * on through RadioGroup.check, and the TagBean is stored as the plain view tag.
     */
    public void addTagButton(final AddressBean address, final TagBean tag) {
        RadioButton radioButton = (RadioButton) View.inflate(tagGroup.getContext(), R.layout.waimai_addrsdk_addr_tag_view, null);
        styleTagButton(radioButton, tag);
        radioButton.setText(tag.getTagName());
        radioButton.setTag(tag);
        radioButton.setId(tag.getTagId());
        // Width is 46dp for names of up to 2 characters; longer names get 12dp per character plus
        // 12dp on each side, so 4 characters give about 72dp. Height is 25dp, with a 15dp right
        // margin.
        int defaultWidth = DensityUtils2.dp2px(context, 46);
        int tagLength = tag.getTagName().length();
        if (tagLength > 2) {
            int dp12 = DensityUtils2.dp2px(context, 12);
            int defaultTotalWidth = DensityUtils2.dp2px(context, tagLength * 12);
            defaultWidth = defaultTotalWidth + dp12 * 2;
        }
        int defaultHeight = DensityUtils2.dp2px(context, 25);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(defaultWidth, defaultHeight);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, DensityUtils2.dp2px(context, 15), layoutParams.bottomMargin);
        radioButton.setLayoutParams(layoutParams);
        tagGroup.addView(radioButton);
        // RadioButton does not toggle off when tapped while checked, so this listener sees
        // isChecked true on every tap. A tap that has just checked the button finds marker 1, set
        // by the checked listener, and moves it to 2; the next tap finds 2 and clears the group. A
        // button checked by selectTag gets no fresh 1, so its first tap clears it.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a locked address the uncheck logic below is skipped.
                if (address != null && address.isLocked())
                    return;
                // a second click on an already checked tag unchecks it
                if (((CompoundButton) view).isChecked()) {
                    if (Integer.valueOf(1).equals(view.getTag(R.id.waimai_addrsdk_edit_tag_id))) {
                        view.setTag(R.id.waimai_addrsdk_edit_tag_id, Integer.valueOf(2));
                    } else {
                        tagGroup.clearCheck();
                        selectedTag = null;
                        view.setTag(R.id.waimai_addrsdk_edit_tag_id, null);
                    }
                }
            }
        });
        // A user check stores marker 1 under the edit tag id key, while a check from selectTag
        // only resets tagSetByCode; either way the tag becomes selectedTag.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (tagSetByCode) {
                        tagSetByCode = false;
                    } else {
                        buttonView.setTag(R.id.waimai_addrsdk_edit_tag_id, Integer.valueOf(1));

                    }
                    buttonView.setTextColor(Color.BLACK);
                    selectedTag = tag;
                } else {
                    buttonView.setTag(buttonView.getBackground());
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
    }

    /**
     * Builds the checked background as a 6dp rounded shape in the tag's color.
     */
    private void styleTagButton(RadioButton radio, TagBean tag) {
        Drawable defaultBg = context.getResources().getDrawable(R.drawable.waimai_addrsdk_tag_default_bg_new, null);
        GradientDrawable checkedState = new GradientDrawable();
        checkedState.setCornerRadius(DensityUtils2.dp2px(context, 6));
        int color;
        try {
            // Color.parseColor throws on a malformed string, and the fixed fallback color is used
            // instead.
            color = Color.parseColor(tag.getColor());
        } catch (Exception e) {
            color = 0xFFFFDD33;
        }
        checkedState.setColor(color);
        // Opacity of 0.05 or less is ignored and the shape stays opaque; 0.5 becomes alpha 127.
        if (tag.getOpacity() > 0.05) {
            checkedState.setAlpha((int) (tag.getOpacity() * 255));
        }
        // Cabinet tags show the colored shape whether checked or not; other tags switch to the
        // default background when unchecked.
        if (tag.isCabinetTag()) {
            radio.setBackground(checkedState);
        } else {
            StateListDrawable finalSelector = new StateListDrawable();
            finalSelector.addState(
                    new int[]{android.R.attr.state_checked},
                    checkedState
            );
            finalSelector.addState(
                    new int[]{-android.R.attr.state_checked},
                    defaultBg
            );
            radio.setBackground(finalSelector);
        }
    }

    /**
     * Clears the check before removing the buttons, and resets the tag state so that no stale
     * selection survives a rebuild.
     */
    public void clearTags() {
        tagGroup.clearCheck();
        tagGroup.removeAllViews();
        tagSetByCode = false;
        selectedTag = null;
    }

    public void selectTag(TagBean tagBean) {
        if (tagBean == null) {
            return;
        }
        // The flag is also reset after check, because RadioGroup.check does nothing when the id is
        // already checked, and the listener would then not reset it. Cabinet tags are additionally
        // stored in selectedTag here.
        tagSetByCode = true;
        tagGroup.check(tagBean.getTagId());
        tagSetByCode = false;
        if (tagBean.isCabinetTag()) {
            selectedTag = tagBean;
        }
    }

    /**
     * Checking a box fires onCheckedChanged, which unchecks the other box and writes gender again.
     */
    public void setGender(int gender) {
        this.gender = gender;
        if (gender == 2) {
            femaleBox.setChecked(true);
        } else {
            maleBox.setChecked(true);
        }
    }

    public void setTagContainerVisibility(int visibility) {
        this.houseNumberLayout.setVisibility(visibility);
        ViewGroup.MarginLayoutParams marginLP =
                (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        marginLP.setMargins(marginLP.leftMargin, getTopMarginOffset(true), marginLP.rightMargin, marginLP.bottomMargin);
        rootView.setLayoutParams(marginLP);
    }

    /**
     * Shows at most the first 10 numbers in a dropdown at most 3 rows tall, so 5 numbers give 3
     * times the item height. A null or empty list leaves the current adapter in place.
     */
    public void setPhoneSuggestions(List<String> suggestions) {
        if (suggestions == null || suggestions.size() == 0) return;
        List<String> arrs = new ArrayList<>();
        if (suggestions.size() > 10) {
            for (int i = 0; i < 10; i++) {
                arrs.add(suggestions.get(i));
            }
        } else {
            arrs.addAll(suggestions);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(AppContextUtils.getContext(), R.layout.waimai_addrsdk_addr_phone_item_layout_new_style, R.id.waimai_addrsdk_addr_phone_item_txt, arrs);
        phoneEdit.setAdapter(adapter);
        // Item sizes are read once, while dropDownHeight is recomputed on every call and feeds the
        // slide animations.
        if (dropDownWidth == 0) {
            dropDownWidth = context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_addr_phone_item_width);
        }
        if (dropDownItemHeight == 0) {
            dropDownItemHeight = context.getResources().getDimensionPixelSize(R.dimen.waimai_addrsdk_addr_phone_item_height);
        }
        dropDownHeight = dropDownItemHeight * (arrs.size() > 3 ? 3 : arrs.size());
        phoneEdit.setDropDownWidth(dropDownWidth);
        phoneEdit.setDropDownHeight(dropDownHeight);
        phoneEdit.setDropDownVerticalOffset(DensityUtils2.dp2px(AppContextUtils.getContext(), 18));
    }

    public void markInitialized() {
        initialized = true;
    }

    public void setUserName(String uname) {
        unameEdit.setText(uname);
    }

    public void setPhoneNumber(String phone) {
        phoneEdit.setText(phone);
    }

    public void showToast(Activity activity, String msg) {
        ToastUtils.show(activity, msg);
    }

    /**
     * Focuses the first empty field, in the order house number, name, phone. If all three have
     * text, nothing is focused and no keyboard is scheduled.
     */
    public void focusFirstEmptyField() {
        View firstEmpty = null;
        if (TextUtils.isEmpty(houseNumberEdit.getText().toString())) {
            firstEmpty = houseNumberEdit;
        } else if (TextUtils.isEmpty(unameEdit.getText().toString())) {
            firstEmpty = unameEdit;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            firstEmpty = phoneEdit;
        }
        if (firstEmpty == null) {
            return;
        }
        firstEmpty.requestFocus();
        ViewTreeObserver vto = firstEmpty.getViewTreeObserver();
        // The keyboard is shown only after the next layout pass plus a delay, through
        // GlobalLayoutFocusListener and DelayedFocusRunnable, not right after requestFocus.
        vto.addOnGlobalLayoutListener(new GlobalLayoutFocusListener(this, firstEmpty));
    }

    public void bindAddressValues(AddressBean addressBean) {
        // A locked address hides the house number layout, and the address goes to the presenter in
        // either case.
        if (addressBean != null && addressBean.isLocked()) {
            setTagContainerVisibility(View.GONE);
        } else {
            setTagContainerVisibility(View.VISIBLE);
        }
        setSelectedAddress(addressBean);
    }

    /**
     * Shows the message and moves focus to the phone field; showUserNameError does the same for
     * the name field.
     */
    public void showPhoneError(Activity activity, String phoneError) {
        ToastUtils.show(activity, phoneError);
        phoneEdit.requestFocus();
    }

    public void showUserNameError(Activity activity, String userNameError) {
        ToastUtils.show(activity, userNameError);
        unameEdit.requestFocus();
    }

    /**
     * While the popup shows, only the keyboard is hidden and reopenPopup is set, and the finishing
     * hideEditArea(true) runs later from onPopupHidden; otherwise the form finishes right away.
     */
    public void closeEditorOrPopup() {
        if (popupHelper != null && popupHelper.isShowing()) {
            reopenPopup = true;
            clearPendingFocusAndHideKeyboard();
        } else {
            hideEditArea(true);
        }
    }

    private boolean reopenPopup = false;

    /**
     * Takes focus off the fields by focusing the form root, ignoring any exception, then slides
     * the block to its resting top margin; with the dropdown open, hidePopupAndSlide does this and
     * closes the dropdown. When immediate is true, callback.onEditFinished runs at the end of the
     * slide.
     */
    public void hideEditArea(boolean immediate) {
        try {
            editViewRoot.requestFocus();
        } catch (Exception e) {
        }
        if (phoneEdit != null && phoneEdit.isPopupShowing()) {
            hidePopupAndSlide(immediate);
        } else {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            // Distance from the current margin to the resting one; for example, current 100 and
            // resting 400 give a 300px slide down.
            int offsetItem = getTopMarginOffset(true) - marginLP.topMargin;
            ValueAnimator animator = createOffsetAnimator(offsetItem);
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (immediate && callback != null) {
                        callback.onEditFinished();
                    }
                }
            });
            startAnimator(animator, offsetItem);
        }
    }

    /**
     * Acts only when the name or phone field has focus. If the save button would be covered, it
     * slides the block up and, for a phone field whose dropdown is not open yet, opens the
     * dropdown after the slide. With enough room, a focused phone field opens the dropdown
     * directly.
     */
    @Override
    public void onPopupShown(int popupHeight) {
        if (!unameEdit.hasFocus() && !phoneEdit.hasFocus()) {
            return;
        }
        int offset = getKeyboardHeightOffset(popupHeight);
        if (offset < 0) {
            animateByOffset(offset, phoneEdit.hasFocus() && !phoneEdit.isPopupShowing() ? createDropDownListener() : null);
        } else {
            if (phoneEdit != null && phoneEdit.hasFocus()) {
                showDropDownAnimated();
            }
        }
    }

    /**
     * With reopenPopup false the block slides back without finishing; when closeEditorOrPopup has
     * set it, the block slides back, finishes, and the flag is cleared.
     */
    @Override
    public void onPopupHidden() {
        if (!reopenPopup) {
            hideEditArea(false);
        } else {
            hideEditArea(true);
            reopenPopup = false;
        }
    }

    /**
     * Runs only while the block is visible: it resets both margins, creates popupHelper on first
     * use, registers this block once and restarts observation on every call.
     */
    public void onEditShown() {
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        resetLayoutMargins();
        if (popupHelper == null) {
            popupHelper = new AddrPopupHelper(callback.getContentView());
        }
        if (!popupAttached) {
            popupHelper.addCallback(this);
        }
        popupAttached = true;
        popupHelper.startObserve();
    }

    /**
     * Snaps the block to getTopMarginOffset and the save button to its baseline, without
     * animation.
     */
    private void resetLayoutMargins() {
        if (rootView != null) {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            marginLP.setMargins(marginLP.leftMargin, getTopMarginOffset(true), marginLP.rightMargin, marginLP.bottomMargin);
            rootView.setLayoutParams(marginLP);
        }
        if (saveButton != null) {
            ViewGroup.MarginLayoutParams saveAreaLP = (ViewGroup.MarginLayoutParams) saveButton.getLayoutParams();
            saveAreaLP.setMargins(saveAreaLP.leftMargin, saveButtonTop, saveAreaLP.rightMargin, saveAreaLP.bottomMargin);
            saveButton.setLayoutParams(saveAreaLP);
        }
    }

    /**
     * Closes the dropdown and slides the block to the resting margin without the dropdown
     * adjustment, while the save button returns to its baseline over the same frames.
     */
    public void hidePopupAndSlide(final boolean finishSelf) {
        // Set before dismissDropDown so the dismiss listener skips its own restore animation; it
        // is cleared when the slide ends.
        dismissing = true;
        phoneEdit.dismissDropDown();
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        final int top = getTopMarginOffset(false);
        final int offsetItem = top - marginLP.topMargin;
        ValueAnimator animator = createOffsetAnimator(offsetItem);
        ViewGroup.MarginLayoutParams saveAreaLP = (ViewGroup.MarginLayoutParams) saveButton.getLayoutParams();
        final int saveButtonCurrentTop = saveAreaLP.topMargin;
        final int offsetItem2 = saveButtonTop - saveButtonCurrentTop;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // dropDownHeight is 0 until setPhoneSuggestions runs, and before then no drop-down
                // slide could have moved the button.
                if (dropDownHeight > 0) {
                    // move the save button back in step with the block's animation
                    int value = (int) animation.getAnimatedValue();
                    // Fraction of the slide done, from 0 at the start value to 1 at top. Example:
                    // start 100, top 400, offsetItem 300; at value 250 the fraction is 1 - 150/300
                    // = 0.5, so the button has moved half of offsetItem2.
                    float interpolation = 1.0f - (float) (top - value) / offsetItem;
                    int saveButtonFrameTop = saveButtonCurrentTop + (int) (offsetItem2 * interpolation);
                    if (saveButtonFrameTop != saveAreaLP.topMargin) {
                        saveAreaLP.setMargins(saveAreaLP.leftMargin, saveButtonFrameTop, saveAreaLP.rightMargin, saveAreaLP.bottomMargin);
                        saveButton.setLayoutParams(saveAreaLP);
                    }
                }
            }
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishSelf && callback != null) {
                    callback.onEditFinished();
                }
                dismissing = false;
            }
        });
        startAnimator(animator, offsetItem);
    }

    public void onEditEndAction() {
        presenter.onEndAction();
    }

    /**
     * The divider is hidden together with the container; showTagContainer shows both again.
     */
    public void hideTagContainer() {
        tagContainer.setVisibility(View.GONE);
        tagDivider.setVisibility(View.GONE);
    }

    public void onEditStartAction() {
        presenter.onStartAction();
    }

    /**
     * Lets the presenter tear down and unregisters from popupHelper; popupAttached false makes the
     * next onEditShown register again.
     */
    public void onEditDismissed() {
        presenter.onDismissed();
        if (popupHelper != null) {
            popupHelper.removeCallback(this);
        }
        popupAttached = false;
    }

    /**
     * Also cancels any queued keyboard display and hides the keyboard before unregistering.
     */
    public void onEditHidden() {
        clearPendingFocusAndHideKeyboard();
        if (popupHelper != null) {
            popupHelper.removeCallback(this);
        }
        popupAttached = false;
    }

    public void showTagContainer() {
        tagContainer.setVisibility(View.VISIBLE);
        tagDivider.setVisibility(View.VISIBLE);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setTokenText(String token) {
        presenter.setToken(token);
    }

    public void setSelectedAddress(AddressBean address) {
        presenter.setSelectedAddress(address);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public int getGender() {
        return this.gender;
    }

    public String getHouseNumber() {
        return houseNumberEdit.getText().toString();
    }

    public String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    public String getUserName() {
        return unameEdit.getText().toString();
    }

    public TagBean getSelectedTag() {
        return this.selectedTag;
    }

    /**
     * Validation is delegated wholly to the presenter, which receives the activity.
     */
    public boolean validateForm(Activity activity) {
        return presenter.validate(activity);
    }

    /**
     * Does nothing when no presenter was ever created.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.release();
        }
    }

    private void applyThemeDrawables() {
        maleBox.setCompoundDrawablesWithIntrinsicBounds(ThemeDrawableUtils.getDrawable(context.getTheme(), 0x00000000),
                null, null, null);
        femaleBox.setCompoundDrawablesWithIntrinsicBounds(ThemeDrawableUtils.getDrawable(context.getTheme(), 0x00000000),
                null, null, null);
        saveButton.setBackground(ThemeDrawableUtils.getDrawable(context.getTheme(), 0x00000002));
    }

}
