package com.squareup.picasso;

/**
 * A loader that decodes bitmaps at a size it is given (see {@link AbstractBitmapLoader}). Nothing
 * calls a loader through this type.
 */
public interface BitmapLoader {
}
