/*
 * Builds a JsHost over a Robolectric activity that records every script sent back to the page,
 * then calls "maicai.openSettingSubpage" twice through JsHandlerFactory. With subpage
 * "notification" the call must reach OpenSettingSubpageJsHandler, start the app's notification
 * settings screen for this package and answer the page with success. With "location" the answer
 * must carry error code 404.
 */
package com.meituan.retail.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's "maicai.openSettingSubpage" call reaches the handler the app registers in its
 * ServiceLoader table.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenSettingSubpageJsHandlerTest {

    @Test
    public void theNotificationSubpageOpensTheAppsNotificationSettingsAndOthersAreUnknown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Scripts are appended in the order the handler loads them, so index 0 answers the first
        // call and index 1 answers the second.
        List<String> scripts = new ArrayList<>();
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

        // The factory looks up the handler for the method name and invokes it with the bean; its
        // third argument is the callback id, "1" here.
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("maicai.openSettingSubpage", "{\"subpage\":\"notification\"}", "1"))
                instanceof OpenSettingSubpageJsHandler);
        // Robolectric records started intents rather than launching them; this pops the latest one
        // the activity started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        // EXTRA_APP_PACKAGE must be the app's own package, or the settings screen would not be
        // this app's.
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(scripts.get(0).contains("\"status\":\"success\""));

        // The second call uses callback id "2", and its answer is the second recorded script.
        JsHandlerFactory.invoke(host, new JsBean("maicai.openSettingSubpage", "{\"subpage\":\"location\"}", "2"));
        assertTrue(scripts.get(1).contains("\"errorCode\":404"));
    }
}
