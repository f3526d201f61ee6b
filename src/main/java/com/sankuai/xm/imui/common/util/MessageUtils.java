/*
 * Each method makes a new message, copies its arguments into it with one setter each, and returns
 * it. No argument is checked, so a null title or a 0,0 location goes through as given.
 */
package com.sankuai.xm.imui.common.util;

import com.sankuai.xm.im.message.bean.LinkMessage;
import com.sankuai.xm.im.message.bean.LocationMessage;

/** Builds the IM UI's outgoing messages from what its screens and panel plugins return. */
public final class MessageUtils {
    private MessageUtils() {
    }

    public static LinkMessage createLinkMessage(String url, String title, String imageUrl, String detail) {
        LinkMessage message = new LinkMessage();
        message.setLink(url);
        message.setTitle(title);
        message.setImage(imageUrl);
        // The detail text becomes the link message's content.
        message.setContent(detail);
        return message;
    }

    public static LocationMessage createLocationMessage(double latitude, double longitude, String name, String imgUrl) {
        LocationMessage message = new LocationMessage();
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setName(name);
        message.setImgUrl(imgUrl);
        return message;
    }
}
