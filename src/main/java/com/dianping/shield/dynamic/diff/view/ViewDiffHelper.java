/*
 * Declares a final class with no members.
 */
package com.dianping.shield.dynamic.diff.view;

public final class ViewDiffHelper {

}
