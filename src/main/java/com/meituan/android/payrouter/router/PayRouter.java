/*
 * Drives one routing run. onCreate binds the router to an activity proxy and its RouterData; open
 * then validates them, picks a decision service and asks it for a base decision. decideResult
 * turns each decision into an adapter and either hands that adapter to the loader or asks the
 * decision service again. Load results come back through onLoadFinished, which may start a
 * downgrade decision, and routerFail reports failures and forwards them to the caller's callback
 * stored in the proxy under this router's id. getRestoreKey and restoreState save and rebuild the
 * run across a saved activity state.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.view.k0;
import androidx.core.view.l0;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.fragment.FragmentOwnerCallback;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.load.RouterLoadCallback;
import com.meituan.android.payrouter.load.RouterLoadFactory;
import com.meituan.android.payrouter.load.RouterLoadModule;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class PayRouter extends BaseRouter implements RouterCallback, RouterLoadCallback {

    /**
     * Adapter from the latest accepted decision. onActivityResult and onLoadCallback forward to it
     * only once it is set.
     */
    public transient PayRouterAdapterInterface adapter;
    /**
     * Activity proxy set in onCreate; it holds the caller's RouterCallback under this router's
     * unique id.
     */
    public transient RouterActivityProxy context;
    /**
     * Decision service chosen by initDecision from the router type, or the default one.
     */
    public transient RouterDecisionInterface decision;
    public transient RouterLoadModule loader;

    /**
     * Shared run state bound in onCreate; the report calls, routerFail and decideResult all read
     * it, so they rely on onCreate having run first.
     */
    @SerializedName("routerData")
    private RouterData routerData;

    public PayRouter(String routerUniqueId) {
        super(routerUniqueId);
        trace("PayRouter", "constructor");
    }

    /**
     * Takes the first service registered for the decision's destination adapter type, or the
     * default adapter with an error report when none is found. It then records that type as
     * current and initialises the adapter with the proxy and run data.
     */
    public final PayRouterAdapterInterface createAdapter(RouterDecisionResultData routerDecisionResultData) {
        trace("PayRouter", "createAdapterFromDecision");

        List<PayRouterAdapterInterface> adapterInterfaces = ServiceLoaderHelper.createAll(
                PayRouterAdapterInterface.class, routerDecisionResultData.getDestAdapterType());
        PayRouterAdapterInterface routerAdapter;
        if (adapterInterfaces == null || adapterInterfaces.size() == 0 || adapterInterfaces.get(0) == null) {
            reportCommonError("PayRouterAdapter for decisionResult is null");
            routerAdapter = PayRouterAdapterInterface.getDefaultAdapter();
        } else {
            routerAdapter = adapterInterfaces.get(0);
        }
        // Set before init, so the adapter receives routerData already carrying its own type.
        routerData.setCurrentAdapterType(routerDecisionResultData.getDestAdapterType());

        routerAdapter.init(context, routerData);
        return routerAdapter;
    }

    /**
     * The flag changes only the report calls, the message prefix and the failure code (1 for
     * decision, 2 for downgrade). A null or failed result, an empty destination type, or a
     * destination equal to the current adapter type ends the run; otherwise the adapter is created
     * and either handed to the loader or the decision service is asked again.
     */
    public final void decideResult(RouterDecisionResultData decisionResultData, boolean isDowngrade) {
        trace("PayRouter", "decideResult");

        String errorMsg = null;
        if (decisionResultData == null || !decisionResultData.isDecisionSuccess()) {
            if (decisionResultData == null) {
                errorMsg = "RouterDecisionResultData is null";
            } else {
                errorMsg = decisionResultData.getMsg();
            }

            // For example, a null result on the downgrade path fails with code 2 and "downgrade
            // failure RouterDecisionResultData is null".
            String msg = (isDowngrade ? "downgrade failure " : "decision failure ") + errorMsg;
            if (isDowngrade) {
                RouterReportModule.reportDowngradeEndFail(routerData, msg);
            } else {
                RouterReportModule.reportDecisionEndFail(routerData, msg);
            }
            routerFail(isDowngrade ? 2 : 1, msg);
            return;
        }

        if (TextUtils.isEmpty(decisionResultData.getDestAdapterType())) {
            String msg = (isDowngrade ? "downgrade type is null " : "decision type is null ") + decisionResultData.getMsg();
            if (isDowngrade) {
                RouterReportModule.reportDowngradeEndFail(routerData, msg);
            } else {
                RouterReportModule.reportDecisionEndFail(routerData, msg);
            }
            routerFail(isDowngrade ? 2 : 1, msg);
            return;
        }

        if (decisionResultData.isDecisionSuccess()) {
            // Picking the adapter already in use counts as a failure, so that adapter is not
            // created a second time.
            if (TextUtils.equals(routerData.getCurrentAdapterType(), decisionResultData.getDestAdapterType())) {
                String msg = (isDowngrade ? "downgrade type is same " : "decision type is same ") + decisionResultData.getMsg();
                if (isDowngrade) {
                    RouterReportModule.reportDowngradeEndFail(routerData, msg);
                } else {
                    RouterReportModule.reportDecisionEndFail(routerData, msg);
                }
                routerFail(isDowngrade ? 2 : 1, msg);
            } else {
                // Stored before createAdapter so the saved JSON carries the decision that built
                // this adapter; restoreState rebuilds the adapter from it.
                routerData.setRouterDecisionResultData(decisionResultData);
                PayRouterAdapterInterface routerAdapter = createAdapter(decisionResultData);
                adapter = routerAdapter;

                trace("PayRouter", "executeAdapterConsumed");

                try {
                    // An exception from isConsumed, the reports, the loader or the follow-up
                    // decision call ends the run with code 1 or 2 and the exception message.
                    PayRouterAdapterInterface.ConsumeResult consumeResult = routerAdapter.isConsumed(routerData.getRouterRequestData());
                    if (consumeResult.isSuccess()) {
                        if (isDowngrade) {
                            RouterReportModule.reportDowngradeEnd(routerData);
                        } else {
                            RouterReportModule.reportDecisionEnd(routerData);
                        }

                        RouterCallback proxyCallback = context.getRouterCallback(getRouterUniqueId());
                        if (proxyCallback != null) {
                            routerData.getRouterType();
                            proxyCallback.onCancel();
                        }

                        loader.loadAdapter(routerData, routerAdapter, this);
                    } else {
                        // createAdapter has already made the rejected destination the current
                        // type. That type is the base passed to decideBase, and choosing it again
                        // would hit the same-type check.
                        RouterReportModule.reportAdapterConsumeResult(routerData, consumeResult);
                        if (isDowngrade) {
                            RouterReportModule.reportDowngradeStart(routerData);
                            decision.downgrade(null, routerData, new DowngradeDecisionCallback(this, isDowngrade));
                        } else {
                            decision.decideBase(routerData.getCurrentAdapterType(), routerData, new DecisionCallback(this, isDowngrade));
                        }
                    }
                } catch (Exception e) {
                    routerFail(isDowngrade ? 2 : 1, "adapter invoke fail :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the first decision service registered for the router type's decision type, or the
     * default one with an error report, then hands it the activity proxy.
     */
    public final void initDecision() {
        trace("PayRouter", "initDecision");

        List<RouterDecisionInterface> itemInterface = ServiceLoaderHelper.createAll(
                RouterDecisionInterface.class, RouterRegisterManager.getRouterDecisionType(routerData.getRouterType()));
        if (CollectionUtils.isEmpty(itemInterface) || itemInterface.get(0) == null) {
            reportCommonError("RouterDecision for open is null");
            decision = RouterDecisionInterface.getDefaultDecision();
        } else {
            decision = itemInterface.get(0);
        }

        trace("PayRouter", "getRouterProxy");
        decision.setRouterProxy(context);
    }

    /**
     * Checks the context, the stored callback and the router type in that order, then creates the
     * loader and decision service and starts the base decision with no current adapter type.
     */
    public final void open() {
        trace("PayRouter", "open");

        trace("PayRouter", "checkData");
        // the router needs a context, a registered callback and a router type before it can open
        boolean dataValid = false;
        if (context == null) {
            routerFail(0, "Context is null");
        } else if (context.getRouterCallback(getRouterUniqueId()) == null) {
            // Unlike the other two checks, a missing callback is only reported; open still stops
            // here, without calling routerFail.
            reportCommonError("RouterCallback for checkData is null");
        } else if (TextUtils.isEmpty(routerData.getRouterType())) {
            routerFail(0, "RouterType is null");
        } else {
            dataValid = true;
        }
        if (!dataValid) {
            return;
        }

        trace("PayRouter", "initLoader");

        routerData.getRouterType();
        loader = (RouterLoadModule) RouterLoadFactory.createDecisionLoader();

        initDecision();

        trace("PayRouter", "decideStart");
        try {
            // A synchronous exception from the decision service fails the run with code 1.
            decision.decideBase(null, routerData, new FragmentOwnerCallback(this));
        } catch (Exception e) {
            routerFail(1, e.getMessage());
        }
    }

    public final void reportCommonError(String errorMsg) {
        trace("PayRouter", "reportCommonError");

        HashMap<String, Object> map = new HashMap<>();
        String key = "errorMsg";
        if (!TextUtils.isEmpty(key)) {
            map.put(key, errorMsg);
        }
        RouterReportModule.reportRouterCommonError(routerData, map);
    }

    /**
     * Ends the run by reporting the code and message and then forwarding them through onFailure.
     * Codes used in this class are 0 for invalid open data, 1 for decision, 2 for downgrade and 3
     * for load failure.
     */
    public final void routerFail(int code, String message) {
        trace("PayRouter", "routerFail");

        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        RouterReportModule.reportRouterEndFail(routerData, map);

        onFailure(routerData.getRouterType(), code, message);
    }

    /**
     * Static entry points that run decideResult with a fixed flag: true here, false in the two
     * below.
     */
    public static void handleDowngradeDecision(PayRouter router, RouterDecisionResultData decisionResultData) {
        router.decideResult(decisionResultData, true);
    }

    public static void handleDecision(PayRouter router, RouterDecisionResultData decisionResultData) {
        router.decideResult(decisionResultData, false);
    }

    public static void handleDecisionResult(PayRouter router, RouterDecisionResultData decisionResultData) {
        router.decideResult(decisionResultData, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        trace("PayRouter", "onResultCallback");

        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onCompletion(RouterCallback.RouterResult2 result) {
        trace("PayRouter", "completionCallback");

        RouterReportModule.reportRouterEnd(routerData, result);
        onResult(result);
    }

    /**
     * Runs BaseRouter registration first, then binds the proxy and run data. restoreState also
     * calls this, so a restored run is registered again, gets a new empty analysis map and is
     * reported as started.
     */
    @Override
    public final void onCreate(RouterActivityProxy context, RouterData routerData) {
        trace("PayRouter", "onCreate");

        super.onCreate(context, routerData);

        this.context = context;
        context.registerProxyCallback(getRouterUniqueId(), this);

        this.routerData = routerData;
        // Copies the id into the run data so reports and the saved JSON carry it.
        routerData.setRouterUniqueId(getRouterUniqueId());
        routerData.setAnalysisData(new HashMap<>());

        RouterReportModule.reportRouterStart(routerData);
    }

    @Override
    public final void onFailure(String routerType, int code, String message) {
        trace("PayRouter", "onRouterError");

        // Tolerates a null context, which open's first check reaches through routerFail. With no
        // callback stored, the failure is only reported.
        com.meituan.android.paybase.payrouter.callback.RouterCallback proxyCallback =
                context == null ? null : context.getRouterCallback(getRouterUniqueId());
        if (proxyCallback != null) {
            proxyCallback.onFailure(routerType, code, message);
        } else {
            reportCommonError("RouterCallback for routerError is null");
        }
    }

    /**
     * The result's map is merged into the request's adapter extras on every call. A successful
     * load needs nothing more here, a downgrade result starts a downgrade decision, and any other
     * failure ends the run with code 3.
     */
    @Override
    public final void onLoadFinished(RouterLoadResultData loadResultData) {
        trace("PayRouter", "loadResultCallback");

        HashMap<String, Object> map = loadResultData.getMap();
        routerData.getRouterRequestData().setAdapterExtraData(map);

        if (!loadResultData.isLoadSuccess()) {
            if (loadResultData.isLoadDowngrade()) {
                RouterReportModule.reportDowngradeStart(routerData);
                RouterDowngradeData downgradeRouterData = loadResultData.getDowngradeData();
                decision.downgrade(downgradeRouterData, routerData, new k0(this, 6));
            } else {
                routerFail(3, "open failure");
            }
        }
    }

    public final void onLoadCallback(RouterLoadResultData loadResultData) {
        trace("PayRouter", "onLoadCallback");

        if (adapter != null) {
            adapter.onLoadResult(loadResultData);
        }
    }

    /**
     * Saves routerData as JSON under the router's unique id and returns that id as the key
     * restoreState needs; the decision service adds its own state to the same bundle.
     */
    @Override
    public final String getRestoreKey(Bundle outState) {
        trace("PayRouter", "onSaveState");

        String restoreKey = getRouterUniqueId();
        outState.putString(restoreKey, GsonUtils2.getGsonWithAdapter().toJson(routerData));
        if (adapter != null) {
            Objects.requireNonNull(adapter);
        }
        if (decision != null) {
            decision.onSaveState(outState);
        }

        return restoreKey;
    }

    @Override
    public final void onCancel() {
        trace("PayRouter", "onRouterCashierReady");
    }

    /**
     * Passes a completed result to the caller's callback, or reports that no callback is stored.
     */
    @Override
    public final void onResult(RouterCallback.RouterResult2 result) {
        trace("PayRouter", "onRouterComplete");

        com.meituan.android.paybase.payrouter.callback.RouterCallback proxyCallback = context.getRouterCallback(getRouterUniqueId());
        if (proxyCallback != null) {
            proxyCallback.onResult(result);
        } else {
            reportCommonError("RouterCallback for routerComplete is null");
        }
    }

    /**
     * Parses the saved JSON under the key and reruns onCreate with the new proxy. It then
     * recreates the loader and decision service, rebuilds the adapter from the saved decision
     * result, and lets the loader and decision service restore their own state.
     */
    @Override
    public final void restoreState(Bundle savedState, String restoreKey, RouterActivityProxy context) {
        trace("PayRouter", "onRestoreState");

        RouterData data = GsonUtils2.getGsonWithAdapter().fromJson(savedState.getString(restoreKey),
                RouterData.class);
        onCreate(context, data);

        trace("PayRouter", "initLoader");

        data.getRouterType();
        loader = (RouterLoadModule) RouterLoadFactory.createDecisionLoader();

        initDecision();
        // When no decision result was saved, this gets RouterData's fallback failure result rather
        // than null.
        adapter = createAdapter(data.getRouterDecisionResultData());

        if (loader != null) {
            loader.restoreAdapter(data, adapter, this);
        }

        if (decision != null) {
            decision.onRestore(savedState, context, data, adapter,
                    new l0(this));
        }
    }
}
