/*
 * Screens intents before running a list of handlers on them: only intents carrying data and aimed
 * at this app's own package reach the handlers, which may rewrite them in place.
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import android.content.Context;
import android.content.Intent;

import com.sankuai.meituan.arbiter.hook.IntentInstrumentation;

import java.util.ArrayList;

public final class RouterIntentInstrumentation extends IntentInstrumentation {

    public ArrayList<AbstractIntentHandler> handlers;


    public RouterIntentInstrumentation(Context context) {
        super(context);
        this.handlers = new ArrayList<>();
        this.handlers.add(new WebSchemeRewriter());
    }

    @Override
    public boolean processIntent(Context context, Intent intent) {
        if (intent.getData() == null) {
            return false;
        }
        // An intent with no explicit package also stops here, because equals with a null argument
        // is false.
        if (!context.getPackageName().equals(intent.getPackage())) {
            return false;
        }
        for (AbstractIntentHandler handler : handlers) {
            // handleIntent as shown returns false, so the loop visits every handler in list order.
            if (handler.handleIntent(intent)) {
                break;
            }
        }
        return false;
    }

}
