/*
 * Full-width dialog that shows the global offline switch value and a list of global offline
 * packages. It extends Dialog directly with CustomDialogTheme, not DebugBaseDialog. The list is a
 * new ArrayList holding the preset entries followed by the global entries from OfflineDebugInfo,
 * read once in onCreate and handed to OfflineGlobalAdapter. Entries added to those static lists
 * after the dialog is created do not appear until a new dialog is built.
 */
package com.sankuai.meituan.android.knb.debug;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineDebugInfo;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineGlobalDialog extends Dialog {
    public OfflineGlobalDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public OfflineGlobalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs each time the dialog starts, so every time it is shown it fills the screen width
     * instead of keeping the theme's default width.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knb_view_debug_offline_global);

        // Reads the "switch_using_offline" config and treats it as on when it is not set.
        boolean isOn = KNBConfig.getBooleanConfig("switch_using_offline", true);
        TextView switchTxt = findViewById(R.id.txt_global_switch);
        // Places an on or off word into the formatted string resource.
        switchTxt.setText(getContext().getString(R.string.knb_offline_global_switch, isOn ? "开" : "关"));

        ImageView closeImg = findViewById(R.id.img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Copies presets first and global packages second into one new list, so the presets appear
        // at the top.
        List<OfflineGlobalDebugItem> offlineGlobalDebugItems = new ArrayList<>();
        offlineGlobalDebugItems.addAll(OfflineDebugInfo.presetList);
        offlineGlobalDebugItems.addAll(OfflineDebugInfo.globalOfflineList);
        recyclerView.setAdapter(new OfflineGlobalAdapter(getContext(), offlineGlobalDebugItems));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), android.R.color.holo_blue_dark));
        recyclerView.addItemDecoration(decoration);
    }
}
