/*
 * Swaps CameraFragment from its current presenter and mask view to the capture setup. It runs on
 * the container's UI thread after onModeChange posts it.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.view.ViewGroup;

/**
 * Replaces the current mask view and presenter with those of the given mode.
 */
public final class ModeChangeRunnable implements Runnable {
    public final CameraFragment fragment;
    public final int mode;
    /**
     * The mode is always 1, so this runnable only switches to capture mode.
     */
    public ModeChangeRunnable(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
        this.mode = 1;
    }
    @Override
    public final void run() {
        CameraFragment cameraFragment = this.fragment;
        ViewGroup container = cameraFragment.container;
        // The old mask root is removed first, so applyMode can add the new one in its place.
        container.removeView(cameraFragment.maskViewRoot);
        // The old presenter's detector is released before applyMode overwrites the presenter
        // field, which would otherwise lose the last reference to it.
        cameraFragment.presenter.releaseDetector();
        cameraFragment.applyMode(mode);
    }
}
