/*
 * Watches whichever EditText holds focus under a root view and, on its first text edit, calls
 * checkFinish on the FfpMonitor and stops watching. attachToFocusedEditText swaps the watched
 * field when focus moves, and detachFromEditText clears the field and removes the shared listener
 * later through a posted Runnable.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FocusedEditTextWatcher {
  @NonNull public final FfpMonitor sink;
  @NonNull public final TextChangeListener textChangeListener = new TextChangeListener();
  @Nullable public EditText watchedEditText;

  public FocusedEditTextWatcher(@NonNull FfpMonitor sink) {
    this.sink = sink;
  }

  @MainThread
  public final void attachToFocusedEditText(@NonNull View rootView) {
    final View focusedView = rootView.findFocus();
    // Focus has moved, so drop the old field first; this leaves watchedEditText null so the check
    // below can attach the new one.
    if (watchedEditText != null && watchedEditText != focusedView) {
      detachFromEditText();
    }
    if (focusedView instanceof EditText && watchedEditText == null) {
      watchedEditText = (EditText) focusedView;
      watchedEditText.addTextChangedListener(textChangeListener);
    }
  }

  @MainThread
  public final void detachFromEditText() {
    if (watchedEditText != null) {
      final EditText editText = watchedEditText;
      // Detach is also called from afterTextChanged, so removal is deferred to the view's message
      // queue instead of running during that callback.
      editText.post(
          new Runnable() {
            @Override
            public void run() {
              editText.removeTextChangedListener(textChangeListener);
            }
          });
      watchedEditText = null;
    }
  }

  private class TextChangeListener implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      // The watcher then detaches itself, so checkFinish fires at most once per attach.
      sink.checkFinish();
      detachFromEditText();
    }
  }
}
