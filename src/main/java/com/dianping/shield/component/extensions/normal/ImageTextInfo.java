/*
 * Carries a title, an image and a count for one image-and-text entry, and ItemBinder is how
 * callers apply such an entry to a view.
 */
package com.dianping.shield.component.extensions.normal;

import android.graphics.Bitmap;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageTextInfo {
    @Nullable
    public String title;
    @Nullable
    public Bitmap image;

    public int count;

    public final int getCount() {
        return count;
    }

    @Nullable
    public final Bitmap getImage() {
        return image;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    /**
     * Implementations get the target view and the entry to show on it, both declared non-null.
     */
    public interface ItemBinder {
        void bind(@NotNull View view, @NotNull ImageTextInfo info);
    }
}
