/*
 * Checks how CustomConfigResolver picks a custom share entry for a page from the remote share
 * config, which setUp feeds through ShareCommonUtils.onHornChanged before each test. The config
 * has two page_a entries, the first without a title, and one page_b entry. The constructor's
 * config, page id, mode flag and entry id decide the pick, and found and matchedConfig report it.
 */
package com.sankuai.android.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.android.share.bean.CustomConfig;
import com.sankuai.android.share.common.util.ShareCommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom share entry a page gets from the remote share config. */
@RunWith(RobolectricTestRunner.class)
public class CustomConfigResolverTest {

    /**
     * Builds one entry's JSON. Only id, cid and title vary, so a test can tell which entry was
     * picked by its title.
     */
    private static String entry(String id, String cid, String title) {
        return "{\"id\":\"" + id + "\",\"cateId\":\"c\",\"cid\":\"" + cid + "\",\"iconUrl\":\"https://i/x.png\","
                + "\"title\":\"" + title + "\",\"channel\":\"vote\",\"jumpUrl\":\"https://j\"}";
    }

    @Before
    public void setUp() {
        // The first entry of page_a lacks its title, so it is never picked.
        ShareCommonUtils.onHornChanged(true, "{\"custom_configs\":["
                + entry("t1", "page_a", "") + ","
                + entry("t2", "page_a", "second") + ","
                + entry("t1", "page_b", "other page") + "]}");
    }

    @Test
    public void whiteListMatchesFirstValidEntryOfThePage() {
        // In white-list mode, asking for t1 still yields t2's entry, the first of page_a that has
        // a title. The id passed does not select the entry on this path.
        CustomConfigResolver resolver = new CustomConfigResolver(null, "page_a", true, "t1");
        assertTrue(resolver.found);
        assertEquals("second", resolver.matchedConfig.title);
    }

    @Test
    public void typedMatchNeedsTheConfigAndBothIds() {
        // With a null config, the typed path finds nothing, even though page_b has an entry with
        // id t1.
        assertFalse(new CustomConfigResolver(null, "page_b", false, "t1").found);
        CustomConfigResolver resolver = new CustomConfigResolver(new CustomConfig(), "page_b", false, "t1");
        assertTrue(resolver.found);
        assertEquals("other page", resolver.matchedConfig.title);
        // t2 exists only on page_a, so page_b gives no match and leaves matchedConfig null.
        CustomConfigResolver miss = new CustomConfigResolver(new CustomConfig(), "page_b", false, "t2");
        assertFalse(miss.found);
        assertNull(miss.matchedConfig);
    }
}
