/*
 * Loads the IInitSDK implementations registered under the module's key through ServiceLoaderHelper
 * and expects the first to be the module's init class. It runs that init with the test
 * application, then asks FragmentRegister for the "sign_pay" fragment.
 */
package com.meituan.android.pay.init;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.pay.fragment.HybridSignPayFragment;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The pay SDK's module "meituan_pay", as the SDK's start (MTPayConfig.init) loads and starts its
 * IInitSDK modules: the sign-pay scene gets its container fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MeituanPayInitTest {

    @Test
    public void registersTheSignPayFragment() {
        List<IInitSDK> modules = ServiceLoaderHelper.createAll(IInitSDK.class, "meituan_pay");
        assertTrue(modules.get(0) instanceof MeituanPayInit);
        Application app = RuntimeEnvironment.getApplication();
        // init must run before the lookups below, since the "sign_pay" entry comes from it. After
        // that, both the factory and the raw registry map must have the entry.
        modules.get(0).init(app);
        assertTrue(FragmentRegister.createFragment("sign_pay") instanceof HybridSignPayFragment);
        assertNotNull(FragmentRegister.registry.get("sign_pay"));
    }
}
