/*
 * Calls time, hash, dialog, calendar, phone call, disk, swimlane, thermal and authorize-setting
 * APIs through the MSI bridge. Their answers are checked against Robolectric's clocks, content
 * resolver, dialogs, file system and started intents. Dialog tests find the shown dialog with
 * ShadowDialog, locate its texts with findText and click them, so each answer comes from the click
 * path a user takes. The container gives each call DefaultPathProvider's files and a no-op event
 * dispatcher held in a field, which the thermal test compares with what the API stored. setUp
 * initialises MSI for every test, and tearDown clears the privacy guard's permissions and the
 * static context.
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.StatFs;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.calendar.AddPhoneCalendarResponse;
import com.meituan.msi.api.dialog.ActionSheetResponse;
import com.meituan.msi.api.dialog.ModalResponse;
import com.meituan.msi.api.diskinfo.DiskInfoResponse;
import com.meituan.msi.api.file.GetHashResponse;
import com.meituan.msi.api.swimlane.GetSwimlaneResponse;
import com.meituan.msi.api.thermal.ThermalStateApi;
import com.meituan.msi.api.systeminfo.AppAuthorizeResponse;
import com.meituan.msi.api.time.GetCurrentTimeResponse;
import com.meituan.msi.MsiStartup;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Time, disk, hash, phone call, modal, action sheet, calendar and authorize-setting APIs of the IMsiApi table, called through the MSI bridge. */
@RunWith(RobolectricTestRunner.class)
public class MsiSystemApisTest {
    private Activity activity;

    static class Container extends TestContainer {
        Container(Activity activity) {
            super(activity);
        }

