/*
 * Holds one activity from a feed list, filled by parseJson and read through its getters; a footer
 * row uses isFooter and isFinished instead. Only parseJson writes the feed fields, so an item that
 * was never parsed keeps defaults such as userId 0, type 1 and replyCount 0.
 */
package com.jalritec.right.meet;

import com.meltavex.meet.utils.json.JsonObject;

public class TogetherItem {
	public final String tag = "TogetherItem";
	private boolean expanded = false;
	public boolean checked = false;
	public boolean highlighted = false;

	private int count = 0;
	private boolean pinned = false;
	private boolean hidden = false;
	
	private int position = 0;

	/** The last row of an overview list: more to load, or (isFinished) the end. */
	public boolean isFooter = false;
	public boolean isFinished = false;

	private long activityId;
	/**
	 * Boxed types; parseJson stores the parsed numbers into them by autoboxing.
	 */
	private Long userId = 0L;
	private String name;
	private String creatorHeadUrl;
	private String title;
	private String url;
	private String place;
	private String schoolName;
	private long time;
	private int type = 1;
	private int payType;
	private Integer replyCount = 0;
	private int rspCount;
	private boolean response;
	private int voiceLength;
	private String voiceUrl;

	/**
	 * Fills the item from one activity of a feed list ("togetherList" of getNearbyTogetherList):
	 * id, creatorId, creatorName, creatorHeadUrl, content (the title), imageUrl, location,
	 * schoolName, endTime, subType (1 activity, 2 dinner, 3 help), payType, commentNumber,
	 * followNumber, isFollow, vLen, voiceUrl.
	 */
	public void parseJson(JsonObject obj) {
		activityId = obj.getNum("id");
		userId = obj.getNum("creatorId");
		name = obj.getString("creatorName");
		creatorHeadUrl = obj.getString("creatorHeadUrl");
		title = obj.getString("content");
		url = obj.getString("imageUrl");
		place = obj.getString("location");
		schoolName = obj.getString("schoolName");
		time = obj.getNum("endTime");
		// subType falls back to 1 when absent; the numeric fields here are narrowed to int by
		// cast.
		type = (int) obj.getNum("subType", 1L);
		payType = (int) obj.getNum("payType");
		replyCount = (int) obj.getNum("commentNumber");
		rspCount = (int) obj.getNum("followNumber");
		// response is true only when isFollow equals 1; any other value gives false.
		response = obj.getNum("isFollow") == 1;
		voiceLength = (int) obj.getNum("vLen");
		voiceUrl = obj.getString("voiceUrl");
	}

	public long getActivityId() {
		return activityId;
	}

	public Long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getCreatorHeadUrl() {
		return creatorHeadUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPlace() {
		return place;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public int getPayType() {
		return payType;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public int getRspCount() {
		return rspCount;
	}

	public boolean getResponse() {
		return response;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}
}
