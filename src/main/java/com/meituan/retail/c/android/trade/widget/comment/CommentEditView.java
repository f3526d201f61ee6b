/*
 * Shows either a hint line with an image button or, in edit mode, a text field with a character
 * counter and a picture grid. Tapping the hint or the image button switches to edit mode and tells
 * the registered CommentEditListener that editing began. A tap on the hint also focuses the field
 * and opens the keyboard 300 ms later. Text is capped at 150 characters, and every change
 * refreshes the "n/150" counter, calls the listener and sends a local broadcast. A touch listener
 * keeps parent views from taking gestures away from the field while a finger is down.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.meituan.retail.c.android.trade.widget.gridview.NineGridlayout;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * Every constructor and method first asks PatchProxy, through the static patchRedirect, whether a
 * replacement is registered for it. If one is, the call is dispatched there and the method's own
 * body is skipped.
 */
public class CommentEditView extends RelativeLayout implements View.OnClickListener {
    /**
     * Shared by all instances and read by the PatchProxy check at the top of each method.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The view fields below are looked up once in initView from the inflated layout. If the
     * constructor's PatchProxy branch runs instead of initView, they stay null.
     */
    private EditText editText;
    private TextView hintView;
    private TextView descView;
    private View openImageView;
    private NineGridlayout imageGrid;
    /**
     * Optional single callback: setOnCommentEditTextChanged replaces any earlier one, null is
     * accepted, and each call site checks for null first.
     */
    private CommentEditListener listener;

