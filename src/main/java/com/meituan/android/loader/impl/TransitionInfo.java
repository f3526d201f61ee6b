/*
 * Immutable holder whose five constructor values answer the DynLoaderEnv overrides; J and K return
 * the stored label and description when set, otherwise defer to the superclass.
 */
package com.meituan.android.loader.impl;

import android.content.Context;
import android.text.TextUtils;

public final class TransitionInfo extends DynLoaderEnv {

  public TransitionInfo(
      long id,
      String name,
      String title,
      String description, String label) {
    this.id = id;
    this.name = name;
    this.title = title;
    this.description = description;
    this.label = label;
  }

  @Override
  public final String F() {
    return title;
  }

  @Override
  public final long G() {
    return id;
  }

  @Override
  public final String J(Context context) {

    // TextUtils.isEmpty is true for both null and "", so either case falls through to
    // super.J(context).
    if (!TextUtils.isEmpty(label)) {
      return label;
    }
    return super.J(context);
  }

  @Override
  public final String K(Context context) {
    // Same rule as J: a null or empty description uses super.K(context).
    if (!TextUtils.isEmpty(description)) {
      return description;
    }
    return super.K(context);
  }

  @Override
  public final String q() {
    return name;
  }

  public final long id;

  public final String name;
  public final String title;
  public final String description;
  public final String label;
}
