/*
 * Rewrites image URLs so they request a resized copy close to the width a view needs.
 * resolveImageUrl first checks the URL: it must be non-empty, on a whitelisted domain and not a
 * GIF, and the width must be positive. It then picks the smallest list entry at least as wide as
 * requested and splices that entry's suffix in before the file name. Any size segment already in
 * the URL is stripped first. The two suffix lists are sorted by width and cleared of duplicates
 * when the class loads.
 */
package com.jalritec.right.img;

import android.text.TextUtils;

import com.jalritec.right.log.RenrenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 用于对可缩放的图片进行缩放的工具类
 */
public class ReducableImageUtil {
    static final String TAG = "jun.li:" + ReducableImageUtil.class.getSimpleName();

    /**
     * Matched by substring anywhere in the URL, not only against the host part.
     */
    private static final ArrayList DOMAIN_WHITELIST = new ArrayList() {
        {
            add("img1.photos.example");
            add("img2.photos.example");
            add("img3.photos.example");
            add("img4.photos.example");
        }
    };

    /**
     * 图片尺寸白名单比较器
     */
    static final Comparator SIZE_COMPARATOR = new Comparator() {
        // Orders items by ascending width. Equal widths compare as 0, which is the test
        // removeDuplicates uses.
        public int compareByWidth(ReducableImageUtil$WhiteNameItem d1, ReducableImageUtil$WhiteNameItem d2) {
            return d1.width - d2.width;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByWidth((ReducableImageUtil$WhiteNameItem) o1,
                    (ReducableImageUtil$WhiteNameItem) o2);
        }
    };

