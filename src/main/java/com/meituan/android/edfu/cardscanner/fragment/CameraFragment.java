/*
 * Runs the camera-based card scan. It sets up an EdfuCameraView, then chooses a presenter and a
 * mask view according to the configured page mode: mode 0 scans continuously with
 * CardScanPresenter, and mode 1 captures with CapturePresenter. The mask view comes from a factory
 * registered for the config label, or from a built-in fallback, and is added over the camera
 * inside container. onModeChange switches to mode 1 by posting a ModeChangeRunnable. The camera
 * permission is checked on each resume, and a CameraPermissionListener handles the request result.
 * onReady and onTorchChanged add and remove a loading view while the model and library load.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.cardscanner.CardScanMarker;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.CardScannerPage;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.maskview.RatioMaskView;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskContract;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskView;
import com.meituan.android.edfu.cardscanner.model.ScanStateListener;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CapturePresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * The fragment passes itself to CardScanPresenter twice, so the presenter can call back into it,
 * for example through onModeChange, onReady and onTorchChanged.
 */
public class CameraFragment extends Fragment implements CardScanMarker, CardScannerPage, ScanStateListener {
    public EdfuCameraView cameraView;
    public ViewGroup container;
    public BaseCardPresenter<?> presenter;
    /**
     * Holds 0 for scan mode or 1 for capture mode; onModeChange changes it to 1, and onDestroy
     * reports it.
     */
    public int pageMode;
    public String scanType;
    public int maskStyle;
    public View maskViewRoot;
    public final long createTime = System.currentTimeMillis();
    public MaskView maskView;
    public FragmentActivity activity;
    /**
     * True while a camera permission request is outstanding, so onResume neither starts the camera
     * nor requests again.
     */
    public boolean permissionRequested;

    /**
     * getActivity is null once the fragment is detached, so finishing is skipped in that case.
     */
    public static void finishIfAttached(CameraFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Restarts the mask view on every return from another activity, whatever the request code.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.startTrace();
        MiscMonitor.startTiming();
        if (maskView != null) {
            maskView.onStart();
        }
        super.onActivityResult(requestCode, resultCode, data);
        MiscMonitor.stopTiming();
        MiscMonitor.stopTrace();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * setPrivacyToken comes before init, and applyMode runs last, because applyMode needs both
     * cameraView and container.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = (ViewGroup) inflater.inflate(R.layout.fragment_camera, parent, false);
        cameraView = container.findViewById(R.id.cameraView);
        cameraView.setPrivacyToken("jcyf-1678aea0c600d696");
        cameraView.setFlash(0);
        cameraView.setAdjustViewBounds(true);
        cameraView.init();
        cameraView.setFacing(0);
        cameraView.setAspectRatio(AspectRatio.of(16, 9));
        // The page mode, scan type and mask style are read from the config's getHeight,
        // getModelName and getSide respectively.
        pageMode = CardScanManager.getInstance().getConfig().getHeight();
        scanType = CardScanManager.getInstance().getConfig().getModelName();
        maskStyle = CardScanManager.getInstance().getConfig().getSide();
        applyMode(pageMode);
        return container;
    }

    /**
     * With no config, the camera is not released, callbacks are not cleared, and nothing is
     * reported.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (CardScanManager.getInstance().getConfig() == null) {
            return;
        }
        if (cameraView != null) {
            cameraView.release();
        }
        CardScanManager.getInstance().clearCallback();
        if (presenter != null) {
            presenter.releaseDetector();
        }
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("PAGE_MODEL", String.valueOf(pageMode));
        extraData.put("NET_STATUS", String.valueOf(NeoCommonUtils.isNetworkAvailable(getContext()) ? 1 : 0));
        MonitorReporter.getInstance().reportTiming("cardscanner_page", System.currentTimeMillis() - createTime, extraData);
        DebugLogger2.logDebug("EdfuCardScanner_", "CardFragment", "key: cardscanner_page extraData: " + extraData);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The mask view is stopped for every key, even though only back is consumed. This requires
        // a non-null presenter, which exists only when the page mode was 0 or 1.
        presenter.getMaskView().onStop();
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            presenter.closePage();
            return true;
        }
        return false;
    }

    /**
     * Stops the preview and turns the flash back to 0, matching the setup in onCreateView.
     */
    @Override
    public final void onPause() {
        super.onPause();
        cameraView.stop();
        cameraView.setFlash(0);
    }

