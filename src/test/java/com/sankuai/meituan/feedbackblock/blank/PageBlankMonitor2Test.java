package com.sankuai.meituan.feedbackblock.blank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.sankuai.meituan.feedbackblock.WebFSPStatusParams;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBlankMonitor2Test {

    @Test
    public void webRenderUpdateReachesTheRegisteredCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageRecord record = new PageRecord(new PageEnterInfo(
                new PlainPage(activity, "/shop/index.html", 4), PageEnterInfo.Type.PAGE_ENTER, true, null));
        PageBlankMonitor2 monitor = new PageBlankMonitor2();
        List<PageRecord> pages = new ArrayList<>();
        List<PageRecord.RenderInfo> infos = new ArrayList<>();
        monitor.registerWebRenderInfo(activity, record, (page, info) -> {
            pages.add(page);
            infos.add(info);
        });

        WebFSPStatusParams params = new WebFSPStatusParams();
        params.pagePath = "/shop/index.html";
        params.tType = "knb";
        params.webFSPStatus = new WebFSPStatusParams.WebFSPStatus();
        params.webFSPStatus.renderRate = 0.75;
        params.webFSPStatus.renderTimeStamp = 1L;
        params.webFSPStatus.gridCoverage = Arrays.asList(1, 0, 1);
        monitor.updateWebFspStatus(activity, params);

        assertEquals(1, infos.size());
        assertSame(record, pages.get(0));
        assertEquals(0.75f, infos.get(0).renderRate, 1e-6f);
    }
}
