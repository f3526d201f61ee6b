package com.meituan.msi.api.record;

/**
 * Transforms each recorded audio frame; process may throw, so callers must handle failures.
 */
public interface FrameProcessor {
    /**
     * 音频帧处理器
     * @param audioData 音频原始数据
     * @return 最终音频数据
     * @throws Exception
     */
    byte[] process(byte[] audioData) throws Exception;

    void close();
}
