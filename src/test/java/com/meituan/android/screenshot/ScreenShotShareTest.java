/*
 * Exercises screenshot sharing end to end under Robolectric. A page registers through a KNB
 * JsHandler or an MSI call, which fills ScreenShareManager's shareBean and adds a listener entity
 * to the ScreenShotDispatcher singleton. ScreenShotMonitor watches a stub media-store provider,
 * and ScreenShotProcessorTask hands each capture to the first available listener once.
 * ShareImageCallback then starts ScreenShotFloatWindowActivity, which reads the path and cached
 * bitmap and lists the share channels. These singletons keep state across tests, so tearDown
 * resets them. The edit screen, ScreenShotActivity, is checked on its own.
 */
package com.meituan.android.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.titans.js.JsBean;
import com.google.gson.JsonObject;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.android.screenshot.manager.ScreenShotMonitor;
import com.meituan.android.screenshot.model.ScreenShotEntity;
import com.meituan.android.screenshot.task.ScreenShotProcessorTask;
import com.meituan.msi.TestContainer;
import com.meituan.retail.v.android.R;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.ShareImageCallback;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.jshandler.RegisterScreenshotShareHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page registers screenshot sharing through KNB; a screenshot then goes to the share panel,
 * ScreenShotFloatWindowActivity, which the manifest opens for the panel's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotShareTest {

    @After
    public void tearDown() {
        // The dispatcher is process-wide, so clearing its entities keeps counts such as the single
        // entity asserted later from including listeners left by earlier tests.
        ScreenShotDispatcher dispatcher = ScreenShotDispatcher.getInstance(RuntimeEnvironment.getApplication());
        dispatcher.entities.clear();
        dispatcher.currentListener = null;
        ScreenShareManager.getInstance().shareBean = null;
        ScreenShareManager.getInstance().clearBitmaps();
        // The task's static last path is reset so a path recorded in one test cannot affect
        // delivery in the next.
        ScreenShotProcessorTask.lastPath = null;
    }

    /**
     * A minimal JsHost tied to one activity; loadJs records each script the handler sends back, so
     * tests can read the callback text in call order.
     */
    private static JsHost host(Activity activity, List<String> scripts) {
        return new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        };
    }

    /** The page's registration makes the manager the listener a screenshot goes to. */
    @Test
    public void registerScreenShotShareTakesTheNextScreenshot() {
        // setup() takes the activity through create, start and resume, so the handlers get a live
        // page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        // The factory resolves the method name to RegisterScreenshotShareHandler and runs it with
        // the JSON args and callback id "1". The first script sent back must not contain "-1",
        // which the refused call below does contain.
        assertTrue(JsHandlerFactory.invoke(host(page, scripts), new JsBean("share.registerScreenShotShare",
                "{\"buName\":\"retail\",\"cid\":\"c_home\",\"pageUrlString\":\"home\"}", "1"))
                instanceof RegisterScreenshotShareHandler);
        assertFalse(scripts.get(0), scripts.get(0).contains("-1"));
        assertEquals("c_home", ScreenShareManager.getInstance().shareBean.getCid());

        List<IScreenShotListener.ScreenShotFile> seen = new ArrayList<>();
        // A successful registration leaves exactly one entity, and its listener reports available.
        ScreenShotDispatcher dispatcher = ScreenShotDispatcher.getInstance(page);
        assertEquals(1, dispatcher.entities.size());
        assertTrue(dispatcher.entities.get(0).listener.isAvailable());

        // a required field missing: refused, nothing else registered
        JsHandlerFactory.invoke(host(page, scripts), new JsBean("share.registerScreenShotShare", "{\"buName\":\"retail\"}", "2"));
        assertTrue(scripts.get(1), scripts.get(1).contains("-1"));
        assertEquals(1, dispatcher.entities.size());
    }

    /** The MSI pair registers and unregisters the same page; a page never registered is refused. */
    @Test
    public void msiRegisterAndKnbUnregister() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject args = new JsonObject();
        args.addProperty("buName", "retail");
        args.addProperty("cid", "c_goods");
        args.addProperty("pageUrlString", "goods");
        // TestContainer calls the MSI registerScreenShotShare on the page; a null errorMsg means
        // success, and the manager's bean takes its cid from the args.
        TestContainer registered = new TestContainer(page).call("default", "registerScreenShotShare", args);
        assertNull(registered.errorMsg);
        assertEquals("c_goods", ScreenShareManager.getInstance().shareBean.getCid());

        List<String> scripts = new ArrayList<>();
        // The KNB unregister names a cid other than the registered one, so it is refused with a
        // script containing "-2" and the entity stays.
        JsHandlerFactory.invoke(host(page, scripts), new JsBean("share.unRegisterScreenShotShare",
                "{\"buName\":\"retail\",\"cid\":\"c_other\",\"pageUrlString\":\"goods\"}", "1"));
        assertTrue(scripts.get(0), scripts.get(0).contains("-2"));
        assertEquals(1, ScreenShotDispatcher.getInstance(page).entities.size());

        // The same args as the registration remove the page's entity, leaving the dispatcher
        // empty.
        TestContainer unregistered = new TestContainer(page).call("default", "unRegisterScreenShotShare", args);
        assertNull(unregistered.errorMsg);
        assertTrue(ScreenShotDispatcher.getInstance(page).entities.isEmpty());
    }

    /** The device's media store for the monitor's query: its newest image is a screenshot taken now. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Offers the image columns under their MediaStore names, with one row per query.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATE_ADDED});
            // MediaStore dates are seconds since the epoch, hence the division by 1000; computing
            // the value at query time keeps the row's dates current whenever the monitor asks.
            long now = System.currentTimeMillis() / 1000;
            cursor.addRow(new Object[] {"/sdcard/Pictures/Screenshots/Screenshot_2.png", "Screenshots",
                    "Screenshot_2.png", "image/png", now, now});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Started by the first registration, the monitor watches the media store and hands a new screenshot to the listener. */
    @Test
    public void theMonitorHandsANewScreenshotToTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the stub under the media authority, so the application's content resolver
        // answers image queries from it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Grants the storage-read permission before the monitor starts reading the media store.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Clearing the singleton makes init run on a fresh monitor against this test's provider;
        // it is cleared again at the end for later tests.
        ScreenShotMonitor.instance = null;
        ScreenShotMonitor.getInstance().init(app);
        List<String> taken = new ArrayList<>();
        ScreenShotDispatcher.getInstance(app).register(new ScreenShotEntity(new IScreenShotListener() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void onCapture(ScreenShotFile file) {
                taken.add(file.path);
            }
        }));
        // The monitor's observer is registered in the background, so this polls up to 100 times at
        // 20 ms, about two seconds, until it reports registered.
        for (int i = 0; i < 100 && !ScreenShotMonitor.getInstance().registered; i++) {
            Thread.sleep(20);
        }

        // A change notice under the external images URI, with row id "2", triggers the monitor's
        // query, and the stub answers it with the screenshot row.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), null);
        // Each pass idles the main looper so work posted there, such as the task's delivery, can
        // run. The loop stops once a path arrives and is bounded at about two seconds.
        for (int i = 0; i < 100 && taken.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one delivery, carrying the path from the stub's DATA column.
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_2.png"), taken);
        ScreenShotMonitor.instance = null;
    }

    /** The monitor's task gives the screenshot, named from its folder and file name, to the first available listener once. */
    @Test
    public void aScreenshotGoesToTheFirstAvailableListenerOnce() {
        List<String> taken = new ArrayList<>();
        ScreenShotDispatcher dispatcher = ScreenShotDispatcher.getInstance(RuntimeEnvironment.getApplication());
        // Registered first but reporting unavailable, so dispatch must pass over it; a call to it
        // would add "unavailable" and break the size check.
        dispatcher.register(new ScreenShotEntity(new IScreenShotListener() {
            @Override
            public boolean isAvailable() {
                return false;
            }

            @Override
            public void onCapture(ScreenShotFile file) {
                taken.add("unavailable");
            }
        }));
        IScreenShotListener second = new IScreenShotListener() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void onCapture(ScreenShotFile file) {
                taken.add(file.path);
            }
        };
        dispatcher.register(new ScreenShotEntity(second));

        // The Uri and the trailing 0 only satisfy the constructor. onPostExecute is then called
        // directly with a prepared ScreenInfo, without the background step.
        ScreenShotProcessorTask task = new ScreenShotProcessorTask(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/media/1"), 0);
        ScreenShotProcessorTask.ScreenInfo info = task.new ScreenInfo();
        info.path = "/sdcard/Pictures/Screenshots/raw.png";
        // The delivered path joins the directory of path with name:
        // "/sdcard/Pictures/Screenshots/raw.png" with "Screenshot_1.png" gives
        // "/sdcard/Pictures/Screenshots/Screenshot_1.png".
        info.name = "Screenshot_1.png";
        task.onPostExecute(info);
        // Posting the same info again must not reach the listener a second time.
        task.onPostExecute(info);

        assertEquals(1, taken.size());
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", taken.get(0));
        // The dispatcher keeps the listener that took the capture as its current one.
        assertSame(second, dispatcher.getListener());
    }

    /** An entity stands for its listener: the entities of two listeners are told apart. */
    @Test
    public void theEntitiesOfTwoListenersAreNotEqual() {
        class Listener implements IScreenShotListener {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void onCapture(ScreenShotFile file) {
            }
        }
        // Two instances of one listener class are distinct objects, so entity equality must follow
        // the listener instance, not its class.
        assertNotEquals(new ScreenShotEntity(new Listener()), new ScreenShotEntity(new Listener()));
    }

    /** The panel opens for the link the loader's callback starts and lists the channels its filters leave. */
    @Test
    public void thePanelOpensWithTheScreenshot() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenShareManager manager = ScreenShareManager.getInstance();
        // Registering the page sets the bean that the panel later receives along with the image
        // path.
        manager.register(page, new ScreenShareBean("retail", "c_home", "home", null, null));
        // the manager may keep the screenshot by a weak reference only: the test holds it until the panel has it
        Bitmap shot = Bitmap.createBitmap(108, 240, Bitmap.Config.ARGB_8888);
        // Cached before the callback so the panel, once started, can take this bitmap as its first
        // one.
        manager.cacheFirstBitmap(shot);
        // onSuccess starts the panel through an intent; the test reads it back from the
        // application's queue of started activities.
        new ShareImageCallback(manager).onSuccess(new IScreenShotListener.ScreenShotFile("s.png", "/sdcard/s.png"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // Resolving through the package manager checks that the manifest maps this intent to the
        // panel.
        ResolveInfo info = page.getPackageManager().resolveActivity(started, 0);
        assertEquals(ScreenShotFloatWindowActivity.class.getName(), info.activityInfo.name);

        ScreenShotFloatWindowActivity panel = Robolectric.buildActivity(ScreenShotFloatWindowActivity.class, started).setup().get();
        // Keeps shot strongly reachable until this point, after the panel has been created and has
        // taken it.
        java.lang.ref.Reference.reachabilityFence(shot);
        assertFalse(panel.isFinishing());
        assertEquals("/sdcard/s.png", panel.imagePath);
        RecyclerView channels = panel.findViewById(R.id.rv_screen_share);
        // The channel list's adapter shows exactly the channels the panel computed.
        assertEquals(panel.shareChannels.size(), channels.getAdapter().getItemCount());
        // without a QR code the download channel is left out; WeChat and QQ aren't installed
        assertEquals(1, panel.shareChannels.size());
        assertEquals(1024, panel.shareChannels.get(0).getFlags());
    }

    /** Without the screenshot's bitmap there is nothing to show: the panel closes. */
    @Test
    public void thePanelWithoutABitmapCloses() {
        // Carries a path and a bean, but nothing has been cached in the manager.
        Intent intent = new Intent();
        intent.putExtra("path", "/sdcard/s.png");
        intent.putExtra("data", new ScreenShareBean("retail", "c_home", "home", null, null));
        ScreenShotFloatWindowActivity panel = Robolectric.buildActivity(ScreenShotFloatWindowActivity.class, intent).setup().get();
        assertTrue(panel.isFinishing());
        // The manager still has no first bitmap to take after the panel closes.
        assertNull(ScreenShareManager.getInstance().takeFirstBitmap());
    }

    /** The edit screen needs an image; with one it starts in mark mode and switches to mosaic. */
    @Test
    public void theEditScreenNeedsAnImage() {
        // Started with no image extra, the edit screen finishes at once.
        assertTrue(Robolectric.buildActivity(ScreenShotActivity.class).setup().get().isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenShotActivity.class);
        // The image arrives under the screen_shot_img_uri extra, here given as a file path.
        intent.putExtra("screen_shot_img_uri", "/sdcard/s.png");
        ScreenShotActivity edit = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.screen_shot_mark).isSelected());
        // Clicking mosaic moves the selection off mark, so only one of the two tools is selected.
        edit.findViewById(R.id.screen_shot_mosaic).performClick();
        assertTrue(edit.findViewById(R.id.screen_shot_mosaic).isSelected());
        assertFalse(edit.findViewById(R.id.screen_shot_mark).isSelected());
    }
}
