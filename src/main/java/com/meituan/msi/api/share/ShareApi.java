/*
 * Share API entry that implements IMsiApi and declares no members of its own.
 */
package com.meituan.msi.api.share;

import com.meituan.msi.api.IMsiApi;

public class ShareApi implements IMsiApi {
}