        /**
         * One instance per container, so getEventDispatcher returns the same object every time and
         * the thermal API's stored dispatcher can be compared with it.
         */
        final EventDispatcher events = new EventDispatcher() {
            public void dispatchEvent(String event, Object data) {
            }

            public void dispatchEvent(String scope, String event, Object data) {
            }

            public void dispatchEvent(BroadcastEvent event) {
            }

            public void dispatchJsonEvent(String event, String json) {
            }
        };

        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return events;
        }
    }

    @Before
    public void setUp() {
        MsiStartup.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The privacy guard's singleton keeps hasSysPermissions across tests; clearing it keeps
        // one test's permission state out of the next.
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private Container call(String name, JsonObject args) {
        Container container = new Container(activity);
        container.call("default", name, args);
        return container;
    }

    @Test
    public void currentTimeIsReadFromTheDeviceClocks() {
        // Advances Robolectric's clock by five seconds. That clock stands still between the call
        // and the asserts, so the answered values equal the ones read right after.
        SystemClock.sleep(5000);
        GetCurrentTimeResponse time = (GetCurrentTimeResponse) call("getCurrentTimeSync", new JsonObject()).result;
        assertEquals(SystemClock.elapsedRealtime(), time.deviceStartupTime);
        // systemSleepTime is elapsed realtime minus uptime, the time the device spent asleep since
        // boot.
        assertEquals(SystemClock.elapsedRealtime() - SystemClock.uptimeMillis(), time.systemSleepTime);
        // deviceTime is wall-clock time, so it is checked only to within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - time.deviceTime) < 60_000);
        assertTrue(call("getCurrentTime", new JsonObject()).result instanceof GetCurrentTimeResponse);
    }

    @Test
    public void hashOfAStringAFilePartAndAMissingFile() throws Exception {
        JsonObject text = new JsonObject();
        text.addProperty("dataType", 1);
        text.addProperty("data", "abc");
        // dataType 1 hashes the data string itself. With no hashType the answer is the MD5 of
        // "abc", so MD5 is the default.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ((GetHashResponse) call("getHash", text).result).hash);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hash.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("xxabc".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject tail = new JsonObject();
        tail.addProperty("dataType", 0);
        // dataType 0 reads the file whose path follows the "file:" prefix.
        tail.addProperty("data", "file:" + file.getAbsolutePath());
        tail.addProperty("offset", 3);
        tail.addProperty("direct", "tail");
        tail.addProperty("hashType", "sha256");
        // With offset 3 and direct "tail", only the last three bytes of "xxabc" are hashed, which
        // is "abc". The answer therefore equals the SHA-256 of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                ((GetHashResponse) call("getHash", tail).result).hash);

        tail.addProperty("data", "file:" + file.getAbsolutePath() + ".none");
        // The same arguments on a file that does not exist fail with code 20003.
        assertEquals(20003, call("getHash", tail).error.getCode());
    }

    /**
     * Depth-first search of the view tree for the first TextView, in child order, whose text
     * equals text. contentEquals compares any CharSequence, spanned text included, and null is
     * returned when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void actionSheetShowsTheItemsAndAnswersTheTappedOneOrCancel() {
        JsonObject args = new JsonObject();
        JsonArray items = new JsonArray();
        items.add("Copy");
        items.add("Share");
        args.add("itemList", items);
        args.addProperty("alertText", "Choose");
        Container tapped = call("showActionSheet", args);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        assertNotNull(findText(root, "Choose"));
        findText(root, "Share").performClick();
        // "Share" is the second item, so tapIndex is the zero-based 1, and the tap also closes the
        // sheet.
        assertEquals(1, ((ActionSheetResponse) tapped.result).tapIndex);
        assertFalse(sheet.isShowing());

        Container cancelled = call("showActionSheet", args);
        // The sheet adds its own "Cancel" entry; tapping it answers no result and code 10002.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel").performClick();
        assertNull(cancelled.result);
        assertEquals(10002, cancelled.error.getCode());
    }

    @Test
    public void aPausedHostGetsNoActionSheet() {
        // Reports STARTED instead of RESUMED, as a host that is visible but not in front would.
        Container paused = new Container(activity) {
            @Override
            public Lifecycle.State getLifecycleState() {
                return Lifecycle.State.STARTED;
            }
        };
        JsonObject args = new JsonObject();
        JsonArray items = new JsonArray();
        items.add("Copy");
        args.add("itemList", items);
        paused.call("default", "showActionSheet", args);
        // The sheet is refused with code 57897 and no dialog is ever created.
        assertEquals(57897, paused.error.getCode());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void calendarEventIsInsertedWithItsReminderAndRemovedById() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        JsonObject event = new JsonObject();
        event.addProperty("title", "Pick up order");
        // Times are given in seconds; the insert below stores DTSTART in milliseconds, that is
        // 1_800_000_000 times 1000.
        event.addProperty("startTime", 1_800_000_000L);
        event.addProperty("endTime", 1_800_003_600L);
        event.addProperty("alarm", true);
        event.addProperty("alarmOffset", 900);
        event.addProperty("repeatInterval", "week");
        event.addProperty("repeatEndTime", 1_800_086_400L);
        Container added = call("addPhoneRepeatCalendar", event);
        String eventId = ((AddPhoneCalendarResponse) added.result).eventId;
        assertNotNull(added.errorMsg, eventId);

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Pick up order", values.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1_800_000_000_000L, (long) values.getAsLong(CalendarContract.Events.DTSTART));
        // repeatInterval "week" becomes FREQ=WEEKLY, and repeatEndTime becomes the UNTIL time in
        // UTC.
        assertEquals("FREQ=WEEKLY;UNTIL=20270116T080000Z", values.getAsString(CalendarContract.Events.RRULE));
        ContentValues reminder = inserts.get(1).getContentValues();
        // The reminder is a second insert. alarmOffset 900 seconds becomes 15 minutes, and the
        // reminder is tied to the new event by its id.
        assertEquals(15, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(Long.parseLong(eventId), (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));

        JsonObject late = new JsonObject();
        late.addProperty("title", "Late");
        late.addProperty("startTime", 1_800_003_600L);
        late.addProperty("endTime", 1_800_000_000L);
        // An end time before the start time is refused with code 29999.
        assertEquals(29999, call("addPhoneCalendar", late).error.getCode());

        JsonObject remove = new JsonObject();
        remove.addProperty("eventId", eventId);
        assertEquals("", call("removePhoneCalendar", remove).result);
        // Removal deletes the event URI whose last path segment is the id the insert answered.
        assertEquals(Long.parseLong(eventId),
                Long.parseLong(resolver.getDeleteStatements().get(0).getUri().getLastPathSegment()));
    }

    @Test
    public void authorizeSettingFollowsTheGrantsAndOpensTheAppDetails() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppAuthorizeResponse granted = (AppAuthorizeResponse) call("getAppAuthorizeSetting", new JsonObject()).result;
        assertTrue(granted.cameraAuthorized);
        assertFalse(granted.microphoneAuthorized);
        // Only the camera permission was granted, so microphone stays false; _mt is filled as
        // well.
        assertNotNull(granted._mt);

        assertEquals("", call("openAppAuthorizeSetting", new JsonObject()).result);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens the application-details page for this package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void modalShowsTheTextsAndAnswersTheTappedButton() {
        JsonObject args = new JsonObject();
        args.addProperty("title", "Remove item?");
        args.addProperty("content", "It leaves the cart");
        args.addProperty("confirmText", "Remove");
        args.addProperty("cancelText", "Keep");
        Container confirmed = call("showModal", args);
        Dialog modal = ShadowDialog.getLatestDialog();
        View root = modal.getWindow().getDecorView();
        assertTrue(modal.isShowing());
        assertNotNull(findText(root, "Remove item?"));
        assertNotNull(findText(root, "It leaves the cart"));
        findText(root, "Remove").performClick();
        // The confirm button answers confirm true and closes the modal.
        assertTrue(((ModalResponse) confirmed.result).confirm);
        assertFalse(modal.isShowing());

        args.addProperty("editable", true);
        args.addProperty("content", "2");
        Container cancelled = call("showModal", args);
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(root, "Keep").performClick();
        ModalResponse response = (ModalResponse) cancelled.result;
        assertTrue(response.cancel);
        assertFalse(response.confirm);
        // In editable mode the content comes back even on cancel, here the initial "2" unchanged.
        assertEquals("2", response.content);
    }

    @Test
    public void phoneCallOpensTheDialerOrLetsTheUserPickANumber() {
        JsonObject args = new JsonObject();
        args.addProperty("phoneNumber", "10100000");
        assertEquals("", call("makePhoneCall", args).result);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A single number goes straight to ACTION_DIAL with a tel: URI, and the call answers an
        // empty string at once.
        assertEquals("tel:10100000", dial.getDataString());

        JsonObject mt = new JsonObject();
        mt.addProperty("dealSpecialTel", true);
        args.add("_mt", mt);
        // With dealSpecialTel set, numbers separated by "/" are offered in a picker.
        args.addProperty("phoneNumber", "010-12345678-99/13800138000-123");
        Container picked = call("makePhoneCall", args);
        ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("", picked.result);
        // Picking item 1 dials the second number, with its "-" suffix moved after two commas, the
        // pause characters of a tel: URI.
        assertEquals("tel:13800138000,,123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingTheNumberPickerReportsTheCallOnce() {
        JsonObject mt = new JsonObject();
        mt.addProperty("dealSpecialTel", true);
        JsonObject args = new JsonObject();
        args.add("_mt", mt);
        args.addProperty("phoneNumber", "10100000/10100001");
        Container picked = call("makePhoneCall", args);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Idling runs what the dismissal posts. result stays "" and error stays null, so closing
        // after a pick does not also report a failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", picked.result);
        assertNull(picked.error);

        Container refused = call("makePhoneCall", args);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button reports a refusal with its own message.
        assertEquals("user click cancel button", refused.errorMsg);

        Container outside = call("makePhoneCall", args);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog, as a tap outside does, gives another message.
        assertEquals("user cancel with click outset", outside.errorMsg);
    }

    @Test
    public void diskInfoIsComputedFromTheDataPartitionAndTheAppsFiles() throws Exception {
        // Registers stats for the data directory: 1000 blocks in total, 250 free and 250
        // available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk.bin");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[4096]);
        }
        DiskInfoResponse disk = (DiskInfoResponse) call("getDiskInfo", new JsonObject()).result;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        assertEquals(stat.getTotalBytes() / 1024, disk.totalSpace);
        // Sizes are answered in KB: total bytes divided by 1024, and used bytes (total minus
        // available) divided by 1024.
        assertEquals((stat.getTotalBytes() - stat.getAvailableBytes()) / 1024, disk.usedSpace);
        assertTrue(disk.usedSpace > 0);
        // The 4096-byte cache file alone is 4 KB, so cacheSize is at least 4.
        assertTrue(disk.cacheSize >= 4);
    }

    @Test
    public void swimlaneAnswersTheRequestUrl() {
        JsonObject args = new JsonObject();
        args.addProperty("url", "https://shop.example/api/cart");
        assertEquals("https://shop.example/api/cart", ((GetSwimlaneResponse) call("getSwimlaneSync", args).result).url);
        // Both the sync and the async variant answer the given URL unchanged.
        assertEquals("https://shop.example/api/cart", ((GetSwimlaneResponse) call("getSwimlane", args).result).url);
    }

    @Test
    public void thermalListenerKeepsTheContainersDispatcherUntilOffOrDestroy() {
        Container container = call("onThermalStateChange", new JsonObject());
        // The bridge keeps one API instance per class name, so this is the instance that handled
        // the call.
        ThermalStateApi api = (ThermalStateApi) container.bridge.apis.get(ThermalStateApi.class.getName());
        assertEquals(container.events, api.dispatcher);
        container.call("default", "offThermalStateChange", new JsonObject());
        // offThermalStateChange clears the stored dispatcher.
        assertNull(api.dispatcher);

        container.call("default", "onThermalStateChange", new JsonObject());
        // Destroying the bridge's API dispatcher also clears it, without an off call.
        container.bridge.apiDispatcher.onDestroy();
        assertNull(api.dispatcher);
    }
}
