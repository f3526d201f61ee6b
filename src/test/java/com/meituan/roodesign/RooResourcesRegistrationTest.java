/*
 * Checks the generated design-resource provider as the router's registry returns it. Exactly one
 * provider must be registered, and it must be the generated map class. Its map answers a known
 * name with a one-element list and an unknown name with null.
 */
package com.meituan.roodesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meituan.roodesign.generate.RooResourcesMap_waimai_c;
import com.meituan.roodesign.resfetcher.plugin.RooResourceProvider;
import com.sankuai.waimai.router.service.RouterServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The design resource table is found through the router's service table that DeskDataUtils fills. */
@RunWith(RobolectricTestRunner.class)
public class RooResourcesRegistrationTest {

    @Test
    public void theRegisteredProviderAnswersItsNamesOneEntryEach() {
        List<RooResourceProvider> providers = RouterServiceRegistry.getAll(RooResourceProvider.class);
        // A second provider registered for the same interface fails this count before the class
        // check on index 0 runs.
        assertEquals(1, providers.size());
        assertEquals(RooResourcesMap_waimai_c.class, providers.get(0).getClass());
        assertEquals(1, providers.get(0).getResourceMap().get("waimai_c_quanbufenlei").size());
        // An absent name gives null rather than an empty list, so callers of getResourceMap().get
        // must null-check the result.
        assertNull(providers.get(0).getResourceMap().get("waimai_c_no_such_name"));
    }
}
