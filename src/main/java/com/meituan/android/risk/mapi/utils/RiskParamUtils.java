/*
 * Helpers for the risk-control layer. They decide whether a url falls under the locally cached
 * risk strategy, build the risk headers a request lacks, tag a url with csec query parameters, and
 * format params and headers as debug text. Only checkStrategy touches shared state: it refreshes
 * the RiskStrategyManager singleton before querying it. The header and query helpers add a value
 * only when its key is absent from the incoming headers or query, so they never overwrite what the
 * caller already sent.
 */
package com.meituan.android.risk.mapi.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.meituan.android.risk.mapi.strategy.RiskStrategyManager;
import com.brirotix.impl.PassportUtils;
import com.brirotix.impl.o;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RiskParamUtils {
  /** csecuserid */
  private static final String RISK_HEADER_CSEC_USER_ID = "csecuserid";
  /** csecuuid */
  private static final String RISK_HEADER_CSEC_USER_UUID = "csecuuid";
  /** eptoken */
  private static final String RISK_HEADER_CSEC_EPTOKEN = "eptoken";
  /** csecepuid */
  private static final String RISK_HEADER_CSEC_EPUID = "csecepuid";
  /** csecdpid */
  private static final String RISK_HEADER_CSEC_DPID = "csecdpid";
  /** token */
  private static final String RISK_HEADER_TOKEN = "token";
  /** csecplatform */
  private static final String RISK_HEADER_CSEC_PLATFORM = "csecplatform";
  /** csecversionname */
  private static final String RISK_HEADER_CSEC_VERSION_NAME = "csecversionname";
  /** csecpkgname */
  private static final String RISK_HEADER_CSEC_PACKAGE_NAME = "csecpkgname";
  /** csecversion */
  private static final String RISK_HEADER_CSEC_VERSION = "csecversion";

  /**
   * 检测本地风控策略下发
   *
   * @param context android上下文
   * @param urlIn 请求url
   * @return 是否处于风控黑名单
   */
  public static boolean checkStrategy(Context context, String urlIn, String riskLevel) {
    if (TextUtils.isEmpty(urlIn)) {
      return false;
    }

    // A null context falls back to the system context. If that is also null, the url counts as not blacklisted.
    if (context == null) {
      context = PassportUtils.getSystemContext();
      if (context == null) {
        return false;
      }
    }

    // 更新Strategy
    RiskStrategyManager.getInstance().refreshConfig(context);

    // The refresh above must run first so the domain lookup uses the newest config. riskLevel is
    // passed to the manager unchanged.
    return RiskStrategyManager.getInstance().isRiskDomainUrl(urlIn, riskLevel);
  }

  /**
   * 过滤原有headers，构建新的风控header
   *
   * @return 风控header
   */
  public static Map buildRiskHeaders(
      Context context, Map headersIn, PriorityHolder passportHolder, PriorityHolder epassportHolder) {

    // result holds only the headers to add, not a merged map. An empty or null headersIn lets
    // every available value be added, while a non-empty one suppresses any key it already
    // contains. Example: headersIn {csecuserid: 7} with a passport holder named 9 yields no
    // csecuserid entry.
    Map<String, String> result = new HashMap<>();

    // A holder's name becomes its user id header and its value becomes its token header. A holder
    // with an empty name or value contributes nothing for that field.
    if (passportHolder != null && !TextUtils.isEmpty(passportHolder.name)) {
      if (headersIn == null || headersIn.size() == 0) {
        result.put(RISK_HEADER_CSEC_USER_ID, passportHolder.name);
      } else {
        if (!headersIn.containsKey(RISK_HEADER_CSEC_USER_ID)) {
          result.put(RISK_HEADER_CSEC_USER_ID, passportHolder.name);
        }
      }
    }

    if (headersIn == null || headersIn.size() == 0) {
      // The uuid is looked up only when it would be added, and an empty uuid is left out.
      String uuid = PasswordUtils.getUuid(context);
      if (!TextUtils.isEmpty(uuid)) {
        result.put(RISK_HEADER_CSEC_USER_UUID, uuid);
      }
    } else {
      if (!headersIn.containsKey(RISK_HEADER_CSEC_USER_UUID)) {
        String uuid = PasswordUtils.getUuid(context);
        if (!TextUtils.isEmpty(uuid)) {
          result.put(RISK_HEADER_CSEC_USER_UUID, uuid);
        }
      }
    }

    // dpid is only considered in the Dianping app.
    if (PassportUtils.isDianpingApp(context)) {
      if (headersIn == null || headersIn.size() == 0) {
        String dpid = PasswordUtils.getDpid(context);
        if (!TextUtils.isEmpty(dpid)) {
          result.put(RISK_HEADER_CSEC_DPID, dpid);
        }
      } else {
        if (!headersIn.containsKey(RISK_HEADER_CSEC_DPID)) {
          String dpid = PasswordUtils.getDpid(context);
          if (!TextUtils.isEmpty(dpid)) {
            result.put(RISK_HEADER_CSEC_DPID, dpid);
          }
        }
      }
    }

    if (epassportHolder != null && !TextUtils.isEmpty(epassportHolder.name)) {
      if (headersIn == null || headersIn.size() == 0) {
        result.put(RISK_HEADER_CSEC_EPUID, epassportHolder.name);
      } else {
        if (!headersIn.containsKey(RISK_HEADER_CSEC_EPUID)) {
          result.put(RISK_HEADER_CSEC_EPUID, epassportHolder.name);
        }
      }
    }

    // 透传各userInfo
    if (passportHolder != null && !TextUtils.isEmpty((String) passportHolder.value)) {
      if (headersIn == null || headersIn.size() == 0) {
        result.put(RISK_HEADER_TOKEN, (String) passportHolder.value);
      } else {
        boolean isFoundTokenHeader = false;

        // Keys must be Strings for the cast. Unlike the other fields, token is matched ignoring
        // case, so Token or TOKEN in headersIn also suppresses it; the loop stops at the first
        // match.
        for (Map.Entry entry : (Set<Map.Entry>) headersIn.entrySet()) {
          if (entry != null && RISK_HEADER_TOKEN.equalsIgnoreCase((String) entry.getKey())) {
            isFoundTokenHeader = true;
            break;
          }
        }

        if (!isFoundTokenHeader) {
          result.put(RISK_HEADER_TOKEN, (String) passportHolder.value);
        }
      }
    }

    if (epassportHolder != null && !TextUtils.isEmpty((String) epassportHolder.value)) {
      if (headersIn == null || headersIn.size() == 0) {
        result.put(RISK_HEADER_CSEC_EPTOKEN, (String) epassportHolder.value);
      } else {
        if (!headersIn.containsKey(RISK_HEADER_CSEC_EPTOKEN)) {
          result.put(RISK_HEADER_CSEC_EPTOKEN, (String) epassportHolder.value);
        }
      }
    }

    return result;
  }

  /**
   * 添加r识别h5页
   *
   * @param context 上下文
   * @param rawUrl 原始请求
   * @return 添加csecplatform入参的请求
   */
  public static String appendRiskQuery(Context context, String rawUrl) {
    // A null context or an empty url returns rawUrl unchanged.
    if (context == null || TextUtils.isEmpty(rawUrl)) {
      return rawUrl;
    }

    Uri uri = Uri.parse(rawUrl);

    if (uri == null) {
      return rawUrl;
    }

    Uri.Builder builder = Uri.parse(rawUrl).buildUpon();
    boolean needAppendCsecPlatform = false;
    boolean needAppendCsecVersionName = false;
    boolean needAppendCsecPackageName = false;
    boolean needAppendCsecVersion = false;
    final String VALUE_VERSION = "1.0.0." + 55;

    // When the original query ends with &, appendQueryParameter on Uri.Builder would add a second
    // & and leave an empty pair. To avoid that, the first added parameter is concatenated onto the
    // raw encoded query instead, and the flag is cleared so later ones use appendQueryParameter.
    // Example: a=1& becomes a=1&csecplatform=1, then &csecversionname=... follows.
    boolean oringinQueryEndswithAnd = false;
    if (!TextUtils.isEmpty(uri.getEncodedQuery()) && uri.getEncodedQuery().endsWith("&")) {
      oringinQueryEndswithAnd = true;
    }

    // queryKeys comes from the original url, so a key already present with any value is never
    // appended again.
    Set<String> queryKeys = uri.getQueryParameterNames();

    if (queryKeys != null && queryKeys.contains(RISK_HEADER_CSEC_PLATFORM)) {
      needAppendCsecPlatform = false;
    } else {
      needAppendCsecPlatform = true;
    }

    if (needAppendCsecPlatform) {
      if (oringinQueryEndswithAnd) {
        builder.encodedQuery(
            new StringBuilder(uri.getEncodedQuery())
                .append("csecplatform")
                .append("=")
                .append("1")
                .toString());
        oringinQueryEndswithAnd = false;
      } else {
        builder.appendQueryParameter(RISK_HEADER_CSEC_PLATFORM, "1");
      }
    }

    if (queryKeys != null && queryKeys.contains(RISK_HEADER_CSEC_VERSION_NAME)) {
      needAppendCsecVersionName = false;
    } else {
      needAppendCsecVersionName = true;
    }

    if (needAppendCsecVersionName) {
      // An empty version name skips this parameter, and the & flag then stays set for the next
      // one; the package name below behaves the same way.
      String versionName = o.A(context);

      if (!TextUtils.isEmpty(versionName)) {
        if (oringinQueryEndswithAnd) {
          builder.encodedQuery(
              new StringBuilder(uri.getEncodedQuery())
                  .append(RISK_HEADER_CSEC_VERSION_NAME)
                  .append("=")
                  .append(versionName)
                  .toString());
          oringinQueryEndswithAnd = false;
        } else {
          builder.appendQueryParameter(RISK_HEADER_CSEC_VERSION_NAME, versionName);
        }
      }
    }

    if (queryKeys != null && queryKeys.contains(RISK_HEADER_CSEC_PACKAGE_NAME)) {
      needAppendCsecPackageName = false;
    } else {
      needAppendCsecPackageName = true;
    }

    if (needAppendCsecPackageName) {
      String packageName = o.w(context);

      if (!TextUtils.isEmpty(packageName)) {
        if (oringinQueryEndswithAnd) {
          builder.encodedQuery(
              new StringBuilder(uri.getEncodedQuery())
                  .append(RISK_HEADER_CSEC_PACKAGE_NAME)
                  .append("=")
                  .append(packageName)
                  .toString());
          oringinQueryEndswithAnd = false;
        } else {
          builder.appendQueryParameter(RISK_HEADER_CSEC_PACKAGE_NAME, packageName);
        }
      }
    }

    if (queryKeys != null && queryKeys.contains(RISK_HEADER_CSEC_VERSION)) {
        needAppendCsecVersion = false;
    } else {
      needAppendCsecVersion = true;
    }

    if (needAppendCsecVersion) {
      if (oringinQueryEndswithAnd) {
        // csecversion is added whenever it is missing and is the last parameter, so the flag needs
        // no clearing here.
        builder.encodedQuery(
                new StringBuilder(uri.getEncodedQuery())
                        .append(RISK_HEADER_CSEC_VERSION)
                        .append("=")
                        .append(VALUE_VERSION)
                        .toString());
      } else {
        builder.appendQueryParameter(RISK_HEADER_CSEC_VERSION, VALUE_VERSION);
      }
    }

    return builder.build().toString();
  }

  /** @return 调试信息 */
  public static String formatParams(Map<String, String> paramsIn, Map<String, String> headersIn) {
    // paramsIn must be non-null, and an empty map returns null before any headers are merged. A
    // non-empty paramsIn is modified in place: headersIn entries are copied in and replace params
    // with the same key.
    if (paramsIn.size() == 0) {
      return null;
    }

    if (headersIn != null) {
      paramsIn.putAll(headersIn);
    }

    Set<Map.Entry<String, String>> entrySet = paramsIn.entrySet();

    if (entrySet == null) {
      return null;
    }

    StringBuilder link = new StringBuilder();

    // Each entry with a non-empty key becomes key:value followed by a comma and newline, so {a=1}
    // gives a:1,\n. A null value prints as null, and order follows the map's iteration order.
    for (Map.Entry<String, String> entry : entrySet) {
      if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
        link.append(entry.getKey());
        link.append(":");
        link.append(entry.getValue());
        link.append(",\n");
      }
    }

    return link.toString();
  }
}
