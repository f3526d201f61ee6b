package com.dianping.networklog.protocol;

import com.dianping.networklog.LogWriteListener;

/**
 * Logan 方法协议接口
 */
public interface LoganProtocol {
    /**
     * 写入日志。
     *
     * @param type       日志类型
     * @param content    日志内容
     * @param timeInMill 记录时间
     * @param threadId   线程号
     * @param threadName 线程名称
     * @param sequence   发送序列
     * @param level      日志层级
     * @param header     日志头部，设备相关 id 信息等
     * @return 错误码
     */
    int write(int type,
              String content,
              long timeInMill,
              long threadId,
              String threadName,
              long sequence,
              int level,
              String header,
              long number);

    /**
     * 获取日志当前文件大小。
     *
     * @param type 日志类型
     * @return 当前文件大小、错误码（参考相关接口实现）
     * @see CLoganProtocol#cCurrentLength
     */
    long getCurrentLength(int type);

    /**
     * 打开对应类型日志的输出文件。
     *
     * @param type 日志类型
     * @param out  日志文件输出路径
     */
    void openType(int type, String out);

    /**
     * 打开当前日志输出的文件。
     *
     * @param out 日志输出路径
     */
    void open(String out);

    /**
     * 设置是否调试模式
     *
     * @param isDebug 是否调试模式
     */
    void setDebug(boolean isDebug);

    /**
     * 写入日志，仅在{@link #init}完成后才有效。
     *
     * @param type       日志类型
     * @param content    日志内容
     * @param timeInMill 记录时间
     * @param threadId   线程号
     * @param threadName 线程名称
     * @param sequence   发送序列
     * @param level      日志层级
     * @param header     日志头部，设备相关 id 信息等
     * @return 错误码
     */
    int writeOrFlush(int type,
                     String content,
                     long timeInMill,
                     long threadId,
                     String threadName,
                     long sequence,
                     int level,
                     String header,
                     long number);

    /**
     * 获取上传日志时的文件校验 key。
     *
     * @return 校验 key
     */
    String getUploadKey();

    /**
     * 刷新缓冲区中的日志到文件中，仅在{@link #init}完成后才有效。
     */
    void flush();

    /**
     * 设置日志写入情况回调监听
     *
     * @param listener 日志写入情况回调监听
     */
    @Deprecated
    void setCallback(LogWriteListener listener);

    /**
     * 日志过大时的特殊处理
     *
     * @param newWriteType 日志类型
     * @param userWriteType 写入数据时用户自定义的写入类型
     * @param timeInMillis 记录时间
     * @param threadId 线程号
     * @param threadName 线程名称
     * @param sequence 发送序列
     * @param level 日志层级
     * @param header 日志头部，设备相关 id 信息等
     */
    void handleOversize(int newWriteType, int userWriteType, long timeInMillis, long threadId, String threadName, long sequence, int level, String header, long validFlag);

    /**
     * 是否已记录该类型的日志过大标记
     *
     * @param newWriteType 日志类型
     */
    boolean hasOversizeFlag(int newWriteType);

    /**
     * 设置当前日志的最大长度
     *
     * @param type 日志类型
     * @param size 最大长度
     */
    void setMaxFileLen(int type, long size);

    /**
     * 初始化 Logan
     *
     * @param dirPath        第一保存文件夹路径
     * @param backupDirPath  第二保存文件夹路径
     * @param maxFileLen     单个文件最大长度
     * @param uploadKey      文件校验
     * @param defaultOutPath 默认打开的文件
     */
    void init(String dirPath,
                     String backupDirPath,
                     int maxFileLen,
                     String uploadKey,
                     String defaultOutPath);

}
