/*
 * Base of the link-style shares, giving them a title, descriptive text and URL on top of
 * RennMessage's key; RennThumbMessage extends it with a thumbnail.
 */
package com.garreno.sharecomponent.message;

/**
 * 带链接的分享（文本、图文、视频、音频）共有的标题、文字描述、链接
 */
public abstract class RennLinkMessage extends RennMessage {
    private String title;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
