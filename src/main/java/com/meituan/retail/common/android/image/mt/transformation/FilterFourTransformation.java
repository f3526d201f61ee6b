package com.meituan.retail.common.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.bitmap.BitmapScaling;

/**
 * Applies BitmapScaling.centerInside to the bitmap with the outWidth and outHeight values from the base class. The cache key is the
 * class name alone, so the values of outWidth and outHeight do not affect caching.
 */
public final class FilterFourTransformation extends AbstractTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilterFourTransformation(Context context) {
        super(context);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10935680)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10935680);
        }
    }

    @Override // com.squareup.picasso.Transformation
    public final Bitmap transform(Bitmap bitmap) {
        Object[] objArr = {bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3705630)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3705630);
        }
        return BitmapScaling.centerInside(bitmap, this.outWidth, this.outHeight);
    }
}
