/*
 * Serves the loadFontFace call: it resolves a font by family name and registers a Typeface with
 * the shared MsiFontProvider, reporting a status response of loaded or error through the
 * MsiContext. With the V2 config flag it checks the in-memory cache, then a path saved in
 * CipStorage, then downloads remote sources through FontDownloadCallback or copies local and dio
 * sources, and sends both into loadFontFromFile, which copies the file into the font directory and
 * saves its path. Without the flag it parses the resolved local or dio file in place and saves
 * nothing.
 */
package com.meituan.msi.api.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.dio.easy.DioFile;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiFeConfig;
import com.meituan.msi.util.OkHttpClientHolder;
import com.meituan.msi.util.cipStorage.CipStorage;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Request;

public class FontApi implements IMsiApi {

    @MsiApiMethod(name = "loadFontFace", request = FontFaceParams.class, response = FontFaceResponse.class)
    public void loadFontFace(FontFaceParams p, MsiContext context) {
        MsiFeConfig.FeConfig config = MsiFeConfig.getConfig();
        // A null config takes the older branch below, as does a config with the V2 flag off.
        if (config != null && config.isLoadFontFaceV2()) {
            boolean isLoaded = false;
            // The lookup uses MsiFontProvider's family key, the same key registerTypeface writes,
            // so a family registered earlier in this process is answered at once.
            Typeface typeface = ((MsiFontProvider) MsiEnvironment.getFontProvider()).getCachedTypeface(p.family);
            if (typeface != null) {
                isLoaded = true;
                context.onSuccess(createStatusResponse(STATUS_LOADED));
            } else {
                MsiLogger.d("命中 loadFontFaceV2");
                // 去读取是否有硬盘缓存
                String path = CipStorage.get(p.family, FONT_FAVE_STORAGE);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    // This is set before parsing, so if the cached file fails to parse, the error
                    // is reported and the method still returns instead of downloading again.
                    isLoaded = true;
                    try {
                        Typeface newType = Typeface.createFromFile(path);
                        ((MsiFontProvider) MsiEnvironment.getFontProvider()).registerTypeface(p.family, newType);
                        context.onSuccess(createStatusResponse(STATUS_LOADED));
                    } catch (Exception e) {
                        context.onError(400, "磁盘缓存的字体解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                                20003));
                    }
                }
            }
            if (isLoaded) {
                return;
            }
            // The remote check below tests the raw p.source, while local and dio handling uses
            // this resolved path.
            final String source = context.getFileProvider().resolvePath(p.source);
            if (URLUtil.isHttpsUrl(p.source) || URLUtil.isHttpUrl(p.source)) {
                Request request = new Request.Builder()
                        .url(p.source)
                        .build();

                okhttp3.Call call = OkHttpClientHolder.INSTANCE.getClient().newCall(request);
                // The call is asynchronous: this method returns at once, and the callback later
                // reports success or error from the OkHttp callback thread.
                call.enqueue(new FontDownloadCallback(this, context, p));
            } else {
                String fontFacePath = "";
                // dio文件，需要转本地
                if (FileSizeUtils.isDioFile(source)) {
                    String fileName = context.getFileProvider().getTempFileName(UUID.randomUUID().toString() + source.hashCode() + ".dio", 0);
                    File targetFile = new File(context.getFileProvider().getTempDir(),
                            fileName);
                    // An existing target is reused as is; otherwise the dio content is copied out,
                    // and a failed copy leaves fontFacePath empty, which is reported as error
                    // 20004 just below.
                    if (!targetFile.exists()) {
                        try {
                            new DioFile(source).copyTo(targetFile);
                            fontFacePath = targetFile.getAbsolutePath();
                        } catch (IOException e) {
                            MsiLogger.d("dio文件解析失败, tempFile: " + targetFile.getAbsolutePath() + " e: " + e.getMessage());
                        }
                    } else {
                        fontFacePath = targetFile.getAbsolutePath();
                    }
                    if (TextUtils.isEmpty(fontFacePath)) {
                        context.onError(400, "dio文件解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                                20004));
                        return;
                    }
                } else {
                    fontFacePath = source;
                }
                // A non-dio source goes through unchanged, so loadFontFromFile copies from the
                // resolved path itself.
                loadFontFromFile(fontFacePath, p, context);
            }
        } else {
            // 本地字体文件老逻辑
            String source = context.getFileProvider().resolvePath(p.source);
            String fontFacePath = null;
            // 需要转本地
            if (FileSizeUtils.isDioFile(source)) {
                // The file is named only by the source's hashCode, so a later call with the same
                // resolved source reuses the copy already made.
                File targetFile = new File(context.getFileProvider().getTempDir(),
                        String.valueOf(source.hashCode()));
                if (!targetFile.exists()) {
                    try {
                        new DioFile(source).copyTo(targetFile);
                        fontFacePath = targetFile.getAbsolutePath();
                    } catch (IOException ignored) {
                    }
                } else {
                    fontFacePath = targetFile.getAbsolutePath();
                }
                // A failed copy is only logged here; the empty path becomes error 20004 at the
                // check that follows.
                if (TextUtils.isEmpty(fontFacePath)) {
                    MsiLogger.d("FontApidio文件解析失败, fontfacePath为空 source: " + p.source);
                }
            } else if (!TextUtils.isEmpty(source)) {
                fontFacePath = source;
            }
            if (TextUtils.isEmpty(fontFacePath)) {
                context.onError(400, "source解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                        20004));
                return;
            }

            // Unlike the V2 branch, the font is parsed straight from the resolved or copied file,
            // and its path is not saved to CipStorage.
            File file = new File(fontFacePath);
            if (!TextUtils.isEmpty(fontFacePath) && file.exists()) {
                try {
                    Typeface type = Typeface.createFromFile(file);
                    if (type == null) {
                        context.onError(400, "字体解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                                20003));
                        return;
                    }

                    // 成功注册自定义字体
                    ((MsiFontProvider) MsiEnvironment.getFontProvider()).registerTypeface(p.family, type);
                    context.onSuccess(createStatusResponse(STATUS_LOADED));
                } catch (Exception e) {
                    MsiLogger.e("FontApi字体解析失败, fontFacePath: " + fontFacePath + " e: " + e.getMessage());
                    // 字体解析失败
                    context.onError(400, "字体解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                            20003));
                }
            } else {
                context.onError(400, "source解析失败, 文件不存在", createStatusResponse(STATUS_ERROR),
                        ApiError.clientError(20004));
            }

        }
    }

    /**
     * This is the shared last step for V2 local and downloaded sources: it copies filePath to
     * <fontDir>/<family>.ttf, parses the copy, registers it and saves the path under the family in
     * CipStorage for the disk-cache step of loadFontFace. Error 20004 covers a target outside the
     * font directory or a failed copy, and 20003 a parse failure.
     */
    public final void loadFontFromFile(String filePath, FontFaceParams p, MsiContext context) {
        File fontDirectory = new File(CashierUtils.getFontDirectory(MsiEnvironment.getAppContext()), ".");
        File fontFile = new File(CashierUtils.getFontDirectory(MsiEnvironment.getAppContext()), p.family + ".ttf");
        // The family comes from the caller and forms the file name, so a value such as "../x"
        // resolves outside the font directory and is rejected here before anything is written.
        if (!isInsideDirectory(fontFile, fontDirectory)) {
            context.onError(400, "字体文件创建失败", createStatusResponse(STATUS_ERROR),
                    ApiError.clientError(20004));
            return;
        }
        boolean copySuccess = FileSizeUtils.copyFile(filePath, fontFile.getAbsolutePath());
        if (fontFile.exists() && copySuccess) {
            try {
                Typeface newType = Typeface.createFromFile(fontFile);
                if (newType == null) {
                    context.onError(400, "字体解析失败", createStatusResponse(STATUS_ERROR), ApiError.clientError(
                            20003));
                    return;
                }
                ((MsiFontProvider) MsiEnvironment.getFontProvider()).registerTypeface(p.family, newType);
                CipStorage.put(p.family, fontFile.getAbsolutePath(), FONT_FAVE_STORAGE);
                context.onSuccess(createStatusResponse(STATUS_LOADED));
            } catch (Exception e) {
                context.onError(400, "字体存储失败 fontPath: " + fontFile.getAbsolutePath(), createStatusResponse(STATUS_ERROR), ApiError.clientError(
                        20003));
            }
        } else {
            context.onError(400, "字体文件创建失败", createStatusResponse(STATUS_ERROR),
                    ApiError.clientError(20004));
        }
    }

    /**
     * The check compares canonical paths, so "..", "." and symbolic links are resolved first. The
     * trailing separator stops a sibling with the same prefix from passing: for base /data/fonts,
     * /data/fontsX/a.ttf fails while /data/fonts/a.ttf passes. Any I/O error while resolving
     * counts as outside.
     */
    private static boolean isInsideDirectory(File file, File directory) {
        try {
            String base = directory.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the body sent with both onSuccess and onError; the status is one of the two constants
     * below.
     */
    public final FontFaceResponse createStatusResponse(String state) {
        FontFaceResponse response = new FontFaceResponse();
        response.status = state;
        return response;
    }


    private static final String STATUS_LOADED = "loaded";
    private static final String STATUS_ERROR = "error";
    private static final String FONT_FAVE_STORAGE = "font_face_storage";
}
