/*
 * Hosts a code-scanning camera view. It turns a CameraParam into a scan configuration, starts the
 * camera once camera permission is held, and turns decoder callbacks into events sent through the
 * EventDispatcher. The scanning flag tracks whether decoding should run: startScan, stopScan, the
 * attach/detach hooks and StartScanTask set it, and onScanResult clears it on every hit so that
 * keepScanning can resume by posting a StartScanTask. lastState is written only by onTorchChanged
 * and lets setupFlashLight decide whether the torch needs switching. Page pause, resume and
 * destroy reach the camera through the lazily created PageLifecycleListener.
 */
package com.meituan.msi.api.component.camera.scanmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;
import com.meituan.android.edfu.mbar.camera.decode.impl.CameraState;
import com.meituan.android.edfu.mbar.util.ScanConfig;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.BaseScanView;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.CameraModeView;
import com.meituan.msi.api.component.camera.CameraParam;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraOnErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.event.LightSensorEvent;
import com.meituan.msi.api.component.camera.cameralmode.options.Flash;
import com.meituan.msi.api.component.camera.event.CameraReadyEvent;
import com.meituan.msi.api.component.camera.event.CameraStopEvent;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.passport.standard.PassportUtils;

import java.util.ArrayList;
import java.util.List;

public final class ScanCodeView extends BaseScanView implements LifecycleListener, CameraModeView, BaseScanView.OnHandleScanResultListener {
    /**
     * Stays -1 unless cameraParam.originViewId is non-empty; it is copied into every event this
     * view dispatches.
     */
    public int viewId = -1;
    /**
     * True while decoding should be running; startScan and onScanResult use it to avoid resuming
     * twice.
     */
    public boolean scanning = false;
    public final String sceneToken;
    public final MsiPermissionGuard permissionGuard;
    public EventDispatcher eventDispatcher;
    /**
     * Taken from _mt.keepScanning in applyConfig and kept when _mt is absent; when true, decoding
     * resumes after each result.
     */
    public boolean keepScanning = false;
    /**
     * Torch state from the latest onTorchChanged callback; it stays null until the first callback
     * arrives.
     */
    public CameraState lastState;
    public PageLifecycleListener pageLifecycle;

    /**
     * cameraParam and its _mt must be non-null here, and a non-empty originViewId must parse as an
     * int, or Integer.valueOf throws NumberFormatException. sceneToken is assigned before
     * applyConfig runs because applyConfig copies it into the scan configuration.
     */
    public ScanCodeView(Context context, CameraParam cameraParam, EventDispatcher eventDispatcher, MsiPermissionGuard permissionGuard) {
        super(context);
        if (!TextUtils.isEmpty(cameraParam.originViewId)) {
            viewId = Integer.valueOf(cameraParam.originViewId);
        }
        this.sceneToken = cameraParam._mt.sceneToken;
        this.eventDispatcher = eventDispatcher;
        this.permissionGuard = permissionGuard;
        setOnHandleScanResult(this);
        applyConfig(cameraParam);

    }

    /**
     * Calls switchTorch only when the requested mode and the known torch state differ: ON or TORCH
     * while the torch is off or its state is unknown, or OFF while lastState says the torch is on.
     * Example: lastState null with TORCH switches, but lastState torch-on with ON returns, and so
     * does OFF with no lastState.
     */
    private void setupFlashLight(String flashLight) {
        Flash target = Flash.OFF;
        Flash on = Flash.ON;
        Flash torch = Flash.TORCH;
        Flash flash = Flash.fromString(flashLight);
        if (!((lastState == null && (flash == torch || flash == on)) ||
                (lastState != null && !lastState.isTorchOn() && (flash == torch || flash == on)))) {
            // Reached when no on/torch request meets an off torch; only a known-on torch with an
            // OFF request falls through to the switch.
            if (lastState == null || !lastState.isTorchOn() || flash != target) {
                return;
            }
        }
        switchTorch();
    }


