package com.meituan.msi.api.component.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeViewImpl;
import com.meituan.msi.api.component.camera.cameralmode.param.GetCameraIdsResponse;
import com.meituan.msi.api.component.camera.scanmode.FlashLightResp;
import com.meituan.msi.view.MsiNativeViewApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera component of a page, through the bridge as the container calls it: "camera" (the
 * service loader's WebRenderCameraView) inserts and removes the view, and the CameraContext APIs
 * (CameraApi) find it by the request's page and view ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraComponentTest {
    private static final int PAGE = 3;
    private TestContainer container;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new TestContainer(activity);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private void call(String name, int viewId, String operation, JsonObject args) {
        container.result = null;
        container.error = null;
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", PAGE);
        ui.addProperty("viewId", viewId);
        if (operation != null) {
            ui.addProperty(MsiNativeViewApi.OPERATION, operation);
        }
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = name;
        request.args = args == null ? new JsonObject() : args;
        request.uiArgs = ui;
        request.setApiCallback(container);
        container.bridge.invoke(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void insert(int viewId, String mode) {
        JsonObject mt = new JsonObject();
        mt.addProperty("sceneToken", "camera-test");
        JsonObject args = new JsonObject();
        args.addProperty("mode", mode);
        args.add("_mt", mt);
        call("camera", viewId, "insert", args);
        assertNull(container.error);
    }

    @Test
    public void aNormalCameraAnswersItsApisUntilItIsRemoved() {
        insert(7, CameraView.NORMAL_MODE);
        CameraView view = (CameraView) MsiNativeViewApi.findView(PAGE, 7);
        assertTrue(view.getChildAt(0) instanceof CameraModeViewImpl);

        call("CameraContext.getCameraIds", 7, null, null);
        GetCameraIdsResponse ids = (GetCameraIdsResponse) container.result;
        assertEquals(2, ids.devices.size());
        assertEquals("1", ids.devices.get(1).id);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, (int) ids.devices.get(1).type);

        // setZoom takes a factor 1..maxZoom; the closed camera's range is 1.
        JsonObject zoom = new JsonObject();
        zoom.addProperty("zoom", 2);
        call("CameraContext.setZoom", 7, null, zoom);
        assertEquals(29999, container.error.getCode());

        call("camera", 7, "remove", new JsonObject());
        assertNull(MsiNativeViewApi.findView(PAGE, 7));
    }

    @Test
    public void aScanCameraServesOnlyTheScanApis() {
        insert(8, CameraView.SCAN_MODE);

        call("CameraContext.flashLight", 8, null, null);
        assertTrue(((FlashLightResp) container.result).isTorchOpen);
        call("CameraContext.flashLight", 8, null, null);
        assertFalse(((FlashLightResp) container.result).isTorchOpen);

        call("CameraContext.takePhoto", 8, null, new JsonObject());
        assertEquals(56995, container.error.getCode());
        call("camera", 8, "remove", new JsonObject());
    }

    @Test
    public void aViewRequestWithNoKnownOperationIsRefused() {
        call("camera", 9, "move", new JsonObject());
        assertEquals(57998, container.error.getCode());
        assertNull(MsiNativeViewApi.findView(PAGE, 9));
    }
}
