/*
 * Forwards a routed URI to the face-pay screen by rebuilding it on a fixed scheme and launching it
 * as a VIEW intent.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.client.android.utils.UriUtils;

public class FacePayAction extends JumpAction {

    public FacePayAction() {
    }

    @Override
    public void jump(Context context, Uri uri) {
        // The incoming query string is carried over unchanged, so every parameter of the routed
        // URI reaches face pay.
        Uri dstUri = UriUtils.parse("examplepayment://facepay/openfacepay?" + UriUtils.getQueryString(uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, dstUri);
        // These flags reuse an already running target activity and clear any activities above it,
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting the package restricts resolution to this app's own activities.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
