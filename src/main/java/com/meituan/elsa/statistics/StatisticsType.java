/*
 * Lists three statistic kinds: set image, detect and render.
 */
package com.meituan.elsa.statistics;

public enum StatisticsType {
    SetImage,
    Detect,
    Render
}
