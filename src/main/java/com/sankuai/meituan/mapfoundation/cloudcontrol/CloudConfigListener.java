package com.sankuai.meituan.mapfoundation.cloudcontrol;

/**
 * Receives the text of a cloud (Horn) config each time it is fetched.
 */
public interface CloudConfigListener {

    void cloudConfig(String content);
}
