/*
 * Preview controls for rotation in degrees, mirroring and a surface texture listener.
 */
package com.meituan.android.elsa.clipper.render;

import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;

public interface CameraPreviewControl {
    void setCameraRotation(int rotationDegrees);

    void setFlip(boolean flip);

    void setSurfaceTextureListener(PreviewApi.SurfaceTextureListener listener);
}
