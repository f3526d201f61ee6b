/*
 * Uri helpers for comparing hosts and schemes, reading and rebuilding query strings, and
 * normalizing URL paths. Most readers catch exceptions and return a fallback (Uri.EMPTY, "",
 * false, an empty set) instead of throwing. replaceQueryParameter relies on
 * buildUriWithoutQueryParameter to remove the old key before appending the new value, and
 * buildQueryString reads each value through getQueryParameterOrEmpty. Each method first gives
 * PatchProxy the chance to handle the call through changeQuickRedirect.
 */
package com.meituan.retail.common.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collections;
import java.util.Set;

public final class UriUtils {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 判断两个URI的host和scheme是否都相同.
   *
   * @param first the first uri to compare for
   * @param second the second uri to compare for
   * @return true, if both uri have same host and scheme, otherwise false.
   */
  public static boolean isSameHostAndScheme(@NonNull Uri first, @NonNull Uri second) {
    if (PatchProxy.isSupport(new Object[]{first, second}, null, changeQuickRedirect, 3163971)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{first, second}, null, changeQuickRedirect, 3163971);
    }
    // TextUtils.equals treats two nulls as equal and compares case-sensitively, so two relative
    // URIs with no host and no scheme count as the same.
    boolean areSameHost = TextUtils.equals(first.getHost(), second.getHost());
    boolean areSameScheme = TextUtils.equals(first.getScheme(), second.getScheme());
    return areSameHost && areSameScheme;
  }

  /**
   * 用于判断URL中是否包含url Params
   *
   * @param uri uri
   * @return 如果包括，返回true；否则返回false
   */
  public static boolean hasUrlParam(@NonNull Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri, "url"}, null, changeQuickRedirect, 10315259)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{uri, "url"}, null, changeQuickRedirect, 10315259);
    }
    // On an opaque Uri such as mailto:x this call throws UnsupportedOperationException, which is
    // not caught here.
    Set<String> queryParams = uri.getQueryParameterNames();
    if (queryParams == null) {
      return false;
    }
    // Only the key's presence counts: "?url=" returns true even though its value is empty.
    return queryParams.contains("url");
  }

  /**
   * parse the given uriString to uri
   *
   * @param uriString the uri string to parse
   *
   * @return uri the parsed Uri, return {@code Uri.EMPTY} on parse failed
   */
  public static Uri parseUri(String uriString) {
    if (PatchProxy.isSupport(new Object[]{uriString}, null, changeQuickRedirect, 13366746)) {
      return (Uri) PatchProxy.accessDispatch(new Object[]{uriString}, null, changeQuickRedirect, 13366746);
    }
    Uri uri;
    try {
      // Uri.parse throws NullPointerException on a null string; that case ends up as Uri.EMPTY.
      uri = Uri.parse(uriString);
    } catch (Exception e) {
      uri = Uri.EMPTY;
    }
    return uri;
  }

  /**
   * build Query String
   *
   * @param uri 一条url
   * @return 返回所有参数拼成的字符串，需要传参怎么传这个字符串就行了
   */
  public static String buildQueryString(Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri}, null, changeQuickRedirect, 15006993)) {
      return (String) PatchProxy.accessDispatch(new Object[]{uri}, null, changeQuickRedirect, 15006993);
    }
    Set<String> queryParams;
    try {
      // The catch covers a null uri and opaque URIs, both of which leave the output empty.
      queryParams = CollectionUtils.setOrEmpty(uri.getQueryParameterNames());
    } catch (Exception e) {
      queryParams = Collections.emptySet();
    }
    StringBuilder stringBuilder = new StringBuilder();
    for (String key : queryParams) {
      // Values come back decoded and are not re-encoded, each key appears once with its first
      // value, and a trailing "&" is always added: "?a=1&b=2" gives "a=1&b=2&", and no parameters
      // give "".
      stringBuilder.append(key).append("=").append(getQueryParameterOrEmpty(uri, key)).append("&");
    }
    return stringBuilder.toString();
  }

  /**
   * 替换query字段的值
   *
   * @param uri 一条uri
   * @param key 替换的键
   * @param value 替换的值
   * @return 返回替换以后的uri
   */
  public static Uri replaceQueryParameter(Uri uri, String key, String value) {
    if (PatchProxy.isSupport(new Object[]{uri, key, value}, null, changeQuickRedirect, 8622735)) {
      return (Uri) PatchProxy.accessDispatch(new Object[]{uri, key, value}, null, changeQuickRedirect, 8622735);
    }
    // A key present without a value ("?a") returns "" rather than null, so it is still removed
    // before the new value is appended.
    if (uri.getQueryParameter(key) != null) {
      uri = buildUriWithoutQueryParameter(uri, key);
    }

    // The replaced key moves to the end: "?a=1&b=2" with a=3 becomes "?b=2&a=3";
    // appendQueryParameter encodes the value.
    return uri.buildUpon()
        .appendQueryParameter(key, value)
        .build();
  }


  /**
   * 从首页跳转时增加特殊字段区分直接跳转选地址页
   *
  * @param uri uri
  * @return boolean
  */
  public static boolean isMainPageJumpToChooseAddress(Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri, "main_page_jump_to_choose_address", new Byte((byte) 0)}, null, changeQuickRedirect, 13558673)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{uri, "main_page_jump_to_choose_address", new Byte((byte) 0)}, null, changeQuickRedirect, 13558673);
    }
    try {
      // Only "true", in any letter case, gives true; a missing key gives null, which parseBoolean
      // reads as false, and opaque URIs are caught.
      return Boolean.parseBoolean(uri.getQueryParameter("main_page_jump_to_choose_address"));
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 获取指定Key的参数值，若不存在返回空字符串
   *
   * @param uri uri
   * @param key key
   * @return 返回Key对应的值
   */
  public static String getQueryParameterOrEmpty(Uri uri, String key) {
    if (PatchProxy.isSupport(new Object[]{uri, key, ""}, null, changeQuickRedirect, 9249759)) {
      return (String) PatchProxy.accessDispatch(new Object[]{uri, key, ""}, null, changeQuickRedirect, 9249759);
    }
    String result = "";
    try {
      // The catch covers a null uri and opaque URIs, leaving the result as "".
      String queryParameter = uri.getQueryParameter(key);
      if (queryParameter != null) {
        result = queryParameter;
      }
    } catch (Exception e) {
    }
    return result;
  }

  private static Uri buildUriWithoutQueryParameter(Uri uri, String key) {
    if (PatchProxy.isSupport(new Object[]{uri, key}, null, changeQuickRedirect, 7756272)) {
      return (Uri) PatchProxy.accessDispatch(new Object[]{uri, key}, null, changeQuickRedirect, 7756272);
    }
    // Kept keys are rebuilt from getQueryParameter, so a repeated key keeps only its first value:
    // removing b from "?a=1&a=2&b=3" gives "?a=1".
    Set<String> paramKeys = uri.getQueryParameterNames();
    // clearQuery drops only the query; scheme, authority, path and fragment carry over.
    Uri.Builder builder = uri.buildUpon().clearQuery();
    for (String paramKey : paramKeys) {
      if (!TextUtils.equals(paramKey, key)) {
        builder.appendQueryParameter(paramKey, uri.getQueryParameter(paramKey));
      }
    }
    return builder.build();
  }

  /**
   * URL转为小写，其中的数字转变为固定模板.
   * eg:
   *  input: /path/123456
   *  output: /path/{num}
   *
   * @param url 需要转换的URL
   * @return 转换后的URL
   */
  public static String normalizeUrlPath(@NonNull String url) {
    if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, 10623566)) {
      return (String) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, 10623566);
    }
    // The pattern needs a digit right after a slash, e.g. "/Order/12.5/x" becomes "/order/{num}/x"
    // while "/v2" stays; "/123abc" becomes "/{num}abc" because no boundary follows the digits.
    return url.toLowerCase().replaceAll("/\\d+\\.?\\d*", "/{num}");
  }
}
