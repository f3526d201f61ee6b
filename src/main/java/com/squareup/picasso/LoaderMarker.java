package com.squareup.picasso;

/**
 * Marker interface for loader classes.
 */
public interface LoaderMarker {
}
