/*
 * Dialog that lists global offline debug data. It shows the offline switch state from the global
 * config and fills a list with preset entries followed by global offline entries. Both lists are
 * read from static fields of the offline debug info when the dialog is created, and a close image
 * dismisses it.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineDebugInfo;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;
import com.sankuai.titans.config.Config;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.offline.titans.adapter.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineGlobalDialog extends OfflineBaseDialog {
    private List<OfflineGlobalDebugItem> mItems;

    public OfflineGlobalDialog(@NonNull Context context) {
        // Uses the module's offline dialog theme when the caller gives none.
        this(context, R.style.OfflineDialogTheme);
    }

    public OfflineGlobalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_view_debug_offline_global);

        boolean ofl = ConfigManager.getConfig("", Config.class, new Config()).switcher.usingOffline;
        TextView globalSwitch = findViewById(R.id.txt_global_switch);
        globalSwitch.setText(getContext().getString(R.string.offline_global_switch, ofl ? "" : ""));

        //设置关闭
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listOffline = findViewById(R.id.info_list);
        // The list is rebuilt on every onCreate, so entries do not pile up across creations.
        mItems = new ArrayList<>();

        List<OfflineGlobalDebugItem> presetItems = OfflineDebugInfo.presetList;
        // Presets go in first. With 2 presets and 3 global items, the presets take positions 0 and
        // 1 and the global items take positions 2 to 4.
        if (presetItems.size() > 0) {
            mItems.addAll(presetItems);
        }

        List<OfflineGlobalDebugItem> globalItems = OfflineDebugInfo.globalOfflineList;
        if (globalItems.size() > 0) {
            mItems.addAll(globalItems);
        }

        // With no items, the list view gets no adapter and stays blank.
        if (mItems != null && mItems.size() > 0) {
            OfflineGlobalAdapter adapter = new OfflineGlobalAdapter(getContext(), mItems);
            listOffline.setAdapter(adapter);
        }
    }
}
