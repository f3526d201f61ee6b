/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.meituan.android.edfu.cardscanner;

public interface CardScanMarker {
}
