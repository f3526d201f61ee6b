/*
 * File helpers that send existence checks, stream opening, length, name and deletion through a
 * FileService from ServiceManager when one is registered, and fall back to java.io otherwise.
 * getFileService looks the service up lazily and caches it in a volatile static field. copyFile
 * and openOutputStream build on openInputStream, fileExists and createFile, so a registered
 * service also handles copies. Several exists/open/copy methods simply forward to one shared
 * implementation.
 */
package com.sankuai.xm.base.util;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.sankuai.xm.base.service.FileService;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FileUtils {
	public static volatile FileService fileService;
	public static String separator = File.separator;


	/**
	 * Copies 1024 bytes at a time until read returns -1, overwriting rather than appending to the
	 * destination; any exception is logged and gives false.
	 */
	public static boolean copyFile(String fileSrc, String fileDstn) {
		if (a_2.F(fileSrc) || a_2.F(fileDstn)) {
			return false;
		}
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			inStream = openInputStream(fileSrc);
			outStream = openOutputStream(fileDstn, false);
			byte[] bytes = new byte[1024];
			while (true) {
				int len = inStream.read(bytes);
				if (len == -1) {
					break;
				}
				outStream.write(bytes, 0, len);
			}
			outStream.flush();
			return true;
		} catch (Exception e) {
			LogUtils.logException(e);
			return false;
		} finally {
			// Both streams are closed here whether the copy succeeded or threw; either may still
			// be null if opening failed.
			ErrorCodeChecker.closeQuietly(inStream);
			ErrorCodeChecker.closeQuietly(outStream);
		}
	}

	public static boolean createFile(String path) throws IOException {
		if (a_2.F(path)) {
			return false;
		}
		if (!path.startsWith(separator) && !path.startsWith("file://") && path.contains("://")) {
			return true;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		File file = new File(path);
		// An existing file gives false, so false does not always mean the file is missing.
		if (file.exists()) {
			return false;
		}
		File parent = file.getParentFile();
		// Missing parent directories are made first, because createNewFile throws IOException when
		// the parent is absent.
		if (parent != null && !(parent.exists() || parent.mkdirs())) {
			return false;
		}
		return file.createNewFile();
	}

	public static boolean deleteFile(String path) {
		// With a service registered, it alone decides the result, directories included.
		if (getFileService() != null) {
			return getFileService().deleteFile(path);
		}
		File f = new File(path);
		if (f.isDirectory()) {
			return deleteRecursively(f);
		}
		boolean deleteSuc = false;
		if (path != null) {
			try {
				File file = new File(path);
				if (file.exists()) {
					if (file.delete()) {
						deleteSuc = true;
					}
				}
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		return deleteSuc;
	}

	/**
	 * Children are deleted depth-first and their results are ignored; if any child remains, the
	 * directory's own delete fails and the result is false.
	 */
	public static boolean deleteRecursively(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return f.delete();
	}

	/**
	 * Only regular files whose age is at least ageMillis are deleted; directories are kept even
	 * when emptied. With ageMillis 86400000, a file modified two days ago is removed.
	 */
	public static void deleteOlderThan(File f, long ageMillis) {
		if (f == null) {
			return;
		}
		try {
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				if (children != null) {
					for (File child : children) {
						deleteOlderThan(child, ageMillis);
					}
				}
				return;
			}
			// File.lastModified returns 0 for a file it cannot read, so such a file counts as old
			// enough.
			if (System.currentTimeMillis() - f.lastModified() >= ageMillis && !f.delete()) {
				LogUtils.logFormat("deleteFileByTime::delete file fail info:%s", f.getAbsolutePath());
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	// Zeroes the last 16 bytes and cuts them off; a file of 16 bytes or less is recreated empty.
	public static long truncateTail(String filePath) {
		File f = new File(filePath);
		if (!f.exists()) {
			return -1;
		}
		RandomAccessFile raf = null;
		try {
			long delSize = 16;
			long fileSize = f.length();
			// A 100-byte file has bytes 84..99 zeroed and its length set to 84, and the method
			// returns 84; a 10-byte file is recreated empty and it returns 0.
			if (delSize >= fileSize) {
				f.delete();
				f.createNewFile();
				return 0;
			}
			raf = new RandomAccessFile(f, "rw");
			long deleteStart = fileSize - delSize;
			raf.seek(deleteStart);
			byte[] empty = new byte[((int) delSize)];
			Arrays.fill(empty, (byte) 0);
			raf.write(empty);
			raf.setLength(deleteStart);
			return raf.length();
		} catch (Exception e) {
			LogUtils.logException(e);
			return -1;
		} finally {
			ErrorCodeChecker.closeQuietly(raf);
		}
	}

	public static boolean fileExists(String path) {
		if (getFileService() != null) {
			return getFileService().exists(path);
		}
		return new File(path).exists();
	}

	public static FileService getFileService() {
		// Double-checked locking on a volatile field; a null lookup is not cached, so the lookup
		// repeats on later calls.
		if (fileService == null) {
			synchronized (FileUtils.class) {
				if (fileService == null) {
					fileService = ServiceManager.getService(FileService.class);
				}
			}
		}
		return fileService;
	}

	public static String getBaseName(String filePath) {
		if (a_2.F(filePath)) {
			return filePath;
		}
		return new File(filePath).getName();
	}

	public static InputStream openInputStream(String path) throws IOException {
		if (getFileService() != null) {
			return getFileService().openInputStream(path);
		}
		return new FileInputStream(path);
	}

	public static long getFileLength(String path) {
		if (getFileService() != null) {
			return getFileService().getFileLength(path);
		}
		return new File(path).length();
	}

	/**
	 * "/a" and "b.txt" give "/a/b.txt"; "/a/" gains no second separator, and an empty baseName
	 * yields the directory with a trailing separator.
	 */
	public static String joinPath(String path, String baseName) {
		if (a_2.F(path)) {
			return "";
		}
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		if (a_2.F(baseName)) {
			return path;
		}
		return path + baseName;
	}

	public static String getFileName(String path) {
		if (getFileService() != null) {
			return getFileService().getFileName(path);
		}
		return new File(path).getName();
	}

	public static OutputStream openOutputStream(String path, boolean append) throws IOException {
		if (getFileService() != null) {
			return getFileService().openOutputStream(path, append);
		}
		// createFile's result is ignored here; if it fails, FileOutputStream reports the failure.
		if (!fileExists(path)) {
			createFile(path);
		}
		return new FileOutputStream(path, append);
	}

	public static OutputStream openNewOutputStream(String path) throws IOException {
		return openOutputStream(path, false);
	}

	public static boolean exists(String path) {
		return !a_2.F(path) && fileExists(path);
	}

	/** A file that is there and holds something (a download left empty counts as missing). */
	public static boolean exists2(String path) {
		return exists(path) && getFileLength(path) > 0;
	}

	public static boolean copy(String src, String dest) {
		return copyFile(src, dest);
	}

	public static OutputStream openOutputStream(String path) throws IOException {
		return openOutputStream(path, false);
	}

	public static boolean isFileExist(String path) {
		return exists(path);
	}

	/** A byte count as people read it: "512B", "1.5K", "2.25M", "1.02G". */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"K", "M", "G"};
		double value = size;
		int unit = -1;
		// Division stops at "G": 1536 gives 1.5 with unit 0, so "1.5K", while 2 TB stays "2048G".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new java.text.DecimalFormat("0.##").format(value) + units[unit];
	}

	/** The MIME type of a file name's extension, or null when it has none the system knows. */
	public static String getMimeType(String fileName) {
		if (a_2.F(fileName) || fileName.lastIndexOf('.') < 0) {
			return null;
		}
		// Only the last extension counts, lowercased: "a.TAR.GZ" gives "gz".
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
		return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	/** The file's text in the charset FileEncodingDetector finds; null when it can't be read. */
	public static String readFileContent(File file) {
		try {
			// The whole file is held in memory before it is decoded.
			byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
			return new String(bytes, FileEncodingDetector.detectEncoding(file));
		} catch (IOException e) {
			return null;
		}
	}
}
