package com.meituan.passport.plugins;

public abstract class ImageCallbackAdapter implements ImageLoader.ImageCallback{
}
