package com.meituan.android.common.weaver.impl.natives;

import android.content.Intent;

import com.meituan.android.common.weaver.impl.EventFactory;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.diagnose.PageStepLayer;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.sankuai.meituan.arbiter.hook.StartActivityRecord;

/**
 * Puts each activity start that the arbiter records on the page timeline as a router step.
 */
final class ActivityStartListener implements StartActivityRecord.Listener {
    @Override
    public void onStartActivity(Intent intent) {
        Weaver.getEventReporter().report(EventFactory.create(PageStepLayer.ROUTER, "router_start", FFPUtils.now()));
    }
}
