/*
 * A RequestError subtype that adds nothing: its constructor forwards the client and service
 * exceptions to RequestError.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;

public final class UploadError extends RequestError {
  public UploadError(ClientException clientException, ServiceException serviceException) {
    super(clientException, serviceException);
  }
}
