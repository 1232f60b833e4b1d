/*
 * Holds one item's id, title, date, counts, join status and type, filled either by setters or from
 * intent extras.
 */
package com.jalritec.right.meet;

import android.content.Intent;

import java.util.Date;

public class MeetUserTogetherInfoItem {
	public final String tag = "MeetUserTogetherInfoItem";

	private int activityId;
	private String title;
	private Date date;
	private int rspCount;
	private int replyCount;
	private int joinStatus;
	/**
	 * Defaults to 1, which the adapter shows with the member cover.
	 */
	private int type = 1;

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MeetUserTogetherInfoItem() {
	}

	public void setDate(long millis) {
		this.date = new Date(millis);
	}

	public void fillFromIntent(Intent intent) {
		String type = new String();

		// Missing long extras come back as -1 and are cast to int, so a missing id, response count
		// or reply count becomes -1, and a missing date becomes one millisecond before the epoch.
		setActivityId((int) intent.getLongExtra("activityId", -1L));

		setTitle(intent.getStringExtra("title"));

		setDate(intent.getLongExtra("date", -1L));

		setRspCount((int) intent.getLongExtra("rspCount", -1L));

		setReplyCount((int) intent.getLongExtra("replyCount", -1L));

		// The type extra is read as a string, and Integer.parseInt throws NumberFormatException
		// when it is absent or not a number. Join status is not read here and keeps its earlier
		// value.
		setType(Integer.parseInt(intent.getStringExtra("type")));
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getRspCount() {
		return rspCount;
	}

	public void setRspCount(int rspCount) {
		this.rspCount = rspCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getTitle() {
		return title;
	}

	public void setJoinStatus(int status) {
		this.joinStatus = status;
	}

	public long getDateMillis() {
		// Throws NullPointerException when no date has been set.
		return this.date.getTime();
	}

	public void setActivityId(int id) {
		this.activityId = id;
	}

	public Date getDate() {
		return this.date;
	}

	public int getJoinStatus() {
		return this.joinStatus;
	}

	public int getActivityId() {
		return this.activityId;
	}
}
