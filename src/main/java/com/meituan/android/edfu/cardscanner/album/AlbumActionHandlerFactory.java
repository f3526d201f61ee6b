/*
 * Builds an AlbumActionHandler from the host activity, a view container, an entrance string and a
 * presenter.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface AlbumActionHandlerFactory {
    AlbumActionHandler create(FragmentActivity fragmentActivity,
                              ViewGroup container, String entrance,
                              AlbumPresenter presenter);
}
