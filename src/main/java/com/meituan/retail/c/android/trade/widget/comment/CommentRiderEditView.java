/*
 * Shows a hint line that, when tapped, gives way to a text field with a character counter, then
 * focuses the field and opens the keyboard 300 ms later. Text is capped at 150 characters, and
 * each change updates the "n/150" counter, calls the registered CommentRiderEditListener and sends
 * a local broadcast. While a finger is down on the field, a touch listener asks the parent not to
 * intercept the gesture. Unlike the picture-capable variant, it has no image grid or image button,
 * and setHintText updates both the field hint and the hint line.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.android.common.scheduler.Scheduler;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.util.DrawableUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Each constructor and method starts with a PatchProxy check on the static patchRedirect. When a
 * replacement is registered, the call goes there and the rest of the method body does not run.
 */
public class CommentRiderEditView extends RelativeLayout implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Filled in by initView from the inflated layout; they remain null if the constructor's
     * PatchProxy branch runs instead.
     */
    private EditText editText;
    private TextView hintView;
    private TextView descView;
    /**
     * Optional; set through setOnCommentEditTextChanged, which replaces any earlier listener.
     * Every use checks it for null.
     */
    private CommentRiderEditListener listener;

    /**
     * Assigned in the constructor to disallowParentIntercept and handed to the text field in
     * initView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener touchListener;

    /**
     * All real setup happens in the three-argument constructor reached through the this() chain.
     */
    public CommentRiderEditView(@NonNull Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "3d9929a7cc6b5364dbcf74f8c3a537ab", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "3d9929a7cc6b5364dbcf74f8c3a537ab", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommentRiderEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "a7e463bcb6cfe95dbc8333980ef5c6f4", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "a7e463bcb6cfe95dbc8333980ef5c6f4", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CommentRiderEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "33b9d56da199a429ca9406b4d1c23557", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "33b9d56da199a429ca9406b4d1c23557", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Set before initView, because initView registers touchListener on the field; calling
            // initView first would register null.
            touchListener = CommentRiderEditView::disallowParentIntercept;
            initView(context);
        }
    }

    /**
     * The TextWatcher also runs for this setText, so the listener and the broadcast fire for text
     * set from code. Null or empty input clears the field and shows "0/150".
     */
    public void setContent(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, patchRedirect, false, "f078921dda6b84d6427c848af39c323e", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, patchRedirect, false, "f078921dda6b84d6427c848af39c323e", new Class[]{String.class}, Void.TYPE);
        } else {
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
                // The filter trims setText input too, so the counter and cursor use the editor's
                // length after trimming.
                setDesc(editText.length());
                // Moves the cursor to the end of the loaded text.
                editText.setSelection(editText.length());
            } else {
                editText.setText("");
                setDesc(0);
            }
        }
    }

    /**
     * Toggles three views: in edit mode the hint line is hidden and the field and counter are
     * shown; otherwise the reverse. Focus and the keyboard are handled elsewhere.
     */
    public void setEditMode(boolean isEditMode) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isEditMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d0bf3da260f47f8ad9ff1fe92f1e4b21", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isEditMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d0bf3da260f47f8ad9ff1fe92f1e4b21", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            hintView.setVisibility(isEditMode ? GONE : VISIBLE);
            editText.setVisibility(isEditMode ? VISIBLE : GONE);
            descView.setVisibility(isEditMode ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the background first, then inflates the layout into this view and binds the field, the
     * counter and the hint line. Only the hint line gets this view as its click listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "a126da81d30223f7291c90991b522344", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "a126da81d30223f7291c90991b522344", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initBackground();
        // attachToRoot is true, so the inflated views are added as children here and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_layout_comment_rider_edit, this, true);
        editText = (EditText) view.findViewById(TradeResources.Id.comment_edit);
        descView = (TextView) view.findViewById(TradeResources.Id.comment_edit_desc);
        hintView = (TextView) view.findViewById(TradeResources.Id.tv_hint);

        hintView.setOnClickListener(this);

        descView.setText("0/150");
        // Truncates input at 150 characters. For example, typing into a field already at 150
        // characters adds nothing.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        editText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, "08227d856cc34faa61c37d7561763050", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, "08227d856cc34faa61c37d7561763050", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Measured after the LengthFilter, so typed or pasted text keeps the length at 150
                // or less.
                int length = s.toString().length();
                // Shown whenever a change leaves exactly 150 characters, including a setContent
                // call whose text the filter cuts to 150.
                if (length == 150) {
                    ToastUtils2.show(getContext().getString(TradeResources.StringRes.trade_comment_max_text, 150));
                }
                setDesc(length);
                if (listener != null) {
                    listener.onTextChanged3(s);
                }
                // Each change broadcasts this action within the app process, after the listener
                // has been called.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
            }
        });
        editText.setOnTouchListener(touchListener);
    }

    private void initBackground() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b78a7a84f8ad8cef7085254dcfcad9bf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b78a7a84f8ad8cef7085254dcfcad9bf", new Class[0], Void.TYPE);
        } else {
            // Background comes from DrawableUtils; the minimum height of 44 dp is converted to
            // pixels for this screen's density.
            setBackground(DrawableUtils.createBackground(getContext(), 10));
            setMinimumHeight(DensityUtils.dp2px(getContext(), 44.0F));
        }
    }

    private void setDesc(int length) {
        if (PatchProxy.isSupport(new Object[]{new Integer(length)}, this, patchRedirect, false, "cc3405fa26d9e426134a18fae9b90aae", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(length)}, this, patchRedirect, false, "cc3405fa26d9e426134a18fae9b90aae", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // A length of 0 shows "0/150", and 150 shows "150/150". The limit is written out and
            // must stay equal to the filter's.
            String descText = length + "/150";
            descView.setText(descText);
        }
    }

    public void setOnCommentEditTextChanged(CommentRiderEditListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so it works for any host view. ACTION_DOWN makes the parent stop intercepting, and
     * ACTION_UP lets it intercept again.
     */
    private static boolean disallowParentIntercept(View host, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{host, event}, null, patchRedirect, true, "50f4781b43de5d1a362d4a7eacb9b212", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{host, event}, null, patchRedirect, true, "50f4781b43de5d1a362d4a7eacb9b212", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时请求父控件不拦截，由输入框自行处理滑动
            (host.getParent()).requestDisallowInterceptTouchEvent(true);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // 抬起时恢复父控件拦截
            (host.getParent()).requestDisallowInterceptTouchEvent(false);
        }
        // false means the event is not consumed, so the field's own touch handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "0b0bbc603933ab722946b4d5d65239f2", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "0b0bbc603933ab722946b4d5d65239f2", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int srcId = v.getId();
        // A hint tap enters edit mode, notifies the listener, schedules focus and the keyboard 300
        // ms later and reports the click event.
        if (srcId == TradeResources.Id.tv_hint) {
            setEditMode(true);
            notifyEditStart();
            Scheduler.getInstance().postDelayed(this::focusAndShowKeyboard, 300L);
            ReportUtils.report("b_chaoshi_a9s7gks0_mc");
        } else if (srcId == TradeResources.Id.iv_open_image) {
            setEditMode(true);
            notifyEditStart();
        }
    }

    private void focusAndShowKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "89e69067c7d490980e2f6b27b980672c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "89e69067c7d490980e2f6b27b980672c", new Class[0], Void.TYPE);
        } else {
            // Focus is allowed in both touch and non-touch modes first, because requestFocus has
            // no effect on a view that cannot take focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), editText);
        }
    }

    private void notifyEditStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5d45be3c785dbb119fe75aa4ca657919", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5d45be3c785dbb119fe75aa4ca657919", new Class[0], Void.TYPE);
        } else if (listener != null) {
            // Called only when a listener is registered.
            listener.onEditStart();
        }
    }

    public void setHintText(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, patchRedirect, false, "d42d9575caa3ec86f4271f2dc54665dd", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text}, this, patchRedirect, false, "d42d9575caa3ec86f4271f2dc54665dd", new Class[]{String.class}, Void.TYPE);
        } else {
            // Unlike the other comment view, this also copies the text onto the visible hint line,
            // so both hints show the same words.
            editText.setHint(text);
            hintView.setText(text);
        }
    }

    /**
     * onEditStart fires when a tap enters edit mode. onTextChanged3 gets the field's Editable
     * after each change, whether typed or set by setContent.
     */
    public interface CommentRiderEditListener {
        void onEditStart();

        void onTextChanged3(Editable editable);
    }

}