    @Override
    public final void onScanResult(ScanResult2 scanResult2) {
        if (scanning) {
            scanning = false;
        }
        String result = scanResult2.getText();
        int height = scanResult2.height;
        int width = scanResult2.width;
        boolean isMultiCodeScan = scanResult2.isMultiCode;
        String type = String.valueOf(scanResult2.getCodeType());
        List<MBarResult> codes = scanResult2.multiResults;
        List<OnScanCodeEvent.MultiCodeResult> multiCodeResult = null;
        int[] scanArea = null;
        // Per-code boxes and scanArea are built only for multi-code results whose code list passes
        // the isNullOrEmpty check; otherwise both stay null in the event.
        if (isMultiCodeScan && !PassportUtils.isNullOrEmpty(codes)) {
            multiCodeResult = new ArrayList<>();
            int size = codes.size();
            for (int i = 0; i < size; i++) {
                MBarResult r = scanResult2.multiResults.get(i);
                OnScanCodeEvent.MultiCodeResult res = new OnScanCodeEvent.MultiCodeResult();
                res.x0 = r.x0;
                res.y0 = r.y0;
                res.x1 = r.x1;
                res.y1 = r.y1;
                res.confidence = r.confidence;
                res.isNative = r.isNative;
                res.type = r.type;
                res.result = r.result;
                multiCodeResult.add(res);
                if (i == 0) {
                    // Map the first code's image coordinates onto the view
                    int scanAreaWidth;
                    int scanAreaHeight;
                    int scanAreaLeft;
                    int scanAreaTop;
                    int viewWidth = getWidth();
                    int viewHeight = getHeight();
                    float resultWidth = Math.abs(r.x1 - r.x0);
                    float resultHeight = Math.abs(r.y1 - r.y0);
                    // Fits the image into a frame with the view's aspect ratio. When the view is
                    // relatively wider, the frame keeps the image height and widens, and the image
                    // is centred with offsetLeft on each side. Example: a 480x640 image in a
                    // 1080x1080 view gives dstWidth 640 and offsetLeft 80, so x0 100 maps to left
                    // (80+100)/640*1080 = 303, and a 200-wide box becomes 337 pixels wide.
                    if ((width / (float) height) < (viewWidth / (float) viewHeight)) {
                        // Math.max keeps each frame size at least 1, so the divisions below never
                        // divide by zero for an empty image.
                        float dstHeight = Math.max(height, 1);
                        float dstWidth = Math.max(viewWidth / (float) viewHeight * dstHeight, 1);
                        double offsetLeft = (dstWidth - width) * 0.5;
                        scanAreaLeft = (int) ((offsetLeft + r.x0) / dstWidth * viewWidth);
                        scanAreaTop = (int) (r.y0 / height * viewHeight);
                        scanAreaWidth = (int) (resultWidth / dstWidth * viewWidth);
                        scanAreaHeight = (int) (resultHeight / dstHeight * viewHeight);
                    } else {
                        // Otherwise the frame keeps the image width and grows taller: x maps
                        // directly, and y is shifted down by offsetTop, half the extra height.
                        float dstWidth = Math.max(width, 1);
                        float dstHeight = Math.max(dstWidth / (viewWidth / (float) viewHeight), 1);
                        double offsetTop = (dstHeight - height) * 0.5;
                        scanAreaLeft = (int) (r.x0 / width * viewWidth);
                        scanAreaTop = (int) ((offsetTop + r.y0) / dstHeight * viewHeight);
                        scanAreaWidth = (int) (resultWidth / dstWidth * viewWidth);
                        scanAreaHeight = (int) (resultHeight / dstHeight * viewHeight);
                    }
                    // Falls back to the first code's text when the scan result carried none, so
                    // multi-code events still report a result.
                    result = TextUtils.isEmpty(result) ? r.result : result;
                    scanArea = new int[]{scanAreaLeft, scanAreaTop, scanAreaWidth, scanAreaHeight};
                }
            }
        }
        if (eventDispatcher != null) {
            OnScanCodeEvent.MTParam mtParam = new OnScanCodeEvent.MTParam();
            mtParam.imgHeight = height;
            mtParam.imgWidth = width;
            mtParam.text = result;
            mtParam.isMultiCodeScan = isMultiCodeScan;
            mtParam.multiCodeResult = multiCodeResult;
            // The charset is reported as "Unicode" whatever the decoder returned.
            OnScanCodeEvent event = new OnScanCodeEvent(viewId, type, result, "Unicode", scanArea, mtParam);
            eventDispatcher.dispatchEvent(event.getEventName(), event);
        }
        // scanning was cleared at the top, so this normally depends only on keepScanning. Posting
        // puts the resume on the view's message queue instead of restarting decoding inside this
        // callback.
        if (keepScanning && !scanning) {
            post(new StartScanTask(this));
        }
    }

