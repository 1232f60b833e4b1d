/*
 * Keeps a per-session file cache of JSON values and reads them back by type and optional name.
 * getInstance creates the single instance and runs initialize once; initialize scans the session
 * folder given by getCacheDir, records in the shared static itemInfos map the paths whose names
 * start with the session-and-type prefix, deletes everything else, and trims each type to its
 * maxCount. getJasonValue finds a recorded path through findCacheFile and parses the file's UTF-8
 * text with JsonParser. A type must be in itemInfos before the first getInstance call, because
 * initialize deletes the entries of any type that is not registered.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.meltavex.meet.utils.json.JsonParser;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存，有的数据直接缓存为文件
 */
public class JasonFileUtil {
    /**
     * Created lazily by getInstance; initialize runs only on that first creation, so the cache
     * folder is scanned once.
     */
    private static JasonFileUtil _instance = null;
    /**
     * Joins session start time, type and name in cache file names; initialize also splits plain
     * file names on it to recover the type.
     */
    private String seperator = "_";

    /**
     * Type keys that are looked up in itemInfos and used in cache file and folder names.
     */
    public static class JASONCACHETYPE{
        // 自己的基本信息
        public static String selfInfoType = "SelfInfo";
    }
    
    /**
     * maxCount is how many recorded files a type may keep; initialize deletes the earliest
     * recorded files beyond it.
     */
    private static class BaseJasonItemInfo{
        int maxCount;
        
        public BaseJasonItemInfo(int maxcount){
            this.maxCount = maxcount;
        }
    }
    
    /**
     * files holds absolute path strings, which are read back with String casts.
     */
    private static class JasonItemInfo extends BaseJasonItemInfo {
        ArrayList files;
        
        public JasonItemInfo(int maxcount) {
            super(maxcount);
            this.files = new ArrayList();
        }
    }

    /**
     * Maps a type name to its JasonItemInfo; an entry found on disk is kept only if its type has
     * an entry here.
     */
    public static Map itemInfos = new HashMap();

    static {
        // SelfInfo keeps at most one cached file.
        itemInfos.put(JASONCACHETYPE.selfInfoType, new JasonItemInfo(1));
    }

    /**
     * Synchronized on the class so that two first callers cannot both create and initialize an
     * instance.
     */
    public static synchronized JasonFileUtil getInstance() {
        if (_instance == null) {
            _instance = new JasonFileUtil();
            if (_instance != null)
                _instance.initialize();
        }

        return _instance;
    }

    /**
     * If sessionStartTime prints as 42, type SelfInfo and name abc give 42_SelfInfo_abc, while a
     * null or empty name gives 42_SelfInfo, which prefixes every file of that type in the session.
     */
    private String buildFilePrefix(String type, String name) {
        String fileNamePrefix = Variables.sessionStartTime + seperator + type;
        if (name != null && !TextUtils.isEmpty(name)) {
            fileNamePrefix += (seperator + name);
        }
        return fileNamePrefix;
    }
    
