/*
 * A page record for a plain page at "/shop/index.html" is registered with PageBlankMonitor2
 * together with the blank monitor's fragmentCallback. A web status for the same path and the "knb"
 * type is then pushed, and its render rate 0.75 must reach the record's 5 s render info.
 */
package com.sankuai.meituan.feedbackblock.blank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sankuai.meituan.feedbackblock.WebFSPStatusParams;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PageBlankMonitor2Test {

    @Test
    public void webRenderUpdateReachesTheRegisteredCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path given to PlainPage equals params.pagePath below, which ties the status to this
        // record.
        PageRecord record = new PageRecord(new PageEnterInfo(
                new PlainPage(activity, "/shop/index.html", 4), PageEnterInfo.Type.PAGE_ENTER, true, null));
        PageBlankMonitor2 monitor = new PageBlankMonitor2();
        // The blank monitor registers its own callback (a BlankFeedbackCallback), which keeps the
        // page's 5 s render info.
        PageBlankMonitor owner = new PageBlankMonitor(null, null, null, null);
        monitor.registerWebRenderInfo(activity, record, owner.fragmentCallback);

        WebFSPStatusParams params = new WebFSPStatusParams();
        params.pagePath = "/shop/index.html";
        params.tType = "knb";
        params.webFSPStatus = new WebFSPStatusParams.WebFSPStatus();
        params.webFSPStatus.renderRate = 0.75;
        params.webFSPStatus.renderTimeStamp = System.currentTimeMillis() + 1L;
        params.webFSPStatus.gridCoverage = Arrays.asList(1, 0, 1);
        monitor.updateWebFspStatus(activity, params);

        assertEquals(0.75f, record.getRenderInfoOn5s().renderRate, 1e-6f);
    }
}
