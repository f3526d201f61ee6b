/*
 * Dialog that lists the offline entries for the current page in a RecyclerView, using
 * OfflineDebugAdapter with a blue divider between rows. Call setOfflineInfo before show, because
 * the list is wired up only once in onCreate.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineDebugItem;
import com.sankuai.meituan.android.knb.R;

import java.util.List;

public class OfflineDebugDialog extends DebugBaseDialog {

    private List<OfflineDebugItem> mItems;

    public OfflineDebugDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knb_view_debug_offline);

        ImageView closeImg = findViewById(R.id.img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.info_list);

        // With no items the RecyclerView gets no layout manager or adapter, so the dialog shows
        // only its frame and the close button.
        if (mItems != null && mItems.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new OfflineDebugAdapter(getContext(), mItems));
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            // The divider is drawn with a plain color drawable.
            decoration.setDrawable(ContextCompat.getDrawable(getContext(), android.R.color.holo_blue_dark));
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * A null list is ignored and any list set earlier is kept; returns this for chaining.
     */
    public OfflineDebugDialog setOfflineInfo(List<OfflineDebugItem> items) {
        if (items == null) {
            return this;
        }

        mItems = items;
        return this;
    }
}
