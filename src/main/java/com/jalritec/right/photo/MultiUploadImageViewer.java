/*
 * Reviews images chosen for upload, letting the user turn or delete each one before confirming.
 * Turns are only shown on screen and counted per path in reverseCounts; confirming rewrites the
 * turned files in a background task. The result intent carries three lists kept at matching
 * positions: urls, indexes and filters. It is rebuilt whenever they change, so leaving at any
 * point reports the current state.
 */
package com.jalritec.right.photo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalritec.right.img.ImageLoader;
import com.jalritec.right.img.ImageUtil;
import com.jalritec.right.network.talk.utils.L;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import com.jalritec.right.R;

public class MultiUploadImageViewer extends BaseImageViewerActivity {
  @ViewMapping(R.id.image_reverse)
  View mReverseBtn;
  @ViewMapping(R.id.image_confirm)
  Button mConfirmBtn;
  @ViewMapping(R.id.image_filter)
  View mFilterBtn;
  @ViewMapping(R.id.image_count)
  TextView mCountText;
  AlertDialog.Builder confirmDialogBuilder;
  ProgressDialog progressDialog;
  /**
   * Parallel to images by position; a delete removes the same index from all three lists.
   */
  ArrayList imageFilters;
  ArrayList imageIndexes;
  AtomicBoolean isReversing = new AtomicBoolean(false);
  /**
   * Maps each path to quarter turns not yet written to its file.
   */
  HashMap reverseCounts;
  
  void evictCache(int i) {
    imageLoader.prefetch(createRequest(i));
  }
  
  /**
   * Iteration follows HashMap order and stops at the first failed save. Only saved paths are reset
   * to 0, so unsaved turns remain for a later attempt. Counts that are multiples of 4 report
   * success and are reset too.
   */
  void saveReversedImages() {
    this.isReversing.set(true);
    ArrayList savedImages = new ArrayList();
    for (Map.Entry entry : (Set<Map.Entry>) this.reverseCounts.entrySet()) {
      L.v("save reversed bitmap :%s, %d",
          ((String) entry.getKey()).substring(((String) entry.getKey()).length() - 8),
          this.images.indexOf(entry.getKey()));
      if (!this.saveRotatedBitmap(this.images.indexOf(entry.getKey()), ((Integer) entry.getValue()).intValue())) {
        break;
      }
      savedImages.add(entry.getKey());
    }

    for (String image : (ArrayList<String>) savedImages) {
      this.reverseCounts.put(image, Integer.valueOf(0));
    }

    this.isReversing.set(false);
  }

  void updateResultIntent() {
    this.mCountText.setText(Integer.toString(this.images.size()));
    Intent intent = new Intent();
    intent.putStringArrayListExtra("urls", this.images);
    intent.putStringArrayListExtra("image_indexes", this.imageIndexes);
    intent.putStringArrayListExtra("image_filters", this.imageFilters);
    // -1 is Activity.RESULT_OK.
    this.setResult(-1, intent);
  }
  
  @Override
  public String buildTitle(int i, int j){
    return String.format("%d/%d", new Object[] {
        Integer.valueOf(i), Integer.valueOf(j)
    });
  }
  
  @Override
  protected void onActivityResult(int i, int j, Intent intent){
    switch (i) {
    case 100:
      switch (j) {
      default:
        break;
      case -1:
        // With no intent the filter at this position becomes null.
        String filter = null;
        if (intent != null){
          List<String> filters = intent.getStringArrayListExtra("filter_list");
          filter = filters.get(0);
        }
        this.imageFilters.set(this.currentIndex, filter);
        this.updateResultIntent();
        break;
      case 0:
        break;
      }
    }
    super.onActivityResult(i, j, intent);
  }
  
