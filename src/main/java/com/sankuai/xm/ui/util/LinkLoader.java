/*
 * Reads a page's title on a single background thread and reports start, success or failure to an
 * EntranceListener. onLoadStart runs on the caller's thread. The result is posted back to the main
 * thread and dropped when the activity is finishing. A lifecycle callback shuts the executor down
 * when that activity is destroyed, so load must not be called after that.
 */
package com.sankuai.xm.ui.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.sankuai.meituan.Lifecycle.ActivityLifecycleAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a web page off the main thread and reports its title to the screen that shares the link:
 * start, then the title, or a failure when the page can't be read or has no title. A result that
 * arrives after the screen has gone is dropped.
 */
public class LinkLoader {
    /**
     * Finds the first title element. DOTALL lets the title span lines, and the lazy group stops at
     * the first closing tag.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * The body is read only until at least this many bytes have arrived. One more read of up to
     * 4096 bytes may push it past the cap.
     */
    private static final int MAX_BYTES = 64 * 1024;

    public interface EntranceListener {
        void onLoadStart();

        void onLoadSuccess(String title);

        void onLoadFail();
    }

    private final Activity activity;
    /**
     * A single thread, so loads run one after another in the order they were called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public LinkLoader(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == LinkLoader.this.activity) {
                    // Stops the thread once queued loads finish, then unregisters so the callback
                    // is not kept after its activity.
                    executor.shutdown();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void load(String url, EntranceListener listener) {
        // Called at once on the calling thread, before any network work starts.
        listener.onLoadStart();
        executor.execute(() -> {
            String title = readTitle(url);
            main.post(() -> {
                // Checked on the main thread, since the activity may have finished while the page
                // was being read.
                if (activity.isFinishing()) {
                    return;
                }
                if (title == null || title.isEmpty()) {
                    listener.onLoadFail();
                } else {
                    listener.onLoadSuccess(title);
                }
            });
        });
    }

    /** The page's title with entities decoded, or null. */
    private static String readTitle(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Anything outside 2xx gives no title. For example, 301 / 100 is 3, so a redirect that
            // HttpURLConnection did not follow ends in onLoadFail.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while (out.size() < MAX_BYTES && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the page declares.
            return titleOf(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, becomes null and so
            // onLoadFail.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String titleOf(String html) {
        Matcher m = TITLE.matcher(html);
        // Entities are decoded and the text trimmed. For example, "<title> A &amp; B </title>"
        // gives "A & B".
        return m.find() ? Html.fromHtml(m.group(1).trim()).toString().trim() : null;
    }
}
