// Stand-in for Glide's image request interface (com.bumptech.glide.request.Request): Glide 3, which
// the code was built against, is not served. Only the completion state is read.
package com.bumptech.glide.request;

public interface Request {
    /** Whether the request has finished loading its image. */
    boolean isComplete();
}
