package com.meituan.msi.api;

/**
 * Marker of a class that holds MSI API methods (annotated with MsiApiMethod).
 */
public interface IMsiApi {
}