  @Override
  public void onCreate(Bundle bundle){
    super.onCreate(bundle);
    findViewById(R.id.image_filter).setVisibility(View.GONE);
    mMultiUploadLeft.setVisibility(View.VISIBLE);
    mMultiUploadBottom.setVisibility(View.VISIBLE);
    imageIndexes = getIntent().getStringArrayListExtra("image_indexes");
    imageFilters = getIntent().getStringArrayListExtra("image_filters");
    reverseCounts = new HashMap();
    String image;
    
    // Every image starts with zero pending turns. The put is the loop's update step, running after
    // next() has set image.
    for (Iterator iterator = images.iterator(); iterator.hasNext(); reverseCounts.put(image, Integer.valueOf(0))){
      image = (String) iterator.next();
    }

    ViewMapUtil.mapViews(this, mMultiUploadBottom);
    ClickMapping.bindView(mMultiUploadBottom, this);
    mCountText.setText(Integer.toString(images.size()));
    updateResultIntent();
    
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.multiupload_processing));
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    confirmDialogBuilder = (new AlertDialog.Builder(this)).setMessage(R.string.photo_confirm_delete_last).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialogInterface, int j){
        // The path is read from images for the file delete and map removal, so images.remove must
        // come last. Removing the same index everywhere keeps the lists aligned.
        evictCache(currentIndex);
        try {
                new File((String)images.get(currentIndex)).delete();
            } catch (Exception exception) {
                // a file that cannot be deleted is left in place
            }
            reverseCounts.remove(images.get(currentIndex));
            imageIndexes.remove(currentIndex);
            imageFilters.remove(currentIndex);
            images.remove(currentIndex);
            L.v("reverse time:%d", currentIndex);
            updateResultIntent();
            // Deleting the last image confirms and finishes at once.
            if (images.isEmpty()) {
                confirm();
            } else {
                mTitleText.setText(buildTitle(currentIndex + 1, images.size()));
                adapter.notifyDataSetChanged();
            }
      }
    }
    ).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialogInterface, int j){
      }
    }
    );
  }
  
  @OnClick(R.id.image_confirm)
  public void confirm(){
      (new MultiUploadImageViewer$ConfirmTask(this)).execute(new Object[0]);
  }
  
  @Override
  public ArrayList loadImages(){
      return getIntent().getStringArrayListExtra("urls");
  }
  
  @Override
  public void onImageLoaded(MultiTouchView multiTouchView, int i, Bitmap bitmap){
      // The file on disk is still unturned, so each freshly loaded view replays its pending
      // quarter turns.
      multiTouchView.rotateBy(((Integer)reverseCounts.get(images.get(i))).intValue());
  }
  
  @Override
  public void onPageChanged(int i){
      super.onPageChanged(i);
      updateResultIntent();
  }
  
  void removeImage(int i)
  {
      evictCache(i);
      images.remove(i);
      adapter.notifyDataSetChanged();
  }
  
  /**
   * Rewrites file i turned by j quarter turns and returns false on any failure. Only j mod 4
   * matters: 5 turns gives 90 degrees, 6 gives 180. Counts of 0 mod 4 and out-of-range indexes
   * return true without writing.
   */
  boolean saveRotatedBitmap(int i, int j)
  {
      L.v("save bitmap index:%d, times:%d", i, j);
      if (j % 4 == 0 || i >= images.size() || i < 0){
          return true;
      }
      int k = j % 4;
      String filePath = (String)images.get(i);
      FileOutputStream fileOutputStream = null;
      try{
          // Prefers the loader's in-memory bitmap and decodes the file only when that is missing
          // or recycled.
          Bitmap bitmap1 = imageLoader.getMemoryBitmap(createRequest(i));
          if (bitmap1 == null || bitmap1.isRecycled()){
              L.v("get bitmap form memory");
              bitmap1 = ImageUtil.decodeFile(filePath);
          }
          
          if (bitmap1 == null) {
              // A null bitmap is sent down the out-of-memory path, which shows the memory toast.
              throw new OutOfMemoryError();
          }
          Matrix matrix = new Matrix();
          matrix.reset();
          matrix.setRotate(90 * k);
          Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
          if (bitmap2 == null){
              throw new OutOfMemoryError();
          }
          
          L.v("save bitmap index:%d, times:%d, \nurl:%s", i, k, images.get(i));
          
          // The turned image overwrites the original file as JPEG at quality 80.
          fileOutputStream = new FileOutputStream((String)images.get(i));
          bitmap2.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
      } catch (Exception e) {
          e.printStackTrace();
          return false;
      } catch (OutOfMemoryError e) {
          Methods.showPostedResToast(R.string.multiupload_not_enough_memory, false);
          e.printStackTrace();
          return false;
      } finally {
          // Runs on success and failure alike, closing the stream and requesting a collection.
          Methods.closeQuietly(fileOutputStream);
          System.gc();
      }
      evictCache(i);
      return true;
  }
  
  @OnClick(R.id.image_reverse)
  void reverse(){
      MultiTouchView multiTouchView = mFullImageGallery.getChildView();
      if (multiTouchView != null && multiTouchView.getBitmap() != null)
      {
          multiTouchView.rotateRight();
          String s = (String)images.get(currentIndex);
          Map map = reverseCounts;
          // Count grows without bound; saving reduces it modulo 4.
          int i = ((Integer)reverseCounts.get(s)).intValue() + 1;
          map.put(s, Integer.valueOf(i));
      }
  }
  
  @OnClick(R.id.title_left_back)
  void onSelectLeft() {
      // The back button asks whether to delete the current image.
      confirmDialogBuilder.show();
  }
  
  @Override
  public void saveExtraState(Bundle bundle){
      bundle.putStringArrayList("urls", images);
  }
  
  @Override
  protected ImageLoader.Request createRequest(int i) {
      return new FileRequest((String)images.get(i));
  }
}
