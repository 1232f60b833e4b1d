/*
 * Runs file downloads one at a time on a single background thread and refuses a second task for a
 * target path already in progress. addTask records a DownloadTask in the synchronized tasks list
 * and submits it; the task downloads to path plus ".tmp" via FileDownloader. Its handler forwards
 * progress, copies the temp file to path when a file comes back, deletes the temp file, reports to
 * the listener and removes the task from the list, which frees that path for a new addTask.
 */
package com.jalritec.right.download;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jalritec.right.utils.Methods;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

/**
 * 文件下载管理类
 */
public class DownloadFileManager {
	private static DownloadFileManager instance = null;
	private ExecutorService executor = null;
	public List tasks = null;
	private DownloadFileManager() { // 单线程执行下载任务
		this.executor = Executors.newSingleThreadExecutor();
		this.tasks = Collections.synchronizedList(new ArrayList());//java线程安全，同步list
	}

	public static DownloadFileManager getInstance() {
		if (instance == null) {
			instance = new DownloadFileManager();
		}
		return instance;
	}
	/**
	 * 从task中移除
	 * 
	 * @param task
	 */
	public void removeTask(DownloadTask task) {
		this.tasks.remove(task);
	}


	/**
	 * Throws NullPointerException for null info or path, and returns false with no callback when a
	 * listed task has an equal path. listener must be non-null here, although the task itself
	 * checks for null.
	 */
	public boolean addTask(DownloadFileBaseInfo info, DownloadFileListener listener) {
		if (info == null || info.path == null) { // 路径为空
			throw new NullPointerException("Input parameter should not be null");
		}
		//是否存在相同的路径
		for (Iterator it = this.tasks.iterator(); it.hasNext();) {
			DownloadTask task = (DownloadTask) it.next();
			if (task.info.path.equals(info.path)) {
				return false;
			}
		}
		//否则加入task下载
		DownloadTask task = new DownloadTask(info, listener);
		this.tasks.add(task);
		this.executor.execute(task);
		listener.onDownloadStart(info); // 通知下载开始
		return true;
	}
	
	/**
	 * 文件下载任务
	 */
	public static class DownloadTask implements Runnable {
		public boolean running = true;
		public int progress;//下载进度
		private FileHttpResponseHandler handler;
		private IRequestHost requestHost;//请求主机
		public DownloadFileBaseInfo info;
		DownloadFileListener listener;
		/**
		 * Lets the anonymous handler pass this task to removeTask, where this would mean the
		 * handler.
		 */
		DownloadTask self;
		
		public DownloadTask(DownloadFileBaseInfo info, DownloadFileListener listener) {
			self = this;
			this.info = info;
			this.listener = listener;
			this.initCallbacks();
		}

		/**
		 * 初始化下载的回调
		 */
		private void initCallbacks() {
			this.handler = new FileHttpResponseHandler() {
				// 下载开始
				@Override
				public void onStart() {
					super.onStart();
				}
				//文件位置以及文件总长度
				@Override
				public void onProgress(int pos, int total) {
					// Stores the last position reported, not a percentage.
					progress = pos;
					if (listener != null) {
						listener.onDownloadProgress(info, pos, total);
					}
				}
				//下载完成后获取文件
				public void onFileDownloaded(File file) {
					// The .tmp file is copied to the final path only when a file was returned; it is
					// deleted whatever the result.
					if (file != null) {
						Methods.copyFile(info.path + ".tmp", info.path, true);
					}
					Methods.deleteRecursively(new File(info.path + ".tmp"));
					// On a null file the listener gets neither a success nor a failure call; only
					// the task is removed.
					if (file == null) {
						// null 表示下载出错
						getInstance().removeTask(self);
					} else {
						// 下载成功
						if (listener != null) {
							listener.onDownloadSuccess(info);
						}
						getInstance().removeTask(self);
					}
				}

				@Override
				public void onSuccess(Object response) {
					onFileDownloaded((File) response);
				}
				// 下载失败
				public void onFailure(Throwable error, File response) {
					super.onFailure(error, response);
					if (listener != null) {
						listener.onDownloadFailed(info);
					}
					getInstance().removeTask(self);
				}

			
				@Override
				public void onFailure(Throwable error, Object content) {
					// Casts and delegates to the File overload, so both failure forms reach the
					// listener and the list cleanup.
					onFailure(error,(File)content);
				}
			};

			this.requestHost = new IRequestHost() {
				@Override
				public boolean isAvailable() {
					return running;
				};
			};
		}

		@Override
		public void run() {
			FileDownloader.downloadFile(info.url, info.path + ".tmp", this.handler, this.requestHost, true);
		}
	}

}
