/*
 * Robolectric tests for the payment component preload. setUp writes a Horn config into Horn's
 * multi-process CIP storage that switches preloading on for one URI page and one Mach activity
 * class. The tests then open activities and read back the session that PaymentPreloader keeps for
 * each one. The first test registers the preloading through PaymentServiceInit. The second test
 * goes through the RN module from PaymentPackageBuilder and checks that its props reach a preload
 * only while the RN page that resumed the React context is alive.
 */
package com.meituan.android.cashier.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.cashier.preorder.mrn.PaymentPackageBuilder;
import com.meituan.android.cashier.preorder.mrn.PaymentServiceMRNModule;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The preposition payment component's preload: the start task that preloads it on the pages the
 * Horn config lists, and the RN module "PaymentService" that hands the page's props to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPreloadTest {
    /**
     * Listed in preloadPages; the first test opens this address with a ?mrn_biz=pay query
     * appended, and it still gets a session.
     */
    private static final String PAGE = "imeituan://www.meituan.com/mrn";

    /**
     * Empty activity whose class name goes into machPreloadPages, so this page is matched by class
     * rather than by URI.
     */
    public static class MachPage extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Horn.init(app);
        // Stored under HornConfigManager.HORN_KEY in the "horn" center and rewritten before every
        // test, so both tests start from the same config with both preload flags on.
        CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS).setString(
                HornConfigManager.HORN_KEY, "{\"enablePreloadComponent\":true,\"preloadPages\":[\"" + PAGE
                        + "\"],\"enableMachPreloadComponent\":true,\"machPreloadPages\":[\""
                        + MachPage.class.getName() + "\"]}");
    }

    /**
     * Builds an activity through setup with a VIEW intent, so the page carries the given URI as
     * its intent data.
     */
    private static ActivityController<Activity> open(String uri) {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    @Test
    public void initPreloadsOnThePagesTheConfigLists() {
        // Init runs before any page opens; only the pages opened afterwards are checked.
        new PaymentServiceInit().init(app);

        Activity listed = open(PAGE + "?mrn_biz=pay").get();
        assertEquals("wasai_preposition_payment_component", PaymentPreloader.getSession(listed).bundleName);
        // A URI missing from preloadPages gets no session at all, not an empty one.
        assertNull(PaymentPreloader.getSession(open("imeituan://www.meituan.com/other").get()));
        Activity mach = Robolectric.buildActivity(MachPage.class).setup().get();
        // The Mach page is given a different bundle name from the URI page.
        assertEquals("wasai_pre_payment_component", PaymentPreloader.getSession(mach).bundleName);
    }

    @Test
    public void theRnModuleHandsItsPropsOnUntilItsPageIsDestroyed() {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        // The first React package creates the module; the cast relies on its first native module
        // being PaymentServiceMRNModule.
        List<NativeModule> modules = new PaymentPackageBuilder().getReactPackages().get(0).createNativeModules(reactContext);
        PaymentServiceMRNModule module = (PaymentServiceMRNModule) modules.get(0);
        assertEquals("PaymentService", module.getName());
        ActivityController<Activity> rnPage = open("imeituan://www.meituan.com/mrn?mrn_biz=pay");
        // Resuming the host with the RN page ties the module's props to that page's lifetime.
        reactContext.onHostResume(rnPage.get());

        // The props are handed over before the preloaded page exists and reach its session when
        // preload runs for that bundle name.
        module.preloadComponent("PrepositionPaymentComponent", JavaOnlyMap.of("amount", "1.00"));
        Activity page = open(PAGE).get();
        PaymentPreloader.preload(page, "wasai_preposition_payment_component");
        assertEquals("1.00", PaymentPreloader.getSession(page).props.get("amount"));

        // Once the RN page is destroyed, a new preload of the same page leaves the session's props
        // null.
        rnPage.pause().stop().destroy();
        PaymentPreloader.preload(page, "wasai_preposition_payment_component");
        assertNull(PaymentPreloader.getSession(page).props);
    }
}
