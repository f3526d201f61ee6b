package com.sankuai.android.favorite.rx.listener;

import android.support.v4.app.Fragment;

/** The favorites screen, told by its pages of their item count and edit mode. */
public interface FavoriteMenuListener {
    void onMenuCountChanged(Fragment sender, int menuCount);

    void onEditModeChanged(Fragment sender, boolean isEditMode);
}
