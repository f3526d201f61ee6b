/*
 * Exercises the cover text, image and scroll view APIs by sending requests through a
 * TestContainer's bridge, then finding the created view with MsiNativeViewApi.findView. Every
 * request names the same page id, and each test picks its own view id. The call helper clears the
 * container's last result and error, builds the request, adds an insert or update operation when
 * one is given, and idles the main looper so the view work completes before the test asserts.
 * Views are looked up by the page and view id pair they were inserted under, and animating an id
 * that was never inserted ends in an error.
 */
package com.meituan.msc.modules.api.msi.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.components.coverview.CoverImageView;
import com.meituan.msc.modules.api.msi.components.coverview.CoverTextView;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.view.MsiNativeViewApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The cover views of a page through the bridge, by their metadata entries: insert, update and animate. */
@RunWith(RobolectricTestRunner.class)
public class CoverViewApisTest {
    /**
     * Every request in this class names page 7; only the view id changes between tests and calls.
     */
    private static final int PAGE = 7;
    private TestContainer container;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new TestContainer(activity);
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * animateCoverView calls pass a null operation, so their UI arguments hold only the page and
     * view ids.
     */
    private void call(String name, int viewId, String operation, JsonObject args) {
        container.result = null;
        container.errorMsg = null;
        JsonObject ui = new JsonObject();
        ui.addProperty("pageId", PAGE);
        ui.addProperty("viewId", viewId);
        if (operation != null) {
            ui.addProperty(MsiNativeViewApi.OPERATION, operation);
        }
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = "default";
        request.name = name;
        request.args = args;
        request.uiArgs = ui;
        request.setApiCallback(container);
        container.bridge.invoke(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCoverTextIsInsertedUpdatedAndAnimated() {
        JsonObject args = new JsonObject();
        args.addProperty("text", "hello");
        args.addProperty("color", "#ff0000");
        call("coverTextView", 1, "insert", args);
        TextView text = (TextView) MsiNativeViewApi.findView(PAGE, 1);
        assertTrue(text instanceof CoverTextView);
        assertEquals("hello", text.getText().toString());
        // "#ff0000" parses to Color.RED, which is 0xffff0000 with full alpha.
        assertEquals(Color.RED, text.getCurrentTextColor());

        // The same args object is changed and sent again, so the update carries the color as well
        // as the new text.
        args.addProperty("text", "bye");
        call("coverTextView", 1, "update", args);
        assertEquals("bye", text.getText().toString());

        JsonObject animation = new JsonObject();
        animation.addProperty("opacity", 0.5f);
        // Opacity 0.5 shows up as the view's alpha once the looper is idle, and it is compared
        // within 0.001 to allow for float rounding.
        call("animateCoverView", 1, null, animation);
        assertEquals(0.5f, text.getAlpha(), 0.001f);
        // View id 2 was never inserted on page 7, so the animation has no view to act on and the
        // container records an error.
        call("animateCoverView", 2, null, animation);
        assertNotNull(container.errorMsg);
    }

    @Test
    public void aSecondInsertUnderTheSameIdsTakesTheShownViewOut() {
        JsonObject args = new JsonObject();
        args.addProperty("text", "first");
        call("coverTextView", 5, "insert", args);
        TextView first = (TextView) MsiNativeViewApi.findView(PAGE, 5);
        // Making the first view the activity's content gives it a parent, so the test can see
        // whether a second insert removes it.
        container.activity.setContentView(first);
        args.addProperty("text", "second");
        call("coverTextView", 5, "insert", args);
        // A repeated insert under page 7, view 5 takes the earlier view out of its parent, and
        // findView then returns the new view holding the second text.
        assertNull(first.getParent());
        assertEquals("second", ((TextView) MsiNativeViewApi.findView(PAGE, 5)).getText().toString());
    }

    @Test
    public void aCoverImageShowsItsFileAndACoverScrollViewScrolls() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 4x4 PNG so the image view has a file it can decode; PNG is lossless,
            // so the quality argument of 100 has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject image = new JsonObject();
        image.addProperty("iconPath", file.getPath());
        call("coverImageView", 3, "insert", image);
        ImageView view = (ImageView) MsiNativeViewApi.findView(PAGE, 3);
        assertTrue(view instanceof CoverImageView);
        assertNotNull(view.getDrawable());
        // Updating with a path to a file that does not exist clears the drawable rather than
        // keeping the old image.
        image.addProperty("iconPath", new File(file.getParent(), "missing.png").getPath());
        call("coverImageView", 3, "update", image);
        assertNull(view.getDrawable());

        call("coverScrollView", 4, "insert", new JsonObject());
        ScrollView scroll = (ScrollView) MsiNativeViewApi.findView(PAGE, 4);
        // The scroll view gets a child at least 1000 pixels tall and is measured and laid out at
        // 100 by 100, which gives it 900 pixels of scroll range; before layout ScrollView would
        // clamp any scroll to 0.
        android.view.View content = new android.view.View(scroll.getContext());
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);
        JsonObject offset = new JsonObject();
        offset.addProperty("scrollTop", 30);
        call("coverScrollView", 4, "update", offset);
        // 30 lies inside the 0 to 900 range, so the clamp in ScrollView leaves it unchanged.
        assertEquals(30, scroll.getScrollY());
    }
}
