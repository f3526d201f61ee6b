/*
 * Helpers that decide whether a request URL falls under risk handling and that build the risk
 * ("csec") headers and query parameters added to such requests. isRiskUrl refreshes the shared
 * strategy config and then applies its domain rules. buildCsecParams and appendCsecQuery add only
 * entries the caller has not already supplied. joinParams merges risk parameters into a map and
 * renders the result as text.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;


import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.paybase.helper.HornRegisterTask;
import com.meituan.android.risk.mtretrofit.strategy.RiskStrategyManager;
import com.brirotix.impl.PassportUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RiskRequestUtils {

    /**
     * It returns false when there is no URL or no context can be found, which is the opposite of
     * the enable checks' default of true.
     */
    public static boolean isRiskUrl(Context context, String url, String host) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (context == null) {
            context = PassportUtils.getSystemContext();
            if (context == null) {
                return false;
            }
        }
        // The config is refreshed first, so domain rules from MTGuard's latest config apply.
        RiskStrategyManager.getInstance().refreshConfig(context);
        return RiskStrategyManager.getInstance().isRiskDomainUrl(url, host);
    }


    /* Build User Params */
    public static Map<String, String> buildCsecParams(Context context, Map<String, String> originalHeads, HornRegisterTask tokenLitener, HornRegisterTask encryTokenLitener, int pid) {
        // It returns only the entries to add, never the caller's headers. Each key is skipped when
        // the caller already has it, and an empty or null original map counts as having nothing.
        boolean mockOriginalHeadsNull = originalHeads == null || originalHeads.size() == 0;
        Set<Map.Entry<String, String>> mockOriginalHeads = mockOriginalHeadsNull ? null : originalHeads.entrySet();

        Map<String, String> finalHeads = new HashMap<>();

        // Each listener's target value feeds a csec id header: the token listener's target goes to
        // csecuserid and the encrypted one's target to csecepuid.
        if (tokenLitener != null && !TextUtils.isEmpty((String) tokenLitener.target)) {
            if (mockOriginalHeadsNull || !originalHeads.containsKey("csecuserid")) {
                finalHeads.put("csecuserid", (String) tokenLitener.target);
            }
        }
        if (mockOriginalHeadsNull || !originalHeads.containsKey("csecuuid")) {
            String uuid = LoginHelper.getUuid(context, pid);
            if (!TextUtils.isEmpty(uuid)) {
                finalHeads.put("csecuuid", uuid);
            }
        }
        // csecdpid is added only when PassportUtils.isDianpingApp reports true.
        if (PassportUtils.isDianpingApp(context)) {
            if (mockOriginalHeadsNull || !originalHeads.containsKey("csecdpid")) {
                String dpid = LoginHelper.getDpid(context, pid);
                if (!TextUtils.isEmpty(dpid)) {
                    finalHeads.put("csecdpid", dpid);
                }
            }
        }
        if (encryTokenLitener != null && !TextUtils.isEmpty((String) encryTokenLitener.target)) {
            if (mockOriginalHeadsNull || !originalHeads.containsKey("csecepuid")) {
                finalHeads.put("csecepuid", (String) encryTokenLitener.target);
            }
        }
        // Only "token" is matched case-insensitively, so "Token" in the originals suppresses it.
        // The other keys use exact containsKey.
        if (tokenLitener != null && !TextUtils.isEmpty((String) tokenLitener.argument)) {
            if (mockOriginalHeadsNull) {
                finalHeads.put("token", (String) tokenLitener.argument);
            } else {
                boolean hadToken = false;
                for (Map.Entry<String, String> s : mockOriginalHeads) {
                    if (s != null && "token".equalsIgnoreCase(s.getKey())) {
                        hadToken = true;
                        break;
                    }
                }
                if (!hadToken) {
                    finalHeads.put("token", (String) tokenLitener.argument);
                }
            }
        }
        if (encryTokenLitener != null && !TextUtils.isEmpty((String) encryTokenLitener.argument)) {
            if (mockOriginalHeadsNull || !originalHeads.containsKey("eptoken")) {
                finalHeads.put("eptoken", (String) encryTokenLitener.argument);
            }
        }
        return finalHeads;
    }


    /**
     * It appends the missing csecplatform, csecversionname, csecpkgname and csecversion
     * parameters. A null context or an empty URL returns the input unchanged.
     */
    public static String appendCsecQuery(Context context, String urlStr) {
        if (context == null || TextUtils.isEmpty(urlStr)) {
            return urlStr;
        }
        Uri mockApiUri = Uri.parse(urlStr);
        if (mockApiUri == null) {
            return urlStr;
        }
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        boolean hansAppendFlag = false;
        // Uri.Builder's appendQueryParameter would add another "&" after a query ending in "&". So
        // the first added parameter instead rebuilds the query as the original text plus
        // "name=value". For example, "a=1&" becomes "a=1&csecplatform=1". Later ones append
        // normally.
        if (!TextUtils.isEmpty(mockApiUri.getEncodedQuery()) && mockApiUri.getEncodedQuery().endsWith("&")) {
            hansAppendFlag = true;
        }
        Set<String> mockQueryKeys = mockApiUri.getQueryParameterNames();
        if (mockQueryKeys == null || !mockQueryKeys.contains("csecplatform")) {// 接入平台
            if (hansAppendFlag) {
                builder.encodedQuery(new StringBuilder(mockApiUri.getEncodedQuery()).append("csecplatform").append("=").append("1").toString());
                // The flag is cleared after that first use. A later encodedQuery call would
                // replace the whole query and drop the parameters already added.
                hansAppendFlag = false;
            } else {
                builder.appendQueryParameter("csecplatform", "1");
            }
        }
        if (mockQueryKeys == null || !mockQueryKeys.contains("csecversionname")) {// app 版本名
            // The value from o.A is added under csecversionname, and only when it is not empty.
            String mockVersionName = com.brirotix.impl.o.A(context);
            if (!TextUtils.isEmpty(mockVersionName)) {
                if (hansAppendFlag) {
                    builder.encodedQuery(new StringBuilder(mockApiUri.getEncodedQuery()).append("csecversionname").append("=").append(mockVersionName).toString());
                    hansAppendFlag = false;
                } else {
                    builder.appendQueryParameter("csecversionname", mockVersionName);
                }
            }
        }
        if (mockQueryKeys == null || !mockQueryKeys.contains("csecpkgname")) {// 包名
            // The value from o.w is added under csecpkgname. It is skipped when empty.
            String mockPkg = com.brirotix.impl.o.w(context);
            if (!TextUtils.isEmpty(mockPkg)) {
                if (hansAppendFlag) {
                    builder.encodedQuery(new StringBuilder(mockApiUri.getEncodedQuery()).append("csecpkgname").append("=").append(mockPkg).toString());
                    hansAppendFlag = false;
                } else {
                    builder.appendQueryParameter("csecpkgname", mockPkg);
                }
            }
        }
        if (mockQueryKeys == null || !mockQueryKeys.contains("csecversion")) {// api版本
            // A fixed string, sent whenever the URL lacks csecversion.
            String apiName = "1.0.0.59";
            if (hansAppendFlag) {
                builder.encodedQuery(new StringBuilder(mockApiUri.getEncodedQuery()).append("csecversion").append("=").append(apiName).toString());
            } else {
                builder.appendQueryParameter("csecversion", apiName);
            }
        }
        return builder.build().toString();
    }

    /**
     * It mutates params: risk entries are copied in and overwrite equal keys. params must be
     * non-null. For example, {a=1} with {b=2} renders as "a:1,\nb:2,\n" in the map's iteration
     * order, and entries with empty keys are skipped.
     */
    public static String joinParams(Map<String, String> params, Map<String, String> riskParams) {
        if (riskParams != null) {
            params.putAll(riskParams);
        }
        String logString = null;
        Set<Map.Entry<String, String>> target = params.entrySet();
        if (target != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> ent : target) {
                if (ent != null && !TextUtils.isEmpty(ent.getKey())) {
                    builder.append(ent.getKey()).append(":").append(ent.getValue()).append(",\n");
                }
            }
            logString = builder.toString();
        }
        return logString;
    }

}
