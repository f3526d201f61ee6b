/*
 * Reports failed requests to ReportMonitor through pv4. A thrown exception is logged with its
 * stack trace, mapped to an error code, reported and then rethrown. A completed response is
 * reported only when its mapped result code is negative. Requests whose host plus path
 * ReportUtil.isIgnored accepts skip all measurement.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.dianping.codelog.CodeLogger;
import com.sankuai.meituan.common.net.NetInfoProvider;
import com.sankuai.meituan.kernel.net.report.ReportMonitor;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 记录请求失败时的指标
 */

public final class MetricsInterceptor implements Interceptor {

  /**
   * Filled lazily from ReportMonitor.getInstance() on the first intercepted request if nothing set
   * it beforehand.
   */
  public ReportMonitor reporter;

  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (reporter == null) reporter = ReportMonitor.getInstance();
    String urlPath = request.url().url().getHost() + request.url().url().getPath();
    if (ReportUtil.isIgnored(urlPath)) {
      return chain.proceed(request);
    }
    Response response;
    int connectType = DpMonitorUtil.getProtocolType(request.url().url().getProtocol());
    long startTime = System.currentTimeMillis();
    // Upload size is estimated as body content length (0 without a body) plus header size plus URL
    // bytes, summed as longs and then cast to int.
    int requestBytes = (int) ((null == request.body() ? 0 : request.body().contentLength()) + DpMonitorUtil.getHeadersSize(request.headers()) + request.url().toString().getBytes().length);
    JSONObject customTags = new JSONObject();
    try {
      response = chain.proceed(request);
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      // The same mapped code goes both into the log line and into the pv4 report, with zero
      // response bytes and the elapsed time so far.
      int err = NetExceptionCodeUtil.getExceptionCode(e);
      CodeLogger.log(e.getClass(), "url:" + request.url().toString() + ",code:" + err + sw.toString());
      String host = NetInfoProvider.getInstance().lookup(request.url().host());
      ReportUtil.appendCommonTags(customTags);
      ReportUtil.appendTags(customTags, err, null, request, null);
      reporter.pv4(0, urlPath, 0, connectType, err, requestBytes, 0, (int) ((System.currentTimeMillis() - startTime)), host, customTags.toString());
      // Rethrown so callers still see the original failure after it has been reported.
      throw e;
    }
    int costTime = (int) ((System.currentTimeMillis() - startTime));
    int resultCode = NetExceptionCodeUtil.getResponseCode(response);
    // Negative values come from NetExceptionCodeUtil's mapping of the response; non-negative
    // results are returned without any report.
    if (resultCode < 0) {
      String host = NetInfoProvider.getInstance().lookup(request.url().host());
      ReportUtil.appendCommonTags(customTags);
      ReportUtil.appendTags(customTags, resultCode, null, request, null);
      reporter.pv4(0, urlPath, 0, connectType, resultCode, requestBytes, 0, costTime, host, customTags.toString());
    }
    return response;
  }
}
