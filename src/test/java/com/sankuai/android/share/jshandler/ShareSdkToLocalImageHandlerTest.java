/*
 * Sends a page's base64-convert call through the JS handler factory with a stub host that records
 * every script the handler loads back. The handler stores the image data in ShareImageUtils'
 * static map and answers with a key. A second call without a url must answer with an error code.
 * Because the map is static, it is cleared after each test.
 */
package com.sankuai.android.share.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.sankuai.android.share.common.util.ShareImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page's "share.base64FileConvert" call reaches the handler of the app's ServiceLoader table. */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkToLocalImageHandlerTest {

    @After
    public void tearDown() {
        // The map is static, so it is cleared here; otherwise the next test's
        // keySet().iterator().next() could return a stale key.
        ShareImageUtils.shareDataMap.clear();
    }

    /** The image data is kept without its "data:" prefix under the returned key; no url is an error. */
    @Test
    public void keepsTheImageAndAnswersItsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        // Answers reach the page as scripts through loadJs, in call order, so scripts.get(0) and
        // scripts.get(1) belong to the first and second calls.
        JsHost host = new JsHost() {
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
        };

        assertTrue(JsHandlerFactory.invoke(host, new JsBean("share.base64FileConvert",
                "{\"url\":\"data:image/png;base64,iVBORw0K\"}", "1")) instanceof ShareSdkToLocalImageHandler);
        // The map holds only this call's entry, so the first key is the one the handler just
        // stored.
        String key = ShareImageUtils.shareDataMap.keySet().iterator().next();
        // From "data:image/png;base64,iVBORw0K", everything up to and including the comma is
        // dropped, leaving "iVBORw0K".
        assertEquals("iVBORw0K", ShareImageUtils.shareDataMap.get(key));
        assertTrue(scripts.get(0), scripts.get(0).contains("\"fileKey\":\"" + key + "\""));

        JsHandlerFactory.invoke(host, new JsBean("share.base64FileConvert", "{}", "2"));
        // The empty argument object has no url, so the second answer must carry -1.
        assertTrue(scripts.get(1), scripts.get(1).contains("-1"));
    }
}
