/*
 * Builds a transparent help dialog from the paycommon__help_dialog layout and shows it. The dialog
 * has an optional title, a required message and an optional image loaded from a source string. The
 * confirm button dismisses the dialog. After showing it, the method logs an analytics event that
 * carries the title and message.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.HashMap;

public final class HelpDialogUtils {

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * title is optional, message is required and imageSource is an optional image source. Nothing
     * is shown when message is empty or context is null.
     */
    public static void showHelpDialog(Context context, String title, String message, String imageSource) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        // Any context that is not a PayBaseActivity passes; a PayBaseActivity passes only while it
        // is neither finishing nor destroyed, so no dialog is attached to an activity that is
        // going away.
        if (!(context instanceof PayBaseActivity) || (!((PayBaseActivity) context).isFinishing() && !((PayBaseActivity) context).isActivityDestroyed())) {
            Dialog dialog = new Dialog(context, R.style.paycommon__transparent_dialog);
            View inflate = View.inflate(context, R.layout.paycommon__help_dialog, null);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) inflate.findViewById(R.id.title)).setText(title);
            } else {
                // GONE, so the missing title takes no space.
                inflate.findViewById(R.id.title).setVisibility(View.GONE);
            }
            ((TextView) inflate.findViewById(R.id.content)).setText(message);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
            // An empty or null source hides the image view; otherwise the view is made visible
            // before the image load starts.
            if (TextUtils.isEmpty(imageSource)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ErrorChecker.loadImage(imageSource, imageView);
            }
            if (!TextUtils.isEmpty(null)) {
                TextView textView = (TextView) inflate.findViewById(R.id.function_btn);
                textView.setVisibility(View.VISIBLE);
                textView.setText(null);
                textView.setOnClickListener(new FunctionButtonListener(dialog));
            }
            if (!TextUtils.isEmpty(null)) {
                ((TextView) inflate.findViewById(R.id.confirm_btn)).setText(null);
            }
            if (!(TextUtils.isEmpty(null) || TextUtils.isEmpty(null))) {
                inflate.findViewById(R.id.alert_divider).setVisibility(View.VISIBLE);
            }
            inflate.findViewById(R.id.confirm_btn).setOnClickListener(new ConfirmButtonListener(dialog));
            // Dialog takes 80% of the screen width
            dialog.setContentView(inflate, new ViewGroup.LayoutParams((int) (((double) ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()) * 0.8d), -2));
            dialog.show();
            // The event is logged only after show. The title is left out of the map when it is
            // null; the message is always present, because an empty message returned earlier.
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty("title") && title != null) {
                map.put("title", title);
            }
            if (!TextUtils.isEmpty("message") && message != null) {
                map.put("message", message);
            }
            AnalyseUtils.logEvent("b_q6hfh7em", map);
        }
    }
}
