package com.jalritec.right.cache.disc;

import java.io.File;

// sums up the sizes of the cached files and records their last modified times
class DiscCacheSizeCounter implements Runnable{

    public void run() {
        File files[] = this.discCache.cacheDir.listFiles();
        if(null != files){
            int len  = files.length;
            int size = 0;
            for(int i = 0;i<len;i++){
                size += this.discCache.sizeOf(files[i]);
                this.discCache.lastModifiedMap.put(files[i], files[i].lastModified());
            }
            // Set once after the loop, so readers never see a partial sum; a null listing leaves
            // it unchanged.
            this.discCache.currentSize.set(size);
        }
    }
    LimitedDiscCache discCache;
}
