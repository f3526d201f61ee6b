package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The mask drawn over the camera preview of a face verification: a frame around the face and the
 * progress arc that sweeps along it.
 */
public abstract class CameraFaceMask {

    public WeakReference<ViewGroup> parentRef;
    public MetricsHelper metricsHelper;
    public JSONObject uiConfig;

    /** Taps on the preview the mask covers go to this listener. */
    public void bindClickListener(View.OnClickListener listener) {
        ViewGroup parent = parentRef == null ? null : parentRef.get();
        if (parent != null) {
            parent.setOnClickListener(listener);
        }
    }

    public abstract void drawMask(Canvas canvas);

    public abstract void animateTo(float targetAngle, ValueAnimator.AnimatorUpdateListener listener);

    public abstract void animateToFullSweep(float targetAngle, Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener);

    public abstract void initGeometry();

    public abstract float getRadius();

    public abstract void setListener(View.OnClickListener listener);

    public abstract void onShow();

    public abstract void onDismiss();

    public abstract int getFillColor();

    public abstract float getArcLength();

    public abstract float getTopRatio();

    public abstract float getSizeRatio();

    public abstract float getRadiusRatio();

    public abstract void saveColor();

    public abstract void restoreColor();

    public abstract void setCurrentColor(int color);
}
