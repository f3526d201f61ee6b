package com.meituan.retail.c.android.trade.order.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the order preview of an in-store (offline) order with the caller's extras: for a result
 * when the caller is a page and gave a request code, else as a new screen.
 */
public final class OfflinePreviewLauncher {

    private OfflinePreviewLauncher() {
    }

    public static void launch(Context context, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, OrderPreviewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
