/*
 * Recording resume event with no fields; its arrival is the whole message.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnResumeEvent {
}
