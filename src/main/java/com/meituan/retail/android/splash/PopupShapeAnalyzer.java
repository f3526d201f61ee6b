/*
 * Decides whether a packed-RGB screenshot (red in bits 16–23, alpha ignored) shows a popup by
 * reading it through a coarse grid instead of pixel by pixel. analyzePopup first gathers mean luma
 * for an outer ring, a central rectangle and an upper mask band. It runs the salient-box scan only
 * if the dimmed-center test passes, and the bottom-sheet row scan only if the mask test passes.
 * Every scan maps grid cells to pixels with sampleIndex and converts them with a reused
 * PixelColor, and the figures end up in a Result.
 */
package com.meituan.retail.android.splash;

import androidx.annotation.Nullable;

/**
 * Samples a screenshot on a coarse grid and decides from luma and saturation whether it
 * shows a popup: a centered modal, a bottom sheet or a dimming mask.
 */
public final class PopupShapeAnalyzer {
    /**
     * Outcome handed back to callers; salientRatio holds the box fill ratio, and the box fields
     * are fractions of the grid, left at zero when no box was measured.
     */
    public static final class Result {
        public boolean hasPopup;
        public String reason;
        public float outerLuma;
        public float centerLuma;
        public float delta;
        public float outerLowLumaRatio;
        public float salientRatio;
        public float boxW;
        public float boxH;
        public float boxArea;
        public float boxCenterX;
        public float boxCenterY;

        public Result(boolean hasPopup, String reason, float outerLuma, float centerLuma, float delta,
               float outerLowLumaRatio, float salientRatio,
               float boxW, float boxH, float boxArea,
               float boxCenterX, float boxCenterY) {
            this.hasPopup = hasPopup;
            this.reason = reason;
            this.outerLuma = outerLuma;
            this.centerLuma = centerLuma;
            this.delta = delta;
            this.outerLowLumaRatio = outerLowLumaRatio;
            this.salientRatio = salientRatio;
            this.boxW = boxW;
            this.boxH = boxH;
            this.boxArea = boxArea;
            this.boxCenterX = boxCenterX;
            this.boxCenterY = boxCenterY;
        }

        /**
         * Used for rejected input: no popup, the given reason and every metric zero.
         */
        public static Result withReason(String reason) {
            return new Result(false, reason, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        }

        @Override
        public final String toString() {
            return "Result{" +
                    "hasPopup=" + hasPopup +
                    ", reason='" + reason + '\'' +
                    ", outerLuma=" + outerLuma +
                    ", centerLuma=" + centerLuma +
                    ", delta=" + delta +
                    ", outerLowLumaRatio=" + outerLowLumaRatio +
                    ", salientRatio=" + salientRatio +
                    ", boxW=" + boxW +
                    ", boxH=" + boxH +
                    ", boxArea=" + boxArea +
                    ", boxCenterX=" + boxCenterX +
                    ", boxCenterY=" + boxCenterY +
                    '}';
        }
    }

    /**
     * Luma summary of the first scan; delta is center minus outer, so it is positive when the
     * middle is brighter than the edges, as a lit dialog over a dimmed page would be.
     */
    public static final class OuterRegionStats {
        public float outerLuma;
        public float centerLuma;
        public float delta;
        public float outerLowRatio;
        public float maskLuma;
        public float maskRatio;

        public OuterRegionStats(float outerLuma, float centerLuma, float outerLowRatio, float maskLuma, float maskRatio) {
            this.outerLuma = outerLuma;
            this.centerLuma = centerLuma;
            this.delta = centerLuma - outerLuma;
            this.outerLowRatio = outerLowRatio;
            this.maskLuma = maskLuma;
            this.maskRatio = maskRatio;
        }
    }

    /**
     * Running mean and share of dark samples; one instance per region, fed by add.
     */
    public static final class LumaAccumulator {
        public int count;
        public float lumaSum;
        public int lowCount;

        public final void add(PixelColor color) {
            count++;
            lumaSum += color.luma;
            // Samples under 170 count as dark for lowRatio.
            if (color.luma < 170f) {
                lowCount++;
            }
        }

