/*
 * Native-rendered camera component that holds back initialization until permissions allow it.
 * initView binds the context and view id, and raises an error event when the scene token is
 * missing. It then checks permissions for a picture session. initChild runs at once when nothing
 * needs requesting, or later from the permission callback once every permission is granted. A
 * denial, or a video session without RECORD_AUDIO in the manifest, raises a permission denied
 * event instead. Updates go to updateCamera.
 */
package com.meituan.msi.api.component.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.component.camera.cameralmode.event.CameraOnErrorEvent;
import com.meituan.msi.api.component.camera.cameralmode.options.SessionType;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

@MsiComponent(docName = "camera", name = "MSICamera", property = CameraParam.class, type = ComponentType.NATIVE)
public class NativeRenderCameraView extends CameraView implements IMsiComponent<CameraParam> {

    public NativeRenderCameraView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only video sessions are checked. The result turns false when RECORD_AUDIO is absent from the
     * declared permissions or when the package lookup throws.
     */
    private boolean checkPermissionsManifestOk(SessionType sessionType) {
        boolean manifestOk = true;
        if (sessionType == SessionType.VIDEO) {
            // check that RECORD_AUDIO is declared in the manifest
            manifestOk = false;
            PackageInfo info;
            try {
                info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = info.requestedPermissions;
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        manifestOk = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        return manifestOk;

    }

    private void dispatchNoPermissionEvent() {
        if (eventDispatcher != null) {
            // A non-empty originViewId must parse as an integer; an empty one gives -1.
            int viewId = !TextUtils.isEmpty(originViewId) ? Integer.valueOf(originViewId) : -1;
            final CameraOnErrorEvent event = new CameraOnErrorEvent(viewId, "permission denied");
            eventDispatcher.dispatchEvent(event.getEventName(), event);
        }
    }

    /**
     * Returns true only when the camera can start now. A manifest gap posts an error event and
     * returns false. An issued runtime request also returns false and leaves the decision to
     * permissionCallback. Below Android M it returns true without requesting anything.
     */
    public boolean checkPermissions(SessionType sessionType, String sceneToken, MsiPermissionGuard.PermissionCallback permissionCallback) {
        boolean manifestOk = checkPermissionsManifestOk(sessionType);
        if (!manifestOk) {
            post(new Runnable() {
                @Override
                public final void run() {
                    dispatchNoPermissionEvent();
                }
            });
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean requiredVideoPermission = sessionType == SessionType.VIDEO;
        // Video sessions ask for Camera and Microphone, other sessions only Camera; the guard
        // returns those still to request for the scene token.
        String[] permissions = MsiPermissionGuard.getPermissionsToRequest(requiredVideoPermission ? new String[]{"Camera", "Microphone"} : new String[]{"Camera"}, sceneToken);

        if (permissions != null && permissions.length != 0) {
            // The view's Context must be an Activity for this cast.
            permissionGuard.requestPermissions((Activity) getContext(), permissions, sceneToken, permissionCallback);
            return false;
        }
        return true;
    }

    public View initView(String originViewId, String compId, final CameraParam param, MsiContext engine) {
        initMsiContext(engine);

        this.originViewId = originViewId;

        if (param._mt == null || TextUtils.isEmpty(param._mt.sceneToken)) {
            int viewId = !TextUtils.isEmpty(this.originViewId) ? Integer.valueOf(this.originViewId) : -1;
            final CameraOnErrorEvent event = new CameraOnErrorEvent(viewId, "sceneToken illegal");
            // Posting defers the error dispatch until after initView has returned the view.
            post(new Runnable() {
                @Override
                public final void run() {
                    eventDispatcher.dispatchEvent(event.getEventName(), event);
                }
            });
            return this;
        }

        param.originViewId = originViewId;
        // Only picture-session permissions are checked at init, so Microphone is never requested
        // on this path.
        if (checkPermissions(SessionType.PICTURE, param._mt.sceneToken, new MsiPermissionGuard.PermissionCallback() {
            @Override
            public final void onPermissionResult(String authorName, String[] permissions, int[] grantResults, String sceneToken) {
                boolean allGranted = MsiPermissionGuard.isAllGranted(grantResults);
                if (allGranted) {
                    initChild(param);
                } else {
                    dispatchNoPermissionEvent();
                }
            }
        })) {
            initChild(param);
        }
        return this;
    }


    /**
     * Both ids are ignored; only the new data reaches updateCamera.
     */
    public boolean updateComponentView(String originViewId, String compId, CameraParam data) {
        return updateCamera(data);
    }
}
