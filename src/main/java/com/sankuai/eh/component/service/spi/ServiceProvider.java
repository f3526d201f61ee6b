package com.sankuai.eh.component.service.spi;

/**
 * A service that the container starts once it is set up (registered with the service loader).
 */
public interface ServiceProvider {

    void init();
}
