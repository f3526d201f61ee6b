package com.meituan.retail.common.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.bitmap.BitmapScaling;

/**
 * Applies BitmapScaling.centerCrop to the bitmap, passing the outWidth and outHeight values held by the base class. Its class name
 * is its cache key, distinct from the other filter transformations.
 */
public final class FilterThreeTransformation extends AbstractTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilterThreeTransformation(Context context) {
        super(context);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5509162)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5509162);
        }
    }

    @Override // com.squareup.picasso.Transformation
    public final Bitmap transform(Bitmap bitmap) {
        Object[] objArr = {bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15150967)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15150967);
        }
        return BitmapScaling.centerCrop(bitmap, this.outWidth, this.outHeight);
    }
}
