package com.meituan.usability.interfaces.blank;

/**
 * The blank-screen detection service that a host registers with the ServiceLoader under the key
 * "IBlankService"; detect checks the current page for a blank screen.
 */
public interface IBlankService {
    void detect();
}
