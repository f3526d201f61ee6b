/*
 * A horizontal settings row built in code: a title read from android:text, a description, and a
 * checkbox the user can't toggle directly. Taps anywhere on the row go to the listener set through
 * setCheckBoxClickListener. The checkbox changes only when the page calls setCheckBoxStatus.
 */
package com.meituan.android.paybase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title, a description, and a switch the page turns on and off itself (a
 * tap on it goes to the page's listener, which decides).
 */
public class CellView extends LinearLayout {

    private final TextView descriptionView;
    private final CheckBox checkBox;

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        // Literal text comes from the attribute's raw value; a resource reference such as
        // "@string/..." is resolved below instead.
        CharSequence text = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        int textRes = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        // A resource id takes precedence over the raw value; with neither, the title is empty.
        if (textRes != 0) {
            text = context.getText(textRes);
        }
        title.setText(text);
        // Width 0 with weight 1 lets the title take the remaining width, which pushes the
        // description and the checkbox to the right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        descriptionView = new TextView(context);
        addView(descriptionView);
        checkBox = new CheckBox(context);
        // A non-clickable checkbox leaves touches to the row, so a tap never flips it on its own.
        checkBox.setClickable(false);
        addView(checkBox);
    }

    public void setCheckBoxClickListener(View.OnClickListener listener) {
        // The listener is attached to the whole row, not to the checkbox.
        setOnClickListener(listener);
    }

    public void setCheckBoxStatus(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    /** Whether the row shows its switch. */
    public void setUseCheckBox(boolean use) {
        checkBox.setVisibility(use ? VISIBLE : GONE);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }
}
