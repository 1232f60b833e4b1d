/*
 * An upload body that writes its bytes in 1024-byte chunks and reports to an optional
 * INetUploadProgressResponse. The listener gets onProgress with the total size first, onFinish
 * with the running byte count after each full chunk, and onStart after the last piece. An
 * interrupt seen before or between chunks ends the write early.
 */
package com.meltavex.meet.net.http;

import com.meltavex.meet.net.INetUploadProgressResponse;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

class HttpProviderWrapper$ProgressByteArrayEntity extends ByteArrayEntity {

	final HttpProviderWrapper wrapper;

	private INetUploadProgressResponse progressListener = null;

	public HttpProviderWrapper$ProgressByteArrayEntity(HttpProviderWrapper wrapper, byte[] b) {
		super(b);
		this.wrapper = wrapper;
	}

	public void setProgressListener(INetUploadProgressResponse pl) {
		progressListener = pl;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		int l = 0;
		final int buff = 1024;

		if (Thread.interrupted()) {
			return;
		}

		if (progressListener != null) {
			int current = 0;
			progressListener.onProgress(this.content.length); // 将总尺寸通知到上层
			while (true) {
				// With 2500 bytes, two full chunks report onFinish(1024) and onFinish(2048), and
				// then the last 452 bytes are written and onStart is called. An empty body writes
				// zero bytes and still calls onStart.
				if (this.content.length <= current + buff) {
					// 如果要发送的内容已经小于等于剩余内容
					l = this.content.length - current; // 读取剩余的
					outstream.write(this.content, current, l); // 写入
					progressListener.onStart();
					break; // 然后退出
				} else {
					l = buff;
					outstream.write(this.content, current, l); // 写入要发送的内容
					outstream.flush();
					current += l; // 这样就一共写了 current的内容了
					progressListener.onFinish(current);
					// Thread.interrupted clears the interrupt flag as it reads it.
					if (Thread.interrupted()) {
						break;
					} // 如果线程被打断，则退出while
				}
			}
		} else {
			outstream.write(this.content);
		}

		if (Thread.interrupted()) {
			return;
		}

		outstream.flush();
	}
}
