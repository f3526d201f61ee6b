/*
 * Routes a caught throwable according to ExceptionReportConfig switches. It either rethrows it
 * wrapped, logs only its message, or logs and/or sends the full stack trace to Babel. A null
 * throwable is ignored.
 */
package com.meituan.android.common.locate.platform.logs;

import android.util.Log;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.reporter.ExceptionReportConfig;

import java.util.concurrent.ConcurrentHashMap;

public class ExceptionReportUtils {

  public static void reportException(String tag, Throwable throwable) {
    if (throwable == null) {
      return;
    }


    // The class name is the key for the rethrow switch and the value sent as exception_report.
    final String exception = throwable.getClass().getName();

    if (ExceptionReportConfig.getInstance().isOpenThrowException(exception)) {
      // Wrapped in an unchecked exception so callers need not declare it; copying the stack trace
      // keeps it pointing at the original throw site.
      RuntimeException e = new RuntimeException(throwable);
      e.setStackTrace(throwable.getStackTrace());
      throw e;
    }

    // With full reporting off, at most the message is logged and no stack trace string is built.
    if (!ExceptionReportConfig.getInstance().isOpenReportException()) {
      if (ExceptionReportConfig.getInstance().isOpenSimpleLogan()) {
        LocateLogUtil.log2Logan("ExceptionReportUtils::simple log " + tag + ":" + throwable.getMessage());
      }
      return;
    }

    String exceptionString = Log.getStackTraceString(throwable);

    if (ExceptionReportConfig.getInstance().isOpenLoganReportException()) {
      LocateLogUtil.log2Logan("ExceptionReportUtils::" + tag + ":" + exceptionString);
    }

    if (ExceptionReportConfig.getInstance().isOpenBabelReportException()) {
      LogDataBase logDataBase = new LogDataBase();
      ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
      logDataBase.putData2Map(map);
      logDataBase.put2Map(map, "exception_report", exception);
      // The caller's tag becomes the map key under which the stack trace text is sent.
      logDataBase.put2Map(map, tag, exceptionString);
      BabelReporter.reportCategory(LogDataBase.Category, map);
    }
  }
}
