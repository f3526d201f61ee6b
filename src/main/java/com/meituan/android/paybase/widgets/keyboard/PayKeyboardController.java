/*
 * Drives an in-app keyboard for EditTexts. Its layout is inflated into a given container, and
 * touch or focus events call attach, which hides the system keyboard and then shows this one,
 * waiting 200 ms when the system keyboard was really open. Key presses go through
 * keyActionListener, which edits targetEditText at its selection. show and hide animate the
 * container's height over 200 ms, and KeyboardShowListener and KeyboardHideListener keep the
 * showing and hiding flags that both methods check. scheduleShow can later scroll the ScrollView
 * to the field after the target, and release drops the delayed show from attach and cancels the
 * animation.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder;
import com.meituan.android.paybase.common.utils.anim.AnimUtils;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.widgets.ProgressButton;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PayKeyboardController {

    /**
     * 输入框触摸监听：手指抬起时切换到自定义键盘
     */
    public static final class EditTextTouchListener implements View.OnTouchListener {

        public PayKeyboardController controller;

        public EditTextTouchListener(PayKeyboardController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the finger-up event acts, and onTouch always returns false, so the EditText
            // still handles the touch itself, for example focus and cursor placement.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Fields are compared by view id. A touch on a different field, or on any field
                // when none is targeted, attaches the keyboard with the top-input layout. A touch
                // on the current field only hides the system keyboard again.
                if (controller != null && controller.targetEditText != null && view.getId() != controller.targetEditText.getId()) {
                    controller.attach((EditText) view, KEYBOARD_TOP_INPUT);
                } else if (controller != null && controller.targetEditText == null) {
                    controller.attach((EditText) view, KEYBOARD_TOP_INPUT);
                } else if (controller != null) {
                    controller.hideSystemKeyboard((EditText) view);
                }
            }
            return false;
        }
    }

    /**
     * Keyboard type for the R.xml.symbols layout. updateKeyboard also handles type 3, which uses
     * R.xml.symbols_x, and ignores any other type.
     */
    private final static int KEYBOARD_TOP_INPUT = 1;

    public Context context;
    public View keyboardContainer;
    public CustomKeyboardView keyboardView;
    public EditText targetEditText;
    /**
     * isShowing is the logical state: show sets it and hide clears it. The showing and hiding
     * fields below only mark running animations.
     */
    public boolean isShowing = false;
    public ScrollView scrollView;
    public ValueAnimator animator;
    /**
     * scheduled blocks a second scheduleShow until ensureVisible clears it. delayed is set when
     * attach had to wait for the system keyboard, and it makes scheduleShow wait 500 ms instead of
     * 200 ms.
     */
    public boolean scheduled = false;
    public boolean delayed = false;
    public ArrayList<View> editTexts;
    public int keyboardType = KEYBOARD_TOP_INPUT;
    public boolean hiding = false;
    public boolean showing = false;
    /**
     * Created lazily by attach for its delayed show, and cleared by release.
     */
    public Handler handler;

    public PayKeyboardController(Context context, LinearLayout container) {
        this.context = context;

        // Inflated with attachToRoot false and added explicitly below. It stays GONE until show
        // makes it visible.
        keyboardContainer = LayoutInflater.from(context).inflate(R.layout.paybase__custom_keyboard_input, container, false);
        keyboardContainer.setVisibility(View.GONE);
        loadSafeNotice(keyboardContainer);

        container.addView(keyboardContainer);

        // keyActionListener is a field initializer, so it is already set when this runs, and
        // bindKeyboardView registers a non-null listener.
        updateKeyboard();

        // editTexts has no initializer, so here it is always null and a new empty list is made.
        if (editTexts == null) {
            editTexts = new ArrayList<>();
        } else {
            editTexts.clear();
        }

    }

    public PayKeyboardController(Context context, LinearLayout container, ScrollView scrollView) {
        this(context, container);
        // scheduleShow does nothing without this ScrollView, and getOffsetTop stops its climb at
        // it.
        this.scrollView = scrollView;
    }

    /**
     * Registers fields in on-screen order. ensureVisible scrolls to the entry after the target,
     * and scheduleShow checks the others for empty text. Null views are ignored and duplicates are
     * kept.
     */
    public void addEditText(final View view) {
        if (editTexts == null) {
            editTexts = new ArrayList<>();
        }
        if (view != null) {
            editTexts.add(view);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Removes the delayed show posted by attach. scheduleShow posts on its own new Handler, so
        // its callbacks are not removed here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Sums getTop up the parent chain until the ScrollView, which gives the view's top inside the
     * ScrollView content. For example, tops of 40 and 300 for a view and its parent placed
     * directly in the ScrollView give 340. A null view, or the ScrollView itself, gives 0.
     */
    public int getOffsetTop(View view) {
        if (view == null) {
            return 0;
        }
        if (view == scrollView) {
            return 0;
        }
        return view.getTop() + getOffsetTop((View) view.getParent());
    }

    public void hide() {
        if (isShowing) {
            isShowing = false;

            final View view = keyboardContainer;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // A running show or hide animation is cancelled first so two height animations
                // never drive the container at once. The new one shrinks it from full height to
                // zero over 200 ms, and KeyboardHideListener sets it GONE at the end.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }

                animator = (ValueAnimator) AnimUtils.animateHeightFromValues(view, 200, new KeyboardHideListener(this, view), 1.0F, 0.0F);
            }
            // Cleared even when no animation ran. Later key events are then ignored, and the next
            // touch on any field counts as a new attach.
            targetEditText = null;
        }
    }

    public void updateKeyboard() {
        // Each call rebinds the view and sets a newly built Keyboard. A type other than 1 or 3
        // leaves the current keyboard and binding unchanged.
        if (keyboardType == KEYBOARD_TOP_INPUT) {
            bindKeyboardView();
            keyboardView.setPreviewEnabled(false);
            keyboardView.setKeyboard(new Keyboard(context, R.xml.symbols));
            return;
        } else if (keyboardType == 3) {
            bindKeyboardView();
            keyboardView.setPreviewEnabled(false);
            keyboardView.setKeyboard(new Keyboard(context, R.xml.symbols_x));
            return;
        }
    }

    public void bindKeyboardView() {
        keyboardView = (CustomKeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
        // NoMoveTouchListener consumes move events, so sliding a finger across the keys never
        // reaches the keyboard view.
        keyboardView.setOnTouchListener(NoMoveTouchListener.instance);
    }

    public KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        public final void onKey(int primaryCode, int[] keyCodes) {
            // Keys are dropped while no field is targeted, for example after hide.
            EditText editText = targetEditText;
            if (editText != null) {
                Editable editable = editText.getText();
                int start = targetEditText.getSelectionStart();
                int end = targetEditText.getSelectionEnd();

                // -3 hides the keyboard. -5 deletes the selection, or the one character before the
                // cursor when nothing is selected, and does nothing at position 0. Code 0 is
                // ignored.
                if (primaryCode == -3) {// done
                    hide();
                } else if (primaryCode == -5) {// delete
                    if (editable != null && editable.length() > 0) {
                        if ((end - start) >= 1) {
                            editable.delete(start, end);
                        } else {
                            if (start > 0) {
                                editable.delete(start - 1, start);
                            }
                        }
                    }
                } else if (primaryCode == 0) {// empty

                } else {
                    // Any other code is typed as one character and replaces a selection. With
                    // "1234" and 1..3 selected, code 57 deletes "23" and inserts "9" at 1, giving
                    // "194".
                    if ((end - start) >= 1) {
                        editable.delete(start, end);
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }

        // Rebuilds the whole text around the cursor and puts the cursor after the inserted text.
        // Example: cursor 2 in "abc" with "xy" gives "abxyc" and cursor 4.
        public final void onText(CharSequence text) {
            EditText editText = targetEditText;
            if (editText == null) {
                return;
            }
            CharSequence editable = editText.getText();
            int start = targetEditText.getSelectionStart();
            CharSequence charSequence = editable.subSequence(0, start);
            charSequence = charSequence + text.toString()
                    + editable.subSequence(start, editable.length());
            // setText replaces the whole content along with its selection, so the cursor has to be
            // placed again explicitly.
            targetEditText.setText(charSequence);
            Selection.setSelection(targetEditText.getText(), start + text.length());
        }

        public void swipeDown() {

        }

        public void swipeLeft() {

        }

        public void swipeRight() {

        }

        public void swipeUp() {

        }

        public void onPress(int primaryCode) {
            // Previews are switched off again on every press for both known layouts.
            if (keyboardType == KEYBOARD_TOP_INPUT || keyboardType == 3) {
                keyboardView.setPreviewEnabled(false);
            }
        }

        public void onRelease(int primaryCode) {

        }
    };

    public void scheduleShow() {
        // Runs only when there is a ScrollView, and only once until ensureVisible clears
        // scheduled.
        if (scrollView != null && !scheduled) {
            scheduled = true;
            // 当前输入框是唯一空着的输入框
            boolean isNowShow = false;
            // isNowShow is true only when the target is empty and every other registered EditText
            // has text. For example, two filled fields and an empty target choose
            // LastEmptyInputRunnable, while one more empty field chooses ensureVisible.
            if (!CollectionUtils.isEmpty(editTexts) && targetEditText != null && TextUtils.isEmpty(targetEditText.getText())) {
                int emptyEditTextCount = 0;
                for (int i = 0; i < editTexts.size(); i++) {
                    View child = editTexts.get(i);
                    if (child != targetEditText && child instanceof EditText && TextUtils.isEmpty(((EditText) child).getText())) {
                        emptyEditTextCount++;
                    }
                }
                if (emptyEditTextCount == 0) {
                    isNowShow = true;
                }
            }

            if (isNowShow) {
                // The longer 500 ms wait follows an attach that first had to close the system
                // keyboard.
                new Handler().postDelayed(new LastEmptyInputRunnable(this), delayed ? 500 : 200);
            } else {
                new Handler().postDelayed(() -> ensureVisible(this), delayed ? 500 : 200);
            }
        }
    }

    /**
     * 隐藏系统键盘
     */
    public boolean hideSystemKeyboard(EditText editText) {
        // The field becomes the target even when hiding fails, so key events go to it from now on.
        targetEditText = editText;

        boolean hided = false;

        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hided is true only when the input method was active and reported that it hid the
        // window's keyboard.
        if (mInputMethodManager.isActive()) {
            hided = mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
        }

        try {
            // Turning off setShowSoftInputOnFocus stops the system keyboard from opening when the
            // field gains focus. If the method cannot be found, the field falls back to
            // InputType.TYPE_NULL, and the other failures are only reported.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (NoSuchMethodException e) {
            com.alipay.sdk.m.j.b_2.m0("KeyboardBuilder_setKeyBoardCursorNew_NoSuchMethodException", e.getMessage());
            editText.setInputType(InputType.TYPE_NULL);
        } catch (IllegalAccessException e) {
            com.alipay.sdk.m.j.b_2.m0("KeyboardBuilder_setKeyBoardCursorNew_IllegalAccessException", e.getMessage());
        } catch (IllegalArgumentException e) {
            com.alipay.sdk.m.j.b_2.m0("KeyboardBuilder_setKeyBoardCursorNew_IllegalArgumentException", e.getMessage());
        } catch (InvocationTargetException e) {
            com.alipay.sdk.m.j.b_2.m0("KeyboardBuilder_setKeyBoardCursorNew_InvocationTargetException", e.getMessage());
        }

        return hided;
    }

    /**
     * Target of the delayed post in attach. delayed is reset after the show, so a later
     * scheduleShow waits only 200 ms.
     */
    public static void showFor(PayKeyboardController controller, EditText editText) {
        controller.show(editText);
        controller.delayed = false;
    }

    public void show(EditText editText) {
        targetEditText = editText;
        View view = keyboardContainer;
        if (view != null) {
            // A running hide is cancelled, which also stops KeyboardHideListener from setting the
            // container GONE. No show animation is started in this case.
            if (animator != null && animator.isRunning() && hiding) {
                animator.cancel();
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                // The grow animation, from zero to full height over 200 ms, starts only when no
                // show animation is running and the keyboard is not already logically shown.
                if (!showing && !isShowing) {
                    animator = (ValueAnimator) AnimUtils.animateHeightFromValues(view, 200, new KeyboardShowListener(this), 0.0F, 1.0F);
                }
            }
        }

        // The keyboard view is hidden, rebuilt by updateKeyboard and shown again, so a change of
        // keyboardType takes effect at once.
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
        updateKeyboard();
        isShowing = true;

        keyboardView.setVisibility(View.VISIBLE);
    }

    public static void ensureVisible(PayKeyboardController controller) {
        View next = null;
        EditText origin = controller.targetEditText;
        ArrayList children = controller.editTexts;
        // Finds the registered view right after the target. When the target is last or not
        // registered, next stays null and nothing scrolls.
        for (int i = 0; i < children.size() - 1; i++) {
            if (origin == children.get(i)) {
                next = (View) children.get(i + 1);
                break;
            }
        }

        if (next != null) {
            final Rect rect = new Rect();
            ScrollView scrollView = controller.scrollView;
            boolean visible = true;
            if (scrollView != null) {
                scrollView.getDrawingRect(rect);
                float top = controller.getOffsetTop(next);
                float bottom = top + next.getMeasuredHeight();
                // The next view counts as visible only when it lies strictly inside the
                // ScrollView's visible rectangle.
                visible = rect.top < top && rect.bottom > bottom;
            }

            if (!visible) {
                // Scrolls so the next view's bottom meets the ScrollView's bottom. An offset of
                // 800, a height of 100 and a ScrollView height of 600 give 300. A negative result
                // is clamped to 0, and a ProgressButton gets 15 dp more.
                int targetY = controller.getOffsetTop(next) + next.getMeasuredHeight() - controller.scrollView.getMeasuredHeight();
                if (targetY < 0) {
                    targetY = 0;
                } else if (next instanceof ProgressButton) {
                    targetY += ReportHelper.dpToPx(next.getContext(), 15);
                }

                controller.scrollView.smoothScrollTo(0, targetY);
            }
        }

        // Cleared here so scheduleShow can run again.
        controller.scheduled = false;
    }

    /**
     * 加载安全措施
     */
    public static void loadSafeNotice(View keyBoardContainer) {
        ImageView safeNoticeInfo = (ImageView) keyBoardContainer.findViewById(R.id.safe_notice_info);
        LinearLayout layoutSafeNoticeInfo = (LinearLayout) keyBoardContainer.findViewById(R.id.ll_safe_notice_info);

        // The notice row is shown only when the config exists, its flag is on and the image URL is
        // not empty. In every other case it is hidden.
        PayHornConfigBean payHornConfigBean = PayConfigManager.getInstance().getConfig();
        if (payHornConfigBean != null) {
            boolean show = payHornConfigBean.isShowSafeKeyNotice();
            String url = payHornConfigBean.getSafeKeyNoticeUrl();
            if (show && !TextUtils.isEmpty(url)) {
                // The provider's image loader is cast to PicassoRequestBuilder, given the URL, and
                // draws into the notice ImageView.
                PicassoRequestBuilder requestBuilder = (PicassoRequestBuilder) PayConfig.getProvider().getImageLoader();
                requestBuilder.load(url);
                requestBuilder.into(safeNoticeInfo);
                layoutSafeNoticeInfo.setVisibility(View.VISIBLE);
            } else {
                layoutSafeNoticeInfo.setVisibility(View.GONE);
            }
        } else {
            layoutSafeNoticeInfo.setVisibility(View.GONE);
        }
    }

    public void attach(EditText editText, int keyboardType) {
        // Does nothing only when this same field is already targeted and the keyboard is shown
        // with the same type. In any other case it switches the type and shows the keyboard.
        if (!editText.equals(targetEditText) || !(isShowing && this.keyboardType == keyboardType)) {
            this.keyboardType = keyboardType;
            // When the system keyboard was really hidden, the show waits 200 ms for it to close
            // and delayed is set. Otherwise the keyboard shows at once.
            if (hideSystemKeyboard(editText)) {
                delayed = true;
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(() -> showFor(this, editText), 200);// 等待系统键盘收起
            } else {
                show(editText);
            }
        }
    }

    public void onFocusChanged(EditText editText, int keyboardType) {
        if (editText != null) {
            // When the focused field is the current target, compared by id, the system keyboard is
            // only suppressed again. A null field is ignored.
            if (targetEditText != null && editText.getId() == targetEditText.getId()) {
                hideSystemKeyboard(editText);
            } else {
                attach(editText, keyboardType);
            }
        }
    }

}
