/*
 * Exposes a major version of 1 and a minor version of 0 as constants.
 */
package com.meituan.android.recce.views.web.props.gens;

public final class PropertyVersion {
  public static final int MAJOR_VERSION = 1;
  public static final int MINOR_VERSION = 0;
}
