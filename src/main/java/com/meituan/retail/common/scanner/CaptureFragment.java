/*
 * Runs a barcode-scanning screen as a support-library Fragment that owns the camera preview
 * surface and viewfinder overlay and exposes them through CaptureView. onViewCreated looks up the
 * views and initializes MbarUtils. onStart builds a fresh CameraManager and opens the camera at
 * once if the surface already exists, or registers for surfaceCreated to do so later. initCamera
 * opens the camera with the current tag and creates the CaptureHandler. onStop quits the handler
 * and closes the camera. The hasSurface flag is shared between the lifecycle and surface
 * callbacks, and setup failures show a dialog whose buttons run ExitListener.
 */
package com.meituan.retail.common.scanner;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.mbar.util.MbarUtils;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.common.scanner.camera.CameraManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, CaptureView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True only between surfaceCreated and surfaceDestroyed, and reset by onViewCreated; onStart
     * reads it to choose between opening the camera now and waiting for the surface callback.
     */
    public boolean hasSurface;
    public CameraManager cameraManager;
    /**
     * Null until initCamera opens the camera, and cleared again in onStart and onStop, so callers
     * such as restartPreviewDelayed must null-check it.
     */
    public CaptureHandler handler;
    public ViewfinderView viewfinderView;
    /**
     * Captured in onAttach, which runs before onViewCreated and onStart, both of which dereference
     * it.
     */
    public Context context;
    public SurfaceView previewView;
    public CaptureView.ScanCallback scanCallback;
    //扫码tag
    public String tag;

    /**
     * Starts with a default tag that setCaptureTag can replace; the tag in place when initCamera
     * runs is the one passed to CameraManager.open.
     */
    public CaptureFragment() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Most methods start with this guard: when PatchProxy.isSupport reports a patch for the
        // call, accessDispatch handles it and the original body is skipped.
        if (PatchProxy.isSupport(args, this, redirect, false, "67a14da89f260d03bc0576e9f9b53532", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "67a14da89f260d03bc0576e9f9b53532");
        } else {
            this.tag = "mc-d878bd6f1bbc3e9c";
        }
    }

    public String getCaptureTag() {
        return this.tag;
    }

    @Override // android.support.v4.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Object[] args = {layoutInflater, viewGroup, bundle};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "f758a9e8c5cc36c3aa408f0ddbb2bb56", 4611686018427387904L)) {
            return (View) PatchProxy.accessDispatch(args, this, redirect, false, "f758a9e8c5cc36c3aa408f0ddbb2bb56");
        }
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.maicai_base_fragment_capture, viewGroup, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onAttach(Context context) {
        Object[] args = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "d884a62ede93cb4c47a376980ac872e3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "d884a62ede93cb4c47a376980ac872e3");
            return;
        }
        // Stored before delegating to super so the context is available to later lifecycle steps.
        this.context = context;
        super.onAttach(context);
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public Handler getHandler() {
        return this.handler;
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public View getViewfinderView() {
        return this.viewfinderView;
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public CameraManager getCameraManager() {
        return this.cameraManager;
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        Object[] args = {view, bundle};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "287e5ee201ac3187bd20029e3cb62035", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "287e5ee201ac3187bd20029e3cb62035");
            return;
        }
        super.onViewCreated(view, bundle);
        // A newly created view has no surface yet, so the flag is cleared until surfaceCreated
        // reports one.
        this.hasSurface = false;
        this.previewView = (SurfaceView) view.findViewById(R.id.preview_view);
        this.viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        // Uses the application context so the initialization does not hold on to the hosting
        // activity.
        MbarUtils.init(this.context.getApplicationContext());
    }

    @Override // android.support.v4.app.Fragment
    public void onStart() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "63bd56b43b6d066509e48e978d3eb635", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "63bd56b43b6d066509e48e978d3eb635");
            return;
        }
        super.onStart();
        try {
            // A new CameraManager is made on every start because onStop closes the previous one;
            // the torch is forced off so each session begins with it unlit.
            this.cameraManager = new CameraManager(this.context.getApplicationContext());
            this.viewfinderView.setCameraManager(this.cameraManager);
            this.cameraManager.setTorch(false);
            // Clearing the handler makes initCamera build a new CaptureHandler bound to the new
            // camera manager.
            this.handler = null;
            SurfaceHolder holder = this.previewView.getHolder();
            // If the surface survived a stop/start cycle, surfaceCreated will not fire again, so
            // the camera is opened directly; otherwise this fragment waits for the callback.
            if (this.hasSurface) {
                initCamera(holder);
            } else {
                holder.addCallback(this);
            }
        } catch (RuntimeException e) {
            Log.e("CaptureFragment", "start camera error here, exit");
            showCameraError();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "20cb33e1b48a6ac7d7638c7f98e3730f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "20cb33e1b48a6ac7d7638c7f98e3730f");
            return;
        }
        super.onStop();
        try {
            // The handler is quit before the camera is closed and set to null so later
            // restartPreviewDelayed calls do nothing.
            if (this.handler != null) {
                this.handler.quit();
                this.handler = null;
            }
            this.cameraManager.close();
            // The callback is removed only while still waiting for a surface; once a surface
            // exists it stays registered so surfaceDestroyed can clear hasSurface.
            if (!this.hasSurface) {
                this.previewView.getHolder().removeCallback(this);
            }
        } catch (Exception e) {
            Log.e("CaptureFragment", "start stop error here, exit");
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Object[] args = {surfaceHolder};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "33b9ce037ea4a7f594854402743c0fb4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "33b9ce037ea4a7f594854402743c0fb4");
            return;
        }
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (surfaceHolder == null) {
            Log.e("CaptureFragment", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation after hasSurface was cleared opens the camera; repeated
        // callbacks are ignored.
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onStart register the callback and wait for a new
        // surface.
        this.hasSurface = false;
    }

    /**
     * Checks run in order: null holder throws, an already-open camera is left as is, and otherwise
     * the camera is opened and the handler created.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        Object[] args = {surfaceHolder};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "9d3b4eac1635a9427cbe9136697e0731", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "9d3b4eac1635a9427cbe9136697e0731");
        } else if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        } else if (this.cameraManager.isOpen()) {
            Log.w("CaptureFragment", "initCamera() while already open -- late SurfaceView callback?");
        } else {
            try {
                // Passes the current capture tag, so setCaptureTag must be called before this
                // point to affect the session.
                this.cameraManager.open(surfaceHolder, getCaptureTag());
                // An existing handler is reused rather than replaced.
                if (this.handler == null) {
                    this.handler = new CaptureHandler(this);
                }
            } catch (IOException e) {
                Log.w("CaptureFragment", e);
                showCameraError();
            } catch (RuntimeException e) {
                Log.w("CaptureFragment", "Unexpected error initializing camera", e);
                showCameraError();
            }
        }
    }

    private void showCameraError() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "d645f6fd9746e8ad711117ada6466b54", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "d645f6fd9746e8ad711117ada6466b54");
            return;
        }
        // The same ExitListener type handles both the OK button and cancel, so dismissing the
        // dialog either way runs it against the host activity.
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.maicai_base_app_name));
        builder.setMessage(getString(R.string.maicai_base_msg_camera_framework_bug));
        builder.setPositiveButton(R.string.maicai_base_button_ok, new ExitListener(activity));
        builder.setOnCancelListener(new ExitListener(activity));
        builder.show();
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void clearViewfinder() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "5b31bdeaf0e388af3a166cc554f4d81b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "5b31bdeaf0e388af3a166cc554f4d81b");
        } else {
            this.viewfinderView.clearResultBitmap();
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public CaptureView.ScanCallback getScanCallback() {
        return this.scanCallback;
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setScanCallback(CaptureView.ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setTorchEnabled(boolean enabled) {
        // The boolean is packed as a byte, 1 for true and 0 for false, to fit the Object[]
        // argument array.
        Object[] args = {Byte.valueOf(enabled ? (byte) 1 : 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "9e7db7920ab33853c5142546ae0bde98", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "9e7db7920ab33853c5142546ae0bde98");
        } else if (this.cameraManager != null) {
            this.cameraManager.setTorch(enabled);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void restartPreviewDelayed(long delayMillis) {
        Object[] args = {new Long(delayMillis)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "861cf88a8cc43e82b98d044939ece84c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "861cf88a8cc43e82b98d044939ece84c");
        } else if (this.handler != null) {
            // Posts the restart message to the handler after the delay; when the camera was never
            // initialized the request is dropped.
            this.handler.sendEmptyMessageDelayed(R.id.maicai_base_restart_preview, delayMillis);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setCornerColor(int color) {
        Object[] args = {new Integer(color)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "d60064fc92b8699870af433604f23bf1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "d60064fc92b8699870af433604f23bf1");
        } else if (this.viewfinderView != null) {
            this.viewfinderView.setCornerColor(color);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setScanHint(String hint) {
        Object[] args = {hint};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "cb6c06f5a02cf7541a49d4648638e6a6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "cb6c06f5a02cf7541a49d4648638e6a6");
        } else if (this.viewfinderView != null) {
            this.viewfinderView.setScanHint(hint);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setScanRect(Rect rect) {
        Object[] args = {rect};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "1e0263f51c959e7166d47e0f9b5f97a5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "1e0263f51c959e7166d47e0f9b5f97a5");
        } else if (this.viewfinderView != null) {
            this.viewfinderView.setScanRect(rect);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setCustomSlideDrawable(Drawable drawable) {
        Object[] args = {drawable};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "64532647558e1494f97bc339f74a8f9b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "64532647558e1494f97bc339f74a8f9b");
        } else if (this.viewfinderView != null) {
            this.viewfinderView.setCustomizeSlideViewDrawable(drawable);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setMaskColor(int color) {
        Object[] args = {new Integer(color)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "97d932c73d967add74c796b36f6a5db8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "97d932c73d967add74c796b36f6a5db8");
        } else if (this.viewfinderView != null) {
            this.viewfinderView.setMaskColor(color);
        }
    }

    @Override // com.meituan.retail.common.scanner.CaptureView
    public void setCaptureTag(String tag) {
        // The new tag only affects the next camera open; an already open camera keeps the tag it
        // was opened with.
        this.tag = tag;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "9eb858bb1f49ddb241e773099ba11e24", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "9eb858bb1f49ddb241e773099ba11e24");
            return;
        }
        super.onDestroyView();
        // Stops the viewfinder animation when the view is torn down.
        if (this.viewfinderView != null) {
            this.viewfinderView.stopScanAnimation();
        }
    }
}
