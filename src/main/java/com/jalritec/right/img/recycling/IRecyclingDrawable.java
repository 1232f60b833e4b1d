package com.jalritec.right.img.recycling;

import java.util.Set;

/**
 * 可循环使用的图片。
 */
public interface IRecyclingDrawable {

	/** 获取缓存使用的键值 */
	String getCacheKey();

	/** 判断是否包含有效的 Bitmap (没有被回收) */
	boolean hasValidBitmap();

	/**
	 * RecyclingBitmapDrawable returns a new set holding only itself.
	 */
	Set getOwners();
}
