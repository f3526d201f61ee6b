package com.meituan.android.mrn.utils.event;

/** A listener of MRN container events, registered through IMRNListenerRegister. */
public interface MRNEventListener {
}
