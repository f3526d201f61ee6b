/*
 * The constructor lays the message and both buttons out in a vertical column and gives each button
 * a listener object built around this dialog. The static onPrimaryClick and onSecondaryClick close
 * the dialog and then call the caller's listener. The listeners sit in public final fields so
 * those static methods can reach them through the dialog they are given.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.cashier.dialog.DialogButtonListener;
import com.meituan.android.cashier.dialog.DialogCancelListener;

/**
 * A warning with two answers: the primary and the secondary button each close the dialog and tell
 * their listener.
 */
public class WarningDialog extends Dialog {
    public final View.OnClickListener primaryListener;
    public final View.OnClickListener secondaryListener;

    public WarningDialog(Context context, String message, String primaryText, View.OnClickListener primaryListener,
            String secondaryText, View.OnClickListener secondaryListener) {
        super(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        Button primary = new Button(context);
        primary.setText(primaryText);
        primary.setOnClickListener(new DialogButtonListener(this, 1));
        content.addView(primary);
        Button secondary = new Button(context);
        secondary.setText(secondaryText);
        secondary.setOnClickListener(new DialogCancelListener(this, 1));
        content.addView(secondary);
        setContentView(content);
    }

    public static void onPrimaryClick(WarningDialog dialog, View view) {
        // Dismissing before the listener runs means a listener that opens another dialog does not
        // have it closed along with this one. A null listener just closes the dialog.
        dialog.dismiss();
        if (dialog.primaryListener != null) {
            dialog.primaryListener.onClick(view);
        }
    }

    public static void onSecondaryClick(WarningDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.secondaryListener != null) {
            dialog.secondaryListener.onClick(view);
        }
    }
}
