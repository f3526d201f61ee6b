/*
 * Final subclass of EngineServiceBase that adds no members, so it behaves as its base.
 */
package com.meituan.msc.modules.service;

public final class MSCEngineStub extends EngineServiceBase {

}
