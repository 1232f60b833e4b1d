/*
 * Holds one emoticon: a code kept in the field named path (getCode/setCode), a location kept in
 * url (getPath/setPath), a name and raw image bytes.
 */
package com.jalritec.right.ui.emotion;

public class Emotion {
	private String path = "";
	private String name;
	private String url;
	private byte[] data;

	public Emotion(String path) {
		this.setCode(path);
	}

	public String getPath() {
		return url;
	}

	public void setPath(String path) {
		this.url = path;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getCode() {
		return path;
	}

	public void setCode(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Equality and hashCode both use only the code, so collections treat emotions with the same
	 * code as duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Emotion) {
			Emotion e = (Emotion) obj;
			return e.path.equals(this.path);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
