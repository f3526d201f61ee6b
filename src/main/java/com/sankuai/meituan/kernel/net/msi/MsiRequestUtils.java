/*
 * Static helpers that shape MSI API requests: they merge common parameters into headers or the
 * query string, fill in missing query parameters, turn JSON or text content into request bodies,
 * guess MIME types, check for http(s) URLs and map page paths to local files. Body creation runs
 * through buildRequestBody, which first decides whether the method may carry a body at all. For
 * form content it flattens JSON with parseStringMap; for anything else it hands off to
 * createRequestBody, which picks the charset and optionally base64-decodes. The file helpers share
 * cacheDir and the context's PathProvider. No mutable state is kept; only the constants are
 * shared.
 */
package com.sankuai.meituan.kernel.net.msi;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.request.CommonParamsManager;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.network.request.RequestParam;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.http.HttpMethod;

/**
 * MSI请求工具类
 */
public final class MsiRequestUtils {

    public static final HttpUrl DEFAULT_URL = HttpUrl.parse("http://localhost/");
    /**
     * Shared by getMimeType and getExtensionFromMime.
     */
    public static final MimeTypeMap MIME_TYPE_MAP = MimeTypeMap.getSingleton();
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    /**
     * Used by buildRequestBody when the caller gives an empty content type.
     */
    public static final MediaType2 JSON_MEDIA_TYPE = MediaType2.parse("application/json");

    /**
     * 添加通用参数到Map中
     */
    public static Map<String, String> appendCommonParams(@NonNull Map<String, String> headers, RequestParam.RequestMtparam mtparam, ApiRequest request) {
        // CommonParamsManager is only asked when mtparam lists at least one key, and a null answer
        // leaves headers untouched. The passed map itself is changed and also returned, and putAll
        // lets a common header replace an existing entry of the same name.
        if (mtparam != null && mtparam.commonParamsKeys != null && !mtparam.commonParamsKeys.isEmpty()) {
            Map<String, String> commonHeaders = CommonParamsManager.getInstance().getCommonHeaders(mtparam.commonParamsKeys, request);
            if (commonHeaders != null) {
                headers.putAll(commonHeaders);
            }
        }

        return headers;
    }

    /**
     * 添加通用参数到Url的参数中
     */
    public static String appendCommonQuery(String url, @Nullable RequestParam.RequestMtparam mtParams, ApiRequest request) {
        // Uri.Builder.appendQueryParameter adds rather than replaces. So a key already in the URL
        // appears twice: "?a=1" plus common a=2 becomes "?a=1&a=2".
        if (mtParams != null && mtParams.commonParamsKeys != null && !mtParams.commonParamsKeys.isEmpty()) {
            Map<String, String> commonParams = CommonParamsManager.getInstance().getCommonParams(mtParams.commonParamsKeys, request);
            Uri.Builder b = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                b.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = b.build().toString();
        }
        return url;
    }

    /**
     * 补全参数中不存在的参数项
     */
    public static String appendMissingQueryParams(String url, Map<String, String> params) {
        // Only http or https URLs (URLUtil.isNetworkUrl) with a non-empty map are touched;
        // anything else comes back as given.
        if (URLUtil.isNetworkUrl(url) && params != null && params.size() != 0) {
            Uri temp = Uri.parse(url);
            Uri.Builder b = temp.buildUpon();

            for (Map.Entry<String, String> param : params.entrySet()) {
                // The check reads the original query in temp, so a key that is absent or has an
                // empty value is appended. For example, "?a=&b=2" with {a:1, b:3} becomes
                // "?a=&b=2&a=1".
                if (TextUtils.isEmpty(temp.getQueryParameter(param.getKey()))) {
                    b.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            url = b.build().toString();
        }
        return url;
    }

    /**
     * 解析一级属性Map<String, String>
     */
    public static Map<String, String> parseStringMap(@NonNull String jsonStr, JsonElement element, boolean formKey) {
        // Starts empty, so a failure or an empty jsonStr outside the form path yields an empty map
        // rather than an exception.
        Map<String, String> outputMap = new HashMap<>();

        try {

            // Only top-level members are kept. Primitives become getAsString text (5 gives "5"),
            // while objects, arrays and JSON null become their JSON text ({"x":1} stays {"x":1},
            // null becomes "null").
            if (formKey && element instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) element;
                // Members are collected apart and copied in only after the loop, so an exception
                // midway leaves outputMap empty instead of half filled.
                Map<String, String> referencesMap = new HashMap<>();
                for (String key : jsonObject.keySet()) {
                    JsonElement keyElement = jsonObject.get(key);
                    if (keyElement == null) {
                        continue;
                    }
                    String value = keyElement.isJsonPrimitive() ? keyElement.getAsString() : keyElement.toString();
                    referencesMap.put(key, value);
                }
                outputMap.putAll(referencesMap);
            } else if (!TextUtils.isEmpty(jsonStr)) {
                // Outside the form path, the raw string is parsed by Gson as a flat
                // string-to-string map.
                outputMap = JsonUtils.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
                }.getType());
            }
        } catch (Exception ignore) {
        }

