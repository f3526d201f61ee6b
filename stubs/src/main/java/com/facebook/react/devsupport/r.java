package com.facebook.react.devsupport;

import android.app.Dialog;
import android.content.Context;

import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.devsupport.interfaces.c;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk red box dialog, a dialog holding React
 * Native's {@link RedBoxContentView} (the error's title and stack, reload and dismiss) for the
 * dev support manager that shows it.
 */
public class r extends Dialog {
    private final RedBoxContentView mContentView;

    public r(Context context, c devSupportManager, RedBoxHandler redBoxHandler) {
        super(context);
        mContentView = new RedBoxContentView(context)
            .setDevSupportManager(devSupportManager)
            .setRedBoxHandler(redBoxHandler);
        mContentView.init();
        setContentView(mContentView);
    }

    public void setExceptionDetails(String title, StackFrame[] stack) {
        mContentView.setExceptionDetails(title, stack);
    }
}
