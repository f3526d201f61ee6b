/*
 * Drives the camera component through the MSI bridge the way a container does. Each request
 * carries the page and view ids in its uiArgs, plus an insert, update or remove operation when it
 * targets the "camera" view. After each request the main looper is idled so posted work finishes
 * before the assertions. setUp registers two fake cameras (back as id 0, front as id 1), grants
 * the camera permission and replaces the container's event dispatcher so every event name is
 * recorded in events. Tests look inserted views up with MsiNativeViewApi.findView(PAGE, viewId)
 * and mostly remove them at the end; tearDown clears the static environment fields.
 */
package com.meituan.msi.api.component.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.privacy.impl.permission.PermissionGuardInit;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.MsiStartup;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeView2;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeViewImpl;
import com.meituan.msi.api.component.camera.cameralmode.param.GetAvailablePictureSizeeResponse;
import com.meituan.msi.api.component.camera.cameralmode.param.GetCameraIdsResponse;
import com.meituan.msi.api.component.camera.scanmode.FlashLightResp;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.view.MsiNativeViewApi;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.MsiConfigManager;
import com.meituan.retail.android.launchtask.main.ui.AppLogoProvider;
import com.meituan.retail.c.android.init.msc.MsiProviderConfig;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera component of a page, through the bridge as the container calls it: "camera" (the
 * service loader's WebRenderCameraView) inserts and removes the view, and the CameraContext APIs
 * (CameraApi) find it by the request's page and view ids. A natively rendered page makes the camera
 * from the service loader's component table ("MSINativeRenderCameraView").
 */
@RunWith(RobolectricTestRunner.class)
public class CameraComponentTest {
    /**
     * Every request uses this page id, so view lookups pair it with the view id.
     */
    private static final int PAGE = 3;
    private Activity activity;
    private TestContainer container;
    /**
     * Holds the names of events the page would receive. Scoped and unscoped dispatches add only
     * the name, while broadcast and JSON events are dropped.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        // The app's start (PrivacyInitTask) sets up the privacy guard that lets the camera open.
        PermissionGuardInit.init(RuntimeEnvironment.getApplication(), new AppLogoProvider(RuntimeEnvironment.getApplication()));
        // The permission is granted up front so a permission check on opening the camera passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only getEventDispatcher is overridden, so results and errors still land in the
        // container's own fields.
        container = new TestContainer(activity) {
            @Override
            public EventDispatcher getEventDispatcher() {
                return new EventDispatcher() {
                    @Override
                    public void dispatchEvent(String event, Object data) {
                        events.add(event);
                    }

                    @Override
                    public void dispatchEvent(String scope, String event, Object data) {
                        events.add(event);
                    }

                    @Override
                    public void dispatchEvent(BroadcastEvent event) {
                    }

                    @Override
                    public void dispatchJsonEvent(String event, String json) {
                    }
                };
            }
        };
        // Back camera as id 0 and front as id 1 set the order the getCameraIds assertions rely on.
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
        // The edfu test sets appEnvironment, so it is cleared here to keep the other tests on the
        // default setup.
        MsiEnvironment.appEnvironment = null;
    }

    private void call(String name, int viewId, String operation, JsonObject args) {
        // The same container serves every call, so a stale result or error from an earlier call
        // could otherwise satisfy an assertion.
        container.result = null;
        container.error = null;
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", PAGE);
        ui.addProperty("viewId", viewId);
        // Only view-lifecycle calls carry an operation. CameraContext API calls pass null and send
        // none.
        if (operation != null) {
            ui.addProperty(MsiNativeViewApi.OPERATION, operation);
        }
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = name;
        request.args = args == null ? new JsonObject() : args;
        request.uiArgs = ui;
        // The container is the callback, so the outcome ends up in its result or error field.
        request.setApiCallback(container);
        container.bridge.invoke(request);
        // Idling runs main-thread work posted by the call, so the outcome is in place when call
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every insert carries a _mt sceneToken; the native-render test shows that without one no
     * camera is made.
     */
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
        // The inserted view is registered under (PAGE, 7), and its first child is the
        // mode-specific camera implementation.
        CameraView view = (CameraView) MsiNativeViewApi.findView(PAGE, 7);
        assertTrue(view.getChildAt(0) instanceof CameraModeViewImpl);

        call("CameraContext.getCameraIds", 7, null, null);
        GetCameraIdsResponse ids = (GetCameraIdsResponse) container.result;
        assertEquals(2, ids.devices.size());
        // Index 1 is the front camera registered in setUp under id 1.
        assertEquals("1", ids.devices.get(1).id);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, (int) ids.devices.get(1).type);

        // setZoom takes a factor 1..maxZoom; the closed camera's range is 1.
        JsonObject zoom = new JsonObject();
        zoom.addProperty("zoom", 2);
        call("CameraContext.setZoom", 7, null, zoom);
        // A zoom of 2 lies outside the closed camera's range, and the test expects error code
        // 29999 for it.
        assertEquals(29999, container.error.getCode());

        call("camera", 7, "remove", new JsonObject());
        // After remove, the view is no longer registered under its ids.
        assertNull(MsiNativeViewApi.findView(PAGE, 7));
    }

    @Test
    public void theCameraOpensWhenThePageShowsTheView() {
        insert(10, CameraView.NORMAL_MODE);
        CameraView view = (CameraView) MsiNativeViewApi.findView(PAGE, 10);
        CameraModeViewImpl camera = (CameraModeViewImpl) view.getChildAt(0);
        // Showing the view in the activity starts the open. Both the main looper and the camera
        // handler's own looper are idled so work handed between them completes.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(camera.cameraHandler.getLooper()).idle();
        // The recorded event names serve as the failure message, showing what the page heard if
        // the camera did not open.
        assertTrue(events.toString(), camera.isCameraOpened());
        assertTrue(events.contains("camera.onInitDone"));

        call("CameraContext.getAvailablePictureSizes", 10, null, null);
        assertFalse(((GetAvailablePictureSizeeResponse) container.result).pictureSizes.isEmpty());

        // Nothing previews on this machine's surface, so a photo is refused.
        call("CameraContext.takePhoto", 10, null, new JsonObject());
        shadowOf(camera.cameraHandler.getLooper()).idle();
        assertEquals(20010, container.error.getCode());

        call("camera", 10, "remove", new JsonObject());
        // destroy and a further idle of the handler's looper close the camera, after which
        // isCameraOpened reports false.
        camera.destroy();
        shadowOf(camera.cameraHandler.getLooper()).idle();
        assertFalse(camera.isCameraOpened());
    }

    @Test
    public void anEdfuCameraTurnsToTheFrontWhenThePageAsks() {
        // As the app's start sets it, and with the edfu camera switched on.
        MsiStartup.setAppEnvironment(RuntimeEnvironment.getApplication(), new MsiProviderConfig());
        // The edfu flag is static config and only needs to be on while the view is created. It is
        // reset in finally so a failed insert cannot leave it on for other tests.
        MsiConfigManager.config.cameraConfig.edfuEnabled = true;
        try {
            insert(14, CameraView.NORMAL_MODE);
        } finally {
            MsiConfigManager.config.cameraConfig.edfuEnabled = false;
        }
        CameraModeView2 camera = (CameraModeView2) ((CameraView) MsiNativeViewApi.findView(PAGE, 14)).getChildAt(0);

        JsonObject mt = new JsonObject();
        mt.addProperty("sceneToken", "camera-test");
        JsonObject args = new JsonObject();
        args.addProperty("mode", CameraView.NORMAL_MODE);
        args.addProperty("devicePosition", "front");
        args.add("_mt", mt);
        // The update goes to the existing view, which turns it to the front without a new insert.
        call("camera", 14, "update", args);
        assertNull(container.error);
        // A facing of 1 matches CAMERA_FACING_FRONT.
        assertEquals(1, camera.cameraView.encoder.cameraView.getFacing());
        // The preview still follows the device's rotation.
        assertEquals(-1, camera.cameraView.encoder.displayRotation);
        call("camera", 14, "remove", new JsonObject());
    }

    @Test
    public void aScanCameraServesOnlyTheScanApis() {
        insert(8, CameraView.SCAN_MODE);

        // Each flashLight call toggles the torch and reports the new state: on after the first
        // call, off after the second.
        call("CameraContext.flashLight", 8, null, null);
        assertTrue(((FlashLightResp) container.result).isTorchOpen);
        call("CameraContext.flashLight", 8, null, null);
        assertFalse(((FlashLightResp) container.result).isTorchOpen);

        call("CameraContext.takePhoto", 8, null, new JsonObject());
        // A scan-mode camera refuses takePhoto with error code 56995.
        assertEquals(56995, container.error.getCode());
        call("camera", 8, "remove", new JsonObject());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNativeRendererMakesTheCameraFromTheComponentTable() throws Exception {
        // Looks up the implementing class name under this key in the service loader's
        // IMsiComponent table. The component is then built by reflection through a Context
        // constructor, as the native renderer does.
        String className = ServiceLoaderHelper.getImpls(IMsiComponent.class.getName(), "MSINativeRenderCameraView")
                .get("MSINativeRenderCameraView");
        ApiRequest<Object> request = new ApiRequest<>();
        request.args = new JsonObject();
        request.setContainerContext(container);
        // The MsiContext ties the request to the container, so the component's events reach the
        // recording dispatcher.
        MsiContext context = new MsiContext(null, request, container);

        IMsiComponent<CameraParam> camera = (IMsiComponent<CameraParam>) Class.forName(className)
                .getConstructor(Context.class).newInstance(activity);
        // The parameters are parsed from JSON, the same way page arguments arrive, and include a
        // scene token.
        CameraParam param = JsonUtils.GSON.fromJson("{\"mode\":\"normal\",\"_mt\":{\"sceneToken\":\"camera-test\"}}", CameraParam.class);
        CameraView view = (CameraView) camera.initView("12", "3", param, context);
        assertTrue(view.getChildAt(0) instanceof CameraModeViewImpl);
        // Updating with the same parameters is expected to succeed.
        assertTrue(camera.updateComponentView("12", "3", param));

        // Without a scene token the page is told of the error and no camera is made.
        IMsiComponent<CameraParam> refused = (IMsiComponent<CameraParam>) Class.forName(className)
                .getConstructor(Context.class).newInstance(activity);
        // A bare CameraParam has no _mt and so no scene token.
        View empty = refused.initView("13", "3", new CameraParam(), context);
        // The view is attached and the main looper idled so the posted error can reach the page.
        // The view itself stays without a child.
        activity.setContentView(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((CameraView) empty).getChildCount());
        assertTrue(events.contains("camera.onError"));
    }

    @Test
    public void aViewRequestWithNoKnownOperationIsRefused() {
        // "move" is not an operation the camera view handles, so the bridge answers with 57998 and
        // no view is registered.
        call("camera", 9, "move", new JsonObject());
        assertEquals(57998, container.error.getCode());
        assertNull(MsiNativeViewApi.findView(PAGE, 9));
    }

    /** With the light sensor on, the camera's LightSensorMonitor (edfu) tells the page when it is dark. */
    @Test
    public void theLightSensorTellsThePageWhenItIsDark() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A light sensor is added to the shadowed manager so the monitor has one to register with.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        JsonObject mt = new JsonObject();
        mt.addProperty("sceneToken", "camera-test");
        // enableLightSensor inside _mt turns the light monitor on for this camera.
        mt.addProperty("enableLightSensor", true);
        JsonObject args = new JsonObject();
        args.addProperty("mode", CameraView.NORMAL_MODE);
        args.add("_mt", mt);
        call("camera", 11, "insert", args);
        assertNull(container.error);

        // A reading of 3 is sent to all registered listeners; the test expects it to count as
        // dark.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {3f}).build());
        // Idling lets any dispatch the listener posted run before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("camera.onLightSensor"));
        call("camera", 11, "remove", new JsonObject());
    }
}
