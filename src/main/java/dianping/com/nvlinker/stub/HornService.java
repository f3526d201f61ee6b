package dianping.com.nvlinker.stub;

/**
 * Config service the host hands to the network libraries: a listener per config key, and the
 * cached value of a key.
 */
public interface HornService {
    void register(String key, HornConfigListener listener);

    String accessCache(String key);
}
