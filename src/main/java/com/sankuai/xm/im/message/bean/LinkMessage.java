package com.sankuai.xm.im.message.bean;

/** A link message (type 5): the page's url, its title, the picture shown with it and a short text. */
public class LinkMessage extends IMMessage {
    private String link;
    private String title;
    private String image;
    private String content;

    public LinkMessage() {
        setMsgType(5);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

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
}
