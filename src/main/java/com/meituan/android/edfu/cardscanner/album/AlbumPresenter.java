/*
 * Marker interface for album presenters; it declares no methods.
 */
package com.meituan.android.edfu.cardscanner.album;

public interface AlbumPresenter {

}
