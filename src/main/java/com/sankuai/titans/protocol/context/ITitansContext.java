package com.sankuai.titans.protocol.context;

/**
 * The web container's process-wide context, handed to plug-ins when the container is ready.
 */
public interface ITitansContext {
}
