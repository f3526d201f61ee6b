/*
 * Decodes a bitmap from a content URI through the application's content resolver.
 * try-with-resources closes the stream, and an IOException is wrapped unchecked so it can leave
 * the Func1 and reach onError.
 */
package com.meituan.retail.core.android.init.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.io.IOException;
import java.io.InputStream;

import rx.functions.Func1;

public final class UriBitmapLoader implements Func1<String, Bitmap> {
    @Override
    public final Bitmap call(String uriString) {
        // The URI string is parsed as given, with no check of its scheme beyond the test in
        // loadBitmap.
        try (InputStream in = AppInitManager.getAppContext().getContentResolver().openInputStream(Uri.parse(uriString))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
