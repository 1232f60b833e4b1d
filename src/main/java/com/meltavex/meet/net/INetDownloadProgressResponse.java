/*
 * Extends the response callback with hooks for total length, bytes received and percent progress.
 */
package com.meltavex.meet.net;

/**
 * download response with progress
 *
 */
public interface INetDownloadProgressResponse extends INetResponse {
    
	void onLength(long length);
    
    boolean onReceived(long length);
    
    void onProgress(int progress);
}
