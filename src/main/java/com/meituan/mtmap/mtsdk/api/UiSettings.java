package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.core.interfaces.IUiSettings;

/**
 * Holds no state of its own. Every getter reads the delegate's current value, and every setter
 * forwards without checking.
 */
public class UiSettings {

    /**
     * Never null-checked; a null delegate fails on the first call.
     */
    private final IUiSettings delegate;

    /**
     * Package-private, so only code in this package can create instances.
     */
    UiSettings(IUiSettings delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取双击手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isDoubleTapGesturesEnabled() {
        return delegate.isDoubleTapGesturesEnabled();
    }

    /**
     * 设置是否双击手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setDoubleTapGesturesEnabled(boolean enabled) {
        delegate.setDoubleTapGesturesEnabled(enabled);
    }

    /**
     * 获取旋转手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isRotateGesturesEnabled() {
        return delegate.isRotateGesturesEnabled();
    }

    /**
     * 设置是否旋转手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        delegate.setRotateGesturesEnabled(enabled);
    }

    /**
     * 获取滑动手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isScrollGesturesEnabled() {
        return delegate.isScrollGesturesEnabled();
    }

    /**
     * 设置是否滑动手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setScrollGesturesEnabled(boolean enabled) {
        delegate.setScrollGesturesEnabled(enabled);
    }

    /**
     * 获取倾斜手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isTiltGesturesEnabled() {
        return delegate.isTiltGesturesEnabled();
    }

    /**
     * 设置是否倾斜手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setTiltGesturesEnabled(boolean enabled) {
        delegate.setTiltGesturesEnabled(enabled);
    }

    /**
     * 获取缩放手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isZoomGesturesEnabled() {
        return delegate.isZoomGesturesEnabled();
    }

    /**
     * 设置是否缩放手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        delegate.setZoomGesturesEnabled(enabled);
    }

    /**
     * 获取所有手势状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isAllGesturesEnabled() {
        // Computed by the delegate; this class does not combine the individual gesture flags.
        return delegate.isAllGesturesEnabled();
    }

    /**
     * 设置是否所有手势
     *
     * @param enabled true：支持，false：禁用
     */
    public void setAllGesturesEnabled(boolean enabled) {
        // Forwarded as a single call; this class does not set the individual gesture flags one by
        // one.
        delegate.setAllGesturesEnabled(enabled);
    }

    /**
     * 获取Logo显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isLogoEnabled() {
        return delegate.isLogoEnabled();
    }

    /**
     * 设置Logo显示状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setLogoEnabled(boolean enabled) {
        delegate.setLogoEnabled(enabled);
    }

    /**
     * 设置Logo位置
     *
     * @param position 位置
     */
    public void setLogoPosition(int position) {
        delegate.setLogoPosition(position);
    }

    /**
     * 设置Logo在不同方位的偏移量
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void setLogoMargins(int left, int top, int right, int bottom) {
        // Margins are passed through unchanged, in the order left, top, right, bottom.
        delegate.setLogoMargins(left, top, right, bottom);
    }

    /**
     * 设置我的位置按钮的显示状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        delegate.setMyLocationButtonEnabled(enabled);
    }

    /**
     * 获取我的位置按钮的显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isMyLocationButtonEnabled() {
        return delegate.isMyLocationButtonEnabled();
    }

    /**
     * 获取缩放控件的显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isZoomControlsEnabled() {
        return delegate.isZoomControlsEnabled();
    }

    /**
     * 设置缩放控件的是否显示
     *
     * @param enabled true：支持，false：禁用
     */
    public void setZoomControlsEnabled(boolean enabled) {
        delegate.setZoomControlsEnabled(enabled);
    }

    /**
     * 设置缩放控件的位置
     *
     * @param position 位置
     */
    public void setZoomControlsPosition(int position) {
        delegate.setZoomControlsPosition(position);
    }

    /**
     * 设置缩放控件在不同方位的偏移量
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void setZoomControlsMargins(int left, int top, int right, int bottom) {
        delegate.setZoomControlsMargins(left, top, right, bottom);
    }

    /**
     * 获取室内图控件的显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isIndoorControlsEnabled() {
        return delegate.isIndoorControlsEnabled();
    }

    /**
     * 设置室内图按钮的显示状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setIndoorControlsEnabled(boolean enabled) {
        delegate.setIndoorControlsEnabled(enabled);
    }

    /**
     * 设置室内图控件的位置
     *
     * @param position 位置
     */
    public void setIndoorControlsPosition(int position) {
        delegate.setIndoorControlsPosition(position);
    }

    /**
     * 设置室内图控件在不同方位的偏移量
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void setIndoorControlsMargins(int left, int top, int right, int bottom) {
        delegate.setIndoorControlsMargins(left, top, right, bottom);
    }

    /**
     * 获取指南针显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isCompassEnable() {
        // Named Enable, not Enabled like the other getters; callers must use this exact name.
        return delegate.isCompassEnable();
    }

    /**
     * 设置指南针显示状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setCompassEnable(boolean enabled) {
        delegate.setCompassEnable(enabled);
    }

    /**
     * 设置指南针的位置
     *
     * @param position 位置
     */
    public void setCompassPosition(int position) {
        delegate.setCompassPosition(position);
    }

    /**
     * 设置指南针在不同方位的偏移量
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void setCompassMargins(int left, int top, int right, int bottom) {
        delegate.setCompassMargins(left, top, right, bottom);
    }

    /**
     * 获取双指点击的状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isTwoFingerClickEnabled() {
        return delegate.isTwoFingerClickEnabled();
    }

    /**
     * 设置双指点击的状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setTwoFingerClickEnabled(boolean enabled) {
        delegate.setTwoFingerClickEnabled(enabled);
    }

    /**
     * 获取比例尺控件的显示状态
     *
     * @return true：支持，false：禁用
     */
    public boolean isScaleControlsEnabled() {
        return delegate.isScaleControlsEnabled();
    }

    /**
     * 设置比例尺控件的显示状态
     *
     * @param enabled true：支持，false：禁用
     */
    public void setScaleControlsEnabled(boolean enabled) {
        delegate.setScaleControlsEnabled(enabled);
    }

    /**
     * 设置比例尺控件的位置
     *
     * @param position 位置
     */
    public void setScaleControlsPosition(int position) {
        delegate.setScaleControlsPosition(position);
    }

    /**
     * 设置比例尺控件在不同方位的偏移量
     *
     * @param left   左边
     * @param top    顶部
     * @param right  右边
     * @param bottom 底部
     */
    public void setScaleControlsMargins(int left, int top, int right, int bottom) {
        delegate.setScaleControlsMargins(left, top, right, bottom);
    }

    /**
     * 设置比例尺以地图中心为标准显示还是以手势点为标准显示
     *
     * @param enabled true：支持，false：禁用
     */
    public void setGestureScaleByMapCenter(boolean enabled) {
        // No matching getter exists here, so the current setting can only be read from the
        // delegate.
        delegate.setGestureScaleByMapCenter(enabled);
    }
}
