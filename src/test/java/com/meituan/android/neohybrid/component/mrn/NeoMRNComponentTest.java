/*
 * Takes the view manager from the first package NeoMRNPackageBuilder builds, creates views through
 * it and feeds props as JavaOnlyMap objects, then checks the view's child count and the url
 * Robolectric's WebView shadow last loaded. The second test makes two views from one manager, so a
 * page embedded through setProps has to land in the view it was given, not in a shared or most
 * recent one.
 */
package com.meituan.android.neohybrid.component.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The MRN package registers the neo view manager; a page that sets the view's props with a url
 * gets that Neo page embedded, and props without a url leave the view empty.
 */
@RunWith(RobolectricTestRunner.class)
public class NeoMRNComponentTest {

    @Test
    public void propsWithAUrlEmbedThatPage() {
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The package is expected to contribute exactly one view manager, checked on the next
        // line.
        List<ViewManager> managers = new NeoMRNPackageBuilder().buildReactPackage().get(0).createViewManagers(reactContext);
        assertEquals(1, managers.size());
        NeoMRNViewManager manager = (NeoMRNViewManager) managers.get(0);
        // The themed context wraps the react context around the application context, as a view
        // created for a page would have.
        ViewGroup view = manager.createViewInstance(new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication()));

        // Props without a url, here only a title, must add no child.
        manager.setProps(view, JavaOnlyMap.of("title", "pay"));
        assertEquals(0, view.getChildCount());

        // Setting a url on the same view embeds one child, which must be a WebView.
        manager.setProps(view, JavaOnlyMap.of("url", "https://www.example.com/neo"));
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof WebView);
        // The shadow's last loaded url shows the WebView was asked to load exactly the url from
        // the props.
        assertEquals("https://www.example.com/neo", Shadows.shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void thePageGoesIntoTheViewWhosePropsAreSet() {
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NeoMRNViewManager manager = (NeoMRNViewManager) new NeoMRNPackageBuilder().buildReactPackage().get(0).createViewManagers(reactContext).get(0);
        ViewGroup first = manager.createViewInstance(new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication()));
        // Both views exist before any props are set, so the page cannot go to a view simply
        // because it was made last.
        ViewGroup second = manager.createViewInstance(new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication()));

        manager.setProps(first, JavaOnlyMap.of("url", "https://www.example.com/neo"));
        assertEquals(1, first.getChildCount());
        // The other view of the same manager stays empty.
        assertEquals(0, second.getChildCount());
    }
}
