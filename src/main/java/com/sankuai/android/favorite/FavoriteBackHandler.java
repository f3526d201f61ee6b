package com.sankuai.android.favorite;

/** A favorites page that takes the back press itself while it cannot go back. */
public interface FavoriteBackHandler {
    boolean canGoBack();

    void handleBack();
}
