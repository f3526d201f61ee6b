/*
 * Web-view-rendered camera component. createView builds a CameraView on the context's Activity and
 * gives it the view id and an event dispatcher scoped to the view description. It then calls
 * initChild directly, with no permission check at this point. The Camera permission is declared on
 * the camera bridge method, which hands the request to handleOperation.
 */
package com.meituan.msi.api.component.camera;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.ViewEventDispatcher;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(docName = "camera", name = "camera", property = CameraParam.class, type = ComponentType.WEB_VIEW)
public class WebRenderCameraView extends MsiNativeViewApi {

    @Override
    public final View createView(MsiContext context, JsonObject viewDesc, Object props) {
        final CameraParam param = (CameraParam) props;

        CameraView cameraView = new CameraView(context.getActivity());
        param.originViewId = getViewId(viewDesc);
        cameraView.initMsiContext(context);
        // Wraps the context's dispatcher with viewDesc so the view's events carry this view's
        // description.
        cameraView.eventDispatcher = new ViewEventDispatcher(context.getEventDispatcher(), viewDesc);

        cameraView.initChild(param);
        return cameraView;
    }


    @MsiApiMethod(name = "camera", onUiThread = true, request = CameraParam.class)
    @MsiApiPermission(apiPermissions = "Camera")
    public void beforeOperation(CameraParam params, MsiContext msiContext) {
        handleOperation(msiContext, params);
    }

    @Override
    public final boolean updateView(MsiContext context, View view, int viewId, int pageId, JsonObject newViewDesc, Object oldPropsObj) {
        // The props arriving as oldPropsObj are what gets passed to updateCamera.
        CameraParam param = (CameraParam) oldPropsObj;
        return ((CameraView) view).updateCamera(param);
    }

    @Override
    public final void removeView(MsiContext context, View view, int viewId, JsonObject viewDesc, Object oldPropsObj) {
        CameraParam oldParam = (CameraParam) oldPropsObj;
        // Base removal runs first; destroy is then called only when the view really is a
        // CameraView.
        super.removeView(context, view, viewId, viewDesc, oldParam);
        if (view instanceof CameraView) {
            ((CameraView) view).destroy();
        }
    }
}
