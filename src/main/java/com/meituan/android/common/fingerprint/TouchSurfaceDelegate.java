/*
 * Forwards surface, touch, service-lookup and dialog-button calls to one untyped target whose real
 * type depends on how the instance was built. Surface and touch methods cast it to MsiSurfaceView
 * and silently do nothing when it is null. getService expects the HashMap of TaskProvider entries
 * made by the no-arg constructor, which getInstance uses for its shared instance. get() expects a
 * FingerprintContext, and onClickButton expects an OcrCaptureActivity.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.Surface;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.msc.modules.page.embeddedwidget.EmbeddedWidgetWrapper;
import com.meituan.msc.modules.page.embeddedwidget.WidgetOwner;
import com.meituan.msi.view.MsiSurfaceView;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.service.TaskProvider;
import com.sankuai.meituan.fingerprint.FingerprintContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class TouchSurfaceDelegate implements ValueSupplier, BasePayDialog.OnButtonClickListener, WidgetOwner {
    public static TouchSurfaceDelegate instance;
    public Object target;

    /**
     * Always returns false, even when the view handled the event, so callers always treat the
     * touch as unconsumed.
     */
    public final boolean dispatchTouch(MotionEvent event) {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Lazily builds the shared instance on first call, so its target is always the
     * service-provider map.
     */
    public static TouchSurfaceDelegate getInstance() {
        if (instance == null) {
            instance = new TouchSurfaceDelegate();
        }
        return instance;
    }

    /**
     * An unregistered type gives null rather than throwing; a target that is not a Map throws
     * ClassCastException.
     */
    public final RequestAware getService(NetWorkServiceType type) {
        TaskProvider taskProvider = (TaskProvider) ((Map) this.target).get(type);
        if (taskProvider != null) {
            return taskProvider.getTask();
        }
        return null;
    }

    public final void destroySurface() {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).onDestroySurface();
        }
    }

    public final void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).onSizeChanged(surface, width, height);
        }
    }

    public final void onVisibilityChanged2(boolean visible) {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).onVisibilityChanged(visible);
        }
    }

    public final void setWidget(EmbeddedWidgetWrapper embeddedWidgetWrapper) {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).setSLWidget(embeddedWidgetWrapper);
        }
    }

    public final void setSurface2(Surface surface) {
        if (this.target != null) {
            ((MsiSurfaceView) this.target).setSurface(surface);
        }
    }

    /**
     * Each use picks its own target type; passing the wrong one breaks only the methods that cast
     * to a different type.
     */
    public TouchSurfaceDelegate(Object paramObject) {
        this.target = paramObject;
    }

    // Registry of service providers keyed by network service type
    public TouchSurfaceDelegate() {
        this.target = new HashMap<>();
    }

    /**
     * Wraps the activity so that a dialog click reaches its positive-button handler.
     */
    public static BasePayDialog.OnButtonClickListener create(OcrCaptureActivity paramOcrCaptureActivity) {
        return new TouchSurfaceDelegate(paramOcrCaptureActivity);
    }

    @Override
    public final Object get() {
        // Throws NullPointerException when the target is null. Otherwise it returns the same
        // constant whatever the context holds.
        Objects.requireNonNull((FingerprintContext) this.target);
        return "YOUR_APP_ID";
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // Passes the clicked dialog through, unlike the retry callback in OcrArgsCallback.
        OcrCaptureActivity.handlePositiveClick((OcrCaptureActivity) this.target, dialog);
    }
}
