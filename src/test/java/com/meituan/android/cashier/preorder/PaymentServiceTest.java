/*
 * Robolectric tests for PaymentService, the bus service that pages call by ServiceMethod name with
 * a ServiceCallback. setUp starts the pay config, the Neo framework with the app adapter found
 * through ServiceLoader, and Horn with prefetch params switched on. The anonymous helper classes
 * provide the bus's method, callback, handle and rendering container. Every answer they receive is
 * appended as one string to answers, and the tests compare that list by position, so the order in
 * which the service answers is part of what they check.
 */
package com.meituan.android.cashier.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.framework.container.NeoComponent;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.sakbus.service.ServiceCallback;
import com.meituan.android.sakbus.service.ServiceContext;
import com.meituan.android.sakbus.service.ServiceHandle;
import com.meituan.android.sakbus.service.ServiceMethod;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The preposition payment component's bus service: its own calls (the prefetch params, the
 * cashier launch), and the calls it hands to its Neo component, which wait for the component's
 * bundle; a bundle the device lacks fails the load, which the rendering container hears.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {
    private Application app;
    /**
     * Filled by every callback and by the container's onError, one line per answer, in the order
     * the answers arrive.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the pay launch task and NeoCompatHost start them for the host app.
        MTPayConfig.config(app, new PayProviderImpl(app));
        // Takes the first MTAppAdapter registered under mt_app_adapter; next() throws
        // NoSuchElementException if none is registered.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(app), new NetworkConfigProvider());
        NeoFramework.init(app, adapter);
        Horn.init(app);
        // Only enablePrefetchParams is set in the Horn cache for these tests.
        CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS).setString(
                HornConfigManager.HORN_KEY, "{\"enablePrefetchParams\":true}");
    }

    /**
     * Gives the service only a method name and the application as context.
     */
    private ServiceMethod method(String name) {
        return new ServiceMethod() {
            @Override
            public String getMethodName() {
                return name;
            }

            @Override
            public Context getContext() {
                return app;
            }
        };
    }

    /**
     * Success is recorded as "name ok result" and errors as "name stage code message"; for
     * example, stage service, code 500 and message activity is null become "launch service 500
     * activity is null".
     */
    private ServiceCallback callback(String name) {
        return new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add(name + " ok " + result);
            }

            @Override
            public void onError(String stage, String code, String message) {
                answers.add(name + " " + stage + " " + code + " " + message);
            }
        };
    }

    /**
     * Binds the service to one activity under a fixed service id, the same id the container below
     * reports.
     */
    private static ServiceHandle handle(Activity activity) {
        return new ServiceHandle() {
            @Override
            public String getServiceId() {
                return "payment_1.0_1";
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }

    /**
     * Rendering container for the PrepositionPaymentComponent view; its onError records only stage
     * and code, as in "container load 404", so its lines differ from the callbacks' lines.
     */
    private ServiceContext container(Activity activity) {
        return new ServiceContext() {
            @Override
            public String getServiceId() {
                return "payment_1.0_1";
            }

            @Override
            public String getComponentName() {
                return "PrepositionPaymentComponent";
            }

            @Override
            public String getTraceId() {
                return "t1";
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onError(String stage, String code, String message) {
                answers.add("container " + stage + " " + code);
            }
        };
    }

    @Test
    public void itsOwnCallsAnswerAtOnceAndTheCashierLaunchOpensTheCashier() {
        PaymentService service = new PaymentService();
        // With no handle bound yet there is no activity, so the cashier launch fails at once with
        // code 500.
        service.callAsync(method("launchPaymentCashier"), new Object[]{"{\"trade_number\":\"T1\"}"}, callback("launch"));
        assertEquals("launch service 500 activity is null", answers.get(0));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding supplies the activity that the three calls below use.
        service.onBind(handle(page));
        service.callAsync(method("preloadComponent"), new Object[0], callback("preload"));
        // All three calls answer before returning, so answers 1 to 3 are filled without idling the
        // looper; prefetch fails because no Recce bundle resource is present.
        service.callAsync(method("getPrefetchParams"), new Object[0], callback("prefetch"));
        service.callAsync(method("launchPaymentCashier"), new Object[]{"{\"trade_number\":\"T1\",\"pay_token\":\"P1\"}"},
                callback("launch"));

        assertEquals("preload ok null", answers.get(1));
        assertEquals("prefetch service 500 recce bundle resource is null", answers.get(2));
        assertEquals("launch ok null", answers.get(3));
        // The launch starts an activity whose data is the cashier deep link carrying the JSON's
        // trade_number and pay_token as query parameters.
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("meituanpayment://cashier/launch?trade_number=T1&pay_token=P1", started.getDataString());
    }

    @Test
    public void componentCallsWaitForTheBundleAndAFailedLoadReachesTheContainer() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Preloading first creates the page's session, which the view created below must join.
        PaymentPreloader.preload(page, PaymentPreloader.BUNDLE_NAME);
        PaymentService service = new PaymentService();
        service.onBind(handle(page));

        // createView returns a NeoComponent, and the same instance becomes the component of the
        // page's session.
        NeoComponent component = (NeoComponent) service.getComponent("PrepositionPaymentComponent")
                .createView(container(page), Collections.emptyMap());
        assertSame(component, PaymentPreloader.getSession(page).getComponent());
        // A call meant for the component waits for the bundle, so nothing has answered yet.
        service.callAsync(method("setPrepositionPaymentComponentProps"), new Object[]{"{}"}, callback("props"));
        assertTrue(answers.isEmpty());

        // Idling the main looper runs the bundle load; the bundle is not on the device, so the
        // waiting call fails with 500 first and the container then hears load 404.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("props service 500 bundle load failed", "container load 404"), answers);
    }
}
