/*
 * Base class for routing decision modules. decideBase records a decision-start report and then
 * hands off to the subclass's decide, which delivers its result through a DecisionCallback;
 * downgrade asks the subclass for a replacement adapter. The class also holds the activity proxy
 * that subclasses pass on to data providers. It saves and restores subclass state through
 * StateSaver, keyed on the runtime class. getDefaultDecision supplies the fallback module, which
 * always fails.
 */
package com.meituan.android.payrouter.decision;

import android.os.Bundle;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;
import com.meituan.android.paybase.utils.StateSaver;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

/**
 * <pre>
 *    desc   : 路由决策的抽象基类
 * </pre>
 */
public abstract class RouterDecisionInterface {

    /**
     * Set through setRouterProxy and null until then; getRouterProxy returns it as it is.
     */
    public RouterActivityProxy routerProxy;

    public final void decideBase(@RouterAdapterConstants.AdapterType String sourceAdapterType, RouterData routerData, DecisionCallback callback) {
        NetworkUtils.trace("RouterDecisionInterface", "baseDecide");
        // The start is reported before decide runs, so it is logged even when decide answers
        // synchronously.
        RouterReportModule.reportDecisionStart(routerData);
        decide(routerData, callback);
    }

    public final static DefaultDecisionModule getDefaultDecision() {
        NetworkUtils.trace("RouterDecisionInterface", "getDefaultDecision");
        // Builds a new instance on each call; nothing is cached.
        return new DefaultDecisionModule();
    }

    public final RouterActivityProxy getRouterProxy() {
        NetworkUtils.trace("RouterDecisionInterface", "getRouterProxy");
        return routerProxy;
    }

    /**
     * 从 Bundle 恢复保存的状态
     *
     * @param state    Bundle
     * @param proxy    RouterActivityProxy
     * @param role     RouterData
     */
    public void onRestore(Bundle state, RouterActivityProxy proxy, RouterData role, PayRouterAdapterInterface adapter, DecisionCallback callback) {
        NetworkUtils.trace("RouterDecisionInterface", "onRestore");
        // Only the Bundle is used here; the proxy, route data, adapter and callback are left for
        // overriding classes to rebind, as CommonDecisionModule does.
        StateSaver.restoreState(this, this.getClass(), state);
    }

    public void onSaveState(Bundle bundle) {
        NetworkUtils.trace("RouterDecisionInterface", "onSaveState");
        // Passes the runtime class rather than this base class, matching onRestore so both sides
        // use the same class key.
        StateSaver.saveState(this, this.getClass(), bundle);
    }

    public abstract void decide(RouterData routerData, DecisionCallback callback);

    public abstract void downgrade(RouterDowngradeData downgradeData, RouterData routerData, DecisionCallback callback);

    public final void setRouterProxy(RouterActivityProxy routerProxy) {
        NetworkUtils.trace("RouterDecisionInterface", "setProxy");
        this.routerProxy = routerProxy;
    }
}
