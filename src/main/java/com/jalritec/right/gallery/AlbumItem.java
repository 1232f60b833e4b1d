/*
 * Describes one media folder: its key, name, path, bucket id, cover image path, photo and
 * selected-photo counts, the photo ids it holds, and a selected flag. Items move between
 * activities as a Parcelable, so writeToParcel and the Parcel constructor must handle fields in
 * the same order. The selected flag is not parceled, so every unparceled item starts out selected.
 * Creating an item named "UploadImage" with the five-argument constructor also stores its key in
 * default preferences under "album_renren".
 */
package com.jalritec.right.gallery;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.jalritec.right.base.RenrenApplication;

import java.util.ArrayList;

public class AlbumItem implements Parcelable
{
    /**
     * Required by Parcelable; rebuilds items through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public Object createFromParcel(final Parcel owner)
        {
            return new AlbumItem(owner);
        }
        
        @Override
        public Object[] newArray(final int size)
        {
            return new AlbumItem[size];
        }
    };
    private boolean selected = true;
    private String key;        // 图片夹唯一建
    private String name;       // 媒体夹名称
    private String path;       // 媒体夹路径
    private int bucketId;      // 媒体夹ID
    
    private String coverPath;
    private ArrayList photoIds;   // 关联的photoId
    
    private int photoCount;
    private int selectedCount;
    
    private SharedPreferences prefs;
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; the selected flag keeps its
     * default of true.
     */
    public AlbumItem(final Parcel parcel)
    {
        this.key = parcel.readString();
        this.name = parcel.readString();
        this.path = parcel.readString();
        this.bucketId = parcel.readInt();
        this.coverPath = parcel.readString();
        this.photoCount = parcel.readInt();
        this.selectedCount = parcel.readInt();
        photoIds = new ArrayList();
        parcel.readStringList(photoIds);
    }
    
    public AlbumItem(String key, String albumName, String path, int bucketId, String coverPath)
    {
        super();
        
        this.key        = key;
        this.name       = albumName;
        this.path       = path;
        // 记录上传图片夹的键
        if ("UploadImage".equals(albumName == null ? " " : albumName))
        {
            // Runs only for an album named "UploadImage"; a null name is compared as a single
            // space and never matches.
            prefs = PreferenceManager.getDefaultSharedPreferences(RenrenApplication.instance);
            SharedPreferences.Editor editor = prefs.edit();
            if (prefs.contains("album_renren"))
                editor.remove("album_renren");
            editor.putString("album_renren", key);
            // commit writes the key synchronously, so it is stored before the constructor returns.
            editor.commit();
        }
        this.bucketId = bucketId;
        this.coverPath  = coverPath;
        this.photoCount = 0;
        this.selectedCount = 0;
        this.photoIds = new ArrayList();
    }
    
    public final String getKey()
    {
        return key;
    }
    
    /**
     * Ignores duplicates, so each photo id appears at most once.
     */
    public final void addPhotoId(String photoId)
    {
        if (!this.photoIds.contains(photoId))
        {
            this.photoIds.add(photoId);
        }
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final String getName()
    {
        return name;
    }
    
    public final void removePhotoId(String photoId)
    {
        if (photoIds.contains(photoId))
        {
            photoIds.remove(photoId);
        }
    }
    
    public final String getPath()
    {
        return this.path;
    }
    
    public final int getBucketId()
    {
        return this.bucketId;
    }
  
    @Override
    public final int describeContents()
    {
        return 0;
    }
    
    public final String getCoverPath()
    {
        return this.coverPath;
    }
    
    public final void incrementSelectedCount()
    {
        selectedCount++;
    }
    
    public final void decrementSelectedCount()
    {
        // Stops at zero, so extra decrements never make the count negative.
        if (selectedCount > 0)
        {
            selectedCount--;
        }
    }
    
    public final void markSingleSelected()
    {
        // Sets the count to 1 whatever its previous value was.
        selectedCount = 1;
    }
    
    public final void clearSelectedCount()
    {
        this.selectedCount = 0;
    }
    
    public final int getSelectedCount()
    {
        return selectedCount;
    }
    
    public final void incrementPhotoCount()
    {
        photoCount++;
    }  
    
    public final int getPhotoCount()
    {
        return photoCount;
    }
    
    public final boolean isSelected()
    {
        return selected;
    }

    public final ArrayList getPhotoIds()
    {
        // Returns the internal list itself, so callers that iterate or change it affect this item
        // directly.
        return photoIds;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags)
    {
        // The photo id list is written last, matching the read in the Parcel constructor.
        parcel.writeString(this.key);
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeInt(this.bucketId);
        parcel.writeString(this.coverPath);
        parcel.writeInt(this.photoCount);
        parcel.writeInt(this.selectedCount);
        parcel.writeStringList(this.photoIds);
    }
    
}
