/*
 * Holds a packet's frame byte arrays in the order they are added and sums their lengths into size,
 * which the memory cache uses as the item's weight.
 */
package tv.acfun.core.player.mask.cache

class MaskCacheItem {

    private val frameContentList = ArrayList<ByteArray>()

    var size: Int = 0
        private set

    fun addContent(content: ByteArray) {
        frameContentList.add(content)
        size += content.size
    }

    /**
     * 缓存中没有返回null
     * */
    fun getContent(index: Int): ByteArray? {
        val listSize = frameContentList.size
        if (index < 0 || listSize <= index) return null
        return frameContentList[index]
    }

}
