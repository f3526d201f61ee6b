package com.meituan.passport;

/**
 * The passport's maker of request services, as CommonUtils.getPassportInstance() hands it out;
 * callers take the services from the implementation (NeoCommonUtils.createPassportService).
 */
public interface ServiceFactory {
}
