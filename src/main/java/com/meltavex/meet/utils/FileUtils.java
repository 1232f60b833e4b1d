/*
 * File helpers built on a base FileUtils class. They cover copying a stream into a file and
 * recursive deletion. They also delete only under an image cache folder on external storage, and
 * check for or create paths.
 */
package com.meltavex.meet.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils extends com.meltavex.mobile.android.os.FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean copyToFile(InputStream inputStream, File destFile, int bufferSize) {
        try {
            // Buffers smaller than 4096 bytes are raised to 4096, so 1024 becomes 4096; larger
            // sizes are kept.
            if (bufferSize < 4096) {
                bufferSize = 4096;
            }
            if (destFile.exists()) {
                // 删除已经存在的文件
                destFile.delete();
            }
            // The stream creates the file, or truncates it if the delete above failed.
            FileOutputStream fos = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[bufferSize];
                int length;
                // The loop runs until read returns -1; a zero-length read writes nothing.
                // inputStream is never closed here, so the caller keeps ownership.
                while ((length = inputStream.read(buffer)) >= 0) {
                    fos.write(buffer, 0, length);
                }
            }
            finally {
                // Flushing and syncing run even when the copy fails partway, so written bytes
                // reach storage. A failed sync is ignored. Any other IOException makes the method
                // return false.
                fos.flush();
                try {
                    fos.getFD().sync();
                }
                catch (IOException e) {
                }
                fos.close();
            }
            return true;

        }
        catch (IOException e) {
        }
        return false;
    }

    /**
     * Deletes depth-first, emptying a directory before deleting it. A plain file is simply
     * deleted, and null returns at once.
     */
    public static void deleteDir(File dir) {
        File[] files;
        if (dir == null)
            return;
        Log.d(TAG, "@deleteDir delete " + dir.getAbsolutePath());
        if (dir.isDirectory()) {
            files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteDir(f);
                }
            }
        }
        dir.delete();
    }

    public static void deletefile(String filePath) {
        File file = new File(filePath);
        String cacheDir = Environment.getExternalStorageDirectory() + "/Android/data/com.jalritec.right/cache/image/";
        // Only an existing file whose absolute path starts with the cache folder path is deleted;
        // other paths are ignored.
        if(file.exists()&&file.getAbsolutePath().startsWith(cacheDir)){
            file.delete();
        }
    }

    /**
     * 判断文件夹是否存在
     */
    public static boolean directoryExists(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static void mkDirs(String path) {
        // Creates any missing parent folders; the result of mkdirs is ignored.
        new File(path).mkdirs();
    }



}
