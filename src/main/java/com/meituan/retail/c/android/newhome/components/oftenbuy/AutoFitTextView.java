/*
 * Fits a list of items onto one line. It joins them with an enumeration comma between a prefix and
 * a suffix, then drops items from the end until the measured text fits the view's content width.
 * setContent stores the list, prefix and suffix in fields and rebuilds the text at once, and
 * onSizeChanged rebuilds from the same fields whenever the width changes. A rebuild before layout
 * finds a width of zero, sets no text and returns, so the text first appears when layout reports a
 * real width through onSizeChanged. Middle ellipsizing trims whatever still overflows.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"AppCompatCustomView"})
public class AutoFitTextView extends TextView {
    public static ChangeQuickRedirect redirect;
    // Items to join. setContent replaces the whole list, and every width change reads it again.
    private List<String> texts;
    private Context context;
    private String prefix;
    private String suffix;
    // Measures candidate strings. refreshText rebuilds it from the view's current paint before
    // each measurement.
    private TextPaint textPaint;

    public AutoFitTextView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "368565bd8b1cb600c981e8e47406bade", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "368565bd8b1cb600c981e8e47406bade", new Class[]{Context.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirect, false, "14a43b7e32d81786478a299ddf8dfb9d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirect, false, "14a43b7e32d81786478a299ddf8dfb9d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "a92da1b7036ba7226c31975051774df8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "a92da1b7036ba7226c31975051774df8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            init(context);
        }
    }

    @RequiresApi(api = 21)
    public AutoFitTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, redirect, false, "6e14189bdfc6d242ee45e368eca024ee", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, redirect, false, "6e14189bdfc6d242ee45e368eca024ee", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            init(context);
        }
    }

    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "e48ab440d26ea1798358dfde362b1ba5", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "e48ab440d26ea1798358dfde362b1ba5", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.texts = new ArrayList();
        this.prefix = "";
        this.suffix = "";
        // Starts as a copy of the view's own paint, and refreshText replaces it before it measures
        // anything.
        this.textPaint = new TextPaint();
        this.textPaint.set(getPaint());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.isSupport(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, redirect, false, "74e5bfbe7ae0436614f8a9da901f3d7a", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, redirect, false, "74e5bfbe7ae0436614f8a9da901f3d7a", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // w is the new width and oldw the old one. Only a width change can alter how many items fit,
        // so height-only changes skip the rebuild.
        if (w != oldw) {
            Logger.debug("AutoFitTextView", "Size Change:" + w + " " + h);
            // Reruns the fit with the stored list, prefix and suffix against the new width.
            refreshText();
        }
    }

    public void setContent(List<String> list, String prefix, String suffix) {
        if (PatchProxy.isSupport(new Object[]{list, prefix, suffix}, this, redirect, false, "e94d76a8af5b8bd2a27e8875758f5afb", 4611686018427387904L, new Class[]{List.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, prefix, suffix}, this, redirect, false, "e94d76a8af5b8bd2a27e8875758f5afb", new Class[]{List.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // The list is kept by reference, so changes the caller makes to it later appear at the
        // next width change. HomeOftenBuyView calls this only after checking that the list is not
        // empty.
        this.texts = list;
        this.prefix = prefix;
        this.suffix = suffix;
        refreshText();
    }

    // Returns the text it set, or an empty string when the view has no width yet.
    private String refreshText() {
        String shownText;
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "e700daa5284259b42c4a0c6ddbc5e5bf", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, redirect, false, "e700daa5284259b42c4a0c6ddbc5e5bf", new Class[0], String.class);
        }
        String candidate = "";
        // The content width excludes padding. For example, a 300px-wide view with 16px of padding
        // on each side leaves 268.
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        String[] items = new String[this.texts.size()];
        Logger.debug("AutoFitTextView", "get list size " + this.texts.size());
        this.texts.toArray(items);
        // Before layout, getWidth() is 0, so this returns without touching the text. onSizeChanged
        // calls it again once a width exists.
        if (width <= 0) {
            Logger.error("AutoFitTextView", "targetWidth less than zero");
            return candidate;
        }
        // MIDDLE ellipsizing shortens text that still overflows, which covers the single-item and
        // fallback cases that are never measured against the width.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.textPaint = new TextPaint();
        this.textPaint.set(getPaint());
        // Measuring at the view's current text size keeps the comparison in the same units as the
        // text on screen.
        this.textPaint.setTextSize(getTextSize());
        // A single item is shown as it is, without measuring, and the ellipsis handles any
        // overflow.
        if (this.texts.size() == 1) {
            shownText = this.prefix + this.texts.get(0) + this.suffix;
        } else {
            int length = items.length;
            // Drop trailing items until the joined text fits the available width
            while (true) {
                // For example, take items A, B and C with a width of 100. If prefix+A、B、C+suffix
                // measures 130, the count drops to 2. If prefix+A、B+suffix then measures 90, that
                // string is kept.
                StringBuilder sb = new StringBuilder();
                sb.append(this.prefix);
                for (int i = 0; i < length; i++) {
                    sb.append(items[i]);
                    // The separator goes only between items, never after the last one.
                    if (i < length - 1) {
                        sb.append("、");
                    }
                }
                sb.append(this.suffix);
                candidate = sb.toString();
                if (this.textPaint.measureText(candidate) <= width) {
                    break;
                }
                // If a single item still does not fit, length reaches 0 and the next check ends
                // the loop before it builds an empty join.
                length--;
                if (length <= 0) {
                    break;
                }
            }
            // Fallback when even one item is too wide: the first item is shown with its prefix and
            // suffix, and the ellipsis trims the middle.
            if (length <= 0) {
                shownText = this.prefix + this.texts.get(0) + this.suffix;
            } else {
                shownText = candidate;
            }
        }
        // setText here fires any TextWatcher the owner attached, such as the exposure watcher in
        // HomeOftenBuyView, both on setContent and on width-change refreshes.
        setText(shownText);
        return shownText;
    }
}
