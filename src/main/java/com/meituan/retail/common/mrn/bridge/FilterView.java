package com.meituan.retail.common.mrn.bridge;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.facebook.react.views.view.ReactViewGroup;

/** A container that shows its children in grey: it draws them through a colourless layer. */
public class FilterView extends ReactViewGroup {
    public FilterView(Context context) {
        super(context);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }
}
