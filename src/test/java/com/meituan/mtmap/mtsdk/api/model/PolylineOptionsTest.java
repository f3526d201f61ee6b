/*
 * Checks that PolylineOptions.copy carries over alpha, clickable and geodesic; alpha 0.5 is
 * compared with zero tolerance because a copied float should match exactly.
 */
package com.meituan.mtmap.mtsdk.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolylineOptionsTest {

    @Test
    public void aCopyKeepsAlphaClickableAndGeodesic() {
        PolylineOptions copy = new PolylineOptions().alpha(0.5f).clickable(true).geodesic(true).copy();
        assertEquals(0.5f, copy.getAlpha(), 0f);
        assertTrue(copy.isClickable());
        assertTrue(copy.getGeodesic());
    }
}
