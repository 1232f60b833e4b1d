/*
 * Static file helpers used by Sound_Pic_Data: one deletes a path, the other tests whether a file
 * has any readable bytes. Both report the outcome as a boolean instead of throwing.
 */
package com.jalritec.right.soundUGCPublisher;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTools {

    /**
     * success reflects only whether delete() threw an exception, not the boolean that delete()
     * returns.
     */
    private static boolean deleteFile(File file) {
    	Log.d("devuser", "delete"+ file.getAbsolutePath());
        boolean success = false;
        FileOutputStream out = null;
        try {
            file.delete();
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    public static boolean deletePath(String path) {
        boolean success = false;
        // A null path yields false, while a path that does not exist counts as already deleted and
        // yields true.
        if (path == null) {
            return false;
        }
        File file = null;
        file = new File(path);
        if (!file.exists()) {
            return true;
        } else {
            success = deleteFile(file);
        }
        return success;
    }

    /**
     * Returns true only when the file exists, can be opened, and available() reports more than
     * zero bytes. A null path, a missing file, an empty file or any exception all give false, and
     * the stream is closed in finally.
     */
    public static boolean isFileNonEmpty(String filePath) {
        boolean isNonEmpty = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    if (in.available() > 0) {
                        isNonEmpty = true;
                    }
                } catch (Exception e) {
                    isNonEmpty = false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return isNonEmpty;
    }
}
