/*
 * Exercises ShareImageJsHandler with a recording JsHost, after setUp initialises the app config
 * and the MSC environment context. One test grants storage permissions, mounts external storage
 * and passes a base64 data URL. It then polls the main looper until a toast appears, because the
 * save and the share do not finish within exec. The other test leaves out the image and expects a
 * single answer. Each test sets its own bean before calling exec.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.core.android.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's "zhangyu.shareImage" (no handler table names it): a base64 image is saved to a file
 * once storage may be written, and that file goes on to the WeChat share, which here tells the
 * user WeChat is missing; a call without an image answers the page's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageJsHandlerTest {
    /**
     * Answers loaded by the handler; the share path must load none.
     */
    private final List<String> scripts = new ArrayList<>();
    private ShareImageJsHandler handler;

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new ShareImageJsHandler();
        handler.setJsHost(new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
    }

    @Test
    public void aBase64ImageIsSavedAndGoesOnToTheShare() throws InterruptedException {
        // Granted before exec so the save goes ahead without asking for storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports external storage as mounted so the image file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        handler.setJsBean(new JsBean("zhangyu.shareImage",
                "{\"image\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUg==\",\"channel\":0}", "1"));
        handler.exec();
        // Polls at most 100 times with 50 ms sleeps, about 5 s in all, draining the looper each
        // round, and stops once any toast is shown.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This toast shows the save finished and the share was reached; the failure message
        // includes the recorded scripts to help diagnose a failure.
        assertEquals(scripts.toString(), "Share error wechat not installed", ShadowToast.getTextOfLatestToast());
        // Reaching the share sends nothing back to the page.
        assertTrue(scripts.toString(), scripts.isEmpty());
    }

    @Test
    public void aCallWithoutAnImageAnswersTheFailure() {
        handler.setJsBean(new JsBean("zhangyu.shareImage", "{\"channel\":0}", "1"));
        handler.exec();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scripts.size());
        // A call without an image answers with the code -500.
        assertTrue(scripts.get(0), scripts.get(0).contains("-500"));
    }
}
