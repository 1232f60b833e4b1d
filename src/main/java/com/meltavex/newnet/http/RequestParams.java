/*
 * Collects single and repeated request parameters and turns them into an HttpEntity, a url-encoded
 * string or a readable summary. toEntity builds a url-encoded form body when no upload file is set
 * and a multipart body otherwise. The multipart file part reads the request field through
 * ProgressFileBody to report upload progress, so setRequest must come before the body is written
 * if progress is wanted. Hash map order is not defined, so the order of parameters in each output
 * can vary.
 */
package com.meltavex.newnet.http;

import android.text.TextUtils;

import com.meltavex.newnet.HttpRequestWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    /**
     * Shared by every instance; it is used for the form body, the multipart text parts and the
     * query string.
     */
    private static String encoding = "UTF-8";

    protected ConcurrentHashMap<String, String> stringParams;
    /**
     * Each key maps to a list, and every value in it goes out under that same key.
     */
    protected ConcurrentHashMap<String, ArrayList<String>> listParams;

    /**
     * A non-empty path switches toEntity to a multipart body.
     */
    protected String uploadFile;

    /**
     * Only stored, returned and shown by toString; nothing here sends it.
     */
    protected String downloadFile;

    /**
     * Package-private so that ProgressFileBody can reach the response handler; it stays null until
     * setRequest is called.
     */
    HttpRequestWrapper request;

    public RequestParams() {
        initMaps();
    }

    private void initMaps() {
        stringParams = new ConcurrentHashMap<String, String>();
        listParams = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    public String getDownloadFile() {
        return this.downloadFile;
    }

    public void setRequest(HttpRequestWrapper request) {
        this.request = request;
    }

    public void setDownloadFile(String file) {
        downloadFile = file;
    }

    public HttpEntity toEntity() {
        HttpEntity entity = null;
        if (TextUtils.isEmpty(uploadFile)) {
            try {
                entity = new UrlEncodedFormEntity(toNameValuePairs(), encoding);
            } catch (UnsupportedEncodingException e) {
                // Should never happen.
                e.printStackTrace();
            }
        } else {
            MultipartEntity ent = new MultipartEntity();
            try {
                for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                    ent.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(encoding)));
                }

                for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
                    ArrayList<String> values = entry.getValue();
                    for (String value : values) {
                        ent.addPart(entry.getKey(), new StringBody(value, Charset.forName(encoding)));
                    }
                }
                File file = new File(uploadFile);
                ProgressFileBody fileBody = new ProgressFileBody(this, file);

                // The file part is named after the file's name, e.g. /sdcard/a.jpg is sent as part
                // a.jpg.
                ent.addPart(file.getName(), fileBody);
            } catch (UnsupportedEncodingException e) {
                // Should never happen.
                e.printStackTrace();
            }

            entity = ent;
        }

        return entity;
    }

    /**
     * Single values come first, then one pair for each list value; an empty list adds nothing.
     */
    protected List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            ArrayList<String> values = entry.getValue();
            for (String value : values) {
                params.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return params;
    }

    /**
     * Names and values are form-encoded, e.g. name "a b" and value 1 give a+b=1.
     */
    protected String toUrlEncodedString() {
        return URLEncodedUtils.format(toNameValuePairs(), encoding);
    }

    @Override
    public String toString() {
        // Unlike toUrlEncodedString, nothing is encoded. The order is single values, uploadFile,
        // downloadFile, then lists, e.g. {a=1}, uploadFile /x.jpg and list k=[1,2] give
        // a=1&uploadFile=/x.jpg&k=1&k=2.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        if (!TextUtils.isEmpty(uploadFile)) {
            if (result.length() > 0)
                result.append("&");
            result.append("uploadFile=" + uploadFile);
        }
        if (!TextUtils.isEmpty(downloadFile)) {
            if (result.length() > 0)
                result.append("&");
            result.append("downloadFile=" + downloadFile);
        }

        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");

            ArrayList<String> values = entry.getValue();
            boolean first = true;
            for (String value : values) {
                if (!first) {
                    result.append("&");
                }
                first = false;
                result.append(entry.getKey());
                result.append("=");
                result.append(value);
            }
        }

        return result.toString();
    }

}
