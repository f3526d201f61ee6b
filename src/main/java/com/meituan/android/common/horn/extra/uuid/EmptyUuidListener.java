/*
 * UUIDListener whose notify ignores both the context and the id. UuidClient.requestUuid passes it
 * when only the fetch matters.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

import com.meituan.uuid.UUIDListener;

public final class EmptyUuidListener implements UUIDListener {
    @Override
    public final void notify(Context context, String s) {

    }
}
