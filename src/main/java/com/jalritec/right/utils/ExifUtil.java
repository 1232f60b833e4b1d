/*
 * Reads the EXIF attributes of an image file once, at construction, and exposes them through
 * getters or as an ExifData copy. The getters return 0 or null when the file could not be read.
 */
package com.jalritec.right.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {
	private ExifInterface exif = null;
	/**
	 * Both entries start at 255; getLatitude and getLongitude treat 255 or 0 as no position.
	 */
	private float[] latLong = {255.0f, 255.0f};

	public ExifUtil(String path) {
		try {
			// On IOException exif stays null. The getters check for that.
			exif = new ExifInterface(path);
			if (exif != null) {
				exif.getLatLong(latLong);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getImageWidth() {
		return exif != null ? exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) : 0;
	}

	public int getImageLength() {
		return exif != null ? exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) : 0;
	}

	public String getModel() {
		return exif != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : null;
	}
	
	/**
	 * Returns degrees times one million, truncated toward zero, so 12.5 gives 12500000; a missing
	 * or zero value gives 255000000.
	 */
	public long getLatitude(){
	    if(latLong[0] == 255.0f || latLong[0] == 0)
	        return 255000000;
	    else
	        return (long)(latLong[0] * 1000000.f);
	}

	public long getLongitude(){
	    if(latLong[1] == 255.0f || latLong[1] == 0)
            return 255000000;
        else
            return (long)(latLong[1] * 1000000.f);
	}
	
	public String getDateTime() {
	    return exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
	}

	/**
	 * Returns null when the file was unreadable. Flash, orientation and white balance default to
	 * -1 when absent, and string fields may be null, which writeToExif skips through
	 * TextUtils.isEmpty.
	 */
	public ExifData getExifData() {
		ExifData info = null;
		if (exif != null) {
			info = new ExifData();
			info.setLength(getImageLength());
			info.setWidth(getImageWidth());
			info.setModel(getModel());
			info.setDateTime(getDateTime());
			info.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
			info.setFlash(exif.getAttributeInt(ExifInterface.TAG_FLASH, -1));
			info.setLatitude(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
			info.setLatitudeRef(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
			info.setLongitude(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
			info.setLongitudeRef(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
			info.setOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
			info.setWhiteBalance(exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1));
		}
		return info;
	}
}
