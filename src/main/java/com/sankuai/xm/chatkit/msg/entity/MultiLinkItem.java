/*
 * Holds one article of a multi-link message (title, image, content and link) behind plain getters
 * and setters that neither check nor copy values.
 */
package com.sankuai.xm.chatkit.msg.entity;

/** One article of a multi-link message. */
public class MultiLinkItem {
    /**
     * Every field stays null until its setter is called.
     */
    private String title;
    private String image;
    private String content;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
