package com.jalritec.right.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

/**
 * Plain holder of EXIF values. Strings start as "" so unset ones are skipped on write; ints start
 * at 0.
 */
public class ExifData {
	public String dateTime = "";
	public int 	flash;
	public String 	latitude = "";
	public String  latitudeRef = "";
	public String  longitude = "";
	public String  longitudeRef = "";
	public int 	width;
	public int 	length;
	public String  make = "";
	public String  model = "";
	public int 	orientation;
	public int 	whiteBalance;
	
	/**
	 * write exif info into exif
	 * @param exif
	 */
	public void writeToExif(ExifInterface exif){
		// Only changes attributes in memory; ExifInterface.saveAttributes must be called to
		// persist them. Dimensions are written as a pair, and only when both are non-zero.
		if (width != 0 && length != 0) {
			exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(length));
			exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
		}
		// TextUtils.isEmpty treats null as empty, so null values copied in by ExifUtil.getExifData
		// are skipped too.
		if (!TextUtils.isEmpty(model)) {
			exif.setAttribute(ExifInterface.TAG_MODEL, model);			
		}
		if (!TextUtils.isEmpty(make)) {
			exif.setAttribute(ExifInterface.TAG_MAKE, make);			
		}
		if (!TextUtils.isEmpty(dateTime)) {
			exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
		}
		if (!TextUtils.isEmpty(latitude)) {
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, String.valueOf(latitude));
		}
		if (!TextUtils.isEmpty(latitudeRef)) {
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, String.valueOf(latitudeRef));
		}
		if (!TextUtils.isEmpty(longitude)) {
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, String.valueOf(longitude));
		}
		if (!TextUtils.isEmpty(longitudeRef)) {
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, String.valueOf(longitudeRef));
		}
		// These three are always written, including 0 when never set, or -1 from ExifUtil's
		// default for a missing tag.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, String.valueOf(whiteBalance));
		exif.setAttribute(ExifInterface.TAG_FLASH, String.valueOf(flash));
	}
	
	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		// Accepts null. writeToExif then skips the value and toString prints it as "null".
		this.dateTime = dateTime;
	}
	/**
	 * @param flash the flash to set
	 */
	public void setFlash(int flash) {
		this.flash = flash;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	
	/**
	 * @param latitudeRef the latitudeRef to set
	 */
	public void setLatitudeRef(String latitudeRef) {
		this.latitudeRef = latitudeRef;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * @param longitudeRef the longitudeRef to set
	 */
	public void setLongitudeRef(String longitudeRef) {
		this.longitudeRef = longitudeRef;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @param make the make to set
	 */
	public void setMake(String make) {
		this.make = make;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * @param orientation the orientation to set
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	/**
	 * @param whiteBalance the whiteBalance to set
	 */
	public void setWhiteBalance(int whiteBalance) {
		this.whiteBalance = whiteBalance;
	}
	@Override
	public String toString() {
		// Writes one "name<TAB>value" line per field, in declaration order.
		StringBuffer sb = new StringBuffer();
		sb.append("dateTime\t").append(dateTime).append("\n");
		sb.append("flash\t").append(flash).append("\n");
		sb.append("latitude\t").append(latitude).append("\n");
		sb.append("latitudeRef\t").append(latitudeRef).append("\n");
		sb.append("longitude\t").append(longitude).append("\n");
		sb.append("longitudeRef\t").append(longitudeRef).append("\n");
		sb.append("width\t").append(width).append("\n");
		sb.append("length\t").append(length).append("\n");
		sb.append("make\t").append(make).append("\n");
		sb.append("model\t").append(model).append("\n");
		sb.append("orientation\t").append(orientation).append("\n");
		sb.append("whiteBalance\t").append(whiteBalance).append("\n");
		return sb.toString();
	}	
}
