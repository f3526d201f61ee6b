/*
 * Adapts an nvnetwork Response and the Request that produced it to the RawResponse interface. The
 * constructor converts the header pairs once into retrofit Header objects, and it passes any
 * full-link timing model to the RequestMetrics singleton. The other accessors read through to the
 * stored response or request on each call.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.dianping.nvnetwork.HeaderPair;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class NvNetworkResponse implements RawResponse {

  /**
   * Stays null when the response has no headers (a null or empty list), so headers() then returns
   * null rather than an empty list.
   */
  public ArrayList headers;

  public Request request;

  public Response response;


  NvNetworkResponse(Response response, Request request) {
    this.request = request;
    this.response = response;

    List<HeaderPair> headerList = response.getHeaderList();
    if (headerList != null && headerList.size() > 0) {
      headers = new ArrayList(headerList.size());

      // Null pairs are skipped, so the list can be shorter than the capacity it was given.
      for (HeaderPair header : headerList) {
        if (header != null) {
          headers.add(new Header(header.getName(), header.getValue()));
        }
      }
    }

    final RequestMetrics requestMetrics = RequestMetrics.getInstance();
    final FullLinkIntervalModel fullLinkIntervalModel = response.getFullLinkIntervalModel();

    // Metrics are recorded once per constructed response, and only when both the singleton and the
    // timing model exist.
    if (requestMetrics != null && fullLinkIntervalModel != null) {
      requestMetrics
          .addFullLinkIntervalModel(new FullLinkIntervalModelWrapper(fullLinkIntervalModel));
    }
  }

  public final int code() {
    return response.statusCode();
  }

  public final String reason() {
    // Always returns null; no reason phrase is taken from the response.
    return null;
  }

  public final List<Header> headers() {
    return headers;
  }

  public final ResponseBody body() {
    // A new body object is built on each call, and every method re-reads the response.
    return new ResponseBody() {

      public final long contentLength() {
        long contentLength = HeaderUtils.getContentLength(response.headers());
        // The Content-Length header wins; if its value comes back negative and result bytes exist,
        // their length is used instead. For example, -1 with a 512-byte result gives 512. With no
        // result, the negative value is returned as is.
        if (contentLength < 0 && response.result() != null) {
          contentLength = response.result().length;
        }
        return contentLength;
      }

      public final String contentType() {
        return HeaderUtils.getHeader(response.headers(), "Content-Type");
      }

      public final InputStream source() {
        // A missing result becomes an empty stream instead of null. Each call wraps the same array
        // in a fresh stream, so the body can be read more than once.
        if (response.result() == null) {
          return new ByteArrayInputStream(new byte[0]);
        }
        return new ByteArrayInputStream(response.result());
      }
    };
  }

  public final String url() {
    return request.url();
  }


}
