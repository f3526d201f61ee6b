/*
 * Builds the MSIMap component the way a native renderer would. Its class is looked up in the
 * service loader, constructed reflectively with the activity, and given page 3, view 12 params
 * through initView. A getMapScale call registered before the view exists is answered once the view
 * is attached and the looper idled; its MsiContext finds the view through a shared array slot. The
 * test then moves the camera with updateComponentView, destroys the page through the lifecycle
 * callback, and checks that a later API call reports the release. Invalid latitude yields no view
 * and an error on the page container.
 */
package com.meituan.msi.lib.map.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lib.map.MapApiBinding;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's map component ("MSIMap" of the service loader's IMsiComponent table), created and
 * driven as the container's native renderer does: its params make the map (center, scale,
 * markers), a map API call queued for its view runs once the map is ready, an update moves the
 * camera, and once the page is gone the map answers that it was released; a centre off the globe
 * makes no map.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiMapComponentTest {
    /**
     * Records the name of each plain event either container's dispatcher receives; broadcast and
     * JSON events are ignored.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A test container whose dispatcher only records event names, so the test can check which
     * events the map sent.
     */
    private TestContainer container(Activity activity) {
        return new TestContainer(activity) {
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
    }

    /** A request of the page 3 view 12, whose view is the one the renderer shows there. */
    private MsiContext context(TestContainer container, final View[] shown) {
        // The uiArgs carry pageId 3 and viewId 12, matching the string ids later passed to
        // initView. findView reads shown[0] at call time, so this context can be made before the
        // map exists and still find the map once the test stores it.
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", 3);
        ui.addProperty("viewId", 12);
        ApiRequest<Object> request = new ApiRequest<>();
        request.args = new JsonObject();
        request.uiArgs = ui;
        request.setContainerContext(container);
        return new MsiContext(null, request, container) {
            @Override
            public View findView() {
                return shown[0];
            }
        };
    }

    @Test
    public void theMapComponentShowsItsParamsAndServesQueuedApiCalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer page = container(activity);
        // Separate containers keep outcomes apart: page.errorMsg receives initView failures, and
        // api.result receives the getMapScale answer.
        TestContainer api = container(activity);
        View[] shown = new View[1];
        MsiContext apiContext = context(api, shown);
        // The page asks for the map's scale before the map is made.
        MapApiBinding.registerApi("getMapScale", apiContext);

        // The service loader maps the key "MSIMap" to a class name; the cast requires that class
        // to be MscNativeMapDelegate or a subclass.
        String className = ServiceLoaderHelper.getImpls(IMsiComponent.class.getName(), "MSIMap").get("MSIMap");
        MscNativeMapDelegate component = (MscNativeMapDelegate) Class.forName(className)
                .getConstructor(Context.class).newInstance(activity);
        JsonObject params = new JsonObject();
        params.addProperty("_mtMapKey", "msi-map");
        params.addProperty("latitude", 39.9);
        params.addProperty("longitude", 116.4);
        params.addProperty("scale", 12);
        JsonArray markers = new JsonArray();
        JsonObject marker = new JsonObject();
        marker.addProperty("id", "7");
        marker.addProperty("latitude", 39.91);
        marker.addProperty("longitude", 116.41);
        markers.add(marker);
        params.add("markers", markers);
        JsonObject point = new JsonObject();
        point.addProperty("id", "here");
        point.addProperty("x", 100);
        point.addProperty("y", 200);
        JsonArray points = new JsonArray();
        points.add(point);
        JsonObject screenPoints = new JsonObject();
        screenPoints.add("points", points);
        params.add("_mtScreenLocationPoints", screenPoints);

        // initView returns the component itself as the view. Storing it in shown[0] is what lets
        // the queued call's findView reach this map.
        shown[0] = component.initView("12", "3", params, context(page, shown));
        assertSame(component, shown[0]);
        // After the view is attached and the looper idled, the assertions expect the camera and
        // markers from the params, the queued call already answered, and mapuiinfoready
        // dispatched.
        activity.setContentView(component);
        shadowOf(Looper.getMainLooper()).idle();

        MsiMapView map = component.getMapView();
        CameraPosition camera = map.controller.getCameraPosition();
        assertEquals(39.9, camera.target.latitude, 1e-6);
        assertEquals(116.4, camera.target.longitude, 1e-6);
        assertEquals(12, camera.zoom, 1e-3);
        assertEquals(39.91, map.markers.get("7").getPosition().latitude, 1e-6);
        assertTrue(map.screenPoints.containsKey("here"));
        // The queued call is answered with the params' scale of 12.
        assertEquals(12, ((JsonObject) api.result).get("scale").getAsFloat(), 1e-3);
        assertTrue(events.contains("mapuiinfoready"));

        JsonObject update = new JsonObject();
        update.addProperty("latitude", 31.2);
        update.addProperty("longitude", 121.5);
        // The update carries only latitude and longitude; the camera target's latitude moves from
        // 39.9 to 31.2.
        assertTrue(component.updateComponentView("12", "3", update));
        assertEquals(31.2, map.controller.getCameraPosition().target.latitude, 1e-6);

        ((LifecycleListener) component).getPageLifecycleCallback().onPageDestroy(3, null);
        api.result = null;
        // A new MapApiImpl with the same context still finds the component through findView, but
        // gets an error instead of a scale.
        new MapApiImpl().getMapScale(apiContext);
        assertNull(api.result);
        assertEquals("map has released", api.errorMsg);
    }

    @Test
    public void aCenterOffTheGlobeMakesNoMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer page = container(activity);
        JsonObject params = new JsonObject();
        // Latitude 95 is outside -90 to 90. initView therefore returns null, the component keeps
        // no map view, and the error goes to the page container.
        params.addProperty("latitude", 95);
        params.addProperty("longitude", 116.4);
        MscNativeMapDelegate component = new MscNativeMapDelegate(activity);
        assertNull(component.initView("12", "3", params, context(page, new View[1])));
        assertNull(component.getMapView());
        assertEquals("centerLatitude or centerLongitude value is error!", page.errorMsg);
    }
}
