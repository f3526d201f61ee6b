/*
 * Vertical LinearLayout that inflates the offline debug panel into itself and wires its two
 * entries. One entry opens a dialog for the current page's offline items and the other opens a
 * dialog for global offline data. The page entry checks a static list in the offline debug info at
 * tap time, so it sees whatever was recorded up to that tap.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineDebugInfo;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineDebugItem;
import com.sankuai.titans.offline.titans.adapter.R;
import com.sankuai.titans.protocol.services.IToastService;

import java.util.List;

public class OfflineDebugView extends LinearLayout {

    private IToastService toastService;

    public OfflineDebugView(Context context) {
        this(context, null);
    }

    public OfflineDebugView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineDebugView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets default params of full width and content height, and fixes vertical stacking for
        // the inflated rows.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's root becomes a child of this view and the call
        // returns this, so the lookups below search the whole panel.
        View view = inflater.inflate(R.layout.offline_debug_view, this, true);

        TextView offlineCurrent = view.findViewById(R.id.offline_current);
        offlineCurrent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OfflineDebugItem> items = OfflineDebugInfo.pageOfflineList;
                // A null or empty list means no offline resources were recorded for the page.
                // Instead of opening a dialog, it shows a short hint, but only if a toast service
                // was set.
                if (items == null || items.size() == 0) {
                    if (toastService != null) {
                        toastService.showShortToast(v, context.getString(R.string.offline_not_hint));
                    }
                } else {
                    new OfflineDebugDialog(getContext()).show();
                }
            }
        });

        TextView offlineGlobal = view.findViewById(R.id.offline_global);
        offlineGlobal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new OfflineGlobalDialog(getContext()).show();
            }
        });
    }

    /**
     * Chainable setter. The service is read on every tap, so it can be set after construction as
     * long as that happens before the user taps.
     */
    public OfflineDebugView setToastService(IToastService service) {
        toastService = service;
        return this;
    }
}
