package com.jalritec.right.photo;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked photo: its media-store id and file path (passed between the gallery and its preview). */
public class PhotoInfoModel implements Parcelable {

	public String photoId;
	public String photoPath;

	public PhotoInfoModel(String photoId, String photoPath) {
		this.photoId = photoId;
		this.photoPath = photoPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photoId);
		dest.writeString(photoPath);
	}

	public static final Parcelable.Creator<PhotoInfoModel> CREATOR = new Parcelable.Creator<PhotoInfoModel>() {
		@Override
		public PhotoInfoModel createFromParcel(Parcel in) {
			return new PhotoInfoModel(in.readString(), in.readString());
		}

		@Override
		public PhotoInfoModel[] newArray(int size) {
			return new PhotoInfoModel[size];
		}
	};
}
