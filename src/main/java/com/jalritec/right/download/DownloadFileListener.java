/*
 * Callbacks DownloadFileManager invokes for one download: start once queued, then progress,
 * failure or success, each passing that download's info.
 */
package com.jalritec.right.download;

public interface DownloadFileListener {
	/**
	 * 开始下载文件
	 */
	public void onDownloadStart(DownloadFileBaseInfo baseInfo);
	/**
	 * 下载文件进度
	 */
	public void onDownloadProgress(DownloadFileBaseInfo baseInfo, int progress, int progresstotal);
	/**
	 * 下载文件失败
	 */
	public void onDownloadFailed(DownloadFileBaseInfo baseInfo);
	/**
	 * 下载文件成功
	 */
	public void onDownloadSuccess(DownloadFileBaseInfo baseInfo);
}
