package com.meituan.android.pay.hellodialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.model.bean.ActionButton;
import com.meituan.android.pay.model.bean.DisplayDialog;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * The dialog a bank info field's help shows when the server describes one: its title, its text
 * and up to two buttons: each tells the action listener when it has an action, and closes it.
 */
public class ActionButtonDialog extends Dialog {

    /** Told when a button with an action is tapped. */
    public interface ActionListener {
        void onAction();
    }

    public ActionListener actionListener;

    public ActionButtonDialog(Activity activity, DisplayDialog displayDialog) {
        super(activity, R.style.mpay__guide_dialog);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setPadding(48, 48, 48, 24);
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setText(displayDialog == null ? null : displayDialog.getTitle());
        content.addView(title);
        TextView text = new TextView(activity);
        text.setText(displayDialog == null ? null : displayDialog.getContent());
        content.addView(text);
        List<ActionButton> buttons = displayDialog == null ? null : displayDialog.getButtons();
        if (buttons != null && !buttons.isEmpty()) {
            content.addView(button(activity, buttons.get(0).getButtonText(), new DialogButtonClickListener(this, buttons, 0)));
        }
        if (buttons != null && buttons.size() >= 2) {
            content.addView(button(activity, buttons.get(1).getButtonText(), new DowngradeSubmitClickListener(this, buttons)));
        }
        setContentView(content);
    }

    private static TextView button(Activity activity, String text, android.view.View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
