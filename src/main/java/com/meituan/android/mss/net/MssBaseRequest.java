/*
 * Bucket and object key fields, plus the two request types the uploader tells apart.
 */
package com.meituan.android.mss.net;

/**
 * <p>基础请求模型</p>
 *
 */
public class MssBaseRequest {

    public String bucketName;

    public String objectKey;




    /**
     * 定义支持的请求类型：S3+、Venus
     */
    public enum RequestType {
        S3Plus,
        Venus
    }

}