    /**
     * The camera starts here only when the permission is already held. If a request is started,
     * CameraPermissionListener starts the camera after a grant.
     */
    @Override
    public final void onResume() {
        super.onResume();
        boolean gotPermission = false;
        if (!permissionRequested) {
            int result = Privacy.createPermissionGuard().checkPermission(getContext(), "Camera", "jcyf-1678aea0c600d696");
            if (result > 0) {
                gotPermission = true;
            } else {
                permissionRequested = true;
                final boolean retryable = (result != -4);
                // Records whether the first check returned -4, for the listener's decision.
                Privacy.createPermissionGuard().requestPermission(activity, "Camera", "jcyf-1678aea0c600d696", new CameraPermissionListener(this, retryable));
                gotPermission = false;
            }
        }
        if (gotPermission) {
            cameraView.start();
        }
    }

    /**
     * Builds the presenter and mask view for a mode. Modes other than 0 and 1 leave both
     * unchanged. The mask root is added last, so it sits above the camera view inside container.
     */
    public final void applyMode(int mode) {
        MaskView maskView;
        if (mode == 0) {
            CardScanPresenter presenter = new CardScanPresenter(activity, cameraView, this, this, maskStyle, createTime);
            this.presenter = presenter;
            MaskViewFactory factory = CardScanManager.getInstance().getMaskView(CardScanManager.getInstance().getConfig().getLabel());
            // A missing factory, or a factory that returns null, falls back to ScanMaskView.
            if (factory == null || (maskView = factory.createScanMaskView(getActivity(), container, presenter, maskStyle, scanType)) == null) {
                maskView = new ScanMaskView(getActivity());
            }
            maskViewRoot = maskView.getView();
            this.maskView = maskView;
            // A factory-made scan mask must implement ScanMaskContract, or this cast throws
            // ClassCastException.
            presenter.setMaskView((ScanMaskContract) maskView);
            // Only scan mode starts scanning here; capture mode waits for the user to act on the
            // mask view.
            presenter.startScan();
            container.addView(maskViewRoot);
        } else if (mode == 1) {
            CapturePresenter presenter = new CapturePresenter(getActivity(), cameraView, maskStyle, createTime);
            MaskViewFactory factory = CardScanManager.getInstance().getMaskView(CardScanManager.getInstance().getConfig().getLabel());
            if (factory == null || (maskView = factory.createCameraMaskView(getActivity(), container, presenter, maskStyle, scanType)) == null) {
                maskView = new RatioMaskView(getActivity(), container, presenter);
            }
            maskViewRoot = maskView.getView();
            this.maskView = maskView;
            presenter.setMaskView(maskView);
            container.addView(maskViewRoot);
            // In mode 1 the presenter field is assigned last; in mode 0 it is assigned before the
            // mask is created.
            this.presenter = presenter;
        }
    }

    /**
     * Always moves to mode 1. pageMode changes at once, so a later onDestroy reports 1, while the
     * view swap is posted to run on the container's UI thread.
     */
    public final void onModeChange() {
        DebugLogger2.logDebug("EdfuCardScanner_", "CardFragment", "onModeChange, pre:" + 0 + " ,current:" + 1);
        pageMode = 1;
        container.post(new ModeChangeRunnable(this));
    }

    @Override
    public final void onReady() {
        DebugLogger2.logDebug("EdfuCardScanner_", "CardFragment", "start to load model and library");
        container.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after detachment; with no context, no loading view is added.
                if (getContext() == null) {
                    return;
                }
                View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.model_loading_view, container, false);
                // The fixed id lets onTorchChanged find and remove this view.
                loadingView.setId(R.id.model_loading_view);
                container.addView(loadingView);
            }
        });

    }

    /**
     * The loading view is removed whether or not loading succeeded; the flag is only logged.
     */
    @Override
    public final void onTorchChanged(boolean isModelLibLoadedSuccessfully) {
        DebugLogger2.logDebug("EdfuCardScanner_", "CardFragment", "model and library load success:" + isModelLibLoadedSuccessfully);
        ViewGroup fContainer = container;
        fContainer.post(new Runnable() {
            @Override
            public void run() {
                View loadingView = fContainer.findViewById(R.id.model_loading_view);
                if (loadingView != null) {
                    fContainer.removeView(loadingView);
                }
            }
        });
    }
}
