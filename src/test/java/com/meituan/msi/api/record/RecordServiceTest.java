package com.meituan.msi.api.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.meituan.msi.MsiEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The recording service of the manifest: it keeps a recording in the foreground, with the page's text. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void aStartRunsInTheForegroundWithThePagesTitleAndAStopEndsTheService() {
        // Android starts it by its manifest entry.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent(RuntimeEnvironment.getApplication(), RecordService.class), 0));
        ServiceController<RecordService> controller = Robolectric.buildService(RecordService.class).create();
        RecordService service = controller.get();
        service.onStartCommand(new Intent("ACTION_START_RECORDING")
                .putExtra("extra_title", "Voice note")
                .putExtra("extra_content", "Recording…"), 0, 1);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Voice note", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());

        service.onStartCommand(new Intent("ACTION_STOP_RECORDING"), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
