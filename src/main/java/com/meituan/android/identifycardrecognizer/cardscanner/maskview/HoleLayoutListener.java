/*
 * On the scan view's first layout, passes its bounds to the presenter as the crop rect and to the
 * HoleMaskView as the hole rect, with the radius and stroke width converted from dp to pixels.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;

public final class HoleLayoutListener implements View.OnLayoutChangeListener {

    public final NewIdCardScanMaskView owner;

    public HoleLayoutListener(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes this run only once, so later layout passes leave the crop
        // rect and the hole unchanged. The bounds are in the scan view's parent coordinates.
        owner.scanView.removeOnLayoutChangeListener(this);
        ((CardScanPresenter) owner.presenter).setCropRect(new Rect(left, top, right, bottom));

        HoleMaskView.HoleParams holeParams = new HoleMaskView.HoleParams();
        holeParams.setMaskColor(NeoCommonUtils.parseColorOrDefault("#c026282a", 0xC026282A));
        holeParams.setRadius(NetworkUtils.dip2px(owner.activity, 25));
        holeParams.setNoStroke();
        holeParams.setStrokeWidth(NetworkUtils.dip2px(owner.activity, 3));
        holeParams.setRect(new RectF(left, top, right, bottom));
        owner.holeMaskView.setHoleParams(holeParams);
    }
}
