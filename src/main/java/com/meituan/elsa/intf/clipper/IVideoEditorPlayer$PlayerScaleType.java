package com.meituan.elsa.intf.clipper;

/**
 * 缩放类型
 * Scale type used when the video frame size is different from the view size.
 */
public enum IVideoEditorPlayer$PlayerScaleType {
    /**
     * SurfaceView使用全屏。且绘制内容的长宽比将会和视频分辨率的长宽比一致，
     * 不会执行非等比缩放，但是会直接对视频分辨率进行缩放到全屏，并且也会出现画面内容缺失情况。
     */
    Fill,
    /**
     * 等比缩放SurfaceView和其内容。
     * 会取SurfaceView外接矩形的最大边进行缩放，且会裁剪超出屏幕的部分
     */
    CenterCrop,
    /**
     * 等比缩放SurfaceView和其内容。
     * 会取SurfaceView外接矩形的最小边进行缩放，不裁剪内容。
     */
    CenterInside,
    /**
     * 将视频宽度缩放到全屏并裁剪。当视频宽度铺满SurfaceView时，进行高度裁剪
     */
    ScaleWidthFit,
    /**
     * 将视频高度缩放到全屏并裁剪。当视频高度铺满SurfaceView时，进行宽度裁剪
     */
    ScaleHeightFit,
}
