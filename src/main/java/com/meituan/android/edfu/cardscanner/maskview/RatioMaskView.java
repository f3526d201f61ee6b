/*
 * Camera mask with pinch zoom. Its inflated root view sends touches to a PinchZoomTouchListener
 * that starts at zoom 1.0, and accepted zoom levels appear in the ratio text view.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.presenter.ScanPresenterContract;
import com.meituan.retail.v.android.R;

public final class RatioMaskView extends BaseMaskView {
    public float maxZoom;
    public float minZoom;
    public float zoomLevel = 1.0F;
    public TextView ratioText;

    public RatioMaskView(FragmentActivity activity, ViewGroup container, ScanPresenterContract presenter) {
        super(activity, container, presenter);
        View view = getView();
        ratioText = view.findViewById(R.id.ratio_tv);
        // Both limits start at 1.0. ZoomListener treats a max near 1.0 as not yet loaded and
        // fetches the real limits from the presenter.
        this.maxZoom = 1.0F;
        this.minZoom = 1.0F;
        view.setOnTouchListener(new PinchZoomTouchListener(this.zoomLevel, new ZoomListener(this)));
    }
}
