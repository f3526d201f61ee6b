/*
 * Wraps one enqueued call with a connectivity check and an optional loading dialog. Callers chain
 * create, setCall, setCallback and optionally setFragmentManager, then call execute. The fields
 * set by the chain are read again when the call completes. With a fragment manager present, the
 * dialog is shown before enqueueing and dismissed on both response and failure, before the
 * callback runs.
 */
package com.meituan.passport.network;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;

public final class NetworkCallBuilder<T> {
    public Call<T> call;
    public PassportBaseCallback<T> callback;
    public FragmentManager fragmentManager;

    public NetworkCallBuilder() {
    }

    public static <K> NetworkCallBuilder<K> create() {
        return new NetworkCallBuilder<>();
    }

    public final NetworkCallBuilder<T> setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public final NetworkCallBuilder<T> setCall(Call<T> call) {
        this.call = call;
        return this;
    }

    public final NetworkCallBuilder<T> setCallback(PassportBaseCallback<T> passportBaseCallback) {
        this.callback = passportBaseCallback;
        return this;
    }

    public final void execute() {
        // When offline, the callback gets an IOException along with the unsent call, and no dialog
        // is shown, so there is nothing to dismiss.
        if (!NetworkUtils.isConnected(PageRenderUtils.getAppContext())) {
            if (this.callback != null) {
                this.callback.onFailure(this.call, new IOException("Network is not connected"));
            }
            return;
        }
        if (this.fragmentManager != null) {
            DialogHelper.showLoading(this.fragmentManager, R.string.passport_loading);
        }
        // Both handlers read the fields at completion time, so a setter called after execute
        // changes which manager and callback are used.
        if (this.call != null) {
            this.call.enqueue(new Callback2<T>() {
                @Override
                public final void onResponse(Call<T> call, Response<T> response) {
                    // The dialog is dismissed before forwarding, for every response alike, since
                    // onResponse never inspects the status.
                    if (NetworkCallBuilder.this.fragmentManager != null) {
                        DialogHelper.dismissLoading(NetworkCallBuilder.this.fragmentManager);
                    }
                    if (NetworkCallBuilder.this.callback != null) {
                        NetworkCallBuilder.this.callback.onResponse(call, response);
                    }
                }

                @Override
                public final void onFailure(Call<T> call, Throwable throwable) {
                    if (NetworkCallBuilder.this.fragmentManager != null) {
                        DialogHelper.dismissLoading(NetworkCallBuilder.this.fragmentManager);
                    }
                    if (NetworkCallBuilder.this.callback != null) {
                        NetworkCallBuilder.this.callback.onFailure(call, throwable);
                    }
                }
            });
        }
    }
}
