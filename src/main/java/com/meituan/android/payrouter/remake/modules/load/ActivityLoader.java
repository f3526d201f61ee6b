/*
 * Starts the target activity for a LoadData by appending any query parameters to the intent's data
 * URI, tagging the intent with the router trace id, and launching it for a result from the router
 * context's activity. The request code used for the launch is stored, so onActivityResult can tell
 * whether a returned result belongs to this launch.
 */
package com.meituan.android.payrouter.remake.modules.load;

import android.content.Intent;
import android.net.Uri;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.remake.base.AdapterListener;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

import java.util.Map;

public final class ActivityLoader extends Loader implements AdapterListener {

    /**
     * Zero until load runs; after that it is never zero, because of the default applied below.
     */
    public int requestCode;

    @Override
    public final void load(LoadData loadData) {
        // 拼接查询参数
        Intent intent = loadData.activity().getIntent();
        Map<String, String> queryParams = loadData.activity().getQueryParams();
        if (intent != null && intent.getData() != null && !CollectionUtils.isEmpty(queryParams)) {
            Uri.Builder uriBuilder = intent.getData().buildUpon();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            intent.setData(uriBuilder.build());
        }

        if (intent != null) {
            intent.putExtra("router_trace", routerContext.getTraceId());
        }

        requestCode = loadData.activity().getRequestCode();
        if (requestCode == 0) {
            // default request code when none was given
            requestCode = 0xAC00;
        }
        routerContext.getActivity().startActivityForResult(intent, requestCode);
    }

    public ActivityLoader(RouterContext context) {
        super(context);
    }

    @Override // com.meituan.android.payrouter.remake.base.AdapterListener
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims the result only when its request code matches the one used in load; any other
        // code returns false.
        return this.requestCode == requestCode;
    }
}
