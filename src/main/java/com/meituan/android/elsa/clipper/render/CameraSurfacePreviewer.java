/*
 * GL surface previewer that installs a CameraRenderer and forwards camera rotation and mirroring
 * to it. setFlip casts the renderer to CameraRenderer, so it relies on the renderer set in the
 * constructor.
 */
package com.meituan.android.elsa.clipper.render;

import android.content.Context;

import com.meituan.android.edfu.edfupreviewer.surface.GLSurfacePreviewer;

public final class CameraSurfacePreviewer extends GLSurfacePreviewer implements
        CameraPreviewControl {

    public CameraSurfacePreviewer(Context context) {
        super(context, null);
        setRender(new CameraRenderer(context));
        setRender(new CameraRenderer(context));
    }

    @Override
    public void setCameraRotation(int cameraRotation) {
        getRenderer().setRotation(cameraRotation);
    }

    @Override
    public void setFlip(boolean flip) {
        ((CameraRenderer) this.getRenderer()).setFlip(flip);
    }
}
