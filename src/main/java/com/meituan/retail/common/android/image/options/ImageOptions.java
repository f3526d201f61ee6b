/*
 * Holds the settings for one image load. They are gathered on the nested Builder, and build copies
 * them into an ImageOptions. The Builder's constructor sets -1 for most numeric fields and 4 for
 * shapeType, and it parses the URI string. Other values are assigned directly to its public
 * fields, since setTransformation is its only setter. build applies the one rule that spans two
 * fields, clearing placeholderRes when placeholders are off, and then the ImageOptions constructor
 * copies each field across. PicassoUtils reads the result through the getters.
 */
package com.meituan.retail.common.android.image.options;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.c.android.image.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ImageOptions {
    public static ChangeQuickRedirect changeQuickRedirect;
    public View target;
    public Uri uri;
    public int width;
    public int placeholderRes;
    /**
     * The constructor always sets this to null, so only a later direct assignment makes
     * PicassoUtils.getPlaceholder prefer it over placeholderRes.
     */
    public Drawable placeholder;
    public int height;
    @ColorInt
    public int color;
    public int cornerFlags;
    public int shapeType;
    public ImageCallback transformation;

    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public ImageCallback transformation;
        public int width;
        @ColorInt
        public int color;
        public int placeholderRes;
        public int height;
        public int cornerFlags;
        public int shapeType;
        public boolean placeholderEnabled;
        public View target;
        public Uri uri;

        public Builder(@Nullable String uriString) {
            Object[] objArr = {null, uriString};
            ChangeQuickRedirect changeQuickRedirect = Builder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9316224)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9316224);
                return;
            }
            // -1 marks these fields as unset; PicassoUtils.getPlaceholder, for example, tests
            // placeholderRes against -1 before loading a resource.
            this.width = -1;
            this.color = -1;
            this.placeholderRes = -1;
            this.height = -1;
            this.cornerFlags = -1;
            this.shapeType = 4;
            this.placeholderEnabled = true;
            this.target = null;
            // The string is passed to UriUtils.parseUri as given, null included, and whatever that
            // returns becomes the Builder's uri.
            this.uri = UriUtils.parseUri(uriString);
        }

        public final Builder setTransformation(ImageCallback imgTransformation) {
            this.transformation = imgTransformation;
            return this;
        }

        public final ImageOptions build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = Builder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6400355)) {
                return (ImageOptions) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6400355);
            }
            // The flag is checked only here, so the order in which Builder fields are assigned
            // does not matter; the state of placeholderEnabled at build time decides. The reset is
            // written into the Builder itself, so a later build still sees -1 even if
            // placeholderEnabled is turned back on.
            if (!this.placeholderEnabled) {
                this.placeholderRes = -1;
            }
            return new ImageOptions(this);
        }
    }

    public ImageOptions(Builder builder) {
        Object[] objArr = {builder};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15000426)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15000426);
            return;
        }
        this.target = builder.target;
        this.uri = builder.uri;
        this.width = builder.width;
        this.placeholderRes = builder.placeholderRes;
        // There is no Builder field for a drawable placeholder, so it starts as null whatever the
        // Builder holds.
        this.placeholder = null;
        this.height = builder.height;
        this.color = builder.color;
        this.cornerFlags = builder.cornerFlags;
        this.shapeType = builder.shapeType;
        this.transformation = builder.transformation;
    }

    public final int getShapeType() {
        return this.shapeType;
    }

    public final int getWidth() {
        return this.width;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final ImageCallback getTransformation() {
        return this.transformation;
    }

    public final Drawable getPlaceholderDrawable() {
        return this.placeholder;
    }

    public final int getPlaceholderRes() {
        return this.placeholderRes;
    }

    public final int getHeight() {
        return this.height;
    }

    @ColorInt
    public final int getColor() {
        return this.color;
    }

    public final View getTarget() {
        return this.target;
    }

    public final int getCornerFlags() {
        return this.cornerFlags;
    }
}
