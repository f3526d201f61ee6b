/*
 * Maps each filter-panel action of the label page to one static MultiOptTracker call and keeps no
 * state. The category and store ids pass through unchanged on every call. Several actions share
 * one tracker event, so the mapping here decides which actions can be told apart in the data.
 */
package com.meituan.retail.commerce.android.report;

import com.meituan.retail.c.android.category.list.multiopt.MultiOptTracker;

/**
 * Reports what the user does in the label page's filter panel; the events are the category
 * filter panel's, so each hands on to MultiOptTracker.
 */
public final class CategoryFilterReporter {

    private CategoryFilterReporter() {
    }

    /**
     * Confirming is reported as the panel's dismiss event, not as a confirm event of its own.
     */
    public static void reportConfirmClick(long categoryId, long storeId) {
        MultiOptTracker.trackDismiss(categoryId, storeId);
    }

    public static void reportResetClick(long categoryId, long storeId) {
        MultiOptTracker.trackReset(categoryId, storeId);
    }

    /**
     * Tapping the cover sends the same close event as a swipe, so the two arrive as one kind of
     * event.
     */
    public static void reportCoverClick(long categoryId, long storeId) {
        MultiOptTracker.trackClose(categoryId, storeId);
    }

    /**
     * Shares trackClose with reportCoverClick, so a swipe and a cover tap give the same event.
     */
    public static void reportSwipeClose(long categoryId, long storeId) {
        MultiOptTracker.trackClose(categoryId, storeId);
    }

    public static void reportPriceInput(long categoryId, long storeId) {
        MultiOptTracker.trackPriceInput(categoryId, storeId);
    }

    /**
     * Showing the price list is reported as the tracker's general show event.
     */
    public static void reportPriceListShow(long categoryId, long storeId) {
        MultiOptTracker.trackShow(categoryId, storeId);
    }

    public static void reportPriceItemSelect(String name, int position, long categoryId, long storeId) {
        MultiOptTracker.trackPriceSelect(name, position, categoryId, storeId);
    }

    /**
     * Unselecting maps to the tracker's deselect event, with the name and position passed on as
     * given.
     */
    public static void reportPriceItemUnselect(String name, int position, long categoryId, long storeId) {
        MultiOptTracker.trackPriceDeselect(name, position, categoryId, storeId);
    }

    public static void reportSiftExpand(String siftName, long categoryId, long storeId) {
        MultiOptTracker.trackOptionExpand(siftName, categoryId, storeId);
    }

    public static void reportSiftCollapse(String siftName, long categoryId, long storeId) {
        MultiOptTracker.trackOptionCollapse(siftName, categoryId, storeId);
    }

    /**
     * The arguments reach the tracker in the same order they arrive here.
     */
    public static void reportOptionSelect(String siftName, String itemValue, int position, int siftIndex, long categoryId, long storeId) {
        MultiOptTracker.trackOptionSelect(siftName, itemValue, position, siftIndex, categoryId, storeId);
    }

    public static void reportOptionUnselect(String siftName, String itemValue, int position, int siftIndex, long categoryId, long storeId) {
        MultiOptTracker.trackOptionDeselect(siftName, itemValue, position, siftIndex, categoryId, storeId);
    }
}
