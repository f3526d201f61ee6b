package com.sankuai.android.favorite.rx.listener;

/** A favorites page that answers a tap on the edit menu. */
public interface FavoriteRefreshable {
    void onEditClick();
}
