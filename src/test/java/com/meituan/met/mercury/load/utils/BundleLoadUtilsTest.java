/*
 * Plain JUnit tests of two static helpers in BundleLoadUtils, run without an Android runtime.
 * getProductType picks a string from one business's extra params and falls back to an empty
 * string. getBundlesWithFallback returns null while any of its inputs is missing.
 */
package com.meituan.met.mercury.load.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bundle helpers the fallback load rests on. */
public class BundleLoadUtilsTest {
    @Test
    public void productTypeIsTheFirstStringValue() {
        Map<String, List<ExtraParamsBean>> params = new HashMap<>();
        // The first bean holds the integer 3 and is passed over; "lite" is the first string value,
        // so it wins over "full".
        params.put("home", Arrays.asList(new ExtraParamsBean("productType", 3), new ExtraParamsBean("productType", "lite"),
                new ExtraParamsBean("productType", "full")));
        assertEquals("lite", BundleLoadUtils.getProductType(params, "home"));
        // Both a missing business and a null map give an empty string, not null.
        assertEquals("", BundleLoadUtils.getProductType(params, "cart"));
        assertEquals("", BundleLoadUtils.getProductType(null, "home"));
    }

    /** Without a business, names or an app key the fallback asks nothing and gives no list. */
    @Test
    public void fallbackNeedsBusinessNamesAndAppKey() {
        // Each case leaves out one input: an empty business, an empty name set, or a null app key.
        assertNull(BundleLoadUtils.getBundlesWithFallback("", Collections.singleton("a"), null));
        assertNull(BundleLoadUtils.getBundlesWithFallback("msc", Collections.<String>emptySet(), null));
        assertNull(BundleLoadUtils.getBundlesWithFallback("msc", Collections.singleton("a"), null));
    }
}
