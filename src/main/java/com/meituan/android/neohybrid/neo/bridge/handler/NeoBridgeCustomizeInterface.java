package com.meituan.android.neohybrid.neo.bridge.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.bridge.NeoBridgeHost;

/**
 * A bridge action a business adds to the container (registered by action name): it handles the
 * page's call with its JSON arguments and answers JSON, or null when it has no answer.
 */
public interface NeoBridgeCustomizeInterface {

    @Nullable
    String handle(NeoBridgeHost host, String args);

    @NonNull
    String getAction();
}
