/*
 * Describes one sound or picture item being prepared for publishing: its source, local file and
 * thumbnail paths, upload progress, and display fields. setSource adopts a new file only after
 * SoundRecorder resolves it and FileTools confirms it is non-empty; it then deletes the file it
 * replaces. discard and release remove files and recycle the bitmap. Parcel transport carries only
 * a subset of the fields, and every unparcelled copy comes back with ready set to true.
 */
package com.jalritec.right.soundUGCPublisher;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.jalritec.right.music.ugc.audio.SoundRecorder;

public class Sound_Pic_Data implements Parcelable {
    public final String tag = "com.jalritec.right.soundUGCPublisher.Sound_Pic_Data";
    public int size;
    public int progress;
    public String description;
    public int duration;
    public String thumbPath;
    public String cacheKey;
    public boolean ready;
    public String sourcePath;
    public String filePath;

    /**
     * Starts at 1 and is carried through the parcel, so the receiving side keeps the sender's
     * type.
     */
    public int type = 1;

    public int photoCount;
    public String caption;
    public String extraUrl;
    public String extra = "";

    public boolean temporary;
    public boolean selected;
    public int position;

    private Bitmap bitmap;



    public Sound_Pic_Data() {

    }

    /** 重置数据 */
    public void reset() {
        sourcePath = null;
        cacheKey = null;
        filePath = null;
        size = 0;
        progress = 0;
        duration = 0;
        thumbPath = null;
        ready = false;
        temporary = false;
        photoCount = 0;
        caption = null;
        position = 0;
        selected = false;
        extraUrl = null;
    }

    /** 释放内存占用，如删除资源。 */
    public void release(boolean isDeleteThumb) {
        // The thumbnail file is deleted only when requested. thumbPath is reset only inside the
        // bitmap branch, so it keeps its value when there is no live bitmap.
        if (isDeleteThumb) {
            FileTools.deletePath(thumbPath);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            thumbPath = null;
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** 设置源文件，只有对应的文件存在且不为空时才生效，并删除之前的文件。 */
    public boolean setSource(String sourcePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(sourcePath)) {
            // SoundRecorder maps the given source to a local file path. Nothing changes unless
            // that file exists and is non-empty, so setSource("") returns false and keeps the old
            // state.
            String filePath = SoundRecorder.getInstance().getFilePath(sourcePath);
            if (!TextUtils.isEmpty(filePath)) {
                if (FileTools.isFileNonEmpty(filePath)) {
                    // The previous file is deleted only after the new one has passed the checks
                    // above, so a rejected source leaves the earlier file in place.
                    if (!TextUtils.isEmpty(this.filePath)) {
                        FileTools.deletePath(this.filePath);
                        this.filePath = null;
                    }
                    this.sourcePath = sourcePath;
                    this.filePath = filePath;
                    result = true;
                }
            }
        }
        return result;
    }

    /** 清除上传状态相关属性值 */
    public void clearUploadState() {
        // Resets only the upload-related fields; paths and display data are kept.
        ready = false;
        progress = 0;
        cacheKey = null;
    }

    /** 检验缓存key合法性 */
    public boolean isCacheValid() {
        // Valid means the key is non-empty and the file SoundRecorder derives from it exists with
        // at least one byte.
        return !TextUtils.isEmpty(cacheKey)
                && FileTools.isFileNonEmpty(SoundRecorder.getInstance().getFilePath(cacheKey));
    }

    /** 丢弃，非临时数据时将其对应的资源文件删除。 */
    public void discard() {
        // A temporary item keeps both its file and its thumbnail, while a non-temporary one loses
        // both. The bitmap is recycled in either case.
        if (!temporary) {
            FileTools.deletePath(filePath);
        }
        release(!temporary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field. progress,
        // ready, cacheKey, temporary and selected are not written.
        dest.writeString(filePath);
        dest.writeString(sourcePath);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeString(thumbPath);
        dest.writeInt(photoCount);
        dest.writeString(caption);
        dest.writeInt(position);
        dest.writeString(extraUrl);
        dest.writeInt(type);
        dest.writeString(extra);
        Log.d("NewsfeedContentFragmen", "Sound_Pic_Data:201" + "-->" + type + "--------------");
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Sound_Pic_Data createFromParcel(Parcel in) {
            Sound_Pic_Data pic = new Sound_Pic_Data();
            pic.filePath = in.readString();
            pic.sourcePath = in.readString();
            pic.description = in.readString();
            pic.duration = in.readInt();
            pic.size = in.readInt();
            pic.thumbPath = in.readString();
            pic.photoCount = in.readInt();
            pic.caption = in.readString();
            pic.position = in.readInt();
            // ready is not in the parcel; it is set to true for every unparcelled item, whatever
            // its value was when written.
            pic.ready = true;
            pic.extraUrl = in.readString();
            pic.type = in.readInt();
            pic.extra = in.readString();
            Log.d("NewsfeedContentFragmen", "Sound_Pic_Data:242" + "-->" + pic.type + "--------------");
            return pic;
        }

        public Sound_Pic_Data[] newArray(int size) {
            return new Sound_Pic_Data[size];
        }
    };

}
