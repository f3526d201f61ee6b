package com.meituan.retail.c.android.newhome.newmain.popup;

/**
 * A home pop that the PopupManager shows and stacks. Pops stand one above the other from the
 * bottom of the screen: each is shown at the distance that the pops below it take up, and moves
 * when a pop below it comes or goes. The pops name some members in two forms (dismiss and
 * dismissPopup); each overrides the one it uses, and the other hands on to it.
 */
public interface PopupHost {

    /** The pop's kind: a higher type stands lower, nearer the bottom of the screen. */
    int getType();

    /** Shows the pop above the pops below it, which take up offsetY pixels. */
    void show(int offsetY);

    default void dismiss() {
        dismissPopup();
    }

    default void dismissPopup() {
        dismiss();
    }

    /** The room the pop takes up in the stack. */
    default int getHeight() {
        return 0;
    }

    /** A pop came below this one, taking up offsetY pixels. */
    default void moveUp(int offsetY) {
    }

    /** The pop below this one, height pixels high, went away. */
    default void moveDown(int height) {
    }

    /** The pop's place in the stack, 0 at the bottom. */
    default int getPosition() {
        return 0;
    }

    default void onPositionChanged(int newPosition) {
    }

    default void onVisibilityChanged(int visibility) {
    }
}
