package com.meituan.android.paybase.widgets.wheelview;

/**
 * The class represents range of shown items and the "scrolling" border items
 */
public final class ItemRange {
    // First item number
    public int first;

    // Items count
    public int count;

    /**
     * Default constructor
     */
    public ItemRange() {
        first = 0;
        count = 0;
    }

    /**
     * Constructor
     *
     * @param first the number of first item
     * @param count the count of items
     */
    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    /**
     * Gets number of first item
     *
     * @return the number of first item
     */
    public final int getFirst() {
        return first;
    }

    /**
     * Gets items count
     *
     * @return the count of items
     */
    public final int getCount() {
        return count;
    }

    /**
     * Gets the number of last item
     *
     * @return the number of last item
     */
    public final int getLast() {
        // For first 3 and count 5 this gives 7. For count 0 it gives first - 1, so contains() is
        // false for every index.
        return getFirst() + getCount() - 1;
    }

    /**
     * Tests whether item is contained by range
     *
     * @param index the item number
     * @return true if item is contained
     */
    public final boolean contains(int index) {
        // Both ends are inclusive.
        return index >= getFirst() && index <= getLast();
    }
}
