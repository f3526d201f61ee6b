package com.meituan.retail.c.android.mrn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.common.scanner.CaptureFragment;
import com.meituan.retail.common.scanner.RetailResult;
import com.meituan.retail.elephant.initimpl.app.AppInitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The MRN scanner view: its capture fragment, the cover over a hidden finder, and scan interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RETScannerViewTest {

    @Test
    public void attachedViewDrivesItsCaptureFragmentAndAnInterceptorTakesTheCode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RETScannerView view = new RETScannerView(new ThemedReactContext(new ReactApplicationContext(activity), activity));
        view.setCoverOpacity(0.6);
        activity.setContentView(view);

        CaptureFragment fragment = (CaptureFragment) view.captureView;
        assertSame(view, fragment.getScanCallback());
        view.setFinderViewVisibility(false);
        assertEquals(View.GONE, fragment.getViewfinderView().getVisibility());
        assertEquals(View.VISIBLE, view.maskView.getVisibility());
        assertEquals(0x99000000, ((ColorDrawable) view.maskView.getBackground()).getColor());

        List<String> claimed = new ArrayList<>();
        RETScannerView.ScanInterceptor interceptor = claimed::add;
        RETScannerView.addInterceptor(interceptor);
        AppInitConfig.getInstance().scanInterceptEnabled = true;
        try {
            // A claimed code never reaches JS; this context has no JS instance to send it to.
            view.onDecodeResult(new RetailResult("6901234567892", 5, 0), null);
        } finally {
            AppInitConfig.getInstance().scanInterceptEnabled = false;
            RETScannerView.interceptors.remove(interceptor);
        }
        assertEquals(1, claimed.size());
        assertTrue(claimed.contains("6901234567892"));
    }
}
