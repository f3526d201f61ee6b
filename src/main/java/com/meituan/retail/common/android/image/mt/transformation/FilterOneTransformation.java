package com.meituan.retail.common.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.bitmap.BitmapScaling;

/**
 * Applies BitmapScaling.fitXy to the bitmap, using the outWidth and outHeight values kept by the base class. Its cache key is
 * its own class name, so its results are cached apart from the other filters'.
 */
public final class FilterOneTransformation extends AbstractTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilterOneTransformation(Context context) {
        super(context);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11803770)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11803770);
        }
    }

    @Override // com.squareup.picasso.Transformation
    public final Bitmap transform(Bitmap bitmap) {
        Object[] objArr = {bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8814051)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8814051);
        }
        return BitmapScaling.fitXy(bitmap, this.outWidth, this.outHeight);
    }
}
