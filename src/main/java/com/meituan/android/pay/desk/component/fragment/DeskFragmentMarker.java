/*
 * Empty marker interface; it declares no members for implementers.
 */
package com.meituan.android.pay.desk.component.fragment;

public interface DeskFragmentMarker {
}
