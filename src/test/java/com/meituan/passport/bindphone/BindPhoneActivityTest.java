/*
 * Drives the bind-phone flow under Robolectric from three entry points: a third-party login error
 * handed to BindPhoneHandler, the number page reached through an explicit bind-phone intent, and
 * the code page reached from the number page. Each screen test first gives PageRenderUtils the
 * application context and sets up UserCenter. It then builds BindPhoneActivity with a ticket and a
 * login type, and reads the current page through the page helper, which drains the main looper
 * before looking in fragment_container. Pages are driven by setting text and clicking their views,
 * and each step is checked against the fragment shown afterwards.
 */
package com.meituan.passport.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BindPhoneHandler;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.v.android.R;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /** A third-party login answered with 101155 and a ticket opens the bind-phone screen with that ticket. */
    @Test
    public void unboundAccountOpensBindPhoneWithItsTicket() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup runs onCreate, because AppCompat widgets
        // need an AppCompat theme to inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity login = controller.setup().get();
        List<Object> emitted = new ArrayList<>();
        // handleError returns an observable, and both its value and error consumers write to one
        // list. The empty-list check then shows that the handled error neither emits nor fails,
        // while the screen is opened as a side effect.
        new BindPhoneHandler(login, "weixin", "c_login")
                .handleError(new ApiException("bind", 101155, "user", "{\"ticket\":\"tk-1\"}"), login)
                .subscribe(emitted::add, emitted::add);
        assertTrue(emitted.isEmpty());

        // Robolectric records started activities instead of launching them. Resolving the recorded
        // intent through the package manager proves that it reaches BindPhoneActivity as the
        // manifest registers it.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.resolveActivity(login.getPackageManager()).getClassName());
        assertEquals("tk-1", started.getStringExtra("ticket"));
        assertEquals("weixin", started.getStringExtra("loginType"));
        // getIntExtra defaults to 0 here, so a missing code extra fails this check instead of
        // passing by chance.
        assertEquals(101155, started.getIntExtra("code", 0));
    }

    /**
     * Navigation commits its fragment transactions on the main looper, so the looper is idled
     * first. Without that, the container could still hold the previous page.
     */
    private static Fragment page(BindPhoneActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The screen opens on the number page (a country-code tap reports it); its button opens the code page, and back asks once, then returns. */
    @Test
    public void theNumberPageLeadsToTheCodePageAndBackAsksOnceBeforeReturning() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        PageRenderUtils.setAppContext(app);
        // The account library is set up (its strings and page labels read) before any of its screens open.
        com.meituan.passport.UserCenter.getInstance(app);
        Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone").putExtra("ticket", "tk-1").putExtra("loginType", "weixin");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        BindPhoneMobileIndexFragment number = (BindPhoneMobileIndexFragment) page(activity);
        // A tap on the country code reports the page's event through its click holder (code 1).
        org.robolectric.shadows.ShadowLog.setLoggable("passport_report", android.util.Log.DEBUG);
        number.mobileInput.countryCodeView.performClick();
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("passport_report").stream()
                .anyMatch(l -> l.msg.startsWith("reportFragmentEvent") && l.msg.contains("c_edycunb")));
        // The number is typed before the button is clicked, and the code page then holds it as
        // mobile, along with the screen's ticket.
        number.mobileInput.phoneEditText.setText("13800138000");
        number.getView().findViewById(R.id.bind_phone_get_dynamic_btn).performClick();
        DynamicBindPhoneFragment code = (DynamicBindPhoneFragment) page(activity);
        assertEquals("13800138000", code.mobile);
        assertEquals("tk-1", code.ticket);

        // The looper is idled after the first back press so that the quit dialog, added through a
        // fragment transaction, is attached before it is looked up by its tag.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("quitAlertDialog"));
        // A second back press, made while the dialog is open, returns to the number page instead
        // of closing the screen.
        activity.onBackPressed();
        assertTrue(page(activity) instanceof BindPhoneMobileIndexFragment);
    }

    /** A whole code typed on the code page before its SMS was sent starts no verification, and the page stays open. */
    @Test
    public void aCodeTypedBeforeItsSmsWasSentLeavesTheCodePageOpen() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        PageRenderUtils.setAppContext(app);
        com.meituan.passport.UserCenter.getInstance(app);
        // resetSmsState is static, so the state it clears outlives a single screen. Clearing it
        // makes sure no SMS counts as sent from an earlier test.
        DynamicBindPhoneFragment.resetSmsState();
        Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone").putExtra("ticket", "tk-1").putExtra("loginType", "weixin");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        BindPhoneMobileIndexFragment number = (BindPhoneMobileIndexFragment) page(activity);
        number.mobileInput.phoneEditText.setText("13800138000");
        number.getView().findViewById(R.id.bind_phone_get_dynamic_btn).performClick();
        DynamicBindPhoneFragment code = (DynamicBindPhoneFragment) page(activity);

        code.verificationView.inputEditText.setText("123456");
        // Idling lets any posted verification or navigation run before the page is checked, so a
        // page that stayed put only because the work had not yet run would not pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Identity is compared rather than type, so a fresh code page replacing this one would
        // also fail the check.
        assertTrue(page(activity) == code);
        assertTrue(!activity.isFinishing());
    }
}