    private void initialize() {
        Log.e("xiaoming", "JasonFileUtil::initialize-----start");
        JasonItemInfo itemInfo = null;
        
        // 初始化时检查缓存目录，要是缓存中有此次会话之前的数据，删除之
        String dirPath = getCacheDir();
        // With no usable cache directory nothing is recorded, so every lookup returns null.
        if (dirPath == null) {
            return;
        }

        File dir = new File(dirPath);
        // If the session folder does not exist, nothing is scanned and the type lists stay empty.
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                File[] typeDirs = dir.listFiles();
                // Each entry is either a per-type folder or a plain cache file whose name carries
                // its type.
                for (File typeDir : typeDirs) {
                    if(typeDir == null || typeDir.exists() == false) {
                        continue;
                    }
                    
                    String typeDirName = typeDir.getName();
                    if (typeDirName == null) {
                        continue;
                    }

                    // Folder branch: the folder name is the type, and a file in it is kept only if
                    // its name starts with that type's session prefix.
                    if (typeDir.isDirectory()) {
                        itemInfo = (JasonItemInfo) itemInfos.get(typeDirName);
                        String targetPrefix = buildFilePrefix(typeDirName, null);
                        File[] files = typeDir.listFiles();

                        if (files != null) {
                            if (itemInfo != null) {
                                if (itemInfo.files == null) {
                                    itemInfo.files = new ArrayList();
                                }

                                // 把此次会话的文件计入缓存信息
                                for (File file : files) {
                                    if(file == null || file.exists() == false) {
                                        continue;
                                    }

                                    String fileName = file.getName();
                                    if (fileName == null) {
                                        continue;
                                    }

                                    // With prefix 42_SelfInfo, the file 42_SelfInfo_abc is
                                    // recorded and the file 7_SelfInfo_abc is deleted.
                                    if (fileName.startsWith(targetPrefix)) {
                                        itemInfo.files.add(file.getAbsolutePath());
                                    } else {
                                        file.delete();
                                    }
                                }
                                
                                int fileCount = itemInfo.files.size();
                                // 控制文件个数
                                if (files != null && fileCount > itemInfo.maxCount) {
                                    for (int i = 0; fileCount > itemInfo.maxCount && i < itemInfo.files.size(); ){
                                        File itemFile = new File((String) itemInfo.files.get(i));
                                        if (itemFile != null && itemFile.exists()) {
                                            if (itemFile.delete()) {
                                                --fileCount;
                                                itemInfo.files.remove(i);
                                            } else {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                
                                itemInfos.put(typeDirName, itemInfo);
                            } else {
                                // For an unregistered type, the folder's files and then the folder
                                // itself are deleted.
                                for (File file : files) {
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                }

                                if (typeDir != null && typeDir.exists()) {
                                    typeDir.delete();
                                }
                            }
                        }
                    } else {
                        // 新的缓存
                        try {
                            // Plain-file branch: after splitting on underscores the second part is
                            // the type, so 42_SelfInfo_abc gives the type SelfInfo and the prefix
                            // 42_SelfInfo, and its full path is recorded.
                            String[] fileNames = typeDirName.split(seperator);
                            if (fileNames != null && fileNames.length >= 2) {
                                String type = fileNames[1];
                                itemInfo = (JasonItemInfo) itemInfos.get(type);
                                if (itemInfo != null) {
                                    String prefix = buildFilePrefix(type, null);
                                    if (prefix != null) {
                                        if (typeDirName.startsWith(prefix)) {
                                            if (itemInfo.files == null) {
                                                itemInfo.files = new ArrayList();
                                            }
                                            itemInfo.files.add(typeDir.getAbsolutePath());
                                            itemInfos.put(type, itemInfo);
                                        } else if (typeDir != null && typeDir.exists()) {
                                            typeDir.delete();
                                        }
                                    }
                                } else {
                                    // An unknown type, or a name with fewer than two parts, means
                                    // the file is deleted.
                                    if (typeDir != null && typeDir.exists()) {
                                        typeDir.delete();
                                    }
                                }
                            } else {
                                if (typeDir != null && typeDir.exists()) {
                                    typeDir.delete();
                                }
                            }
                        } catch (Exception e) {
                            // Failures in this branch are only printed, and the scan goes on with
                            // the next entry.
                            e.printStackTrace();
                        }
                    }
                }
                
                Log.e("xiaoming", "JasonFileUtil::initialize------end");
            }
        }
    }

    /**
     * Prefers the external cache directory when storage is mounted and that directory is
     * available, otherwise the internal one, and returns null only when both are null. It builds a
     * path string without creating the folder; with sessionStartTime 42 the path ends in
     * JasonFileCache/42.
     */
    private String getCacheDir() {
        Context context = RenrenApplication.getInstance();
        File cacheDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }

        File systemCacheDir = context.getCacheDir();
        if (cacheDir == null) {
            if (systemCacheDir != null) {
                cacheDir = systemCacheDir;
            } else {
                return null;
            }
        }
        
        // The session folder keeps earlier sessions out of the listing. RenrenApplication.getInstance()
        // must already be set.
        String path = cacheDir + File.separator + "JasonFileCache" + File.separator + Variables.sessionStartTime;
        return path;
    }

    /**
     * Matches by substring because recorded entries are absolute paths that start with folders,
     * not with the prefix. The first recorded path that contains the prefix wins, so an empty name
     * returns the type's first file; an unregistered type or no match returns null.
     */
    private String findCacheFile(String type, String name) {
        JasonItemInfo info = (JasonItemInfo) itemInfos.get(type);
        String prefix = buildFilePrefix(type, name);
        
        if (info != null && info.files != null) {
            for (int i = 0; i < info.files.size(); i++) {
                if (((String) info.files.get(i)).contains(prefix)) {
                    return ((String) info.files.get(i));
                }
            }
        }

        return null;
    }
    /**
     * An empty name gives the type-only prefix, the same as a null name does in buildFilePrefix.
     */
    public synchronized JsonValue getJasonValue(String typeName) {
    	return getJasonValue(typeName, "");
    }
    
    /**
     * 从文件缓存中读取一个jsonValue
     *
     * @return
     */
    public synchronized JsonValue getJasonValue(String typeName, String infoName) {
        // Returns null when no recorded file matches or the file is gone, cannot be opened or
        // cannot be decoded; read errors are printed and the buffer is still parsed.
        Log.e("xiaoming", "getJasonValueFromCache begin");

        String fileName = findCacheFile(typeName, infoName);
        JsonValue value = null;

        if (fileName != null) {
            File file = new File(fileName);
            if (file != null && file.exists()) {
                long fileLength = file.length();

                FileInputStream inputStream;
                try {
                    inputStream = new FileInputStream(file);

                    if (inputStream != null) {
                        // The buffer is one byte longer than the file and is filled by a single
                        // read call; any bytes the read leaves unfilled stay zero and are decoded
                        // with the rest.
                        byte[] context = new byte[(int) (fileLength + 1)];

                        if (context != null) {
                            try {
                                inputStream.read(context);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            // Encoding or null-pointer failures while decoding and parsing are
                            // printed and leave value null.
                            try {
                                String string = new String(context, "UTF-8");
                                if (string != null) {
                                    value = JsonParser.parse(string);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }

                        // On this path the stream is closed after parsing, whether or not the read
                        // succeeded.
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        Log.e("xiaoming", "getJasonValueFromCache end");
        return value;
    }
}
