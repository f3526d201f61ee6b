/*
 * Contract for one way of handling an album pick: it reports a type code, processes the returned
 * intent and can be closed.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.content.Intent;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;

public interface AlbumActionHandler {
    int getType();
    void onActivityResult(Intent data, int resultCode, int requestCode, ContentResolverProxy resolver);
    void close();
}
