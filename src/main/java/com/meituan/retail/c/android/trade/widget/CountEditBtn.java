/*
 * Quantity stepper with a minus button, an editable count and a plus button laid out in a row. The
 * count lives in textMsg as a string. A button tap steps it by stepLength through CartCountUtils
 * and stores the result through setTextMsg, which applies a length cap and a floor of zero before
 * writing the EditText. afterTextChanged copies typed text straight back into textMsg. initView
 * must run before the other methods, since it inflates the layout and fills the child view fields
 * they use.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meituan.retail.android.common.scheduler.Scheduler;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.shoppingcart.CartCountUtils;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CountEditBtn extends LinearLayout implements TextWatcher, View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View minusButton;
    private View plusButton;
    private EditText countEdit;
    private OnCountChangedListener clickListener;
    /**
     * Current count as text, written by setTextMsg and by afterTextChanged and read by the buttons
     * as the base of the next step. It is null until one of those two runs.
     */
    private String textMsg;

    /**
     * Step for one tap of either button, passed as a string to CartCountUtils together with
     * textMsg.
     */
    private String stepLength;

    public CountEditBtn(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "5854d72b76bfce79e3bf7ddf19e88701", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "5854d72b76bfce79e3bf7ddf19e88701", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Not reached when a patched constructor runs, in which case the child view fields
            // stay null.
            initView();
        }
    }

    public CountEditBtn(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "a288ddd6649413ee8a873e2da9dd6fe6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "a288ddd6649413ee8a873e2da9dd6fe6", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            initView();
        }
    }

    public CountEditBtn(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "fa2457be037cb29f0f7d8514dcfaf66a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "fa2457be037cb29f0f7d8514dcfaf66a", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            initView();
        }
    }

    /**
     * Inflates trade_view_edit_btn into this row and finds the three children by id. This object
     * then listens for clicks on all three children and for text changes on the EditText.
     */
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ca0961a39f26560c1d67b6237d2f2348", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ca0961a39f26560c1d67b6237d2f2348", new Class[0], Void.TYPE);
            return;
        }
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.trade_view_edit_btn, this);
        this.minusButton = findViewById(R.id.bt_sub_one);
        this.plusButton = findViewById(R.id.bt_add_one);
        this.countEdit = (EditText) findViewById(R.id.tv_goods_count);
        // The EditText gets the same click listener, but onClick matches only the two button ids,
        // so tapping the field changes nothing here.
        this.countEdit.setOnClickListener(this);
        this.plusButton.setOnClickListener(this);
        this.minusButton.setOnClickListener(this);
        // From here on each edit reaches afterTextChanged, including the setText call in
        // setTextMsg.
        this.countEdit.addTextChangedListener(this);
    }

    public String getTextMsg() {
        return this.textMsg;
    }

    public void setTextMsg(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, "e612885846b592ef4845906759125930", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, "e612885846b592ef4845906759125930", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Text longer than 7 characters is refused with a toast and leaves both textMsg and the
        // field as they were. For example, "12345678" is refused, while "1234567" passes on.
        if (!TextUtils.isEmpty(text) && text.length() > 7) {
            ToastUtils2.show(R.string.trade_max_count_limit);
            return;
        }
        String count = text;
        // Null or empty input becomes "0".
        if (TextUtils.isEmpty(text)) {
            count = "0";
        }
        // When CartCountUtils.isAtLeast says the text is not at least "0", a toast is shown and
        // "0" is stored instead.
        if (!CartCountUtils.isAtLeast(text, "0")) {
            ToastUtils2.show(R.string.trade_min_count_limit);
            count = "0";
        }
        // textMsg is set first. The setText call that follows triggers afterTextChanged, which
        // writes the same string back.
        this.textMsg = count;
        this.countEdit.setText(count);
    }

    public void scheduleCountCheck() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0393d733f5645344c2f7ee5e76da415e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0393d733f5645344c2f7ee5e76da415e", new Class[0], Void.TYPE);
        } else {
            // Hands a CountEditBtnTask made for this view to the shared Scheduler with a delay
            // argument of 300.
            Scheduler.getInstance().schedule(CountEditBtnTask.create(this), 300L);
        }
    }

    /**
     * Focuses the count field with its whole text selected and opens the soft keyboard, so typing
     * replaces the old count. selectAll covers this focus gain, and setSelectAllOnFocus covers
     * later ones.
     */
    private void focusAndSelectText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3f49d3a3e2777e06b9c1e7b4ff3ccbe5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3f49d3a3e2777e06b9c1e7b4ff3ccbe5", new Class[0], Void.TYPE);
            return;
        }
        this.countEdit.setFocusable(true);
        this.countEdit.requestFocus();
        this.countEdit.setSelectAllOnFocus(true);
        this.countEdit.selectAll();
        KeyboardUtils.showKeyboard(getContext(), this.countEdit);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "a8f86f96e295b05bd6a27b1ddac9a0cf", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "a8f86f96e295b05bd6a27b1ddac9a0cf", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only button results go through the length and minimum checks in setTextMsg; typed text
        // is stored unchecked by afterTextChanged.
        int id = view.getId();
        if (id == R.id.bt_sub_one) {
            setTextMsg(CartCountUtils.subtract(this.textMsg, this.stepLength));
            // The click is reported even when setTextMsg refused the stepped value.
            ReportUtils.reportClick("b_chaoshi_b7ofj41g_mc");
        } else if (id == R.id.bt_add_one) {
            setTextMsg(CartCountUtils.add(this.textMsg, this.stepLength));
            ReportUtils.reportClick("b_chaoshi_i8h1cjlc_mc");
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, "234f59b76247b85f40369099409ea45c", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, "234f59b76247b85f40369099409ea45c", new Class[]{Editable.class}, Void.TYPE);
            return;
        }
        try {
            // The typed text is kept as it is, possibly empty or non-numeric, and the next button
            // tap passes it to CartCountUtils unchanged.
            this.textMsg = editable.toString();
        } catch (Exception e) {
        }
    }

    public void setClickListener(OnCountChangedListener onCountChangedListener) {
        this.clickListener = onCountChangedListener;
    }

    /**
     * The step is only stored here; it takes effect at the next button tap.
     */
    public void setStepLength(String stepLength) {
        this.stepLength = stepLength;
    }

    public interface OnCountChangedListener {
    }

    /**
     * Static route to the private focusAndSelectText; a null countEditBtn throws
     * NullPointerException.
     */
    public static void requestCountFocus(CountEditBtn countEditBtn) {
        countEditBtn.focusAndSelectText();
    }
}
