/*
 * Shows a line of styled text that may begin with an inline image loaded from a URL. applyStyles
 * looks only at the first style tag. If that tag has a URL and a positive width and height, the
 * text becomes a placeholder space plus the text, and the reused icon span sits on the space with
 * a fixed height and a proportional width. Otherwise styling is handed to Styles.setStyledText and
 * no icon is drawn. Each method first asks PatchProxy whether a replacement is registered, and
 * invalidate re-runs the line spacing check so lines stay tall enough for the icon.
 */
package com.meituan.retail.c.android.widget.richtext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.retail.c.android.ResourceIds;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.mine.utils.Styles;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HeadIconTextView extends RichTextView {
    /**
     * Checked by PatchProxy at the top of each method; when it reports support, the call goes to
     * accessDispatch instead of the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Records which branch the last applyStyles call took, as reported by isImageShown.
     */
    private boolean imageShown;

    /**
     * Starts at 26dp in pixels and is overwritten by computeIconWidth each time an icon is shown.
     */
    private int iconWidth;

    /**
     * Fixed at 15dp in pixels; the icon width is scaled from it.
     */
    private int iconHeight;

    /**
     * A single builder that is cleared and refilled on each icon display and set again by
     * refreshText.
     */
    private SpannableStringBuilder richText;

    /**
     * One span instance reused across calls; only its size and URL change.
     */
    private IconSpan iconSpan;

    public HeadIconTextView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "2caef7a1e416c617b6d3375f01eb6460", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "2caef7a1e416c617b6d3375f01eb6460", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public HeadIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "2bbce825b493798a8151ffdd18068201", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "2bbce825b493798a8151ffdd18068201", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public HeadIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When dispatched, the return skips all of the initialization below, including the builder
        // and the span.
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "75f7f077d1acde49e2dd6742498ecbc1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "75f7f077d1acde49e2dd6742498ecbc1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        iconWidth = DensityUtils.dp2px(context, 26);
        iconHeight = DensityUtils.dp2px(context, 15);

        // Font padding is turned off, and the primary text color is set as the default that
        // applyTextColor may later replace.
        setIncludeFontPadding(false);
        setTextColor(ContextCompat.getColor(getContext(), ResourceIds.Palette.ColorIds.textColorPrimary));
        richText = new SpannableStringBuilder();
        // The span gets a 4dp margin and a reference to this view.
        iconSpan = new IconSpan.Builder(getContext())
                .setMargin(DensityUtils.dp2px(getContext(), 4))
                .setView(this)
                .build();
    }

    public void applyStyles(@NonNull List<StyleTag> styleTags, @NonNull StyleText styleText, @NonNull Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{styleTags, styleText, styleMap}, this, changeQuickRedirect, false, "5d70bea08db9bb2de534207949707910", 4611686018427387904L, new Class[]{List.class, StyleText.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{styleTags, styleText, styleMap}, this, changeQuickRedirect, false, "5d70bea08db9bb2de534207949707910", new Class[]{List.class, StyleText.class, Map.class}, Void.TYPE);
            return;
        }
        // Only the first tag is examined. A missing image, empty URL or non-positive size falls
        // back to plain styled text, and the size checks also keep computeIconWidth from dividing
        // by zero.
        if (CollectionUtils.isEmpty((Collection) styleTags)
                || styleTags.get(0).image == null
                || TextUtils.isEmpty(styleTags.get(0).image.url)
                || styleTags.get(0).image.height <= 0
                || styleTags.get(0).image.width <= 0) {
            Styles.setStyledText(this, styleText, styleMap);
            imageShown = false;
            return;
        }
        imageShown = true;
        String imageUrl = styleTags.get(0).image.url;
        // Cleared so the previous icon and text are not carried over.
        richText.clear();
        // leading placeholder character that carries the icon span
        richText.append(" ");
        richText.append(styleText.text);

        iconSpan.setSize(computeIconWidth(styleTags.get(0).image.width, styleTags.get(0).image.height), iconHeight);
        iconSpan.setImageUrl(imageUrl);
        // The span covers only index 0, the placeholder space; exclusive ends mean text inserted
        // at its edges is not drawn into it.
        richText.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color changes only when the map holds a color for the text's style id; otherwise the
        // current color stays.
        applyTextColor(styleText, styleMap);
        setText(richText);
    }

    private int computeIconWidth(int width, int height) {
        if (PatchProxy.isSupport(new Object[]{width, height}, this, changeQuickRedirect, false, "b1a5e864b10bc16ca4704a7e59ac9ac7", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{width, height}, this, changeQuickRedirect, false, "b1a5e864b10bc16ca4704a7e59ac9ac7", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Keeps the image aspect ratio at the fixed height, truncated to int. At density 2,
        // iconHeight is 30, so a 100x50 image gives 2.0 * 30 = 60 px.
        iconWidth = (int) (((float) width / (float) height) * iconHeight);
        return iconWidth;
    }

    private void applyTextColor(@NonNull StyleText styleText, @NonNull Map<String, Style> styleMap) {
        if (PatchProxy.isSupport(new Object[]{styleText, styleMap}, this, changeQuickRedirect, false, "99c76ebee57df704e1ce3a09a9a43dfc", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{styleText, styleMap}, this, changeQuickRedirect, false, "99c76ebee57df704e1ce3a09a9a43dfc", new Class[]{StyleText.class, Map.class}, Void.TYPE);
            return;
        }
        // A null or empty map, an empty style id, a missing style or an empty color all leave the
        // color unchanged.
        if (styleMap != null && !styleMap.isEmpty() && !TextUtils.isEmpty(styleText.styleId)) {
            Style style = styleMap.get(styleText.styleId);
            if (style != null && !TextUtils.isEmpty(style.color)) {
                setTextColor(Styles.parseColor(style.color));
            }
        }
    }

    public boolean isImageShown() {
        return imageShown;
    }

    public void applyStyles(@NonNull List<StyleTag> styleTags, @NonNull StyleText styleText, @NonNull String styleId) {
        if (PatchProxy.isSupport(new Object[]{styleTags, styleText, styleId}, this, changeQuickRedirect, false, "8145565312bb1b3ed8b2c7a27e917ec2", 4611686018427387904L, new Class[]{List.class, StyleText.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{styleTags, styleText, styleId}, this, changeQuickRedirect, false, "8145565312bb1b3ed8b2c7a27e917ec2", new Class[]{List.class, StyleText.class, String.class}, Void.TYPE);
        } else {
            // Parses the style id into a map and reuses the map-based overload.
            applyStyles(styleTags, styleText, Styles.parseStyleMap(styleId));
        }
    }

    @Override
    public void invalidate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "55e10a319812c540aa6e5c4f5b098bb5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "55e10a319812c540aa6e5c4f5b098bb5", new Class[0], Void.TYPE);
            return;
        }
        super.invalidate();
        // Runs after the superclass invalidate so each redraw request checks the spacing against
        // the current line height.
        adjustLineSpacing();
    }

    public void adjustLineSpacing() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eb222f0dd8af77513891acc90860d5b9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eb222f0dd8af77513891acc90860d5b9", new Class[0], Void.TYPE);
            return;
        }
        // Uses the same 15dp as the icon height set in the constructor.
        int iconCenter = DensityUtils.dp2px(getContext(), 15);
        int lineHeight = getLineHeight();
        // Extra spacing is added only when the icon height reaches the line height, at half the
        // difference. At density 2, an icon of 30 px and a line of 24 px give (30 - 24) / 2 = 3
        // px; equal heights give 0.
        if (iconCenter >= lineHeight) {
            int extraHeight = (iconCenter - lineHeight) / 2;
            setLineSpacing(extraHeight, 1f);
        }
    }

    @Override
    public void refreshText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "51d8a51049e6d55b260452e5310b9059", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "51d8a51049e6d55b260452e5310b9059", new Class[0], Void.TYPE);
        } else {
            // Sets the builder again as the icon branch of applyStyles last filled it.
            setText(richText);
        }
    }
}
