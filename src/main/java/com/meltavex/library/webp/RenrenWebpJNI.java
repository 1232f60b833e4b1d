/*
 * Decodes WebP images into Android bitmaps through the native "rrwebp" library. decodeFile reads
 * the whole file with readFile. It then either hands the bytes to decodeBytes for a plain decode,
 * or it queries the size with WebPGetInfo and asks the advanced native decoder for scaled and/or
 * cropped RGB. Both paths turn the packed 3-byte RGB output into opaque ARGB pixels and build an
 * ARGB_8888 bitmap. isWebpFile checks only the header bytes.
 */
package com.meltavex.library.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RenrenWebpJNI {

	static {
		System.loadLibrary("rrwebp");
	}

	/**
	 * 用来读取webp的基本信息 比如宽高等 返回值为 1 表示成功
	 */
	public static native int WebPGetInfo(byte[] ptr, long size, int[] width, int[] height);

	/**
	 * 高级api 可选抠rect， 可选缩放到指定宽高。返回 RGB 数据
	 */
	public static native byte[] WebPAdvancedDecodeRGB(byte[] ptr, long size, int[] width,
			int[] height, boolean hasRect, int x, int y, int w, int h, boolean hasSCale,
			int inScale_w, int inScale_h);

	/**
   * 解码 webp 文件。outOptions 与 captureRect 都为空时整图解码；
   * 否则把原图宽高写入 outOptions，按 inSampleSize 缩放、按 captureRect 裁剪，
   * inJustDecodeBounds 为 true 时只取宽高并返回 null。
   */
  public static Bitmap decodeFile(File file, BitmapFactory.Options outOptions, Rect captureRect){
    Bitmap bitmap = null;
    // A missing file, or one that readFile could not read, gives null rather than an exception.
    if(file == null || !file.exists()) return null;
    byte[] bytes = readFile(file, -1);
    if(bytes == null ) return null;
    
    if(outOptions == null && captureRect == null){
      bitmap = decodeBytes(bytes);
      return bitmap;
    }
    // These one-element arrays act as out-parameters that the native calls fill with the width and
    // height.
    int[] width = new int[]{ 0 };
    int[] height = new int[]{ 0 };
    int ret = WebPGetInfo(bytes, bytes.length, width, height);
    if( 1 != ret ){
      Log.e("RenrenWebpJNI", "WebPGetInfo() return failed");
      return null;
    }
    boolean hasScale = false;
    int scaleWidth = width[0];
    int scaleHeight = height[0];
    if(outOptions != null){
      outOptions.outWidth = width[0];
      outOptions.outHeight = height[0];
      // A bounds-only request still gets outWidth and outHeight set before it returns.
      if(outOptions.inJustDecodeBounds) return null;
      // An inSampleSize of zero or less counts as 1, which means no scaling. Example: an 801x600
      // image with inSampleSize 2 asks for 400x300, because integer division drops the remainder.
      int sampleSize = Math.max(1, outOptions.inSampleSize);
      if(sampleSize > 1){
        hasScale = true;
        scaleWidth = outOptions.outWidth / sampleSize;
        scaleHeight = outOptions.outHeight / sampleSize;
      }
    }
    boolean hasRect = false;
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;
    // The crop is passed to the decoder as its left/top corner plus its width and height.
    if(captureRect != null){
      hasRect = true;
      x = captureRect.left;
      y = captureRect.top;
      w = captureRect.width();
      h = captureRect.height();
    }
    byte[] rgb = WebPAdvancedDecodeRGB(bytes, bytes.length, width, height,
                                        hasRect, x, y, w, h, hasScale, scaleWidth, scaleHeight);
    if( null == rgb ) return null;
    // Integer division drops any trailing one or two bytes that do not make up a full pixel.
    int[] colors = new int[rgb.length /3];
    for (int i = 0; i < colors.length; i++) {  
          // R, G and B fill the low 24 bits. Subtracting 0x01000000 sets the top byte to 0xFF,
          // which gives full alpha. Example: RGB 10,20,30 becomes 0xFF0A141E.
          colors[i] = ((0x000000FF & ((int)rgb[i*3])) << 16)   
                      + ((0x000000FF & ((int)rgb[i*3+1])) << 8)  
                      + (0x000000FF & ((int)rgb[i*3+2])) 
                      - 0x01000000;  
    }
    // Uses whatever width and height the decoder left in the out-arrays.
    bitmap = Bitmap.createBitmap(colors, width[0], height[0], Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  /**
   * Decodes at full size with no crop and no scale; the native decoder supplies the width and
   * height.
   */
  public static Bitmap decodeBytes(byte[] bytes){
    Bitmap bitmap = null;
    if(bytes == null) return null;
    
    int[] width = new int[]{ 0 };
    int[] height = new int[]{ 0 };
    byte[] rgb = WebPAdvancedDecodeRGB(bytes, bytes.length, width, height, 
                                        false, 0, 0, 0, 0, false, 0, 0);
    if( null == rgb ) return null;
    // RGB 转为不透明的 ARGB 像素
    int[] colors = new int[rgb.length /3];
    for (int i = 0; i < colors.length; i++) {  
          colors[i] = ((0x000000FF & ((int)rgb[i*3])) << 16)   
                      + ((0x000000FF & ((int)rgb[i*3+1])) << 8)  
                      + (0x000000FF & ((int)rgb[i*3+2])) 
                      - 0x01000000;  
    }
    bitmap = Bitmap.createBitmap(colors, width[0], height[0], Bitmap.Config.ARGB_8888);
    return bitmap;
  }
  
  public static boolean isWebpFile(File file) {
    if(file == null || !file.exists()) return false;
    boolean flag = false;
    // Only 15 bytes are needed: "RIFF" at offset 0 and seven bytes from offset 8, skipping the
    // four-byte size field in between.
    byte[] bytes = readFile(file, 15);
    if(bytes == null || bytes.length < 15 ) return false; 
     byte[] riffBytes = new byte[4];
     byte[] webpBytes = new byte[7];
     System.arraycopy(bytes, 0, riffBytes, 0, 4);
     System.arraycopy(bytes, 8, webpBytes, 0, 7);
     String riff = new String(riffBytes);
     String webp = new String(webpBytes);
     // Because only seven bytes are compared, headers that continue as "WEBPVP8L" or "WEBPVP8X"
     // also match.
     if("RIFF".equals(riff) && "WEBPVP8".equals(webp)){
       flag = true;
     }
    return flag;
  }
  
  private static byte[] readFile(File file, int length){
    byte[] bytes = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      int avl = fis.available();
      // A length of zero or less means the whole file, sized by available(). A positive length
      // allocates exactly that many bytes, so if the file is shorter the tail stays zero.
      bytes = length <= 0 ? new byte[avl] : new byte[length];
      // A single read fills the buffer. Any exception is printed, and the partly filled array is
      // returned, or null if the file never opened.
      fis.read(bytes);
    } catch (Exception e) {
      e.printStackTrace();
    }finally{
      if(fis != null){
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bytes;
  }
}
