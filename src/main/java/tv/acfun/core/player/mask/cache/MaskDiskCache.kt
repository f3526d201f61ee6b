/*
 * Maps videos and packets to paths under the app cache directory, naming subdirectories and files
 * by the MD5 of their ids. Until init runs, cacheDir is null, so lookups return null and clean
 * does nothing; init only takes effect once.
 */
package tv.acfun.core.player.mask.cache

import android.content.Context
import java.io.File
import tv.acfun.core.player.mask.KSDanmakuMask
import tv.acfun.core.player.mask.util.Md5Util

/**
 *
 * @desc 压缩包本地缓存，一级目录为 videoId 的 MD5，文件名为 packetId 的 MD5
 */
object MaskDiskCache {
    private const val MASK_GZ_CACHED_DIR_NAME = "DanmakuMaskGZ"

    private var cacheDir: File? = null

    private var hasInit: Boolean = false

    /**
     * 每个视频下的一级目录
     * */
    private fun File.getVideoSubDir(videoId: String): File? {
        // Creates the subdirectory when it is absent and returns it even if mkdirs fails; only a
        // thrown exception gives null.
        return File(this, subDirName(videoId)).runCatching {
            if (!exists()) {
                mkdirs()
            }
            this
        }.getOrNull()
    }

    fun clean() {
        if (!hasInit) return
        // Sorts entries newest first by negated lastModified, so dropping the first diskCacheNum
        // leaves only older entries to delete; for example, 5 entries with a limit of 3 deletes
        // the two oldest.
        cacheDir?.listFiles()?.sortedBy { -it.lastModified() }?.let {
            it.drop(KSDanmakuMask.diskCacheNum)
        }?.forEach {
            it.runCatching { // 清理文件
                deleteRecursively()
            }
        }
    }

    fun clear() {
        cacheDir?.runCatching { deleteRecursively() }
    }

    fun get(videoId: String, packetId: String): File? {
        return cacheDir?.getVideoSubDir(videoId)?.let {
            File(it, fileName(packetId))
        }
    }

    fun getVttFile(videoId: String): File? {
        return cacheDir?.getVideoSubDir(videoId)?.let {
            File(it, "vtt")
        }
    }

    @Synchronized
    fun init(context: Context) {
        if (hasInit) return
        cacheDir = File(context.applicationContext.cacheDir, MASK_GZ_CACHED_DIR_NAME).apply {
            runCatching {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
        hasInit = true
    }

    fun updateSubDirLastModified(videoId: String) {
        // Marks the video as recent so that clean keeps it.
        cacheDir?.getVideoSubDir(videoId)?.setLastModified(System.currentTimeMillis())
    }

    private fun fileName(packetId: String): String {
        return Md5Util.md5(packetId)
    }

    private fun subDirName(videoId: String): String {
        return Md5Util.md5(videoId)
    }
}
