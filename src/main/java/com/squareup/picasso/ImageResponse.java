package com.squareup.picasso;

/** The HTTP response of one image download: its url and status code. */
public final class ImageResponse {
    private final String url;
    private final int statusCode;

    public ImageResponse(String url, int statusCode) {
        this.url = url;
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
