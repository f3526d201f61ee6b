package com.meituan.android.rx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.android.base.ui.BaseAuthenticatedActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.trello.rxlifecycle.ActivityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** The shared base screens, opened through their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** The rx screen tells its lifecycle in order, ending with its destruction. */
    @Test
    public void rxScreenEmitsItsLifecycle() {
        ActivityController<RxBaseActivity> controller = Robolectric.buildActivity(RxBaseActivity.class).setup();
        final List<ActivityEvent> events = new ArrayList<>();
        controller.get().lifecycleSubject.subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent event) {
                events.add(event);
            }
        });
        controller.pause().stop().destroy();
        assertEquals("[RESUME, PAUSE, STOP, DESTROY]", events.toString());
    }

    /** A screen that needs sign-in stays on a login and closes when the sign-in is cancelled. */
    @Test
    public void authenticatedScreenClosesOnLoginCancel() {
        Activity activity = Robolectric.buildActivity(BaseAuthenticatedActivity.class).setup().get();
        UserCenter userCenter = UserCenter.getInstance(activity);
        userCenter.loginSuccess(new User());
        assertFalse(activity.isFinishing());
        userCenter.loginCancel();
        assertTrue(activity.isFinishing());
    }
}
