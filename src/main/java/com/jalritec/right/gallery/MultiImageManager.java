/*
 * Turns gallery images into orientation-corrected JPEG copies in an app cache folder and reports
 * when a batch is done. compressImages hands parallel id and path lists to an ImageCompressThread,
 * which calls compressAndSaveImage once per pair and stops at the first empty result. Its
 * onPostExecute posts a message with arg1 of 0 or -1 to handler, which calls the registered
 * OnAllProcessOverCallback. Each copy is decoded, turned by rotateBitmapByExif, written as JPEG
 * under getCacheDirectory, and given the source's EXIF data with orientation reset.
 * hasEnoughStorage checks free space and records whether an external cache exists in
 * externalCacheAvailable.
 */
package com.jalritec.right.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.utils.ExifUtil;
import com.jalritec.right.utils.Methods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageManager {
	
	/**
	 * Written by hasEnoughStorage on each call; it stays true until that method first runs.
	 */
	public static boolean externalCacheAvailable = true;

	public static final void reset() {
	}
	
	/**
	 * Looks up the external media store row whose _data column equals path and returns its _ID, or
	 * -1 when no row matches.
	 */
	public static final int getImageId(Context context, String path) {
		final String[] projection = new String[] { MediaStore.Images.Media._ID };
		Uri mediaUri = MediaStore.Images.Media.getContentUri("external");

		@SuppressWarnings("deprecation")
		Cursor query = MediaStore.Images.Media.query(context.getContentResolver(), 
				mediaUri,
				projection, 
				"_data = ? ", 
				new String[] { path },
				null);

		// On an empty cursor this move fails, and the count check below then yields -1 instead of
		// a read.
		query.moveToNext();
		int id;
		if (query.getCount() == 0) {
			id = -1;
			query.close();
		} else {
			id = query.getInt(query.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			query.close();
		}
		return id;
	}
	
	/**
	 * Returns null for a null bitmap. When the EXIF orientation needs a transform, the input
	 * bitmap is recycled and a new one is returned, so callers must use only the returned bitmap.
	 */
	public static final Bitmap rotateBitmapByExif(String imagePath,Bitmap iPhoto) {
		if(iPhoto == null){
			return null;
		}
		final Bitmap photo = iPhoto;
		final String picturePath = imagePath;
		if (!TextUtils.isEmpty(picturePath)) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(picturePath);
                // A missing tag reads as 0, which matches no case, leaves matrix null and returns
                // the photo unchanged.
                int format = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Matrix matrix = null;
                int photoWidth = photo.getWidth();
                int photoHeight = photo.getHeight();
                // Half sizes are the pivot for the 180, 90 and 270 degree turns.
                int hPhotoWidth = photoWidth >> 1; 
                int hPhotoHeight = photoHeight >> 1;
                switch (format) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix = new Matrix();
                    // Mirrors x and then shifts by the width, so x maps to width - x and stays
                    // inside the bitmap.
                    matrix.setTranslate(photoWidth, 0);
                    matrix.preScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix = new Matrix();
                    matrix.setRotate(180, hPhotoWidth, hPhotoHeight);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix = new Matrix();
                    matrix.setTranslate(0, photoHeight);
                    matrix.preScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix = new Matrix();
                    // Rotating about the origin maps (x, y) to (-y, x), and the x mirror then
                    // gives (y, x), which already lies inside the new bounds.
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    // XOR swap of width and height: a 400x300 photo gives a 300x400 target.
                    photoWidth ^= photoHeight;
                    photoHeight ^= photoWidth;
                    photoWidth ^= photoHeight;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix = new Matrix();
                    matrix.postRotate(90, hPhotoWidth, hPhotoHeight);
                    // For 400x300 the pivot is (200, 150), and the corner (0, 0) turns to (350,
                    // -50). Shifting by (-50, 50) puts it at (300, 0), the top right of the
                    // 300-wide result.
                    matrix.postTranslate(hPhotoHeight - hPhotoWidth, hPhotoWidth - hPhotoHeight);
                    photoWidth ^= photoHeight;
                    photoHeight ^= photoWidth;
                    photoWidth ^= photoHeight;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix = new Matrix();
                    matrix.postRotate(270, hPhotoWidth, hPhotoHeight);
                    matrix.postTranslate(hPhotoHeight - hPhotoWidth, hPhotoWidth - hPhotoHeight);
                    photoWidth ^= photoHeight;
                    photoHeight ^= photoWidth;
                    photoWidth ^= photoHeight;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix = new Matrix();
                    matrix.setRotate(90);
                    matrix.postScale(1, -1);
                    // Rotate and y mirror give (-y, -x), and adding (height, width) gives (height
                    // - y, width - x) inside the swapped bounds.
                    matrix.postTranslate(photoHeight, photoWidth);
                    photoWidth ^= photoHeight;
                    photoHeight ^= photoWidth;
                    photoWidth ^= photoHeight;
                    break;
                }
                if (matrix != null && !matrix.isIdentity()) {
                    // The ROTATE_90, ROTATE_270, TRANSPOSE and TRANSVERSE cases swapped width and
                    // height above, so the new bitmap takes the turned size; every other case keeps
                    // the source size.
                    Bitmap bm = Bitmap.createBitmap(photoWidth, photoHeight, photo.getConfig());
                    Canvas canvas = new Canvas(bm);
                    canvas.drawBitmap(photo, matrix, new Paint());
                    // The caller's bitmap is gone after this, which compressAndSaveImage relies on
                    // by checking isRecycled.
                    photo.recycle();
                    return bm;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Methods.logError(e);
            }
        }

		return photo;
	}
	/**
	 * Prefers the external cache, falls back to internal, and returns null if neither exists. The
	 * returned path ends with a separator so that file names can be appended directly.
	 */
	public static final String getCacheDirectory() {
		Context applicationContext = RenrenApplication.getInstance();
		File cacheDir = applicationContext.getExternalCacheDir();
		File cacheDir2 = applicationContext.getCacheDir();
		
		if(cacheDir == null && cacheDir2 == null){
			return null;
		}else if(cacheDir == null){
			cacheDir = cacheDir2;
		}
		
		String directory = cacheDir + File.separator + "image" + File.separator;
		// An empty .nomedia file keeps the Android media scanner from indexing the cached copies.
		File file = new File(directory, ".nomedia");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Methods.logError(e);
			}
		}

		return directory;
	}

	public static final String getCachePathForId(int id) {
		// Each image id has one fixed name, for example 42 becomes image/42.jpg, so a later run
		// for the same id overwrites it.
		return getCacheDirectory() +  id + ".jpg";
	}

	public static final String getCachePathForName(String fileName){
		return getCacheDirectory() + fileName + ".jpg";
	}

	public static final void deleteCacheImage(String path) {
		// Only files inside the cache folder are removed, so source gallery images are never
		// deleted here.
		if (path.startsWith(getCacheDirectory())) {
			deleteFile(path);
		}
	}

	private static final void deleteFile(String path) {
		File cachedFile = new File(path);
		if (cachedFile.exists()) {
			cachedFile.delete();
		}
	}

	/**
	 * Inner class, so it reports through the enclosing manager's handler. setInputs must run
	 * before execute. ids must hold decimal integers, and paths must be at least as long as ids.
	 */
	public class ImageCompressThread extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts true, so an empty id list reports success.
		 */
		private boolean success = true;
		private ArrayList<String> ids;
		private ArrayList<String> paths;
		
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < ids.size(); i++) {
				int imgId = Integer.valueOf(ids.get(i));
				String cachePath = compressAndSaveImage(imgId, paths.get(i), true, true);
				// An empty string is the failure signal. Copies already written for earlier pairs
				// are left in the cache.
				if("".equals(cachePath)){
					success = false;
					break;
				}
				
			}

			return null;
		}
		
		/**
		 * Runs on the UI thread. arg1 0 means success and -1 failure, the two codes handler
		 * checks.
		 */
		protected void onPostExecute(Void result) {
		
			super.onPostExecute(result);
			
			if(handler != null){
				Message msg = Message.obtain();
				if(success){
					msg.arg1 = 0;
				}else{
					msg.arg1 = -1;
				}
				handler.sendMessage(msg);
			}
		}
				
		public void setInputs( ArrayList<String> ids,
				 ArrayList<String> paths) {
			this.ids = ids;
			this.paths = paths;
		}
	}
	
	/**
	 * Returns the cache path, or an empty string on any failure. keepExif picks JPEG quality 80
	 * when true and 100 otherwise; EXIF data is copied in both cases.
	 */
	public final String compressAndSaveImage(int id, String imagePath, boolean reverse, boolean keepExif){
		String cachePath = getCachePathForId(id);
		Bitmap sourceBitmap=null;
		Bitmap bitmap=null;
		FileOutputStream mOutStream=null;
		int oWidth = -1;//原图的宽和高
		int oHeight = -1;
		try{
			if (!new File(imagePath).exists()) {
				Methods.showToast(RenrenApplication.getInstance().getString(R.string.path_not_exist), false);
				cachePath = "";
			}else{
				File file = new File(cachePath);
				
				// Makes sure the cache file exists. An existing non-empty file is left as it is
				// and truncated by the output stream below.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}else if (file.exists()&&file.length()>0) {
				}else {
					file.createNewFile();
				}
				
				sourceBitmap = ImageUtil.decodeBitmap(imagePath, 100, reverse, true);
				if(sourceBitmap==null||sourceBitmap.isRecycled()){
					cachePath="";
				}else{
					try{
						// On an exception or out-of-memory error the unrotated source is saved
						// instead.
						bitmap = rotateBitmapByExif(imagePath,sourceBitmap);
					}catch(Exception e){
						Log.e("MultiImageManager", "compressAndSaveImage-"+e);
						bitmap = sourceBitmap;
					}catch(OutOfMemoryError e){
						Log.e("MultiImageManager", "compressAndSaveImage-"+e);
						bitmap = sourceBitmap;
					}
					// Measured after rotation, so the EXIF size matches the stored pixels.
					oHeight = bitmap.getHeight();
					oWidth = bitmap.getWidth();
					
					mOutStream = new FileOutputStream(cachePath);
					
					if (mOutStream != null && bitmap != null) {
						if (keepExif){
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, mOutStream);
						}else{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mOutStream);
						}							
						
						mOutStream.flush();
						mOutStream.close();
					}
					
					ExifInterface newExif = new ExifInterface(cachePath);
					//复制exif处理
					ExifUtil exif = new ExifUtil(imagePath);
					//复制Exif原图数据
					exif.getExifData().writeToExif(newExif);
					
					if ((oHeight!=-1) && (oWidth!=-1)) {
						// The pixels are already turned, so orientation 1 keeps viewers from
						// rotating the copy a second time.
						newExif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");//恢复默认
						newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, oWidth+"");
						newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, oHeight+"");
					}
					newExif.saveAttributes();
				}
				
			}
			
		}catch (Exception e) {
			Log.e("MultiImageManager", "compressAndSaveImage-"+e);
			Methods.logError(e);
			// Removes a partly written file so a failed copy is not left behind.
			deleteFile(cachePath);
			cachePath="";
		}finally{
			Methods.closeQuietly(mOutStream);
			if (sourceBitmap!=null&&!sourceBitmap.isRecycled()) {//没有回收
				sourceBitmap.recycle();
				sourceBitmap=null;
			}
			// When rotation returned its input, that bitmap was already recycled just above, so
			// this check skips it.
			if (bitmap!=null&&!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap=null;
			}
		}
		
		return cachePath;
	}
	
	/**
	 * Measures the external storage root when an external cache exists, otherwise /data/data. It
	 * returns true only above 10 MB, so exactly 10 gives false. For example, 5000 free blocks of
	 * 4096 bytes is 20,480,000 bytes, which is 19 MB, so the result is true.
	 */
	public static final boolean hasEnoughStorage() {

		
        File outputDir = null;
        File expectedDir = null;//预期的dir, 碰不碰运气

        expectedDir = RenrenApplication.getInstance().getExternalCacheDir();
        outputDir   = RenrenApplication.getInstance().getCacheDir();
        
        if (expectedDir==null) {
        	externalCacheAvailable = false;
        }else {
        	externalCacheAvailable = true;
		}
        
		File file = null;
		if (expectedDir != null) {
			file = Environment.getExternalStorageDirectory();
		} else if (outputDir != null) {
			file = new File("/data/data");
		}

		StatFs statFs = new StatFs(file.toString());
		long blocks = statFs.getAvailableBlocks();
		long size = blocks * statFs.getBlockSize() / 1024 / 1024;

		Log.d("Gallery", "storage size: " + size);

		if (size > 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Read by handler when a batch ends; set it before compressImages to get the result.
	 */
	OnAllProcessOverCallback callback;
	
	/**
	 * 操作完所有文件的回调方法
	 * @param callback
	 */
	public final void setOnAllProcessOverCallback(OnAllProcessOverCallback callback) {
		this.callback = callback;

	}

	/**
	 * Created with the manager, so messages are handled on the looper of the constructing thread.
	 * An arg1 other than 0 or -1 is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int code = msg.arg1;
			if(code == -1){
				if(callback != null){
					callback.onFailure();
				}				
			}else if(code == 0){
				if(callback != null){
					callback.onSuccess();
				}				
			}
		};
	};
	
	/**
	 * Each call starts a separate task. Concurrent batches report through the same handler and
	 * callback, so their results cannot be told apart.
	 */
	public final void compressImages(ArrayList<String> ids,
			ArrayList<String> paths) {
		ImageCompressThread thread = new ImageCompressThread();
		thread.setInputs(ids, paths);
		thread.execute();
	}
	
	
	
	public interface OnAllProcessOverCallback {
		public void onSuccess();

		public void onFailure();
	}

}
