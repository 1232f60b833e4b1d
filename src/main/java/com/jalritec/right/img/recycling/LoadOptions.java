/*
 * Mutable per-load settings, set on the fields directly or through chained calls. Each new
 * instance starts with the screen size key, no cropping, memory and disk caching on, and fading
 * and progressive display off. buildCacheKey joins only the size key, crop type and the two
 * caching flags. Options that differ only in resource IDs, ignoreCache, downloadOnly, progressive
 * or fadeIn produce the same key.
 */
package com.jalritec.right.img.recycling;

import android.text.TextUtils;

import com.jalritec.right.img.ImageLoaderUtils;
import com.jalritec.right.img.ImageLoaderUtils;

public class LoadOptions {
    /** 占位图资源ID */
    public int loadingResId = 0;
    /** 加载失败图片ID */
    public int failResId = 0;
    /** 图片尺寸key */
    public String sizeKey = ImageLoaderUtils.getScreenSizeKey();
    /** 剪切方式 */
    public ImageLoaderUtils.CropType cropType = ImageLoaderUtils.CropType.CROP_NOTHING;
    /** 强制忽略缓存 */
    public boolean ignoreCache = false;
    /** 缓存到内存中 */
    public boolean cacheInMemory = true;
    /** 是否缓存到磁盘 */
    public boolean cacheOnDisk = true;
    /** 是否只下载到存储器 */
    private boolean downloadOnly = false;

    /** 是否使用渐渐显示的逻辑加载图片 */
    public boolean progressive = false;

    /** 加载成功时是否渐变显示 */
    public boolean fadeIn = false;

    public LoadOptions() {
    }

    /**
     * Copies every field, including the private downloadOnly, so changing the copy never touches
     * other.
     */
    public LoadOptions(LoadOptions other) {
        loadingResId = other.loadingResId;
        failResId = other.failResId;
        sizeKey = other.sizeKey;
        cropType = other.cropType;
        ignoreCache = other.ignoreCache;
        cacheInMemory = other.cacheInMemory;
        cacheOnDisk = other.cacheOnDisk;
        downloadOnly = other.downloadOnly;
        progressive = other.progressive;
        fadeIn = other.fadeIn;
    }

    /** 构造加载选项 */
    public static LoadOptions create() {
        return new LoadOptions();
    }

    /** 设置指定的尺寸 */
    public LoadOptions withSize(int width, int height) {
        // Mutates and returns this, so a chain such as create().withSize(w, h) changes that one
        // instance.
        sizeKey = ImageLoaderUtils.buildSizeKey(width, height);

        return this;
    }

    /** 获得当前是否设置了下载 */
    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    /** 设置尺寸为默认尺寸 */
    public LoadOptions resetSize() {
        sizeKey = ImageLoaderUtils.buildSizeKey(0, 0);

        return this;
    }

    /** 判断图片尺寸是否为默认尺寸 */
    public boolean isSizeDefault() {
        // An empty or null sizeKey counts as not default.
        return (!TextUtils.isEmpty(sizeKey) && sizeKey
                .equals(ImageLoaderUtils.buildSizeKey(0, 0)));
    }

    /** 根据当前的参数生成缓存键值 */
    public String buildCacheKey() {
        // With sizeKey "K", memory caching on and disk caching off, the result is "K*" + cropType
        // + "*true*false".
        StringBuilder cacheKeyBuilder = new StringBuilder(sizeKey)
                .append("*").append(cropType).append("*").append(cacheInMemory)
                .append("*").append(cacheOnDisk);
        return cacheKeyBuilder.toString();
    }

}
