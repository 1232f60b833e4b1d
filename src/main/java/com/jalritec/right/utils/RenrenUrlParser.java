/*
 * Splits a URL string into scheme, path and query parameters. The constructor trims the URL and
 * fills in only the scheme. The path and params stay null until parse() is called, which fills all
 * three.
 */
package com.jalritec.right.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class RenrenUrlParser {
    private String url;
    private String scheme;
    private String path;
    private HashMap params;

    /**
     * A null url throws on trim().
     */
    public RenrenUrlParser(String url) {
        this.url = url.trim();
        this.parseScheme();
    }

    private void parseParams(String[] items) {
        if (items != null && items.length > 0) {
            if (this.params == null) {
                this.params = new HashMap();
            }

            for (String item : items) {
                // 61 is the code of '='. The check needs a non-empty key and value, so "id=", "=5"
                // and "x" are dropped. A later duplicate key overwrites an earlier one.
                int pos = item.indexOf(61);
                if (pos > 0 && pos < item.length() - 1) {
                    this.params.put(item.substring(0, pos), item.substring(pos + 1));
                }
            }
        }

    }

    private void parseScheme() {
        if (!TextUtils.isEmpty(this.url)) {
            // Without "://", the scheme is the whole trimmed URL.
            String[] urlItems = this.url.split("://");
            if (urlItems.length > 0) {
                this.scheme = urlItems[0];
            }
        }

    }

    public String getScheme() {
        return this.scheme;
    }

    public String getPath() {
        return this.path;
    }

    public HashMap getParams() {
        return this.params;
    }

    public void parse() {
        if (!TextUtils.isEmpty(this.url)) {
            String[] urlItems = this.url.split("://");
            if (urlItems.length > 0) {
                this.scheme = urlItems[0];
            }

            if (urlItems.length > 1) {
                String[] items = urlItems[1].split("[?]");
                if (items.length > 0) {
                    this.path = items[0];
                }

                if (items.length > 1) {
                    this.parseParams(items[1].split("&"));
                }
            }
        }

    }
}
