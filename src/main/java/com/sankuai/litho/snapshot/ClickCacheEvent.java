/*
 * A snapshot rectangle that stands in for a tappable view. collectEvent records the node's click
 * templates (mode 1) and its URL. handleEvent first sends those reports through the base class,
 * then opens the URL as a VIEW intent unless the controller intercepts the click.
 */
package com.sankuai.litho.snapshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.controller.reporter.EventReporter;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.viewnode.ViewNode;

import org.json.JSONObject;

@Keep
public class ClickCacheEvent extends CacheEvent {
    public String url;

    public ClickCacheEvent(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public void collectEvent(ViewNode viewNode, DynamicController dynamicController) {
        if (viewNode.viewModel != null) {
            // Events are sent in the order they are added here, so type 2 is reported before type
            // 1.
            checkAndCollectReportEvent(1, 2, viewNode.viewModel.getClickReport2());
            checkAndCollectReportEvent(1, 3, viewNode.viewModel.getClickReport3());
            checkAndCollectReportEvent(1, 4, viewNode.viewModel.getClickReport4());
            checkAndCollectReportEvent(1, 1, viewNode.viewModel.getClickReport1());
            checkAndCollectReportEvent(1, 5, viewNode.viewModel.getClickReport5());
            checkAndCollectReportEvent(1, 6, viewNode.viewModel.getClickReport6());
            checkAndCollectReportEvent(1, 7, viewNode.viewModel.getClickReport7());
            // Read from the node even when it is null or empty; handleEvent then simply skips
            // navigation.
            this.url = viewNode.getUrl();
        }
    }

    @Override
    public void handleEvent(View view, Context context, EventReporter eventReporter, JSONObject data, DynamicController dynamicController, JSONObject extraData) {
        super.handleEvent(view, context, eventReporter, data, dynamicController, extraData);
        // Reports are always sent, even when the controller consumes the click and no activity is
        // started.
        if ((dynamicController == null || !dynamicController.interceptClick(view, null, this.url)) && !TextUtils.isEmpty(this.url)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
            intent.addCategory("android.intent.category.DEFAULT");
            // Restricts the intent to this app's own package.
            intent.setPackage(context.getPackageName());
            if (view.getContext() != null) {
                context = view.getContext();
            }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                DynamicLog.error("startActivity failed.", (Throwable) e);
            }
        }
    }

    /**
     * Uses Rect.contains: left and top edges count, right and bottom do not. For (10, 20, 30, 40),
     * point (10, 20) is inside and (40, 30) is not.
     */
    public boolean isInRect(int x, int y) {
        return this.rect.contains(x, y);
    }
}
