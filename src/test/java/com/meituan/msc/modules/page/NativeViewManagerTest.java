/*
 * Tests the view factory that a page adapter hands out, working on a real page opened in an
 * MSCActivity. setUp first gets or creates the runtime for cover_app, gives it a one-page config
 * and marks it started. It then launches the activity with that appId and the target path. Next it
 * wraps the active page in an MSCPageAdapter and keeps the page's layered refresh layout. Views
 * are inserted with JSON that carries their id together with a position, or a map, marker, parent
 * or sink-mode field. The tests then check which layer container ends up holding each view, and
 * whether the view can be looked up by its id.
 */
package com.meituan.msc.modules.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.env.MSCPageAdapter;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.view.CoverViewWrapper;
import com.meituan.msc.modules.page.view.coverview.NativeLayerContainer;
import com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page a container opens puts native views on its layers through its view factory (NativeViewManager). */
@RunWith(RobolectricTestRunner.class)
public class NativeViewManagerTest {

    /**
     * The activity's controller. Its engine is the runtime that tearDown destroys.
     */
    private ContainerController controller;
    private MSCPageAdapter adapter;
    /**
     * The page's refresh layout, which owns the cover, under-cover and marker containers checked
     * below.
     */
    private MultiLayerRefreshLayout layers;

    @Before
    public void setUp() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        // The URL and launch params are built from an empty intent, while the app id is the one
        // the activity below is launched with.
        MSCEngine runtime = EngineManager.getOrCreateRuntime("cover_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\"]}"));
        runtime.setStarted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "cover_app").putExtra("targetPath", "pages/home/index");
        // setup() drives the activity through create, start and resume, so the page already exists
        // when getActivePage is read.
        controller = Robolectric.buildActivity(MSCActivity.class, intent).setup().get().getController();
        PageView page = controller.engine.getContainerPageManager().getActivePage();
        adapter = new MSCPageAdapter(page);
        // The cast relies on the active page being a ContainerPageModule.
        layers = ((ContainerPageModule) page).refreshLayout;
    }

    @After
    public void tearDown() {
        // Each test's setUp makes a runtime for cover_app, and this destroys it once the test
        // ends.
        EngineManager.destroyRuntime(controller.engine, "test");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The tests pass the same number as the JSON viewId, and getView later looks the view up by
     * that number.
     */
    private TextView view(int id) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setId(id);
        return view;
    }

    @Test
    public void aCoverViewGoesOnTheCoverLayerAtItsPositionMovesAndLeaves() {
        ViewFactory factory = adapter.getViewFactory();
        TextView text = view(5);
        // Positions are in dp: left 10 and width 100 become pixel margin and width on the wrapper.
        factory.insertViewToPage(text, json("{\"viewId\":\"5\",\"position\":{\"left\":10,\"top\":20,\"width\":100,\"height\":50}}"));

        // The factory does not put the view straight on the layer. It wraps the view in a
        // CoverViewWrapper, which goes on the cover container and carries the view's id.
        CoverViewWrapper wrapper = (CoverViewWrapper) text.getParent();
        assertSame(layers.getCoverViewContainer(), wrapper.getParent());
        assertEquals(5, wrapper.getId());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        // The expected pixels come from dpToPxFloat and then rounding. For example, at density 2,
        // 10 dp gives 20 px.
        assertEquals(Math.round(DisplayUtil.dpToPxFloat(10)), lp.leftMargin);
        assertEquals(Math.round(DisplayUtil.dpToPxFloat(100)), lp.width);
        assertSame(text, factory.getView(5, -1));

        // Only left changes, from 10 to 30. The same wrapper is moved, not replaced, so its params
        // now hold 30 dp in pixels.
        factory.updateViewPosition(5, json("{\"position\":{\"left\":30,\"top\":20,\"width\":100,\"height\":50}}"));
        assertEquals(Math.round(DisplayUtil.dpToPxFloat(30)), ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).leftMargin);

        // Releasing the view takes the wrapper off its container and drops the id, so getView(5,
        // -1) then finds nothing.
        factory.releaseView(text);
        assertNull(wrapper.getParent());
        assertNull(factory.getView(5, -1));
    }

    @Test
    public void markerViewsShareTheMarkersLayerAndSinkViewsGoUnderTheContent() {
        List<View> changed = new ArrayList<>();
        // The component id m1_7 is the map id m1 and the marker id 7 joined by an underscore. The
        // list collects the layer views the adapter reports as changed.
        View layer = adapter.createComponentView("m1_7", changed::add);
        assertTrue(layer instanceof NativeLayerContainer);

        TextView callout = view(8);
        // A callout is placed by its mapId and markerId. It lands wrapped in the m1_7 layer, so
        // the layer is its grandparent, and that layer is the first view reported to the listener.
        adapter.getViewFactory().insertViewToPage(callout, json("{\"viewId\":\"8\",\"mapId\":\"m1\",\"markerId\":\"7\"}"));
        assertSame(layer, callout.getParent().getParent());
        assertSame(layer, changed.get(0));
        // A view whose parent is on a marker's layer joins that layer.
        TextView child = view(9);
        // Only a parentId is given here. The view joins the layer because view 8 is on it.
        adapter.getViewFactory().insertViewToPage(child, json("{\"viewId\":\"9\",\"parentId\":\"8\"}"));
        assertSame(layer, child.getParent().getParent());
        // The layout keeps, for each marker layer, the ids of the views placed in it; here those
        // are 8 and then 9.
        assertEquals("[8, 9]", layers.getMarkerViewIdsMap().get("m1_7").toString());
        // With no map id, a marker view has no layer and is shown nowhere.
        TextView lost = view(10);
        // A markerId without a mapId gives no layer key, so the view is never attached.
        adapter.getViewFactory().insertViewToPage(lost, json("{\"viewId\":\"10\",\"markerId\":\"3\"}"));
        assertNull(lost.getParent());

        TextView sunk = view(11);
        // mtSinkMode puts the view in the under-cover container, which the test then expects to be
        // visible.
        adapter.getViewFactory().insertViewToPage(sunk, json("{\"viewId\":\"11\",\"mtSinkMode\":true}"));
        assertSame(layers.getUnderCoverViewContainer(), sunk.getParent().getParent());
        assertEquals(View.VISIBLE, layers.getUnderCoverViewContainer().getVisibility());
        // A sunk view can still be found by its id through the same factory.
        assertSame(sunk, adapter.getViewFactory().getView(11, -1));
    }
}
