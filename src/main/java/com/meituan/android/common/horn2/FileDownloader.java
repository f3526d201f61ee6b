/*
 * Downloads a URL into a local file using one shared OkHttp client. It returns false for an empty
 * URL, a non-success HTTP status or a missing body. On any exception it deletes the partly written
 * file and rethrows it.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FileDownloader {

  public static final OkHttpClient client = new OkHttpClient();

  public static boolean downloadFile(String url, File dest) throws Exception {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    InputStream in = null;
    OutputStream out = null;
    // Fails before touching dest when free space on the data partition is below 104857600 bytes
    // (100 MiB).
    if (HornUtil.getAvailableDiskSpace() < 100 * 1024 * 1024) {
      throw new Exception("Rom space is less than 100M");
    }
    // dest is recreated empty before the request, so an empty file exists even when the method
    // later returns false.
    if (dest.exists()) {
      dest.delete();
    }
    dest.createNewFile();
    try {
      Request request = new Request.Builder().url(url).build();
      Response response = client.newCall(request).execute();
      if (!response.isSuccessful()) {
        response.close();
        return false;
      }
      byte[] buf = new byte[4096];
      int len;
      in = response.body() != null ? response.body().byteStream() : null;
      if (in == null) {
        return false;
      }
      out = new FileOutputStream(dest);
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    } catch (Exception e) {
      // Removes the partial file before rethrowing; the finally block still closes both streams.
      dest.delete();
      throw e;
    } finally {
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }
    return true;
  }
}
