/*
 * Brings a mask packet into memory by trying the memory cache, then the disk cache, then a
 * download, and serves frame bytes from MaskMemoryCache. Finished downloads are handled through
 * resourceHandler, which removes the task and decompresses the file; a failed decompression blocks
 * new downloads of that packet for 4000 ms. release abandons pending downloads and trims the disk
 * cache.
 */
package tv.acfun.core.player.mask.cache

import android.content.Context
import android.os.Handler
import com.kwai.video.hodor.ResourceDownloadTask
import tv.acfun.core.player.mask.KSDanmakuMaskManager
import tv.acfun.core.player.mask.model.MaskFrameInfo
import tv.acfun.core.player.mask.model.MaskPacketInfo
import tv.acfun.core.player.mask.util.LogUtils

class ResourceManager(
    context: Context,
    internal val resourceHandler: Handler,
    private val manager: KSDanmakuMaskManager
) {

    //所有的下载任务，用于release时取消
    internal val downloadTasks = LinkedHashMap<String, ResourceDownloadTask>()

    /**
     * Holds, per packetId, the time in milliseconds before which loadResource skips downloading
     * that packet again.
     */
    internal val retryMap = LinkedHashMap<String, Long>()

    private var currentMaskCacheItem: MaskCacheItem? = null

    init {
        MaskDiskCache.init(context)
    }

    internal fun initFrameGap(info: MaskPacketInfo) {
        if (manager.frameGap <= 0 && info.frameCount >= 10) { // 未设置且有充足的帧数才进行帧间隔的计算
            // Takes the average time per frame; for example, a range of 0 to 2000 with 50 frames
            // gives 40.0. It is set only while frameGap is still unset.
            val time = (info.packetTimeRange.end - info.packetTimeRange.start) / info.frameCount.toDouble()
            manager.frameGap = time
        }
    }

    private fun reset() {
        MaskDiskCache.clean()
        downloadTasks.values.forEach {
            it.abandon()
        }
        downloadTasks.clear()
        currentMaskCacheItem = null
    }

    fun getFrameContent(frameInfo: MaskFrameInfo):ByteArray?{
        // A hit also makes that item the current one; a miss returns null without starting a load.
        val content = MaskMemoryCache.get(frameInfo.packetInfo.packetId)
        if (content != null) {
            currentMaskCacheItem = content
            return content.getContent(frameInfo.frameIndex)
        }
        return null
    }

    fun loadResource(packetInfo: MaskPacketInfo, updateCurrent: Boolean = false) {
        if (packetInfo.resourceInMemory()) {
            if (updateCurrent) {
                val content = MaskMemoryCache.get(packetInfo.packetId)
                if (content != null) {
                    currentMaskCacheItem = content
                }
            }
            return
        }
        val gzFile = MaskDiskCache.get(packetInfo.videoId, packetInfo.packetId)
        if (gzFile != null && gzFile.exists()) {
            if (!packetInfo.resourceInMemory()) { // 防止重复执行解压
                LogUtils.d(TAG, "${packetInfo.packetId} is in disk  cache")
                ResourceUtil.decompressFile(packetInfo) { success, it ->
                    if (success) {
                        initFrameGap(it)
                    }
                }
            }
            return
        }
        // Skips the download while the retry deadline set after a failed decompression has not
        // passed; a missing entry counts as 0.
        if ((retryMap[packetInfo.packetId] ?: 0L) > System.currentTimeMillis()) return
        val task = ResourceUtil.downloadResource(packetInfo) {
            // Runs the completion through resourceHandler, so downloadTasks and retryMap are
            // updated there.
            resourceHandler.post {
                downloadTasks.remove(packetInfo.packetId)
                ResourceUtil.decompressFile(packetInfo) { success, it ->
                    if (success) {
                        initFrameGap(it)
                    } else {
                        retryMap[it.packetId] = System.currentTimeMillis() + 4000L
                    }
                }
            }
        }
        // A null task is not tracked, so release cannot abandon it.
        if (task != null) {
            downloadTasks[packetInfo.packetId] = task
        }
    }

    fun release() {
        reset()
    }

    companion object {
        private const val TAG = "ResourceManager"
    }
}
