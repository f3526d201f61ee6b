/*
 * Opens a local file in another app through an ACTION_VIEW intent. A path not starting with "/" is
 * resolved through the context's file provider, and the target must be an existing regular file
 * inside the document, cache or sandbox directory; otherwise a 400 or 401 error is reported. The
 * MIME type comes from fileType when given, else from the path, and the file is shared as a
 * content URI with read permission. Success is reported right after startActivity, and error 10001
 * is reported instead when no activity can handle the intent.
 */
package com.meituan.msi.api.file;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.msi.util.file.MimeUtils;

import java.io.File;

public class OpenDocumentApi implements IMsiApi {
    @MsiApiDefaultImpl
    @MsiApiMethod(name = "openDocument", request = OpenDocumentParam.class)
    public void openDocument(OpenDocumentParam param, final MsiContext context) {
        String filePath = param.filePath;
        // Paths starting with "/" are used as given and are still subject to the directory check
        // below.
        if (!filePath.startsWith("/")) {
            filePath = context.getFileProvider().resolvePath(param.filePath);
        }
        String fileType = param.fileType;

        File file = new File(filePath);
        if (!file.isFile()) {
            context.onError(400, String.format("%s file path is error", param.filePath), ApiError.clientError(20002));
            return;
        }

        // The file is rejected only when it lies outside all three allowed roots.
        if (!PayUtils.isAllowedFilePath(filePath, FileSizeUtils.getDocumentDir(context))
                && !PayUtils.isAllowedFilePath(filePath, context.getFileProvider().getCacheDir())
                && !PayUtils.isAllowedFilePath(filePath, context.getFileProvider().getSandboxDir())) {
            context.onError(401, String.format("fail permission denied, open %s", filePath), ApiError.systemError(59995));
            return;
        }

        // Example: fileType "pdf" looks up ".pdf"; with no fileType, the extension of the path
        // itself is used.
        String contentType = MimeUtils.getMimeType(TextUtils.isEmpty(fileType) ? filePath : "." + fileType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(MsiEnvironment.getInstance().getApplicationContext(), context.getActivity().getPackageName() + ".msi.file.provider", file);
        intent.setDataAndType(uri, contentType);
        // Checked first because startActivity throws ActivityNotFoundException when nothing can
        // handle the intent.
        if (intent.resolveActivity(context.getActivity().getPackageManager()) == null) {
            // 找不到能打开该文件的第三方应用
            context.onError(ApiResponse.API_EXCEPTION,
                    "\u627e\u4e0d\u5230\u80fd\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u7b2c\u4e09\u65b9\u5e94\u7528",
                    ApiError.systemError(10001));
            return;
        }
        context.getActivity().startActivity(intent);
        // The result carries only an empty string; whether the other app opened the file is not
        // reported.
        context.onSuccess("");
    }
}
