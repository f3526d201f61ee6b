/*
 * Hosts a single camera mode view that fills this layout. initChild builds a ScanCodeView for
 * scanCode mode; otherwise it builds CameraModeView2 or CameraModeViewImpl, depending on
 * MsiConfigManager.isEdfuBundleEnabled for the container. Collaborators come from initMsiContext
 * or the two setters and are handed to the mode view when it is created, so they must be set
 * first. After that, callNormalCameraApi and callScanCameraApi route named API calls to the mode
 * view when its type fits. updateCamera and destroy delegate to it, and page lifecycle events
 * reach it through PageLifecycleCallback.
 */
package com.meituan.msi.api.component.camera;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeView2;
import com.meituan.msi.api.component.camera.cameralmode.param.CheckIfVideoIsValidParam;
import com.meituan.msi.api.component.camera.cameralmode.param.SetZoomParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StartRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.scanmode.ScanCodeView;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.MsiConfigManager;

public class CameraView extends FrameLayout implements LifecycleListener {

    /**
     * Values of CameraParam.mode. Only SCAN_MODE is compared, so any other value, NORMAL_MODE
     * included, takes the camera branch in initChild.
     */
    public static final String NORMAL_MODE = "normal";
    public static final String SCAN_MODE = "scanCode";
    /**
     * Stays null until initChild runs, and every public entry point checks it before delegating.
     */
    private CameraModeView modeView;
    public String originViewId;
    public MsiContext msiContext;
    public EventDispatcher eventDispatcher;
    public PathProvider fileProvider;
    public MsiPermissionGuard permissionGuard;
    /**
     * A single instance, so getPageLifecycleCallback returns the same object on every call.
     */
    private PageLifecycleCallback lifecycleCallback = new PageLifecycleCallback();

    /**
     * Forwards a page event only when the mode view also implements LifecycleListener. Otherwise,
     * and before initChild, the event is dropped.
     */
    public final class PageLifecycleCallback extends PageLifecycleAdapter {
        @Override
        public final void onPageDestroy(int containId, PageInfo pageInfo) {
            if (modeView != null && modeView instanceof LifecycleListener) {
                ((LifecycleListener) modeView).getPageLifecycleCallback().onPageDestroy(containId, pageInfo);
            }
        }

        @Override
        public final void onPagePaused(int containId, PageInfo pageInfo) {
            if (modeView != null && modeView instanceof LifecycleListener) {
                ((LifecycleListener) modeView).getPageLifecycleCallback().onPagePaused(containId, pageInfo);
            }
        }

        @Override
        public final void onPageResume(int containId, PageInfo pageInfo) {
            if (modeView != null && modeView instanceof LifecycleListener) {
                ((LifecycleListener) modeView).getPageLifecycleCallback().onPageResume(containId, pageInfo);
            }
        }

        @Override
        public final void onPageStop(int containId, PageInfo pageInfo) {
            if (modeView != null && modeView instanceof LifecycleListener) {
                ((LifecycleListener) modeView).getPageLifecycleCallback().onPageStop(containId, pageInfo);
            }
        }
    }

    public CameraView(@NonNull Context context) {
        super(context);
    }

    /**
     * Checks run in order. A missing mode view, or one that is not a NormalCameraMode, is reported
     * as client error 56995; an unknown apiName is reported as 57998. param is cast to the type
     * each API expects, so a mismatched param throws ClassCastException rather than reaching the
     * callback. APIs that take no parameter ignore it.
     */
    public <T, S> void callNormalCameraApi(String apiName, T param, CameraApi.CameraCallback<S> callback) {
        if (modeView == null) {
            callback.onError("call api failed because normalModeView is null", ApiError.clientError(56995));
        } else if (!(modeView instanceof NormalCameraMode)) {
            callback.onError("call api failed because current modeview is " + modeView.getClass().getSimpleName(), ApiError.clientError(56995));
        } else {
            final NormalCameraMode normalView = (NormalCameraMode) modeView;
            switch (apiName) {
                case "CameraContext.setZoom":
                    normalView.setZoom2((SetZoomParam) param, callback);
                    break;
                case "CameraContext.getCameraIds":
                    normalView.getCameraIds2(callback);
                    break;
                case "CameraContext.getAvailablePictureSizes":
                    normalView.getAvailablePictureSizes(callback);
                    break;
                case "CameraContext.getSupportedRatios":
                    normalView.getSupportedRatios(callback);
                    break;
                case "CameraContext.pausePreview":
                    normalView.pausePreview(callback);
                    break;
                case "CameraContext.resumePreview":
                    normalView.resumePreview(callback);
                    break;
                case "CameraContext.takePhoto":
                    // The raw cast lets the generic callback fit the typed callback parameter of
                    // takePhoto, startRecord and stopRecord; the response type goes unchecked at
                    // compile time.
                    normalView.takePhoto((TakePhotoParam) param, (CameraApi.CameraCallback) callback);
                    break;
                case "CameraContext.startRecord":
                    normalView.startRecord((StartRecordParam) param, (CameraApi.CameraCallback) callback);
                    break;
                case "CameraContext.stopRecord":
                    normalView.stopRecord((StopRecordParam) param, (CameraApi.CameraCallback) callback);
                    break;
                case "CameraContext.hasTorch":
                    normalView.hasTorch(callback);
                    break;
                case "CameraContext.checkIfVideoIsValid":
                    normalView.checkIfVideoIsValid((CheckIfVideoIsValidParam) param, callback);
                    break;
                default:
                    callback.onError("no matched apicall method : " + apiName, ApiError.clientError(57998));
                    break;
            }
        }
    }

