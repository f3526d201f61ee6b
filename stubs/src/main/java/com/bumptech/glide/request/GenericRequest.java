// Stand-in for Glide 3's com.bumptech.glide.request.GenericRequest (Glide 3 is not served): the
// request a Glide target keeps in its view's tag. Only its type is looked at.
package com.bumptech.glide.request;

public abstract class GenericRequest implements Request {
}
