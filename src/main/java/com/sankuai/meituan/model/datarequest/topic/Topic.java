package com.sankuai.meituan.model.datarequest.topic;

/** A topic as the server sends it; its image link is kept as text (TopicDeserializer). */
public class Topic {
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