    /**
     * Same guard order and error codes as callNormalCameraApi, but the mode view must be a
     * ScanCodeView.
     */
    public <T, S> void callScanCameraApi(String apiName, T param, CameraApi.CameraCallback<S> callback) {
        if (modeView == null) {
            callback.onError("call api failed because scanModeView is null", ApiError.clientError(56995));
        } else if (!(modeView instanceof ScanCodeView)) {
            callback.onError("call api failed because current modeview is " + modeView.getClass().getSimpleName(), ApiError.clientError(56995));
        } else {
            final ScanCodeView scanView = (ScanCodeView) modeView;
            switch (apiName) {
                case "CameraContext.flashLight":
                    scanView.getFlashLight((CameraApi.CameraCallback) callback);
                    break;
                // restartScanCamera maps to restartScan, while restartScan maps to startScan.
                case "CameraContext.restartScanCamera":
                    scanView.restartScan(callback);
                    break;
                case "CameraContext.restartScan":
                    scanView.startScan(callback);
                    break;
                case "CameraContext.stopScanCamera":
                    scanView.stopScan(callback);
                    break;
                default:
                    callback.onError("no matched apicall method : " + apiName, ApiError.clientError(57998));
                    break;
            }
        }
    }

    /**
     * Does nothing before initChild.
     */
    public void destroy() {
        if (modeView != null) {
            modeView.destroy();
        }
    }

    /**
     * The non-scan branch calls msiContext.getContainerId(), so initMsiContext must already have
     * run with a non-null context. The scan branch does not read msiContext. Each mode view is
     * cast to View, so every implementation created here has to be a View.
     */
    public void initChild(CameraParam param) {
        // Because the field is cleared first, a throwing constructor leaves modeView null, and the
        // API methods then report 56995.
        modeView = null;
        if (SCAN_MODE.equals(param.mode)) {
            CameraUtils.logDebug("CameraView: create scan mode View");
            modeView = new ScanCodeView(getContext(), param, eventDispatcher, permissionGuard);
        } else {
            if (MsiConfigManager.isEdfuBundleEnabled(msiContext.getContainerId())) {
                modeView = new CameraModeView2(getContext(), param, fileProvider, eventDispatcher, msiContext);
                CameraUtils.logDebug("CameraView: create edfu View");
            } else {
                modeView = new com.meituan.msi.api.component.camera.cameralmode.CameraModeViewImpl(getContext(), param, fileProvider, eventDispatcher);
                CameraUtils.logDebug("CameraView: create old camera View");
            }
        }
        // Runs before addView, so the view is configured before it is attached.
        modeView.init(param);
        // MATCH_PARENT in both directions makes the mode view cover the whole CameraView.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) modeView).setLayoutParams(params);
        addView((View) modeView);
    }

    public void initMsiContext(MsiContext context) {
        // A null context is ignored and the earlier values are kept.
        if (context != null) {
            this.msiContext = context;
            this.eventDispatcher = context.getEventDispatcher();
            // Overwrites any guard or provider set earlier through the setters; call the setters
            // afterwards to override these values.
            this.permissionGuard = context.request.getContainerContext().getPermissionGuard();
            this.fileProvider = context.getFileProvider();
        }
    }

    /**
     * Returns false when no mode view exists yet, meaning the params were not applied.
     */
    public boolean updateCamera(CameraParam cameraParam) {
        if (modeView != null) {
            modeView.updateParam(cameraParam);
            return true;
        }
        return false;
    }

    @Override
    public PageLifecycleAdapter getPageLifecycleCallback() {
        return lifecycleCallback;
    }

    /**
     * Reaches only mode views created by a later initChild, because the provider is passed in at
     * construction.
     */
    public void setContainerFileProvider(PathProvider provider) {
        this.fileProvider = provider;
    }

    /**
     * Like setContainerFileProvider, this takes effect only for the next initChild.
     */
    public void setMsiPermissionGuard(MsiPermissionGuard permissionGuard) {
        this.permissionGuard = permissionGuard;
    }
}
