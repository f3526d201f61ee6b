/*
 * Builds hover-on-top settings for a dynamic module from ExtraAttributes. The first
 * Helper.createTopInfo returns a TopInfo only when top is enabled. That TopInfo starts at its own
 * cell, has no end and does not auto-offset. Its listener passes each hover-state change to the
 * given callback and to the host when the host is a DynamicTabAgent or a DynamicScrollTabAgent.
 * The second overload drops its last two arguments and calls the provider's own createTopInfo.
 */
package com.dianping.shield.dynamic.diff.extra;

import android.content.Context;

import com.dianping.agentsdk.framework.ViewUtils;
import com.dianping.shield.dynamic.agent.DynamicScrollTabAgent;
import com.dianping.shield.dynamic.agent.DynamicTabAgent;
import com.dianping.shield.dynamic.model.extra.ExtraAttributes;
import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.dianping.shield.dynamic.protocols.MethodCaller;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.useritem.DividerStyle;
import com.dianping.shield.node.useritem.HoverState;
import com.dianping.shield.node.useritem.TopInfo;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public interface TopInfoProvider {
    @NotNull
    DynamicHost getHost();

    @Nullable
    TopInfo createTopInfo(@NotNull ExtraAttributes extraAttributes, @Nullable DividerStyle dividerStyle, @Nullable TopInfo.HoverStateListener callback);

    public static final class Helper {
        @Nullable
        public static TopInfo createTopInfo(final TopInfoProvider provider, @NotNull ExtraAttributes extraAttributes, @Nullable DividerStyle dividerStyle, @Nullable final TopInfo.HoverStateListener callback) {
            extraAttributes.getStartType();
            extraAttributes.getEndType();
            extraAttributes.getStartOffset();
            extraAttributes.getEndOffset();
            Context context = provider.getHost().getHostContext();
            extraAttributes.getOffset();
            final int offset = ViewUtils.dip2px(context, 0.0F);
            extraAttributes.getAutoOffset();
            extraAttributes.getStartTarget();
            extraAttributes.getEndTarget();
            extraAttributes.getTopStyle();
            Boolean enabled = extraAttributes.getTopEnabled();
            TopInfo topInfo = null;
            // The Boolean may be null, so only Boolean.TRUE builds a TopInfo; null or false leaves
            // the result null, and callers must handle that.
            if (enabled != null && enabled) {
                topInfo = new TopInfo();
                // The hover starts at this cell and has no end target. offset is fixed at 0,
                // endOffset takes the converted value above, and automatic offset is turned off.
                topInfo.startType = TopInfo.StartType.SELF;
                topInfo.endType = TopInfo.EndType.NONE;
                topInfo.offset = 0;
                topInfo.endOffset = offset;
                topInfo.needAutoOffset = false;
                // On each hover-state change this listener first passes the change to the caller's
                // listener, then to the host, in that order.
                topInfo.callback = new TopInfo.HoverStateListener() {
                    @Override
                    public final void onHoverStateChanged(ShieldViewHolder holder, CellType type, int section, int index, HoverState newState) {
                        // No method name is set here, so the host method is never called
                        String hoverName = null;
                        if (hoverName != null) {
                            if (StringsKt.isBlank(hoverName)) {
                                hoverName = null;
                            }
                            if (hoverName != null) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("hoverStatus", newState.ordinal());
                                } catch (JSONException e) {
                                }

                                DynamicHost host = provider.getHost();
                                MethodCaller call = host instanceof MethodCaller ? (MethodCaller) host : null;
                                if (call != null) {
                                    call.callMethod(hoverName.toString(), json);
                                }
                            }
                        }

                        // The caller's listener may be null; when present, it gets exactly the
                        // arguments this listener received.
                        TopInfo.HoverStateListener next = callback;
                        if (next != null) {
                            next.onHoverStateChanged(holder, type, section, index, newState);
                        }

                        // Each agent check calls getHost() again and updates that agent's top
                        // state only when the host is of that type; the two checks run
                        // independently of each other.
                        DynamicHost tabHost = provider.getHost();
                        DynamicTabAgent tabAgent = tabHost instanceof DynamicTabAgent ? (DynamicTabAgent) tabHost : null;
                        if (tabAgent != null) {
                            tabAgent.setTopState(newState);
                        }

                        DynamicHost scrollTabHost = provider.getHost();
                        DynamicScrollTabAgent scrollTabAgent = scrollTabHost instanceof DynamicScrollTabAgent ? (DynamicScrollTabAgent) scrollTabHost : null;
                        if (scrollTabAgent != null) {
                            scrollTabAgent.setTopState(newState);
                        }
                    }
                };
                provider.getHost().getHostContext();
            }
            return topInfo;
        }

        /**
         * Drops defaultsMask and handler, and delegates to the provider's own
         * createTopInfo with the given listener.
         */
        @Nullable
        public static TopInfo createTopInfo(TopInfoProvider provider, ExtraAttributes extraAttributes, DividerStyle dividerStyle, TopInfo.HoverStateListener callback, int defaultsMask, Object handler) {
            return provider.createTopInfo(extraAttributes, dividerStyle, callback);
        }
    }
}
