package com.meituan.android.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paymentchannel.utils.PaymentChannelUtils;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The pay SDK's module "standardCashier", as the SDK's start (MTPayConfig.init) loads it from the
 * ServiceLoader table. Runs in a JVM of its own (build/start-tests.txt): the channel apps it
 * collects are kept process-wide.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardCashierInitTest {

    /** The pay channels' apps are looked up five seconds after the start, not at once. */
    @Test
    public void collectsTheChannelAppsFiveSecondsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MTPayConfig.config(app, new PayProviderImpl(app));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PaymentChannelUtils.PACKAGE_WECHAT;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        List<IInitSDK> modules = ServiceLoaderHelper.createAll(IInitSDK.class, "standardCashier");
        assertEquals(StandardCashierInit.class, modules.get(0).getClass());

        modules.get(0).init(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(PaymentChannelUtils.needInit());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(PaymentChannelUtils.needInit());
        assertTrue(new JSONObject(PaymentChannelUtils.getCachedChannelInfo(app)).getBoolean("wechat"));
    }
}
