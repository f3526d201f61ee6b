package com.meituan.mtmap.rendersdk.layer;

/**
 * CustomDrawParameters 类用来表示绘制自定义图层所需要的参数
 */
public class CustomDrawParameters {
    public double width; //视图宽度
    public double height; //视图高度

    public double latitude; //当前位置纬度
    public double longitude; //当前位置经度
    public double zoom; //当前缩放级别
    public double bearing; //当前方向
    public double pitch; //当前倾斜角度
    public double fieldOfView; //当前视场角度
    public double[] eyePosition; //相机位置

    public double[] viewMatrix; //视图矩阵
    public double[] projectionMatrix; //投影矩阵

    /**
     * All numbers start at 0.0 and the arrays start null until the caller fills them.
     */
    public CustomDrawParameters() {
    }
}
