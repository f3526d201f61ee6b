/*
 * Turns a raw HTTP response into a bitmap for the avatar download path. Only an exact 200 is
 * decoded. Any other code, such as 404 or even 204, closes the body and throws, which reaches
 * AvatarImageSubscriber.onError.
 */
package com.meituan.retail.core.android.init.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import rx.functions.Func1;

public final class ResponseBitmapDecoder implements Func1<com.sankuai.meituan.retrofit2.raw.RawResponse, Bitmap> {
    @Override
    public final Bitmap call(com.sankuai.meituan.retrofit2.raw.RawResponse rawResponse) {
        // In both branches the body is closed after use, and on success only after decoding has
        // read the stream.
        if (rawResponse.code() == 200) {
            Bitmap decodeStream = BitmapFactory.decodeStream(rawResponse.body().source());
            rawResponse.body().close();
            return decodeStream;
        }
        rawResponse.body().close();
        throw new RuntimeException("download image error, code is: " + rawResponse.code());
    }
}
