/*
 * Checks TopInfoProvider.Helper.createTopInfo. It turns a module's top-enabled attribute into a
 * TopInfo that sticks from its own position, or returns null when that setting is false or the
 * attributes hold no top setting. A recording TabHost serves as the dynamic host and both tab
 * agents, so the tests can see the order in which one hover change reaches the caller's listener
 * and then the tabs. The long overload is seen going through the provider's own createTopInfo.
 */
package com.dianping.shield.dynamic.diff.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dianping.shield.dynamic.agent.DynamicScrollTabAgent;
import com.dianping.shield.dynamic.agent.DynamicTabAgent;
import com.dianping.shield.dynamic.model.extra.ExtraAttributes;
import com.dianping.shield.dynamic.model.module.SwitchModuleModel;
import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.node.useritem.DividerStyle;
import com.dianping.shield.node.useritem.HoverState;
import com.dianping.shield.node.useritem.TopInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TopInfoProvider.Helper: the sticking TopInfo of a dynamic module and its hover listener. */
@RunWith(RobolectricTestRunner.class)
public class TopInfoProviderTest {

    /** A tab host that records the hover events it is told of, in order. */
    static final class TabHost implements DynamicTabAgent, DynamicScrollTabAgent, TopInfoProvider {
        /**
         * Each hover event and each createTopInfo call appends one string, so the whole call order
         * is checked by a single toString comparison.
         */
        final List<String> events = new ArrayList<>();

        @Override public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
        @Override public ThemePackage getContainerThemePackage() { return null; }
        @Override public void setTopState(HoverState state) { events.add("tab " + state); }
        /**
         * The host is its own DynamicHost, so looking up the host from this agent lands on the
         * same recording object.
         */
        @Override public DynamicHost getHost() { return this; }

        @Override
        public TopInfo createTopInfo(ExtraAttributes attributes, DividerStyle style, TopInfo.HoverStateListener callback) {
            // Logs whether a listener arrived, which shows whether the long overload forwards the
            // caller's listener or drops it.
            events.add("create " + (callback == null ? "without listener" : "with listener"));
            return Helper.createTopInfo(this, attributes, style, callback);
        }
    }

    /**
     * Builds an ExtraAttributes through a dynamic proxy. getTopEnabled answers the given value and
     * every other method answers null, so only the top setting can affect the result.
     */
    private static ExtraAttributes topEnabled(final Boolean enabled) {
        return (ExtraAttributes) Proxy.newProxyInstance(ExtraAttributes.class.getClassLoader(),
                new Class<?>[]{ExtraAttributes.class},
                (proxy, method, args) -> method.getName().equals("getTopEnabled") ? enabled : null);
    }

    @Test
    public void enabledModuleSticksAndTellsTheCallerThenTheTabs() {
        final TabHost host = new TabHost();
        TopInfo info = TopInfoProvider.Helper.createTopInfo(host, topEnabled(true), null,
                (holder, type, section, row, state) -> host.events.add("caller " + state + " " + section + "/" + row));

        // An enabled module sticks from itself with no end, zero offsets and no automatic offset.
        assertEquals(TopInfo.StartType.SELF, info.startType);
        assertEquals(TopInfo.EndType.NONE, info.endType);
        assertEquals(0, info.offset);
        assertEquals(0, info.endOffset);
        assertFalse(info.needAutoOffset);

        // One hover change yields three events: the caller's listener first, with section 2 and
        // row 1, then two tab entries, so setTopState runs twice per change.
        info.callback.onHoverStateChanged(null, CellType.NORMAL, 2, 1, HoverState.HOVER);
        assertEquals("[caller HOVER 2/1, tab HOVER, tab HOVER]", host.events.toString());
    }

    @Test
    public void moduleWithoutTopSettingDoesNotStick() {
        TabHost host = new TabHost();
        // A false top setting yields null rather than a TopInfo that does not stick.
        assertNull(TopInfoProvider.Helper.createTopInfo(host, topEnabled(false), null, null));
        // A module model holds no top setting.
        assertNull(TopInfoProvider.Helper.createTopInfo(host, new SwitchModuleModel(), null, null));

        // The long form passes its listener on and asks the provider itself.
        TopInfo info = TopInfoProvider.Helper.createTopInfo(host, topEnabled(true), null,
                (holder, type, section, row, state) -> host.events.add("caller " + state), 7, new Object());
        // The creation entry is logged at build time, ahead of everything the END change then
        // triggers: the caller once and the tabs twice.
        info.callback.onHoverStateChanged(null, CellType.NORMAL, 0, 0, HoverState.END);
        assertEquals("[create with listener, caller END, tab END, tab END]", host.events.toString());
    }
}
