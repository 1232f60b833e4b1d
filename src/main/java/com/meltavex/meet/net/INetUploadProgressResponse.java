/*
 * Adds hooks for upload start, percent progress, and finish with a response code.
 */
package com.meltavex.meet.net;

/**
 * upload response with progress
 *
 */
public interface INetUploadProgressResponse extends INetResponse {
	
	void onStart();

    void onProgress(int progress);
    
    void onFinish(int responseCode);
}
