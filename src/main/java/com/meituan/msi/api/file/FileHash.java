/*
 * Computes an md5 or sha256 hex digest of a file or a string, optionally over only its first or
 * last offset bytes. A dataType of 0 treats data as a path, checked with FileSizeUtils.isValidPath
 * and resolved through the context's file provider; any other dataType hashes the UTF-8 bytes of
 * data. An unknown hashType falls back to md5. Read failures report their own errors, and any
 * other empty result, including a path that fails validation, ends in the "failed to obtain hash"
 * error.
 */
package com.meituan.msi.api.file;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FileHash implements IMsiApi {
    @MsiApiMethod(name = "getHash", request = GetHashParam.class, response = GetHashResponse.class)
    public void getHash(GetHashParam param, MsiContext mtMsiContext) {
        int dataType = param.dataType;
        String data = param.data;
        int offset = param.offset;
        String direct = param.direct;
        String hash = null;
        // A null or empty hashType means md5.
        String hashType = TextUtils.isEmpty(param.hashType) ? "md5" : param.hashType;
        if (dataType == 0) {
            if (FileSizeUtils.isValidPath(data, mtMsiContext, 2)) {
                String absolutePath = mtMsiContext.getFileProvider().resolvePath(data);
                File file = new File(absolutePath);
                long fileSize = file.length();
                // Only 0 < offset < fileSize hashes a slice. Example: a 10-byte file with offset 4
                // and a non-"head" direct seeks to 6 and hashes bytes 6 to 9; offset 0 or 10
                // hashes the whole file.
                if (offset > 0 && offset < fileSize) {
                    try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                        // Any direct value other than "head" reads from the end.
                        if (direct.equals("head")) {
                            randomAccessFile.seek(0);
                        } else {
                            randomAccessFile.seek(fileSize - offset);
                        }
                        byte[] array = new byte[offset];
                        ByteBuffer byteBuffer = ByteBuffer.wrap(array);
                        // A single read may return fewer bytes than requested, which the length
                        // check below turns into an error.
                        int readLen = randomAccessFile.read(array);
                        if (readLen != offset) {
                            // hash stays empty, and this is the only error reported
                            mtMsiContext.onError("readLen is not offset", ApiError.clientError(20002));
                            return;
                        } else {
                            switch (hashType) {
                            case "sha256":
                                hash = FileSizeUtils.sha256Hex(byteBuffer.array());
                                break;
                            case "md5":
                            default:
                                hash = FileSizeUtils.md5Hex(byteBuffer.array());
                                break;
                            }
                        }

                    } catch (IOException e) {
                        // hash stays null here too, and this is the only error the caller
                        // receives.
                        mtMsiContext.onError("get hash exception: " + e.getMessage(), ApiError.clientError(20001));
                        return;
                    }
                } else {
                    switch (hashType) {
                    case "sha256":
                        // Whole-file digests go through the file helpers without reading into this
                        // buffer.
                        hash = FileSizeUtils.sha256File(file);
                        break;
                    case "md5":
                    default:
                        hash = FileSizeUtils.md5File(file);
                        break;
                    }
                }
            }
        } else {
            // The offset counts UTF-8 bytes, not characters, so a slice can split a multi-byte
            // character.
            byte[] array = data.getBytes(StandardCharsets.UTF_8);
            // Example: "abcdef" with offset 2 hashes "ab" for "head" and "ef" otherwise; offset 0
            // or 6 or more hashes all six bytes.
            if (offset > 0 && offset < array.length) {
                byte[] byteArray;
                if (direct.equals("head")) {
                    byteArray = Arrays.copyOfRange(array, 0, offset);
                } else {
                    byteArray = Arrays.copyOfRange(array, array.length - offset, array.length);
                }
                switch (hashType) {
                case "sha256":
                    hash = FileSizeUtils.sha256Hex(byteArray);
                    break;
                case "md5":
                default:
                    hash = FileSizeUtils.md5Hex(byteArray);
                    break;
                }
            } else {
                switch (hashType) {
                case "sha256":
                    hash = FileSizeUtils.sha256Hex(array);
                    break;
                case "md5":
                default:
                    hash = FileSizeUtils.md5Hex(array);
                    break;
                }
            }
        }

        // Also reached when path validation fails, because hash is then still null.
        if (TextUtils.isEmpty(hash)) {
            mtMsiContext.onError("failed to obtain hash", ApiError.clientError(20003));
        } else {
            GetHashResponse response = new GetHashResponse();
            response.hash = hash;
            mtMsiContext.onSuccess(response);
        }
    }
}
