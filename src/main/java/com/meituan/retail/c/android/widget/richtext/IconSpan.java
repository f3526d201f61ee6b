/*
 * Stands in for the characters it covers with a remote image. getSize reserves width plus margin
 * pixels, and draw centres the icon vertically in the line. The icon appears once onBitmapLoaded
 * has wrapped the bitmap in a drawable and asked the view, if one was set, to set its text again.
 * Until then, and after onFail, the space is left blank.
 */
package com.meituan.retail.c.android.widget.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.meituan.retail.common.android.image.options.ImageOptions;
import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageManager;

/**
 * An image from a link, at a given size and followed by a margin, in place of the characters it
 * covers. Until the image arrives the space stays empty; when it arrives the view refreshes.
 */
public class IconSpan extends ReplacementSpan implements ImageCallback {

    private final Context context;
    private final int margin;
    private final RichTextView view;
    /**
     * Set by setSize; both start at 0, so until then the span takes only the margin.
     */
    private int width;
    private int height;
    private String imageUrl;
    private Drawable icon;

    private IconSpan(Builder builder) {
        context = builder.context;
        margin = builder.margin;
        view = builder.view;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImageUrl(String url) {
        // The same link again returns here, so a refresh does not start a second load of the same
        // image.
        if (TextUtils.equals(url, imageUrl)) {
            return;
        }
        imageUrl = url;
        // Cleared first so the old image is not drawn while the new one loads.
        icon = null;
        ImageManager.getInstance().load(new ImageOptions.Builder(url).setTransformation(this).build());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width + margin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (icon == null) {
            return;
        }
        // Centres the icon between top and bottom: a line from 0 to 40 with height 24 gives
        // iconTop 8.
        int iconTop = top + (bottom - top - height) / 2;
        icon.setBounds((int) x, iconTop, (int) x + width, iconTop + height);
        icon.draw(canvas);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        icon = new BitmapDrawable(context.getResources(), bitmap);
        // The view is optional; without it the new bitmap shows only when the text is drawn again
        // some other way.
        if (view != null) {
            view.refreshText();
        }
    }

    @Override
    public void onFail(String msg) {
        icon = null;
    }

    public static class Builder {
        private final Context context;
        private int margin;
        private RichTextView view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setView(RichTextView view) {
            this.view = view;
            return this;
        }

        public IconSpan build() {
            return new IconSpan(this);
        }
    }
}
