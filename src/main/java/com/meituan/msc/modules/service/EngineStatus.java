/*
 * Engine lifecycle states: Unknown, Launching, Launched and Released.
 */
package com.meituan.msc.modules.service;

public enum EngineStatus {
    Unknown,
    Launching,
    Launched,
    Released,
}
