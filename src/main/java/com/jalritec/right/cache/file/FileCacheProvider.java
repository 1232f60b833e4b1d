/*
 * Keeps cached files in an "audio" directory under the application's external cache dir, or under
 * the internal one if there is no external dir. An ordinary name is stored in a file named by its
 * String hash code, while a name starting with "_" is a temporary file stored under that name.
 * Writing takes this order: createTemporaryName creates an empty file, getOutputStream opens that
 * existing file, and commitTemporary renames it onto the hashed path of the final name. Reading an
 * ordinary name refreshes its modified time. recycle runs a background pass that deletes stale
 * temporary files and expired files, then the least recently modified files by count and by size.
 */
package com.jalritec.right.cache.file;

import android.content.Context;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheProvider {
    public final String providerId = "com.jalritec.right.cache.file.FileProvider";
    /**
     * the context
     */
    private Context context;
    /**
     * the directory name
     * */
    private String directoryName;
    /**
     * the max count of files, -1 for no limit
     * */
    private long maxFileCount;
    /**
     * the max total size of files, in bytes, -1 for no limit
     * */
    private long maxSize;
    /**
     * the max age of files, in milliseconds, -1 for no limit
     * */
    long maxAge;
    
    /**
     * @param context
     * @param directoryName
     * @param maxSize
     * @param maxcount
     * @param maxAge
     * */
    public FileCacheProvider(final Context context,final String directoryName,final long maxSize,final long maxcount,final long maxAge){
        this.context = context;
        this.maxFileCount = maxcount;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
        this.directoryName = directoryName;
        // Creates the directory up front; the stream getters call ensureDirectory again in case
        // the directory is removed later.
        this.ensureDirectory(this.getCacheDirPath());
    }
    
  /**
   * ensure the directory's structure is intact, creating missing parent directories first
   * @param directoryPathName the cache's directory
   * */
  private void ensureDirectory(final String directoryPathName){
      // Walks up to the first existing ancestor, then creates the missing levels on the way back.
      // The empty path returned when there is no cache dir has no parent, so getParentFile gives
      // null and the exception that follows is caught and printed.
      try{
        File destDirPath = new File(directoryPathName);
        if(!destDirPath.getParentFile().exists()){
            //if the current parent directory is not exist,go backward and re-create 
            ensureDirectory(destDirPath.getParent());
        }
        if (!destDirPath.exists()){
            //if the current directory is not exist,make it.else do nothing
            destDirPath.mkdirs();
        }
      }catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  /**
   * Maps a cache name to its file name, the decimal hash code: "a" becomes "97". Two names with
   * equal hash codes share one file. A negative code gives a name starting with "-", never "_", so
   * a hashed file is never taken for a temporary one.
   */
  private String hashName(final String name){
      if(name == null){
          return null;
      }
      return Integer.toString(name.hashCode());
  }
  
  /*
   * create an empty temporary file and return its name, or null if it can't be created
   * */
  public String createTemporaryName(){
      // The name comes from the current millisecond. A second call in the same millisecond finds
      // the file already there, so createNewFile returns false and the call returns null.
      final String name = "_"+ System.currentTimeMillis();
      this.ensureDirectory(this.getCacheDirPath());
      final File file = new File(this.buildPath(name));
      boolean result = false;
      try{
        result = file.createNewFile();
      }catch (Exception e) {
          result = false;
      }
      if(result){
          return name;
      }
      return null;
  }
  
  /**
   * Gives a path only for "_" names; an ordinary name returns null, and a null name throws from
   * isTemporaryName.
   */
  public String getTemporaryPath(final String name){
      if (isTemporaryName(name)) {
          return buildPath(name);
      }
      return null;
  }
  
  public boolean commitTemporary(final String tempName,final String name){
      boolean done = false;
      // Only a temporary source may move onto an ordinary target. After the rename the entry can
      // be read by its ordinary name. The method returns false if either name fails that test or
      // the temporary file is gone.
      if (isTemporaryName(tempName) && !isTemporaryName(name)) {
          final File file = new File(this.buildPath(tempName));
          if (file.exists()) {
              final File destFile = new File(this.buildHashedPath(name));
              done = file.renameTo(destFile);
          }
      }
      return done;
  }
  
  public long getFileSize(final String name){
      // A missing file gives 0. An empty ordinary name gets a null path from buildHashedPath and
      // also gives 0.
      final String path = isTemporaryName(name) ? buildPath(name) : buildHashedPath(name);
      if (path != null) {
          final File file = new File(path);
          if (file.exists()) {
              return file.length();
          }
      }
      return 0;
  }
  
  
  public void clear(){
      final File cacheDir = getCacheDir();
      if (cacheDir != null) {
          // Deletes every entry, temporary ones included; File.delete leaves any non-empty
          // subdirectory in place.
          final File[] files = cacheDir.listFiles();
          deleteFiles(files);
      }
  }
  
  final void recycleAll(){
      // Stale temporary files and expired files go first, so the count and size trims only weigh
      // live entries. Each trim lists the directory again and so sees the earlier deletions.
      deleteTemporaryFiles();
      this.deleteExpiredFiles();
      this.trimByCount();
      this.trimBySize();
  }
  
  public void recycle(){
      // Returns at once; the work runs on a new thread for each call.
      startRecycleThread();
  }
  
  public boolean contains(final String name){
      if (TextUtils.isEmpty(name)) {
          return false;
      }
      final String filePath = isTemporaryName(name) ? buildPath(name) : buildHashedPath(name);
      final File file = new File(filePath);
      return file.exists();
  }
  
  public InputStream getInputStream(final String name){
      if (TextUtils.isEmpty(name)) {
          return null;
      }
      this.ensureDirectory(this.getCacheDirPath());
      // Only ordinary entries get their modified time refreshed on read, which keeps often-read
      // files at the young end of the order the trims use.
      return isTemporaryName(name) ? openInputStream(buildPath(name), false) : openInputStream(buildHashedPath(name), true);
  }
  
  public OutputStream getOutputStream(final String name){
      if (TextUtils.isEmpty(name)) {
          return null;
      }
      this.ensureDirectory(this.getCacheDirPath());
      // openOutputStream opens only existing files, so a new ordinary name gets null; new content
      // has to go through a temporary name and commitTemporary. Opening an existing file truncates
      // it.
      return openOutputStream(isTemporaryName(name) ? buildPath(name) : buildHashedPath(name));
  }
  
  public void remove(final String name){
      if(!TextUtils.isEmpty(name)){
          // A temporary name ("_...") is its own file, as in contains(); other names go through the hash.
          final File file = new File(isTemporaryName(name) ? buildPath(name) : buildHashedPath(name));
          if(file.exists()){
              file.delete();
          }
      }
  }
  
  /**
   * the "audio" directory in the external cache dir, or in the internal one
   * if there is no external cache dir
   * */
  private String getCacheDirPath(){
      // The path comes from the application instance, not the context field. For a cache dir
      // "/x/cache" the result is "/x/cache/audio/", and it is "" when both dirs are null.
      final Context appContext = RenrenApplication.instance;
      final File externalCacheDir = appContext.getExternalCacheDir();
      final File internalCacheDir = appContext.getCacheDir();
      String path = "";
      if (externalCacheDir != null) {
          path = externalCacheDir.toString();
      }else if(internalCacheDir != null){
          path = internalCacheDir.toString();
      }else{
          return "";
      }
      return (path + File.separator + "audio"+File.separator);
  }
  
  private String buildPath(final String name){
      // The path already ends in a separator, so this gives a doubled slash, which java.io.File
      // normalizes away.
      return (getCacheDirPath()+ "/" + name);
  }
  private String buildHashedPath(final String name){
      return TextUtils.isEmpty(name) ? null : (getCacheDirPath()+ "/" + this.hashName(name));
  }
  private boolean isTemporaryName(final String name){
      if (name == null) {
          throw new NullPointerException();
      }
      return name.startsWith("_");
  }
  private OutputStream openOutputStream(final String outputPath) {
      if (outputPath != null) {
          final File file = new File(outputPath);
          if (file.exists()) {
              try {
                  return new FileOutputStream(file);
              } catch (FileNotFoundException e) {
                  e.printStackTrace();
              }
          }
      }
      return null;
  }
  /*
   * open the input stream in cache files
   * */
  private InputStream openInputStream(final String inputPath,final boolean setLastModifyTime){
      if (inputPath != null) {
          final File file = new File(inputPath);
          if (file.exists()) {
              try {
                  final InputStream is = new FileInputStream(file);
                  if (setLastModifyTime) {
                      file.setLastModified(System.currentTimeMillis());
                  }
                  return is;
              } catch (FileNotFoundException e) {
                  // The file exists but can't be opened, so it is deleted and the caller gets
                  // null.
                  file.delete();
                  e.printStackTrace();
              }
          }
      }
      return null;
  }
  private long totalLength(final File[] files){
      long totalLength = 0;
      if (files != null) {
          final int count = files.length;
          for(int i = 0;i<count;i++){
              if (files[i] != null) {
                  totalLength += files[i].length();
              }
              
          }
      }
      return totalLength;
  }
  /*
   * delete the sorted files from the start while their summed up size
   * doesn't exceed maxSize
   * */
  private void trimToSize(final File[] files,final int maxSize){
      // The second argument is the number of bytes to delete, not a size to keep. Files are
      // expected to be sorted oldest first, and deleting stops at the first file that would push
      // the running total past the limit. With lengths 10, 20, 30 and a limit of 25, the file of
      // 10 is deleted, then 10+20=30 exceeds 25, so deleting stops.
      if (files != null && maxSize >=0) {
          final int count = files.length;
          long totalSize = 0;
          for (int i = 0; i < count; i++) {
              if (files != null) {
                totalSize += files[i].length();
                if (totalSize > maxSize) {
                    break;
                }
                files[i].delete();
            }
          }
      }
  }
  /*
   * delete the sorted files from start to end index
   * */
  private void deleteRange(final File[] files,final int startIndex,final int endIndex){
      // endIndex is exclusive, and a range outside the array does nothing at all.
      if (files == null || 
              startIndex < 0 || 
              endIndex < 0 ||
              startIndex > endIndex || 
              endIndex > files.length) {
          return;
      }
      for (int i = startIndex; i < endIndex; i++) {
          if (files != null) {
              files[i].delete();
          }
      }
  }
  //accepts the cache files older than maxAge
  private class TimeFileFilter implements FileFilter{
      /**
       * Set from the first cache file checked, so every file in one listing is compared against
       * the same instant. listExpiredFiles creates a new filter for each pass, so each pass gets a
       * fresh start time.
       */
      private long startTime;
      public boolean accept(final File file) {
          if (file != null && !isTemporaryFile(file)) {
              if (this.startTime == 0) {
                  this.startTime = System.currentTimeMillis();//the start time of this recycle pass
              }
              final long lastModified = file.lastModified();
              if ((lastModified + maxAge) <= this.startTime) {
                  return true;
              }
          }
          return false;
      }
  }
  
  private class CacheFileFilter implements FileFilter{   
      public boolean accept(final File pathname) {
          return pathname != null && !isTemporaryFile(pathname);
      }
  }
  
  private class TemporaryFileFilter implements FileFilter{
      public boolean accept(final File file) {
          //accept the temporary files older than one day
          return (file != null && (file.lastModified() + 24 * 60 * 60 * 1000) <= System.currentTimeMillis()) ? isTemporaryFile(file) : false;
      }
  }
  
  
  
  /* 
   * whether the file is a temporary file,
   * named such as "_..."
   * */
  private boolean isTemporaryFile(final File file){
      if (file == null) {
          throw new NullPointerException();
      }
      return file.getName().startsWith("_");
  }
  private File[] listCacheFiles(){
      final File cacheDir = getCacheDir();
      if (cacheDir != null) {
          final File[] files = cacheDir.listFiles(new CacheFileFilter());//return the cache files,exclude the temporary files
          if (files != null) {
              // Oldest first, because trimToSize and deleteRange both delete from index 0 upward.
              Arrays.sort(files,new LastModifyComparator());
              return files;
          }
          
      }
      return null;
  }
  public interface CacheTreater{
      
  }
  public class FileCacheInputStream{
      
  }
  public class FileCacheOutputStream{
      
  }
  protected class SDCardInfo {    
  }
  private void deleteFiles(final File[] files){
      if (files != null) {
          for (final File file : files) {
              if (files != null) {
                  file.delete();
              }
          }
      }
  }
  
  private File getCacheDir(){
      final File cacheDir = new File(getCacheDirPath());
      // Null when the directory is missing, so every listing returns null and each recycle step
      // skips its work.
      return cacheDir.exists() ? cacheDir : null;
  }
  private void trimBySize(){
      if (this.maxSize != -1) {
          final File[] files = listCacheFiles();
          final long totalSize = totalLength(files);
          // Trimming starts at the limit itself. For total 1000 and maxSize 800, 1000 - 400 = 600
          // bytes are deleted, which leaves about 400.
          if (files != null && totalSize >= this.maxSize ) {
              final int maxSize = (int) (totalSize - this.maxSize / 2);//the recycle needn't as exact as the maxsize,so delete down to a half
              trimToSize(files, maxSize);
          }
      }
  }
  private void trimByCount(){
      if (this.maxFileCount != -1) {
          final File[] files = listCacheFiles();
          if (files != null && files.length >= this.maxFileCount) {
              // For 10 files and a max of 10, 10 - (10>>1) = 5 of the oldest are deleted, leaving
              // 5.
              final int count = (int) (files.length - (this.maxFileCount >> 1));
              deleteRange(files, 0, count);
          }
      }
  }
  private File[] listTemporaryFiles(){
      final File cacheDir = getCacheDir();
      return cacheDir != null ? cacheDir.listFiles(new TemporaryFileFilter()) : null;
  }
  public void deleteTemporaryFiles(){
      deleteFiles(listTemporaryFiles());
  }
  /*orders files by their last modified time, oldest first*/
  private class LastModifyComparator implements Comparator{
      public int compare(final Object object1, final Object object2) {
          return compareByModified((File)object1, (File)object2);
      }
      public int compareByModified(final File file,final File file1){
          // The long difference is reduced to its sign rather than cast to int, so large time gaps
          // can't overflow the result.
          final long compareResult = file.lastModified() - file1.lastModified();
          return compareResult < 0 ? -1 : compareResult > 0 ? 1 : 0;
      }
  }
  private void deleteExpiredFiles(){
      // A maxAge of -1 turns this step off, just as -1 does for the count and size trims.
      if (this.maxAge != -1) {
          final File[] files = listExpiredFiles();
          deleteFiles(files);
      }
  }
  /**
   * list the cache files older than maxAge
   * */
  private File[] listExpiredFiles(){
      final File cacheDir = getCacheDir();
      return cacheDir != null ? cacheDir.listFiles(new TimeFileFilter()) : null;
  }
  private void startRecycleThread(){
      final RecycleThread recycleThread = new RecycleThread();
      // The pass runs at the lowest priority so it competes less with other threads. Separate
      // recycle calls can overlap, since each starts its own thread.
      recycleThread.setPriority(Thread.MIN_PRIORITY);
      recycleThread.start();
  }
  private class RecycleThread extends Thread{
      public void run() {
          recycleAll();
      }
  }

}
