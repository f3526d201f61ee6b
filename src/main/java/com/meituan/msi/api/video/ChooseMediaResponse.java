/*
 * Response bean returned when media is chosen. It holds a type plus a list of TempFile entries,
 * each describing one picked video or photo: its temp path, cover path, size, dimensions,
 * duration, file type, location and optional live photo data.
 */
package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.LivePhotoData;

import java.util.ArrayList;

@MsiSupport
public class ChooseMediaResponse {
    // 取值视频，图片
    public String type;
    // 临时文件列表
    @MsiParamChecker(genericClass = TempFile.class)
    public ArrayList<TempFile> tempFiles;

    @MsiSupport
    public static class TempFile {
        // 临时文件路径
        public String tempFilePath;
        // 封面图的临时文件路径
        public String thumbTempFilePath;
        // 视频、照片的大小
        public long size;
        // 视频时长
        public int duration;
        // 视频、照片的高度
        public int height;
        // 视频、照片的宽度
        public int width;
        // 文件类型
        public String fileType;
        // 照片的地理位置纬度
        public float latitude;
        // 照片的地理位置经度
        public float longitude;
        // livePhoto 数据
        public LivePhotoData livePhotoData;
    }
}
