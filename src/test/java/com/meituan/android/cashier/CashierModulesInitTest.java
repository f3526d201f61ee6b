package com.meituan.android.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.cashier.common.CashierInit;
import com.meituan.android.cashier.common.mesh.CashierService;
import com.meituan.android.cashier.launcher.CashierResult;
import com.meituan.android.cashier.launcher.CashierResultCallback;
import com.meituan.android.cashier.launcher.CashierResultDispatcher;
import com.meituan.android.cashier.oneclick.hybrid.OneClickInit;
import com.meituan.android.cashier.oneclick.hybrid.OneClickModalFragment;
import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.mesh.core.MeshServiceRegistry;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The cashier's pay SDK modules, as the SDK's start (MTPayConfig.init) loads them from the
 * ServiceLoader table and starts them, once the app has configured the SDK. Runs in a JVM of its
 * own (build/start-tests.txt): the pay SDK, the account service and the result receiver it sets
 * are process-wide.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierModulesInitTest {
    private Application app;

    @Before
    public void configure() {
        app = RuntimeEnvironment.getApplication();
        // the app's config, account service and the pay SDK's provider, as the app's start sets them
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        MTPayConfig.config(app, new PayProviderImpl(app));
    }

    /** "cashier": the mesh service is registered and a published cashier result reaches the dispatcher. */
    @Test
    public void cashierRegistersItsServiceAndHearsPublishedResults() {
        module("cashier", CashierInit.class).init(app);
        assertEquals(CashierService.class, MeshServiceRegistry.services.get("cashier"));

        CashierResult.newSuccessResult().tradeNo("trade-1").uniqueId("page-1").build().publish();
        shadowOf(Looper.getMainLooper()).idle();
        CashierResult delivered = (CashierResult) CashierResultDispatcher.pendingResults.get("page-1");
        assertEquals("success", delivered.getStatus());
        assertEquals("trade-1", delivered.getTradeNo());
    }

    /** A result for a page whose callback is still waiting is handed to that callback. */
    @Test
    public void aWaitingCallbackGetsItsResult() {
        module("cashier", CashierInit.class).init(app);
        CashierResult[] got = new CashierResult[1];
        CashierResultCallback callback = new CashierResultCallback() {
            public boolean isDone() {
                return false;
            }

            public void onResult(CashierResult cashierResult) {
                got[0] = cashierResult;
            }
        };
        CashierResultDispatcher.receivers.put("page-2", new WeakReference<>(callback));

        CashierResult.newCancelResult().uniqueId("page-2").build().publish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", got[0].getStatus());
    }

    /** "one_click": the one-click pay modal can be opened by its registered name. */
    @Test
    public void oneClickRegistersItsModal() {
        module("one_click", OneClickInit.class).init(app);
        assertTrue(FragmentRegister.createFragment("one_click_pay_modal") instanceof OneClickModalFragment);
    }

    private static IInitSDK module(String key, Class<?> type) {
        List<IInitSDK> modules = ServiceLoaderHelper.createAll(IInitSDK.class, key);
        assertEquals(type, modules.get(0).getClass());
        return modules.get(0);
    }
}
