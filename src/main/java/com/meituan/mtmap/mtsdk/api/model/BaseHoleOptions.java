/*
 * Empty abstract base type with no fields or methods.
 */
package com.meituan.mtmap.mtsdk.api.model;

public abstract class BaseHoleOptions {
}
