/*
 * Handles one game's file-system requests, such as fs_readFile or fs_open, by reading, writing,
 * listing, moving and deleting files inside that game's sandbox directories. parseParam first
 * turns a request's JSON text into an event with a typed payload, then handleEvent switches on the
 * same API name and either handles it inline or calls a helper such as stat, truncate, copyFile or
 * unzip. A handler maps the caller's path to a device path with FileUtils.getLocalFilePath and
 * checks it with ErrorChecker.isPathAllowed: reads are allowed anywhere under the root directory,
 * while most writes are limited to the user directory. Results go to callFailure with a true flag,
 * and errors go through failWithMessage. The shared fileEntries map links these calls: fs_open
 * adds a descriptor, fs_read, fs_write, fs_fstat and fs_ftruncate look it up, and fs_close removes
 * it.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.file.payload.MTCAccessPayload;
import com.meituan.android.mtc.api.file.payload.MTCAccessResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCAppendFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCClosePayload;
import com.meituan.android.mtc.api.file.payload.MTCCopyFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCFstatPayload;
import com.meituan.android.mtc.api.file.payload.MTCFtruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFileRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCGetSavedFileListRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCMkdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCRemoveSavedFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCRenamePayload;
import com.meituan.android.mtc.api.file.payload.MTCRmdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCTruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCUnlinkPayload;
import com.meituan.android.mtc.api.file.payload.MTCUnzipPayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCWritePayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteResultPayload;
import com.meituan.android.mtc.api.file.payload.entity.FileEntry;
import com.meituan.android.mtc.api.file.payload.entity.StatRspData;
import com.meituan.android.mtc.api.framework.MTCAbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.log.LogUtils2;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.FileSizeUtils;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.GsonHolder;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.StoragePaths;
import com.meituan.android.mtc.utils.ZipUtils;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 文件管理
 */
public final class FileManagerApi extends MTCAbstractApi {

    /**
     * 日志 tag
     */
    private static final String TAG = "MGCFileManagerApi";

    /**
     * fd和文件路径映射关系表
     */
    @NonNull
    public final ConcurrentHashMap<String, FileEntry> fileEntries;

    /**
     * Each instance serves one game id, which the base class stores and every path lookup in this
     * class uses. fileEntries starts empty, so a descriptor from fs_open is valid only on the
     * instance that created it. It is a ConcurrentHashMap, so entries can be added or removed
     * while other handlers read them.
     */
    public FileManagerApi(String gameId) {
        super(gameId);
        fileEntries = new ConcurrentHashMap<>();
    }

    /**
     * Dispatches on the API name and casts event.payload to the payload class for that API, so the
     * event must come from parseParam with the same name; any other payload type would throw
     * ClassCastException. Names not in the switch reach default and get no reply. Each branch ends
     * by reporting either a result or a failure message for the event's callbackId.
     */
    @Override
    public final void handleEvent(@NonNull final String api, @NonNull final MTCEvent event) {
        switch (api) {
            // Access is checked against the root directory, which is wider than the user directory
            // used for writes. An existing path answers with exists = true. A missing path is
            // reported as a failure rather than as exists = false.
            case "fs_access":
            case "fs_accessSync":
                MTCAccessPayload mtcAccessPayload = (MTCAccessPayload) event.payload;
                String localPath = FileUtils.getLocalFilePath(gameId, mtcAccessPayload.path);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "localPath is empty");
                    return;
                }

                if (!ErrorChecker.isPathAllowed(localPath, StoragePaths.getRootDir(gameId))) {
                    failWithMessage(api, event, "path [" + mtcAccessPayload.path + "] is invalid");
                    return;
                }