    /**
     * Static fields initialise in textual order. SIZE_COMPARATOR must stay declared above this
     * list, or the sort and removeDuplicates would see null. Holds 10 widths, none repeated.
     */
    private static final ArrayList WIDTH_SUFFIXES = new ArrayList() {
        {
            add(new ReducableImageUtil$WhiteNameItem(120, "/p/m2w120hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(225, "/p/m2w225hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(298, "/p/m2w298hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(350, "/p/m2w350hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(512, "/p/m2w512hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(240, "/p/m2w240hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(480, "/p/m2w480hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(640, "/p/m2w640hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(720, "/p/m2w720hq85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(1080, "/p/m2w1080hq85lt_"));

            // Sorting first makes equal widths adjacent for removeDuplicates. It also lets
            // findItemForWidth return the smallest fitting entry.
            Collections.sort(this, SIZE_COMPARATOR);
            removeDuplicates(this);
        }
    };

    /**
     * 13 entries are added, and 60 and 120 each appear twice, so 11 remain after deduplication.
     */
    private static final ArrayList SQUARE_SUFFIXES = new ArrayList() {
        {
            add(new ReducableImageUtil$WhiteNameItem(33, "/p/m3w33h33q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(44, "/p/m3w44h44q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(66, "/p/m3w66h66q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(88, "/p/m3w88h88q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(45, "/p/m3w45h45q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(60, "/p/m3w60h60q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(90, "/p/m3w90h90q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(120, "/p/m3w120h120q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(60, "/p/m3w60h60q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(120, "/p/m3w120h120q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(160, "/p/m3w160h160q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(180, "/p/m3w180h180q85lt_"));
            add(new ReducableImageUtil$WhiteNameItem(270, "/p/m3w270h270q85lt_"));

            Collections.sort(this, SIZE_COMPARATOR);
            removeDuplicates(this);
        }
    };

    /**
     * Expects whiteNames sorted by ascending width. Returns the first entry whose width is at
     * least widthPx, or the widest entry if none is. With WIDTH_SUFFIXES, 300 gives 350, 350 gives
     * 350, and 2000 gives 1080. Returns null for a null or empty list or a non-positive width.
     */
    private static ReducableImageUtil$WhiteNameItem findItemForWidth(int widthPx, ArrayList whiteNames) {
        if (whiteNames == null || widthPx <= 0 || whiteNames.size() <= 0) {
            return null;
        }

        for (Iterator it = whiteNames.iterator(); it.hasNext(); ) {
            ReducableImageUtil$WhiteNameItem item = (ReducableImageUtil$WhiteNameItem) it.next();
            if (widthPx <= item.width) {
                return item;
            }
        }

        return (ReducableImageUtil$WhiteNameItem) whiteNames.get(whiteNames.size() - 1); // 如果尺寸不符合白名单的最大值，那就用最大的获取
    }

    private static boolean isWhitelistedUrl(String url) {
        if (url != null) {
            for (Iterator it = DOMAIN_WHITELIST.iterator(); it.hasNext(); ) {
                if (url.contains((String) it.next())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Whenever any check fails, returns originalUrl unchanged, so callers can always load the
     * result.
     */
    static String resolveImageUrl(ArrayList whiteNames, String originalUrl, int requestedWidthPixel) {
        RenrenLog.verbose(TAG, "尝试使用实时缩图服务...\n请求的宽度为:requestedWidthPixel=" + requestedWidthPixel + "\n原始地址为:originalUrl=" + originalUrl);

        // The checks run in order: empty URL, width of 0 or less, domain not whitelisted, URL
        // ending in ".gif", then no matching entry. Only the first failing check is logged.
        if (TextUtils.isEmpty(originalUrl)) {
            RenrenLog.verbose(TAG, "使用实时缩图服务失败:原图URL为空!");
        } else if (requestedWidthPixel <= 0) {
            RenrenLog.verbose(TAG, "使用实时缩图服务失败:请求尺寸不合法!");
        } else if (!isWhitelistedUrl(originalUrl)) {
            RenrenLog.verbose(TAG, "使用实时缩图服务失败:不在可缩图的域名列表中!");
        } else if (originalUrl.endsWith(".gif")){
            RenrenLog.verbose(TAG, "使用实时缩图服务失败:GIF图片将返回原图!");
        } else {
            ReducableImageUtil$WhiteNameItem item = findItemForWidth(requestedWidthPixel, whiteNames);
            if (item == null) {
                RenrenLog.verbose(TAG, "使用实时缩图服务失败:查找白名单失败!");
            } else {
                // 1、去除原有参数
                String dummy = originalUrl.replaceAll("/p/m[0-9]+w[0-9]*h[0-9]*q[0-9]+lt_", "/");
                // 2、插入正确的尺寸
                String p = dummy.substring(0, dummy.lastIndexOf("/"));
                // The URL is cut at its last "/". The prefix, the entry's suffix and the file name
                // are joined. For a width of 300, "host/a/b.jpg" becomes "host/a" + the 350 suffix
                // + "b.jpg". If the URL already holds a size segment such as "/p/m2w120hq85lt_",
                // the replaceAll above first turns it into "/". Resizing an already resized URL
                // therefore swaps the segment instead of adding a second one.
                originalUrl = p + item.urlSuffix + dummy.substring(p.length() + 1);

                RenrenLog.verbose(TAG, "使用实时缩图服务成功!\n缩图后的地址为: url=" + originalUrl);
            }
        }

        return originalUrl;
    }

    /**
     * Expects a list already sorted by SIZE_COMPARATOR. Walks backwards and removes index i
     * whenever it equals i-1, so earlier indices never shift during the loop. In each run of equal
     * widths, the first entry is kept. A null list is ignored.
     */
    static void removeDuplicates(ArrayList list) {
        if (list != null) {
            for (int i = list.size() - 1; i > 0; i--) {
                ReducableImageUtil$WhiteNameItem current = (ReducableImageUtil$WhiteNameItem) list.get(i - 1);
                ReducableImageUtil$WhiteNameItem next = (ReducableImageUtil$WhiteNameItem) list.get(i);
                if (SIZE_COMPARATOR.compare(current, next) == 0) {
                    list.remove(i);
                }
            }
        }
    }

    public static final String STATISTIC_TAG = TAG + ":STATISTIC";
}
