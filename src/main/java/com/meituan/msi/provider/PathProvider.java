package com.meituan.msi.provider;

import java.io.File;

/**
 * 文件路径provider
 */
public interface PathProvider extends TempFileProvider {

    /**
     * msi文件路径根目录
     */
    File getRootDir();

    /**
     * 存放用户文件的目录，以路径分隔符结尾
     */
    String getUsrDir();

    /**
     * 存放临时文件的目录，以路径分隔符结尾
     */
    String getTempDir();


    /**
     * 根据文件范围，获取临时文件的名字
     *
     * @param orgFileName 原始文件名
     * @param fileScope   文件范围
     * @return 临时文件名，根据provider的策略不同，返回的值有区别
     */
    String getTempFileName(String orgFileName, int fileScope);

    /**
     * 将文件名转换成msifile://形式的路径
     *
     * @param path 原始文件名
     * @return MSI path
     */
    String toMsiFileUrl(String path);

    /**
     * 测试文件，如果是私有文件，返回true
     *
     * @param path 源文件
     * @return 判断结果
     */
    boolean isPrivate(String path);

    /**
     * 测试文件，是否只读磁盘文件
     *
     * @param path 源文件
     * @return 判断结果
     */
    boolean isReadOnly(String path);


    /**
     * 解析传入路径，返回磁盘路径。
     *
     * @param path 传入路径
     * @return 磁盘路径，无法解析时为null
     */
    String resolvePath(String path);

    /** 传入路径的磁盘路径（同 resolvePath），无法解析时为null */
    default String getLocalPath(String path) {
        return resolvePath(path);
    }

    /** 传入路径的磁盘路径（同 resolvePath） */
    default String getRealPath(String path) {
        return resolvePath(path);
    }

    /** 缓存文件的目录，以路径分隔符结尾：临时目录 */
    default String getCacheDir() {
        return getTempDir();
    }

    /** 沙箱（用户）文件的目录，以路径分隔符结尾 */
    default String getSandboxDir() {
        return getUsrDir();
    }

    @Override
    default String createTempFileName(String orgFileName, int fileScope) {
        return getTempFileName(orgFileName, fileScope);
    }

    /** 临时目录下该文件名的磁盘路径 */
    @Override
    default String getTempFilePath(String fileName) {
        return getTempDir() + fileName;
    }
}