                File file = new File(localPath);
                if (file.exists()) {
                    MTCAccessResultPayload result = new MTCAccessResultPayload();
                    result.exists = true;
                    callFailure(event, new MTCEvent<>(api, event.callbackId, result, true));
                } else {
                    failWithMessage(api, event, "such file not exist: " + file.getPath());
                }
                break;
            // Empty data is checked before anything else, so an empty append succeeds even when
            // the path is invalid or the file is missing.
            case "fs_appendFile":
            case "fs_appendFileSync":
                final MTCAppendFilePayload mtcAppendFilePayload = (MTCAppendFilePayload) event.payload;
                String dataString = mtcAppendFilePayload.data;
                // data 为空字符串的情况，直接返回成功。
                if (TextUtils.isEmpty(dataString)) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                    return;
                }

                final String targetFilePath = FileUtils.getLocalFilePath(gameId, mtcAppendFilePayload.filePath);
                if (TextUtils.isEmpty(targetFilePath)) {
                    failWithMessage(api, event, "targetFilePath is empty");
                    return;
                }

                // Appends are only allowed inside the user directory. The file must already exist,
                // because this branch never creates it.
                if (!ErrorChecker.isPathAllowed(targetFilePath, StoragePaths.getUserDir(gameId))) {
                    failWithMessage(api, event, "filePath [" + mtcAppendFilePayload.filePath + "] is invalid");
                    return;
                }
                File targetFile = new File(targetFilePath);
                if (!targetFile.exists()) {
                    failWithMessage(api, event, "such file or directory not exist " + targetFilePath);
                    return;
                }

                // 是文件夹
                if (targetFile.exists() && targetFile.isDirectory()) {
                    failWithMessage(api, event, "illegal operation on a directory, open " + targetFilePath);
                    return;
                }

                // findCodec returns null for an encoding name it does not know, and that is
                // reported as an invalid encoding.
                StringCodecs.EncodingCodec codec = StringCodecs.findCodec(mtcAppendFilePayload.encoding);
                if (codec == null) {
                    failWithMessage(api, event, "encoding[" + mtcAppendFilePayload.encoding + "] is invalid");
                    return;
                }

                // An exception from encode is only logged and leaves byteBuffer null. The null or
                // array-less check below turns that case into the "invalid byteBuffer" failure.
                ByteBuffer byteBuffer = null;
                try {
                    byteBuffer = codec.encode(dataString);
                } catch (Exception e) {
                    LogUtils2.logSafe(TAG, e.getMessage());
                }
                if (byteBuffer == null || !byteBuffer.hasArray()) {
                    // 解析数据失败
                    failWithMessage(api, event, "invalid byteBuffer");
                    return;
                }

                // 判断写入文件内容后，是否超出保存上限，这里判断文件
                if (!hasStorageSpace(byteBuffer.array().length)) {
                    failWithMessage(api, event, "the maximum size of the file storage limit is exceeded");
                    return;
                }

                // The true argument requests append mode, so existing content is kept and the new
                // bytes go at the end.
                if (FileUtils.writeByteBufferToFile(targetFile, byteBuffer, true)) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                } else {
                    failWithMessage(api, event, "permission denied, open: " + mtcAppendFilePayload.filePath);
                }
                break;
            // fs_open never opens a stream in this class, so closing only drops the map entry. Any
            // later use of the same fd fails with "bad file descriptor" until the path is opened
            // again.
            case "fs_close":
            case "fs_closeSync":
                final MTCClosePayload closePayload = (MTCClosePayload) event.payload;
                String fd = closePayload.fd;
                if (TextUtils.isEmpty(fd)) {
                    failWithMessage(api, event, "fd is empty");
                    return;
                }
                if (!fileEntries.containsKey(closePayload.fd)) {
                    failWithMessage(api, event, "bad file descriptor " + fd);
                    return;
                }
                fileEntries.remove(fd);
                callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                break;
            case "fs_copyFile":
            case "fs_copyFileSync":
                copyFile(api, event);
                break;
            case "fs_fstat":
            case "fs_fstatSync":
                fstat(api, event);
                break;
            case "fs_ftruncate":
            case "fs_ftruncateSync":
                ftruncate(api, event);
                break;
            case "fs_getFileInfo":
                getFileInfo(api, event);
                break;
            case "fs_getSavedFileList":
                getSavedFileList(api, event);
                break;
            // Outcomes by case: an existing directory succeeds when recursive is true and fails
            // when it is false. When the directory does not exist and its parent is missing, only
            // the recursive call goes on, through mkdirs, which also creates the missing parents.
            case "fs_mkdirSync":
            case "fs_mkdir":
                final MTCMkdirPayload mkdirPayload = (MTCMkdirPayload) event.payload;
                localPath = FileUtils.getLocalFilePath(gameId, mkdirPayload.dirPath);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "dirPath is empty");
                    return;
                }
                // Directories can only be created inside the user directory.
                String userDirPath = StoragePaths.getUserDir(gameId).getPath();
                File dir = new File(localPath);
                if (!ErrorChecker.isPathAllowed(localPath, new File(userDirPath))) {
                    failWithMessage(api, event, "fail permission denied, open: " + mkdirPayload.dirPath);
                    return;
                }

                // 文件已存在，非递归时调用失败
                if (dir.exists()) {
                    if (!mkdirPayload.recursive) {
                        failWithMessage(api, event, "file already exists: " + mkdirPayload.dirPath);
                        break;
                    }
                    // recursive = true 目录已存在时返回成功
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                    break;
                }

                // recursive = false，父文件夹不存在
                if (!mkdirPayload.recursive && !dir.getParentFile().exists()) {
                    failWithMessage(api, event, "fail no such file or directory: " + mkdirPayload.dirPath);
                    return;
                }

                // A false result from mkdir or mkdirs, with no exception, becomes the generic
                // "status is false" failure. A SecurityException is mapped to "permission denied".
                boolean success;
                try {
                    //recursive = true
                    if (mkdirPayload.recursive) {
                        success = dir.mkdirs();
                    } else {
                        if (!dir.getParentFile().exists()) {
                            failWithMessage(api, event, "no such file or directory: " + mkdirPayload.dirPath);
                            return;
                        }
                        success = dir.mkdir();
                    }
                } catch (SecurityException e) {
                    // 无权限
                    failWithMessage(api, event, "permission denied, open: " + mkdirPayload.dirPath);
                    return;
                }

                if (success) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                } else {
                    failWithMessage(api, event, "mkdir failed: status is false");
                }
                break;
            // fs_open only records a descriptor for an existing path under the tmp, user or store
            // directory. It takes no mode and does not hold the file open.
            case "fs_open":
            case "fs_openSync":
                MTCOpenPayload mtcOpenPayload = (MTCOpenPayload) event.payload;
                localPath = FileUtils.getLocalFilePath(gameId, mtcOpenPayload.filePath);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "file [" + mtcOpenPayload.filePath + "] is invalid");
                    return;
                }

                // 非法路径，只允许打开 tmp、user、store 目录下的文件
                boolean inValidPath = !ErrorChecker.isPathAllowed(localPath, StoragePaths.getTmpDir(gameId))
                        && !ErrorChecker.isPathAllowed(localPath, StoragePaths.getUserDir(gameId))
                        && !ErrorChecker.isPathAllowed(localPath, StoragePaths.getStoreDir(gameId));
                if (inValidPath) {
                    failWithMessage(api, event, "file [" + mtcOpenPayload.filePath + "] permission denied");
                    return;
                }

                if (!new File(localPath).exists()) {
                    failWithMessage(api, event, "file [" + mtcOpenPayload.filePath + "] is not exist");
                    return;
                }

                // The fd is the decimal text of the local path's hashCode, so opening the same
                // path again gives the same fd. That second open replaces the earlier entry,
                // including the write offset it had recorded.
                fd = "" + localPath.hashCode();
                // The entry stores the caller's path, not the local one. fs_read, fs_write,
                // fs_fstat and fs_ftruncate resolve it again with getLocalFilePath each time.
                fileEntries.put(fd, new FileEntry(mtcOpenPayload.filePath));
                MTCOpenRspPayload payload = new MTCOpenRspPayload(gameId);
                payload.fd = fd;
                callFailure(event, new MTCEvent<>(api, event.callbackId, payload, true));
                break;
            // Listing is limited to the user directory. A plain file fails with "not a directory",
            // and a missing path fails with "no such file or directory".
            case "fs_readdir":
            case "fs_readdirSync":
                final MTCReadDirPayload readDirPayload = (MTCReadDirPayload) event.payload;
                localPath = FileUtils.getLocalFilePath(gameId, readDirPayload.dirPath);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "localPath is empty");
                    return;
                }
                userDirPath = StoragePaths.getUserDir(gameId).getPath();
                if (!ErrorChecker.isPathAllowed(localPath, new File(userDirPath))) {
                    failWithMessage(api, event, "dirPath [" + readDirPayload.dirPath + "] is invalid");
                    return;
                }
                File directory = new File(localPath);
                if (directory.isFile()) {
                    failWithMessage(api, event, "not a directory: " + readDirPayload.dirPath);
                    return;
                }

                if (!directory.exists() || !directory.isDirectory()) {
                    failWithMessage(api, event, "no such file or directory: " + readDirPayload.dirPath);
                    return;
                }
                // Only bare entry names are returned, not full paths, in whatever order File.list
                // gives. Any exception while building the array is reported as "trigger error".
                try {
                    String[] list = directory.list();
                    JSONArray files = new JSONArray();
                    for (String name : list) {
                        files.put(name);
                    }
                    MTCReadDirResultPayload mtcReadDirResultPayload = new MTCReadDirResultPayload(gameId);
                    mtcReadDirResultPayload.files = files;
                    callFailure(event, new MTCEvent<>(api, event.callbackId, mtcReadDirResultPayload, true));
                } catch (Exception e) {
                    failWithMessage(api, event, "trigger error: " + e.getMessage());
                }
                break;
            // A missing or empty encoding is normalized to the empty string before the codec
            // lookup. Reads are allowed anywhere under the root directory.
            case "fs_readFile":
            case "fs_readFileSync":
                final MTCReadFilePayload mtcReadFilePayload = (MTCReadFilePayload) event.payload;
                if (TextUtils.isEmpty(mtcReadFilePayload.encoding)) {
                    mtcReadFilePayload.encoding = "";
                }
                localPath = FileUtils.getLocalFilePath(gameId, mtcReadFilePayload.filePath);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "filePath [" + mtcReadFilePayload.filePath + "] is invalid");
                    return;
                }

                if (!ErrorChecker.isPathAllowed(localPath, StoragePaths.getRootDir(gameId))) {
                    failWithMessage(api, event, "filePath [" + mtcReadFilePayload.filePath + "] can not access");
                    return;
                }

                File sourceFile = new File(localPath);
                if (!sourceFile.exists()) {
                    failWithMessage(api, event, "no such file: " + mtcReadFilePayload.filePath);
                    return;
                }

                codec = StringCodecs.findCodec(mtcReadFilePayload.encoding);
                if (codec == null) {
                    failWithMessage(api, event, "encoding[" + mtcReadFilePayload.encoding + "] is invalid");
                    return;
                }
                // position and length are passed straight to readFileBuffer, which returns the
                // chosen byte range or null. A null result is reported as a failed read.
                ByteBuffer byteBufferContent = ByteBufferUtils.readFileBuffer(sourceFile, mtcReadFilePayload.position, mtcReadFilePayload.length);
                if (byteBufferContent == null) {
                    failWithMessage(api, event, "Failed to read byte stream：" + mtcReadFilePayload.filePath);
                    return;
                }
                String content = codec.decode(byteBufferContent);
                MTCReadFileResultPayload mtcReadFileResultPayload = new MTCReadFileResultPayload(gameId);
                mtcReadFileResultPayload.data = content;
                callFailure(event, new MTCEvent<>(api, event.callbackId, mtcReadFileResultPayload, true));
                break;
            // Needs an fd from fs_open. Negative length or offset values are rejected before the
            // descriptor is looked up.
            case "fs_read":
            case "fs_readSync":
                final MTCReadPayload mtcReadPayload = (MTCReadPayload) event.payload;
                if (TextUtils.isEmpty(mtcReadPayload.fd)) {
                    failWithMessage(api, event, "fail the value of \"fd\" is empty.");
                    return;
                }
                if (mtcReadPayload.length < 0) {
                    failWithMessage(api, event, "fail the value of \"length\" is out of range");
                    return;
                }
                if (mtcReadPayload.offset < 0) {
                    failWithMessage(api, event, "fail the value of \"offset\" is out of range");
                    return;
                }
                FileEntry info = fileEntries.get(mtcReadPayload.fd);
                if (info == null) {
                    failWithMessage(api, event, "bad file descriptor");
                    return;
                }
                localPath = FileUtils.getLocalFilePath(gameId, info.path);
                if (TextUtils.isEmpty(localPath)) {
                    failWithMessage(api, event, "this filePath of fd[" + mtcReadPayload.fd + "] is empty");
                    return;
                }

                // The caller's ArrayBuffer arrives as hex text and is rebuilt into a ByteBuffer.
                // clear() resets the limit to the capacity, and position(offset) makes the file
                // bytes land starting at that offset. An offset larger than the capacity makes
                // position throw IllegalArgumentException.
                ByteBuffer buffer = ByteBufferUtils.hexToByteBuffer(mtcReadPayload.arrayBuffer);
                buffer.clear();
                buffer.position(mtcReadPayload.offset);
                try {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(localPath));
                    // The read is limited to both the space left in the buffer and the requested
                    // length. For example, capacity 16 and offset 4 leave 12 bytes of room, so a
                    // requested length of 20 reads 12 bytes.
                    int readSize = Math.min(buffer.remaining(), mtcReadPayload.length);
                    ByteBuffer readBuffer = ByteBufferUtils.readStreamRangeInto(in, mtcReadPayload.position, readSize, buffer);
                    if (readBuffer == null) {
                        failWithMessage(api, event, "fail permission denied");
                        return;
                    }
                    // clear() moves the position back to 0, so the whole buffer is decoded,
                    // including bytes before the offset that the caller sent in. The codec is the
                    // one found with an empty name, which is also what fs_readFile uses when no
                    // encoding is given.
                    readBuffer.clear();
                    String value = StringCodecs.findCodec("").decode(readBuffer);
                    MTCReadResultPayload mtcReadResultPayload = new MTCReadResultPayload(gameId);
                    mtcReadResultPayload.arrayBuffer = value;
                    // bytesRead reports the clamped readSize computed above.
                    mtcReadResultPayload.bytesRead = readSize;
                    callFailure(event, new MTCEvent<>(api, event.callbackId, mtcReadResultPayload, true));
                } catch (FileNotFoundException e) {
                    failWithMessage(api, event, "bad file descriptor");
                }
                break;
            // Both the old and new paths must resolve inside the user directory. The source must
            // exist, the destination's parent directory must exist, and the source must be a file,
            // not a directory.
            case "fs_rename":
            case "fs_renameSync":
                MTCRenamePayload mtcRenamePayload = (MTCRenamePayload) event.payload;
                String oldPath = mtcRenamePayload.oldPath;
                final String newPath = mtcRenamePayload.newPath;

                String srcFilePath = FileUtils.getLocalFilePath(gameId, oldPath);
                if (TextUtils.isEmpty(srcFilePath)) {
                    failWithMessage(api, event, "oldFilePath is empty");
                    return;
                }

                String destFilePath = FileUtils.getLocalFilePath(gameId, newPath);
                if (TextUtils.isEmpty(destFilePath)) {
                    failWithMessage(api, event, "newFilePath is empty");
                    return;
                }
                userDirPath = StoragePaths.getUserDir(gameId).getPath();

                File userDir = new File(userDirPath);
                if (!ErrorChecker.isPathAllowed(srcFilePath, userDir) || !ErrorChecker.isPathAllowed(destFilePath, userDir)) {
                    failWithMessage(api, event, "oldPath [" + mtcRenamePayload.oldPath + "]" + " is invalid or newPath [" + mtcRenamePayload.newPath + "]" + " is invalid");
                    return;
                }

                File srcFile = new File(srcFilePath);
                File destFile = new File(destFilePath);
                if (!srcFile.exists() || !destFile.getParentFile().exists()) {
                    failWithMessage(api, event, String.format("no such file or directory, rename \"%s\" -> \"%s\"", oldPath, newPath));
                    return;
                }

                if (srcFile.isDirectory()) {
                    failWithMessage(api, event, String.format("Invalid path: %s. The target path should point to a file!", oldPath));
                    return;
                }

                // A false result from renameTo is reported as "permission denied", with both
                // caller paths in the message.
                if (srcFile.renameTo(destFile)) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                } else {
                    failWithMessage(api, event, String.format("permission denied, rename \"%s\" -> \"%s\"", oldPath, newPath));
                }
                break;
            // filePath is optional and names a destination directory. tempFilePath is required and
            // names the file to save.
            case "fs_saveFile":
            case "fs_saveFileSync":
                MTCSaveFilePayload mtcSaveFilePayload = (MTCSaveFilePayload) event.payload;
                String saveFileLocalPath = FileUtils.getLocalFilePath(gameId, mtcSaveFilePayload.filePath);
                String tempFilePath = FileUtils.getLocalFilePath(gameId, mtcSaveFilePayload.tempFilePath);
                if (TextUtils.isEmpty(tempFilePath)) {
                    failWithMessage(api, event, "saveFile:fail tempFilePath file not exist");
                    return;
                }

                // The source must be in tmp or store. A file in the user directory, or outside all
                // three directories, gives an empty type and is refused. For example, a
                // user-directory file gets "" from getSaveType and fails here.
                String tempFileType = getSaveType(tempFilePath);
                if (TextUtils.isEmpty(tempFileType)) {
                    failWithMessage(api, event, String.format("saveFile:fail permission denied, open \"%s\"", tempFilePath));
                    return;
                }

                File tempFile = new File(tempFilePath);
                if (!tempFile.exists() || !tempFile.isFile()) {
                    failWithMessage(api, event, "saveFile:fail tempFilePath file not exist");
                    return;
                }

                // 判断这个文件的大小是不是超过了存储空间，这里判断文件的大小
                if (!hasStorageSpace(tempFile.length())) {
                    failWithMessage(api, event, "saveFile:fail the maximum size of the file storage limit is exceeded");
                    return;
                }

                String fileName = tempFile.getName();
                File savedFile;

                // saveFileLocalPath 为空，表示没有传值
                if (TextUtils.isEmpty(saveFileLocalPath)) {
                    savedFile = new File(StoragePaths.getStoreDir(gameId), fileName);
                } else {
                    // A given filePath has to be an existing directory, because isDirectory is
                    // false for a missing path too. Only directories whose type is store pass the
                    // next check, and the saved file keeps the temp file's name inside it.
                    file = new File(saveFileLocalPath);
                    // saveFileLocalPath 传值了 肯定不能是文件
                    if (!file.isDirectory()) {
                        failWithMessage(api, event, String.format("saveFile:fail illegal operation on a file %s", saveFileLocalPath));
                        return;
                    }

                    String saveType = getSaveType(saveFileLocalPath);
                    // 只允许保存到 store 目录下，tmp、user 及其他目录都不允许
                    if (TextUtils.isEmpty(saveType) || TextUtils.equals(saveType, "tmp")) {
                        failWithMessage(api, event, String.format("saveFile:fail permission denied, open \"%s\"", file));
                        return;
                    }

                    // store 下的目录不存在时，保存到 store 根目录
                    if (TextUtils.equals(saveType, "store") && !file.exists()) {
                        file = StoragePaths.getStoreDir(gameId);
                    } else if (TextUtils.equals(saveType, "") && !file.exists()) {
                        failWithMessage(api, event, String.format("saveFile:fail no such file or directory \"%s\"", file));
                        return;
                    }
                    savedFile = new File(file, fileName);
                }

                // Files from tmp are moved, so the temp path no longer exists afterwards. Files
                // from store are copied, so the original stays in place.
                if (TextUtils.equals(tempFileType, "tmp")) {
                    if (!com.sankuai.common.utils.FileUtils.renameFile(tempFile.getAbsolutePath(), savedFile.getAbsolutePath())) {
                        failWithMessage(api, event, String.format("saveFile:fail move file, open \"%s\"", saveFileLocalPath));
                        return;
                    }
                } else {
                    if (!com.sankuai.common.utils.FileUtils.copyFile(tempFile.getAbsolutePath(), savedFile.getAbsolutePath())) {
                        failWithMessage(api, event, String.format("saveFile:fail copy file, open \"%s\"", saveFileLocalPath));
                        return;
                    }
                }

                MTCSaveFileResultPayload mtcSaveFileResultPayload = new MTCSaveFileResultPayload(gameId);
                // The response gives the saved location converted back to the caller's path form
                // with buildMgcFilePath, not the device path.
                mtcSaveFileResultPayload.savedFilePath = FileUtils.buildMgcFilePath(gameId, savedFile.getAbsolutePath());
                callFailure(event, new MTCEvent<>(api, event.callbackId, mtcSaveFileResultPayload, true));
                break;
            // Limited to the user directory. A plain file has a null list, counts as empty here,
            // and is also passed to deleteRecursive.
            case "fs_rmdir":
            case "fs_rmdirSync":
                final MTCRmdirPayload rmdirPayload = (MTCRmdirPayload) event.payload;
                String dirPath = rmdirPayload.dirPath;
                boolean recursive = rmdirPayload.recursive;
                String dirFilePath = FileUtils.getLocalFilePath(gameId, dirPath);
                if (TextUtils.isEmpty(dirFilePath)) {
                    failWithMessage(api, event, "dirFilePath is empty");
                    return;
                }
                if (!ErrorChecker.isPathAllowed(dirFilePath, StoragePaths.getUserDir(gameId))) {
                    failWithMessage(api, event, "dirPath [" + rmdirPayload.dirPath + "] is invalid");
                    return;
                }
                File dirFile = new File(dirFilePath);
                if (!dirFile.exists()) {
                    failWithMessage(api, event, "such file not exist: " + dirFilePath);
                    return;
                }

                // 非递归删除时文件夹需要为空，否则失败
                int len = 0;
                if (dirFile.list() != null) {
                    len = dirFile.list().length;
                }
                // Without recursive, any entry blocks the delete. For example, a directory holding
                // one file gives len = 1 and fails with "directory not empty".
                if (!recursive && len > 0) {
                    failWithMessage(api, event, "directory not empty");
                    return;
                }

                if (FileUtils.deleteRecursive(dirFile.getAbsolutePath())) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                } else {
                    failWithMessage(api, event, "permission denied, open " + dirFile.getAbsolutePath());
                }
                break;
            // The path is only checked against the root directory, not the store directory, and
            // deleteFileOrDirectory is used, so a directory can be removed this way as well.
            case "fs_removeSavedFile":
                MTCRemoveSavedFilePayload removeSavedFilePayload = (MTCRemoveSavedFilePayload) event.payload;
                String filepath = removeSavedFilePayload.filePath;
                if (TextUtils.isEmpty(filepath)) {
                    failWithMessage(api, event, "filePath is empty");
                    return;
                }
                String nativePath = FileUtils.getLocalFilePath(gameId, filepath);
                if (TextUtils.isEmpty(nativePath)) {
                    failWithMessage(api, event, "filepath = \"" + filepath + "\" is invalid");
                    return;
                }
                if (!ErrorChecker.isPathAllowed(nativePath, StoragePaths.getRootDir(gameId))) {
                    failWithMessage(api, event, "filepath = \"" + filepath + "\" is invalid");
                    return;
                }
                File removeFile = new File(nativePath);
                if (removeFile.exists()) {
                    if (FileUtils.deleteFileOrDirectory(removeFile)) {
                        callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                    } else {
                        failWithMessage(api, event, "file [" + filepath + "] delete failed");
                    }
                } else {
                    failWithMessage(api, event, "file [" + filepath + "] is not exist");
                }
                break;
            // Delegates to stat with the caller's recursive flag.
            case "fs_stat":
            case "fs_statSync":
                final MTCStatPayload mtcStatPayload = (MTCStatPayload) event.payload;
                stat(api, event, mtcStatPayload.path, mtcStatPayload.recursive);
                break;
            // An empty path and a negative length are rejected here, before truncate runs. A
            // length of 0 is allowed.
            case "fs_truncate":
            case "fs_truncateSync":
                final MTCTruncatePayload mtcTruncatePayload = (MTCTruncatePayload) event.payload;
                if (TextUtils.isEmpty(mtcTruncatePayload.filePath)) {
                    failWithMessage(api, event, "filePath is empty");
                    return;
                }

                if (mtcTruncatePayload.length < 0) {
                    failWithMessage(api, event, "length can't be < 0");
                    return;
                }
                truncate(api, event, mtcTruncatePayload.filePath, mtcTruncatePayload.length);
                break;
            case "fs_unlink":
            case "fs_unlinkSync":
                unlink(api, event);
                break;
            case "fs_unzip":
                unzip(api, event);
                break;
            // Needs an fd from fs_open. isStringData selects either text encoded with a codec or
            // hex-encoded binary data. The offset check applies only to binary data, because
            // offset indexes into the data and not into the file.
            case "fs_write":
            case "fs_writeSync":
                MTCWritePayload mtcWritePayload = (MTCWritePayload) event.payload;
                String writeFilePath;
                int writeByteSize;
                if (TextUtils.isEmpty(mtcWritePayload.fd)) {
                    failWithMessage(api, event, "fd is empty");
                    return;
                }

                if (TextUtils.isEmpty(mtcWritePayload.data)) {
                    failWithMessage(api, event, "data is empty");
                    return;
                }

                if (!mtcWritePayload.isStringData && mtcWritePayload.offset < 0) {
                    failWithMessage(api, event, "the data(ArrayBuffer) offset can't be < 0");
                    return;
                }
                FileEntry fileInfo = fileEntries.get(mtcWritePayload.fd);
                if (fileInfo == null) {
                    failWithMessage(api, event, "bad file descriptor");
                    return;
                }

                writeFilePath = FileUtils.getLocalFilePath(gameId, fileInfo.path);
                if (TextUtils.isEmpty(writeFilePath)) {
                    failWithMessage(api, event, "the filePath of fd[" + mtcWritePayload.fd + "] is empty");
                    return;
                }

                // The fd's path must be inside the user directory, so descriptors opened on tmp or
                // store files can be read but not written.
                if (!ErrorChecker.isPathAllowed(writeFilePath, StoragePaths.getUserDir(gameId))) {
                    failWithMessage(api, event, "fail permission denied");
                    return;
                }

                RandomAccessFile write = null;
                try {
                    write = new RandomAccessFile(writeFilePath, "rw");
                    // A negative position continues from fileInfo.offset, where this fd's previous
                    // write ended. For example, writing 5 bytes at position 10 leaves offset 15,
                    // and a later write with position -1 starts at 15.
                    if (mtcWritePayload.position < 0) {
                        mtcWritePayload.position = fileInfo.offset;
                    }
                    write.seek(mtcWritePayload.position);
                    byte[] byteArray;
                    // For text, the whole encoded backing array is written. For binary data, the
                    // hex string is decoded and the offset/length range is taken from it.
                    if (mtcWritePayload.isStringData) {
                        codec = StringCodecs.findCodec(mtcWritePayload.encoding);
                        if (codec == null) {
                            failWithMessage(api, event, "encoding[" + mtcWritePayload.encoding + "] is invalid");
                            return;
                        }
                        ByteBuffer encoded = codec.encode(mtcWritePayload.data);
                        byteArray = encoded.array();
                    } else {
                        // A negative length means "to the end", computed as the data string's
                        // length minus offset.
                        if (mtcWritePayload.length < 0) {
                            mtcWritePayload.length = mtcWritePayload.data.length() - mtcWritePayload.offset;
                        }
                        ByteBuffer dataBuffer = ByteBufferUtils.hexToByteBuffer(mtcWritePayload.data);
                        byteArray = ByteBufferUtils.getBytesRange(dataBuffer, mtcWritePayload.offset, mtcWritePayload.length);
                    }
                    writeByteSize = byteArray.length;
                    write.write(byteArray);
                    // The file pointer after the write becomes the fd's new offset, which the next
                    // write with a negative position will use.
                    long newFd = write.getFilePointer();
                    fileInfo.offset = newFd;
                    MTCWriteResultPayload mtcWriteResultPayload = new MTCWriteResultPayload(gameId);
                    mtcWriteResultPayload.bytesWritten = writeByteSize;
                    callFailure(event, new MTCEvent<>(api, event.callbackId, mtcWriteResultPayload, true));
                } catch (Exception e) {
                    failWithMessage(api, event, e.getMessage());
                } finally {
                    // The RandomAccessFile is closed on every path, including the early return for
                    // an invalid encoding inside the try block.
                    if (write != null) {
                        ByteBufferUtils.closeQuietly(write);
                    }
                }
                break;
            case "fs_writeFile":
            case "fs_writeFileSync":
                writeFile(api, event);
                break;
            // The zip must be an existing file anywhere under the root directory. entries is
            // either the text "all" or a JSON array of entries.
            case "fs_readZipEntry":
                MTCReadZipEntryPayload mtcReadZipEntryPayload = (MTCReadZipEntryPayload) event.payload;
                srcFilePath = mtcReadZipEntryPayload.filePath;
                String localZipFilePath = FileUtils.getLocalFilePath(gameId, srcFilePath);
                if (TextUtils.isEmpty(localZipFilePath)) {
                    failWithMessage(api, event, "localZipFilePath is empty");
                    return;
                }
                if (!ErrorChecker.isPathAllowed(localZipFilePath, StoragePaths.getRootDir(gameId))) {
                    failWithMessage(api, event, "filePath [" + srcFilePath + "] can not access");
                    return;
                }
                File zipFile = new File(localZipFilePath);
                // 文件不存在或者是文件夹 失败
                if (!zipFile.exists() || !zipFile.isFile()) {
                    failWithMessage(api, event, String.format("no such file or directory, srcFile %s", localZipFilePath));
                    return;
                }
                Map<String, MTCReadZipEntryRspPayload.FileItem> map;
                // Any other JSON primitive, such as a number or a different string, is rejected
                // with "bad entries".
                if ((JsonHelper.isJsonPrimitive(mtcReadZipEntryPayload.entries) && !TextUtils.equals("all", mtcReadZipEntryPayload.entries))) {
                    failWithMessage(api, event, "bad entries " + mtcReadZipEntryPayload.entries);
                    return;
                }

                // With "all", every entry is read with the one codec named by encoding. Otherwise
                // the array is parsed into Entry objects and only those entries are read.
                if (TextUtils.equals(mtcReadZipEntryPayload.entries, "all")) {
                    codec = StringCodecs.findCodec(mtcReadZipEntryPayload.encoding);
                    if (codec == null) {
                        failWithMessage(api, event, "encoding[" + mtcReadZipEntryPayload.encoding + "] is invalid");
                        return;
                    }
                    map = FileApiUtils.readZipContents(localZipFilePath, codec);
                } else {
                    // entries 是数组的形式
                    Gson gson = GsonHolder.getInstance().getGson();
                    List<MTCReadZipEntryPayload.Entry> entryList = gson.fromJson(mtcReadZipEntryPayload.entries, new ReadZipEntryListToken().getType());
                    if (entryList == null) {
                        failWithMessage(api, event, "Entries decode fail");
                        return;
                    }
                    map = FileApiUtils.readZipEntries(localZipFilePath, entryList);
                }

                // An empty result map counts as failure, so a zip with no readable entries reports
                // "Entries read fail" rather than an empty success.
                if (map.isEmpty()) {
                    failWithMessage(api, event, "Entries read fail");
                    return;
                }
                MTCReadZipEntryRspPayload mtcReadZipEntryRspPayload = new MTCReadZipEntryRspPayload(gameId);
                mtcReadZipEntryRspPayload.entries = map;
                callFailure(event, new MTCEvent<>(api, event.callbackId, mtcReadZipEntryRspPayload, true));
                break;
            default:
                break;
        }
    }

    /**
     * 获取文件的状态，如果 path 是文件，或者是文件夹且 recursive 为 false，则返回当前文件的信息，否则返回该目录下所有目录和子目录的信息
     *
     * @param api       接口名称
     * @param event     请求内容
     * @param path      文件或者文件夹路径
     * @param recursive 是否递归
     */
    public final void stat(@NonNull String api, @NonNull MTCEvent<?> event, @NonNull String path, boolean recursive) {
        // Works with a caller path, so fs_stat and fs_fstat can share it. Any path under the root
        // directory may be inspected.
        String srcFilePath = FileUtils.getLocalFilePath(gameId, path);
        if (TextUtils.isEmpty(srcFilePath)) {
            failWithMessage(api, event, "path [" + path + "] is not found");
            return;
        }

        // 不允许访问沙盒以外的文件
        if (!ErrorChecker.isPathAllowed(srcFilePath, StoragePaths.getRootDir(gameId))) {
            failWithMessage(api, event, "path [" + path + "] can not access");
            return;
        }

        // 文件不存在
        File target = new File(srcFilePath);
        if (!target.exists()) {
            failWithMessage(api, event, String.format("no such file or directory \"%s\"", path));
            return;
        }

        // 返回单个文件或目录自身的信息
        if (target.isFile() || (target.isDirectory() && !recursive)) {
            FileUtils.FileStat fileStat = FileUtils.getFileStat(target.getAbsolutePath());
            StatRspData statData = new StatRspData();
            statData.lastAccessedTime = fileStat.atime;
            statData.lastModifiedTime = (target.lastModified() / 1000);
            statData.size = target.length();
            statData.mode = fileStat.mode;
            statData.type = target.isDirectory() ? 0 : 1;
            MTCStatRspPayload mtcStatRspPayload = new MTCStatRspPayload<StatRspData>(gameId);
            mtcStatRspPayload.stats = statData;
            callFailure(event, new MTCEvent<>(api, event.callbackId, mtcStatRspPayload, true));
            return;
        }

        // recursive = true 递归，收集所有文件夹和文件夹下面的其他文件夹或文件信息
        String absoluteTargetPath = target.getAbsolutePath();
        // prefixLength skips the target path plus one separator so children come out relative. For
        // example, target /a/b has length 4, giving prefixLength 5, so /a/b/c/d.txt becomes
        // c/d.txt.
        int prefixLength = absoluteTargetPath.endsWith("/") ? absoluteTargetPath.length() : absoluteTargetPath.length() + 1;

        HashSet<File> fileSet = new HashSet<>();
        // Files are collected into a HashSet, so the order of the returned list is unspecified. If
        // the set holds the target directory itself, it is listed with path "/".
        FileUtils.collectFiles(target, fileSet, recursive, true);
        MTCStatRspPayload<List<MTCStatRspPayload.StatRspDirWrapper>> rspPayload = new MTCStatRspPayload<>(gameId);
        List<MTCStatRspPayload.StatRspDirWrapper> list = new ArrayList<>();
        for (File collectedFile : fileSet) {
            MTCStatRspPayload.StatRspDirWrapper dirWrapper = new MTCStatRspPayload.StatRspDirWrapper();
            // 目标目录自身的 path 返回 "/"
            if (collectedFile.getAbsolutePath().equals(absoluteTargetPath)) {
                dirWrapper.path = "/";
            } else {
                dirWrapper.path = collectedFile.getAbsolutePath().substring(prefixLength);
            }
            FileUtils.FileStat fileStat = FileUtils.getFileStat(collectedFile.getAbsolutePath());
            StatRspData state = new StatRspData();
            state.lastAccessedTime = fileStat.atime;
            state.lastModifiedTime = (collectedFile.lastModified() / 1000);
            state.size = collectedFile.length();
            state.mode = fileStat.mode;
            state.type = collectedFile.isDirectory() ? 0 : 1;
            dirWrapper.stats = state;
            list.add(dirWrapper);
        }
        rspPayload.stats = list;
        callFailure(event, new MTCEvent<>(api, event.callbackId, rspPayload, true));
    }

    /**
     * 截断文件，如果文件不存在，则直接返回失败。
     * 如果原来的文件大于flen，则截取到flen个字节。 原来的文件小于flen，则补齐0
     */
    public final void truncate(@NonNull String api, @NonNull MTCEvent<?> event, @NonNull String filePath, long flen) {
        // Works with a caller path, so fs_truncate and fs_ftruncate share it. Only files inside
        // the user directory can be resized.
        String truncateLocalFilePath = FileUtils.getLocalFilePath(gameId, filePath);
        if (TextUtils.isEmpty(truncateLocalFilePath)) {
            failWithMessage(api, event, "filePath[" + filePath + "] is invalid");
            return;
        }

        //目标路径可写
        if (!ErrorChecker.isPathAllowed(truncateLocalFilePath, StoragePaths.getUserDir(gameId))) {
            failWithMessage(api, event, "fail permission denied, open " + filePath);
            return;
        }

        // 文件不存在
        File truncateFile = new File(truncateLocalFilePath);
        if (!truncateFile.exists()) {
            failWithMessage(api, event, "fail no such file or directory, open " + filePath);
            return;
        }
        // 截断的路径是目录
        if (truncateFile.isDirectory()) {
            failWithMessage(api, event, "fail illegal operation on a directory, open " + filePath);
            return;
        }

        // 判断补齐后是否超过存储上限
        if (!hasStorageSpace((int) (flen - truncateFile.length()))) {
            failWithMessage(api, event, "fail the maximum size of the file storage limit is exceeded");
            return;
        }

        // Growing appends zero bytes in append mode. For example, a 10-byte file truncated to
        // length 16 gets 6 zero bytes added at the end.
        if (truncateFile.length() < flen) {
            // 往文件里面补充字节，同时增加文件的大小。
            int appendSize = (int) (flen - truncateFile.length());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(truncateFile, true);
                out.write(new byte[appendSize], 0, appendSize);
                callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
            } catch (Exception e) {
                failWithMessage(api, event, e.getMessage());
            } finally {
                ByteBufferUtils.closeQuietly(out);
            }
        } else {
            // Shrinking, or leaving the length as it is, uses setLength, which cuts off everything
            // past flen. try-with-resources closes the file afterwards.
            try (RandomAccessFile tic = new RandomAccessFile(truncateFile, "rw")) {
                tic.setLength(flen);
                callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
            } catch (Exception e) {
                failWithMessage(api, event, e.getMessage());
            }
        }
    }

    /**
     * 复制文件
     */
    public final void copyFile(@NonNull String api, @NonNull MTCEvent<?> event) {
        // The first stage checks the source and produces a pair: an open stream with an empty
        // message, or no stream with the reason. Any exception, such as opening the stream
        // failing, becomes the message.
        MTCCopyFilePayload mtcCopyFilePayload = (MTCCopyFilePayload) event.payload;
        String srcFilePath = mtcCopyFilePayload.srcPath;
        final String destFilePath = mtcCopyFilePayload.destPath;

        Pair<InputStream, String> srcData;
        try {
            if (TextUtils.isEmpty(srcFilePath)) {
                LogUtils2.logSafe(TAG, "srcFilePath is empty");
                srcData = Pair.create(null, "srcFilePath is empty");
            } else {
                String srcLocalFilePath = FileUtils.getLocalFilePath(gameId, srcFilePath);
                if (TextUtils.isEmpty(srcLocalFilePath)) {
                    LogUtils2.logSafe(TAG, "localFilePath is empty");
                    srcData = Pair.create(null, "localFilePath is empty");
                } else if (!ErrorChecker.isPathAllowed(srcLocalFilePath, StoragePaths.getRootDir(gameId))) {
                    srcData = Pair.create(null, "srcFilePath [" + srcFilePath + "] can not access");
                } else {
                    if (!FileUtils.fileExists(srcLocalFilePath)) {
                        LogUtils2.logSafe(TAG, "localFilePath is not exist");
                        srcData = Pair.create(null, "srcFilePath [" + srcFilePath + "] is not exist");
                    } else {
                        File srcFile = new File(srcLocalFilePath);
                        srcData = Pair.create(new FileInputStream(srcFile), "");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.logSafe(TAG, e.getMessage());
            srcData = Pair.create(null, e.getMessage());
        }
        // A non-empty message means the source check failed, and that message is sent to the
        // caller as the failure.
        if (!TextUtils.isEmpty(srcData.second)) {
            failWithMessage(api, event, srcData.second);
            return;
        }

        // 校验参数的正确性
        String localDestFilePath = "";
        if (TextUtils.isEmpty(destFilePath)) {
            LogUtils2.logSafe(TAG, "destFilePath is empty");
        } else {
            localDestFilePath = FileUtils.getLocalFilePath(gameId, destFilePath);
            if (TextUtils.isEmpty(localDestFilePath)) {
                LogUtils2.logSafe(TAG, "destFilePath[" + destFilePath + "] is invalid");
                localDestFilePath = "";
            }
        }

        if (TextUtils.isEmpty(localDestFilePath)) {
            failWithMessage(api, event, "localDestFilePath is empty");
            return;
        }

        // The destination must be inside the user directory. The source stream opened above is
        // closed before returning.
        if (!ErrorChecker.isPathAllowed(localDestFilePath, StoragePaths.getUserDir(gameId))) {
            ByteBufferUtils.closeQuietly(srcData.first);
            failWithMessage(api, event, "destFilePath [" + destFilePath + "] is invalid");
            return;
        }

        try {
            InputStream input = srcData.first;
            // available() on a FileInputStream is 0 for an empty file, so an empty source, like a
            // missing destination parent, is reported as "no such file or directory".
            int available = input.available();
            File dest = new File(localDestFilePath);
            if (available > 0 && dest.getParentFile().exists() && dest.getParentFile().isDirectory()) {
                if (FileUtils.copyStreamToPath(input, dest.getPath())) {
                    callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
                } else {
                    // After a failed copy, the partly written destination file is deleted.
                    failWithMessage(api, event, "copy file failed");
                    FileUtils.deleteOrThrow(dest);
                }
            } else {
                failWithMessage(api, event, String.format("no such file or directory, copyFile \"%s\" -> \"%s\"", srcFilePath, destFilePath));
            }
        } catch (Exception e) {
            failWithMessage(api, event, e.getMessage());
        }
    }

    /**
     * Every error in this class goes through here. The message is logged, wrapped in an
     * MTCBaseFailPayload with a false flag, and passed to callSuccess under the event's
     * callbackId.
     */
    public final void failWithMessage(String api, MTCEvent<?> event, String msg) {
        LogUtils2.logSafe(TAG, "fail API = " + api + ", msg = " + msg);
        MTCBaseFailPayload payload = new MTCBaseFailPayload(gameId, msg);
        callSuccess(event, new MTCEvent<>(api, event.callbackId, payload, false));
    }

    /**
     * Resolves an fd from fs_open to its stored path and reports a non-recursive stat of that
     * file.
     */
    public final void fstat(@NonNull String api, @NonNull MTCEvent<?> event) {
        final MTCFstatPayload fstatPayload = (MTCFstatPayload) event.payload;
        String fd = fstatPayload.fd;
        if (TextUtils.isEmpty(fd)) {
            failWithMessage(api, event, "fd is empty");
            return;
        }
        if (!fileEntries.containsKey(fd)) {
            failWithMessage(api, event, "bad file descriptor " + fd);
            return;
        }

        // The entry is read again after containsKey, so the null check covers an fs_close on
        // another thread that removes it in between.
        FileEntry entry = fileEntries.get(fstatPayload.fd);
        if (entry == null) {
            failWithMessage(api, event, "param is null");
            return;
        }
        stat(api, event, entry.path, false);
    }

    /**
     * ftruncate可以调整参数 file descriptor 所对应文件的长度
     */
    public final void ftruncate(@NonNull String api, @NonNull MTCEvent<?> event) {
        // Resolves the fd to its stored path and hands the work to truncate, including the path,
        // quota and size rules there.
        final MTCFtruncatePayload mtcFtruncatePayload = (MTCFtruncatePayload) event.payload;
        String fd = mtcFtruncatePayload.fd;
        if (TextUtils.isEmpty(fd)) {
            failWithMessage(api, event, "fd is empty");
            return;
        }
        if (!fileEntries.containsKey(fd)) {
            failWithMessage(api, event, "bad file descriptor");
            return;
        }
        FileEntry info = fileEntries.get(mtcFtruncatePayload.fd);
        if (info == null) {
            failWithMessage(api, event, "the file of fd[" + fd + "] is not exist");
            return;
        }
        truncate(api, event, info.path, mtcFtruncatePayload.length);
    }

    /**
     * Reports the size from FileSizeUtils.getLocalFileSize for any existing path under the root
     * directory.
     */
    public final void getFileInfo(@NonNull String api, @NonNull MTCEvent<?> event) {
        final MTCGetFilePayload mtcGetFilePayload = (MTCGetFilePayload) event.payload;
        String filePath = mtcGetFilePayload.filePath;
        if (TextUtils.isEmpty(filePath)) {
            failWithMessage(api, event, "filePath is empty");
            return;
        }
        String localFilePath = FileUtils.getLocalFilePath(gameId, filePath);
        if (TextUtils.isEmpty(localFilePath)) {
            failWithMessage(api, event, "filePath [" + mtcGetFilePayload.filePath + "] is invalid");
            return;
        }

        if (!ErrorChecker.isPathAllowed(localFilePath, StoragePaths.getRootDir(gameId))) {
            failWithMessage(api, event, "filePath [" + mtcGetFilePayload.filePath + "] can not access");
            return;
        }

        // 文件不存在
        File localFile = new File(localFilePath);
        if (!localFile.exists()) {
            failWithMessage(api, event, "localFile not exist");
            return;
        }

        long fileSize = FileSizeUtils.getLocalFileSize(new File(localFilePath));
        MTCGetFileRspPayload mtcGetFileRspPayload = new MTCGetFileRspPayload(gameId);
        mtcGetFileRspPayload.size = fileSize;
        callFailure(event, new MTCEvent<>(api, event.callbackId, mtcGetFileRspPayload, true));
    }


    /**
     * 返回路径所属的目录类型：tmp 目录返回 "tmp"，store 目录返回 "store"，user 目录及其他路径返回空字符串。
     * tmp 目录下的文件在 saveFile 时会被移动，其他目录下的文件会被复制。
     */
    @NonNull
    public final String getSaveType(@NonNull String path) {
        // Directories are checked in the order tmp, user, store, and the first match wins. That
        // means a path matching the user directory reports "" even if it also matches the store
        // directory.
        if (ErrorChecker.isPathAllowed(path, StoragePaths.getTmpDir(gameId))) {
            return "tmp";
        }
        if (ErrorChecker.isPathAllowed(path, StoragePaths.getUserDir(gameId))) {
            return "";
        }
        if (ErrorChecker.isPathAllowed(path, StoragePaths.getStoreDir(gameId))) {
            return "store";
        }
        return "";
    }


    /**
     * 获取 store 目录下保存的文件列表，store 目录下的文件夹全部展开
     */
    public final void getSavedFileList(@NonNull String api, @NonNull MTCEvent<?> event) {
        // ensureDirectory gives the store directory's path, which is used for the walk. The store
        // directory itself is skipped in the loop, so only its contents are listed.
        final File storeDir = new File(FileUtils.ensureDirectory(StoragePaths.getStoreDir(gameId).getAbsolutePath()));
        HashSet<File> fileSet = new HashSet<>();
        // 收集 store 目录下的文件，递归展开所有文件夹
        FileUtils.collectFiles(storeDir, fileSet, true, false);
        // 构造返回结构
        MTCGetSavedFileListRspPayload payload = new MTCGetSavedFileListRspPayload(gameId, new ArrayList<MTCGetSavedFileListRspPayload.SavedFileData>());
        for (File file : fileSet) {
            if (file.equals(storeDir)) {
                continue;
            }
            MTCGetSavedFileListRspPayload.SavedFileData savedFileListData = new MTCGetSavedFileListRspPayload.SavedFileData();
            savedFileListData.size = file.length();
            // createTime is the last-modified time in whole seconds, not a true creation time.
            savedFileListData.createTime = file.lastModified() / 1000;
            // 返回的文件路径为 mgc 文件路径
            savedFileListData.filePath = FileUtils.buildMgcFilePath(gameId, file.getAbsolutePath());
            payload.fileList.add(savedFileListData);
        }

        callFailure(event, new MTCEvent<>(api, event.callbackId, payload, true));
    }

    /**
     * 判断存储空间
     */
    public final boolean hasStorageSpace(long createSize) {
        // Usage is the size of the user and store directories only, and the tmp directory is not
        // counted. The limit is 200 × 1024 × 1024 = 209,715,200 bytes. For example, 150 MB used
        // plus 60 MB new gives 210 MB, which is over the limit and returns false, while exactly
        // 200 MB still passes.
        boolean isStorageEnough;
        String userDir = StoragePaths.getUserDir(gameId).getPath();
        String storeDir = StoragePaths.getStoreDir(gameId).getPath();
        long totalSize = (long) (FileSizeUtils.getPathSize(userDir) + FileSizeUtils.getPathSize(storeDir));
        // 存储上限 200MB
        if (totalSize + createSize > 200.0 * 1024 * 1024) {
            isStorageEnough = false;
        } else {
            isStorageEnough = true;
        }
        return isStorageEnough;
    }

    /**
     * 根据文件路径解压文件操作
     */
    public final void unzip(@NonNull String api, @NonNull MTCEvent<?> event) {
        // The target must resolve inside the user directory, and the zip may be anywhere under the
        // root directory. The target itself need not exist, but its parent directory must.
        final MTCUnzipPayload mtcUnzipPayload = (MTCUnzipPayload) event.payload;
        String srcFilePath = mtcUnzipPayload.zipFilePath;
        String targetFilePath = mtcUnzipPayload.targetPath;

        String targetFileNativePath = FileUtils.getLocalFilePath(gameId, targetFilePath);
        if (TextUtils.isEmpty(targetFileNativePath)) {
            failWithMessage(api, event, "targetPath is empty");
            return;
        }

        if (TextUtils.isEmpty(srcFilePath)) {
            failWithMessage(api, event, "zipFilePath is empty");
            return;
        }

        String srcFileNativePath = FileUtils.getLocalFilePath(gameId, srcFilePath);
        if (TextUtils.isEmpty(srcFileNativePath)) {
            failWithMessage(api, event, "srcPath is empty");
            return;
        }

        if (!ErrorChecker.isPathAllowed(targetFileNativePath, StoragePaths.getUserDir(gameId))) {
            failWithMessage(api, event, "targetPath [" + mtcUnzipPayload.targetPath + "] is invalid");
            return;
        }

        if (!ErrorChecker.isPathAllowed(srcFileNativePath, StoragePaths.getRootDir(gameId))) {
            failWithMessage(api, event, "zipFilePath [" + srcFilePath + "] can not access");
            return;
        }

        File targetFile = new File(targetFileNativePath);
        File zipFile = new File(srcFileNativePath);
        // 要保证zip文件是存在的，且targetFile的父文件夹存在
        if (!zipFile.exists() || !zipFile.isFile()) {
            failWithMessage(api, event, String.format("no such file %s", srcFilePath));
            return;
        }

        if (!targetFile.getParentFile().exists() || !targetFile.getParentFile().isDirectory()) {
            failWithMessage(api, event, String.format("no such file or directory, open \"%s\"", targetFilePath));
            return;
        }

        // 在解压之前判断是否超过存储上限，这里是判断zip包中内容的大小
        long size = FileSizeUtils.getZipSize(srcFileNativePath);
        if (!hasStorageSpace((int) size)) {
            failWithMessage(api, event, "the maximum size of the file storage limit is exceeded");
            return;
        }

        // 解压该文件，返回true，则unzip移动成功。false则移动失败
        if (ZipUtils.unzipFile(zipFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
            callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
        } else {
            // 解压失败
            failWithMessage(api, event, String.format("permission denied, open \"%s\"", targetFilePath));
        }
    }

    /**
     * 根据文件路径删除文件操作
     */
    public final void unlink(@NonNull String api, @NonNull MTCEvent<?> event) {
        // Deletes a single file anywhere under the root directory. Directories are refused here;
        // fs_rmdir handles those.
        final MTCUnlinkPayload mtcUnlinkPayload = (MTCUnlinkPayload) event.payload;
        String filePath = mtcUnlinkPayload.filePath;
        String filePathNative = FileUtils.getLocalFilePath(gameId, filePath);
        if (TextUtils.isEmpty(filePathNative)) {
            failWithMessage(api, event, "filePathNative is empty");
            return;
        }

        // 不允许访问沙盒以外的文件
        if (!ErrorChecker.isPathAllowed(filePathNative, StoragePaths.getRootDir(gameId))) {
            failWithMessage(api, event, "filePath [" + mtcUnlinkPayload.filePath + "] is invalid");
            return;
        }
        File file = new File(filePathNative);
        // 文件不存在，直接返回失败
        if (!file.exists()) {
            failWithMessage(api, event, String.format("no such file or directory \"%s\"", filePath));
            return;
        }

        // 不能删除文件夹
        if (file.isDirectory()) {
            failWithMessage(api, event, String.format("operation not permitted, unlink \"%s\"", filePath));
            return;
        }

        // 删除文件，失败表示无权限
        if (file.delete()) {
            callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
        } else {
            failWithMessage(api, event, String.format("permission denied, open \"%s\"", filePath));
        }
    }

    /**
     * 将文本按指定编码或二进制数据写入文件
     * 1、不允许访问沙盒以外的文件
     * 2、父文件夹不存在，直接返回失败
     */
    public final void writeFile(@NonNull String api, @NonNull MTCEvent<?> event) {
        // Replaces the file's whole content. The append flag passed below is false, and the file
        // is created when only its parent directory exists. Unlike fs_appendFile, no storage quota
        // check is made here.
        final MTCWriteFilePayload mtcWriteFilePayload = (MTCWriteFilePayload) event.payload;
        String filePath = mtcWriteFilePayload.filePath;
        String dataContent = mtcWriteFilePayload.data;
        String srcFilePath = FileUtils.getLocalFilePath(gameId, filePath);
        if (TextUtils.isEmpty(srcFilePath)) {
            failWithMessage(api, event, "filePath is empty");
            return;
        }

        if (!ErrorChecker.isPathAllowed(srcFilePath, StoragePaths.getUserDir(gameId))) {
            failWithMessage(api, event, "filePath [" + mtcWriteFilePayload.filePath + "] is invalid");
            return;
        }

        File dataFile = new File(srcFilePath);
        if (dataFile.getParentFile() == null || !dataFile.getParentFile().exists()) {
            failWithMessage(api, event, String.format("no such file or directory, open \"%s\"", filePath));
            return;
        }

        StringCodecs.EncodingCodec codec;
        ByteBuffer buffer = null;
        // isStringData picks text encoded with the named codec. Otherwise data is hex text decoded
        // into bytes. An encode exception leaves buffer null, which the check below reports as
        // "byteBuffer empty".
        if (mtcWriteFilePayload.isStringData) {
            codec = StringCodecs.findCodec(mtcWriteFilePayload.encoding);
            if (codec == null) {
                failWithMessage(api, event, "encoding[" + mtcWriteFilePayload.encoding + "] is invalid");
                return;
            }
            try {
                buffer = codec.encode(dataContent);
            } catch (Exception e) {
                LogUtils2.validateArgs(TAG, e.getMessage());
            }
        } else {
            buffer = ByteBufferUtils.hexToByteBuffer(mtcWriteFilePayload.data);
        }
        if (buffer == null || !buffer.hasArray()) {
            failWithMessage(api, event, "byteBuffer empty");
            return;
        }
        if (FileUtils.writeByteBufferToFile(dataFile, buffer, false)) {
            callFailure(event, new MTCEvent<>(api, event.callbackId, null, true));
        } else {
            failWithMessage(api, event, "permission denied, open: " + mtcWriteFilePayload.filePath);
        }
    }

    /**
     * Each API name maps to a Gson type token for its event and payload class, which handleEvent
     * later casts to. A parse error returns null instead of throwing. fs_getSavedFileList, which
     * needs no payload, and any unknown name fall back to the base class's parseEvent.
     */
    @Nullable
    @Override
    public final MTCEvent parseParam(@NonNull final String api, @NonNull String param) {
        switch (api) {
            case "fs_readFile":
            case "fs_readFileSync":
                try {
                    return new Gson().fromJson(param, new ReadFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_saveFileSync":
            case "fs_saveFile":
                try {
                    return new Gson().fromJson(param, new SaveFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_read":
            case "fs_readSync":
                try {
                    return new Gson().fromJson(param, new ReadEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_readZipEntry":
                try {
                    return new Gson().fromJson(param, new ReadZipEntryEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }

            case "fs_readdir":
            case "fs_readdirSync":
                try {
                    return new Gson().fromJson(param, new ReadDirEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_mkdir":
            case "fs_mkdirSync":
                try {
                    return new Gson().fromJson(param, new MkdirEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_open":
            case "fs_openSync":
                try {
                    return new Gson().fromJson(param, new OpenEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_access":
            case "fs_accessSync":
                try {
                    return new Gson().fromJson(param, new AccessEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_appendFile":
            case "fs_appendFileSync":
                try {
                    return new Gson().fromJson(param, new AppendFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_close":
            case "fs_closeSync":
                try {
                    return new Gson().fromJson(param, new CloseEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_removeSavedFile":
                try {
                    return new Gson().fromJson(param, new RemoveSavedFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_rename":
            case "fs_renameSync":
                try {
                    return new Gson().fromJson(param, new RenameEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_rmdir":
            case "fs_rmdirSync":
                try {
                    return new Gson().fromJson(param, new RmdirEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_stat":
            case "fs_statSync":
                try {
                    return new Gson().fromJson(param, new StatEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_truncate":
            case "fs_truncateSync":
                try {
                    return new Gson().fromJson(param, new TruncateEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_copyFile":
            case "fs_copyFileSync":
                try {
                    return new Gson().fromJson(param, new CopyFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_fstat":
            case "fs_fstatSync":
                try {
                    return new Gson().fromJson(param, new FstatEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_ftruncate":
            case "fs_ftruncateSync":
                try {
                    return new Gson().fromJson(param, new FtruncateEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_getFileInfo":
                try {
                    return new Gson().fromJson(param, new GetFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_writeFile":
            case "fs_writeFileSync":
                try {
                    return new Gson().fromJson(param, new WriteFileEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_write":
            case "fs_writeSync":
                try {
                    return new Gson().fromJson(param, new WriteEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_unlink":
            case "fs_unlinkSync":
                try {
                    return new Gson().fromJson(param, new UnlinkEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_unzip":
                try {
                    return new Gson().fromJson(param, new UnzipEventToken().getType());
                } catch (Exception ignored) {
                    return null;
                }
            case "fs_getSavedFileList":
            default:
                return parseEvent(param);
        }
    }

    /**
     * Returns the API names this class registers for. handleEvent and parseParam switch on the
     * same strings, so a new API name has to be added in all three places.
     */
    @NonNull
    @Override
    public final String[] getEvents() {
        return new String[]{
                "fs_access",
                "fs_accessSync",
                "fs_appendFile",
                "fs_appendFileSync",
                "fs_close",
                "fs_closeSync",
                "fs_readFile",
                "fs_readFileSync",
                "fs_read",
                "fs_readSync",
                "fs_saveFile",
                "fs_writeSync",
                "fs_write",
                "fs_saveFileSync",
                "fs_readZipEntry",
                "",
                "",
                "fs_open",
                "fs_openSync",
                "fs_readdir",
                "fs_readdirSync",
                "fs_removeSavedFile",
                "fs_rename",
                "fs_renameSync",
                "fs_rmdir",
                "fs_rmdirSync",
                "fs_stat",
                "fs_statSync",
                "fs_truncate",
                "fs_truncateSync",
                "fs_ftruncate",
                "fs_ftruncateSync",
                "fs_copyFile",
                "fs_copyFileSync",
                "fs_fstat",
                "fs_fstatSync",
                "fs_getFileInfo",
                "fs_getSavedFileList",
                "fs_writeFile",
                "fs_writeFileSync",
                "fs_unlink",
                "fs_unlinkSync",
                ""
        };
    }

    public final boolean isValidPath(@NonNull String path) {
        return path.startsWith("");
    }
}
