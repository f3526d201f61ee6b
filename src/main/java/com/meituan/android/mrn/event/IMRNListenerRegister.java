/*
 * Declares two accessors for registered event listeners: a collection of MRNEventListener and a
 * string-keyed map of plain objects.
 */
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.MRNEventListener;

import java.util.Collection;
import java.util.Map;

public interface IMRNListenerRegister {
  public Collection<MRNEventListener> getListeners();

  public Map<String, Object> getListenerMap();
}