    @Override
    public final void onLightChanged(CameraState cameraState) {

        if (eventDispatcher != null) {
            LightSensorEvent event = new LightSensorEvent(viewId);
            event.isDeepDark = !cameraState.isLightSufficient();
            eventDispatcher.dispatchEvent(event.getEventName(), event);
        }
    }

    @Override
    public final void onTorchChanged(CameraState cameraState) {
        lastState = cameraState;
        if (eventDispatcher != null) {
            OnSwitchTorchEvent event = new OnSwitchTorchEvent(viewId, cameraState.isTorchOn());
            eventDispatcher.dispatchEvent(event.getEventName(), event);
        }

    }

    @Override
    public PageLifecycleAdapter getPageLifecycleCallback() {
        if (pageLifecycle == null) {
            pageLifecycle = new PageLifecycleListener();
        }

        return pageLifecycle;
    }

    /**
     * Calls switchTorch and reports its return value as isTorchOpen; the callback is always given
     * a success.
     */
    public final void getFlashLight(CameraApi.CameraCallback<FlashLightResp> callback) {
        boolean isTorchOpen = switchTorch();
        FlashLightResp result = new FlashLightResp();
        result.isTorchOpen = isTorchOpen;
        callback.onSuccess(result);
    }

    /**
     * Stops the camera only if scanning is set, then requests permission and starts it again. The
     * callback succeeds at once, before any permission result, and the scanning flag is left
     * unchanged.
     */
    public final void restartScan(CameraApi.CameraCallback callback) {
        if (scanning) {
            stopCamera();
        }
        requestPermissionAndStart();
        callback.onSuccess(null);
    }

