/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.param.PutFeedParam), with the setters the
 * app calls: message, title, imageUrl, description, targetUrl.
 */
package com.garreno.rennsdk.param;

public class PutFeedParam {
    public String message;
    public String title;
    public String imageUrl;
    public String description;
    public String targetUrl;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
