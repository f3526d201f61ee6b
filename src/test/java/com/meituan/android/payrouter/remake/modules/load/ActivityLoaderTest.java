/*
 * Builds a LoadData whose activity part holds a VIEW intent and extra query parameters, then runs
 * ActivityLoader against an inline RouterContext backed by a plain host activity. The test reads
 * the started intent from the host's shadow to check the request code, the trace extra and the
 * merged query. It then checks that onActivityResult claims only the loader's own request code.
 */
package com.meituan.android.payrouter.remake.modules.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterCallback;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoaderTest {

    /** The router's page opens the loaded page for a result, carrying the trace and the query. */
    @Test
    public void opensTheTargetForResultWithTraceAndQuery() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Minimal context: only the activity, context and trace id are supplied, while request()
        // and getService return null, so this load path must not need them.
        RouterContext router = new RouterContext() {
            @Override
            public Activity getActivity() {
                return host;
            }

            @Override
            public Context getContext() {
                return host;
            }

            @Override
            public String getTraceId() {
                return "trace-1";
            }

            @Override
            public RouterCallback request() {
                return null;
            }

            @Override
            public <T> RouterSource<T> getService(Class<T> serviceClass) {
                return null;
            }
        };
        LoadData load = new LoadData("trace-1");
        load.activity().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://www.shop.example/cashier?a=1")));
        // The map is merged into the intent's data: the link's own a=1 stays and trade_no=42 is
        // added.
        load.activity().setQueryParams(Collections.singletonMap("trade_no", "42"));

        ActivityLoader loader = new ActivityLoader(router);
        loader.load(load);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0xAC00, started.requestCode);
        assertEquals("trace-1", started.intent.getStringExtra("router_trace"));
        assertEquals("1", started.intent.getData().getQueryParameter("a"));
        assertEquals("42", started.intent.getData().getQueryParameter("trade_no"));
        // The loader claims a result only under its own request code 0xAC00; any other code, such
        // as 7, returns false and is left to the caller.
        assertTrue(loader.onActivityResult(0xAC00, Activity.RESULT_OK, null));
        assertFalse(loader.onActivityResult(7, Activity.RESULT_OK, null));
    }
}
