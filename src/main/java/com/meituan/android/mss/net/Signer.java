/*
 * Builds the strings that request signatures are computed over and turns them into Authorization
 * values. buildStringToSign produces the S3-style form: method, Content-MD5, content type and date
 * each on their own line, then the sorted x-amz headers, then the encoded path with any allowed
 * sub-resources. signRequest HMACs that string with the secret key and prefixes "AWS ak:". The
 * Venus pair builds "POST path\ntimestamp" and prefixes "MWS ak:".
 */
package com.meituan.android.mss.net;

import android.net.Uri;
import android.util.Base64;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.identifycardrecognizer.RequestWrapper2;
import com.meituan.android.mss.utils.CryptoUtils;
import com.meituan.android.mss.utils.MssLogger;
import com.meituan.android.mss.utils.ObjectKeyUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 *
 * <p>请求签名构造类：包含Signature 算法与实现</p>
 *
 */
public final class Signer {

    /**
     * Query parameter names kept in the canonical resource; any other parameter is left out of the
     * string to sign, so ?uploadId=7&foo=1 contributes only uploadId=7.
     */
    public static ArrayList allowedSubResources;

    static {
        allowedSubResources = new ArrayList();
        allowedSubResources.add("acl");
        allowedSubResources.add("uploads");
        allowedSubResources.add("location");
        allowedSubResources.add("cors");
        allowedSubResources.add("logging");
        allowedSubResources.add("website");
        allowedSubResources.add("lifecycle");
        allowedSubResources.add("delete");
        allowedSubResources.add("uploadId");
        allowedSubResources.add("partNumber");
        allowedSubResources.add("response-content-type");
        allowedSubResources.add("response-content-language");
        allowedSubResources.add("response-expires");
        allowedSubResources.add("response-cache-control");
        allowedSubResources.add("response-content-disposition");
        allowedSubResources.add("response-content-encoding");
        allowedSubResources.add("domain");
        allowedSubResources.add("notification");
        allowedSubResources.add("policy");
        allowedSubResources.add("requestPayment");
        allowedSubResources.add("torrent");
        allowedSubResources.add("versionId");
        allowedSubResources.add("versioning");
        allowedSubResources.add("versions");
        allowedSubResources.add("security-token");
    }