    /**
     * Holds the disallowParentIntercept method reference, assigned in the constructor and attached
     * to the text field in initView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener touchListener;

    /**
     * Delegates to the three-argument constructor, which does all the setup, so the PatchProxy
     * check here only runs after that setup has finished.
     */
    public CommentEditView(@NonNull Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "0e97ce7d8143abacd32695edcb491b96", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "0e97ce7d8143abacd32695edcb491b96", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommentEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "d27e2b388e2207ba39a7e131c150fe7e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "d27e2b388e2207ba39a7e131c150fe7e", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CommentEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "36ac46c0c7e4826c21db45d01ec28a16", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "36ac46c0c7e4826c21db45d01ec28a16", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Must be assigned before initView runs, because initView passes touchListener to the
            // text field; in the other order the field would get a null touch listener.
            touchListener = CommentEditView::disallowParentIntercept;
            initView(context);
        }
    }

    /**
     * setText fires the TextWatcher, so content set from code also reaches the listener and sends
     * the broadcast, just like typed text. Null or empty content clears the field and resets the
     * counter to "0/150".
     */
    public void setContent(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, patchRedirect, false, "652f64f71a528ae9909895cfa373728e", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, patchRedirect, false, "652f64f71a528ae9909895cfa373728e", new Class[]{String.class}, Void.TYPE);
        } else {
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
                // The filter also trims setText input, so the counter and the cursor position use
                // the editor's length after trimming.
                setDesc(editText.length());
                // Puts the cursor after the loaded text, so typing continues at the end.
                editText.setSelection(editText.length());
            } else {
                editText.setText("");
                setDesc(0);
            }
        }
    }

    /**
     * true hides the hint and the image button and shows the field, the counter and the grid;
     * false reverses all five. It does not move focus or open the keyboard; onClick schedules that
     * separately.
     */
    public void setEditMode(boolean isEditMode) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isEditMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "8fca1fff3dcd5fe6c04f30c7bc73cf06", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isEditMode ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "8fca1fff3dcd5fe6c04f30c7bc73cf06", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            hintView.setVisibility(isEditMode ? GONE : VISIBLE);
            openImageView.setVisibility(isEditMode ? GONE : VISIBLE);
            editText.setVisibility(isEditMode ? VISIBLE : GONE);
            descView.setVisibility(isEditMode ? VISIBLE : GONE);
            imageGrid.setVisibility(isEditMode ? VISIBLE : GONE);
        }
    }

    /**
     * Passes both arguments to the picture grid unchanged, with no check on either here.
     */
    public void setPictures(ArrayList<Uri> uriList, int selectableSize) {
        if (PatchProxy.isSupport(new Object[]{uriList, new Integer(selectableSize)}, this, patchRedirect, false, "e8aad2b4bfe229f8f20bd672a53a2eaa", 4611686018427387904L, new Class[]{ArrayList.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uriList, new Integer(selectableSize)}, this, patchRedirect, false, "e8aad2b4bfe229f8f20bd672a53a2eaa", new Class[]{ArrayList.class, Integer.TYPE}, Void.TYPE);
        } else {
            imageGrid.setData(uriList, selectableSize);
        }
    }

    /**
     * Order matters: the background is set, then the layout is inflated, then the child views are
     * looked up. The view fields exist only after the lookups, so nothing that touches them may
     * run earlier.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "9aef3985a0c2ca3794a74ee2dd84e623", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "9aef3985a0c2ca3794a74ee2dd84e623", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        initBackground();
        // With attachToRoot true, the layout's views become children of this RelativeLayout and
        // the returned view is this layout, so the findViewById calls below search those children.
        View view = LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_layout_comment_edit, this, true);
        editText = (EditText) view.findViewById(TradeResources.Id.comment_edit);
        descView = (TextView) view.findViewById(TradeResources.Id.comment_edit_desc);
        imageGrid = (NineGridlayout) view.findViewById(TradeResources.Id.ngl_grid);
        hintView = (TextView) view.findViewById(TradeResources.Id.tv_hint);
        openImageView = view.findViewById(TradeResources.Id.iv_open_image);

        hintView.setOnClickListener(this);
        openImageView.setOnClickListener(this);

        // Sets the counter's starting text before any text change has happened.
        descView.setText("0/150");
        // Cuts any input that would go past 150 characters. For example, pasting 20 characters
        // into a 140-character field keeps only the first 10.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        editText.addTextChangedListener(new TextWatcher() {
            // The anonymous watcher has its own patchRedirect, separate from the outer class's
            // field.
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, "5d1f61c20f130794c1c7f17e26384991", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, "5d1f61c20f130794c1c7f17e26384991", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Length is taken after the filter has run, so edits made through this field never
                // push it above 150.
                int length = s.toString().length();
                // The toast shows on every change that leaves the length at exactly 150. For
                // example, replacing one character in a full field shows it again.
                if (length == 150) {
                    ToastUtils2.show(getContext().getString(TradeResources.StringRes.trade_comment_max_text, 150));
                }
                setDesc(length);
                if (listener != null) {
                    listener.onTextChanged2(s);
                }
                // Sent after the listener call, on every change. It reaches only receivers in this
                // app process that are registered for this action.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
            }
        });
        editText.setOnTouchListener(touchListener);
        // Both the image button and the grid are made visible here, whatever the layout file sets.
        // setEditMode later toggles them.
        openImageView.setVisibility(VISIBLE);
        imageGrid.setVisibility(VISIBLE);
        // The hint line's text is fixed here; setHintText changes only the field's own hint and
        // leaves this text as it is.
        hintView.setText(TradeResources.StringRes.trade_hit_please_write_reason);
    }

    private void initBackground() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b7f1119319ad748de484a2d1f1eb4273", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b7f1119319ad748de484a2d1f1eb4273", new Class[0], Void.TYPE);
        } else {
            // Gives this view its background from DrawableUtils and makes it at least 44 dp tall,
            // converted to pixels for the current screen.
            setBackground(DrawableUtils.createBackground(getContext(), 10));
            setMinimumHeight(DensityUtils.dp2px(getContext(), 44.0F));
        }
    }

    private void setDesc(int length) {
        if (PatchProxy.isSupport(new Object[]{new Integer(length)}, this, patchRedirect, false, "9223aab0359ee9228e7a3c9cfe599d27", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(length)}, this, patchRedirect, false, "9223aab0359ee9228e7a3c9cfe599d27", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // For example, a length of 42 gives "42/150". The 150 is written out here and must
            // match the LengthFilter limit.
            String descText = length + "/150";
            descView.setText(descText);
        }
    }

    public void setOnCommentEditTextChanged(CommentEditListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so the method holds no reference to any CommentEditView and works for whichever view
     * it is attached to. From ACTION_DOWN until ACTION_UP, the direct parent is asked not to
     * intercept the touch stream.
     */
    private static boolean disallowParentIntercept(View host, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{host, event}, null, patchRedirect, true, "63810210f1d8c47061ed7073c5406d3c", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{host, event}, null, patchRedirect, true, "63810210f1d8c47061ed7073c5406d3c", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时请求父控件不拦截，由输入框自行处理滑动
            (host.getParent()).requestDisallowInterceptTouchEvent(true);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // 抬起时恢复父控件拦截
            (host.getParent()).requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event unconsumed, so the text field still handles it normally
        // for cursor, selection and scrolling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "2894dae9b297feb0cbed1cbf5d5ff2f1", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "2894dae9b297feb0cbed1cbf5d5ff2f1", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only the hint line and the image button have this view registered as their click
        // listener. Both taps enter edit mode and notify the listener, but only a hint tap
        // schedules the focus and keyboard.
        int srcId = v.getId();
        if (srcId == TradeResources.Id.tv_hint) {
            setEditMode(true);
            notifyEditStart();
            // focusAndShowKeyboard runs 300 ms later through Scheduler, after this click handler
            // and the visibility change from setEditMode have returned.
            Scheduler.getInstance().postDelayed(this::focusAndShowKeyboard, 300L);
            ReportUtils.report("b_chaoshi_0qln7z3p_mc");
        } else if (srcId == TradeResources.Id.iv_open_image) {
            setEditMode(true);
            notifyEditStart();
        }
    }

    private void focusAndShowKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "60786d84bf84d501223d49b5d55c51b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "60786d84bf84d501223d49b5d55c51b0", new Class[0], Void.TYPE);
        } else {
            // Focusability is turned on in both touch and non-touch modes before requestFocus,
            // since requestFocus does nothing on a view that cannot take focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), editText);
        }
    }

    private void notifyEditStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4ad85754f034f44090b407e57e82854c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4ad85754f034f44090b407e57e82854c", new Class[0], Void.TYPE);
        } else if (listener != null) {
            listener.onEditStart();
        }
    }

    public void setHintText(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, patchRedirect, false, "09d6096d0018c84e4bd1d7b2d7efd64c", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text}, this, patchRedirect, false, "09d6096d0018c84e4bd1d7b2d7efd64c", new Class[]{String.class}, Void.TYPE);
        } else {
            editText.setHint(text);
        }
    }

    /**
     * onEditStart fires when a click switches the view into edit mode. onTextChanged2 receives the
     * field's Editable after every text change, including changes made by setContent.
     */
    public interface CommentEditListener {
        void onEditStart();

        void onTextChanged2(Editable editable);
    }

}
