/*
 * Robolectric tests of the IM UI activities, each built by open and driven through its real views.
 * Each test starts with the singleton IM client connected as user 42, and ends with its database
 * closed and the user logged off. Screens that return a result are checked through the shadow's
 * result code and intent. Toasts, started activities, loaded web URLs and dialogs are read from
 * Robolectric shadows, with the main looper idled wherever the screen posts work. PictureStore
 * serves three fixed picture rows under the media authority for the picker tests.
 */
package com.sankuai.xm.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.SafeWebView;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.imui.calendar.CalendarActivity;
import com.sankuai.xm.imui.common.activity.FileDownloadActivity;
import com.sankuai.xm.imui.common.activity.LinkActivity;
import com.sankuai.xm.imui.common.activity.SelectAtMemberActivity;
import com.sankuai.xm.imui.common.bean.AtInfo;
import com.sankuai.xm.imui.common.activity.WebViewActivity;
import com.sankuai.xm.imui.picchooser.ImageBucketFragment;
import com.sankuai.xm.imui.picchooser.MediaFragment;
import com.sankuai.xm.imui.picchooser.MediaPickActivity;
import com.sankuai.xm.imui.preview.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The IM UI screens, each opened through its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class ImuiScreensTest {

    @Before
    public void setUp() {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        IMClient.getInstance().connect("42", "secret");
    }

    @After
    public void tearDown() {
        IMClient.getInstance().closeDB();
        IMClient.getInstance().logoff();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at the class, replacing any component already on it. setup
        // takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The toolbar's views: back, close, title, right button. */
    private static TextView toolbarChild(Activity activity, int index) {
        // The toolbar's first child is a LinearLayout holding the four views in the order above,
        // so index 3 is the right button. The cast fails if that child is not a TextView.
        ViewGroup toolbar = activity.findViewById(R.id.fragment_toolbar);
        return (TextView) ((LinearLayout) toolbar.getChildAt(0)).getChildAt(index);
    }

    /** The link screen refuses what is no web address without loading, and sends nothing before a page loaded. */
    @Test
    public void linkScreenRefusesWhatIsNoAddress() {
        LinkActivity activity = open(LinkActivity.class, new Intent());
        View ok = activity.findViewById(R.id.btn_ok);
        // ok is disabled while the field is empty, and any text enables it.
        assertTrue(!ok.isEnabled());
        ((EditText) activity.findViewById(R.id.url)).setText("not an address");
        assertTrue(ok.isEnabled());
        // 'not an address' fails the address check: a toast is shown and the load layout stays
        // hidden.
        ok.performClick();
        assertEquals(activity.getString(R.string.xm_sdk_link_input_error_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.link_load_layout).getVisibility());
        // No page has loaded, so send stays disabled. performClick still calls the listener on a
        // disabled view, which shows the no-title toast and keeps the screen open.
        TextView send = toolbarChild(activity, 3);
        assertTrue(!send.isEnabled());
        send.performClick();
        assertEquals(activity.getString(R.string.xm_sdk_link_no_tile), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /** The calendar screen saves only with a title and a place, and returns the event. */
    @Test
    public void calendarScreenReturnsTheEvent() {
        CalendarActivity activity = open(CalendarActivity.class, new Intent());
        TextView save = toolbarChild(activity, 3);
        // Save is disabled until a title is entered. A title alone enables it, but saving without
        // a place shows a toast and keeps the screen open.
        assertTrue(!save.isEnabled());
        ((EditText) activity.findViewById(R.id.title)).setText("Fruit delivery");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals(activity.getString(R.string.xm_sdk_calendar_location_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        ((EditText) activity.findViewById(R.id.location)).setText("Gate 3");
        // With both fields filled, the screen finishes with RESULT_OK and returns the event in its
        // extras.
        save.performClick();
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("Fruit delivery", result.getStringExtra("title"));
        assertEquals("Gate 3", result.getStringExtra("location"));
        // A default event lasts one hour between the dtstart and dtend extras.
        assertEquals(3600000L, result.getLongExtra("dtend", 0) - result.getLongExtra("dtstart", 0));
    }

    /** Opened at 22:30, the event runs 23:00 to 00:00: the end's pickers open at hour 0 of the next day. */
    @Test
    public void calendarEndPickersOpenOnTheNextDayAfterLateStart() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds, so the clock reads exactly 22:30.
        // The screen is expected to read this clock when it opens.
        now.clear();
        now.set(1970, 0, 2, 22, 30);
        android.os.SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        CalendarActivity activity = open(CalendarActivity.class, new Intent());
        activity.findViewById(R.id.end_time).performClick();
        // The start rounds up to 23:00, and one hour later is 00:00, so the end-time picker opens
        // at hour 0.
        assertEquals(0, Shadows.shadowOf((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getHourOfDay());
        activity.findViewById(R.id.end_date).performClick();
        // The end crosses midnight, so the end-date picker opens on day 3 rather than day 2.
        assertEquals(3, Shadows.shadowOf((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getDayOfMonth());
    }

    /** The web screen opens a plain link as given, and one flagged for sign-in through the platform's auth page with the login cookie. */
    @Test
    public void webScreenOpensPlainAndAuthLinks() {
        // A plain URL is loaded unchanged, and the title extra goes to the toolbar's title view
        // (index 2).
        WebViewActivity plain = open(WebViewActivity.class, new Intent()
                .putExtra(WebViewActivity.LINK_URL_EXTRA, "https://shop.example/page").putExtra(WebViewActivity.TITLE_EXTRA, "Shop"));
        // Loading is posted to the main looper, so it is idled before the last loaded URL is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SafeWebView webView = plain.findViewById(R.id.webview);
        assertEquals("https://shop.example/page", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals("Shop", toolbarChild(plain, 2).getText().toString());

        // The __SAit=1 parameter flags the link for sign-in. The screen loads an auth page with
        // the original URL encoded in its url parameter, and sets a cookie carrying uid 42 from
        // setUp.
        WebViewActivity auth = open(WebViewActivity.class, new Intent()
                .putExtra(WebViewActivity.LINK_URL_EXTRA, "https://shop.example/a?x=1&__SAit=1"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String loaded = Shadows.shadowOf((SafeWebView) auth.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://pub.vendor.example/cms/content/auth?url=https%3A%2F%2Fshop.example"));
        assertTrue(CookieManager.getInstance().getCookie("https://pub.vendor.example/cms").contains("uid=42"));
    }

    /** A link for an app the phone hasn't got is not loaded as a page: the screen says no app opens it. */
    @Test
    public void webScreenTellsWhenNoAppOpensALink() {
        // checkActivities(true) makes startActivity throw when no activity matches, so the market
        // link cannot be opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewActivity activity = open(WebViewActivity.class, new Intent()
                .putExtra(WebViewActivity.LINK_URL_EXTRA, "market://details?id=shop.example"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.xm_sdk_open_app_fail), ShadowToast.getTextOfLatestToast());
        // The link is not loaded in the web view either.
        assertNull(Shadows.shadowOf((SafeWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The file screen offers a missing file for download with its size, and a present one to open in another app. */
    @Test
    public void fileScreenOffersDownloadOrOpen() throws Exception {
        // missing.pdf is never written, so the screen offers a download. The test checks only the
        // prefix 'Download (2', leaving the size's exact format open.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf");
        FileDownloadActivity toFetch = open(FileDownloadActivity.class, new Intent()
                .putExtra(FileDownloadActivity.NAME_KEY, "missing.pdf").putExtra(FileDownloadActivity.FILE_PATH_KEY, missing.getPath())
                .putExtra(FileDownloadActivity.URL_KEY, "https://files.example/missing.pdf").putExtra(FileDownloadActivity.SIZE_KEY, 2048L));
        String button = ((Button) toFetch.findViewById(R.id.btn_file_download_open)).getText().toString();
        assertTrue(button, button.startsWith("Download (2"));

        // A file that exists at its path switches the button to the open-in-another-app label; no
        // URL or size is needed.
        File here = new File(RuntimeEnvironment.getApplication().getCacheDir(), "here.pdf");
        try (FileOutputStream out = new FileOutputStream(here)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        FileDownloadActivity toOpen = open(FileDownloadActivity.class, new Intent()
                .putExtra(FileDownloadActivity.NAME_KEY, "here.pdf").putExtra(FileDownloadActivity.FILE_PATH_KEY, here.getPath()));
        assertEquals(toOpen.getString(R.string.xm_sdk_file_download_open_by_other),
                ((Button) toOpen.findViewById(R.id.btn_file_download_open)).getText().toString());
    }

    /**
     * The file screen opens a file kept in the media cache under its url from there, and one that
     * was downloaded to its path after the screen opened.
     */
    @Test
    public void fileScreenOpensCachedOrDownloadedFile() throws Exception {
        // Registers a pdf MIME type and one viewer activity for it, so the open intent resolves to
        // a component.
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        android.content.ComponentName viewer = new android.content.ComponentName("viewer.example", "viewer.example.View");
        android.content.IntentFilter pdfs = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        // the IM client keeps the context of the test that first started it: its media folder is this test's
        java.lang.reflect.Field context = IMClient.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(IMClient.getInstance(), RuntimeEnvironment.getApplication());
        String url = "https://files.example/kept.pdf";
        // The file is written where the client keeps media for type 8 and this URL. The path extra
        // names a file that is never created, so opening can only succeed through the cache.
        File cached = IMClient.getInstance().getMediaMessageFile(8, url);
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{'%', 'P', 'D', 'F'});
        }
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        FileDownloadActivity fromCache = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.NAME_KEY, "kept.pdf")
                .putExtra(FileDownloadActivity.FILE_PATH_KEY, gone.getPath()).putExtra(FileDownloadActivity.URL_KEY, url));
        fromCache.findViewById(R.id.btn_file_download_open).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The started intent's data ends with the cached file's name.
        assertEquals("kept.pdf", Shadows.shadowOf(fromCache).getNextStartedActivity().getData().getLastPathSegment());

        File later = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.pdf");
        FileDownloadActivity fetched = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.NAME_KEY, "later.pdf")
                .putExtra(FileDownloadActivity.FILE_PATH_KEY, later.getPath()).putExtra(FileDownloadActivity.URL_KEY, "https://files.example/later.pdf"));
        // later.pdf is written after the screen opened, so the screen must look at the path again
        // at the tap, not only at creation.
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
        FileDownloadActivity activity = open(FileDownloadActivity.class, new Intent().putExtra(FileDownloadActivity.NAME_KEY, "slow.pdf")
                .putExtra(FileDownloadActivity.FILE_PATH_KEY, missing.getPath()).putExtra(FileDownloadActivity.URL_KEY, url)
                .putExtra(FileDownloadActivity.SIZE_KEY, 2048L));
        Button button = activity.findViewById(R.id.btn_file_download_open);
        // The first tap starts the download and the second cancels it. onFailure is then called
        // directly with code 15 and a cancel message.
        button.performClick();
        button.performClick();
        activity.onFailure(url, 15, "cancelled");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the cancel, the button shows the retry label. The next tap restarts the download,
        // and the text becomes a progress count starting at 0/.
        assertEquals(activity.getString(R.string.xm_sdk_file_download_retry_after_cancel), button.getText().toString());
        button.performClick();
        assertTrue(button.getText().toString(), button.getText().toString().startsWith("0/"));
    }

    /** The picture preview closes when its chat has handed it no pictures. */
    @Test
    public void previewClosesWithoutPictures() {
        // Only a chat id and a message uuid are passed. The chat 'chat-1' has handed over no
        // pictures, so the preview finishes while it is being created.
        PreviewActivity activity = open(PreviewActivity.class, new Intent()
                .putExtra(PreviewActivity.EXTRA_CHAT_ACTIVITY_ID, "chat-1").putExtra(PreviewActivity.EXTRA_UUID, "m1"));
        assertTrue(activity.isFinishing());
    }

    /** The phone's pictures as the media store gives them: _id, path, type, size, bucket, bucket name, date added. */
    public static class PictureStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller projects. Each row is given as seven
            // values in the order of the class comment, so MatrixCursor accepts it only when the
            // projection has exactly seven columns.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only URIs whose path contains 'images' get rows; any other query gets an empty
            // cursor with the requested columns.
            if (uri.getPath().contains("images")) {
                // Sizes 100, 5000 and 500 with dates 1, 3 and 2. With a 1000-byte limit big.jpg is
                // dropped, and newest first puts new.jpg (date 2) ahead of old.jpg (date 1).
                cursor.addRow(new Object[]{1L, "/sdcard/DCIM/old.jpg", "image/jpeg", 100L, "cam", "Camera", 1L});
                cursor.addRow(new Object[]{2L, "/sdcard/DCIM/big.jpg", "image/jpeg", 5000L, "cam", "Camera", 3L});
                cursor.addRow(new Object[]{3L, "/sdcard/DCIM/new.jpg", "image/jpeg", 500L, "cam", "Camera", 2L});
            }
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

    /**
     * The media picker lists the pictures within the size limit, newest first, picks up to its limit
     * and returns the picked paths; the title opens the albums.
     */
    @Test
    public void mediaPickerReturnsPickedPictures() {
        // Registers PictureStore under 'media', the authority MediaStore URIs use, and grants read
        // permission so the picker queries it.
        Robolectric.setupContentProvider(PictureStore.class, "media");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // limit 1 allows a single pick, and max_size_normal_image 1000 filters the pictures by
        // size.
        MediaPickActivity activity = open(MediaPickActivity.class, new Intent().putExtra("limit", 1).putExtra("max_size_normal_image", 1000L));
        MediaFragment fragment = (MediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        GridView grid = (GridView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // The grid is filled asynchronously, so the loop idles the main looper until the adapter
        // is set or five seconds pass.
        for (long end = System.currentTimeMillis() + 5000; grid.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());
        // getItem returns the file name; new.jpg comes first as the newest picture within the size
        // limit.
        assertEquals("new.jpg", grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        // The second pick is refused because the limit is 1, so only one picture stays picked.
        grid.performItemClick(null, 1, 0);
        assertEquals(1, activity.getImageItems().size());
        ((ViewGroup) fragment.getView()).getChildAt(1).performClick();
        // The fragment's second child sends the pick: the activity finishes with RESULT_OK and the
        // picked paths under 'paths'.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/new.jpg"), Shadows.shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));

        // A second picker with no extras. Tapping its title (index 2) swaps in the fragment tagged
        // imageBucket, and all three pictures share the 'cam' bucket, which makes one album.
        MediaPickActivity albums = open(MediaPickActivity.class, new Intent());
        toolbarChild(albums, 2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(albums.getSupportFragmentManager().findFragmentByTag("imageBucket") instanceof ImageBucketFragment);
        assertEquals(1, albums.getBucketItems().size());
    }

    /** Without the storage permission the picker shows nothing but a note; back first offers the albums, then cancels. */
    @Test
    public void mediaPickerWithoutPermissionOnlyNotes() {
        // No permission is granted in this test, so the picker shows the toast and puts no
        // fragment in the content container.
        MediaPickActivity activity = open(MediaPickActivity.class, new Intent());
        assertEquals(activity.getString(R.string.xm_sdk_media_unavailable_because_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.content));
        // The first back keeps the screen open; only the second sets RESULT_CANCELED and finishes.
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * The member picker of a group (manifest entry) offers "everyone" ahead of the members (none
     * here: the IM server that lists them can't be reached) and returns the pick; with no group it
     * lists nothing.
     */
    @Test
    public void atMemberPickerReturnsThePick() {
        // Group 7 and user 42. The member list cannot be fetched here, so the adapter holds only
        // the 'everyone' row.
        SelectAtMemberActivity activity = open(SelectAtMemberActivity.class, new Intent().putExtra("gid", 7L).putExtra("uid", 42L));
        ListView list = activity.findViewById(R.id.person_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.xm_sdk_select_all), ((TextView) row.findViewById(R.id.name)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        AtInfo picked = Shadows.shadowOf(activity).getResultIntent().<AtInfo>getParcelableArrayListExtra("at_info_list").get(0);
        // The 'everyone' pick is returned with uid -1 and the select-all label as its name.
        assertEquals(-1L, picked.getUid());
        assertEquals(activity.getString(R.string.xm_sdk_select_all), picked.getName());
        assertTrue(activity.isFinishing());

        // Without a gid no adapter is set at all, rather than an empty one.
        SelectAtMemberActivity noGroup = open(SelectAtMemberActivity.class, new Intent());
        assertEquals(null, ((ListView) noGroup.findViewById(R.id.person_list)).getAdapter());
    }
}
