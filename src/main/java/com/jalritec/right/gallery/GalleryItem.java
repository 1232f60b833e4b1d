/*
 * Mutable holder for one picture: a numeric id, name, file path, thumbnail path, time taken,
 * bucket id and a checked flag. It has only getters and setters, with no validation. The checked
 * flag starts false, and every other field keeps its Java default until it is set. The bucket id
 * is held as a String here, while AlbumItem stores its bucket id as an int.
 */
package com.jalritec.right.gallery;

public class GalleryItem
{
    private int id;
    private String name;
    private String path;
    private String thumbPath;
    private long dateTaken;
    private boolean checked = false;    // 是否选中
    
    public GalleryItem()
    {
    }
    
    public final void setId(int id)
    {
        this.id = id;
    }
    
    public final void setDateTaken(long dateTaken)
    {
        this.dateTaken = dateTaken;
    }
    
    public final void setChecked(boolean checked)
    {
        this.checked = checked;
    }
    
    public final void setThumbPath(String path)
    {
        this.thumbPath = path;
    }
    
    public final boolean isChecked()
    {
        return this.checked;
    }
    
    public final String getThumbPath()
    {
        return this.thumbPath;
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }
    
    public final int getId()
    {
        return this.id;
    }
    
    public final long getDateTaken()
    {
        return this.dateTaken;
    }
    
    public final String getName()
    {
        return this.name;
    }
    
    public String getPath()
    {
        return this.path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }

    /** MediaStore bucket (album folder) id of the picture. */
    private String bucketId;

    public void setBucketId(String bucketId)
    {
        this.bucketId = bucketId;
    }

    public String getBucketId()
    {
        return bucketId;
    }
}
