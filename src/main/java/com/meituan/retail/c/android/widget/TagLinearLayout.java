/*
 * Lays out a row of small tags, each either a text label or an image, inside a flow container
 * whose spacing and default height depend on one integer style. Callers pass a list of StyleTag
 * entries plus a style map or style string to addTags or addTagsWithStyles. Existing children are
 * first returned to a per-layout TagPool. Each entry then becomes a pooled or freshly inflated
 * TextTag or ImageTag, is added in list order, and finally receives the container's style. A later
 * setTagStyle call recomputes spacing and height and pushes the style to every current child, and
 * most methods run their own body only when PatchProxy reports no redirect.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * Before any tags are added, the layout has style 0, spacing set by initAttributes and no
 * children; the pool is filled only by recycleChildren.
 */
public class TagLinearLayout extends FlowLayout2 {

    /**
     * Static hook passed to every PatchProxy.isSupport check in this class; when a check returns
     * true, the matching accessDispatch call replaces the whole default body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Retained only in source, so it adds no runtime check; the code treats 0 as the default and
     * compares against 0 or 1 to pick the larger sizes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TagStyle {

    }

    /**
     * Current style, 0 until set from the tagStyle XML attribute or setTagStyle; it picks the
     * spacing (4 or 5 passed to dp2px) and the default height (15 or 18), and updateChildrenStyle
     * pushes it to each child.
     */
    private int tagStyle;

    /**
     * Store of detached tag views for reuse; each constructor's default branch creates it before
     * initAttributes runs, so it exists before any addTags call.
     */
    private TagPool tagPool;

