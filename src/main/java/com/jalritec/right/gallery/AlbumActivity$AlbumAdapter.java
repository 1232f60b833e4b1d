/*
 * Binds each AlbumItem in the owning activity's albumList to a recycled list row. Each row shows
 * the album name with its photo count, a checked or unchecked box and, for selected albums with
 * selected photos, an HTML-styled count. Drawing a row also brings the activity's selectedAlbumIds
 * and unselectedAlbumIds lists into line with the item's selected flag. Thumbnails come from a
 * LazyGalleryLoader, and the thumbnail view's id doubles as the bound row position so that late
 * callbacks only draw into a row still showing the same album. While selectionMode is true, which
 * the activity sets during scrolling, thumbnail loading and click wiring are skipped. A checkbox
 * tap toggles selection and moves the album's photo ids into or out of the activity's
 * photoIdsToDelete list.
 */
package com.jalritec.right.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.utils.Methods;

import java.util.Iterator;

class AlbumActivity$AlbumAdapter extends BaseAdapter
{
    /**
     * Owning activity; the adapter reads and mutates its albumList, albumCount and id lists
     * directly instead of keeping its own copies.
     */
    final AlbumActivity activity;
    
    private LayoutInflater inflater;
    private LazyGalleryLoader imageLoader;
    private Context context;
    /**
     * When true, getView neither loads thumbnails nor attaches the checkbox listener; the activity
     * sets it true while the list is dragged or flung and false when it settles.
     */
    boolean selectionMode;
    /**
     * Filled with the album's selected count by String.format and rendered as styled text through
     * Html.fromHtml.
     */
    String selectedCountFormat;
    /**
     * Shown in a recycled row until the new position's thumbnail is delivered.
     */
    private Drawable placeholderDrawable;
    
    public AlbumActivity$AlbumAdapter(AlbumActivity activity, Context context)
    {
        this.selectionMode = false;
        this.selectedCountFormat = "<font color='#cccccc'>已选 </font><font color='black'><b>%d</b></font>";
        this.activity = activity;
        this.context = context;
        
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        imageLoader = new LazyGalleryLoader();
        placeholderDrawable = activity.getResources().getDrawable(R.drawable.photo_preview_item_placeholder);
    }
    
    public final void setSelectionMode(boolean selected)
    {
        this.selectionMode = selected;
    }
    
    @Override
    public final int getCount()
    {
        // Uses the count cached by the activity's readIntent, not albumList.size(), so the two
        // must stay in step if the list ever changes.
        return this.activity.albumCount;
    }
    
    @Override
    public final Object getItem(int position)
    {
        return this.activity.albumList.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        // Row ids are just positions; the adapter has no stable ids of its own.
        return position;
    }
    
