/*
 * Keeps everything it shows in a Builder, and onCreateView reads that builder each time the view
 * is built. It binds the title, message, term text and buttons, hiding any view whose text is
 * empty. The confirm button goes through ConfirmClickListener and is dismissed in bindButton; the
 * negative, extra and close buttons go through handleClick, which runs the builder's listener and
 * dismisses. The static show method wraps the dialog in an Observable so callers can wait for the
 * choice. Term links open through the application context kept from the last attach.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.listener.ConfirmCallback;
import com.meituan.retail.v.android.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The passport's message dialog: a title, a message, up to three buttons and a close button, laid
 * out by one of the passport dialog layouts. The confirm button runs confirmClickListener, then
 * confirmCallback; every button closes the dialog after its listener.
 */
public class ConfirmDialog extends DialogFragment {

    /** Context of the last dialog attached, for term links opened without one. */
    private static Context linkContext;

    /**
     * The builder is shared rather than copied, so onCreateView reads its current texts and
     * listeners.
     */
    public Builder builder;
    public View.OnClickListener confirmClickListener;
    public ConfirmCallback confirmCallback;
    /**
     * This mirrors the value passed to setCancelable. cancelableOutside is applied in
     * onCreateDialog and, once a dialog exists, in setCancelableOutside.
     */
    public boolean dialogCancelable = true;
    public boolean cancelableOutside = true;

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * The positive listener and cancelOnTouch are copied at this moment, so changing them on the
     * builder afterwards does not reach this dialog.
     */
    public static ConfirmDialog newInstance(Builder builder) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.builder = builder;
        dialog.confirmClickListener = builder.positiveListener;
        dialog.cancelableOutside = builder.cancelOnTouch;
        return dialog;
    }

    /**
     * Asks the user to confirm message: emits 1 and completes on confirm, completes without a value
     * on cancel.
     */
    public static Observable<Integer> show(String message, FragmentActivity activity) {
        // Each subscription builds and shows a new dialog. The block runs on the main thread
        // because of the subscribeOn below, since showing commits a fragment transaction.
        return Observable.<Integer>create(subscriber -> {
            Builder builder = Builder.create();
            builder.setMessage(message);
            builder.setPositiveText(activity.getString(R.string.passport_confirm_title));
            builder.setNegativeText(activity.getString(R.string.passport_cancel));
            // Both button paths complete, so a subscriber tells confirm from cancel only by
            // whether the value arrived.
            builder.setPositiveListener(v -> {
                subscriber.onNext(1);
                subscriber.onCompleted();
            });
            builder.setNegativeListener(v -> subscriber.onCompleted());
            // Dismissal by back press or an outside touch reaches only this callback, so this ends
            // a stream that no button ended. The check skips a subscriber that has already
            // unsubscribed.
            builder.setDismissCallback(() -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            });
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Showing after the state is saved would throw, so the stream completes as a cancel
            // without any dialog.
            if (fragmentManager.isStateSaved()) {
                subscriber.onCompleted();
                return;
            }
            builder.build().showDialog(fragmentManager, "confirmDialog");
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A click on one of the dialog's buttons: runs that button's listener and closes the dialog.
     */
    public static void handleClick(ConfirmDialog dialog, View view) {
        // The positive button never reaches here, because it is bound to ConfirmClickListener. An
        // id that matches none of the three leaves listener null, and the dialog still closes.
        Builder b = dialog.builder;
        int id = view.getId();
        View.OnClickListener listener = null;
        if (id == R.id.passport_dialog_negative) {
            listener = b.negativeListener;
        } else if (id == R.id.passport_dialog_extra) {
            listener = b.extraListener;
        } else if (id == R.id.passport_dialog_close) {
            listener = b.cancelListener;
        }
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Opens a term link of the dialog in the browser.
     */
    public static void handleLinkClick(String url) {
        // linkContext is the application context from the last onAttach. A link clicked before any
        // dialog has attached, or one with an empty url, does nothing.
        Context context = linkContext;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This flag is needed because the context is not an activity, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void setDialogCancelable(boolean cancelable) {
        this.dialogCancelable = cancelable;
        // setCancelable controls cancelling by back press; touches outside are handled separately
        // by cancelableOutside.
        setCancelable(cancelable);
    }

    public final void setCancelableOutside(boolean cancelable) {
        this.cancelableOutside = cancelable;
        // There is no dialog before onCreateDialog runs, and in that case the stored value is
        // applied there instead.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public final void showDialog(FragmentManager fragmentManager, String tag) {
        // A null manager or a saved state skips showing silently, so neither onDismiss nor the
        // dismiss callback fires for this call.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, tag);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context is kept, so the static field does not hold on to the activity.
        linkContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before any content is set on the dialog's window,
        // which happens after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        // A layoutRes of 0, meaning it was never set, falls back to the privacy agreement layout.
        // A layout that lacks some ids simply skips those views, because every lookup is checked.
        int layout = builder.layoutRes != 0 ? builder.layoutRes : R.layout.passport_fragment_privacy_agreement_dialog;
        View view = inflater.inflate(layout, container, false);
        TextView title = view.findViewById(R.id.passport_dialog_title);
        if (title != null) {
            // hideTitle wins over setTitle: the title view gets null text and is hidden by
            // bindText.
            bindText(title, builder.titleHidden ? null : builder.title);
        }
        TextView message = view.findViewById(R.id.passport_dialog_message);
        if (message != null) {
            CharSequence text = builder.message;
            // message takes priority over messageRes. A messageRes of 0 means none, so the message
            // view stays hidden when both are unset.
            if (text == null && builder.messageRes != 0) {
                text = getString(builder.messageRes);
            }
            bindText(message, text);
            message.setGravity(messageGravity(builder.messageAlignment));
        }
        TextView term = view.findViewById(R.id.passport_dialog_term);
        if (term != null) {
            // Whether or not showOperatorTerm is set, an empty termContent reaches bindText as
            // null or empty, and the term view stays hidden.
            bindText(term, builder.showOperatorTerm || !TextUtils.isEmpty(builder.termContent) ? builder.termContent : null);
        }
        // Only this listener is a ConfirmClickListener, so only the positive button is dismissed
        // inside bindButton; the other buttons are dismissed by handleClick.
        bindButton(view.findViewById(R.id.passport_dialog_positive), builder.positiveText, new ConfirmClickListener(this));
        View.OnClickListener dispatch = v -> handleClick(this, v);
        // A single-button dialog passes null text here, which hides both the negative and the
        // extra button.
        bindButton(view.findViewById(R.id.passport_dialog_negative), builder.singleButton ? null : builder.negativeText, dispatch);
        bindButton(view.findViewById(R.id.passport_dialog_extra), builder.singleButton ? null : builder.extraText, dispatch);
        View close = view.findViewById(R.id.passport_dialog_close);
        if (close != null) {
            // The close button shows only when a cancel listener is set, yet its click still goes
            // through handleClick.
            close.setVisibility(builder.cancelListener != null ? View.VISIBLE : View.GONE);
            close.setOnClickListener(dispatch);
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for every dismissal, including those from buttons, after the framework's own
        // handling. A recreated dialog with no builder skips it.
        if (builder != null && builder.dismissCallback != null) {
            builder.dismissCallback.onDismiss();
        }
    }

    /**
     * Alignment 2 centres horizontally only and 4 aligns to the start. Any other value, including
     * the default 0, centres both ways.
     */
    private static int messageGravity(int alignment) {
        switch (alignment) {
            case 2:
                return Gravity.CENTER_HORIZONTAL;
            case 4:
                return Gravity.START;
            default:
                return Gravity.CENTER;
        }
    }

    /**
     * Null and empty text both hide the view, so an unset text needs no separate check.
     */
    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(View view, CharSequence text, View.OnClickListener clickListener) {
        // This also covers a null view from a layout without that id, because instanceof is false
        // for null.
        if (!(view instanceof TextView)) {
            return;
        }
        bindText((TextView) view, text);
        view.setOnClickListener(v -> {
            clickListener.onClick(v);
            // Only the confirm listener is dismissed here. dispatch already dismisses inside
            // handleClick, so this check avoids closing twice.
            if (clickListener instanceof ConfirmClickListener) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Collects what the dialog shows. The confirm button is named positive, primary, button 3 or
     * the single button by different callers; the other button negative, secondary or button 2;
     * button 1 is a third one; cancel and close name the close button.
     */
    public static final class Builder {
        /**
         * A value of 0 selects the default layout in onCreateView.
         */
        public int layoutRes;
        public int style;
        public int buttonCount;
        public CharSequence title;
        public boolean titleHidden;
        public CharSequence message;
        public int messageRes;
        /**
         * The values are those of messageGravity, where 0 centres.
         */
        public int messageAlignment;
        public CharSequence positiveText;
        public View.OnClickListener positiveListener;
        public CharSequence negativeText;
        public View.OnClickListener negativeListener;
        public CharSequence extraText;
        public View.OnClickListener extraListener;
        public View.OnClickListener cancelListener;
        /**
         * This is called from onDismiss on every dismissal, and show uses it to end its stream.
         */
        public DismissCallback dismissCallback;
        public String termContent;
        public String operatorType;
        public boolean showOperatorTerm;
        public boolean privacyStyle;
        public boolean customLayout;
        public boolean fullScreen;
        public boolean singleButton;
        /**
         * The value is copied to cancelableOutside at build time, so it must be set before build.
         */
        public boolean cancelOnTouch = true;

        public static Builder create() {
            return new Builder();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Each call makes a new dialog that shares this builder, so two dialogs built from it show
         * the same texts.
         */
        public ConfirmDialog build() {
            return ConfirmDialog.newInstance(this);
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setLayoutId(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder setLayoutResId(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder setLayout(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder enableCustomLayout() {
            this.customLayout = true;
            return this;
        }

        public Builder setType(int style) {
            this.style = style;
            return this;
        }

        public Builder setStyle(int style) {
            return setType(style);
        }

        public Builder setButtonStyle(int style) {
            return setType(style);
        }

        public Builder setButtonCount(int count) {
            this.buttonCount = count;
            // Only a count of exactly 1 hides the extra buttons, and a later call with any other
            // count clears it again.
            this.singleButton = count == 1;
            return this;
        }

        public Builder setSingleButton() {
            return setButtonCount(1);
        }

        public Builder setFullScreen() {
            this.fullScreen = true;
            return this;
        }

        public Builder applyPrivacyStyle() {
            this.privacyStyle = true;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder hideTitle() {
            this.titleHidden = true;
            return this;
        }

        public Builder disableTitle() {
            return hideTitle();
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setMessageAlignment(int alignment) {
            this.messageAlignment = alignment;
            return this;
        }

        public Builder setTermContent(String termContent) {
            this.termContent = termContent;
            return this;
        }

        public Builder setOperatorType(String operatorType) {
            this.operatorType = operatorType;
            return this;
        }

        public Builder showOperatorTerm() {
            this.showOperatorTerm = true;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setConfirmText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setPrimaryButtonText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setPrimaryButtonListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setButton3Text(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setButton3Listener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setButtonText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setButtonListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setSecondaryButtonText(CharSequence text) {
            return setNegativeText(text);
        }

        public Builder setSecondaryButtonListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        public Builder setButton2Text(CharSequence text) {
            return setNegativeText(text);
        }

        public Builder setButton2Listener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        public Builder setButton1Text(CharSequence text) {
            this.extraText = text;
            return this;
        }

        public Builder setButton1Listener(View.OnClickListener listener) {
            this.extraListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            return setCancelListener(listener);
        }

        public Builder setDismissCallback(DismissCallback callback) {
            this.dismissCallback = callback;
            return this;
        }

        public Builder disableCancelOnTouch() {
            this.cancelOnTouch = false;
            return this;
        }
    }
}