    /**
     * Code-only constructor: with no attributes, initAttributes keeps style 0 and sets the
     * narrower spacing.
     */
    public TagLinearLayout(Context context) {
        super(context);
        // Field setup lives in the else branch, so when PatchProxy redirects a constructor, none
        // of tagStyle, tagPool or the spacing is set here.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "7acf42062a96902159b6b9f4f0176e0c", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "7acf42062a96902159b6b9f4f0176e0c", new Class[]{Context.class}, Void.TYPE);
        } else {
            tagStyle = 0;
            tagPool = new TagPool();
            initAttributes(context, null);
        }
    }

    /**
     * XML inflation path; the fields get their defaults first, then initAttributes reads the
     * tagStyle attribute if one is present.
     */
    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "9886a6ff0c138f17a3220e4da1530c4a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "9886a6ff0c138f17a3220e4da1530c4a", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            tagStyle = 0;
            tagPool = new TagPool();
            initAttributes(context, attrs);
        }
    }

    /**
     * Same setup as the two-argument form; defStyleAttr only reaches the superclass.
     */
    public TagLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "7ac189ff46133b122921cff3a2909d71", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "7ac189ff46133b122921cff3a2909d71", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            tagStyle = 0;
            tagPool = new TagPool();
            initAttributes(context, attrs);
        }
    }

    /**
     * Annotated for API 21 (Lollipop); defStyleRes only reaches the superclass and the setup
     * matches the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, patchRedirect, false, "f7cd5f61cccb2c49cb489667c7f32e17", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, patchRedirect, false, "f7cd5f61cccb2c49cb489667c7f32e17", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            tagStyle = 0;
            tagPool = new TagPool();
            initAttributes(context, attrs);
        }
    }

    /**
     * Reads the style and sets the spacing once per construction. With attrs null the style stays
     * 0 and the spacing is dp2px(4). Otherwise the attribute is read with default 0, so a layout
     * that omits it also gets 4, and any nonzero value gives 5.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "1bb42c95ee93d45acb13461501f1a5fc", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "1bb42c95ee93d45acb13461501f1a5fc", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else if (attrs == null) {
            setSpaceWidthInternal(DensityUtils.dp2px(getContext(), 4f));
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TagLinearLayout);
            try {
                tagStyle = a.getInt(ResourceIds.Styleable.TagLinearLayout_tagStyle, 0);
            } finally {
                // Recycling in finally releases the TypedArray even if reading throws, and it is
                // not touched after this point.
                a.recycle();
            }
            int space = 4;
            if (tagStyle != 0) {
                space = 5;
            }
            setSpaceWidthInternal(DensityUtils.dp2px(getContext(), space));
        }
    }

    /**
     * Every params object set on this view has its height overwritten by the style default before
     * the superclass stores it. A caller's explicit height, for example 40 px, is replaced by
     * dp2px(15) or dp2px(18).
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, "3ce9c4ea9a2cd99ba2c7115f9895e201", 4611686018427387904L, new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, "3ce9c4ea9a2cd99ba2c7115f9895e201", new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE);
        } else {
            // 设置默认高度
            setDefaultHeightByStyle(params);
            // The height is rewritten first so that the superclass receives the final value.
            super.setLayoutParams(params);
        }
    }

    /**
     * Mutates the given params in place: 15 for style 0 and 18 for any nonzero style, both passed
     * through dp2px. Null params, which getLayoutParams returns before any have been set, are left
     * alone.
     */
    private void setDefaultHeightByStyle(ViewGroup.LayoutParams params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, "587815ecf2c2d3949f972f567cf019e8", 4611686018427387904L, new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, "587815ecf2c2d3949f972f567cf019e8", new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE);
        } else {
            int height = 15;
            if (tagStyle != 0) {
                height = 18;
            }
            if (params != null) {
                params.height = DensityUtils.dp2px(getContext(), height);
            }
        }
    }

    /**
     * Switches the style at runtime. Unlike initAttributes, it calls setSpaceWidth rather than
     * setSpaceWidthInternal. It then rewrites the height on the current params and restyles
     * existing tags, so they match without being re-added.
     */
    public void setTagStyle(@TagStyle int tagStyle) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "bfe2c1bd4bbb9d39ff5334f92f50f573", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "bfe2c1bd4bbb9d39ff5334f92f50f573", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            this.tagStyle = tagStyle;
            int space = 4;
            if (this.tagStyle != 0) {
                space = 5;
            }
            setSpaceWidth(DensityUtils.dp2px(getContext(), space));
            // Edits the existing params object directly instead of going through setLayoutParams,
            // so the override above is not re-entered.
            setDefaultHeightByStyle(getLayoutParams());
            // With no children there is nothing to restyle; the next addTagsWithStyles call
            // applies the new style when it finishes.
            if (getChildCount() > 0) {
                updateChildrenStyle();
            }
        }
    }

    /**
     * Convenience entry that takes the style definitions as a string; Styles.parseStyles turns it
     * into the map that text tags look up.
     */
    public void addTags(List<StyleTag> tags, String style) {
        if (PatchProxy.isSupport(new Object[]{tags, style}, this, patchRedirect, false, "abeef05102046aa9ed0809d3a53657dc", 4611686018427387904L, new Class[]{List.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tags, style}, this, patchRedirect, false, "abeef05102046aa9ed0809d3a53657dc", new Class[]{List.class, String.class}, Void.TYPE);
        } else {
            addTagsWithStyles(tags, Styles.parseStyles(style));
        }
    }

    /**
     * Replaces all children with tags built from the list. A non-null entry becomes an ImageTag
     * when tagType is 1 and its image passes isValidImage, or a TextTag when tagType is 0 and
     * styleText is non-null. Every other entry is skipped, such as tagType 1 with a zero-height
     * image.
     */
    public void addTagsWithStyles(List<StyleTag> tags, Map<String, Style> styles) {
        if (PatchProxy.isSupport(new Object[]{tags, styles}, this, patchRedirect, false, "dd99f97b709322aab9e1886035fdc89f", 4611686018427387904L, new Class[]{List.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tags, styles}, this, patchRedirect, false, "dd99f97b709322aab9e1886035fdc89f", new Class[]{List.class, Map.class}, Void.TYPE);
        } else {
            // Runs even when tags is null, so passing null clears the layout and hands the old
            // views to the pool for the next call.
            recycleChildren();
            if (tags != null) {
                for (StyleTag tag : tags) {
                    if (tag != null) {
                        if (isValidImage(tag.image) && tag.tagType == 1) {
                            // Priority and image are set before addView. setStyleTag sizes the
                            // view with the style it last held, and updateChildrenStyle below then
                            // replaces that with this layout's style.
                            ImageTag imageTag = obtainImageTag();
                            imageTag.setPriority(tag.priority);
                            imageTag.setStyleTag(tag.image);
                            addView(imageTag);
                        } else if (tag.styleText != null && tag.tagType == 0) {
                            TextTag textTag = obtainTextTag();
                            textTag.setPriority(tag.priority);
                            // The background colour is chosen before the text is bound;
                            // obtainTextTag has just reset the background, so no colour from a
                            // recycled view survives.
                            textTag.setDefaultBg(tag.type);
                            textTag.applyStyleText(tag.styleText, styles);
                            addView(textTag);
                        }
                    }
                }
                // The style is applied once, after all views are added, so every child, pooled or
                // new, ends with this layout's current style.
                updateChildrenStyle();
            }
        }
    }

    /**
     * Guards the width calculation in ImageTag.setTagStyle, which divides by height; an image with
     * height 0 would otherwise divide by zero there.
     */
    private boolean isValidImage(StyleTag.Image image) {
        return image != null && image.width > 0 && image.height > 0;
    }

    /**
     * Takes a pooled view first and inflates only when the pool is empty. Inflating with
     * attachToRoot false returns the layout's root, which the cast requires to be an ImageTag, and
     * leaves the adding to the caller.
     */
    private ImageTag obtainImageTag() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "38e410a4b9b6d66baedfa7dfbef852e3", 4611686018427387904L, new Class[0], ImageTag.class)) {
            return (ImageTag) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "38e410a4b9b6d66baedfa7dfbef852e3", new Class[0], ImageTag.class);
        } else {
            ImageTag imageTag = tagPool.obtainImage();
            if (imageTag == null) {
                imageTag = (ImageTag) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.controls_view_image_tag, this, false);
            }
            // Visibility is reset on every obtain, pooled or new, so a view hidden before it was
            // recycled shows again.
            imageTag.setVisibility(View.VISIBLE);
            return imageTag;
        }
    }

    /**
     * Same pool-then-inflate order as obtainImageTag, but for text tags.
     */
    private TextTag obtainTextTag() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b1e963d44a0144d4b400501b79a37dc5", 4611686018427387904L, new Class[0], TextTag.class)) {
            return (TextTag) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b1e963d44a0144d4b400501b79a37dc5", new Class[0], TextTag.class);
        } else {
            TextTag textTag = tagPool.obtainText();
            if (textTag == null) {
                textTag = (TextTag) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.controls_view_text_tag, this, false);
            }
            textTag.setVisibility(View.VISIBLE);
            // Reloading the background resource gives a fresh drawable each time, so
            // setDefaultBg's mutate-and-recolour starts from the resource's own colour rather than
            // one left by an earlier use.
            textTag.setBackgroundResource(ResourceIds.Drawable.controls_bg_text_tag);
            return textTag;
        }
    }

    /**
     * Returns every TagItem child to the pool, then detaches all children; children that are not
     * TagItem are removed but not pooled.
     */
    private void recycleChildren() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "93af7ed11df7dcdbddeb39132d3e6b55", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "93af7ed11df7dcdbddeb39132d3e6b55", new Class[0], Void.TYPE);
        } else {
            int childCount = getChildCount();
            if (childCount > 0) {
                // The loop reads children by index before anything is removed, so the indices stay
                // valid; removing inside the loop would shift them.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child instanceof TagItem) {
                        tagPool.recycle((TagItem) child);
                    }
                }
                // Detaching after pooling means pooled views have no parent when they are obtained
                // and passed to addView again.
                removeAllViews();
            }
        }
    }

    /**
     * Pushes the current tagStyle to each TagItem child; other children keep their size.
     */
    private void updateChildrenStyle() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "996e25382e9e804e329a7309a31f552a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "996e25382e9e804e329a7309a31f552a", new Class[0], Void.TYPE);
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof TagItem) {
                    ((TagItem) child).setTagStyle(tagStyle);
                }
            }
        }
    }

    /**
     * Implemented by TextTag and ImageTag, so the container can restyle and recycle children
     * without knowing which kind each one is.
     */
    interface TagItem {
        void setTagStyle(@TagStyle int tagStyle);
    }

    /**
     * Two fixed-size free lists, one per tag type. SimplePool is unsynchronized, so this pool is
     * used only from the UI thread, as the annotation marks. acquire returns null when the list is
     * empty, and callers take that as the cue to inflate.
     */
    @UiThread
    private static class TagPool {

        public static ChangeQuickRedirect patchRedirect;
        private android.support.v4.util.Pools.SimplePool<TextTag> textPool;
        private android.support.v4.util.Pools.SimplePool<ImageTag> imagePool;

        public TagPool() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3ea6c3d5c84908d933b34f9ac1dcc8a4", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3ea6c3d5c84908d933b34f9ac1dcc8a4", new Class[0], Void.TYPE);
            } else {
                // Capacity is 4 each: if six text tags are recycled, the first four are kept and
                // release returns false for the other two, which are dropped.
                this.textPool = new android.support.v4.util.Pools.SimplePool<>(4);
                this.imagePool = new android.support.v4.util.Pools.SimplePool<>(4);
            }
        }

        /**
         * Routes an item to the pool matching its concrete class, and ignores null items and any
         * other TagItem type. SimplePool.release throws IllegalStateException if the same instance
         * is already pooled, so each view is recycled once per use.
         */
        public void recycle(TagItem tagItem) {
            if (PatchProxy.isSupport(new Object[]{tagItem}, this, patchRedirect, false, "099695b80b28ad1c717ae2fe412a7525", 4611686018427387904L, new Class[]{TagItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tagItem}, this, patchRedirect, false, "099695b80b28ad1c717ae2fe412a7525", new Class[]{TagItem.class}, Void.TYPE);
            } else {
                if (tagItem != null) {
                    if (tagItem instanceof TextTag) {
                        textPool.release((TextTag) tagItem);
                    } else if (tagItem instanceof ImageTag) {
                        imagePool.release((ImageTag) tagItem);
                    }
                }
            }
        }

        /**
         * Returns a pooled text tag, or null when none is held.
         */
        public TextTag obtainText() {
            return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5829ed2cfc7ca5ded63eda65773a7bb4", 4611686018427387904L, new Class[0], TextTag.class) ? (TextTag) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5829ed2cfc7ca5ded63eda65773a7bb4", new Class[0], TextTag.class) : textPool.acquire();
        }

        public ImageTag obtainImage() {
            return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4aa2f79b87849a155fea600667706c45", 4611686018427387904L, new Class[0], ImageTag.class) ? (ImageTag) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4aa2f79b87849a155fea600667706c45", new Class[0], ImageTag.class) : imagePool.acquire();
        }

    }

    /**
     * Text label tag; setTagStyle and setDefaultBg set its size, padding and background, and its
     * priority is only stored and returned.
     */
    public static class TextTag extends AppCompatTextView implements TagItem, PriorityItem {

        public static ChangeQuickRedirect patchRedirect;
        private int priority;

        public TextTag(Context context) {
            super(context);
            if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "3527a79d979038f71cff4f7be36df271", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "3527a79d979038f71cff4f7be36df271", new Class[]{Context.class}, Void.TYPE);
            }
        }

        public TextTag(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "c9670a6222ccac97389134ca3d65e1af", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "c9670a6222ccac97389134ca3d65e1af", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            }
        }

        public TextTag(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "65534b6bff8fbd8f3997df7e695346d9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "65534b6bff8fbd8f3997df7e695346d9", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            }
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Recolours the background only when it is a GradientDrawable. Types 1, 2 and 3 pick the
         * performance, promotion and property colours, and any other type keeps the colour the
         * drawable resource defines.
         */
        public void setDefaultBg(int type) {
            if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, "aa0452f38dabd3f0e41575fad0b3945c", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, "aa0452f38dabd3f0e41575fad0b3945c", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                Drawable background = getBackground();
                if (background instanceof GradientDrawable) {
                    // mutate() gives this view its own drawable state, so setting the colour does
                    // not change other views that loaded the same background resource.
                    GradientDrawable bg = (GradientDrawable) ((GradientDrawable) background).mutate();
                    switch (type) {
                        case 1:
                            bg.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorIds.controls_performance_tag_text_bg_color));
                            break;
                        case 2:
                            bg.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorIds.controls_promotion_tag_text_bg_color));
                            break;
                        case 3:
                            bg.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorIds.controls_property_tag_text_bg_color));
                            break;
                    }
                }
            }
        }

        /**
         * Style 1 gives text size 12, height dp2px(18) and dp2px(3.6) side padding; every other
         * value, including 0, gives 10, dp2px(15) and dp2px(3). setTextSize(float) uses scaled
         * pixels, and each branch replaces the layout params with new plain params of wrap-content
         * width.
         */
        @Override
        public void setTagStyle(int tagStyle) {
            if (PatchProxy.isSupport(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "71eaf6e9c3bf6081d3fd110e187d00ae", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "71eaf6e9c3bf6081d3fd110e187d00ae", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                switch (tagStyle) {
                    case 1:
                        setTextSize(12f);
                        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 18f)));
                        setPadding(DensityUtils.dp2px(getContext(), 3.6f), 0, DensityUtils.dp2px(getContext(), 3.6f), 0);
                        break;
                    default:
                        setTextSize(10f);
                        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 15f)));
                        setPadding(DensityUtils.dp2px(getContext(), 3f), 0, DensityUtils.dp2px(getContext(), 3f), 0);
                        break;
                }
            }
        }

        /**
         * The text and whatever else the shared binder applies come from Styles.bindStyleText,
         * which uses the named styles map.
         */
        public void applyStyleText(StyleText styleText, Map<String, Style> styles) {
            if (PatchProxy.isSupport(new Object[]{styleText, styles}, this, patchRedirect, false, "e33aefc9e27d850ba562f9fb87fa41b2", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{styleText, styles}, this, patchRedirect, false, "e33aefc9e27d850ba562f9fb87fa41b2", new Class[]{StyleText.class, Map.class}, Void.TYPE);
            } else {
                Styles.bindStyleText(this, styleText, styles);
            }
        }

        /**
         * Returns the value stored by setPriority, which addTagsWithStyles copies from the
         * StyleTag.
         */
        @Override
        public int getPriority() {
            return priority;
        }
    }

    /**
     * Image tag whose height follows the style and whose width keeps the source image's
     * width-to-height ratio.
     */
    public static class ImageTag extends PaintView implements TagItem, PriorityItem {
        public static ChangeQuickRedirect patchRedirect;
        private int priority;
        /**
         * Source image description; it stays null until setStyleTag, and while it is null
         * setTagStyle only records the style.
         */
        private StyleTag.Image styleTag;
        /**
         * Last style applied, kept so that setStyleTag can size a new image before the container
         * restyles it.
         */
        private int tagStyle;

        public ImageTag(Context context) {
            super(context);
            if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "6224d1e9549346a086983651afed29af", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "6224d1e9549346a086983651afed29af", new Class[]{Context.class}, Void.TYPE);
            }
        }

        public ImageTag(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "e0310896af2eef82040f86f4ac1101ea", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "e0310896af2eef82040f86f4ac1101ea", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            }
        }

        public ImageTag(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "c25ca4a2e16ebf6f047f679b596e32b1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "c25ca4a2e16ebf6f047f679b596e32b1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            }
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * Requires a non-null styleTag, since its url is read; the container passes only images
         * that pass isValidImage. The stored style is reapplied first, so the view has its size
         * before the image URI is set.
         */
        public void setStyleTag(StyleTag.Image styleTag) {
            if (PatchProxy.isSupport(new Object[]{styleTag}, this, patchRedirect, false, "ae4f78ee978ecc872dfc721ee9d5bad6", 4611686018427387904L, new Class[]{StyleTag.Image.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{styleTag}, this, patchRedirect, false, "ae4f78ee978ecc872dfc721ee9d5bad6", new Class[]{StyleTag.Image.class}, Void.TYPE);
            } else {
                this.styleTag = styleTag;
                setTagStyle(tagStyle);
                setImageURI(styleTag.url);
            }
        }

        /**
         * Records the style even before an image is known, then sizes the view. Height is
         * dp2px(18) for style 1 and dp2px(15) otherwise, and the width scales the image width by
         * the same factor.
         */
        @Override
        public void setTagStyle(@TagStyle int tagStyle) {
            if (PatchProxy.isSupport(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "21b67c6dd4867e11e1f2ffca8b981b23", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(tagStyle)}, this, patchRedirect, false, "21b67c6dd4867e11e1f2ffca8b981b23", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                this.tagStyle = tagStyle;
                if (styleTag != null) {
                    switch (tagStyle) {
                        case 1:
                            int h = DensityUtils.dp2px(getContext(), 18f);
                            // Integer arithmetic, with the multiply before the divide. If dp2px
                            // returns 54, an image 60 wide and 30 high gives w = 60 * 54 / 30 =
                            // 108. An image 50 by 30 gives 2700 / 30 = 90, and any fraction is
                            // truncated.
                            int w = styleTag.width * h / styleTag.height;
                            setLayoutParams(new ViewGroup.LayoutParams(w, h));
                            break;
                        default:
                            h = DensityUtils.dp2px(getContext(), 15f);
                            w = styleTag.width * h / styleTag.height;
                            setLayoutParams(new ViewGroup.LayoutParams(w, h));
                            break;
                    }
                }
            }
        }

    }

}
