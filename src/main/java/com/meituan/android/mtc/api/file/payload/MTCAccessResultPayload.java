/*
 * Result payload reporting one exists flag; it has only the implicit no-argument constructor.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCAccessResultPayload extends MTCBasePayload {

    public boolean exists;
}
