package tv.acfun.core.player.mask;

/**
 * Stand-in for the AcFun danmaku mask SDK's settings (the SDK is not served): how many bytes of
 * mask frames stay in memory and how many videos' packets stay on disk.
 */
public final class KSDanmakuMask {
    public static int memoryCacheSize = 8 * 1024 * 1024;
    public static int diskCacheNum = 5;

    private KSDanmakuMask() {
    }
}
