/*
 * Receives the result of the download that FontApi starts, writes a successful response body to a
 * temp .ttf file and passes that file to FontApi.loadFontFromFile. Each failure is reported to the
 * stored context as error 20004 with an error status.
 */
package com.meituan.msi.api.font;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FontDownloadCallback implements Callback {
    public final FontApi api;
    public final MsiContext context;
    public final FontFaceParams params;

    @Override
    public final void onFailure(Call call, IOException iOException) {
        this.context.onError(400, "source解析异常", this.api.createStatusResponse("error"), ApiError.clientError(20004));
    }

    @Override
    public final void onResponse(Call call, final Response response) {
        // Try-with-resources closes the response, and with it the body stream, on every path,
        // including the early return.
        try (Response closedResponse = response) {
            if (!response.isSuccessful() || response.body() == null) {
                this.context.onError(400, "远程字体文件下载失败", this.api.createStatusResponse("error"), ApiError.clientError(20004));
                return;
            }
            // The random UUID keeps concurrent downloads from writing to the same temp file.
            String fileName = this.context.getFileProvider().getTempFileName(UUID.randomUUID().toString() + ".ttf", 0);
            File targetFile = new File(this.context.getFileProvider().getTempDir(), fileName);
            String absolutePath = targetFile.getAbsolutePath();
            // 把远程的字体文件写入临时文件
            if (FileSizeUtils.writeStream(response.body().byteStream(), absolutePath)) {
                this.api.loadFontFromFile(targetFile.getAbsolutePath(), this.params, this.context);
            } else {
                this.context.onError(400, "远程字体文件写入失败", this.api.createStatusResponse("error"), ApiError.clientError(20004));
            }
        } catch (Exception e) {
            // This catches exceptions from the file provider, from the stream write or from
            // loadFontFromFile itself.
            this.context.onError(400, "source解析异常", this.api.createStatusResponse("error"), ApiError.clientError(20004));
        }
    }

    public FontDownloadCallback(FontApi fontApi, MsiContext msiContext, FontFaceParams fontFaceParams) {
        this.api = fontApi;
        this.context = msiContext;
        this.params = fontFaceParams;
    }
}
