/*
 * A thin Java face over the native "gif" library, which is loaded once when the class initializes.
 * A GIF is opened with openFile or openMem to get an integer handle. That handle is passed to the
 * count, size, delay, decode and write calls, and it is finally released with close.
 */
package com.meltavex.library.gif;

import android.graphics.Bitmap;

public class GifJni {

	static {
		System.loadLibrary("gif");
	}

	// 得到一个帧
	public static native boolean decodeFrame(int mID, int frameIndex);

	// 得到一个帧的延时时间
	public static native int frameDelay(int mID, int frameIndex);

	// 得到帧数
	public static native int frameCount(int mID);

	// 宽
	public static native int width(int mID);

	// 高
	public static native int height(int mID);

	// 打开一个文件
	public static native int openFile(String filePath);

	// 打开buffer
	public static native int openMem(byte[] gifData, int position, int len);

	// 关闭
	public static native void close(int mID);

	// 把当前帧写入 Bitmap
	public static native void write(int mID, Bitmap bmp, boolean isInSampleSize, int inSampleSize,
			int gifScaleType, int output_width, int output_height, int position_x, int position_y,
			int input_w, int input_h);
}
