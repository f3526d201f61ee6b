/*
 * Zoom callback for RatioMaskView. It rejects requests outside the presenter's zoom range, applies
 * the ones inside it, and shows them as text.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;

public final class ZoomListener implements ZoomCallback {
    public final RatioMaskView maskView;

    public final boolean applyZoom(float zoom) {

        // A max still within 0.1 of the initial 1.0 means the limits have not been loaded yet.
        if ( Math.abs( this.maskView.maxZoom - 1.0F ) < 0.1D ) {
            this.maskView.maxZoom = ((BaseCardPresenter) this.maskView.presenter).getMaxZoom();
            this.maskView.minZoom = ((BaseCardPresenter) this.maskView.presenter).getMinZoom();
        }

        if (zoom < this.maskView.minZoom) {
            return false;
        } else if (zoom > this.maskView.maxZoom) {
            return false;
        } else {
            ((BaseCardPresenter) this.maskView.presenter).setZoom(zoom);
            this.maskView.zoomLevel = zoom;
            this.maskView.ratioText.setVisibility(View.VISIBLE);
            // Shown to one decimal place, so 2.34 appears as 2.3X. A RatioHideTask is then
            // scheduled one second later for each accepted value.
            this.maskView.ratioText.setText(String.format( "%.1fX", this.maskView.zoomLevel ));
            this.maskView.handler.postDelayed(new RatioHideTask(maskView), 1000L);

            return true;
        }
    }

    public ZoomListener(RatioMaskView maskView) {
        this.maskView = maskView;
    }
}
