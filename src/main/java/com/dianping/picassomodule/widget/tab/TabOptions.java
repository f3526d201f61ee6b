/*
 * Plain holder of tab-bar settings: selected indexes, labels, size limits, weight, scrolling,
 * padding, margin, gravity, offset and titles. Most setters return this so calls chain, for
 * example new TabOptions().setLabels(l).setHeight(40).setPadding(8, 4). setSelectedIndexes and
 * setWeightValue return void and cannot be chained. Fields are public as well, so getters and
 * direct field access read the same values.
 */
package com.dianping.picassomodule.widget.tab;

import java.util.List;

public final class TabOptions {
        /**
         * Lists are kept by reference, so later changes to the passed list show through here.
         */
        public List<Integer> selectedIndexes;
        public int minWidth;
        public int maxWidth;
        public int height;
        public List<String> labels;
        /**
         * Boxed Double, so it starts as null, unlike the primitive fields, which start at 0.
         */
        public Double weightValue;
        public boolean scrollable;
        public int paddingY;
        public int paddingX;
        public int offset;
        public String title;
        public int marginY;
        public int marginX;
        public int gravity;
        public String subtitle;

        public final List<Integer> getSelectedIndexes() {
            return this.selectedIndexes;
        }

        public final void setSelectedIndexes(List<Integer> indexes) {
            this.selectedIndexes = indexes;
        }

        public final TabOptions setLabels(List<String> list) {
            this.labels = list;
            return this;
        }

        public final List<String> getLabels() {
            return this.labels;
        }

        public final TabOptions setMinWidth(int width) {
            this.minWidth = width;
            return this;
        }

        public final int getMinWidth() {
            return this.minWidth;
        }

        public final TabOptions setMaxWidth(int width) {
            this.maxWidth = width;
            return this;
        }

        public final int getMaxWidth() {
            return this.maxWidth;
        }

        public final TabOptions setHeight(int height) {
            this.height = height;
            return this;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void setWeightValue(Double value) {
            this.weightValue = value;
        }

        /**
         * Unboxes weightValue, so it throws NullPointerException until setWeightValue has been
         * given a non-null value.
         */
        public final double getWeightValue() {
            return weightValue;
        }

        public final TabOptions setScrollable(boolean b) {
            this.scrollable = b;
            return this;
        }

        public final boolean isScrollable() {
            return this.scrollable;
        }

        /**
         * Takes x first, then y; setMargin follows the same order.
         */
        public final TabOptions setPadding(int x, int y) {
            this.paddingX = x;
            this.paddingY = y;
            return this;
        }

        public final int getPaddingX() {
            return this.paddingX;
        }

        public final int getPaddingY() {
            return this.paddingY;
        }

        public final TabOptions setGravity(int i) {
            this.gravity = i;
            return this;
        }

        public final int getGravity() {
            return this.gravity;
        }

        public final TabOptions setOffset(int i) {
            this.offset = i;
            return this;
        }

        public final int getOffset() {
            return this.offset;
        }

        /**
         * Sets both titles in one call, so passing null for either one clears it.
         */
        public final TabOptions setTitles(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
            return this;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final TabOptions setMargin(int x, int y) {
            this.marginX = x;
            this.marginY = y;
            return this;
        }

        public final int getMarginX() {
            return this.marginX;
        }

        public final int getMarginY() {
            return this.marginY;
        }
}