    /**
     * 请求内容签名
     * @param request 请求体Wrapper
     * @param formattedDate 格式化日期时间
     * @param headers headers
     * @param accessKeyId ak
     * @param secretKey sk
     * @return 签名后的签名串
     */
    public static String signRequest(RequestWrapper2 request, String formattedDate,
                                     List<HeaderPair> headers, String accessKeyId, String secretKey) {
        StringBuilder authHeader = new StringBuilder();
        authHeader.append("AWS ").append(accessKeyId).append(":");
        String method = request.getMethod();
        // A null MD5 becomes an empty line, while the content type is passed on exactly as the
        // wrapper returns it.
        String md5 = request.getContentMd5() == null ? "" : request.getContentMd5();
        String contentType = request.getContentType();
        String url = request.getUrl();
        String strToSign = buildStringToSign(method, md5, contentType, formattedDate, url, headers);
        MssLogger.logDebug("SignatureGenerator", "stringTosign : " + strToSign);

        String signature = "";
        // If HMAC signing throws, the stack trace is printed and signature stays empty, so the
        // result is just "AWS ak:" with nothing after the colon.
        try {
            signature=Base64.encodeToString(CryptoUtils.hmacSign(strToSign, secretKey), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        authHeader.append(signature);

        return authHeader.toString();
    }

    /**
     * 通用加签逻辑
     * @param method method
     * @param md5 md5
     * @param contentType contentType
     * @param formattedDate 格式化时间
     * @param url url
     * @param headers headers
     * @return 待签名串
     */
    public static String buildStringToSign(String method, String md5, String contentType, String formattedDate,
                                           String url, List<HeaderPair> headers) {

        // For PUT with no MD5, content type image/png and date D, the string starts
        // "PUT\n\nimage/png\nD\n"; header lines and then the resource follow, with no newline
        // after the resource.
        StringBuilder strToSign = new StringBuilder();
        strToSign.append(method).append("\n");
        strToSign.append(md5).append("\n");
        strToSign.append(contentType).append("\n");
        strToSign.append(formattedDate).append("\n");

        String temp = "";
        if (!PayUtils.isEmptyList(headers)) {
            // The TreeMap keeps keys in ascending String order through AmzHeaderComparator, so
            // header lines come out sorted whatever their order in the request.
            TreeMap<String, String> sortedHeaders = new TreeMap<>(new AmzHeaderComparator());
            for (HeaderPair header : headers) {
                // Names are lowercased before filtering and merging, so X-Amz-Meta-A: 1 and
                // x-amz-meta-a: 2 merge into the single line "x-amz-meta-a:1,2".
                String key = header.getName().toLowerCase();
                if (!key.startsWith("x-amz-")) {
                    continue;
                }
                String value = header.getValue();
                if (sortedHeaders.containsKey(key)) {
                    // 同名header的值以','拼接
                    sortedHeaders.put(key, sortedHeaders.get(key) + "," + value);
                } else {
                    sortedHeaders.put(key, value);
                }
            }

            StringBuilder sb = new StringBuilder();
            Iterator<String> headerIter = sortedHeaders.keySet().iterator();
            String key;
            String val;
            while (headerIter.hasNext()) {
                key = headerIter.next();
                val = sortedHeaders.get(key);
                sb.append(key).append(":").append(val).append("\n");
            }

            temp = sb.toString();
            if (!ObjectKeyUtils.isEmpty(temp)) {
                MssLogger.logDebug("SignatureGenerator", "CanonicalizedAmzHeaders = " + temp);
            } else { // 没有符合要求的amzHeader则置空
                temp = "";
            }
        }

        // With a null or empty header list, or no x-amz headers, nothing is appended here, so the
        // date line is followed directly by the resource.
        strToSign.append(temp);
        String resource = "";
        // An empty url leaves resource empty, and the string then ends after the header block.
        if (!ObjectKeyUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            StringBuilder sb = new StringBuilder();
            // Each allowed parameter is appended as name=value&, or as name& when its value is
            // empty, in the order the parsed URI's name set yields them.
            for(String queryName : queryNames) {
                if (allowedSubResources.contains(queryName)) {
                    sb.append(queryName);
                    String queryValue = uri.getQueryParameter(queryName);
                    if(!ObjectKeyUtils.isEmpty(queryValue)) {
                        sb.append("=").append(queryValue);
                    }
                    sb.append("&");
                }
            }

            String subResource = sb.toString();
            // Drops the "&" left after the last sub-resource. For example, "uploadId=7&partNumber=2&"
            // becomes "uploadId=7&partNumber=2".
            if(subResource.endsWith("&")) {
                subResource = subResource.substring(0, subResource.length() - 1);
            }

            // A URL with no path is signed as "/". The path is then encoded by
            // ObjectKeyUtils.encode with its second argument true.
            String uriPath = uri.getPath();
            if(ObjectKeyUtils.isEmpty(uriPath)) {
                uriPath = "/";
            }
            String path = ObjectKeyUtils.encode(uriPath, true);
            MssLogger.logDebug("SignatureGenerator", "encodePath: " + path);

            resource = !ObjectKeyUtils.isEmpty(subResource) ? path + "?" + subResource : path ;
            MssLogger.logDebug("SignatureGenerator", "CanonicalizedResource = " + resource);
        }
        strToSign.append(resource);

        return strToSign.toString();
    }

    /**
     * 生成Venus Request的签名
     * @param timeStamp 时间戳
     * @param encodedPath encode化后的path路径
     * @param sk 密钥串
     * @param ak 密钥名
     * @return 完整的authorization串，签名失败时返回空串
     */
    public static String buildVenusAuthorization(String timeStamp, String encodedPath, String sk, String ak) {
        // A signing failure here returns the empty string, unlike signRequest, which returns a
        // header with an empty signature.
        String strSign = buildVenusStringToSign(timeStamp, encodedPath);
        String signature="";
        try {
            byte[] bytes = CryptoUtils.hmacSign(strSign, sk);
            signature = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return ("MWS " + ak + ":" + signature).trim();
    }

    /**
     * 整合strSign内容
     * @param timeStamp 时间戳
     * @param encodedPath encode化后的path路径
     * @return strSign
     */
    public static String buildVenusStringToSign(String timeStamp, String encodedPath) {
        // For timestamp 1000 and path /bucket the result is "POST /bucket\n1000".
        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append("POST ");
        stringToSign.append(encodedPath).append("\n");
        stringToSign.append(timeStamp);
        return stringToSign.toString();
    }

    /**
     * Orders header names by plain String.compareTo, which is case-sensitive; the keys it sees are
     * already lowercased.
     */
    public static final class AmzHeaderComparator implements Comparator {

        @Override
        public final int compare(Object a, Object b) {
            return ((String) a).compareTo((String) b);
        }

    }

}
