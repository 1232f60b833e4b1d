/*
 * Holds one daily ad entry; WelcomeAD reads and writes its fields by name.
 */
package com.jalritec.right.data;

public class WelcomeADData {
	public long adgroup_id;
	public long creative_id;
	public String pic_url;
	public int show_time;
	public String datetime;
	public String ext1;
	public String ext2;
	public boolean isFileDownloaded;
}
