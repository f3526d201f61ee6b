/*
 * Factory contract for two kinds of mask: a camera mask view driven by a ScanPresenterContract,
 * and a scan mask driven by a ScanEventListener, each selected by an int type with a log key.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.presenter.ScanEventListener;
import com.meituan.android.edfu.cardscanner.presenter.ScanPresenterContract;

public interface MaskViewFactory {
    MaskView createCameraMaskView(FragmentActivity activity, ViewGroup container,
            ScanPresenterContract presenter, int type, String logKey);
    ScanMaskContract createScanMaskView(FragmentActivity activity, ViewGroup container,
            ScanEventListener presenter, int type, String logKey);
}
