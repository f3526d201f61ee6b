// Stand-in for Glide 3's encoder (com.bumptech.glide.load.Encoder): Glide 3, which the code was
// built against, is not served. An encoder writes its data to a cache stream and names itself by
// an id.
package com.bumptech.glide.load;

import java.io.OutputStream;

public interface Encoder<T> {

    boolean encode(T data, OutputStream os);

    String getId();
}
