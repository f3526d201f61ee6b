// Stand-in for Glide 3's cache key (com.bumptech.glide.load.Key): Glide 3, which the code was
// built against, is not served. A key writes its identity into the digest its disk cache name is
// made from.
package com.bumptech.glide.load;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface Key {
    String STRING_CHARSET_NAME = "UTF-8";

    void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
