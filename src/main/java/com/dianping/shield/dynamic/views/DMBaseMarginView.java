/*
 * Base row view for dynamic modules: a LinearLayout that stores its agent and its section and row
 * position, forwards commands to the agent, and applies the background described by an item's
 * style. The container status callbacks and setCellList do nothing in this class, and
 * getContainerView returns null.
 */
package com.dianping.shield.dynamic.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.shield.dynamic.items.DynamicItemInfo;
import com.dianping.shield.dynamic.protocols.DynamicAgentCaller;
import com.dianping.shield.dynamic.protocols.DynamicHoloAgentHost;
import com.dianping.shield.dynamic.utils.DMStyleUtils;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.NodeCell;
import com.dianping.shield.node.adapter.status.ContainerStatusListener;
import com.dianping.shield.node.adapter.status.ContainerStatusView;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DMBaseMarginView extends LinearLayout implements DynamicHoloAgentHost, ContainerStatusListener {

    protected HoloAgent holoAgent;
    protected int section;
    protected int row;

    /**
     * Passes null attributes to the two-argument constructor.
     */
    public DMBaseMarginView(Context context) {
        this(context, null);
    }


        public DMBaseMarginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A command is dropped when no agent is set or when the agent does not implement
     * DynamicAgentCaller.
     */
    protected void callAgentMethod(String command, Object params) {
        if (holoAgent instanceof DynamicAgentCaller) {
            ((DynamicAgentCaller) holoAgent).callMethod(command, params);
        }
    }

    @Override
    public void setHoloAgent(HoloAgent agent) {
        this.holoAgent = agent;
    }

    /**
     * Styles apply in order, and each later setBackground replaces the earlier background. First
     * comes a plain color, which is white when "backgroundColor" is absent. Next comes a gradient
     * from "gradientBackgroundColor", then the item drawable when "selectionStyle" is 1. A color
     * that parses to Integer.MAX_VALUE leaves the background unchanged.
     */
    protected void applyBackgroundStyle(DynamicItemInfo info) {
        if (!info.getStyle().has("backgroundColor")) {
            setBackgroundColor(Color.WHITE);
        } else {
            int backgroundColor = DMStyleUtils.parseColor(info.getStyle().optString("backgroundColor"));
            if (backgroundColor != Integer.MAX_VALUE) {
                setBackgroundColor(backgroundColor);
            }
        }
        if (info.getStyle().has("gradientBackgroundColor")) {
            setBackground(DMStyleUtils.createGradientDrawable(info.getStyle().optJSONObject("gradientBackgroundColor")));
        }
        if (1 == info.getStyle().optInt("selectionStyle")) {
            setBackground(getContext().getResources().getDrawable(R.drawable.pm_table_view_item));
        }
    }

    /**
     * Only stores the position; in this class nothing reads it apart from the getters.
     */
    public void setPosition(int section, int row) {
        this.section = section;
        this.row = row;
    }

    public int getSection() {
        return section;
    }

    public int getRow() {
        return row;
    }

    @Override
    public void onStatusStart(@NotNull ScrollDirection direction, @Nullable Object payload) {

    }

    @Override
    public void onStatusEnd(@NotNull ScrollDirection direction, @Nullable Object payload) {

    }

    public ContainerStatusView getContainerView() {
        return null;
    }

    public void setCellList(ArrayList<NodeCell<?>> cellList) {
    }

}
