package com.meituan.android.neohybrid.capture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A capture's size must be above zero and its quality within 0 to 100. */
public class CaptureMeasureTest {

    @Test
    public void aMeasureIsLegalOnlyWithASizeAndAQualityInRange() {
        assertTrue(CaptureMeasure.newMeasure(20, 10, 80, false).isLegal());
        assertFalse(CaptureMeasure.newMeasure(0, 10, 80, false).isLegal());
        assertFalse(CaptureMeasure.newMeasure(20, 10, 101, false).isLegal());
    }
}
