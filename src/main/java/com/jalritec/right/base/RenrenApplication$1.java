/*
 * Clears audio temp data, then deletes the app's external and internal cache directories through
 * Methods.deleteRecursively. Each directory is skipped when its getter returns null.
 */
package com.jalritec.right.base;

import android.util.Log;

import com.jalritec.right.utils.Methods;

import java.io.File;

final class RenrenApplication$1 implements Runnable {
    RenrenApplication$1() {
    }

    public void run() {
        Methods.clearAudioTemp(RenrenApplication.instance);
        File externalCache = RenrenApplication.getInstance().getExternalCacheDir();
        if(externalCache != null) {
            Log.d("clearImgCache", "clear externalCache");
            Methods.deleteRecursively(externalCache);
        }

        File internalCache = RenrenApplication.getInstance().getCacheDir();
        if(internalCache != null) {
            Log.d("clearImgCache", "clear internalCache");
            Methods.deleteRecursively(internalCache);
        }

    }
}