    @Override
    public final android.view.View getView(final int position, View view, ViewGroup root)
    {
        final AlbumActivity$AlbumViewHolder holder;
        // A new row inflates the layout and stores its child views in a holder set as the view
        // tag; a recycled row gets the holder back from that tag.
        if (view == null)
        {
            holder = new AlbumActivity$AlbumViewHolder(activity);
            view = inflater.inflate(R.layout.album_list_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.ItemThumbnail);
            holder.nameText  = (TextView) view.findViewById(R.id.ItemName);
            holder.countText = (TextView) view.findViewById(R.id.ItemCount);
            holder.checkBox  = (ImageView) view.findViewById(R.id.ItemCheckBox);
            
            view.setTag(holder);
        }
        else
        {
            holder = (AlbumActivity$AlbumViewHolder)view.getTag();
            // 复用的视图属于其他位置时先显示占位图
            if (holder.thumbnail.getId() != position)
            {
                holder.thumbnail.setImageDrawable(this.placeholderDrawable);
            }
        }   
        
        // Records the current position before any loading starts, so callbacks requested for an
        // older position no longer match and are ignored.
        holder.thumbnail.setId(position);
        
        final AlbumItem item = (AlbumItem)activity.albumList.get(position);
        
        String albumName = item.getName();
        int photoCount = item.getPhotoCount();
        // A named album shows as name plus count, e.g. "Camera" with 12 photos gives "Camera(12)";
        // a null name gives empty text.
        if (albumName != null)
        {
            holder.nameText.setText(albumName + "(" + photoCount + ")");
        }
        else
        {
            holder.nameText.setText("");
        }
        
        final String key = item.getKey();
        // The contains checks keep each key in at most one of the two lists and never twice in the
        // same list, however often a row is redrawn.
        if (item.isSelected())
        {
            if (!activity.selectedAlbumIds.contains(key))
            {
                activity.selectedAlbumIds.add(key);
            }
            if (activity.unselectedAlbumIds.contains(key))
            {
                activity.unselectedAlbumIds.remove(key);
            }
            holder.checkBox.setImageResource(R.drawable.photo_edit_item_checked);
            
            // The count line appears only for selected albums with at least one selected photo;
            // zero hides it.
            if (item.getSelectedCount() > 0)
            {
                holder.countText.setVisibility(View.VISIBLE);
                
                // With a selected count of 5, %d becomes 5 inside the HTML template.
                String selectedCount = String.format(selectedCountFormat, item.getSelectedCount());
                holder.countText.setText(Html.fromHtml(selectedCount));
            }
            else
            {
                holder.countText.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.countText.setVisibility(View.GONE);
            
            if (activity.selectedAlbumIds.contains(key))
            {
                activity.selectedAlbumIds.remove(key);
            }
            if (!activity.unselectedAlbumIds.contains(key))
            {
                activity.unselectedAlbumIds.add(key);
            }
            holder.checkBox.setImageResource(R.drawable.photo_edit_item_unchecked);
        }
        
        // During a drag or fling the row keeps its placeholder or previous bitmap, and it gets no
        // new click listener until the next idle redraw.
        if (!selectionMode)
        {
            try
            {
                // A non-null return is drawn at once; otherwise the result arrives later through
                // the callback, with the position passed as the anchor.
                Bitmap bitmap = imageLoader.loadBitmap(context, 
                        item.getBucketId(),item.getCoverPath(), position, new LazyGalleryLoader$ImageCallback() {
                    @Override
                    public final void onImageLoaded(int anchor, Bitmap bitmap)
                    {
                        // Only draws if the holder still shows the requested position; otherwise a
                        // recycled row would get another album's cover.
                        if (holder.thumbnail.getId() == anchor)
                        {
                            holder.thumbnail.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public final void onImageLoadFailed(int anchor)
                    {
                        if (holder.thumbnail.getId() == anchor)
                        {
                            // A failed load clears the image rather than leaving the placeholder.
                            holder.thumbnail.setImageBitmap(null);
                        }
                    }
                });
                
                if (bitmap != null)
                {
                    holder.thumbnail.setId(position);
                    holder.thumbnail.setImageBitmap(bitmap);
                }
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Methods.logError(e);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                Methods.logError(e);
                
                // Out of memory is treated as fatal for this screen: a toast is shown and the
                // activity finishes instead of carrying on with a partial list.
                Methods.showToast(this.activity.getString(R.string.oom),false);
                this.activity.finish();
            }
            
            // 响应点击热区的事件
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view)
                {
                    if (!selectionMode)
                    {
                        // 非滚动状态才响应
                        
                        if (!item.isSelected())
                        {
                            // 未选中装态
                            item.setSelected(true);
                            
                            // Reselecting an album that has selected photos takes each of its
                            // photo ids out of photoIdsToDelete, undoing what an earlier
                            // deselection queued.
                            if (item.getSelectedCount() > 0)
                            {
                                // 该相册的照片不再删除
                                synchronized(activity.photoIdsToDelete)
                                {
                                    // The lock is the shared list itself, the same monitor the
                                    // activity's left title button uses when it queues ids.
                                    Iterator it = item.getPhotoIds().iterator();
                                    while (it.hasNext())
                                    {
                                        String photoId = (String) it.next();
                                        if (activity.photoIdsToDelete.contains(photoId))
                                        {
                                            activity.photoIdsToDelete.remove(photoId);
                                        }
                                    }
                                }
                                
                                // The count is refreshed here directly because a click does not
                                // trigger a redraw of the row.
                                holder.countText.setVisibility(View.VISIBLE);
                                
                                String selectedCount = String.format(selectedCountFormat, item.getSelectedCount());
                                holder.countText.setText(Html.fromHtml(selectedCount));
                            }
                            else
                            {
                                holder.countText.setVisibility(View.GONE);
                            }
                            
                            // Keeps the activity's key lists in line with the new flag, just as
                            // getView does on the next redraw.
                            if (!activity.selectedAlbumIds.contains(key))
                            {
                                activity.selectedAlbumIds.add(key);
                            }
                            if (activity.unselectedAlbumIds.contains(key))
                            {
                                activity.unselectedAlbumIds.remove(key);
                            }
                            
                            holder.checkBox.setImageResource(R.drawable.photo_edit_item_checked);
                           
                        }
                        else
                        {
                            // 选中状态
                            
                            if (item.getSelectedCount() > 0)
                            {
                                // 该相册的照片加入待删除列表
                                synchronized(activity.photoIdsToDelete)
                                {
                                    // Deselecting queues each of the album's photo ids once; the
                                    // confirm button later strips every queued id from the
                                    // activity's photoIdList.
                                    Iterator it = item.getPhotoIds().iterator();
                                    while (it.hasNext())
                                    {
                                        String photoId = (String) it.next();
                                        if (!activity.photoIdsToDelete.contains(photoId))
                                        {
                                            activity.photoIdsToDelete.add(photoId);
                                        }
                                    }
                                }
                                // The flag is cleared after the ids are queued, in the same step
                                // that updates the key lists and the checkbox image.
                                item.setSelected(false);
                                
                                holder.countText.setVisibility(View.GONE);
                                
                                String key = item.getKey();
                                if (activity.selectedAlbumIds.contains(key))
                                {
                                    activity.selectedAlbumIds.remove(key);
                                }
                                if (!activity.unselectedAlbumIds.contains(key))
                                {
                                    activity.unselectedAlbumIds.add(key);
                                }
                                
                                holder.checkBox.setImageResource(R.drawable.photo_edit_item_unchecked);
                            }
                            else
                            {
                                // An album with no selected photos only changes its flag, key
                                // lists and checkbox; nothing is queued for deletion.
                                item.setSelected(false);
                                holder.countText.setVisibility(View.GONE);
                                // 变为未选中状态
                                if (activity.selectedAlbumIds.contains(key))
                                {
                                    activity.selectedAlbumIds.remove(key);
                                }
                                if (!activity.unselectedAlbumIds.contains(key))
                                {
                                    activity.unselectedAlbumIds.add(key);
                                }
                                holder.checkBox.setImageResource(R.drawable.photo_edit_item_unchecked);
                            }
                        }
                    }
                }
            });
        }
        
        return view;
    }
}
