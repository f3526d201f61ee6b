/*
 * Calls loadFontFace through a test container that resolves paths with the default path provider,
 * once with a file written to the cache folder and once with a path that holds no file. A success
 * answers a FontFaceResponse with status "loaded" and leaves a typeface cached under the family
 * name in the shared font provider. A failure leaves the result null and sets an error message.
 * setUp and tearDown null the static font provider, so each test starts with a new one.
 */
package com.meituan.msi.api.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** loadFontFace of the service-loader table: a page's font file registers its family for the views. */
@RunWith(RobolectricTestRunner.class)
public class FontApiTest {
    private Activity activity;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MsiEnvironment.fontProvider = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.fontProvider = null;
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Builds a new container for each call and gives it the default file provider, so the source
     * is resolved as a local path; call returns the same container with result or errorMsg filled.
     */
    private TestContainer load(String family, String source) {
        JsonObject args = new JsonObject();
        args.addProperty("family", family);
        args.addProperty("source", source);
        return new TestContainer(activity) {
            @Override
            public PathProvider getFileProvider() {
                return new DefaultPathProvider();
            }
        }.call("default", "loadFontFace", args);
    }

    @Test
    public void aLocalFontFileRegistersItsFamily() throws Exception {
        // The load only needs a readable file to exist at this path.
        File font = new File(RuntimeEnvironment.getApplication().getCacheDir(), "brand.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[64]);
        }
        TestContainer loaded = load("Brand", font.getAbsolutePath());
        assertNull(loaded.errorMsg);
        assertEquals("loaded", ((FontFaceResponse) loaded.result).status);
        // The typeface is cached under the family given in the arguments, "Brand", not under the
        // file name.
        assertNotNull(((MsiFontProvider) MsiEnvironment.getFontProvider()).getCachedTypeface("Brand"));
    }

    @Test
    public void aMissingFontFileIsAnError() {
        // none.ttf is never written, so the path points at no file.
        TestContainer missing = load("Brand", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.ttf").getAbsolutePath());
        assertNull(missing.result);
        assertNotNull(missing.errorMsg);
    }
}
