package com.dianping.picassoclient.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.picassocache.JsCacheEntry;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.R;
import com.dianping.picassoclient.model.GoodsBinder;
import com.dianping.picassoclient.model.PicassoFetchResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The Picasso cache debug screens over the cache, and the client that fills the cache from the Picasso server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PicassoCacheDebugTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Entries put in one test would otherwise appear in the next test's list.
        PicassoCache.instance.clearAll();
        System.clearProperty("picasso.server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/picasso/js", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body; for an empty body it is 0, which
            // HttpServer treats as a chunked reply with no data.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("picasso.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Test
    public void cacheListFiltersByNameAndDropsWhatTheDetailPageDeletes() {
        PicassoCache.instance.putJs(new JsCacheEntry("home", "1", "a"));
        PicassoCache.instance.putJs(new JsCacheEntry("shop", "1", "b"));
        // homeGroup lists one file, home.
        PicassoCache.instance.putGroup("homeGroup", new String[]{"home"});
        DebugPicassoCacheActivity list = Robolectric.buildActivity(DebugPicassoCacheActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.picassocache_js_list_view);
        // "JS" header, two files, "Group" header, one group
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("Group", listView.getAdapter().getItem(3));
        // Header rows are disabled, and file rows can be clicked.
        assertTrue(!listView.getAdapter().isEnabled(0) && listView.getAdapter().isEnabled(1));

        ((EditText) list.findViewById(R.id.picassocache_js_file_et)).setText("me");
        assertEquals(4, listView.getAdapter().getCount());

        // Position 1 is the first file row, home, and clicking it starts the detail page.
        shadowOf(listView).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        DebugPicassoJSDetailActivity page = Robolectric.buildActivity(DebugPicassoJSDetailActivity.class, detail).setup().get();
        // The info text includes the cached content, a.
        assertTrue(((TextView) page.findViewById(R.id.picassocache_js_info_tv)).getText().toString().contains("Content:a"));
        page.findViewById(R.id.picassocache_delete).performClick();
        // Idling runs any work posted by the delete before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PicassoCache.instance.getJs("home"));
        assertTrue(page.isFinishing());
        // jsFiles keeps unfiltered names, so shop stays even under the me filter and only the
        // deleted home is gone.
        assertEquals(Collections.singletonList("shop"), list.jsFiles);
    }

    @Test
    public void groupDetailOfAnUncachedGroupOffersNoDelete() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DebugPicassoJSDetailActivity.class)
                .putExtra("type", "group").putExtra("name", "none");
        DebugPicassoJSDetailActivity page = Robolectric.buildActivity(DebugPicassoJSDetailActivity.class, intent).setup().get();
        // No group named none is cached, so the delete button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.picassocache_delete).getVisibility());
    }

    @Test
    public void clientStoresWhatTheServerSendsAndFailsOnAServerError() throws Exception {
        // The reply carries one JS file, home at version 2, and one group, g, listing it.
        serve(200, "{\"js\":[{\"name\":\"home\",\"version\":\"2\",\"content\":\"x\"}],\"groups\":{\"g\":[\"home\"]}}");
        GoodsBinder binder = new GoodsBinder();
        binder.groupName = "g";
        PicassoFetchResult result = PicassoClient.getInstance().fetchJs(Collections.singletonList(binder), false)
                .toBlocking().single();
        assertEquals("home", result.js.get(0).name);
        assertEquals("2", PicassoCache.instance.getJs("home").version);
        // The group from the reply is stored too.
        assertEquals("home", PicassoCache.instance.getGroupFiles("g")[0]);
        // Stopped here because serve overwrites the field with a new server.
        server.stop(0);

        serve(500, "");
        try {
            // A 500 reply is expected to fail the fetch with a RuntimeException whose cause
            // mentions the status.
            PicassoClient.getInstance().fetchJs(Collections.singletonList(binder), false).toBlocking().single();
            throw new AssertionError("a server error must fail the fetch");
        } catch (RuntimeException expected) {
            assertTrue(String.valueOf(expected.getCause()).contains("500"));
        }
    }
}
