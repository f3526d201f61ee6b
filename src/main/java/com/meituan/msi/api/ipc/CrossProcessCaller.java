/*
 * Runs an IpcInvocation and reports its IpcResponse to an IpcCallback, either in this process or
 * in another one. The invocation builds the parameter, which goes into an IpcRequest together with
 * the invocation's class name. In the main process, handle runs at once on the calling thread. In
 * any other process, the request is sent as JSON through MetricsHelper.callAsync to
 * IpcStringInvoker, which recreates the invocation from that name. The JSON reply is then read
 * back as IpcResponse<JsonElement>.
 */
package com.meituan.msi.api.ipc;

import android.text.TextUtils;

import com.android.meituan.multiprocess.MetricsHelper;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.android.meituan.multiprocess.invoker.InvokeCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IpcRequest;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.JsonUtils;
import com.sankuai.common.utils.ProcessUtils;

public final class CrossProcessCaller {

	/**
	 * Serializes nulls; it turns the remote JsonElement into the callback's result class.
	 */
	public static final Gson gson = new GsonBuilder().serializeNulls().create();


	public static void invoke(String uri, IpcInvocation invocation, final IpcCallback callback) {

		try {
			IpcRequest<Object> request = new IpcRequest<>();

			Object params = invocation.createParam();

			// An EmptyParam is left out, so no data is sent; IpcStringInvoker then passes handle a
			// null parameter.
			if (!(params instanceof EmptyParam)) {
				request.setData(params);
			}

			// IpcStringInvoker recreates the invocation by this name through reflection, so the
			// class needs an accessible no-argument constructor.
			request.setInvokerName(invocation.getClass().getName());

			// 主进程内直接执行
			boolean inside = ProcessUtils.isMainProcess(MsiEnvironment.getContext());
			if (inside) {
				// On this path handle gets the very object createParam returned, not a JSON copy,
				// and onStart is never called.
				IpcResponse handle = invocation.handle(request.getData());
				if (handle.isFail()) {
					callback.onFail(handle.getErrorMsg());
				} else {
					callback.onSuccess(handle.getData());
				}
				return;
			}

			//跨进程
			MetricsHelper.callAsync(uri, JsonUtils.toJson(request), IpcStringInvoker.class,
					new InvokeCallback() {
						@Override
						public final void onResult(final Object element) throws TypeTransferExecption {
							ResponseJsonType responseJsonType = new ResponseJsonType();
							java.lang.reflect.Type type = responseJsonType.getType();
							// element is the JSON string returned by IpcStringInvoker.invoke.
							IpcResponse response = (IpcResponse) JsonUtils.fromJson((String) element, type);
							String executeRes = response.isFail() ? "onFail" : "onSuccess";
							MsiLogger.d("异步进程执行:" + executeRes);
							if (response.isFail()) {
								callback.onFail(response.getErrorMsg());
							} else {
								// Remote results are decoded as the callback's result class; a
								// conversion error is reported through onFail.
								JsonElement realResult = (JsonElement) response.getData();
								// A successful response without data is still reported as a
								// failure.
								if (realResult == null) {
									callback.onFail("realResult is null");
								} else {
									try {
										// onStart runs only on the remote success path, right
										// before decoding; an exception thrown by onSuccess itself
										// also ends in onFail.
										callback.onStart();
										callback.onSuccess(gson.fromJson(realResult, callback.getResultClass()));
									} catch (Exception e) {
										callback.onFail(e.getMessage());
									}
								}
							}
						}
					});

		} catch (TypeTransferExecption e) {
			// Only TypeTransferExecption is caught here, and the callback is notified through onFail.
			e.printStackTrace();
			// A null or empty message is passed on as an empty string.
			String errorMsg = TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage();
			MsiLogger.d("跨进程框架执行异常:" + errorMsg);
			callback.onFail(errorMsg);
		}
	}

}
