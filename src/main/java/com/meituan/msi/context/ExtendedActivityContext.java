/*
 * Adds an activity start that also passes a Bundle of options.
 */
package com.meituan.msi.context;

import android.content.Intent;
import android.os.Bundle;

public interface ExtendedActivityContext extends ActivityContext {
    void startActivityForResultWithBundle(Intent data, Bundle options, ActivityResultCallback activityResultCallback);
}
