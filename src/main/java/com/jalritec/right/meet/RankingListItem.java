/*
 * Holds one ranking-list entry, with user id, name, age, avatar URL, hot count and a 0-based rank,
 * all filled through setters.
 */
package com.jalritec.right.meet;

public class RankingListItem {
	private int userId;
	private String userName;
	private String avatarUrl;
	private int hotCount;
	private int age;
	private int rank;

	public final String tag = "RankingListItem";

	public RankingListItem() {
		
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns a name of up to three characters unchanged and otherwise its first three characters
	 * plus "...". For example, "Alexander" gives "Ale...", and a null name gives an empty string.
	 */
	public String getShortName() {
		if (userName == null) return "";
		return userName.length() <= 3 ? userName : userName.substring(0, 3) + "...";
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setAvatarUrl(String url) {
		this.avatarUrl = url;
	}

	public int getHotCount() {
		return hotCount;
	}

	public int getRank() {
		return rank;
	}
}
