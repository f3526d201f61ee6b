/*
 * Opens the IM kit's screens one at a time through Robolectric and checks what each does with the
 * extras it is given. The screens are the link entry screen, the web screen with plain, sign-in
 * and app links, and the file screen in its download, open, cache and cancelled cases. They also
 * include the picture picker's albums panel and recreation, the recent-chat picker and the
 * clock-change receiver. Every test starts with the shared IM client initialised and connected as
 * user 42, and closes its database and logs off afterwards. Most screens are built with the open
 * helper, and work posted to the main looper runs when the test idles it before checking.
 */
package com.sankuai.xm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.SafeWebView;
import com.sankuai.xm.base.util.UrlUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.cache.MessageCache;
import com.sankuai.xm.im.cache.bean.CachedMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.ui.activity.FileDownloadActivity;
import com.sankuai.xm.ui.activity.LinkActivity;
import com.sankuai.xm.ui.activity.PickRecentChatActivity;
import com.sankuai.xm.ui.activity.WebViewActivity;
import com.sankuai.xm.ui.imagepick.ImagePickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    @Before
    public void setUp() {
        // The client is one shared instance, so init and connect run before every test; the user
        // id 42 later appears in the login cookie.
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        IMClient.getInstance().connect("42", "secret");
    }

    @After
    public void tearDown() {
        // Closes the database and then logs off, undoing setUp before the next test.
        IMClient.getInstance().closeDB();
        IMClient.getInstance().logoff();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the given intent at the screen class, and setup takes the activity from
        // create through resume to visible before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static TextView titleBarChild(Activity activity, int index) {
        // By title bar index, 1 is the title text and 2 is the action, as the tests below use
        // them.
        ViewGroup toolbar = activity.findViewById(AppResources.id.fragment_toolbar);
        return (TextView) ((LinearLayout) toolbar.getChildAt(0)).getChildAt(index);
    }

    /**
     * The link screen (manifest entry) takes an address only once one is typed, and refuses one
     * that isn't a web address without loading it.
     */
    @Test
    public void linkScreenRefusesWhatIsNoAddress() {
        LinkActivity activity = open(LinkActivity.class, new Intent());
        View ok = activity.findViewById(AppResources.id.btn_ok);
        // With the field empty, the OK button is disabled.
        assertTrue(!ok.isEnabled());
        ((EditText) activity.findViewById(AppResources.id.url)).setText("not an address");
        assertTrue(ok.isEnabled());
        // Any text enables OK; whether the text is a web address is checked only on the tap, which
        // shows the error toast instead of loading.
        ok.performClick();
        assertEquals(activity.getString(AppResources.string.chat_link_input_error_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(AppResources.id.link_load_layout).getVisibility());
        // The title bar action stays disabled because nothing was loaded.
        assertTrue(!titleBarChild(activity, 2).isEnabled());

        // A domain with a path and no scheme still counts as valid; hasScheme tells it apart from
        // the same address with https.
        assertTrue(UrlUtils.isValidUrl("shop.example/fruit"));
        assertTrue(!UrlUtils.hasScheme("shop.example/fruit"));
        assertTrue(UrlUtils.hasScheme("https://shop.example/fruit"));
    }

    /** The web screen (manifest entry) opens the link it is given. */
    @Test
    public void webScreenOpensItsLink() {
        WebViewActivity activity = open(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.LINK_URL_KEY, "https://shop.example/page").putExtra(WebViewActivity.TITLE_KEY, "Shop"));
        // The page load is posted, so idling the main looper runs it before the shadow web view is
        // asked for the last URL.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SafeWebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://shop.example/page", Shadows.shadowOf(webView).getLastLoadedUrl());
        // The TITLE_KEY extra becomes the title bar's text.
        assertEquals("Shop", titleBarChild(activity, 1).getText().toString());
    }

    /** A link flagged for sign-in opens through the platform's auth page over https, with the login cookie. */
    @Test
    public void webScreenOpensAnAuthLinkOverHttps() {
        WebViewActivity activity = open(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.LINK_URL_KEY, "https://shop.example/a?x=1&__SAit=1"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The __SAit=1 parameter marks the link for sign-in, so the load goes to the auth page
        // with the whole link URL-encoded in its url parameter.
        String loaded = Shadows.shadowOf((SafeWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://cms.company.example/cms/content/auth?url=https%3A%2F%2Fshop.example"));
        // The cookie set for the auth site carries the uid connected in setUp.
        assertTrue(CookieManager.getInstance().getCookie("https://cms.company.example/cms").contains("uid=42"));
    }

    /** A link for an app the phone hasn't got is not loaded as a page: the screen says no app opens it. */
    @Test
    public void webScreenTellsWhenNoAppOpensALink() {
        // With activity checking on, starting an intent that no installed activity handles throws,
        // as on a device with no app for the link.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewActivity activity = open(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.LINK_URL_KEY, "market://details?id=shop.example"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.xm_sdk_open_app_fail), ShadowToast.getTextOfLatestToast());
        // Nothing was loaded into the web view.
        assertNull(Shadows.shadowOf((SafeWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * The file screen (manifest entry) offers to download a file it hasn't got, with its size, and
     * to open one it has in another app.
     */
    @Test
    public void fileScreenOffersDownloadOrOpen() throws Exception {
        // No file is ever created at this path, so the screen offers a download.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf");
        FileDownloadActivity toFetch = open(FileDownloadActivity.class, new Intent()
                .putExtra(FileDownloadActivity.EXTRA_NAME, "missing.pdf").putExtra(FileDownloadActivity.EXTRA_FILE_PATH, missing.getPath())
                .putExtra(FileDownloadActivity.EXTRA_URL, "https://files.example/missing.pdf").putExtra(FileDownloadActivity.EXTRA_SIZE, 2048L));
        // The button shows the 2048-byte size as 2K.
        assertEquals("下载(2K)", ((Button) toFetch.findViewById(R.id.btn_file_download_open)).getText().toString());

        File here = new File(RuntimeEnvironment.getApplication().getCacheDir(), "here.pdf");
        // A real file now sits at the path, so the screen offers to open it in another app
        // instead.
        try (FileOutputStream out = new FileOutputStream(here)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        FileDownloadActivity toOpen = open(FileDownloadActivity.class, new Intent()
                .putExtra(FileDownloadActivity.EXTRA_NAME, "here.pdf").putExtra(FileDownloadActivity.EXTRA_FILE_PATH, here.getPath()));
        assertEquals("here.pdf", ((TextView) toOpen.findViewById(R.id.tv_file_download_name)).getText().toString());
        assertEquals("用其他应用打开", ((Button) toOpen.findViewById(R.id.btn_file_download_open)).getText().toString());
    }

    /**
     * The file screen opens a file kept in the media cache under its url from there, and one that
     * was downloaded to its path after the screen opened.
     */
    @Test
    public void fileScreenOpensCachedOrDownloadedFile() throws Exception {
        // Mapping the pdf extension to application/pdf gives the view intent a type that the
        // viewer's filter matches.
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        android.content.ComponentName viewer = new android.content.ComponentName("viewer.example", "viewer.example.View");
        android.content.IntentFilter pdfs = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        // Registers a viewer activity with an ACTION_VIEW filter for application/pdf, so opening a
        // pdf resolves to it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        // the IM client keeps the context of the test that first started it: its media folder is this test's
        java.lang.reflect.Field context = IMClient.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(IMClient.getInstance(), RuntimeEnvironment.getApplication());
        String url = "https://files.example/kept.pdf";
        // getMediaMessageFile gives the cache path for this url, and the file is written there
        // before the screen opens.
        File cached = IMClient.getInstance().getMediaMessageFile(8, url);
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        // The screen's own file path does not exist, so opening has to use the cached copy found
        // under the url.
        FileDownloadActivity fromCache = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.EXTRA_NAME, "kept.pdf")
                .putExtra(FileDownloadActivity.EXTRA_FILE_PATH, gone.getPath()).putExtra(FileDownloadActivity.EXTRA_URL, url));
        fromCache.findViewById(R.id.btn_file_download_open).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The started view intent points at the cached file, kept.pdf.
        assertEquals("kept.pdf", Shadows.shadowOf(fromCache).getNextStartedActivity().getData().getLastPathSegment());

        File later = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.pdf");
        FileDownloadActivity fetched = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.EXTRA_NAME, "later.pdf")
                .putExtra(FileDownloadActivity.EXTRA_FILE_PATH, later.getPath()).putExtra(FileDownloadActivity.EXTRA_URL, "https://files.example/later.pdf"));
        // The file is written only after the screen opened, and the tap still finds it at its path
        // and opens it.
        try (FileOutputStream out = new FileOutputStream(later)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        fetched.findViewById(R.id.btn_file_download_open).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later.pdf", Shadows.shadowOf(fetched).getNextStartedActivity().getData().getLastPathSegment());
    }

    /** A download cancelled from the file screen starts again on the next tap. */
    @Test
    public void fileScreenRestartsCancelledDownload() {
        String url = "https://files.example/slow.pdf";
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slow.pdf");
        FileDownloadActivity activity = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.EXTRA_NAME, "slow.pdf")
                .putExtra(FileDownloadActivity.EXTRA_FILE_PATH, missing.getPath()).putExtra(FileDownloadActivity.EXTRA_URL, url)
                .putExtra(FileDownloadActivity.EXTRA_SIZE, 2048L));
        Button button = activity.findViewById(R.id.btn_file_download_open);
        // Two taps on the button; the cancelled failure is then delivered straight to the
        // activity's onFailure.
        button.performClick();
        button.performClick();
        activity.onFailure(url, 15, "cancelled");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After idling, the label asks for a tap to download again.
        assertEquals("下载已取消，点击重新下载", button.getText().toString());
        button.performClick();
        // After the tap the download restarts, and the label shows progress beginning with 0/.
        assertTrue(button.getText().toString(), button.getText().toString().startsWith("0/"));
    }

    /**
     * The picture picker (manifest entry) opens on the recent pictures; its albums panel opens and
     * closes from the title bar, and leaving cancels.
     */
    @Test
    public void picturePickerTogglesItsAlbums() {
        // limit is passed as 3; the screen opens with the recent-pictures bucket,
        // PERCENT_BUCKET_ID, selected.
        ImagePickActivity activity = open(ImagePickActivity.class, new Intent().putExtra("limit", 3));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImagePickActivity.PERCENT_BUCKET_ID, activity.selectedBucketId);
        View albums = activity.findViewById(R.id.rl_img_bucket);
        TextView albumsAction = titleBarChild(activity, 2);
        // Each tap on the title bar action flips the albums panel: the first tap makes it visible
        // and selects the action, the second hides it.
        albumsAction.performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertTrue(albumsAction.isSelected());
        albumsAction.performClick();
        assertEquals(View.GONE, albums.getVisibility());

        // Back with the panel closed cancels the picker and finishes it.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Back with the albums panel open closes it, and the title bar shows it closed. */
    @Test
    public void picturePickerBackClosesItsAlbums() {
        ImagePickActivity activity = open(ImagePickActivity.class, new Intent());
        TextView albumsAction = titleBarChild(activity, 2);
        albumsAction.performClick();
        // Back while the panel is open only closes it: the action is deselected and the screen
        // keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_img_bucket).getVisibility());
        assertTrue(!albumsAction.isSelected());
        assertTrue(!activity.isFinishing());
    }

    /** A picker recreated by the system keeps the album grid it showed, and its back stack. */
    @Test
    public void picturePickerKeepsItsAlbumWhenRecreated() {
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), ImagePickActivity.class)).setup();
        Bundle album = new Bundle();
        album.putString("bucketId", "b1");
        // Selecting album b1 shows its grid, and the back stack depth afterwards is recorded for
        // comparison.
        controller.get().selectBucket(album);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int entries = controller.get().getSupportFragmentManager().getBackStackEntryCount();

        // recreate destroys the activity and rebuilds it from its saved state, as the system does
        // on a configuration change.
        ImagePickActivity recreated = controller.recreate().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The fragment in the content container must carry the same bucketId argument; a fragment
        // without arguments yields null and fails the check.
        Bundle shown = recreated.getSupportFragmentManager().findFragmentById(R.id.content).getArguments();
        assertEquals("b1", shown == null ? null : shown.getString("bucketId"));
        assertEquals(entries, recreated.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The recent-chat picker (manifest entry) lists the chats with stored messages, latest first, and returns the pick. */
    @Test
    public void recentChatPickerReturnsThePick() {
        MessageCache cache = MessageCache.getInstance();
        // The IM client keeps the database of the context it was first set up with, so earlier
        // tests' chats are dropped first.
        for (String table : new String[]{"msg_info", "grp_msg_info", "pub_msg_info"}) {
            ((com.sankuai.xm.base.systemdb.SysDBDatabase) com.sankuai.xm.im.cache.DBProxy.getInstance().getDatabase()).delete(table, null, null);
        }
        // Each row is {chatId, sts}: chat 7 has two messages, at 100 and 200, and chat 8 has one,
        // at 300.
        long[][] chats = {{7, 100}, {8, 300}, {7, 200}};
        int n = 0;
        for (long[] chat : chats) {
            CachedMessage m = new CachedMessage();
            m.setMsgUuid("r" + n++);
            m.setCategory(1);
            m.setChatId(chat[0]);
            m.setSts(chat[1]);
            MessageCache.insertMessage(cache, m, null, new com.sankuai.xm.base.tinyorm.ResultHolder<>());
        }
        PickRecentChatActivity activity = open(PickRecentChatActivity.class,
                new Intent().putExtra(PickRecentChatActivity.EXTRA_MSG_UUID, "fwd-1"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(AppResources.id.pick_roster)).getChildAt(0);
        // Two entries, one per chat; chat 8's latest message (300) is newer than chat 7's (200),
        // so chat 8 comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("8", list.getAdapter().getItem(0));

        // Position 1 is chat 7; picking it finishes the screen with that session's chat key and
        // the message uuid passed in the extra.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        ArrayList<String> picked = result.getStringArrayListExtra("sessions");
        assertEquals(new SessionId(7, 0, 1, (short) 0).getChatKey(), picked.get(0));
        assertEquals("fwd-1", result.getStringExtra("msgUuid"));
    }

    /**
     * A change of the system clock reaches the IM kit's receiver through its manifest entry, and
     * the clock sync records how far the wall clock moved.
     */
    @Test
    public void clockChangeReachesTheClockSync() throws Exception {
        java.lang.reflect.Field boot = com.sankuai.xm.ui.service.ClockSyncManager.class.getDeclaredField("bootTimeMillis");
        boot.setAccessible(true);
        // Reflection writes -1000 into the manager's private boot time before the broadcast is
        // sent.
        boot.setLong(com.sankuai.xm.ui.service.ClockSyncManager.getInstance(), -1000L);
        // The lower bound is the boot instant estimated as wall clock minus elapsed realtime, plus
        // 1000 ms.
        long before = System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime() + 1000L;

        // ACTION_TIME_CHANGED is delivered to the receiver that the manifest declares.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 250 × 20 ms = 5 s until the recorded value reaches the lower bound.
        for (int i = 0; i < 250 && com.sankuai.xm.ui.service.ClockSyncManager.getInstance().getLastJumpMillis() < before; i++) {
            Thread.sleep(20);
        }
        long jump = com.sankuai.xm.ui.service.ClockSyncManager.getInstance().getLastJumpMillis();
        // The upper bound is the same estimate taken after the wait, so the recorded jump must
        // fall between the two.
        assertTrue(jump >= before && jump <= System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime() + 1000L);
    }
}
