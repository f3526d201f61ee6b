/*
 * Builds a modal dialog from an inflated layout with a title bar, a content area showing either an
 * editable field or a scrolling message, and a row of left and right buttons. The constructor only
 * looks up views and wires both buttons to listeners that run the caller's callback and then
 * dismiss. Text, title, buttons and content mode are filled in by later setter calls. Showing the
 * dialog then stretches its window to the screen width less a fixed padding, which works only once
 * the window is showing. Failures from showing, dismissing, resizing and color parsing are caught
 * so they do not reach the caller.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msi.api.dialog.ModalParam;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtils;
import com.meituan.retail.v.android.R;

public final class ModalDialog extends Dialog {
    public View contentView;
    public EditText editText;
    public View buttonView;
    public TextView leftButton;
    /**
     * Called by LeftButtonClickListener before the dialog dismisses itself; null means the left
     * button only dismisses.
     */
    public android.view.View.OnClickListener leftClickListener;
    /**
     * Total horizontal space, in pixels, kept free around the dialog; adjustDialogWidth subtracts
     * all of it from the screen width.
     */
    public int lrPadding;
    public TextView messageText;
    public TextView rightButton;
    /**
     * Read by RightButtonClickListener at click time; null means the right button only dismisses.
     */
    public android.view.View.OnClickListener rightClickListener;
    public View titleView;
    public TextView titleText;

    public ModalDialog(Context context, ModalParam modalParam) {
        super(context, R.style.ModalShowDialog);
        // Inflated without a parent and installed as the dialog's content at the end of the
        // constructor; every view lookup below reads from this root.
        View inflate = View.inflate(context, R.layout.msi_modal_dialog, null);
        this.contentView = inflate.findViewById(R.id.dlg_content);
        this.lrPadding = context.getResources().getDimensionPixelSize(R.dimen.modal_lr_padding);
        this.titleView = inflate.findViewById(R.id.dlg_title_view);
        this.buttonView = inflate.findViewById(R.id.dlg_btn_view);
        this.titleText = (TextView) inflate.findViewById(R.id.dlg_title);
        int dimensionPixelSize = context.getResources().getInteger(R.integer.modal_item_text_sp);
        // The float overload of setTextSize reads the value as scaled pixels, so the integer
        // resource is used as an sp size.
        this.titleText.setTextSize((float) dimensionPixelSize);
        String content = modalParam.content;
        this.editText = (EditText) inflate.findViewById(R.id.dlg_edit_msg);
        this.messageText = (TextView) inflate.findViewById(R.id.dlg_msg);
        this.leftButton = (TextView) inflate.findViewById(R.id.dlg_left_btn);
        this.rightButton = (TextView) inflate.findViewById(R.id.dlg_right_btn);
        // Both buttons are wired once here; the setters below only swap the stored callback, which
        // the listeners read when a click happens.
        this.leftButton.setOnClickListener(new LeftButtonClickListener(this));
        this.rightButton.setOnClickListener(new RightButtonClickListener(this));
        setContentView(inflate);
    }

    public final void adjustDialogWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Skipped when the dialog is not showing, so calling this before show has no effect; show
        // calls it afterward.
        if (!isShowing()) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080 px wide display with lrPadding 96 gives a window 984 px wide; the height
        // attribute is left as it was.
        attributes.width = DisplayUtils.getContextDisplayMetrics(getContext()).widthPixels - this.lrPadding;
        // A failure to apply the attributes is logged, and the dialog keeps its previous width.
        try {
            window.setAttributes(attributes);
        } catch (Exception e) {
            MsiLogger.e("ModalDialog adjustDialogWidth: " + e.getMessage());
        }
    }

    public final void setLeftButton(String text, android.view.View.OnClickListener onClickListener) {
        // The button row is revealed here, so a dialog with neither button set keeps the row at
        // its layout's default visibility.
        this.buttonView.setVisibility(View.VISIBLE);
        this.leftButton.setText(text);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftClickListener = onClickListener;
    }

    /**
     * editable true writes to the edit field and false to the static message; only the chosen view
     * changes.
     */
    public final void setMessage(CharSequence charSequence, boolean editable) {
        if (editable) {
            this.editText.setText(charSequence);
        } else {
            this.messageText.setText(charSequence);
        }
    }

    public final void setRightButton(String text, android.view.View.OnClickListener onClickListener) {
        this.buttonView.setVisibility(View.VISIBLE);
        this.rightButton.setText(text);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightClickListener = onClickListener;
    }

    public final void updateContentMode(ModalParam modalParam) {
        if (modalParam.editable) {
            // The hint is shown only when a placeholder is given and the content is empty; e.g.
            // placeholder "Name" with content "" shows "Name", while content "Bob" clears the
            // hint.
            if (TextUtils.isEmpty(modalParam.placeholderText) || !TextUtils.isEmpty(modalParam.content)) {
                this.editText.setHint(null);
            } else {
                this.editText.setHint(modalParam.placeholderText);
            }
            // In editable mode the content area is shown even when the content is empty, so there
            // is a field to type into.
            this.contentView.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.VISIBLE);
            this.messageText.setVisibility(View.GONE);
            return;
        }
        // Lets a message longer than its view be scrolled within it.
        this.messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(modalParam.content)) {
            // With no content the whole area is hidden, and the message and edit views keep
            // whatever visibility they already had.
            this.contentView.setVisibility(View.GONE);
            return;
        }
        this.contentView.setVisibility(View.VISIBLE);
        this.messageText.setVisibility(View.VISIBLE);
        this.editText.setVisibility(View.GONE);
    }

    @Override
    public final void setTitle(int i) {
        // Resolves the string resource and routes it through the CharSequence overload, so an
        // empty resource also hides the title.
        setTitle(getContext().getString(i));
    }

    @Override
    public final void show() {
        try {
            // Exceptions from showing are discarded; if the window did not appear,
            // adjustDialogWidth sees isShowing false and does nothing.
            super.show();
        } catch (Exception unused) {
        }
        adjustDialogWidth();
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        // An empty title is hidden but keeps its space.
        if (TextUtils.isEmpty(charSequence)) {
            this.titleView.setVisibility(View.INVISIBLE);
            return;
        }
        this.titleText.setText(charSequence);
        this.titleView.setVisibility(View.VISIBLE);
    }

    public final void setLeftButtonTextColor(String color) {
        try {
            // Any exception while parsing or applying the color is discarded, and the button keeps
            // its current color.
            this.leftButton.setTextColor(ColorUtil.parseColorOrZero(color));
        } catch (Exception unused) {
        }
    }

    public final void setLeftButtonVisibility(int i) {
        // Takes a View visibility constant directly; unlike setLeftButton it does not touch the
        // button row.
        this.leftButton.setVisibility(i);
    }

    @Override
    public final void dismiss() {
        try {
            // Exceptions are discarded, so the button listeners can call dismiss without a failure
            // reaching the click handler.
            super.dismiss();
        } catch (Exception unused) {
        }
    }

    public final void setRightButtonTextColor(String color) {
        try {
            // Same handling as setLeftButtonTextColor, applied to the right button.
            this.rightButton.setTextColor(ColorUtil.parseColorOrZero(color));
        } catch (Exception unused) {
        }
    }
}
