package com.dianping.bridge.args;

/**
 * The arguments of the page's downloadImage call: the image's address.
 */
public class DownloadImageArgs {

    public String url;
}
