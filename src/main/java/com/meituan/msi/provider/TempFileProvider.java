package com.meituan.msi.provider;

/** Where a container puts temp files (recordings, compressed media): the temp dir and names in it. */
public interface TempFileProvider {
    /** 存放临时文件的目录，以路径分隔符结尾 */
    String getTempDir();

    /** 临时目录下该文件名的磁盘路径 */
    String getTempFilePath(String fileName);

    /** 按文件范围给出临时文件名 */
    String createTempFileName(String orgFileName, int fileScope);
}
