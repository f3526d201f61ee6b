/*
 * Builds Android Typefaces from font-style and font-weight keywords: fromStyleAndWeight picks one
 * of the four style constants, createTypeface makes the platform default typeface for it, and both
 * that method and resolveTypeface pass the result through one shared, lazily created TextView and
 * return whatever the view reports back. createTypeface also makes the environment and runtime
 * ready before touching that view.
 */
package com.sankuai.waimai.mach.model.value;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.MachRuntime;
import com.sankuai.waimai.mach.common.MachEnvironment;

public enum FontTypeface {
    normal("normal", Typeface.NORMAL),
    bold("bold", Typeface.BOLD),
    italic("italic", Typeface.ITALIC),
    bold_italic("bold_italic", Typeface.BOLD_ITALIC);
    /**
     * Shared TextView created on first use by getMeasureView and reused by every later call.
     */
    private static TextView measureView;
    String name;
    int value;

    FontTypeface(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public static Typeface resolveTypeface(Typeface typeface) {
        TextView textView = getMeasureView();
        if (textView != null) {
            // Return the typeface as the view resolves it
            textView.setTypeface(typeface);
            typeface = textView.getTypeface();
        }
        return typeface;
    }

    /**
     * Null style or weight counts as normal. Example: style "italic" with weight "medium" becomes
     * bold, giving bold_italic; a style other than normal or italic, or a weight other than
     * normal, medium or bold, ends at the final normal.
     */
    public static Typeface fromStyleAndWeight(String fontStyle, String fontWeight) {
        if (fontStyle == null) {
            fontStyle = normal.name;
        }
        if (fontWeight == null) {
            fontWeight = normal.name;
        }
        if ("medium".equals(fontWeight)) {
            // "medium" is rendered as bold
            fontWeight = bold.name;
        }

        switch (fontStyle) {
            case "normal":
                if ("normal".equals(fontWeight)) {
                    return createTypeface(normal);
                } else if ("bold".equals(fontWeight)) {
                    return createTypeface(bold);
                }
                break;
            case "italic":
                if ("normal".equals(fontWeight)) {
                    return createTypeface(italic);
                } else if ("bold".equals(fontWeight)) {
                    return createTypeface(bold_italic);
                }
                break;
        }

        return createTypeface(normal);
    }

    private static TextView getMeasureView() {
        if (measureView == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // replacing a view another thread just created.
            synchronized (FontTypeface.class) {
                if (measureView == null) {
                    Context context = Mach.getContext();
                    measureView = new TextView(context);
                }
            }
        }
        return measureView;
    }

    private static Typeface createTypeface(FontTypeface type) {
        Typeface result = Typeface.defaultFromStyle(type.value);
        MachEnvironment.getInstance().ensureInitialized();
        MachRuntime.ensureReady();
        MachRuntime.warmUp();
        if (measureView != null) {
            measureView.setTypeface(result);
            result = measureView.getTypeface();
        }
        TextView textView = getMeasureView();
        if (textView != null) {
            textView.setTypeface(result);
            result = textView.getTypeface();
        }
        return result;
    }
}
