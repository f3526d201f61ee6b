/*
 * Names the kinds of value a readable data entry holds.
 */
package com.meituan.android.recce.data.struct;

import android.support.annotation.Keep;

@Keep
public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array,
}
