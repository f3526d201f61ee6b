/*
 * Base for the page's text input views, built on EditText: it records the last typed, deleted or
 * entered character, reports each edit and each confirm to the page as "onInput" and "onConfirm"
 * events through the EventDispatcher, and attaches itself to the page's keyboard provider.
 * initBaseInput must run first, because it supplies the dispatcher, the page contexts and the text
 * watcher. afterTextChanged forwards edits only once the init field is true. Value changes and
 * placeholder restyling are debounced on a main-thread Handler. Cursor and selection requests wait
 * in nullable fields until setCursorSafely or setSelectionSafely clamps them to the text and
 * applies them once.
 */
package com.meituan.msi.api.component.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.msi.CallbackHost;
import com.meituan.msc.modules.api.msi.env.MSCPageAdapter;
import com.meituan.msc.modules.api.msi.env.MSCPageAdapter.PageEventListener2;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.component.textaera.CustomTypefaceSpan;
import com.meituan.msi.api.font.MsiFontProvider;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.KeyBoardProvider;
import com.meituan.msi.page.PageAware;
import com.meituan.msi.provider.TypefaceProvider;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.retail.client.android.utils.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框基类
 */
@SuppressLint("AppCompatCustomView")
public abstract class BaseTextInput extends EditText implements InputComponent, View.OnFocusChangeListener, TextWatcher, PageAware {
    public static final int KEY_BOARD_MIN_HEIGHT = 60;
    public boolean confirm;
    public String value;
    public boolean fixed;
    public int mViewId;
    public int mWebViewId;
    public ActivityContext activityContext;
    public boolean isSetText;
    public boolean hasBgColor;
    public String bundleId;

    public boolean holdKeyboard;
    public PageContext pageContext;
    public String mType;
    public TypefaceProvider typefaceProvider;
    public String pageId;
    /**
     * 键盘key
     */
    public char keyCode = 0;

    public boolean mHasUpdated;

    public TextView.OnEditorActionListener onEditorActionListener;
    public EventDispatcher eventDispatcher;
    /**
     * 光标位置和选区状态
     */
    public Integer mCursor;
    public Integer mSelectionStart;
    public Integer mSelectionEnd;

    public KeyBoardProvider keyBoardProvider;
    public InputFocusListener inputFocusListener;

    public boolean init = false;

    public boolean hasFocus = false;
    public int bgColorInt = -1;

    public String mRawViewId = "";
    public int cursor = -1;
    public int selectionStart = -1;
    public int selectionEnd = -1;

    public boolean confirmHold = false;
    public boolean hasHolderBgColor = false;
    public int holderBgColorInt = 0;

    public float holderTextSize = 0.0f;

    // 兼容代码：placeholder属性，输入框styleString没有修改placeholderFontSize属性也没有修改InputTextSize，则placeholder的字号大小和输入框文字大小保持一致
    public float textSize = 0.0f;

    public String placeholder = "";
    public String placeholderFontWeight = null;
    public Float placeholderLetterSpacing = null;
    public String placeholderTextColor = null;//为空代表没有设置过placeholderStyle，非空代表设置了
    public Float placeholderFontSize = null;

    /**
     * Main-thread handler shared by the debounced value update and the debounced placeholder
     * refresh.
     */
    public final Handler valueHandler = new Handler(Looper.getMainLooper());
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * GrayscaleManager key that gates both updateLetterSpacing and refreshPlaceholder.
     */
    public static String TEXTAREA_INPUT_PLACEHOLDER_FIX = "1239200_90390575_textarea_input_placeholder_fix";
    /**
     * The last posted value update, kept so that the next updateValue call can cancel it before it
     * runs.
     */
    private Runnable updateValueRunnable = null;
    /**
     * A single fixed instance, so that removeCallbacks in refreshPlaceholder can cancel a refresh
     * that is still pending.
     */
    private final Runnable updateHintRunnable = () -> refreshPlaceholderInner();

    public BaseTextInput(Context context) {
        super(context);
    }

