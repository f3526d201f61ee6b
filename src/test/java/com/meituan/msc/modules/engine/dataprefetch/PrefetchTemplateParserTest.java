package com.meituan.msc.modules.engine.dataprefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A prefetch template takes the first of its "||" keys that has a value (the page's query, then
 * the app's variables), else its "??" default; an optional one ("?") may be empty, a required one
 * may not.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTemplateParserTest {

    private final AppMetaInfo meta = new AppMetaInfo("tpl_app", "Tpl", "2.1.0", "b1", "p1", "pages/index", null, false);
    private final List<PrefetchParam> params = Arrays.<PrefetchParam>asList(
            new QueryPrefetcher("pages/goods?id=42&from=home"),
            new PrefetchVariableResolver(meta, "pages/goods?id=42&from=home", "uuid-1"));

    @Test
    public void theFirstKeyWithAValueWinsElseTheDefault() throws Exception {
        assertEquals("42", PrefetchTemplateParser.resolveTemplateToString("{{query.id||app.id}}", params, null));
        assertEquals("tpl_app", PrefetchTemplateParser.resolveTemplateToString("{{query.sku||app.id}}", params, null));
        assertEquals("2.1.0", PrefetchTemplateParser.resolveTemplateToString("{{app.version}}", params, null));
        assertEquals("none", PrefetchTemplateParser.resolveTemplateToString("{{query.sku??none}}", params, null));
        assertEquals("plain", PrefetchTemplateParser.resolveTemplateToString("plain", params, null));
    }

    @Test
    public void anOptionalKeyMayBeEmptyARequiredOneMayNot() throws Exception {
        assertNull(PrefetchTemplateParser.resolveTemplate("{{query.sku?}}", params, null));
        try {
            PrefetchTemplateParser.resolveTemplate("{{query.sku}}", params, null);
            fail("a required key without a value resolved");
        } catch (MSCDynamicParserException expected) {
            // the prefetch of this request is skipped
        }
    }
}
