/*
 * Turns the network response for one part upload into a Part or an UploadError for the callback of
 * the given PartUploadTask2. On success the part number comes from the task and the ETag from the
 * response headers.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.ConstantCode;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Header;

public final class UploadPartCallback extends com.cmic.sso.sdk.c.b.g<Void> {
    public final PartUploadTask2 task;

    public UploadPartCallback(PartUploadTask2 task) {
        super(2);
        this.task = task;
    }

    @Override
    public void onError(ClientException clientException, ServiceException serviceException) {
        // The failure code comes from the service status code if present. Otherwise it comes from
        // a code derived from the client exception's cause, or is -5012 when both exceptions are
        // null. Only the code -5001 keeps the failure from reaching the callback.
        int error = serviceException != null ?
                serviceException.getStatusCode() : (
                clientException != null ?
                        ConstantCode.getErrorCode(clientException.getCause()) :
                        -5012);

        if (error != -5001 && task.getCallback() != null) {
            task.getCallback().onFailure(new UploadError(clientException, serviceException));
        }
    }

    @Override
    public void onSuccessResponse(Response<Void> response) {
        String eTag = null;
        // The header name is matched ignoring case; if several headers match, the last one's value
        // is kept. eTag stays null when none match.
        for (Header header : response.headers()) {
            if ("Etag".equalsIgnoreCase(header.getName())) {
                eTag = header.getValue();
            }
        }

        if (task.getCallback() != null) {
            Part part = new Part();
            // ETag may still be null when no header matched; the part is reported as a success
            // regardless.
            part.PartNumber = task.getPartNumber();
            part.ETag = eTag;
            task.getCallback().onSuccess(part);
        }
    }
}
