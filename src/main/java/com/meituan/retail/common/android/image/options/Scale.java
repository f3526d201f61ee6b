/*
 * Maps the integer scale codes used by the image options onto ImageView.ScaleType values, and
 * throws for codes it cannot map.
 */
package com.meituan.retail.common.android.image.options;

import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Scale {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A marker on the int parameter that exists only in source; it lists no values and is not kept
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    public static ImageView.ScaleType toScaleType(@ScaleType int i) {
        Object[] objArr = {new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11694656)) {
            return (ImageView.ScaleType) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11694656);
        }
        // -1, 0 and 6 all end at CENTER_CROP: -1 and 0 skip this block, and 6 makes the i != 6
        // test false, so it drops out to the final return. 7 gives CENTER_INSIDE, and any other
        // code throws.
        if (i != -1 && i != 0) {
            if (i == 1) {
                return ImageView.ScaleType.FIT_XY;
            }
            if (i == 3) {
                return ImageView.ScaleType.FIT_CENTER;
            }
            if (i != 6) {
                if (i != 7) {
                    throw new IllegalArgumentException("not support scale for: " + i);
                }
                return ImageView.ScaleType.CENTER_INSIDE;
            }
        }
        return ImageView.ScaleType.CENTER_CROP;
    }
}
