/*
 * Feeds the MP3 bytes of one URL to a StreamDataTreator. If the URL is already cached, the bytes
 * come from the file cache; otherwise they are downloaded over HTTP into a temporary cache file.
 * Each 512-byte chunk is wrapped in MP3Data and pushed downstream as it is read, while the
 * listener gets onStart and a progress ratio. The stream closes with an end marker (length -1) or
 * an error marker (length -1000). setUrl and setTreator must be called before each run, because
 * resetState clears both once the cache or download path returns.
 */
package com.jalritec.right.music.ugc.audio.mp3;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.cache.file.FileCacheProvider;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MP3DataProvideTask implements MyService.ServiceTask {
	public final String className ="com.jalritec.right.music.ugc.audio.mp3.MP3DataProvideTask";
	/**
	 * Bytes read so far. totalLength is the byte count of the whole file.
	 */
	protected float progress;
	private FileCacheProvider cacheProvider;
	private String url;
	protected float totalLength;
	protected MP3DataProviderListener listener;
	protected StreamDataTreator treator;
	
	public static interface MP3DataProviderListener {
		void onStart();
		void onProgress(float pro);
	}
	
	public MP3DataProvideTask(FileCacheProvider provider) {
		this.cacheProvider = provider;
	}
	
	/**
	 * Returns 0 when the header is missing or not a number, which keeps the reported progress at
	 * 0.
	 */
	private long parseContentLength(HttpURLConnection connection) {
		long result = 0L;
		if (connection != null) {
			String lengthStr = connection.getHeaderField("Content-Length");
			try {
				result = Long.parseLong(lengthStr);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	private boolean isHttpUrl(String url) {
		boolean result;
		if (TextUtils.isEmpty(url))
			result = false;
		else
			result = url.startsWith("http");
		return result;
	}
	
	/**
	 * Checked before every chunk. With no active network it sends error 1, deletes the temporary
	 * file and returns true to stop the download.
	 */
	private boolean checkNetwork(String tmpFileName) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)
				RenrenApplication.getInstance().getSystemService("connectivity");
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			emitError(1);
			this.cacheProvider.remove(tmpFileName);
			result = true;
		}
		return result;
	}
	
	private void resetState() {
		url = null;
		progress = 0.0F;
		treator = null;
		totalLength = 0.0F;
	}
	
	private void downloadToCache() {
		HttpURLConnection httpConn = null;
		InputStream inputStream = null;
		boolean started = false;
		String tmpFileName = this.cacheProvider.createTemporaryName();
		OutputStream outputStream = this.cacheProvider.getOutputStream(tmpFileName);
		BufferedOutputStream bufferedOut;
		if (outputStream == null) {
			emitError(2);
		} else {
			bufferedOut = new BufferedOutputStream(outputStream);
			try {
				httpConn = (HttpURLConnection) new URL(url).openConnection();
				// Requests the whole file, starting from byte 0.
				httpConn.setRequestProperty("RANGE", "bytes=0-");
				inputStream = httpConn.getInputStream();
				this.totalLength = parseContentLength(httpConn);
				byte[] buffer = new byte[512];
				do {
					if (checkNetwork(tmpFileName))
						break;
					int bytesRead = inputStream.read(buffer);
					// Only a complete download is committed into the cache under the URL, and only
					// after the buffered output is flushed.
					if (bytesRead == -1) {
						bufferedOut.flush();
						emitEnd();
						this.cacheProvider.commitTemporary(tmpFileName, url);
						break;
					}
					if (!started) {
						notifyStart();
						started = true;
					}
					// An interrupt from MyService.stop ends the stream with a normal end marker
					// but discards the partial file.
					if (sleepInterrupted()) {
						emitEnd();
						this.cacheProvider.remove(tmpFileName);
						break;
					}
					addProgress(bytesRead);
					bufferedOut.write(buffer, 0, bytesRead);
					emitBytes(buffer, bytesRead);
					notifyProgress(ratio(this.totalLength, this.progress));
					// A fresh array is needed because emitBytes hands this array itself
					// downstream, where it may still sit in a queue. Reusing it would overwrite
					// unread data.
					buffer = new byte[512];
				} while (true);
			} catch (IOException e) {
				emitError(1);
				cacheProvider.remove(tmpFileName);
				e.printStackTrace();
			} catch (Exception e) {
				emitError(1);
				cacheProvider.remove(tmpFileName);
				e.printStackTrace();
			} finally {
				closeQuietly(inputStream);
				if (httpConn != null) {
					httpConn.disconnect();
				}
				closeQuietly(bufferedOut);
			}
		}
	}
	
	private boolean sleepInterrupted() {
		boolean result;
		try {
			Thread.sleep(1L);
			result = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	
	private void playFromCache() {
		InputStream inputStream = this.cacheProvider.getInputStream(this.url);
		// A cache entry that cannot be opened is removed, and the URL is downloaded again.
		if (inputStream == null) {
			this.cacheProvider.remove(this.url);
			downloadToCache();
			resetState();
			return;
		}
		byte[] bytes = new byte[512];
		this.totalLength = this.cacheProvider.getFileSize(this.url);
		// A file size below one byte counts as a broken entry: it sends error 2 and removes the
		// entry.
		if (this.totalLength < 1.0F) {
			emitError(2);
			this.cacheProvider.remove(this.url);
			closeQuietly(inputStream);
			return;
		}
		try {
			while (true) {
				int byteRead = inputStream.read(bytes);
				if (byteRead == -1)
					break;
				// Interruption stops reading but still falls through to emitEnd.
				if (sleepInterrupted()) {
					break;
				}
				addProgress(byteRead);
				emitBytes(bytes, byteRead);
				notifyProgress(ratio(this.totalLength, this.progress));
				bytes = new byte[512];
			}
			emitEnd();
		} catch (IOException e) {
			emitError(2);
		} catch (Exception e) {
			emitError(2);
		} finally {
			closeQuietly(inputStream);
		}
	}
	
	/**
	 * Example: a total of 1048576 and a current of 262144 give 0.25. A total of 0 gives 0 instead
	 * of dividing by zero.
	 */
	protected float ratio(float total, float current) {
		float f;
		if (total != 0.0F)
			f = current / total;
		else
			f = 0.0F;
		return f;
	}
	
	/**
	 * Only detaches the listener. Reading stops through the thread interrupt that MyService.stop
	 * sends right after this call.
	 */
	@Override
	public void stop() {
		setListener(null);
	}

	protected void notifyProgress(float progress) {
		if (this.listener != null)
			this.listener.onProgress(progress);
	}
	
	protected void addProgress(int length) {
		if (length >= 1)
			this.progress += length;
	}
	
	/**
	 * treator is called without a null check, so it must be set before run.
	 */
	protected void emit(MP3Data data) {
		if (data != null)
			this.treator.feed(data);
	}
	
	public void setListener(MP3DataProviderListener listener) {
		this.listener = listener;
	}
	
	public void setTreator(StreamDataTreator treator) {
		this.treator = treator;
	}
	
	protected void closeQuietly(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	protected void emitBytes(final byte[] bytes, final int length) {
		final MP3Data data = new MP3Data();
		data.bytes = bytes;
		data.length = length;
		emit(data);
	}
	
	protected void emitEnd() {
		MP3Data data = new MP3Data();
		data.length = -1;
		emit(data);
	}
	
	protected void emitError(int errorCode) {
		MP3Data data = new MP3Data();
		data.length = -1000;
		data.errorCode = errorCode;
		emit(data);
	}
	protected void notifyStart() {
		if (this.listener != null)
			this.listener.onStart();
	}
	
	@Override
	public void run() {
		if (this.cacheProvider.contains(this.url)) {
			playFromCache();
			resetState();
			return;
		}
		// A URL that is not cached must start with "http"; otherwise error 2 is sent and state is
		// not reset.
		if (!isHttpUrl(this.url)) {
			emitError(2);
			return;
		}
		downloadToCache();
		resetState();
	}
}
