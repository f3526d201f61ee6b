package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;

import com.meituan.msc.common.utils.GraphicsUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.font.MsiFontProvider;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.ActivityResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** MSC's loadFontFace (no metadata table names it): a font file is added to the runtime's font faces. */
@RunWith(RobolectricTestRunner.class)
public class FontApiTest {

    /**
     * One api instance per test, bound to a fresh engine in setUp.
     */
    private final FontApi api = new FontApi();
    private MSCEngine engine;
    private Object result;
    private String error;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        engine = new MSCEngine("font_app");
        api.setEngine(engine);
    }

    /**
     * load resets result and error first, so each call's outcome is seen alone. withContext
     * decides whether the callback offers a context holder; without one, the load must fail with
     * the context error.
     */
    private void load(String family, String source, final boolean withContext) {
        FontApi.FontFaceParams params = new FontApi.FontFaceParams();
        params.family = family;
        params.source = source;
        result = null;
        error = null;
        api.loadFontFace(params, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                result = data;
            }

            @Override
            public void onError(int errorCode, String errorMsg, IError e) {
                error = errorMsg;
            }

            @Override
            public void onError(String errorMsg, IError e) {
                error = errorMsg;
            }

            @Override
            public ActivityContext getContextHolder() {
                // The holder's activity and lifecycle state are null; only getContext answers,
                // with the application.
                return !withContext ? null : new ActivityContext() {
                    @Override
                    public androidx.lifecycle.Lifecycle.State getLifecycleState() {
                        return null;
                    }

                    @Override
                    public Activity getActivity() {
                        return null;
                    }

                    @Override
                    public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
                    }

                    @Override
                    public Context getContext() {
                        return RuntimeEnvironment.getApplication();
                    }
                };
            }
        });
    }

    @Test
    public void aFontFileIsAddedUnderItsFamilyAndBadSourcesFail() throws Exception {
        // The file only needs to exist under the app's files dir; its four bytes are enough for
        // this test.
        File font = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.ttf");
        try (FileWriter out = new FileWriter(font)) {
            out.write("font");
        }
        load("shop", "file://" + font.getPath(), true);
        assertEquals("success", result);
        assertNotNull(((MsiFontProvider) MsiEnvironment.getFontProvider()).getCachedTypeface("shop"));
        // The runtime's font host (FontfaceModule) lets its pages find the face by family.
        assertSame(((MsiFontProvider) MsiEnvironment.getFontProvider()).getCachedTypeface("shop"),
                GraphicsUtils.findTypeface("shop", RuntimeEnvironment.getApplication(), engine));

        load("other", "/fonts/none.ttf", true);
        assertEquals("error: fontface path is error.", error);
        // The same valid file fails when the callback gives no context holder.
        load("other", "file://" + font.getPath(), false);
        assertEquals("error: internal context is null", error);
    }
}
