/*
 * Shows a pay web page in the base web view screen and lays a close button over its top end
 * corner. start is the entry point: it puts the URL under the base screen's key and launches the
 * screen.
 */
package com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meituan.android.cashier.base.view.revision.ActionClickListener;
import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * A pay web page (an agreement, a rule) with a close button over it that ends the page.
 */
public class WebViewDialogCloseActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        // A null context or an empty URL opens nothing, and the call returns silently.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewDialogCloseActivity.class).putExtra(KEY_URL, url);
        // A context that is not an activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The close button. */
    public static void handleClick(WebViewDialogCloseActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base screen sets up its web content first, so the button added afterwards is drawn
        // above it.
        super.onCreate(savedInstanceState);
        Button close = new Button(this);
        // The multiplication sign serves as the close glyph, and the content description gives
        // screen readers a label.
        close.setText("\u00d7");
        close.setContentDescription("close");
        close.setOnClickListener(new ActionClickListener(this, 4));
        addContentView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
