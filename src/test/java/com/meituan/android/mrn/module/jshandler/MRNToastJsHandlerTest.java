/*
 * Drives MRNToastJsHandler the way a page's bridge call would. call builds a fresh handler, gives
 * it a JsHost backed by a Robolectric activity, wraps the JSON arguments in a JsBean and runs
 * exec. Every script the handler sends back through loadJs is collected in scripts, so the tests
 * read the reply there and use ShadowToast to see what was displayed.
 */
package com.meituan.android.mrn.module.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A page's "MRN.toast" bridge call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRNToastJsHandlerTest {
    /**
     * Built once for each test instance and returned as both the host's activity and its context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every call in a test and filled in call order, so the second call's reply sits at
     * index 1.
     */
    private final List<String> scripts = new ArrayList<>();

    private void call(String args) {
        MRNToastJsHandler handler = new MRNToastJsHandler();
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
        handler.setJsBean(new JsBean(MRNToastJsHandler.KEY, args, "1"));
        handler.exec();
    }

    @Test
    public void aToastWithGravityShowsTheMessageWhereAskedAndAnswersSuccess() {
        call("{\"showType\":3,\"data\":{\"message\":\"已加入购物车\",\"gravity\":\"BOTTOM\",\"duration\":1}}");
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        // The gravity name BOTTOM is expected to become bottom combined with horizontal centring,
        // and duration 1 is expected to become Toast.LENGTH_LONG.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertTrue(scripts.get(0).contains("\"status\":\"success\""));
    }

    @Test
    public void aMissingShowTypeOrDataIsAnErrorAndShowsNothing() {
        // The first call has no showType, and the second has showType but no data. Both still
        // answer through loadJs, which is why there are two scripts and no toasts.
        call("{\"data\":{\"message\":\"x\"}}");
        call("{\"showType\":0}");
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0).contains("showType should not empty"));
        assertTrue(scripts.get(1).contains("data should not null"));
    }
}
