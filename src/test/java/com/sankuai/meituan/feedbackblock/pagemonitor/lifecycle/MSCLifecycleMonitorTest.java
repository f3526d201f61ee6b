/*
 * ContainerActivity reports "msc" both as its tag and as its tech stack. The test opens it with a
 * VIEW intent whose query holds appId=a1 and targetPath=pages/home?id=1. It expects the enter of
 * "a1/pages/home": the app id, a slash, and the target path cut before its own query. Destroying
 * the screen must then make that page's exit the last recorded event.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.TagProvider;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageListener2;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The MSC monitor the page monitor starts: a mini-program container screen opened on a page is
 * that page entering, and its close is the page's exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCLifecycleMonitorTest {

    /** A mini-program container as the MSC screens tag themselves. */
    public static class ContainerActivity extends Activity implements TagProvider {
        @Override
        public String getTag() {
            return "msc";
        }

        @Override
        public String getTechStack() {
            return "msc";
        }
    }

    @Test
    public void aContainerOpenedOnAPageEntersAndExitsThatPage() {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextHolder.INSTANCE.init(app);
        if (AppContextHolder.INSTANCE.getContext() != app) {
            // an earlier test of this JVM set the monitors up with its own Application
            app.registerActivityLifecycleCallbacks(PageTraceHelper.getInstance());
        }
        List<String> events = new ArrayList<>();
        // No reference to the monitor is kept; the listener alone records the events.
        new PageMonitor().addListener(new PageListener2() {
            @Override
            public void onPageEnter(@NonNull PageEnterInfo info) {
                events.add("enter " + info.getPage().getPageId());
            }

            @Override
            public void onPageEnterUpdated(@NonNull PageEnterInfo info) {
            }

            @Override
            public void onPagePreExit(@NonNull Page page) {
            }

            @Override
            public void onPageExit(@NonNull PageExitInfo info) {
                events.add("exit " + info.page.getPageId());
            }
        });

        // Uri parsing gives targetPath the value "pages/home?id=1", because the second '?' is part
        // of the query; the expected page id drops "?id=1".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imaicai://www.example/msc?appId=a1&targetPath=pages/home?id=1"));
        // setup() runs create through resume on the intent above, and the enter must be in the
        // list by its end.
        ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        assertTrue(events.toString(), events.contains("enter a1/pages/home"));

        // Pause, stop and destroy close the screen, and its exit must be the newest event.
        screen.pause().stop().destroy();
        assertEquals("exit a1/pages/home", events.get(events.size() - 1));
    }
}
