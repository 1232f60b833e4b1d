package com.meltavex.newnet;

/**
 * Which shared thread pool runs a request (see HttpClientFactory): Foreground (5 threads, max priority),
 * Normal (5 threads) or Background (2 low-priority threads).
 */
public enum HttpRequestWrapper$HttpPriority {
    Foreground, Normal, Background
}