    /**
     * Resumes decoding only when not already scanning, so repeated calls do not resume twice; the
     * callback succeeds either way.
     */
    public final void startScan(CameraApi.CameraCallback callback) {
        if (!scanning) {
            scanning = true;
            resumeScan();
        }
        callback.onSuccess(null);
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.scanning = true;
        requestPermissionAndStart();
        if (eventDispatcher != null) {
            CameraReadyEvent event = new CameraReadyEvent(viewId);
            event.viewId = viewId;
            eventDispatcher.dispatchEvent(event.getEventName(), event);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCamera();
        this.scanning = false;
    }

    /**
     * Starts the camera at once if the Camera permission is held for sceneToken. Otherwise it
     * requests the permission and starts only if every result is granted, sending a "permission
     * denied" error event if not. When it requests, the view's context must be an Activity or the
     * cast throws ClassCastException.
     */
    public final void requestPermissionAndStart() {
        if (!MsiPermissionGuard.hasPermission(getContext(), "Camera", this.sceneToken)) {
            this.permissionGuard.requestPermissions((Activity) this.getContext(), new String[]{"Camera"}, this.sceneToken, new MsiPermissionGuard.PermissionCallback() {
                @Override
                public final void onPermissionResult(String jsonParam, String[] permissions, int[] grantResults, String param) {
                    if (MsiPermissionGuard.isAllGranted(grantResults)) {
                        startCamera();
                    } else {
                        if (eventDispatcher != null) {
                            CameraOnErrorEvent event = new CameraOnErrorEvent(viewId, "permission denied");
                            eventDispatcher.dispatchEvent(event.getEventName(), event);
                        }
                    }
                }
            });
        } else {
            startCamera();
        }
    }

    /**
     * Stops the camera and clears scanning unconditionally, then reports success.
     */
    public final void stopScan(CameraApi.CameraCallback callback) {
        stopCamera();
        this.scanning = false;
        callback.onSuccess(null);
    }

    /**
     * Returns false and changes nothing when cameraParam is null. With no _mt, the builder carries
     * only sceneToken and keepScanning keeps its previous value. On every non-null call the built
     * config is applied and then the flash mode is set.
     */
    public final boolean applyConfig(CameraParam cameraParam) {
        boolean rectValid;
        if (cameraParam == null) {
            return false;
        }
        CameraParam.MtParam mtParam = cameraParam._mt;
        ScanConfig.Builder temp = new ScanConfig.Builder();
        temp.setSceneToken(this.sceneToken);
        if (mtParam != null) {
            temp.setDarkOpen(mtParam.isDarkOpen);
            temp.setAutoZoomerOpen(mtParam.isAutoZoomerOpen);
            temp.setZoomRestoreOpen(mtParam.isZoomRestoreOpen);
            temp.setMultiCodeScanTrigger(mtParam.multiCodeScanTrigger);
            temp.setMaxNumber(mtParam.maxNumber);
            temp.setZoom(mtParam.zoom);
            temp.setMultiFrameNumber(mtParam.multiFrameNumber);


            // 设置码格式
            if (mtParam.scanFormat == 1) {
                temp.setDecodeType(1);
            } else if (mtParam.scanFormat == 2) {
                temp.setDecodeType(2);
            } else if (mtParam.scanFormat == 3) {
                temp.setDecodeType(0);
                temp.setCodeSubType(1);
            } else if (mtParam.scanFormat == 4) {
                temp.setDecodeType(0);
                temp.setCodeSubType(2);
            } else {
                temp.setDecodeType(0);
            }


            // 设置扫描框
            if (mtParam.scanRect != null
                    && mtParam.scanRect.left >= 0
                    && mtParam.scanRect.top >= 0
                    && mtParam.scanRect.bottom > mtParam.scanRect.top
                    && mtParam.scanRect.right > mtParam.scanRect.left
                    && mtParam.scanRect.bottom <= 1
                    && mtParam.scanRect.right <= 1) {

                rectValid = true;
            } else {
                rectValid = false;
            }

            // The rect is a fraction of the frame: it must lie within 0..1 with right > left and
            // bottom > top, otherwise the full frame 0,0,1,1 is used. Example: 0.2,0.3,0.8,0.7 is
            // kept, while a right edge of 1.2 falls back to the full frame.
            if (rectValid) {
                temp.setScanRect(mtParam.scanRect);
            } else {
                temp.setScanRect(new RectF(0, 0, 1, 1));
            }

            keepScanning = mtParam.keepScanning;
        }
        super.setConfig(temp.build());
        // The flash mode is applied on each call after the new config, so updateParam can change
        // it too.
        setupFlashLight(cameraParam.flash);
        return true;
    }

    @Override
    public final void updateParam(CameraParam cameraParam) {
        applyConfig(cameraParam);
    }

    @Override
    public final void destroy() {
        // Hands teardown to the base view's release.
        release();
    }

    @Override
    public final void init(CameraParam cameraParam) {
        // Runs the same config path that the constructor already ran.
        applyConfig(cameraParam);
    }


    /**
     * Ties the camera to page state: pause stops it and emits camera.onStop, resume requests
     * permission and restarts it, and destroy releases the view. None of these handlers change the
     * scanning flag.
     */
    public final class PageLifecycleListener extends PageLifecycleAdapter {
        @Override
        public final void onPagePaused(int pageId, PageInfo pageInfo) {
            stopCamera();
            if (eventDispatcher != null) {
                CameraStopEvent event = new CameraStopEvent(viewId);
                event.reason = "page Paused";
                eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }

        @Override
        public final void onPageResume(int pageId, PageInfo pageInfo) {
            requestPermissionAndStart();
        }

        @Override
        public final void onPageDestroy(int pageId, PageInfo pageInfo) {
            release();
        }

        @Override
        public final void onPageStop(int pageId, PageInfo pageInfo) {

            // Adds nothing to the adapter's default behaviour; stopping the camera is left to
            // onPagePaused.
            super.onPageStop(pageId, pageInfo);
        }

    }

}
