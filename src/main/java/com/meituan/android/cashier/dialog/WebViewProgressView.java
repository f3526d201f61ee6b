package com.meituan.android.cashier.dialog;

/** The progress view of a cashier dialog's web page; the dialog that owns it is told of its actions. */
public final class WebViewProgressView {

    /** The dialog showing the view. */
    public interface Owner {
        void onDialogAction();
    }

    private final Owner owner;

    public WebViewProgressView(Owner owner) {
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }

    /** A follow-up posted for the view tells its dialog of the action. */
    public static void runPosted(WebViewProgressView view) {
        view.owner.onDialogAction();
    }
}
