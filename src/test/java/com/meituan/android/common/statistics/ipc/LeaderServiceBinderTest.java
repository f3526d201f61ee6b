package com.meituan.android.common.statistics.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.android.common.statistics.session.MiPushHandler;
import com.meituan.android.common.statistics.session.SessionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics leader's binder, through its cross-process proxy, and the mi-push session flag. */
@RunWith(RobolectricTestRunner.class)
public class LeaderServiceBinderTest {

    /** A request parcelled through the proxy reaches the dispatcher, and its answer comes back. */
    @Test
    public void proxyCarriesRequestAndAnswer() {
        LeaderServiceBinder binder = new LeaderServiceBinder(RuntimeEnvironment.getApplication());
        assertSame(binder, LeaderServiceBinder.asInterface(binder));

        DataResponse response = new LeaderServiceBinder.LeaderServiceProxy(binder).sendData(new DataRequest("flush", "{}"));
        assertFalse(response.success);
        assertTrue(response.data, response.data.contains("flush"));
    }

    /** A push-started intent marks the session; a new session clears the mark, the same one keeps it. */
    @Test
    public void miPushFlagLastsForItsSession() {
        MiPushHandler handler = MiPushHandler.getInstance();
        handler.updateMiPush(new SessionBean("s1", 1));
        assertFalse(handler.isMiPush(new Intent()));
        assertTrue(handler.isMiPush(new Intent().putExtra(MiPushHandler.KEY_MI_PUSH_SERVICE_INTENT, new Intent())));

        handler.updateMiPush(new SessionBean("s1", 1));
        assertTrue(handler.getMiPush());
        handler.updateMiPush(new SessionBean("s2", 2));
        assertFalse(handler.getMiPush());
    }
}
