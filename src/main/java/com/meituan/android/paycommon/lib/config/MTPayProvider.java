package com.meituan.android.paycommon.lib.config;

import android.graphics.Bitmap;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.paybase.config.PayBaseProvider;

/**
 * The provider the host app gives MTPayConfig: PayBaseProvider plus the user's location and the bar
 * codes the pay-code page draws.
 */
public abstract class MTPayProvider extends PayBaseProvider {

    public abstract MtLocation getLocation();

    public abstract Bitmap createQRCODE(String content, int width, int height);

    public abstract Bitmap createCode128(String content, int width, int height);
}
