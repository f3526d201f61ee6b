/*
 * Result of the getHash API: the digest as a hex string.
 */
package com.meituan.msi.api.file;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The hex digest.
 */
@MsiSupport
public class GetHashResponse {
    public String hash;
}
