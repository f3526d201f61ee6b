package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.c;

/** MRN's red box: the fork's red box dialog for an MRN engine's JS and native errors. */
public class EngineRedBoxDialog extends r {
    public EngineRedBoxDialog(Context context, c redBoxManager, RedBoxHandler redBoxHandler) {
        super(context, redBoxManager, redBoxHandler);
    }
}
