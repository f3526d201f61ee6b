/*
 * Reaches the one-key bind page by calling navigate on the bind-phone screen's NavController
 * directly, passing the ticket and login type as the page's arguments, and then drives the page's
 * two buttons. The page helper idles the main looper so that each navigation has committed before
 * fragment_container is read. The terms dialog is looked for in the page's child fragment manager,
 * where it is expected to be added.
 */
package com.meituan.passport.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-key bind page of the bind-phone screen (its graph's bind_phone_china_mobile, which
 * nothing navigates to): opened in the screen's navigation with the screen's ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneOperatorFragmentTest {

    private static Fragment page(BindPhoneActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Unticked, binding asks for the terms first; "other number" opens the number page with the ticket. */
    @Test
    public void bindingWaitsForTheTermsAndTheOtherNumberLinkKeepsTheTicket() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        PageRenderUtils.setAppContext(app);
        com.meituan.passport.UserCenter.getInstance(app);
        Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone").putExtra("ticket", "tk-2").putExtra("loginType", "weixin");
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // The first page call lets the screen's start page commit before the test navigates away
        // from it.
        page(activity);
        Bundle args = new Bundle();
        args.putString("arg_ticket", "tk-2");
        args.putString("loginType", "weixin");
        // The intent and the arguments both carry tk-2, so the final check sees that ticket
        // whichever of the two the number page takes it from.
        NavControllerUtils.findNavController(activity).navigate(R.id.bind_phone_china_mobile, args);
        BindPhoneOperatorFragment operator = (BindPhoneOperatorFragment) page(activity);

        // With the terms box unticked, the bind button is expected to open the terms dialog rather
        // than start binding.
        operator.getView().findViewById(R.id.bind_phone_operator_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the dialog's transaction commit. The dialog belongs to the page, so it
        // is found in the child fragment manager, not the activity's.
        assertNotNull(operator.getChildFragmentManager().findFragmentByTag("privacyDialog"));

        operator.getView().findViewById(R.id.other_bind_phone_type).performClick();
        BindPhoneMobileIndexFragment number = (BindPhoneMobileIndexFragment) page(activity);
        assertEquals("tk-2", number.ticket);
    }
}
