/*
 * Shows a price string in three font sizes and draws the text in fake bold. The constructors set
 * default dp sizes for the currency symbol, the integer part and the decimal part. applyMoneySize
 * replaces these from a preset number and a scale factor given in the layout. The overridden
 * setText wraps each plain String in a SpannableString with one AbsoluteSizeSpan per part. Because
 * the framework constructor can call setText before these sizes are set, the three-argument
 * constructor sets any text already carrying size spans again once the sizes are known.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 显示金额的TextView：货币符号、整数部分、小数部分分别设置字号，文字整体加粗。
 *
 */
public class MoneyTextView extends AppCompatTextView {

    /**
     * Static slot read by every PatchProxy check in this class; nothing here assigns it.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Sizes are in dp, since each AbsoluteSizeSpan built in setText is created with dip set to
     * true. All three stay 0 until the three-argument constructor assigns them.
     */
    private int symbolSize;
    private int integerSize;
    private int decimalSize;


    public MoneyTextView(Context context) {
        this(context, (AttributeSet) null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "de55e6591a92b377c1098ff5f5c2b208", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "de55e6591a92b377c1098ff5f5c2b208", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public MoneyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "e8de8a6b490a33ae3eab652766685ef2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "e8de8a6b490a33ae3eab652766685ef2", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public MoneyTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "22727abb26f03f31e7aa376f1584e010", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "22727abb26f03f31e7aa376f1584e010", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        symbolSize = 10;
        integerSize = 14;
        decimalSize = 14;
        applyMoneySize(attrs);
        // Text from the layout was spanned before the sizes were known, so span it again now.
        CharSequence text = getText();
        // toString() drops every span, so the String branch of setText builds the spans anew with
        // the sizes just assigned.
        if (text instanceof Spannable
                && ((Spannable) text).getSpans(0, text.length(), AbsoluteSizeSpan.class).length > 0) {
            setText(text.toString());
        }
    }

    private void applyMoneySize(final AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{attrs}, this, redirect, false, "98a88960e1f4611b08d1fff30183a233", 4611686018427387904L, new Class[]{AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{attrs}, this, redirect, false, "98a88960e1f4611b08d1fff30183a233", new Class[]{AttributeSet.class}, Void.TYPE);
            return;
        }
        // With no attrs, type 0 and scale 1 keep the defaults of 10, 14 and 14 dp.
        int type = 0;
        float scale = 1f;
        if (attrs != null) {
            TypedArray array =
                    getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.MoneyTextView);
            type = array.getInt(ResourceIds.Styleable.MoneyTextView_moneySize, 0);
            scale = array.getFloat(ResourceIds.Styleable.MoneyTextView_scale, 1f);
            array.recycle();
        }
        // Presets 1 to 5 each set all three sizes; any other value, 0 included, leaves the
        // defaults in place.
        switch (type) {
            case 1:
                symbolSize = 12;
                integerSize = 16;
                decimalSize = 16;
                break;
            case 2:
                symbolSize = 17;
                integerSize = 27;
                decimalSize = 27;
                break;
            case 3:
                symbolSize = 17;
                integerSize = 29;
                decimalSize = 29;
                break;
            case 4:
                symbolSize = 15;
                integerSize = 23;
                decimalSize = 23;
                break;
            case 5:
                symbolSize = 16;
                integerSize = 22;
                decimalSize = 22;
                break;
            default:
                break;
        }
        // The scale is applied after the preset and truncated to int: preset 2 with scale 1.5
        // gives 17 times 1.5 = 25.5, so 25 dp for the symbol, and 27 times 1.5 = 40.5, so 40 dp
        // for both digit parts.
        symbolSize = (int) (symbolSize * scale);
        integerSize = (int) (integerSize * scale);
        decimalSize = (int) (scale * decimalSize);
        // Bolding is done on the view's paint, not by a span, so it covers the whole text.
        if (getPaint() != null) {
            getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void setText(@Nullable CharSequence text, BufferType type) {
        if (PatchProxy.isSupport(new Object[]{text, type}, this, redirect, false, "c60ecf297b53ffeb4cc4f1a64e8e3317", 4611686018427387904L, new Class[]{CharSequence.class, BufferType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text, type}, this, redirect, false, "c60ecf297b53ffeb4cc4f1a64e8e3317", new Class[]{CharSequence.class, BufferType.class}, Void.TYPE);
            return;
        }
        // Null, empty and non-String text, such as an existing Spannable, go to the framework
        // unchanged, so text that already has spans is not given new ones here.
        if (text == null || TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        if (!(text instanceof String)) {
            super.setText(text, type);
            return;
        }
        // SPANNABLE is forced whatever buffer type the caller asked for.
        type = BufferType.SPANNABLE;

        // 货币符号结束位置
        int index1 = 0;
        // Only a leading half-width or full-width yen sign counts as the symbol; otherwise index1
        // stays 0 and the symbol span covers nothing.
        if (((String) text).startsWith("¥") || ((String) text).startsWith("￥")) {
            index1 = 1;
        }

        // 小数点位置
        int index2 = 0;
        // index2 becomes the position of the first point, and the decimal span starts there, so it
        // includes the point. For "¥12.50", index1 = 1 and index2 = 3, which gives a symbol "¥",
        // an integer part "12" and a decimal part ".50". For "12", index2 = 2 and the decimal span
        // is empty.
        if (((String) text).contains(".")) {
            for (int i = 0; i < text.length(); i++) {
                if (".".equals(String.valueOf(text.charAt(i)))) {
                    index2 = i;
                    break;
                }
            }
        } else {
            index2 = text.length();
        }
        // A point at position 0, as in ".5", also leaves 0 here, so the whole string falls into
        // the integer span and the decimal span is empty.
        if (index2 == 0) {
            index2 = text.length();
        }

        SpannableString spannableString = new SpannableString(text);
        // 设置符号部分大小
        spannableString.setSpan(new AbsoluteSizeSpan(symbolSize, true), 0, index1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置整数部分大小
        spannableString.setSpan(new AbsoluteSizeSpan(integerSize, true), index1, index2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置小数部分大小
        spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), index2, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        super.setText(spannableString, type);
    }
}
