/*
 * Handles the response of a Venus upload. onResponse reads the whole body into memory, parses it
 * with ApiResult.parse, and reports either an UploadResult or a RequestError that carries a
 * ServiceException built from the result's error type. Transport failures, a null body and read
 * errors all go through onFailure, which wraps the cause in a ClientException. A null observer
 * drops every outcome.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.model.ApiResult;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.upload.UploadListener;
import com.meituan.android.mss.upload.UploadResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Venus 回调处理
 *
 */
public final class UploadCallback implements Callback2<ResponseBody> {

    public final UploadObserver observer;

    public UploadCallback(UploadObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A null body is reported as a failure instead of being parsed.
        if (response.body() == null) {
            onFailure(call, new IOException("Empty response body"));
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            byte[] temp = new byte[1024];
            int readNum = 0;
            is = response.body().source();
            // Bytes are copied in 1024-byte chunks until read returns zero or less, which ends the
            // loop at end of stream.
            while ((readNum = is.read(temp, 0, temp.length)) > 0) {
                bos.write(temp, 0, readNum);
            }
        } catch (IOException e) {
            // A read failure is logged and reported to the observer as a client-side error.
            e.printStackTrace();
            onFailure(call, e);
            return;
        } finally {
            // The stream is closed on every path; a failure while closing is ignored and does not
            // change the outcome.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        ApiResult result = ApiResult.parse(bos.toByteArray());

        if(result.success){
            if (observer != null) {
                UploadResult uploadResult = new UploadResult(result);
                ((UploadListener) observer).onSuccess(uploadResult);
            }
        }else{
            // No client exception is attached here; only the error type from the parsed body is
            // passed on.
            RequestError requestError = new RequestError(null, new ServiceException(result.errorType));
            if (observer != null) {
                ((UploadListener) observer).onError(requestError);
            }
        }

    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        RequestError error = new RequestError(new ClientException(t), null);
        if (observer != null) {
            ((UploadListener) observer).onError(error);
        }
    }

}