    /**
     * Stores the environment and looks up the keyboard provider for the page. pageId goes through
     * Integer.valueOf, so a non-numeric id throws NumberFormatException. pageContext is cast to
     * CallbackHost.HostPageContext and the page to MSCPageAdapter. The provider is only looked up
     * here; registration happens in onAttachedToWindow or updateKeyBoardProvider.
     */
    public void initBaseInput(String mRawViewId, String pageId, EventDispatcher eventDispatcher,
            PageContext pageContext, ActivityContext activityContext, TypefaceProvider typefaceProvider) {
        this.mRawViewId = mRawViewId;
        this.pageId = pageId;
        this.eventDispatcher = eventDispatcher;
        this.pageContext = pageContext;
        this.activityContext = activityContext;
        this.typefaceProvider = typefaceProvider;
        IPage iPage = pageContext == null ? null : ((CallbackHost.HostPageContext) pageContext).getPage(Integer.valueOf(pageId));
        if (iPage != null) {
            keyBoardProvider = ((MSCPageAdapter) iPage).getListener();
        }
        setOnFocusChangeListener(this);
        internalAddTextChangedListener();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the framework connection so that each commit, composition or deletion from the
        // soft keyboard updates keyCode before being passed on unchanged. A text commit of "ab"
        // records 'b', and any deleteSurroundingText records '\b'.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic == null) {
            return null;
        }
        // 记录最后一次输入或删除的字符
        inputConnectionWrapper = new InputConnectionWrapper(ic, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (!TextUtils.isEmpty(text)) {
                    keyCode = text.charAt(text.length() - 1);
                }
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                keyCode = '\b';
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                if (!TextUtils.isEmpty(text)) {
                    keyCode = text.charAt(text.length() - 1);
                }
                return super.setComposingText(text, newCursorPosition);
            }
        };
        // 不使用横屏全屏编辑界面
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return inputConnectionWrapper;
    }

    /**
     * Replaced on every onCreateInputConnection call, so it always holds the most recent wrapper.
     */
    public InputConnectionWrapper inputConnectionWrapper;

    public abstract int getInputHeight();

    @Override
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    /**
     * 当值变化的时候
     */
    public void onKeyboardValueChange() {
        // Only edits made while the view has focus are reported. An unchanged text after a
        // programmatic set, with isSetText true and the text equal to value, is dropped as well.
        if (!hasFocus) {
            return;
        }
        if (TextUtils.equals(getValue(), value) && isSetText) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("value", getValue());
            result.put("cursor", getCursor());
            // keyCode is a char and widens to the int overload of put, so a deletion is sent as
            // the number 8, not as a string.
            result.put("keyCode", getLastKeyCode());
            result.put("viewId", mRawViewId);
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent("onInput", result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateInputFocusListener(InputFocusListener inputFocusListener) {
        this.inputFocusListener = inputFocusListener;
    }

    public int getCurTextLength() {
        CharSequence text = getText();
        return text == null ? 0 : text.length();
    }

    /**
     * Clamps a pending cursor to the text. With a length of 4, a cursor of 10 or -3 becomes 4.
     */
    public void limitCursorRange(int curTextLength) {
        if (mCursor == null) {// 不需要修改光标位置
            return;
        }
        if (mCursor < 0 || mCursor > curTextLength) {
            mCursor = curTextLength;
        }
    }

    /**
     * Repairs a pending selection whose start is negative, whose start lies after its end, or
     * whose end is past the text. A start of -1 collapses both to 0. Otherwise the end is clamped,
     * or set to the length if negative, and the start collapses onto the end when still out of
     * order. With a length of 5: (3,9) becomes (3,5), and (4,-2) becomes (4,5).
     */
    public void limitSelectionRange(int curTextLength) {
        if (mSelectionStart == null || mSelectionEnd == null) {// 不需要修改选区
            return;
        }
        if (mSelectionStart < 0 || mSelectionStart > mSelectionEnd || mSelectionEnd > curTextLength) {
            if (mSelectionStart == -1) {
                mSelectionStart = mSelectionEnd = 0;
            } else {
                mSelectionEnd = mSelectionEnd < 0 ? curTextLength : Math.min(mSelectionEnd, curTextLength);
                if (mSelectionStart < 0 || mSelectionStart > mSelectionEnd) {
                    mSelectionStart = mSelectionEnd;
                }
            }
        }
    }

    public static boolean enableMscFixedKeyboardHeight(String referer) {
        return GrayscaleManager.shouldRollBack("1222200_85010869_enableMscFixedKeyboardHeight", referer);
    }

    public boolean enableSetSelection() {
        return GrayscaleManager.isRollBackBundle("1222200_84943753_enableSetSelection");
    }

    public boolean enableSetCursor() {
        return GrayscaleManager.isRollBackBundle("1222200_84943753_enableSetCursor");
    }

    public boolean enableAdjustPositionToCursor() {
        return GrayscaleManager.isRollBackBundle("1222200_85009266_AdjustPositionToCursor");
    }

    /**
     * Applies the pending selection only when the gate allows, both ends are set, they are not
     * both -1, and the text is non-empty. An empty text leaves the request pending for a later
     * call. Once attempted, the request is cleared even if setSelection threw.
     */
    public void setSelectionSafely() {
        if (!enableSetSelection()) {
            return;
        }
        if (mSelectionStart == null || mSelectionEnd == null || (mSelectionStart == -1 && mSelectionEnd == -1)) {
            return;
        }
        int curTextLength = getCurTextLength();
        if (curTextLength == 0) {
            return;
        }
        limitSelectionRange(curTextLength);
        try {
            this.setSelection(mSelectionStart, mSelectionEnd);
        } catch (Exception e) {
            MsiLogger.d("TextArea setSelection error " + e.getMessage());
        }
        mSelectionStart = mSelectionEnd = null;
    }

    /**
     * Same flow as setSelectionSafely but for a single cursor. -1 means no request, and the
     * pending value is cleared after the attempt.
     */
    public void setCursorSafely() {
        if (!enableSetCursor()) {
            return;
        }
        if (mCursor == null || mCursor == -1) {
            return;
        }
        int curTextLength = getCurTextLength();
        if (curTextLength == 0) {
            return;
        }
        limitCursorRange(curTextLength);
        try {
            this.setSelection(mCursor);
        } catch (Exception e) {
            MsiLogger.d("TextArea setCursor error " + e.getMessage());
        }
        mCursor = null;
    }

    public abstract void tryAdjustPosition(int totalDy, int offsetY);

    /**
     * Convenience overload that adjusts with no extra offset.
     */
    public void tryAdjustPosition(int totalDy) {
        tryAdjustPosition(totalDy, 0);
    }

    public boolean fixMaxLengthNotWorking() {
        return GrayscaleManager.isRollBackBundle("1223400_85647942_fixMaxLengthNotWorking");
    }

    public boolean switchToNewAdjustPosition() {
        return GrayscaleManager.isRollBackBundle("1221400_84538339_switchToNewAdjustPosition");
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * Returns how far the view may be moved, capped at defaultValue, and 0 when defaultValue is
     * negative. availableSpace is the distance from the keyboard's top edge to the view's bottom.
     * For example, with the view at y=1500, the keyboard top at 1400 and a height of 200, it is
     * 300, and the result is min(getAvailableHeight() - 300, defaultValue).
     */
    public final int computeCursorSpacing(int defaultValue) {
        if (defaultValue < 0) {
            return 0;
        }
        final int[] keyboardLocationOnScreen = new int[2];
        final int[] selfLocationOnScreen = new int[2];

        ((PageEventListener2) keyBoardProvider).getKeyboardLocation(keyboardLocationOnScreen);
        this.getLocationOnScreen(selfLocationOnScreen);
        final int keyboardTopBorderPositionY = keyboardLocationOnScreen[1];
        final int availableSpace = selfLocationOnScreen[1] - keyboardTopBorderPositionY + this.getMeasuredHeight();
        //AdjustPosition api不应该向下移动输入框
        return Math.min(((PageEventListener2) keyBoardProvider).getAvailableHeight() - availableSpace, defaultValue);
    }

    /**
     * Re-reads the provider from the page and registers at once, unlike initBaseInput, which only
     * looks it up.
     */
    public void updateKeyBoardProvider() {
        IPage iPage = pageContext == null ? null : ((CallbackHost.HostPageContext) pageContext).getPage(Integer.valueOf(pageId));
        if (iPage != null) {
            keyBoardProvider = ((MSCPageAdapter) iPage).getListener();
            registerKeyBoardProvider();
        }
    }

    /**
     * Re-installs the editor-action listener and the text watcher, both of which
     * onDetachedFromWindow removes, so a reattached view keeps working.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnEditorActionListener(onEditorActionListener);
        internalAddTextChangedListener();
        if (Input.fixKeyBoardRegistration()) {
            registerKeyBoardProvider();
        }
    }

    /**
     * Removing first keeps exactly one registration, since this runs from both initBaseInput and
     * onAttachedToWindow.
     */
    private void internalAddTextChangedListener() {
        //防御多次设置事件监听
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops every listener added on attach, and unregisters from the keyboard provider when
        // Input.fixKeyBoardRegistration() is true.
        this.inputFocusListener = null;
        setOnEditorActionListener(null);
        removeTextChangedListener(this);
        if (Input.fixKeyBoardRegistration()) {
            unregisterKeyBoardProvider();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A request without an ApiRequest leaves the previous bundleId untouched.
     */
    public void updateBundleId(MsiContext context) {
        ApiRequest apiRequest = context.request;
        if (apiRequest != null) {
            bundleId = apiRequest.getReferrer();
        }
    }

    /**
     * 获取上下文
     */
    public Context getActivityOrApplication() {
        // Falls back to the MsiEnvironment context when there is no activity context or its
        // activity is null.
        if (activityContext == null) {
            return MsiEnvironment.getContext();
        }
        Context activity = activityContext.getActivity();
        return activity == null ? MsiEnvironment.getContext() : activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A delete is recorded before the framework handles the key. An enter is recorded only
        // when the framework reports it handled.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            this.keyCode = '\b';
        }
        boolean result = super.onKeyDown(keyCode, event);
        if (result && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.keyCode = '\n';
        }
        return result;
    }

    public int getCursor() {
        return getSelectionStart();
    }

    public int getCursorY() {
        int[] screenLocation = new int[2];
        this.getLocationInWindow(screenLocation);
        return getLocalCursorY() + screenLocation[1];
    }

    /**
     * Top of the cursor's line in view coordinates: baseline plus the negative ascent, minus the
     * scroll. A baseline of 40, an ascent of -30 and scrollY 0 give 10. The view must already be
     * laid out, since getLayout() is used directly.
     */
    public int getLocalCursorY() {
        int selectionStart = getSelectionStart();
        Layout layout = getLayout();
        int line = layout.getLineForOffset(selectionStart);
        int baseline = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line);
        return baseline + ascent - getScrollY();
    }

    @NonNull
    public abstract String componentTag();

    public char getLastKeyCode() {
        return keyCode;
    }

    public String getValue() {
        return getText().toString();
    }

    /**
     * Reacts only to the go, search, send, next and done actions, and the returned value follows
     * confirmHold. On Android 14 and later, an enter key event whose source is below 0x101 returns
     * without firing onConfirm.
     */
    public boolean handleEditorAction(int actionId, KeyEvent event) {
        boolean isMatched = (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE);
        if (!isMatched) {
            return false;
        }
        // Android 14 及以上，来源值小于 0x101 的回车按键事件不触发确认
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getSource() < 0x101) {
            return confirmHold;
        }
        onKeyboardConfirmed();
        return confirmHold;
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    public boolean getConfirm() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!init) {
            return; //注意，在init之前一律不triggerInput
        }
        onKeyboardValueChange();
    }

    public void onKeyboardComplete() {
        // do nothing
    }

    /**
     * Sends the value, cursor and viewId, but not keyCode as onInput does. The soft keyboard is
     * then hidden unless confirmHold asks to keep it.
     */
    public void onKeyboardConfirmed() {
        JSONObject data = new JSONObject();
        try {
            data.put("value", getValue());
            data.put("cursor", getCursor());
            data.put("viewId", mRawViewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //回调confirmEvent
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent("onConfirm", data);
        }

        if (!confirmHold) {
            KeyboardUtils.hideSoftInput(activityContext.getActivity(), this);
        }
    }

    public String getType() {
        return mType;
    }

    /**
     * 获取键盘的右下角的类型
     */
    public int getConfirmAction(String confirmType) {
        // Maps the confirm type to an IME action. "done" and every unrecognised string both give
        // IME_ACTION_DONE.
        int action;
        switch (confirmType) {
            case "go":
                action = EditorInfo.IME_ACTION_GO;
                break;
            case "send":
                action = EditorInfo.IME_ACTION_SEND;
                break;
            case "search":
                action = EditorInfo.IME_ACTION_SEARCH;
                break;
            case "next":
                action = EditorInfo.IME_ACTION_NEXT;
                break;
            default:
                action = EditorInfo.IME_ACTION_DONE;
                break;
        }
        return action;
    }

    public int inputId() {
        return mViewId;
    }

    public String rawInputId() {
        return mRawViewId;
    }

    public void updateLetterSpacing(Float letterSpacing) {
        // setLetterSpacing expects a value relative to the font size, so the spacing is divided by
        // textSize. A spacing of 2 with a textSize of 16 gives 0.125. The call is skipped until
        // textSize is positive.
        if (!GrayscaleManager.isRollBackBundle(TEXTAREA_INPUT_PLACEHOLDER_FIX)) return;
        if (letterSpacing != null && textSize > 0) {
            setLetterSpacing(letterSpacing / textSize);
        }
    }

    /**
     * 检测字符的位置是否正确
     */
    public boolean checkRange(int start, int end) {
        // True only when 0 ≤ start ≤ end ≤ length(). With a length of 5: (2,5) passes, while (3,2)
        // and (0,6) fail.
        if (end < start) {
            return false;
        }

        int length = length();
        if (start > length || end > length || start < 0 || end < 0) {
            return false;
        }

        return true;
    }

    public void setValue(String value) {
        setText(value);
    }

    public void updateFontFamily(String fontFamily) {
        // The typeface is looked up first in the font provider's cache, then in the page's
        // TypefaceProvider, then through the font provider's full lookup. An empty family changes
        // nothing.
        if (!TextUtils.isEmpty(fontFamily)) {
            Typeface typeface = ((MsiFontProvider) MsiEnvironment.getFontProvider()).getCachedTypeface(fontFamily);
            if (typeface == null && typefaceProvider != null) {
                typeface = typefaceProvider.resolveTypeface(fontFamily);
            }
            if (typeface == null) {
                typeface = ((MsiFontProvider) MsiEnvironment.getFontProvider()).getTypeface(fontFamily);
            }
            setTypeface(typeface);
        }
    }

    /**
     * 设置占位符和文字字号
     */
    public void updatePlaceHolderFontSize(Double size) {
        // Resets the hint to the plain placeholder, dropping earlier spans, and sets the size in
        // dip for the whole view, both text and hint.
        if (size == null) {
            return;
        }
        setHint(placeholder);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.floatValue());
    }

    /**
     * 设置占位符字体粗细
     */
    public void updatePlaceHolderFontWeight(String weight) {
        // Only "bold", case-insensitive, gives a bold hint; any other weight gives normal. Nothing
        // happens without a placeholder.
        if (TextUtils.isEmpty(weight) || TextUtils.isEmpty(placeholder)) {
            return;
        }
        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        if ("bold".equalsIgnoreCase(weight)) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        }
        CharSequence strHint = CustomTypefaceSpan.applyTypeface(typeface, placeholder);
        setHint(strHint);
    }

    /**
     * 设置占位符字体是否超出显示省略
     */
    public void updatePlaceHolderTextOverFlow(String placeholderTextOverFlow) {
        // The ellipsize setting applies to the whole view, not just the hint. "ellipsis" truncates
        // at the end, and any other value turns truncation off.
        if (TextUtils.isEmpty(placeholderTextOverFlow) || TextUtils.isEmpty(placeholder)) {
            return;
        }
        if ("ellipsis".equalsIgnoreCase(placeholderTextOverFlow)) {
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setEllipsize(null);
        }
    }

    /**
     * When the gate allows, moves the cursor to the end after a programmatic text change.
     */
    public void updateSelectionOnValueChanged() {
        if (!GrayscaleManager.isRollBackBundle("1220400_84371306_fixTextareaCursor")) {
            return;
        }
        CharSequence currentText = getText();
        if (currentText == null) {
            return;
        }
        setSelection(currentText.length());
    }

    /**
     * 延迟更新输入框的值
     */
    public void updateValue(String newValue) {
        // Debounces by 100 ms: each call cancels the pending one, so only the last value in a
        // burst is applied. A null value is ignored and leaves any pending update alive. isSetText
        // is set before setText so that the resulting text-change callback can see it.
        if (newValue != null) {
            if (updateValueRunnable != null) {
                valueHandler.removeCallbacks(updateValueRunnable);
            }
            updateValueRunnable = new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(getValue(), newValue) == false) {
                        isSetText = true;
                        setText(newValue);
                        updateSelectionOnValueChanged();
                    }
                }
            };
            valueHandler.postDelayed(updateValueRunnable, 100);
        }
    }

    public void registerKeyBoardProvider() {
        if (keyBoardProvider != null) {
            MsiLogger.d(componentTag() + ": success to register KeyBoardProvider");
            ((PageEventListener2) keyBoardProvider).addKeyboardListener(this);
        } else {
            MsiLogger.d(componentTag() + ": failed to register KeyBoardProvider");
        }
    }

    public void unregisterKeyBoardProvider() {
        if (keyBoardProvider != null) {
            ((PageEventListener2) keyBoardProvider).removeKeyboardListener(this);
        }
    }

    /**
     * The placeholder setters only store values and ignore null, NaN, empty or non-positive input,
     * keeping the previous value. refreshPlaceholder must be called afterwards to show them.
     */
    public void setPlaceholderLetterSpacing(Float spacingPx) {
        if (spacingPx == null || Float.isNaN(spacingPx)) {
            return;
        }
        placeholderLetterSpacing = spacingPx;
    }

    public void setPlaceholderTextColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        placeholderTextColor = colorStr;
    }

    public void setPlaceholderFontSize(Double fontSize) {
        if (fontSize == null || Double.isNaN(fontSize) || fontSize <= 0) {
            return;
        }
        placeholderFontSize = fontSize.floatValue();
    }

    public void setPlaceholderFontWeight(String weight) {
        if (TextUtils.isEmpty(weight)) {
            return;
        }
        placeholderFontWeight = weight;
    }

    /**
     * Debounces placeholder restyling by 100 ms, so several setter calls in a row produce one
     * setHint.
     */
    public void refreshPlaceholder() {
        if (!GrayscaleManager.isRollBackBundle(TEXTAREA_INPUT_PLACEHOLDER_FIX)) return;
        if (placeholder == null) return;
        valueHandler.removeCallbacks(updateHintRunnable);
        valueHandler.postDelayed(updateHintRunnable, 100);
    }

    /**
     * Rebuilds the hint from the plain placeholder, spanning the whole string with each style that
     * is set. Letter spacing uses placeholderFontSize, or textSize when it is unset or
     * non-positive. The color string goes through ColorUtil.parseArgbOrZero, and the size span is
     * in dip.
     */
    private void refreshPlaceholderInner() {
        if (placeholder == null) return;
        SpannableString string = new SpannableString(placeholder);
        if (!TextUtils.isEmpty(placeholderFontWeight)) {
            string.setSpan(CustomTypefaceSpan.fromFontWeight(placeholderFontWeight), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (placeholderLetterSpacing != null && placeholderLetterSpacing > 0) {
            Float size = placeholderFontSize;
            if (size == null || size <= 0) {
                size = textSize;
            }
            string.setSpan(LetterSpacingSpan.create(placeholderLetterSpacing, size), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(placeholderTextColor)) {
            string.setSpan(new ForegroundColorSpan(ColorUtil.parseArgbOrZero(placeholderTextColor)), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (placeholderFontSize != null && placeholderFontSize > 0) {
            string.setSpan(new AbsoluteSizeSpan((int) placeholderFontSize.floatValue(), true), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setHint(string);
    }

    /**
     * 限制最大长度
     */
    public void updateMaxLength(Integer value) {
        // A null value changes nothing. 0 becomes a limit of 140, any negative value becomes
        // Integer.MAX_VALUE, and a positive value is used as given. The new MaxLengthFilter
        // replaces every existing input filter.
        if (value != null) {
            int mValue;
            if (value == 0) {
                mValue = 140;
            } else if (value < 0) {
                mValue = Integer.MAX_VALUE;
            } else {
                mValue = value;
            }
            InputFilter[] arrayOfInputFilter = new InputFilter[1];
            arrayOfInputFilter[0] = new MaxLengthFilter(mValue, this);
            setFilters(arrayOfInputFilter);
        }
    }
}
