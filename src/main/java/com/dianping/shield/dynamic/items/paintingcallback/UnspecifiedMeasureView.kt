/*
 * A PaintingView that keeps the sizes from the incoming measure specs but switches both modes to
 * UNSPECIFIED before measuring as usual.
 */
package com.dianping.shield.dynamic.items.paintingcallback

import android.content.Context
import android.view.View

class UnspecifiedMeasureView(context: Context) : PaintingView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // For example, an EXACTLY 400 spec becomes UNSPECIFIED 400, where 400 is only a hint.
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED)
        val newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED)
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }
}