        public final float lowRatio() {
            // An empty accumulator yields 0 instead of dividing by zero, here and in mean.
            return count == 0 ? 0f : lowCount / (float) count;
        }

        public final float mean() {
            return count == 0 ? 0f : lumaSum / count;
        }
    }

    /**
     * Bounding box of prominent samples in grid fractions; EMPTY has fillRatio 0, so it fails
     * isCenterPopupBox.
     */
    public static final class BoxMetrics {
        public static final BoxMetrics EMPTY = new BoxMetrics(0f, 0f, 0f, 0f, 0f, 0f);

        public float fillRatio;
        public float boxW;
        public float boxH;
        public float boxArea;
        public float centerX;
        public float centerY;

        public BoxMetrics(float fillRatio, float boxW, float boxH, float boxArea, float centerX, float centerY) {
            this.fillRatio = fillRatio;
            this.boxW = boxW;
            this.boxH = boxH;
            this.boxArea = boxArea;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    /**
     * Shape of the bright lower band: widest bright row span, height from first to last sheet row,
     * and the first sheet row's offset from the top, all as fractions of the grid.
     */
    public static final class EdgeRatios {
        public static final EdgeRatios EMPTY = new EdgeRatios(0f, 0f, 0f);

        public float peakWidth;
        public float heightRatio;
        public float topOffset;

        public EdgeRatios(float peakWidth, float heightRatio, float topOffset) {
            this.peakWidth = peakWidth;
            this.heightRatio = heightRatio;
            this.topOffset = topOffset;
        }
    }

    public static Result analyzePopup(@Nullable int[] pixels, int sourceWidth, int sourceHeight) {
        // Also rejects arrays too short for the stated size, so pixels[sy * width + sx] stays in
        // bounds in the later scans.
        if (sourceWidth <= 0 || sourceHeight <= 0 || pixels == null || pixels.length < sourceWidth * sourceHeight) {
            return Result.withReason("source_invalid");
        }

        // The grid is clamped to 12–54 columns and 18–96 rows: a 1080×2400 source gives 54×96,
        // while a 5-pixel-wide source still gets 12 columns, several of which read the same pixel.
        final int gridW = Math.max(12, Math.min(54, sourceWidth));
        final int gridH = Math.max(18, Math.min(96, sourceHeight));
        OuterRegionStats stats = sampleOuterRegionStats(pixels, sourceWidth, sourceHeight, gridW, gridH);
        if (stats == null) {
            return Result.withReason("sample_invalid");
        }

        // Either test is enough to continue; each feeds its own shape check below.
        final boolean isDimmedCenter = isDimmedCenterStats(stats);
        final boolean isDimMaskRegion = isDimMaskRegionStats(stats);
        if (!isDimmedCenter && !isDimMaskRegion) {
            return buildResult(false, "no_dim_mask", stats, BoxMetrics.EMPTY);
        }

        // The box is measured against the outer luma, so prominent means brighter or more
        // colourful than the dimmed edges.
        final BoxMetrics metrics = isDimmedCenter
                ? computeSalientBox(pixels, sourceWidth, sourceHeight, gridW, gridH, stats.outerLuma)
                : BoxMetrics.EMPTY;
        final boolean isCenterPopup = isDimmedCenter && isCenterPopupBox(metrics);
        // The row scan only runs when the mask test passed, because && short-circuits; it compares
        // against the mask band's luma.
        final boolean isBottomSheetLike = isDimMaskRegion && isBottomSheetCandidate(
                computeFrostedSheetEdgeRatios(pixels, sourceWidth, sourceHeight, gridW, gridH, stats.maskLuma));
        // A passing mask test alone makes hasPopup true, so a dim mask with no recognised shape
        // still counts; only a dimmed center without a fitting box and without a mask yields
        // false.
        final boolean hasPopup = isCenterPopup || isBottomSheetLike || isDimMaskRegion;
        // Reasons take precedence in this order: center_modal, bottom_sheet, dim_mask, then
        // no_popup_shape.
        final String reason = isCenterPopup
                ? "center_modal"
                : isBottomSheetLike ? "bottom_sheet" : isDimMaskRegion ? "dim_mask" : "no_popup_shape";

        return buildResult(hasPopup, reason, stats, metrics);
    }

    /**
     * Copies stats and box metrics into a Result; maskLuma and maskRatio are not carried over.
     */
    public static Result buildResult(boolean hasPopup, String reason, OuterRegionStats stats, BoxMetrics metrics) {
        return new Result(
                hasPopup,
                reason,
                stats.outerLuma,
                stats.centerLuma,
                stats.delta,
                stats.outerLowRatio,
                metrics.fillRatio,
                metrics.boxW,
                metrics.boxH,
                metrics.boxArea,
                metrics.centerX,
                metrics.centerY);
    }

    private static boolean isDimmedCenterStats(OuterRegionStats stats) {
        // Strong case: darkish edges, mostly dark samples outside, and a center at least 18
        // brighter, e.g. outer 150, center 200, low ratio 0.6.
        if (stats.outerLuma <= 176f && stats.delta >= 18f && stats.outerLowRatio >= 0.5f) {
            return true;
        }
        // Looser on the share of dark samples but needs a bright center of at least 188 and a
        // wider gap of 28.
        return stats.outerLuma <= 190f && stats.centerLuma >= 188f
                && stats.delta >= 28f && stats.outerLowRatio >= 0.25f;
    }

    private static boolean isDimMaskRegionStats(OuterRegionStats stats) {
        // Mask band mean at most 176, with at least 58% of its samples under 170.
        return stats.maskLuma <= 176f && stats.maskRatio >= 0.58f;
    }

    /**
     * One pass fills three accumulators: each kept sample goes to either center or outer, and
     * independently to mask when inside the band. Returns null when outer or center got no
     * samples.
     */
    private static OuterRegionStats sampleOuterRegionStats(
            int[] pixels, int width, int height, int gridW, int gridH) {
        final LumaAccumulator outer = new LumaAccumulator();
        final LumaAccumulator center = new LumaAccumulator();
        final LumaAccumulator mask = new LumaAccumulator();
        final PixelColor color = new PixelColor();

        for (int py = 0; py < gridH; py++) {
            float yRatio = (py + 0.5f) / (float) gridH;
            // The top 7% and bottom 10% are skipped for all three regions.
            if (yRatio < 0.07f || yRatio > 0.90f) {
                continue;
            }
            // The mask band covers 12%–52% of the height, trimmed by 4% at each side below.
            boolean inMaskBand = yRatio >= 0.12f && yRatio <= 0.52f;
            // Computed once per row, since sy depends only on py.
            int sy = sampleIndex(py, gridH, height);
            for (int px = 0; px < gridW; px++) {
                float xRatio = (px + 0.5f) / (float) gridW;
                int sx = sampleIndex(px, gridW, width);
                color.setColor(pixels[sy * width + sx]);
                // The center rectangle spans 18%–82% across and 18%–78% down; everything else in
                // the kept rows is outer.
                if (inPopupCenter(xRatio, yRatio, 0.18f, 0.18f, 0.82f, 0.78f)) {
                    center.add(color);
                } else {
                    outer.add(color);
                }
                if (inMaskBand && xRatio >= 0.04f && xRatio <= 0.96f) {
                    mask.add(color);
                }
            }
        }

        if (outer.count == 0 || center.count == 0) {
            return null;
        }

        return new OuterRegionStats(
                outer.mean(),
                center.mean(),
                outer.lowRatio(),
                mask.mean(),
                mask.lowRatio());
    }

    /**
     * Inclusive bounds on all four sides.
     */
    static boolean inPopupCenter(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Scans 10%–84% of the height and 4%–96% of the width, counting prominent samples and tracking
     * their min and max grid cells; fillRatio is prominent over all scanned cells, not over the
     * box.
     */
    private static BoxMetrics computeSalientBox(
            int[] pixels, int width, int height, int gridW, int gridH, float bgLuma) {
        final PixelColor color = new PixelColor();
        int prominentCount = 0;
        int totalCount = 0;
        // Minimums start past the grid and maximums at -1 so the first hit sets both; with no hits
        // the check below returns EMPTY.
        int minPX = gridW;
        int maxPX = -1;
        int minPY = gridH;
        int maxPY = -1;
        for (int py = 0; py < gridH; py++) {
            float yRatio = (py + 0.5f) / (float) gridH;
            if (yRatio < 0.10f || yRatio > 0.84f) {
                continue;
            }
            int sy = sampleIndex(py, gridH, height);
            for (int px = 0; px < gridW; px++) {
                float xRatio = (px + 0.5f) / (float) gridW;
                if (xRatio < 0.04f || xRatio > 0.96f) {
                    continue;
                }
                totalCount++;
                int sx = sampleIndex(px, gridW, width);
                color.setColor(pixels[sy * width + sx]);
                if (!isProminentPopupPixel(color, bgLuma)) {
                    continue;
                }
                prominentCount++;
                if (px < minPX) minPX = px;
                if (px > maxPX) maxPX = px;
                if (py < minPY) minPY = py;
                if (py > maxPY) maxPY = py;
            }
        }
        if (totalCount == 0 || prominentCount == 0 || maxPX < minPX || maxPY < minPY) {
            return BoxMetrics.EMPTY;
        }
        // Sizes are in cell counts: with gridW 54, minPX 10 and maxPX 43 give boxW 34/54 ≈ 0.63
        // and centerX (10+43+1)/108 = 0.5.
        float boxW = (maxPX - minPX + 1f) / gridW;
        float boxH = (maxPY - minPY + 1f) / gridH;
        return new BoxMetrics(
                prominentCount / (float) totalCount,
                boxW,
                boxH,
                boxW * boxH,
                (minPX + maxPX + 1f) / (gridW * 2f),
                (minPY + maxPY + 1f) / (gridH * 2f));
    }

    // A pixel clearly brighter or more colourful than the dimmed background.
    static boolean isProminentPopupPixel(PixelColor color, float bgLuma) {
        // Four alternative tests. Clearly brighter: 55 over the background and at least 165, e.g.
        // bgLuma 120 and luma 180.
        if (color.luma >= bgLuma + 55f && color.luma >= 165f) {
            return true;
        }
        // Near-white, and still 36 above a bright background.
        if (color.luma >= Math.max(238f, bgLuma + 36f)) {
            return true;
        }
        // Strong colour needs only a lift of 6, with a floor of 92: bgLuma 120, saturation 0.3,
        // luma 130 passes.
        if (color.saturation >= 0.24f && color.luma >= Math.max(92f, bgLuma + 6f)) {
            return true;
        }
        // Mild colour needs the full 36 lift.
        return color.saturation >= 0.12f && color.luma >= bgLuma + 36f;
    }

    private static boolean isCenterPopupBox(BoxMetrics metrics) {
        // Accepts a box at least 38% wide and 20% tall with area at least 0.105, 6.5%–62% filled,
        // within 0.18 of the horizontal middle and centered 28%–70% down; boxW 0.63 and boxH 0.4
        // give area 0.252.
        return metrics.fillRatio >= 0.065f
                && metrics.fillRatio <= 0.62f
                && metrics.boxW >= 0.38f
                && metrics.boxH >= 0.20f
                && metrics.boxArea >= 0.105f
                && Math.abs(metrics.centerX - 0.5f) <= 0.18f
                && metrics.centerY >= 0.28f
                && metrics.centerY <= 0.70f;
    }

    /**
     * Walks rows in 42%–92% of the height; a row whose bright share reaches 54% is a sheet row,
     * adding its bright span width and its index to the vertical extent, and gaps between sheet
     * rows still count toward the height.
     */
    private static EdgeRatios computeFrostedSheetEdgeRatios(
            int[] pixels, int width, int height, int gridW, int gridH, float bgLuma) {
        final PixelColor color = new PixelColor();
        int sheetRows = 0;
        int minSheetPY = gridH;
        int maxSheetPY = -1;
        float maxWidthRatio = 0f;
        for (int py = 0; py < gridH; py++) {
            float yRatio = (py + 0.5f) / (float) gridH;
            if (yRatio < 0.42f || yRatio > 0.92f) {
                continue;
            }
            int sy = sampleIndex(py, gridH, height);
            int rowTotal = 0;
            int brightTotal = 0;
            int minPX = gridW;
            int maxPX = -1;
            for (int px = 0; px < gridW; px++) {
                float xRatio = (px + 0.5f) / (float) gridW;
                if (xRatio < 0.04f || xRatio > 0.96f) {
                    continue;
                }
                rowTotal++;
                int sx = sampleIndex(px, gridW, width);
                color.setColor(pixels[sy * width + sx]);
                if (isBrightMaskPixel(color, bgLuma)) {
                    brightTotal++;
                    if (px < minPX) minPX = px;
                    if (px > maxPX) maxPX = px;
                }
            }
            // A row belongs to the sheet when most of its samples are bright.
            if (rowTotal == 0 || brightTotal / (float) rowTotal < 0.54f || maxPX < minPX) {
                continue;
            }
            sheetRows++;
            if (py < minSheetPY) minSheetPY = py;
            if (py > maxSheetPY) maxSheetPY = py;
            // Span from the leftmost to the rightmost bright sample, including any dark cells
            // between them.
            float widthRatio = (maxPX - minPX + 1f) / gridW;
            maxWidthRatio = Math.max(maxWidthRatio, widthRatio);
        }
        // No sheet rows gives EMPTY, which fails isBottomSheetCandidate.
        if (sheetRows == 0 || maxSheetPY < minSheetPY) {
            return EdgeRatios.EMPTY;
        }
        // topOffset uses the row's top edge: with gridH 96 the first kept row is 40 (center
        // 40.5/96 ≈ 0.42), giving 40/96 ≈ 0.417, just over the 0.40 needed.
        return new EdgeRatios(
                maxWidthRatio,
                (maxSheetPY - minSheetPY + 1f) / gridH,
                minSheetPY / (float) gridH);
    }

    /**
     * && binds tighter than ||, so this reads: bright enough on its own, or saturated and
     * moderately bright. With bgLuma 130 the thresholds are 188 and 164.
     */
    static boolean isBrightMaskPixel(PixelColor color, float bgLuma) {
        return color.luma >= Math.max(172f, bgLuma + 58f)
                || color.saturation >= 0.18f && color.luma >= Math.max(118f, bgLuma + 34f);
    }

    private static boolean isBottomSheetCandidate(EdgeRatios e) {
        // The sheet must span at least 72% of the width, be at least 18% tall and start no higher
        // than 40% down.
        return e.peakWidth >= 0.72f && e.heightRatio >= 0.18f && e.topOffset >= 0.40f;
    }

    // Maps a grid cell to the source pixel at its center, clamped to the source bounds.
    public static int sampleIndex(int index, int total, int size) {
        // Index 0 of 54 over 1080 pixels gives 10, index 53 gives 1070; the clamp keeps the result
        // within 0 to size-1.
        int sampled = (int) (((index + 0.5f) / (float) total) * size);
        return Math.max(0, Math.min(size - 1, sampled));
    }

    /**
     * setColor overwrites both fields, so one instance serves every sample of a scan.
     */
    public static final class PixelColor {
        public float luma;
        public float saturation;

        public final void setColor(int color) {
            // Bits 24–31 (alpha) are ignored.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            int maxChannel = Math.max(r, Math.max(g, b));
            int minChannel = Math.min(r, Math.min(g, b));
            // (max−min)/max: 0 for black and grays, 1 for pure red (255,0,0).
            saturation = maxChannel == 0 ? 0f : (maxChannel - minChannel) / (float) maxChannel;
            // Rec. 709 weights summing to 1, so white gives 255 and pure red about 54.
            luma = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        }
    }

}
