/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.param.PutFeedParam), with the obfuscated
 * setters the app calls: a message, b title, c imageUrl, d description, e targetUrl.
 */
package com.garreno.rennsdk.param;

public class PutFeedParam {
    public String message;
    public String title;
    public String imageUrl;
    public String description;
    public String targetUrl;

    public void a(String message) {
        this.message = message;
    }

    public void b(String title) {
        this.title = title;
    }

    public void c(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void d(String description) {
        this.description = description;
    }

    public void e(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