        return outputMap;
    }

    /**
     * 创建请求Body实体
     */
    public static RequestBody createRequestBody(@Nullable MediaType2 contentType, String content, String encoding) {
        // UTF-8 is the default. A charset parameter on the content type wins, so "text/plain;
        // charset=ISO-8859-1" encodes with ISO-8859-1.
        Charset charset = UTF8_CHARSET;

        if (contentType != null) {
            Charset specificCharset = contentType.charset();
            if (specificCharset != null) {
                charset = specificCharset;
            }
        }

        byte[] bodyBytes;

        // The match on "base64" is exact and case-sensitive. Base64.decode throws on malformed
        // input, and that case sends an empty body instead of failing; the charset is not used on
        // this path.
        if ("base64".equals(encoding)) {
            try {
                bodyBytes = Base64.decode(content, Base64.DEFAULT);
            } catch (Exception e) {
                bodyBytes = new byte[0];
            }
        } else {
            // content must be non-null here; contentType, by contrast, may be null and is passed
            // through as is.
            bodyBytes = content.getBytes(charset);
        }

        return RequestBodies.createBody(contentType, bodyBytes);
    }

    /**
     * 创建请求Body实体
     */
    public static RequestBody buildRequestBody(String method, JsonElement jsonBody, @NonNull String content, @NonNull String contentType, String encode, boolean formKey) {
        // OkHttp's HttpMethod.permitsRequestBody rejects only uppercase GET and HEAD, so the extra
        // case-insensitive GET check also catches "get". Null tells the caller to send no body.
        if (TextUtils.isEmpty(method) || "GET".equalsIgnoreCase(method) || !HttpMethod.permitsRequestBody(method)) {
            return null;
        }

        // The comparison is against the whole string, so "application/x-www-form-urlencoded;
        // charset=utf-8" does not match and goes to the raw branch below.
        if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType)) {

            // When the JSON is not an object there are no fields to split, so content is sent raw
            // under the form type.
            if (jsonBody == null || !jsonBody.isJsonObject()) {
                return createRequestBody(MediaType2.parse("application/x-www-form-urlencoded"), content, encode);
            }

            // Names and values sit in parallel lists paired by index. Entries with a null key or
            // value are dropped from both lists together, which keeps the pairing aligned.
            List<String> encodedNames = new ArrayList<>();
            List<String> encodedValues = new ArrayList<>();

            // The result is a HashMap, so form fields come out in hash order, not in JSON member
            // order.
            Map<String, String> keyMap = parseStringMap(content, jsonBody, formKey);

            for (Map.Entry<String, String> entry : keyMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                // Name and value use the same encode set and flags. The encoded text then goes to
                // addEncoded, so the form builder receives it already escaped.
                encodedNames.add(HttpUrl.canonicalize(key, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                encodedValues.add(HttpUrl.canonicalize(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            }

            FormBody.FormBodyBuilder form = new FormBody.FormBodyBuilder();
            for (int i = 0; i < encodedNames.size(); i++) {
                form.addEncoded(encodedNames.get(i), encodedValues.get(i));
            }
            return form.build();

        } else {
            // With an empty content type the body goes out as application/json; any other value is
            // parsed as given.
            MediaType2 mediaType = TextUtils.isEmpty(contentType) ? JSON_MEDIA_TYPE : MediaType2.parse(contentType);
            return createRequestBody(mediaType, content, encode);
        }
    }

    /**
     * Json to String
     */
    public static String jsonToString(JsonElement jsonElement) {
        // Objects and arrays become JSON text, while primitives become their bare value, so the
        // string "abc" gives abc without quotes. Null and JsonNull both give an empty string.
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            if (jsonElement.isJsonObject()) {
                return jsonElement.getAsJsonObject().toString();
            } else if (jsonElement.isJsonArray()) {
                return jsonElement.getAsJsonArray().toString();
            } else if (jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsString();
            }
        }

        return "";
    }


    public static String getMimeType(String filePath) {
        // Android's getFileExtensionFromUrl returns an empty string for some paths, such as file
        // names that contain a space.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);

        //当extension为空时，尝试从路径内获取后缀名
        if (TextUtils.isEmpty(extension) && GrayscaleManager.isRollBackBundle("1237200_90125661_fix_filePath")) {
            // The fallback runs only when GrayscaleManager allows it. Its result is used only when
            // it starts with a dot and has more after it, so ".png" gives "png" while a lone "."
            // is ignored.
            String newFileSuffix = FileSizeUtils.getExtension(filePath);
            if (!TextUtils.isEmpty(newFileSuffix) && newFileSuffix.length() > 1 && newFileSuffix.startsWith(".")) {
                extension = newFileSuffix.substring(1);
            }
        }

        String mimeType = null;
        if (!TextUtils.isEmpty(extension)) {
            mimeType = MIME_TYPE_MAP.getMimeTypeFromExtension(extension);
        }

        // An extension that is empty or unknown to MimeTypeMap falls back to
        // application/octet-stream.
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * URL正确性
     */
    public static boolean isHttpUrl(@NonNull String url) {

        try {
            Uri uri = Uri.parse(url);

            String scheme = uri.getScheme();

            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return false;
            }

            String host = uri.getHost();

            if (host == null || host.isEmpty()) {
                return false;
            }

            return true;
        } catch (Exception ignore) {
        }

        return false;
    }

    public static String stripQuotes(String value) {
        if (value == null) {
            return null;
        }

        // Every double quote is removed, not only the outer ones, so "a"b" becomes ab. Null passes
        // through as null.
        return value.replace("\"", "");
    }

    public static String getExtensionFromMime(@NonNull String mimeType) {
        // MimeTypeMap returns null when it knows no extension for the type.
        return MIME_TYPE_MAP.getExtensionFromMimeType(mimeType);
    }

    /**
     * The local file a page path names: an absolute path as it is, else through the container's
     * path provider; with no provider, the app's cache folder takes a bare name.
     */
    public static java.io.File resolveLocalFile(com.meituan.msi.bean.MsiContext context, String path) {
        // path must be non-null, and any leading slash counts as absolute. A provider that
        // resolves to null gives a File with an empty path rather than null; with no provider, the
        // path is taken under the cache folder.
        if (path.startsWith("/")) {
            return new java.io.File(path);
        }
        com.meituan.msi.provider.PathProvider provider = context.getFileProvider();
        if (provider != null) {
            String resolved = provider.resolvePath(path);
            return new java.io.File(resolved == null ? "" : resolved);
        }
        return new java.io.File(cacheDir(context), path);
    }

    /** The app's cache folder, through the page's activity or else the MSI environment. */
    private static java.io.File cacheDir(com.meituan.msi.bean.MsiContext context) {
        // The activity is preferred when the context has one; otherwise MsiEnvironment's context
        // is used.
        android.content.Context app = context.getActivity() != null ? context.getActivity()
                : com.meituan.msi.MsiEnvironment.getContext();
        return app.getCacheDir();
    }

    /** A new temp file for a download, in the container's temp folder or the app's cache. */
    public static java.io.File newTempFile(com.meituan.msi.bean.MsiContext context, String url) {
        // The name is tmp_<nanoTime>, plus _<last segment> when the URL has one. For example,
        // ".../a/b.png" gives tmp_123_b.png, while a URL with no path gives just tmp_123.
        String name = Uri.parse(url).getLastPathSegment();
        name = "tmp_" + System.nanoTime() + (name == null ? "" : "_" + name);
        com.meituan.msi.provider.PathProvider provider = context.getFileProvider();
        // The provider's folder is used only when it returns a non-null path; otherwise files go
        // under cacheDir/msi_tmp.
        java.io.File dir = provider != null && provider.getTempDir() != null ? new java.io.File(provider.getTempDir())
                : new java.io.File(cacheDir(context), "msi_tmp");
        // mkdirs creates any missing folders, and its result is not checked. The returned File is
        // only a path; the file itself is not created here.
        dir.mkdirs();
        return new java.io.File(dir, name);
    }

    /** The page's path of a local file: the provider's file url, or the absolute path. */
    public static String toPagePath(com.meituan.msi.bean.MsiContext context, java.io.File file) {
        com.meituan.msi.provider.PathProvider provider = context.getFileProvider();
        // The provider's file URL is preferred; with no provider, or a null URL, the absolute path
        // is returned.
        String url = provider == null ? null : provider.toMsiFileUrl(file.getAbsolutePath());
        return url == null ? file.getAbsolutePath() : url;
    }
}
