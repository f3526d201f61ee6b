/*
 * Receives MSC white-screen callbacks and forwards them to BlankManager while it is enabled.
 * checkWhiteScreen builds an MSCBlankInfo and an MSCBlankPage from the callback and starts a check
 * on the callback's view. reportWhiteScreen passes the activity and result through. Both catch and
 * log any Throwable, so the MSC caller's flow continues.
 */
package com.meituan.android.common.weaver.impl.msc;

import android.support.annotation.GuardedBy;
import android.view.View;

import com.meituan.android.common.weaver.impl.blank.BlankManager;
import com.meituan.android.common.weaver.impl.WeaverLogger;
import com.meituan.msc.common.lib.IWhiteScreenCheckReporter;
import com.meituan.msc.common.lib.WhiteScreenCheckInfo;

import java.util.WeakHashMap;

public class BlankListener implements IWhiteScreenCheckReporter {

    private static final WeaverLogger logger = new WeaverLogger("blank", 2);

    /**
     * Views are weak keys, so this record does not keep views alive once nothing else holds them.
     * Every access locks this instance.
     */
    @GuardedBy("this")
    private final WeakHashMap<View, Boolean> checkedViews = new WeakHashMap<>();

    /**
     * 上报白屏检测结果
     *
     * @param info 监听对象
     */
    @Override
    public void reportWhiteScreen(WhiteScreenCheckInfo info) {
        if (!BlankManager.enabled) {
            return;
        }
        try {
            BlankManager.getInstance().reportResult(info.activity, info.result);
        } catch (Throwable e) {
            logger.logError(e);
        }
    }

    /**
     * 注册白屏检测
     *
     * @param info 监听对象
     */
    @Override
    public void checkWhiteScreen(WhiteScreenCheckInfo info) {
        // startCheck needs both the activity and the view, so missing either ends the call before
        // the enabled flag is read.
        if (info.activity == null || info.view == null) {
            return;
        }
        if (!BlankManager.enabled) {
            return;
        }
        try {
            // In once-per-view mode, the first call records the view and later calls for the same
            // view return without a second check. The lookup and the put share one lock, so two
            // concurrent calls cannot both start a check.
            if (BlankManager.getInstance().isCheckOncePerView()) {
                //查看是否已经检测过
                synchronized (this) {
                    if (checkedViews.containsKey(info.view)) {
                        return;
                    }
                    checkedViews.put(info.view, Boolean.TRUE);
                }
            }
            MSCBlankInfo blankInfo = MSCBlankInfo.from(info);
            MSCBlankPage routeListener = new MSCBlankPage(blankInfo, MSCRouteListener.obtain(blankInfo));
            BlankManager.getInstance().startCheck(info.activity, blankInfo.pageName, routeListener, info.view);
        } catch (Throwable e) {
            //异常不影响主流程
            logger.logError(e);
        }
    }
}
