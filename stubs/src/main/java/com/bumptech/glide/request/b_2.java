// Stand-in for the Picasso fork's Glide 3 image request, under the shrunk name the app uses
// (com.bumptech.glide.request.b_2; Glide 3 is not served). It is the same request as the named
// Request stand-in; the fork's request also carries the load's ImageLoadStats. Shrunk members
// keep their shrunk names.
package com.bumptech.glide.request;

import com.squareup.picasso.ImageLoadStats;

public interface b_2 extends Request {
    boolean b();

    void clear();

    void d(boolean b);

    void e(ImageLoadStats stats);

    ImageLoadStats f();

    void g();

    boolean isCancelled();

    boolean isRunning();

    void pause();

    void recycle();
}
