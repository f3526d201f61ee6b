/*
 * Implements the MSC loadFontFace call: it turns a font source into a local file path, builds a
 * Typeface from that file and registers it under the requested family with the FontFaceModule
 * service. Sources without a scheme are first rewritten into an mscfile URI for the current app,
 * then resolved through a disk-backed DioFileCache, through a FontUriResolver service, or by
 * stripping a file scheme. Each failure is reported once through the callback with a negative
 * code, and the kind of error object is chosen by MSCHornRollbackConfig.
 */
package com.meituan.msc.modules.api.msi.api;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.dio.easy.DioFile;
import com.meituan.dio.easy.DioFileCache;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.common.utils.UriUtils;
import com.meituan.msc.lib.interfaces.FontFaceModule;
import com.meituan.msc.lib.interfaces.FontUriResolver;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.FontErrorCode;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.MsiError;
import com.meituan.msi.bean.ApiCallback;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MsiApiEnv(name = "msc")
public class FontApi extends MSCApi {
    private static final Pattern URI_SCHEME_PATTERN = Pattern.compile("^[\\w]+://");
    /**
     * Static, so one cache is shared by all FontApi instances; it is created lazily on first
     * lookup under the fontface subdirectory.
     */
    private static DioFileCache fontFileCache = null;

    private String resolveFontFilePath(Context context, String cdnUri) {
        if (fontFileCache == null) {
            File subDir = FileUtils.getSubDir(context, "fontface");
            fontFileCache = new DioFileCache(subDir);
        }
        // A missing or nonexistent cached file gives null, so callers never receive a path that is
        // not on disk at this moment.
        File resultFile = fontFileCache.getLocalFile(new DioFile(cdnUri));
        if (resultFile == null || !resultFile.exists()) {
            return null;
        }
        return resultFile.getAbsolutePath();
    }

    private String buildSourceUrl(String appId, String uri) {
        // An empty appId or uri leaves the source unchanged.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(uri)) {
            return uri;
        }
        Matcher matcher = URI_SCHEME_PATTERN.matcher(uri);
        if (matcher.find()) {
            return uri;
        }
        return "mscfile://msc_" + appId + uri;
    }
    @MsiApiMethod(name = "loadFontFace", request = FontFaceParams.class, scope = "msc")
    public void loadFontFace(final FontFaceParams params, final ApiCallback callback) {
        final String sourceUrl = buildSourceUrl(getAppId(), params.source);
        FontUriResolver fontUriResolver = getService(FontUriResolver.class);
        // Context is null when either the holder or its context is missing; that case fails with
        // code -1 before any parsing.
        Context context = callback.getContextHolder() != null && callback.getContextHolder().getContext() != null ? callback.getContextHolder().getContext() : null;
        if (context == null) {
            if (MSCHornRollbackConfig.shouldUseMscErrorCode()) {
                callback.onError(-1, "error: internal context is null", MsiError.ofInternal(800000500));
            } else {
                callback.onError(-1, "error: internal context is null", MsiError.of(FontErrorCode.CONTEXT_NULL));
            }
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(sourceUrl);
        } catch (Exception e) {
            if (MSCHornRollbackConfig.shouldUseMscErrorCode()) {
                callback.onError(-1, "error: invalid fontface path.", MsiError.of(800000201));
            } else {
                callback.onError(-1, "error: invalid fontface path.", MsiError.of(FontErrorCode.INVALID_PATH));
            }
            return;
        }
        String scheme = uri.getScheme();
        String path = null;
        // A cache miss only logs here; the request then fails at the existence check below.
        if (UriUtils.isDioUri(uri)) {
            path = resolveFontFilePath(context, sourceUrl);
            if (TextUtils.isEmpty(path)) {
                MSCLogger.e("[FontFace@loadFontFace]", "dio file path should not be null!" + uri);
            }
        } else if (fontUriResolver != null && fontUriResolver.canResolve(scheme)) {
            String realPath = fontUriResolver.resolve(uri.toString());
            if (!TextUtils.isEmpty(realPath)) {
                path = resolveFontFilePath(context, realPath);
            } else {
                MSCLogger.e("[FontFace@loadFontFace]", "file path should not be null!" + uri);
            }
        } else if (TextUtils.equals(scheme, "file") && sourceUrl.length() > 7) {
            path = sourceUrl.substring(7);
        }
        // Every branch that produced no path, or a path to a file that does not exist, ends here
        // with code -3.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (MSCHornRollbackConfig.shouldUseMscErrorCode()) {
                callback.onError(-3, "error: fontface path is error.", MsiError.of(800000202));
            } else {
                callback.onError(-3, "error: fontface path is error.", MsiError.of(FontErrorCode.PATH_ERROR));
            }
            return;
        }
        Typeface typeface = Typeface.createFromFile(path);
        // A null typeface means the file could not be read as a font and is reported with code -2;
        // otherwise the font is registered only if the FontFaceModule service is present.
        if (typeface != null) {
            FontFaceModule fontFaceModule = getService(FontFaceModule.class);
            if (fontFaceModule == null) {
                if (MSCHornRollbackConfig.shouldUseMscErrorCode()) {
                    callback.onError(-4, "error: internal error, fontfaceModule is null.", MsiError.ofInternal(800000500));
                } else {
                    callback.onError(-4, "error: internal error, fontfaceModule is null.", MsiError.of(FontErrorCode.MODULE_NULL));
                }
                return;
            }
            fontFaceModule.addTypeface(params.family, typeface);
            callback.onSuccess("success");
        } else {
            if (MSCHornRollbackConfig.shouldUseMscErrorCode()) {
                callback.onError(-2, "error: fontface file error or path error.", MsiError.of(800000203));
            } else {
                callback.onError(-2, "error: fontface file error or path error.", MsiError.of(FontErrorCode.FILE_ERROR));
            }
        }
    }

    @MsiSupport
    public static class FontFaceParams {
        String family;
        String source;
    }
}
