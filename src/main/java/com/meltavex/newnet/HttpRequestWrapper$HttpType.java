package com.meltavex.newnet;

/** The HTTP method of a request. */
public enum HttpRequestWrapper$HttpType {
    Get, Post
}
