/*
 * Orders parts by ascending part number, and exposes one shared instance as a constant. Comparing
 * rather than subtracting keeps the result from overflowing.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.Part;

import java.util.Comparator;

public final class PartNumberComparator implements Comparator<Part> {

    public static final PartNumberComparator PART_NUMBER_COMPARATOR = new PartNumberComparator();

    @Override
    public int compare(Part a, Part b) {
        return a.PartNumber > b.PartNumber ? 1 : a.PartNumber == b.PartNumber ? 0 : -1;
    }
}
