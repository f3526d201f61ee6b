package com.squareup.picasso;

/**
 * A view that an image load targets, wrapped so the loader does not hold the view's type.
 */
public abstract class ViewWrapper {
}
