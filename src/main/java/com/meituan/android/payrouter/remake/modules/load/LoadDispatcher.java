/*
 * Routes a LoadData to an activity or fragment loader and reports outcomes through the router
 * context's LoadCallback service. On construction it subscribes to the router manager's message
 * bus under the context's trace id, so LoadResult messages posted for that trace reach handle and
 * go to the same callback. Invalid input never reaches a loader, because it is answered at once
 * with an error result.
 */
package com.meituan.android.payrouter.remake.modules.load;

import android.os.Parcelable;

import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.bus.Message;
import com.meituan.android.payrouter.utils.bus.MessageBus;
import com.meituan.android.payrouter.utils.bus.MessageSubscriber;

/**
 * 加载分发器
 */
public final class LoadDispatcher implements MessageSubscriber.Callback2 {

    public final RouterContext routerContext;

    @Override // com.meituan.android.payrouter.utils.bus.MessageSubscriber.Callback2
    public final boolean handle(MessageSubscriber messageSubscriber, Message message) {
        if (message != null) {
            Parcelable content = message.getContent();
            if (content instanceof LoadResult) {
                routerContext.getService(LoadCallback.class).get().onLoaded((LoadResult) content);
                return true;
            }
        }
        return false;
    }

    public final void load(LoadData loadData) {
        // A null LoadData, or one on which neither activity() nor fragment() was ever called,
        // still has the error load type and gets code 500 with the message load error.
        if (!LoadData.isValid(loadData)) {
            routerContext.getService(LoadCallback.class).get().onLoaded(
                    LoadResult.newBuilder().withErrorCode().withErrorMessage().build());
            return;
        }

        Loader loader;
        // Every valid type other than fragment goes to an ActivityLoader; a new loader is created
        // on each call.
        if (loadData.loadType() == LoadData.LOAD_TYPE_FRAGMENT) {
            loader = new FragmentLoader(routerContext);
        } else {
            loader = new ActivityLoader(routerContext);
        }
        loader.load(loadData);
    }

    public LoadDispatcher(RouterContext context) {
        this.routerContext = context;

        ((MessageBus) RouterManager.getManager(routerContext.getContext()).getMessageBus())
                .subscribe(context.getTraceId(), this);
    }
}
