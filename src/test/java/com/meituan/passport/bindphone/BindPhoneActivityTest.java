package com.meituan.passport.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BindPhoneHandler;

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
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity login = controller.setup().get();
        List<Object> emitted = new ArrayList<>();
        new BindPhoneHandler(login, "weixin", "c_login")
                .handleError(new ApiException("bind", 101155, "user", "{\"ticket\":\"tk-1\"}"), login)
                .subscribe(emitted::add, emitted::add);
        assertTrue(emitted.isEmpty());

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.resolveActivity(login.getPackageManager()).getClassName());
        assertEquals("tk-1", started.getStringExtra("ticket"));
        assertEquals("weixin", started.getStringExtra("loginType"));
        assertEquals(101155, started.getIntExtra("code", 0));
    }
}
